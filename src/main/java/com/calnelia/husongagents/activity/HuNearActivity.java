/*
 * Shows a paged list of nearby orders from a remote service and checks on startup whether a newer
 * app build should be downloaded and installed. loadData posts the current filter, city and
 * position and fills the adapter; it either clears the list first or appends, and it uses the last
 * order id as the cursor for the next page. Pull-to-refresh, load-more, the order-type picker, the
 * detail screen and a city-change broadcast all drive loadData. The update path runs
 * loadVersionCheck, then initdialog, then down_file on a worker thread. Progress and errors go
 * through the handler so the progress dialog is changed on the thread that created the handler.
 */
package com.calnelia.husongagents.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.adapter.HuNearAdapter;
import com.calnelia.husongagents.bean.MessageInfo;
import com.calnelia.husongagents.bean.MessagePage;
import com.calnelia.husongagents.bean.OrderMap;
import com.calnelia.husongagents.bean.OrderType;
import com.calnelia.husongagents.bean.VersionInfo;
import com.calnelia.husongagents.util.AppToast;
import com.calnelia.husongagents.util.CollectionUtils;
import com.calnelia.husongagents.util.GSONUtils;
import com.calnelia.husongagents.util.HttpUtil;
import com.calnelia.husongagents.util.LogUtil;
import com.calnelia.husongagents.view.ShowDialog;
import com.calnelia.husongagents.xlist.XListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.ClientProtocolException;

