/*
 * Pages a fixed set of items in a ViewPager. Both constructors build every page view up front by
 * calling ViewPagerChild.crateView once per item and keep the views in listViews. instantiateItem
 * attaches and returns the cached view, which also serves as the page key.
 */
package com.calnelia.husongagents.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ViewPagerAdapter<T> extends PagerAdapter {
	private List<T> picIds;
	private List<View> listViews;
	private ViewPagerChild<T> viewPagerChild;

	public ViewPagerAdapter(List<T> picIds, Context context, ViewPagerChild<T> viewPagerChild) {
		// Must be assigned before init, which calls it for each item.
		this.viewPagerChild = viewPagerChild;
		init(picIds, context);
		this.picIds = picIds;
	}

	public ViewPagerAdapter(T[] ts, Context context, ViewPagerChild<T> viewPagerChild) {
		this.viewPagerChild = viewPagerChild;
		// Arrays.asList wraps the array without copying, so later writes to the array show in
		// picIds.
		List<T> items = Arrays.asList(ts);
		init(items, context);
		this.picIds = items;
	}

	private void init(List<T> picIds, Context context) {
		listViews = new ArrayList<View>();
		for (int i = 0; i < picIds.size(); i++) {
			listViews.add(viewPagerChild.crateView(picIds.get(i), context));
		}
	}

	@Override
	public int getCount() {
		return picIds.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// getCount equals listViews.size(), so position stays below it and the modulo leaves it
		// unchanged.
		int index = position % listViews.size();
		// addView throws if the view already has a parent. The exception is swallowed and the
		// cached view is returned anyway.
		try {
			((ViewPager) container).addView(listViews.get(index), 0);
		} catch (Exception e) {
		}
		return listViews.get(index);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {

	}

	@Override
	public void destroyItem(ViewGroup container, int position,
			Object object) {

	}

	/**
	 * 功能: 界面子类的生成
	 */
	public static interface ViewPagerChild<T> {
		public View crateView(T t, Context context);
	}
}
