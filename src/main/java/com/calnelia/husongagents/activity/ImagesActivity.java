/*
 * A full-screen pager over a list of image URLs passed in the "Photos" extra. It opens at the
 * index given by "ID" and shows a "current/total" counter. Pages are created empty in
 * instantiateItem, and a page's image is requested only when that page becomes the primary item
 * and only while its PhotoView has no drawable yet. Tapping any image closes the activity.
 */
package com.calnelia.husongagents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnelia.husongagents.R;
import com.calnelia.husongagents.util.ImageLoadOptions;
import com.calnelia.husongagents.view.ImageLoadingProgressListener;
import com.calnelia.husongagents.view.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 显示多张网络图片的Activity
 * 
 */
public class ImagesActivity extends BaseActivity {
	private List<String> Photos;// 网络图片路径是String
	private ViewPager pager;
	private MyPageAdapter adapter;
	private TextView count;
	private int id;
	/**
	 * Fixed at Photos.size() in onCreate and used as the counter's denominator.
	 */
	private int allCount;// 显示选择的第几张图片和一共有多少张

	/**
	 * The last position handled in setPrimaryItem. It starts at -1 so the first primary page
	 * always goes through the loading check.
	 */
	public int curPosition = -1;// ViewPager当前图片所在position

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		count = (TextView) findViewById(R.id.count);

		Intent intent = getIntent();
		id = intent.getIntExtra("ID", 0);
		Photos = (List<String>) intent.getSerializableExtra("Photos");
		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setOnPageChangeListener(pageChangeListener);
		allCount = Photos.size();
		adapter = new MyPageAdapter(Photos);
		pager.setAdapter(adapter);
		pager.setCurrentItem(id);
		// The counter is one-based, so opening with ID 2 over five photos displays "3/5".
		count.setText((id + 1) + "/" + allCount);
	}

	// 页面更改时，对应更改图片计数。
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			count.setText((position + 1) + "/" + allCount);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * ViewPager适配器
	 * 
	 */
	class MyPageAdapter extends PagerAdapter {

		private List<String> Photos;

		public MyPageAdapter(List<String> Photos) {
			this.Photos = Photos;
		}

		public void setListViews(List<String> Photos) {
			this.Photos = Photos;
		}

		@Override
		public int getCount() {
			return Photos == null ? 0 : Photos.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// The pager may call setPrimaryItem several times for the same page, so comparing with
			// curPosition limits the work to the first call after the page changes.
			if (curPosition != position) {
				PhotoView iv = (PhotoView) object;
				curPosition = position;
				String photo = Photos.get(position);
				if (photo != null) {
					// A page scrolled back to keeps its earlier drawable while its view still
					// exists, so no new request is made for it.
					if (iv.getDrawable() == null) {
						ImageLoader.getInstance().displayImage(photo, iv, ImageLoadOptions.getPhotoOptions(), null,
								new ImageLoadingProgressListener(progressDialog));
					}
				} else {
					ImageLoader.getInstance().displayImage(photo, iv, ImageLoadOptions.getPhotoOptions());
				}
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView iv = new PhotoView(container.getContext());
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.finish();
				}
			});
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return iv;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the PhotoView itself, which is also the object destroyItem
			// removes from the container.
			return view == object;
		}

	}

}
