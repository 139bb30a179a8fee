/*
 * Draws a vertical A to Z index strip and reports the letter under the finger. onDraw splits the
 * height into 26 equal slots and highlights the slot held in choose. dispatchTouchEvent maps each
 * touch's y to a slot, calls the listener when the slot changes, and stores the slot in choose,
 * which onDraw reads on the next frame. Releasing or cancelling clears both the highlight and the
 * background.
 */
package com.calnelia.husongagents.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 
* @Description: 城市列表右侧的字母索引条，按下或滑过字母时回调
* @ClassName: MyLetterListView
 */
public class MyLetterListView extends View {

	/**
	 * This is the only receiver of letter changes. With none set, touches still show the
	 * background but never change choose.
	 */
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	// 城市拼音首字母
	private String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
			"X", "Y", "Z" };
	/**
	 * -1 means no letter is selected. It matches no slot, so nothing is highlighted and the first
	 * touched letter counts as a change.
	 */
	private int choose = -1; // 当前按下的字母
	private Paint paint = new Paint();
	private boolean showBkg = false; // 按下时显示背景

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBkg) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		int height = getHeight();
		int width = getWidth();
		// Integer division, so for example a height of 530 gives 20px per letter, and the 10
		// leftover pixels fall below Z.
		int singleHeight = height / letters.length;
		float textSize = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 12, getResources()
						.getDisplayMetrics());
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(Color.parseColor("#666666"));
			// Text shrinks to the slot height when 12sp would overlap neighbouring letters.
			paint.setTextSize(Math.min(textSize, singleHeight));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			if (i == choose) {
				// 选中的字母高亮
				paint.setColor(Color.parseColor("#39B54A"));
				paint.setFakeBoldText(true);
			}
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			// The baseline sits at the bottom of slot i, so with 20px slots letter C (i = 2) is
			// drawn on y = 60.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// The shared Paint is reset after each letter, so the highlight colour and fake bold
			// do not carry into the next one.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		// 按下位置对应的字母
		final int index = (int) (y / getHeight() * letters.length);

		// Example: height 520 and y 130 give 130 / 520 * 26 = 6.5, which truncates to 6, the
		// letter G. Touches far enough outside the view produce out-of-range indices, which the
		// range checks drop.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			showBkg = true;
			// Only a new slot fires the listener, so resting on one letter reports it once.
			if (oldChoose != index && listener != null) {
				if (index >= 0 && index < letters.length) {
					listener.onTouchingLetterChanged(letters[index]);
					choose = index;
				}
			}
			// The view redraws on every down so the background appears even when the letter is
			// unchanged.
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (oldChoose != index && listener != null) {
				if (index >= 0 && index < letters.length) {
					listener.onTouchingLetterChanged(letters[index]);
					choose = index;
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			showBkg = false;
			choose = -1;
			invalidate();
			break;
		default:
			break;
		}
		// Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * 字母改变的回调
	 */
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

}
