/*
 * Caches child views per row in a SparseArray stored as the row's tag, so findViewById runs once
 * per id per row view.
 */
package com.calnelia.husongagents.adapter.base;

import android.util.SparseArray;
import android.view.View;

/**
 * 
* @Description: 缓存视图中子控件的工具类（保存在视图的tag中）
* @ClassName: ViewHolder
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// The row's tag must be unset or already this cache; any other tag object fails the cast.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}

}
