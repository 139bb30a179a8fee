/*
 * Draws a circular progress indicator sized from the view width. It draws a background ring, then
 * a coloured arc or pie slice proportional to progress / max, and in ring style an optional
 * centred percentage. Colours, sizes, max, text visibility and style come from the
 * RoundProgressBar styleable, with fallbacks when an attribute is absent. setProgress clamps and
 * stores the value under the object lock and requests a redraw, which onDraw then performs on the
 * UI thread.
 */
package com.calnelia.husongagents.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.calnelia.husongagents.R;

/**
 * 
* @Description: 圆形进度条，中间可显示百分比；属性见attrs.xml的RoundProgressBar
* @ClassName: RoundProgressBar
 */
public class RoundProgressBar extends View {
	/** 画笔 */
	private Paint paint;
	/** 圆环的颜色 */
	private int roundColor;
	/** 圆环进度的颜色 */
	private int roundProgressColor;
	/** 中间百分比文字的颜色 */
	private int textColor;
	/** 中间百分比文字的大小 */
	private float textSize;
	/** 圆环的宽度 */
	private float roundWidth;
	/** 最大进度 */
	private int max;
	/** 当前进度 */
	private int progress;
	/** 是否显示中间的百分比 */
	private boolean textIsDisplayable;
	/** 空心还是实心 */
	private int style;

	/**
	 * Values of the style attribute: STROKE draws progress as an arc along the ring, and FILL
	 * draws it as a filled sector reaching the centre.
	 */
	public static final int STROKE = 0;
	public static final int FILL = 1;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();

		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);
		// 取自定义属性，没有设置的用默认值
		roundColor = mTypedArray.getColor(
				R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = mTypedArray.getColor(
				R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		textColor = mTypedArray.getColor(
				R.styleable.RoundProgressBar_textColor, Color.GREEN);
		// The fallbacks of 15 and 5 are used as raw pixels, because getDimension returns pixels
		// and these defaults are not scaled by density.
		textSize = mTypedArray.getDimension(
				R.styleable.RoundProgressBar_textSize, 15);
		roundWidth = mTypedArray.getDimension(
				R.styleable.RoundProgressBar_roundWidth, 5);
		max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = mTypedArray.getBoolean(
				R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, STROKE);

		// recycle hands the TypedArray back for reuse, so it must not be read after this line.
		mTypedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 画外层的圆环
		int centre = getWidth() / 2; // 圆心的x坐标
		// Pulling in by half the stroke keeps the ring's outer edge inside the view. For example,
		// width 200 and roundWidth 10 give centre 100 and radius 95. Only the width is used, so a
		// view taller than it is wide draws the circle at its top.
		int radius = (int) (centre - roundWidth / 2); // 圆环的半径
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setAntiAlias(true);
		canvas.drawCircle(centre, centre, radius, paint);

		// 画百分比
		paint.setStrokeWidth(0);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// The percentage is truncated. For example, progress 37 of max 150 gives 24.66, shown as
		// 24%.
		int percent = (int) (((float) progress / (float) max) * 100);
		float textWidth = paint.measureText(percent + "%");
		// No text is drawn at 0% or in FILL style. A baseline at centre + textSize / 2 roughly
		// centres the digits vertically.
		if (textIsDisplayable && percent != 0 && style == STROKE) {
			canvas.drawText(percent + "%", centre - textWidth / 2, centre
					+ textSize / 2, paint);
		}

		// 画进度（从最上方顺时针）
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundProgressColor);
		RectF oval = new RectF(centre - radius, centre - radius, centre
				+ radius, centre + radius);
		// The sweep is in degrees from the 12 o'clock start angle of -90. For example, 25 of 100
		// gives 90, a quarter turn clockwise.
		float sweep = 360f * progress / max;
		switch (style) {
		case STROKE:
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawArc(oval, -90, sweep, false, paint);
			break;
		case FILL:
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			if (progress != 0) {
				canvas.drawArc(oval, -90, sweep, true, paint);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The getters share the object lock with setProgress, so readers on other threads see the
	 * latest stored value.
	 */
	public synchronized int getMax() {
		return max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，超过最大值时取最大值；可在子线程调用
	 */
	public synchronized void setProgress(int progress) {
		// Negative values are rejected rather than clamped. Values above max are clamped, so 130
		// with max 100 stores 100.
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		// postInvalidate, unlike invalidate, accepts the redraw request from any thread.
		postInvalidate();
	}

}