public class HuNearActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView listview;
	private List<OrderMap> list;
	private HuNearAdapter adapter;
	/**
	 * Static so other screens can ask for a full reload the next time this activity resumes.
	 */
	public static boolean is_refresh = true;
	private TextView order_type_text, person_num;
	/**
	 * Both flags are false while a request is in flight, so refresh and load-more gestures are
	 * ignored until onFinish sets them back to true.
	 */
	private boolean loadfinish = true;
	private boolean loadrefresh = true;
	/**
	 * Paging cursor sent to the server: 0 asks for the first page, and otherwise it holds the
	 * order id of the last item received.
	 */
	private int startid = 0;
	private int order_type = 0;

	private LinearLayout select_layout, empty_layout;
	private static final String TAG = "HuNearActivity";
	private OrderType orderType = new OrderType();
	/**
	 * Time of the previous back press. It is compared against now so that two presses within 2000
	 * ms exit.
	 */
	private static long firstTime = 0;

	private AppBroadcastReceiver appBroadcastReceiver;
	public static boolean isForeground = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hu_near);
		addOnClickListener(R.id.select_layout);
		find();
		initListView();
		registerBroadcast();
		loadVersionCheck();
	}

	@Override
	protected void onResume() {
		select_layout.setClickable(true);
		HuTaskActivity.is_refresh = true;
		isForeground = true;
		// Reloads only when a reload was requested and a city is known. Clearing the flag
		// afterwards stops every later resume from refetching.
		if (is_refresh && cityName != null) {
			startid = 0;
			// A `type` of 2 clears the adapter on success; a `type` of 1 appends.
			loadData(2);
		}
		is_refresh = false;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	/**
	 * 查找View
	 */
	private void find() {
		order_type_text = (TextView) findViewById(R.id.order_type);
		person_num = (TextView) findViewById(R.id.person_num);
		select_layout = (LinearLayout) findViewById(R.id.select_layout);
		empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
	}

	/**
	 * 初始化Listview
	 */
	private void initListView() {
		listview = (XListView) findViewById(R.id.hu_listview);
		list = new ArrayList<OrderMap>();
		adapter = new HuNearAdapter(HuNearActivity.this, list, person_num,
				order_type);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true));
		listview.startLoadMore();
		listview.setRefreshTime();
		listview.setAdapter(adapter);
		listview.setXListViewListener(this, 1);
		listview.setOnItemClickListener(this);
	}

	/**
	 * 获取数据
	 * 
	 * @param type
	 *            type=2，重新加载。 type=1，加载更多。
	 */
	public void loadData(final int type) {
		RequestParams params = new RequestParams();
		params.put("startid", startid);
		params.put("size", 10);
		params.put("type", order_type);
		// Sends popid 0 for users who are not logged in.
		params.put("popid", isLogin() ? getSavedUser().popid : 0);
		params.put("cityname", cityName);
		params.put("lng", longitude);
		params.put("lat", latitude);
		LogUtil.i(TAG, "-->>" + params.toString());
		HttpUtil.post("https://api.example/brokerConsumer/broker/home", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtil.i(TAG, responseString);
				TypeToken<MessagePage<List<OrderMap>>> token = new TypeToken<MessagePage<List<OrderMap>>>() {
				};
				MessagePage<List<OrderMap>> dataPackage = GSONUtils.fromJson(
						responseString, token);
				if (dataPackage.code == 0) {
					person_num.setText(dataPackage.total + "");
					if (type == 2) {
						// On a full reload the old rows are dropped only after a successful
						// response, so a failed request leaves the current list visible.
						adapter.list.clear();
						adapter.notifyDataSetChanged();
					}
					if (CollectionUtils.isNotEmpty(dataPackage.datas)) {
						adapter.addAll(dataPackage.datas);
						// The next request starts after this id, so load-more continues from the
						// last item shown.
						startid = dataPackage.datas.get(
								dataPackage.datas.size() - 1).orderid;
						// Disables load-more when the server's page count equals the pages already
						// held, rounded up at 10 per page; for example, 23 items make 3 pages, and
						// if pagenum is 3 no more pages are fetched.
						if (dataPackage.pagenum == (list.size() % 10 == 0 ? list
								.size() / 10 : list.size() / 10 + 1)) {
							listview.setPullLoadEnable(false);
						} else {
							listview.setPullLoadEnable(true);
						}
					} else {
						// An empty page means there is nothing more to load.
						listview.setPullLoadEnable(false);
					}
					// Swaps in the empty-state layout whenever the adapter holds no rows.
					if (adapter.list.size() > 0) {
						listview.setVisibility(View.VISIBLE);
						empty_layout.setVisibility(View.GONE);
					} else {
						listview.setVisibility(View.GONE);
						empty_layout.setVisibility(View.VISIBLE);
					}
				} else {
					AppToast.toastShortMessage(mContext, dataPackage.message);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				LogUtil.e(TAG, "https://api.example/brokerConsumer/broker/home", throwable);
			}

			@Override
			public void onFinish() {
				// Runs after both success and failure, so the list's loading indicators and the
				// guard flags are always reset.
				listview.stopLoadMore();
				loadfinish = true;
				listview.stopRefresh();
				loadrefresh = true;
			}

			@Override
			public void onStart() {
				loadfinish = false;
				loadrefresh = false;
			}
		});
	}

	/**
	 * 检查版本号
	 */
	private void loadVersionCheck() {
		RequestParams params = new RequestParams();
		params.put("devicenumber", getCode());
		HttpUtil.post("https://api.example/brokerConsumer/version/check", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtil.i(TAG, responseString);
				TypeToken<MessageInfo<VersionInfo>> token = new TypeToken<MessageInfo<VersionInfo>>() {
				};
				MessageInfo<VersionInfo> dataPackage = GSONUtils.fromJson(responseString,
						token);
				if (dataPackage.code == 0) {
					// Compares versions by removing dots and reading the rest as an integer; for
					// example, "2.1.0" becomes 210 and "2.0.9" becomes 209, and 210 > 209 brings
					// up the update prompt.
					if (Integer
							.parseInt(dataPackage.datas.versionCode.replace(
									".", "")) > Integer
							.parseInt(getVersion().replace(".", ""))) {
						initdialog(dataPackage.datas.url);
					}
				} else {
					AppToast.toastShortMessage(mContext, dataPackage.message);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				LogUtil.e(TAG, "https://api.example/brokerConsumer/version/check", throwable);
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onStart() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.select_layout:
			// Stays unclickable until onResume, so repeated taps cannot open the picker twice.
			select_layout.setClickable(false);
			intent.setClass(mContext, HuNearSelectActivity.class);
			startActivityForResult(intent, 1002);
			break;
		}
	}

	private int pos;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Remembered so that a 1003 result can remove this same row. List positions are offset by
		// one, so position 1 maps to index 0.
		pos = position - 1;
		if (isLogin()) {
			Intent intent = new Intent();
			intent.setClass(mContext, HuNearDetailsActivity.class);
			intent.putExtra("orderMap", adapter.list.get(position - 1));
			startActivityForResult(intent, 1003);
		} else {
			ShowDialog.loginDialog(mContext);
		}
	}

	@Override
	public void onRefresh(int id) {
		// Resets the cursor and reloads only when no request is running.
		if (loadrefresh) {
			startid = 0;
			loadData(2);
			listview.setRefreshTime();
		}
	}

	@Override
	public void onLoadMore(int id) {
		if (loadfinish) {
			loadData(1);
		}
	}

	@Override
	public void onBackPressed() {
		if (firstTime + 2000 > System.currentTimeMillis()) { // 两次返回键间隔时间小于2s才退出
			// Ends the whole process rather than just finishing this activity.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		} else {
			AppToast.toastShortMessage(HuNearActivity.this, "再按一次退出程序");
		}
		firstTime = System.currentTimeMillis();
	}

	/**
	 * 选择结果返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Branches on the result code the child screens return, not on the request code.
		switch (resultCode) {
		case 1002:
			if (intent != null) {
				orderType = (OrderType) intent
						.getSerializableExtra("orderType");
				order_type_text.setText(orderType.name);
				// Stores the chosen type's startid as the filter sent in later requests. A new
				// filter always restarts paging from cursor 0 and scrolls to the top.
				order_type = orderType.startid;
			}
			startid = 0;
			loadData(2);
			listview.setSelection(0);
			break;
		case 1003:
			// Removes the row whose details were opened, using the index saved in onItemClick.
			adapter.list.remove(pos);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}

	}

	// 注册广播
	private void registerBroadcast() {
		appBroadcastReceiver = new AppBroadcastReceiver();
		IntentFilter appFilter = new IntentFilter();
		// The high priority puts this receiver ahead of lower-priority receivers for ordered
		// broadcasts.
		appFilter.setPriority(1000);
		appFilter.addAction("com.calnelia.husong.RECEIVER_CITY_CHANGE_ACTION");
		appFilter.addAction("com.calnelia.husong.RECEIVE_RMESSAGE");
		registerReceiver(appBroadcastReceiver, appFilter);
	}

	final public static int DIALOG_DOWNLOAD_PROGRESS = 0;
	private ProgressDialog dialog = null;

	/**
	 * Called through showDialog(DIALOG_DOWNLOAD_PROGRESS) before the download thread starts, so
	 * `dialog` exists before the handler receives progress messages.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS:
			dialog = new ProgressDialog(this);
			dialog.setMessage("版本更新中，请稍后...");
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setCancelable(false);
			dialog.show();
			return dialog;
		default:
			return null;
		}
	}

	private int fileSize;
	private int downLoadFileSize;

	/**
	 * Runs on a worker thread. It streams the response into path + filename in 1024-byte chunks
	 * and posts 0 once to set the bar's maximum, 1 after every chunk and 2 when the file is
	 * closed.
	 */
	public void down_file(String url, String path) throws IOException {
		// 下载函数
		filename = "呼送.apk";// 取得文件名
		URL myURL = new URL(url);
		URLConnection conn = myURL.openConnection();
		conn.connect();
		InputStream is = conn.getInputStream();
		this.fileSize = conn.getContentLength();// 根据响应获取文件大小
		// A missing or zero length would leave the progress bar without a maximum, so the download
		// is aborted. The RuntimeException is turned into an error message by the caller's catch
		// block.
		if (this.fileSize <= 0)
			throw new RuntimeException("无法获知文件大小 ");
		if (is == null)
			throw new RuntimeException("stream is null");
		FileOutputStream fos = new FileOutputStream(path + filename);
		// 把数据存入路径+文件名
		byte buf[] = new byte[1024];
		downLoadFileSize = 0;
		sendMsg(0);
		do {
			// 循环读取
			int numread = is.read(buf);
			if (numread == -1) {
				break;
			}
			fos.write(buf, 0, numread);
			downLoadFileSize += numread;
			// 更新进度条
			sendMsg(1);
		} while (true);
		fos.close();

		sendMsg(2);
		try {
			is.close();
		} catch (Exception ex) {
			Log.e("tag", "error: " + ex.getMessage(), ex);
		}
	}

	/**
	 * Fixed name shared by down_file, which writes the file, and the handler's completion case,
	 * which rebuilds the same external-storage path.
	 */
	private String filename;

	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	/** 下载失败：关闭进度框并提示 */
	private void sendError(String error) {
		// Uses what = -1, which the handler treats as a failure: it shows the text and closes the
		// progress dialog.
		Message msg = handler.obtainMessage(-1);
		msg.getData().putString("error", error);
		handler.sendMessage(msg);
	}

	/**
	 * Bound to the thread that constructs the activity, so the worker thread's messages update the
	 * dialog and start the installer there instead of on the download thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					dialog.setMax(fileSize);
					dialog.setProgress(downLoadFileSize);
					break;
				case 1:
					dialog.setProgress(downLoadFileSize);
					break;
				case 2:

					Toast.makeText(mContext, "文件下载完成", Toast.LENGTH_LONG).show();
					dialog.dismiss();
					// Must match the directory passed to down_file by the confirm button,
					// otherwise the installer would be pointed at a missing file.
					String fileName = Environment.getExternalStorageDirectory()
							+ "/" + filename;

					// Hands the downloaded file to the system package installer through its APK
					// MIME type.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(fileName)),
							"application/vnd.android.package-archive");
					startActivity(intent);
					break;
				case -1:
					String error = msg.getData().getString("error");
					Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
					dialog.dismiss();
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	private void initdialog(final String url) {

		final Dialog del_dialog = new Dialog(mContext, R.style.MyDialogStyleTheme);
		del_dialog.setContentView(R.layout.prompt);
		del_dialog.show();
		WindowManager windowManager = mContext.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = del_dialog.getWindow().getAttributes();
		// Stretches the prompt to the full display width.
		lp.width = display.getWidth(); // 设置宽度
		del_dialog.getWindow().setAttributes(lp);
		Window window = del_dialog.getWindow();
		TextView prompt_title = (TextView) window.findViewById(R.id.prompt_title);
		prompt_title.setText("你的版本已经out了，赶快来更新吧！");
		Button cancel = (Button) window.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 del_dialog.cancel();

			}
		});
		Button confirm = (Button) window.findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 del_dialog.cancel();
				showDialog(DIALOG_DOWNLOAD_PROGRESS);
				// The network download is moved off the calling thread; every result reaches the
				// UI only through sendMsg or sendError.
				new Thread() {
					public void run() {
						try {
							down_file(url, Environment.getExternalStorageDirectory() + "/");
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
							sendError("网络异常，请稍后重试");
						} catch (RuntimeException e) {// 无法获知文件大小等
							sendError(e.getMessage());
						}
					}
				}.start();

			}
		});
	}

	/**
	 * 获取广播
	 */
	private class AppBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the city-change action triggers work; other actions reaching this receiver have
			// no effect here.
			if ("com.calnelia.husong.RECEIVER_CITY_CHANGE_ACTION".equals(action)) {
				// 切换城市，重新加载
				startid = 0;
				loadData(2);
				listview.setSelection(0);
			}
		}
	}

	/**
	 * 解除广播
	 */
	@Override
	protected void onDestroy() {
		// Balances the registration made in onCreate.
		unregisterReceiver(appBroadcastReceiver);
		super.onDestroy();
	}
}
