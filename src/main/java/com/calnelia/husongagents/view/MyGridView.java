/*
 * A GridView that measures its full content height instead of scrolling, so every row is laid out
 * when it sits inside a ScrollView or list.
 */
package com.calnelia.husongagents.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 
* @Description: 在ScrollView、ListView中显示全部行的GridView（按内容撑开高度）
* @ClassName: MyGridView
 */
public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不受限制，显示全部行
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// The width spec passes through unchanged. Height gets an AT_MOST spec whose size,
		// Integer.MAX_VALUE >> 2, stays within the bits MeasureSpec keeps for size beside its two
		// mode bits.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
