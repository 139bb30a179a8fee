/*
 * Shows a three-image intro pager with page dots through ViewPagerShowFirst, which builds each
 * page from the callback below. Tapping the last image opens the home tab screen with the current
 * city and closes this one.
 */
package com.calnelia.husongagents.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnelia.husongagents.R;
import com.calnelia.husongagents.adapter.ViewPagerAdapter;
import com.calnelia.husongagents.tabhost.HuIndexTabActivity;
import com.calnelia.husongagents.view.ViewPagerShowFirst;
import com.calnelia.husongagents.view.photoview.HackyViewPager;

/**
 * 引导界面
 *
 */
public class ShowActivity extends BaseActivity {

	private static final String TAG = "NoviceGuideActivity";
	/**
	 * Drawables in page order; the last one also marks the exit page in the click handler.
	 */
	private Integer[] list = {R.drawable.icon_show1, R.drawable.icon_show2, R.drawable.icon_show3};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show);
		initload();
	}
	
	/**
	 * 初始化
	 */
	private void initload(){
		HackyViewPager viewPager = (HackyViewPager)findViewById(R.id.view_pager);
		LinearLayout pointGroup = (LinearLayout)findViewById(R.id.pointGroup);
		new ViewPagerShowFirst<Integer>(viewPager, pointGroup, mContext, list, new ViewPagerAdapter.ViewPagerChild<Integer>(){
			@Override
			public View crateView(final Integer info, Context context) {
				ImageView imageView=  new ImageView(context);
				LinearLayout.LayoutParams viewPagerImageViewParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
						LinearLayout.LayoutParams.MATCH_PARENT);
				imageView.setLayoutParams(viewPagerImageViewParams);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageView.setBackgroundResource(info);
				// 点击最后一张引导图进入首页
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Taps on the first two images do nothing; only the image whose drawable
						// is icon_show3 moves on to the home screen.
						if (info == R.drawable.icon_show3) {
							Intent intent = new Intent(mContext, HuIndexTabActivity.class);
							intent.putExtra("cityName", cityName);
							startActivity(intent);
							mContext.finish();
						}
						
					}
				});
				
				return imageView;
			}
		});
	}
}
