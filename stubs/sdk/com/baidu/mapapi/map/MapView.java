// Stand-in for the Baidu map SDK's MapView: a plain View that draws the route it is given as a
// polyline fitted to the view (start green, end red), and marks the current step's point.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图（替身）：画出路线与当前路段
 */
public class MapView extends View {

	private final List<LatLng> mPoints = new ArrayList<LatLng>();
	private int mFocus = -1;
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFEDEAE2);
		float density = getResources().getDisplayMetrics().density;
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeWidth(5 * density);
		mLinePaint.setStrokeJoin(Paint.Join.ROUND);
		mLinePaint.setColor(0xFF3385FF);
		mPointPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * 显示路线（各路段起点依次相连）
	 */
	public void showRoute(List<LatLng> points) {
		mPoints.clear();
		if (points != null) {
			mPoints.addAll(points);
		}
		mFocus = -1;
		invalidate();
	}

	/**
	 * 标出第 index 个点（当前路段），-1 为不标
	 */
	public void setFocus(int index) {
		mFocus = index;
		invalidate();
	}

	public int getFocus() {
		return mFocus;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mPoints.isEmpty() || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
		double minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
		for (LatLng p : mPoints) {
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		double spanLat = Math.max(maxLat - minLat, 1e-6);
		double spanLng = Math.max(maxLng - minLng, 1e-6);
		float pad = Math.min(getWidth(), getHeight()) * 0.15f;
		float w = getWidth() - 2 * pad;
		float h = getHeight() - 2 * pad;
		// 保持经纬方向的比例
		double scale = Math.min(w / spanLng, h / spanLat);
		float offX = pad + (float) (w - spanLng * scale) / 2;
		float offY = pad + (float) (h - spanLat * scale) / 2;

		float[] xs = new float[mPoints.size()];
		float[] ys = new float[mPoints.size()];
		for (int i = 0; i < mPoints.size(); i++) {
			LatLng p = mPoints.get(i);
			// Degrees of longitude and latitude get the same scale here, unlike the Baidu map's
			// Mercator view; near Beijing (latitude about 40°, cos ≈ 0.77), one degree east-west
			// is drawn as long as one degree north-south, so east-west legs look about 1.3 times
			// longer than on the ground.
			xs[i] = offX + (float) ((p.longitude - minLng) * scale);
			ys[i] = offY + (float) ((maxLat - p.latitude) * scale);
		}
		for (int i = 1; i < xs.length; i++) {
			canvas.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i], mLinePaint);
		}
		float density = getResources().getDisplayMetrics().density;
		float r = 7 * density;
		for (int i = 0; i < xs.length; i++) {
			if (i == 0) {
				mPointPaint.setColor(0xFF39B54A);
			} else if (i == xs.length - 1) {
				mPointPaint.setColor(0xFFE64340);
			} else {
				mPointPaint.setColor(0xFF3385FF);
			}
			canvas.drawCircle(xs[i], ys[i], r, mPointPaint);
		}
		if (mFocus >= 0 && mFocus < xs.length) {
			mPointPaint.setColor(0xFFFF9900);
			canvas.drawCircle(xs[mFocus], ys[mFocus], r * 1.8f, mPointPaint);
			mPointPaint.setColor(Color.WHITE);
			canvas.drawCircle(xs[mFocus], ys[mFocus], r * 0.8f, mPointPaint);
		}
	}
}
