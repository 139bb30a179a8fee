/*
 * Base for the app's screens. On create it registers the screen with AppManager, reads the device
 * code and the saved user from shared preferences, and builds a plain loading dialog and a
 * round-progress dialog for subclasses. The static city, address and coordinate fields are shared
 * by every screen and are written from outside, by the location callback and the city picker.
 * Subclasses call initTitle, initBack and addOnClickListener after setContentView, because these
 * look views up in the current layout, and they override onClick to handle the ids they
 * registered.
 */
package com.calnelia.husongagents.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.media.upload.MediaUploader;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.app.AppManager;
import com.calnelia.husongagents.bean.UserInfo;
import com.calnelia.husongagents.util.GSONUtils;
import com.calnelia.husongagents.view.RoundProgressBar;
import com.calnelia.husongagents.widget.MyProgressDialog;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;

/**
 * 所有页面的基类：登录用户、设备码、定位信息、标题栏、加载框、分享和上传
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	/** 当前选择的城市 */
	public static String cityName;
	/** 定位得到的城市、地址和经纬度 */
	public static String location_cityName;
	public static String address;
	public static double latitude;
	public static double longitude;

	/** 订单状态，下标为 status - 1 */
	public String[] status_array = { "待抢单", "已抢单", "已接单", "已购买", "已取件", "已完成", "待确认", "待评价", "交易结束" };

	/**
	 * Lets anonymous handlers in subclasses pass the activity where a Context is needed.
	 */
	protected BaseActivity mContext = this;
	protected LayoutInflater mInflater;
	public ProgressDialog dialog;
	public MyProgressDialog progressDialog;
	public UserInfo user;
	public String devicenumber;

	/** 分享 */
	public UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	/** 图片上传的回调 */
	public UploadListener mListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		mInflater = LayoutInflater.from(this);
		// Read from the "HuSong" preferences, a different file from the "HuSongAgents" one that
		// holds the user and login flags; an empty string when nothing is stored.
		devicenumber = getCode();
		// Never null, because getSavedUser falls back to an empty UserInfo.
		user = getSavedUser();
		dialog = new ProgressDialog(this);
		dialog.setMessage("加载中...");
		// Must run after mInflater is set, since initProgressDialog inflates its layout with it.
		initProgressDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 登录、退出登录后回到本页时，user 为当前保存的用户
		user = getSavedUser();
	}

	@Override
	protected void onDestroy() {
		// Takes this screen off the AppManager stack so that finishAllActivity no longer reaches
		// it.
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}

	/**
	 * 图片加载进度框，进度显示在 round_progress_bar 的圆形进度条上
	 */
	private void initProgressDialog() {
		final View view = mInflater.inflate(R.layout.round_progress_bar, null);
		progressDialog = new MyProgressDialog(this);
		progressDialog.setRoundProgressBar((RoundProgressBar) view.findViewById(R.id.roundProgressBar));
		progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				// Only the first show attaches the inflated view; later shows reuse it where it
				// already sits.
				if (view.getParent() == null) {
					progressDialog.setContentView(view);
				}
			}
		});
	}

	/**
	 * 设置标题
	 */
	public void initTitle(String title) {
		((TextView) findViewById(R.id.title_text)).setText(title);
	}

	/**
	 * 显示返回按钮，点击关闭当前页面
	 */
	public void initBack() {
		// The layout must contain back_img, or findViewById returns null and this line throws.
		View back = findViewById(R.id.back_img);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 为多个控件设置点击事件，由 onClick 处理
	 */
	public void addOnClickListener(int... ids) {
		// Each id must exist in the current layout; all these clicks go to this activity's
		// onClick, so subclasses switch on the view id.
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	/**
	 * Empty by default; subclasses that register ids override it.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * 读取保存的已登录用户，未登录时为空的用户（各项为空）
	 */
	public UserInfo getSavedUser() {
		String json = getSharedPreferences("HuSongAgents", MODE_PRIVATE).getString("user", null);
		// A missing key gives null, so no parse is attempted; the anonymous TypeToken subclass
		// carries the UserInfo type to Gson.
		UserInfo saved = json == null ? null : GSONUtils.fromJson(json, new TypeToken<UserInfo>() {
		});
		// Callers can use the result without a null check; when logged out it is an empty UserInfo
		// with default fields.
		return saved == null ? new UserInfo() : saved;
	}

	public boolean isLogin() {
		// Defaults to not logged in when the flag was never written.
		return getSharedPreferences("HuSongAgents", MODE_PRIVATE).getBoolean("is_login", false);
	}

	public int getNewsNumber() {
		// Unread message count, incremented by MyReceiver; 0 when never written.
		return getSharedPreferences("HuSongAgents", MODE_PRIVATE).getInt("news_number", 0);
	}

	public boolean isFirstIn() {
		// Defaults to true, so a fresh install counts as the first launch.
		return getSharedPreferences("HuSongAgents", MODE_PRIVATE).getBoolean("isfirstin", true);
	}

	/**
	 * 启动页保存的设备码
	 */
	public String getCode() {
		return getSharedPreferences("HuSong", MODE_PRIVATE).getString("devicenumber", "");
	}

	/**
	 * 当前版本名
	 */
	public String getVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string is returned if the package lookup fails.
			return "";
		}
	}

	public String getMACAddress() {
		WifiInfo info = ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).getConnectionInfo();
		// An empty string when there is no connection info.
		return info == null ? "" : info.getMacAddress();
	}

	/**
	 * 打开分享面板
	 */
	public void addCustomPlatforms() {
		mController.setShareContent("呼送经纪人，接单跑腿赚佣金");
		// Opens the share panel with the fixed text set on the line above.
		mController.openShare(this, false);
	}

	/**
	 * 上传图片，结果回调 mListener
	 */
	public void uploadFile(String path) {
		// mListener is passed as-is, so a subclass assigns it before calling this.
		MediaUploader.upload(new File(path), "husong", mListener);
	}

}
