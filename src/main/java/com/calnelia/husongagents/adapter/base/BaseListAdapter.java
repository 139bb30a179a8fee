/*
 * Generic list adapter base: it keeps the caller's list by reference, answers count, item and id
 * from it, and hands row building to bindView in the subclass.
 */
package com.calnelia.husongagents.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 
* @Description: 列表适配器基类
* @ClassName: BaseListAdapter
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	public Context mContext;
	/** 数据（与调用者传入的是同一个列表） */
	public List<T> list;
	public LayoutInflater mInflater;

	public BaseListAdapter(Context context, List<T> list) {
		this.mContext = context;
		// Kept by reference, so changes to the caller's list appear after notifyDataSetChanged.
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * 添加数据并刷新列表
	 */
	public void addAll(List<T> data) {
		// Appends to the shared list and redraws; data must not be null.
		list.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when items are inserted before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent);
	}

	/**
	 * 生成并填充一行的视图
	 */
	public abstract View bindView(int position, View convertView, ViewGroup parent);

}
