/*
 * Builds a pick-from-list dialog on an AlertDialog with a custom layout. Each data item becomes a
 * tappable row, rows are separated by 1 px white lines, and a tap reports the row's index to the
 * listener given at construction. Construction prepares the window once. After that, setData,
 * setTitle or removeTitle change its views before show() displays it, and getItemAt reads back the
 * item behind a reported index.
 */
package com.calnelia.husongagents.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelia.husongagents.R;
import com.calnelia.husongagents.util.CollectionUtils;
import com.calnelia.husongagents.util.DensityUtil;

import java.util.Arrays;
import java.util.List;

public class SelectDialog {

	private AlertDialog ad;
	private Context context;
	private LinearLayout parent;
	private OnItemClickListener l;
	private TextView titleView;
	private View titleLine;
	private List data;

	public interface OnItemClickListener {
		void onItemClick(View parent, int position);
	}

	public SelectDialog(Context context, String title, OnItemClickListener l) {
		this.context = context;
		this.l = l;
		init();
		setTitle(title);
	}

	public SelectDialog(Context context, OnItemClickListener l) {
		this.context = context;
		this.l = l;
		init();
		removeTitle();
	}

	/**
	 * The dialog is shown so its window is created, and only then is the custom layout installed
	 * and its views looked up. Dismissing right away keeps it hidden until show().
	 */
	public void init() {

		ad = new AlertDialog.Builder(context).create();
		ad.show();

		Window window = ad.getWindow();
		window.setContentView(R.layout.select_dialog);
		titleView = (TextView) window.findViewById(R.id.title);
		titleLine = window.findViewById(R.id.titleLine);
		parent = (LinearLayout) window.findViewById(R.id.parent);

		ad.dismiss();

	}

	private TextView getItemView(String value) {
		TextView v = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(
						context, 45));
		v.setLayoutParams(params);
		v.setGravity(Gravity.CENTER_VERTICAL);
		v.setTextColor(Color.WHITE);
		v.setTextSize(18);
		v.setBackgroundResource(R.drawable.dialog_item_bg);
		v.setPadding(DensityUtil.dip2px(context, 12), 0, 0, 0);
		v.setText(value);
		return v;
	}

	private LinearLayout createLine() {

		LinearLayout line = new LinearLayout(context);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);

		line.setLayoutParams(params);
		line.setBackgroundColor(Color.WHITE);
		return line;
	}

	public SelectDialog setData(Object[] data) {
		// Arrays.asList gives a fixed-size list backed by the array.
		this.data = Arrays.asList(data);
		return setData(this.data);
	}

	synchronized public SelectDialog setData(List data) {

		this.data = data;

		// Old rows are cleared first, so a null or empty list leaves the dialog with no rows.
		parent.removeAllViews();

		if (!CollectionUtils.isNotEmpty(data)) {
			return this;
		}

		for (int i = 0; i < data.size(); i++) {

			final int position = i;
			TextView v = getItemView(data.get(i).toString());

			// Lines go only between rows. Three items give row, line, row, line, row.
			if (i != 0) {
				parent.addView(createLine());
			}

			parent.addView(v);

			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// position is captured per row, so the index refers to the data list and not
					// to the child index, which also counts the lines.
					l.onItemClick(v, position);
				}
			});
		}

		return this;
	}

	synchronized public SelectDialog setTitle(String title) {
		titleView.setText(title);
		titleLine.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		return this;
	}

	synchronized public SelectDialog removeTitle() {
		titleView.setText(null);
		titleLine.setVisibility(View.GONE);
		titleView.setVisibility(View.GONE);
		return this;
	}

	public void show() {
		ad.show();
	}

	public void dismiss() {
		ad.dismiss();
	}

	public void hide() {
		ad.hide();
	}

	/**
	 * This is an unchecked cast, so a wrong T fails with ClassCastException at the caller's
	 * assignment.
	 */
	public <T> T getItemAt(int position) {
		return (T) data.get(position);
	}
}
