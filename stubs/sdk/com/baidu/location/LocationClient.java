// Stand-in for the Baidu location SDK's LocationClient: reports the position that the settings give
// (Java system properties husong.location.lat, husong.location.lng, husong.location.city,
// husong.location.address; defaults: Tian'anmen, Beijing). start() posts one report to the
// listeners on the main looper (unless stop() comes first).
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 定位客户端（替身）
 */
public class LocationClient {

	private static final double DEFAULT_LAT = 39.915;
	private static final double DEFAULT_LNG = 116.404;
	private static final String DEFAULT_CITY = "北京市";
	private static final String DEFAULT_ADDRESS = "北京市东城区东长安街";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			BDLocation location = currentLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	/**
	 * The context is ignored in this stub, whereas the Baidu LocationClient needs it to reach the
	 * SDK's location service.
	 */
	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	/**
	 * 开始定位
	 */
	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		mHandler.post(mReport);
	}

	/**
	 * 停止定位
	 */
	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mReport);
	}

	public boolean isStarted() {
		return mStarted;
	}

	/**
	 * 按设置得到当前位置
	 */
	private BDLocation currentLocation() {
		double lat = parse(System.getProperty("husong.location.lat"), DEFAULT_LAT);
		double lng = parse(System.getProperty("husong.location.lng"), DEFAULT_LNG);
		String city = null;
		String address = null;
		if (mOption.isNeedAddress()) {
			city = System.getProperty("husong.location.city", DEFAULT_CITY);
			address = System.getProperty("husong.location.address", DEFAULT_ADDRESS);
		}
		return new BDLocation(lat, lng, city, address);
	}

	private static double parse(String value, double def) {
		if (value == null || value.trim().length() == 0) {
			return def;
		}
		return Double.parseDouble(value.trim());
	}
}
