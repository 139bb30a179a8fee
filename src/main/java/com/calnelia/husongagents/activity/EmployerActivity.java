/*
 * Shows an employer's profile and the evaluations left on them. onCreate reads the user id from
 * the intent, binds the header views, sets up the list with an empty adapter and then posts the
 * device code and id. On a reply with code 0 the user details fill the name, star rating and
 * avatar, and the evaluations are appended to the adapter. Tapping the avatar opens ImagesActivity
 * with that single image path.
 */
package com.calnelia.husongagents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.adapter.EmployerAdapter;
import com.calnelia.husongagents.bean.Employer;
import com.calnelia.husongagents.bean.EmployerBean;
import com.calnelia.husongagents.bean.EmployerEvaluates;
import com.calnelia.husongagents.bean.MessageInfo;
import com.calnelia.husongagents.util.AppToast;
import com.calnelia.husongagents.util.GSONUtils;
import com.calnelia.husongagents.util.HttpUtil;
import com.calnelia.husongagents.util.ImageLoadOptions;
import com.calnelia.husongagents.util.LogUtil;
import com.calnelia.husongagents.util.PixelUtil;
import com.calnelia.husongagents.xlist.XListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 雇主信息
 */
@SuppressWarnings("deprecation")
public class EmployerActivity extends BaseActivity implements AdapterView.OnItemClickListener,XListView.IXListViewListener{

	private EmployerAdapter adapter;
	private XListView listview;
	private static final String TAG = "HuCircleActivity";
	private List<EmployerEvaluates> list;
	/**
	 * Employer id from the intent, -1 if the extra is absent, sent as the userid parameter.
	 */
	private int userid;
	
	private ImageView header_img;
	private TextView username_text;
	private RatingBar evaluation;// 评分控件
	/**
	 * Starts as an empty Employer so onClick has an object to read before the reply replaces it
	 * with the server's user.
	 */
	private Employer employer_details = new Employer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.employer);
		addOnClickListener(R.id.employer_header_img);
		userid = getIntent().getIntExtra("userId", -1);
		initTitle("雇主信息");
		initBack();
		find();
		// initListView must run before loadData so the adapter exists when the reply calls addAll.
		initListView();
		loadData();
	}
	

	private void find() {
		header_img = (ImageView) findViewById(R.id.employer_header_img);
		username_text = (TextView) findViewById(R.id.username);
		evaluation = (RatingBar) findViewById(R.id.evaluation);
	}
	
	private void setText(Employer info) {
		// A null user is swapped for an empty Employer, so the views get that type's default
		// values instead of a null dereference.
		if (info == null) {
			info = new Employer();
		}
		username_text.setText(info.nickname);
		evaluation.setRating(info.stars);
		// The avatar is loaded with header options sized to 40dp converted to pixels.
		ImageLoader.getInstance().displayImage(info.headerpath,header_img,ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(40)));
	}


	private void initListView() {
		listview = (XListView) findViewById(R.id.employer_listview);
		list = new ArrayList<EmployerEvaluates>();
		adapter = new EmployerAdapter(this, list);
		// Pull refresh and pull load-more are both switched off, so the list shows only what the
		// single request returns.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		// Universal Image Loader pauses image loading during flings but not during ordinary
		// scrolling.
		listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),false, true));
		listview.startLoadMore();
		listview.setRefreshTime();
		listview.setAdapter(adapter);
		listview.setXListViewListener(this, 1);
	}

	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("devicenumber",getCode());
		params.put("userid", userid);
		HttpUtil.post("https://www.agent-service.example/brokerConsumer/user/detial" , params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Failures are only logged, and the profile and list stay empty.
						LogUtil.e(TAG,"https://www.agent-service.example/brokerConsumer/user/detial",throwable);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String data) {
						LogUtil.i(TAG, data);
						TypeToken<MessageInfo<EmployerBean>> token = new TypeToken<MessageInfo<EmployerBean>>() {};
						MessageInfo<EmployerBean> dataPackage = GSONUtils.fromJson(data, token);
						if (dataPackage.code == 0) {
							// Kept so the avatar click can read its headerpath after the reply.
							employer_details = dataPackage.datas.user;
							// The evaluations are appended to the list shared with the adapter.
							adapter.addAll(dataPackage.datas.evaluates);
							setText(dataPackage.datas.user);
						}else{
							AppToast.toastShortMessage(mContext,dataPackage.message);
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.employer_header_img:
			List<String> photos_list = new ArrayList<String>();
			// The viewer gets a one-element list holding the avatar path under the key Photos;
			// ArrayList is Serializable, so the cast holds.
			photos_list.add(employer_details.headerpath);
			Intent intent = new Intent(mContext, ImagesActivity.class);
			intent.putExtra("Photos", (Serializable)photos_list);
			startActivity(intent);
			break;
		default:
			break;
		}
	}


	@Override
	public void onRefresh(int id) {
		
	}


	@Override
	public void onLoadMore(int id) {
		
	}

}
