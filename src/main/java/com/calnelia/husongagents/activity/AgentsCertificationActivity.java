/*
 * Runs the broker certification form: on open it fetches the user's current certification record
 * and fills the form, then lets the user attach three ID photos and submit. Each photo comes from
 * the camera or the gallery, is copied as a thumbnail into a local folder, and its path is kept in
 * the slot chosen by photoType. Submitting validates the form, then uploads the three photo files
 * one after another through one shared upload listener, which uses uploadType to tell which slot
 * each completion belongs to. Only after the third upload returns a URL are the text fields and
 * the three URLs posted to the authen endpoint.
 */
package com.calnelia.husongagents.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.google.gson.reflect.TypeToken;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.bean.Broker;
import com.calnelia.husongagents.bean.Messages;
import com.calnelia.husongagents.util.AppToast;
import com.calnelia.husongagents.util.BitmapUtils;
import com.calnelia.husongagents.util.GSONUtils;
import com.calnelia.husongagents.util.HttpUtil;
import com.calnelia.husongagents.util.ImageLoadOptions;
import com.calnelia.husongagents.util.LogUtil;
import com.calnelia.husongagents.util.PhotoFileUtils;
import com.calnelia.husongagents.util.StringUtil;
import com.calnelia.husongagents.view.PhotoPopupWindows;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.http.Header;

/**
 * 经纪人申请界面
 * 
 */
