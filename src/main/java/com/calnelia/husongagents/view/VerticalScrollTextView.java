/*
 * A TextView that ignores its own text and instead draws the lines of a list, scrolling them
 * upward without stopping. Even-indexed lines are larger and darker than odd ones. Each frame
 * moves the lines up by 0.3 px, and once the offset passes its limit it jumps back so the list
 * starts over from below.
 */
package com.calnelia.husongagents.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calnelia.husongagents.util.PixelUtil;

import java.util.ArrayList;
import java.util.List;

public class VerticalScrollTextView extends TextView {
	
	/**
	 * This offset is subtracted from each line's baseline. It grows every frame and starts at 45
	 * dp.
	 */
	private float step = PixelUtil.dp2px(45);

	private String text;

	private float width;

	private Paint mPaint = new Paint();

	/**
	 * The list this view draws. setVn_list(null) makes onDraw throw.
	 */
	private List<String> vn_list_notice =  new ArrayList<>();
	// 上下滚动
	private List<String> textList = new ArrayList<String>();
	
	private List<String> vn_list;
	
	public VerticalScrollTextView(Context context) {
		super(context);
	}

	public VerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public List<String> getVn_list() {
		return vn_list;
	}

	public void setVn_list(List<String> vn_list) {
		this.vn_list = vn_list;
		// The list is stored by reference, so later changes by the caller show on the next frame.
		vn_list_notice = vn_list;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);
		int specModel = MeasureSpec.getMode(widthMeasureSpec);
		if (specModel != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"ScrollLayout only canmCurScreen run at EXACTLY mode!");
		}

		text = this.getText().toString();

		if (!(text == null | text.length() == 0)) {
			textList.clear();
		}

	}

	@Override
	public void onDraw(Canvas canvas) {
		if (vn_list_notice.size() == 0) {
			return;
		}
		for (int i = 0; i < vn_list_notice.size(); i++) {
			if (i % 2 == 0) {
				mPaint.setTextSize(PixelUtil.dp2px(20));
				mPaint.setColor(Color.rgb(64, 64, 64));
			}else{
				mPaint.setTextSize(PixelUtil.dp2px(16));
				mPaint.setColor(Color.rgb(102, 102, 102));
			}
			canvas.drawText(vn_list_notice.get(i), 0,
					i % 2 == 0 ? getHeight() + i * (mPaint.getTextSize()+PixelUtil.dp2px(6)) - step +PixelUtil.dp2px(15): getHeight() + i * (mPaint.getTextSize()+PixelUtil.dp2px(10)) - step +PixelUtil.dp2px(10), mPaint);
		}
		// Invalidating inside onDraw requests another draw every frame, and that is what animates
		// the scroll.
		invalidate();
		if (vn_list_notice.size() ==1) {
			step += 0.3F;
			if (step >= getHeight() + vn_list_notice.size()
					* mPaint.getTextSize() ) {
				step = 0;
			}
		}else {
			step += 0.3F;
			if (step >= getHeight() + vn_list_notice.size()
					* mPaint.getTextSize() + PixelUtil.dp2px(45)) {
				step = PixelUtil.dp2px(45);
			}
		}
		
	}

}
