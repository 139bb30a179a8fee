/*
 * Sets the app up at process start: it initialises the image loader with default settings and
 * starts a one-shot location request. MyLocationListener copies the fix into BaseActivity's static
 * location fields, fills the selected city only when none is chosen yet, and then stops the
 * client.
 */
package com.calnelia.husongagents.app;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.calnelia.husongagents.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 
* @Description: 应用程序入口：初始化图片加载，启动定位
* @ClassName: HuSongApplication
 */
public class HuSongApplication extends Application {

	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;

	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化图片加载
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(getApplicationContext()));
		// 启动定位
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开GPS
		option.setCoorType("bd09ll");// 百度经纬度坐标
		option.setIsNeedAddress(true);// 需要城市和详细地址
		mLocationClient.setLocOption(option);// 不设定位间隔：只定位一次
		mLocationClient.start();
	}

	/**
	 * 定位结果回调：保存经纬度、城市和地址，定位一次后停止
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored and the client keeps running.
			if (location == null) {
				return;
			}
			BaseActivity.latitude = location.getLatitude();
			BaseActivity.longitude = location.getLongitude();
			BaseActivity.location_cityName = location.getCity();
			BaseActivity.address = location.getAddrStr();
			// 未选择城市时使用当前定位城市
			if (BaseActivity.cityName == null) {
				BaseActivity.cityName = location.getCity();
			}
			// Stopping after the first fix means later moves do not update these fields.
			mLocationClient.stop();
		}

	}

}