public class AgentsCertificationActivity extends BaseActivity {
	private static final String TAG = "AgentsCertificationActivity";
	/** 用户认证信息 */
	private Broker brokerInfo = new Broker();
	/** 資格培训结果 */
	private TextView online_training_status;
	/** 培训考试结果 */
	private TextView training_test_status;
	/** 真实姓名 */
	private EditText real_name_text;
	/** 联系方式 */
	private EditText contact_phone_text;
	/** 身份证号 */
	private EditText user_id_text;
	/** 身份证正面照 */
	private ImageView user_id_photo1;
	/** 身份证反面照 */
	private ImageView user_id_photo2;
	/** 手持身份证照 */
	private ImageView user_id_photo3;
	/** 申请按钮 */
	private Button applying;
	/**
	 * Remote URLs of the uploaded photos (photoUrl1 front, photoUrl2 back, photoUrl3 handheld),
	 * filled in that order by onUploadComplete and null until then.
	 */
	private String photoUrl3 = null;
	/** 1 正面  2反面 3 合照*/
	private int photoType = 0;
	/** 保存图片地址 */
	private String photoUrl1 , photoUrl2;
	/**
	 * Local paths of the copies written by savePhoto; verification requires all three, and the
	 * upload chain reads them in order 1, 2, 3.
	 */
	private String filePath1,filePath2,filePath3;
	/**
	 * Which photo the next upload completion belongs to: 1 front, 2 back, 3 handheld;
	 * onUploadComplete advances it, and it goes back to 1 when a submit starts or the chain ends.
	 */
	private int uploadType = 1;
	/**
	 * Folder for camera output; the camera always writes to the same file in it, so each capture
	 * replaces the last one before savePhoto copies it out.
	 */
	protected static String tempFileDic = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "ExampleAgents/temp/graw/";
	private String tempFilePath = tempFileDic + "graw_temp.jpg";
	/**
	 * Handed to the camera as EXTRA_OUTPUT and read back through its path in onActivityResult.
	 */
	private Uri temp_uri = Uri.parse("file://" + tempFilePath);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agents_certification);

		// Routes clicks on the two training rows, the submit button and the three photo slots to
		// this activity's onClick.
		addOnClickListener(R.id.online_training_layout,
				R.id.training_test_layout, R.id.applying, R.id.user_id_photo1,
				R.id.user_id_photo2, R.id.user_id_photo3);
		initTitle("经纪人申请");
		initBack();
		find();
		AgentsCertification();
		// mListener must exist before any uploadFile call, because each upload completion starts
		// the next upload.
		initUpload();
	}

	@Override
	protected void onResume() {
		// Re-enables submit, which onUploading disables while a photo upload runs.
		applying.setClickable(true);
		super.onResume();
	}

	/** 绑定控件 */
	private void find() {
		online_training_status = (TextView) findViewById(R.id.online_training_status);
		training_test_status = (TextView) findViewById(R.id.training_test_status);
		real_name_text = (EditText) findViewById(R.id.real_name);
		contact_phone_text = (EditText) findViewById(R.id.contact_phone);
		user_id_text = (EditText) findViewById(R.id.user_id);
		user_id_photo1 = (ImageView) findViewById(R.id.user_id_photo1);
		user_id_photo2 = (ImageView) findViewById(R.id.user_id_photo2);
		user_id_photo3 = (ImageView) findViewById(R.id.user_id_photo3);
		applying = (Button) findViewById(R.id.applying);
	}

	/** 设置值 */
	private void setText(Broker info) {
		// 在线培训已学习
		online_training_status.setText(info.isTrained == 1 ? "已学习" : "未学习");
		// 培训考试通过
		training_test_status.setText(info.isTested == 1 ? "已通过" : "未通过");
		// 姓名
		real_name_text.setText(info.realName);
		// 联系方式
		contact_phone_text.setText(info.authenTel);
		user_id_text.setText(info.idNum);
	}

	/** 获得值 */
	private void getText() {
		// Copies the trimmed form text into brokerInfo; verification reads these fields, so
		// onClick calls this first.
		brokerInfo.realName = real_name_text.getText().toString().trim();
		brokerInfo.authenTel = contact_phone_text.getText().toString().trim();
		brokerInfo.idNum = user_id_text.getText().toString().trim();
	}

	/**
	 * 查询认证信息
	 * 
	 * 参数：devicenumber：设备号 brokerid：经纪人ID
	 * */
	private void AgentsCertification() {
		// Posts the device number and the saved user's popid; on code 0 the returned record
		// replaces brokerInfo, so its isTrained and isTested flags drive later validation.
		RequestParams params = new RequestParams();
		params.put("devicenumber", "0A118529-2FF2-4F99-A0DE-2918EC38062B");
		params.put("brokerid", getSavedUser().popid);
		String url = "https://api.example/brokerConsumer/broker/autheninfo";
		// The loading dialog is shown on start and dismissed on finish, whether the request
		// succeeds or fails.
		HttpUtil.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.e(TAG, url, throwable);
				AppToast.toastShortMessage(mContext, "网络异常，请稍后重试");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				LogUtil.i(TAG, responseString);
				TypeToken<Messages<Broker>> typeToken = new TypeToken<Messages<Broker>>() {
				};
				Messages<Broker> message = GSONUtils.fromJson(responseString,
						typeToken);
				// A non-zero code shows the server's message and leaves brokerInfo and the form
				// unchanged.
				if (message.code == 0) {
					brokerInfo = message.data;
					setText(message.data);
				} else {
					AppToast.toastShortMessage(mContext, message.message);
				}
			}

			@Override
			public void onStart() {
				dialog.show();
			}

			@Override
			public void onFinish() {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 经纪人认证
	 * 
	 * 参数：realName：姓名, authenTel：联系方式, idNum：身份证号,
	 * handIdPath：手持照, negativeIdPath：身份证反面照, positiveIdPath：身份证正面照, popid：用户ID
	 * */
	private void AgentsAuthen() {
		// Called only from the third upload completion, so all three photo URLs are set; the text
		// fields come from brokerInfo as getText last filled them.
		RequestParams params = new RequestParams();
		params.put("realName", brokerInfo.realName);
		params.put("authenTel", brokerInfo.authenTel);
		params.put("idNum", brokerInfo.idNum);
		params.put("handIdPath", photoUrl3);
		params.put("negativeIdPath", photoUrl2);
		params.put("positiveIdPath", photoUrl1);
		params.put("popid", getSavedUser().popid);
		LogUtil.i(TAG, brokerInfo.realName + "+" + brokerInfo.authenTel + "+"
				+ brokerInfo.idNum + "+" + photoUrl1 + "+" + photoUrl2 + "+"
				+ photoUrl3);
		String url = "https://api.example/brokerConsumer/broker/authen";
		HttpUtil.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Failure is only logged, with no toast, and submit has already been re-enabled
				// after the third upload.
				LogUtil.e(TAG, url, throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				LogUtil.i(TAG, responseString);
				TypeToken<Messages<Broker>> typeToken = new TypeToken<Messages<Broker>>() {
				};
				Messages<Broker> message = GSONUtils.fromJson(responseString,
						typeToken);
				// Code 0 returns result 1002 to the caller and closes the screen; any other code
				// shows the server message and keeps the form open.
				if (message.code == 0) {
					AppToast.toastShortMessage(mContext, "您的认证信息已上传，请耐心等待审核");
					setResult(1002);
					finish();
				} else {
					AppToast.toastShortMessage(mContext, message.message);
				}
			}

			@Override
			public void onStart() {
				dialog.show();
			}

			@Override
			public void onFinish() {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.applying:
			// Restarts the chain at the front photo, since an earlier failed chain may have left
			// uploadType at 2 or 3.
			uploadType = 1;
			getText();
			if (verification()) {
				// Only the front photo is uploaded here; onUploadComplete starts the back and
				// handheld uploads in turn.
				uploadFile(filePath1);
				dialog.show();
			}
			break;
		case R.id.user_id_photo1:
			// photoType records which slot the captured or picked image fills in savePhoto.
			photoType = 1;
			showPopupWindow();
			break;
		case R.id.user_id_photo2:
			photoType = 2;
			showPopupWindow();
			break;
		case R.id.user_id_photo3:
			photoType = 3;
			showPopupWindow();
			break;
		case R.id.online_training_layout:
			// Request codes 1002 and 1004 are not read back; onActivityResult reacts to result
			// codes 1002 and 1004 instead.
			intent.setClass(mContext, OnlineTrainActivity.class);
			startActivityForResult(intent, 1002);
			break;
		case R.id.training_test_layout:
			intent.setClass(mContext, OnlineTestActivity.class);
			startActivityForResult(intent, 1004);
			break;
		default:
			break;
		}
	}

	/**
	 * 验证申请信息是否完整
	 * 
	 * @return 信息完整返回 true
	 */
	public boolean verification() {
		// Checks run in a fixed order and stop at the first failure: name, phone, ID number, three
		// photo paths, then the training and test flags; text problems are set as the field's
		// error and focus it, the rest show a toast.
		if (StringUtil.isEmptyAll(brokerInfo.realName)) {
			real_name_text.setError("请输入您的真实姓名");
			real_name_text.requestFocus();
			return false;
		}
		if (StringUtil.isEmptyAll(brokerInfo.authenTel)) {
			contact_phone_text.setError("请输入您的联系方式");
			contact_phone_text.requestFocus();
			return false;
		}
		// A 10-character phone string, for example, passes the emptiness check but fails here.
		if (brokerInfo.authenTel.length() != 11) {
			contact_phone_text.setError("请输入正确的11位手机号");
			contact_phone_text.requestFocus();
			return false;
		}
		if (StringUtil.isEmptyAll(brokerInfo.idNum)) {
			user_id_text.setError("请输入您的身份证号");
			user_id_text.requestFocus();
			return false;
		}
		// Only the length is checked, so any 18-character string passes.
		if (brokerInfo.idNum.length() != 18) {
			user_id_text.setError("请输入正确的18位身份证号");
			user_id_text.requestFocus();
			return false;
		}
		if(StringUtil.isEmptyAll(filePath1)){
			AppToast.toastShortMessage(mContext, "请先添加身份证正面照");
			return false;
		}
		if(StringUtil.isEmptyAll(filePath2)){
			AppToast.toastShortMessage(mContext, "请先添加身份证反面照");
			return false;
		}
		if(StringUtil.isEmptyAll(filePath3)){
			AppToast.toastShortMessage(mContext, "请先添加手持身份证照");
			return false;
		}
		// These flags come from the server record or from onActivityResult after the training or
		// test screen returns.
		if (brokerInfo.isTrained != 1) {
			AppToast.toastShortMessage(mContext, "请先进行在线培训");
			return false;
		}
		if (brokerInfo.isTested != 1) {
			AppToast.toastShortMessage(mContext, "请先进行培训测试");
			return false;
		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// The result code, not the request code, marks training (1002) or the test (1004) as done;
		// this is local until the form is submitted.
		switch (resultCode) {
		case 1002:
			brokerInfo.isTrained = 1;
			online_training_status.setText("已学习");
			break;
		case 1004:
			brokerInfo.isTested = 1;
			training_test_status.setText("已通过");
			break;
		default:
			break;
		}
		switch (requestCode) {

		// Request code 1 is the camera; the photo is already at temp_uri, so the returned intent
		// is not used.
		case 1:
			if (resultCode == RESULT_OK) {
				savePhotoFromFile(temp_uri);
			}
			break;
		// Request code 2 is the gallery; the picked image's content URI arrives as the intent
		// data.
		case 2:
			if (resultCode == RESULT_OK && intent != null) {
				Uri fileUri = intent.getData();
				if (fileUri != null) {

					savePhotoFromPhoto(fileUri);
				}
			}
			break;
		}
	}

	/**
	 * Decodes the file at the given path into a Bitmap; returns null if opening or closing the
	 * stream throws, otherwise whatever decodeStream returns.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * 从相机拍照过后保存在本地目录
	 * 
	 * @param uri
	 */
	private void savePhotoFromFile(Uri uri) {
		try {
			// Camera output is a file URI, so its path is the file itself.
			String sorPath = uri.getPath();
			savePhoto(sorPath);

		} catch (Exception e) {
			// Any failure, including one from savePhoto, is only logged, and the slot stays unset.
			Log.e("", "", e);
		}
	}

	/**
	 * 压缩图片后保存在本地目录，并显示到对应位置
	 * 
	 * @param sorPath 原图片路径
	 */
	private void savePhoto(String sorPath) throws Exception {
		// 如果目录不存在则创建
		if (!PhotoFileUtils.isFileExist("")) {
			PhotoFileUtils.createSDDir("");
		}

		// Names the copy by the current time in milliseconds, so each capture or pick gets a new
		// file under PhotoFileUtils.SDPATH.
		String SDPATH = PhotoFileUtils.SDPATH + System.currentTimeMillis()
				+ ".JPEG";
		// Writes the thumbnail of the source to the new path before that path is stored and shown.
		BitmapUtils.getPicThumbnail(sorPath, SDPATH);
		// photoType picks the slot; while it is still 0, the copy is written but neither stored
		// nor shown.
		switch (photoType) {
		case 1:
			filePath1 = SDPATH;
			ImageLoader.getInstance().displayImage(
					"file://"+filePath1,
					user_id_photo1,
					ImageLoadOptions
							.getPhotoOptions(R.drawable.btn_add_photo));

			break;
		case 2:
			filePath2 = SDPATH;
			ImageLoader.getInstance().displayImage(
					"file://"+filePath2,
					user_id_photo2,
					ImageLoadOptions
							.getPhotoOptions(R.drawable.btn_add_photo));
			break;
		case 3:
			filePath3 = SDPATH;
			ImageLoader.getInstance().displayImage(
					"file://"+filePath3,
					user_id_photo3,
					ImageLoadOptions
							.getPhotoOptions(R.drawable.btn_add_photo));
			break;
		}
	}

	/**
	 * 从相册取图片后保存在本地目录
	 * 
	 * @param uri
	 */
	@SuppressWarnings("deprecation")
	private void savePhotoFromPhoto(Uri uri) {
		try {
			// Gallery results are content URIs, so the file path is looked up first.
			String sorPath = getPhotoPath(uri);
			savePhoto(sorPath);
		} catch (Exception e) {
			LogUtil.e("", "", e);
		}
	}

	/**
	 * 获得图片路径
	 */
	@SuppressWarnings("deprecation")
	private String getPhotoPath(Uri uri) {
		Cursor cursor = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		// Queries the MediaStore DATA column for the URI and reads the first row as the file path.
		cursor = managedQuery(uri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		return path;
	}

	/**
	 * 显示从相册拿还是从相机拍
	 */
	private void showPopupWindow() {
		// Receives the front photo view whichever slot was tapped; its two buttons start the
		// camera (request 1) or the gallery (request 2).
		PhotoPopupWindows popupWindows = new PhotoPopupWindows(mContext,
				user_id_photo1);
		popupWindows.setCameraOnclick(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full image to temp_uri instead of returning it in the
				// result.
				i.putExtra(MediaStore.EXTRA_OUTPUT, temp_uri);
				startActivityForResult(i, 1);
			}
		});
		popupWindows.setChooseOnclick(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 2);
			}
		});
	}

	/**
	 * 初始化上传回调监听
	 */
	private void initUpload() {
		// One listener serves all three uploads, so it tells them apart only by uploadType.
		mListener = new UploadListener() {
			@Override
			public void onUploading(UploadTask uploadTask) {
				// 上传中
				applying.setClickable(false);
				// Submit stays disabled while uploading and is re-enabled on failure, after the
				// third upload, or in onResume.
				dialog.show();
			}

			@Override
			public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
				dialog.dismiss();
				AppToast.toastShortMessage(mContext, "图片上传失败，请重新提交");
				// uploadType is left where it failed; the next submit resets it to 1 and uploads
				// all three photos again.
				applying.setClickable(true);
			}

			@Override
			public void onUploadCancelled(UploadTask uploadTask) {
				// 上传取消
			}

			@Override
			public void onUploadComplete(UploadTask uploadTask) {
				// 上传结束
				dialog.dismiss();
				// Each completion stores its URL, moves uploadType on and uploads the next file: 1
				// front, then 2 back, then 3 handheld, after which the form is posted and
				// uploadType returns to 1.
				switch (uploadType) {
				case 1:
					photoUrl1 = uploadTask.getResult().url;
					uploadType = 2;
					AppToast.toastShortMessage(mContext, "身份证正面照上传成功");
					uploadFile(filePath2);
					break;
				case 2:
					photoUrl2 = uploadTask.getResult().url;
					uploadType = 3;
					AppToast.toastShortMessage(mContext, "身份证反面照上传成功");
					uploadFile(filePath3);
					break;
				case 3:
					photoUrl3 = uploadTask.getResult().url;
					uploadType = 1;
					AppToast.toastShortMessage(mContext, "手持身份证照上传成功");
					AgentsAuthen();
					applying.setClickable(true);
					break;
				}

			}
		};
	}
}
