/*
 * Shows a drawable through an image matrix built from two parts. mBaseMatrix fits the whole
 * drawable centred in the padded view, and mSuppMatrix holds the user's zoom and pan, where scale
 * 1 means no zoom. Every change goes through applyMatrix, which first shifts mSuppMatrix so the
 * image stays centred or edge to edge, then sets base followed by supp as the image matrix.
 * Touches feed a ScaleGestureDetector for pinch and a GestureDetector for drag, tap and double
 * tap. A new drawable or a new size discards the zoom and rebuilds the base. The parent is told
 * when it may take a drag, so a pager pages only when the image is at an edge.
 */
package com.calnelia.husongagents.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;

/**
 * 
* @Description: 可缩放的图片：居中显示整张图，双指缩放、双击放大/还原、放大后拖动；单击时执行点击监听
* @ClassName: PhotoView
 */
public class PhotoView extends ImageView {

	/**
	 * These bounds apply to the scale of mSuppMatrix, relative to the fitted image, not to the
	 * bitmap's pixels.
	 */
	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 2.0f; // 双击放大到的倍数
	private static final float MAX_SCALE = 3.0f;
	private static final int ZOOM_DURATION = 200;

	// 图片居中显示的矩阵
	private final Matrix mBaseMatrix = new Matrix();
	// 用户缩放、拖动的矩阵
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * Scratch objects reused on every call. getDrawMatrix and getDisplayRect return these same
	 * instances, so their values change on the next call.
	 */
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	private final float[] mMatrixValues = new float[9];

	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;
	private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public PhotoView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		// MATRIX is the scale type under which ImageView draws with the matrix given to
		// setImageMatrix.
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		mGestureDetector = new GestureDetector(context, new GestureListener());
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new drawable changes the base fit, so zoom and pan are discarded and recomputed.
		resetMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// This also runs at first layout, when width and height first become non-zero and the base
		// fit can finally be computed.
		resetMatrix();
	}

	/**
	 * 当前的缩放倍数（相对于居中显示）
	 */
	public float getScale() {
		// mSuppMatrix only receives equal-factor postScale and postTranslate calls here, so its X
		// scale is the zoom factor.
		mSuppMatrix.getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a drawable there is nothing to zoom, so events go to the normal ImageView
		// handling.
		if (getDrawable() == null) {
			return super.onTouchEvent(ev);
		}
		ViewParent parent = getParent();
		if (ev.getAction() == MotionEvent.ACTION_DOWN && parent != null) {
			// 放大时先不让ViewPager翻页，拖到边缘再放开
			parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
		}
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		// Consuming every event keeps the rest of the gesture coming here. Taps reach click
		// listeners only through onSingleTapConfirmed.
		return true;
	}

	private void resetMatrix() {
		// The zoom is cleared before the new base is computed and applied, so the bounds check
		// measures the plain fit.
		mSuppMatrix.reset();
		updateBaseMatrix();
		applyMatrix();
	}

	/**
	 * 计算图片按比例居中、完整显示的矩阵
	 */
	private void updateBaseMatrix() {
		mBaseMatrix.reset();
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		int drawableWidth = d.getIntrinsicWidth();
		int drawableHeight = d.getIntrinsicHeight();
		// Before layout, or for a drawable with no intrinsic size (reported as -1), the base stays
		// the identity.
		if (viewWidth <= 0 || viewHeight <= 0 || drawableWidth <= 0
				|| drawableHeight <= 0) {
			return;
		}
		// CENTER scales uniformly by the smaller ratio and centres the result. For example, a
		// 2000x1000 image in a 1000x1000 view scales by 0.5 to 1000x500 and is offset 250px down.
		mBaseMatrix.setRectToRect(new RectF(0, 0, drawableWidth,
				drawableHeight), new RectF(0, 0, viewWidth, viewHeight),
				Matrix.ScaleToFit.CENTER);
	}

	private Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		// postConcat applies the base fit first and the user's zoom and pan after it. mSuppMatrix
		// therefore works in view coordinates, which match the gesture focus points.
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	private void applyMatrix() {
		// The bounds correction runs before the matrix is set, so every zoom or drag shown has
		// already been corrected.
		checkBounds();
		setImageMatrix(getDrawMatrix());
	}

	/**
	 * 图片显示的区域
	 */
	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// Maps the drawable's intrinsic bounds through the full matrix to find where the image
		// lands in view coordinates.
		getDrawMatrix().mapRect(mDisplayRect);
		return mDisplayRect;
	}

	/**
	 * 图片小于控件时居中，大于控件时不留空白
	 */
	private void checkBounds() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float deltaX = 0, deltaY = 0;

		// An image no taller than the view is centred. For example, a 1000px view and a 500px
		// image with top 100 give deltaY = 250 - 100 = 150. A taller image only has a gap at its
		// top or bottom edge closed.
		if (rect.height() <= viewHeight) {
			deltaY = (viewHeight - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}

		if (rect.width() <= viewWidth) {
			deltaX = (viewWidth - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			deltaX = -rect.left;
		} else if (rect.right < viewWidth) {
			deltaX = viewWidth - rect.right;
		}
		// The correction is added to mSuppMatrix, leaving the base fit untouched.
		mSuppMatrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * 以(focalX, focalY)为中心缩放到scale倍，带动画
	 */
	private void zoomTo(float scale, float focalX, float focalY) {
		// The animation starts from the current zoom. The runnable reschedules itself through
		// SDK16.postOnAnimation until ZOOM_DURATION has passed.
		SDK16.postOnAnimation(this, new AnimatedZoomRunnable(getScale(),
				scale, focalX, focalY));
	}

	private class AnimatedZoomRunnable implements Runnable {
		private final float mFocalX, mFocalY;
		private final long mStartTime;
		private final float mZoomStart, mZoomEnd;

		public AnimatedZoomRunnable(float currentZoom, float targetZoom,
				float focalX, float focalY) {
			mFocalX = focalX;
			mFocalY = focalY;
			mStartTime = AnimationUtils.currentAnimationTimeMillis();
			mZoomStart = currentZoom;
			mZoomEnd = targetZoom;
		}

		@Override
		public void run() {
			float t = (AnimationUtils.currentAnimationTimeMillis() - mStartTime)
					/ (float) ZOOM_DURATION;
			// t is clamped to 1 before easing so the last frame lands exactly on the target.
			t = mInterpolator.getInterpolation(Math.min(1f, t));
			float scale = mZoomStart + t * (mZoomEnd - mZoomStart);
			// postScale is relative, so the eased absolute scale is divided by the current one.
			// For example, at 1.5 heading for 1.8, deltaScale is 1.2.
			float deltaScale = scale / getScale();
			mSuppMatrix.postScale(deltaScale, deltaScale, mFocalX, mFocalY);
			applyMatrix();
			// The loop ends after the frame in which t reached 1.
			if (t < 1f) {
				SDK16.postOnAnimation(PhotoView.this, this);
			}
		}
	}

	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			ViewParent parent = getParent();
			if (parent != null) {
				// A pinch claims the gesture from the parent even at scale 1.
				parent.requestDisallowInterceptTouchEvent(true);
			}
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float scale = getScale();
			float factor = detector.getScaleFactor();
			// 限制在最小、最大倍数之间
			if (scale * factor > MAX_SCALE) {
				// The factor is reduced so the scale lands exactly on the limit. For example, at
				// scale 2.5 a factor of 1.5 would give 3.75, so the factor becomes 3 / 2.5 = 1.2.
				factor = MAX_SCALE / scale;
			} else if (scale * factor < MIN_SCALE) {
				factor = MIN_SCALE / scale;
			}
			mSuppMatrix.postScale(factor, factor, detector.getFocusX(),
					detector.getFocusY());
			applyMatrix();
			return true;
		}
	}

	private class GestureListener extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true from onDown lets the detector go on to deliver scroll, tap and
			// double-tap callbacks.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// No panning happens while pinching or at base scale. Returning false leaves the drag
			// to the parent, which was allowed to intercept at ACTION_DOWN.
			if (mScaleDetector.isInProgress() || getScale() <= MIN_SCALE) {
				return false;
			}
			// distanceX and distanceY are the last move reversed, hence the negation that moves
			// the image with the finger.
			mSuppMatrix.postTranslate(-distanceX, -distanceY);
			applyMatrix();
			// 拖到左右边缘时让ViewPager翻页
			RectF rect = getDisplayRect();
			float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			ViewParent parent = getParent();
			if (rect != null && parent != null) {
				// After the bounds correction, rect.left >= 0 means the left edge is showing.
				// Dragging further right (distanceX < 0) then hands the gesture back to the
				// parent.
				boolean atLeft = rect.left >= 0 && distanceX < 0;
				boolean atRight = rect.right <= viewWidth && distanceX > 0;
				if (atLeft || atRight) {
					parent.requestDisallowInterceptTouchEvent(false);
				}
			}
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// 单击执行setOnClickListener设置的监听
			performClick();
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Any scale from 2x up, including 3x reached by pinching, returns to 1x. Anything
			// below 2x zooms to 2x at the tap point.
			if (getScale() < MID_SCALE) {
				zoomTo(MID_SCALE, e.getX(), e.getY());
			} else {
				zoomTo(MIN_SCALE, e.getX(), e.getY());
			}
			return true;
		}
	}

}
