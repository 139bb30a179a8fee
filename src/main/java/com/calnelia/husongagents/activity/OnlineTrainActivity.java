/*
 * Fetches training material as a list of OnlineTrain items and shows each item's picPath image as
 * a swipeable page with indicator dots. loadData posts the broker id; a success code hands the
 * list to initload, which binds the action view and builds the pager. Tapping the action view
 * calls finishTrain, which posts completion and, on success, returns result 1002 and closes the
 * screen. The click handler does not check whether the material has loaded.
 */
package com.calnelia.husongagents.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.adapter.ViewPagerAdapter;
import com.calnelia.husongagents.bean.MessageInfo;
import com.calnelia.husongagents.bean.Messages;
import com.calnelia.husongagents.bean.OnlineTrain;
import com.calnelia.husongagents.bean.UserIndex;
import com.calnelia.husongagents.util.AppToast;
import com.calnelia.husongagents.util.GSONUtils;
import com.calnelia.husongagents.util.HttpUtil;
import com.calnelia.husongagents.util.ImageLoadOptions;
import com.calnelia.husongagents.util.LogUtil;
import com.calnelia.husongagents.view.ViewPagerShow;
import com.calnelia.husongagents.view.photoview.HackyViewPager;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;

/**
 * 在线培训
 */
public class OnlineTrainActivity extends BaseActivity {

    private static final String TAG = "OnlineTrainActivity";
    /**
     * Assigned only in initload, after the material has loaded.
     */
    private TextView action;//按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_train);
        addOnClickListener(R.id.action);
        initTitle("在线培训");
        initBack();
        loadData();
    }


    private void loadData() {
        RequestParams params = new RequestParams();
        // devicenumber
        params.put("devicenumber", "DEVICE_NUMBER_PLACEHOLDER");
        // The broker id comes from the user saved on the device.
        params.put("brokerid", getSavedUser().popid);


        HttpUtil.post("https://api.agent-service.example/brokerConsumer/broker/totrain", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                   Throwable e) {
                // Failure only logs; no pages are built and no message is shown.
                LogUtil.e(TAG, "https://api.agent-service.example/brokerConsumer/broker/totrain", e);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String data) {
                LogUtil.i("呼送记录列表", data);

                TypeToken<MessageInfo<List<OnlineTrain>>> typeToken = new TypeToken<MessageInfo<List<OnlineTrain>>>() {
                };
                MessageInfo<List<OnlineTrain>> dataPackage = GSONUtils.fromJson(data, typeToken);
                // Only code 0 builds the pager; any other code shows the server's message.
                if (dataPackage.code == 0) {
                    initload(dataPackage.datas);
                } else {
                    AppToast.toastShortMessage(mContext, dataPackage.message);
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

    private void finishTrain() {
        RequestParams params = new RequestParams();
        // devicenumber
        params.put("devicenumber", "DEVICE_NUMBER_PLACEHOLDER");
        params.put("brokerid", getSavedUser().popid);


        HttpUtil.post("https://api.agent-service.example/brokerConsumer/broker/trained", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                   Throwable e) {
                LogUtil.e(TAG, "https://api.agent-service.example/brokerConsumer/broker/trained", e);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String data) {
                LogUtil.i(TAG, data);

                TypeToken<Messages<UserIndex>> typeToken = new TypeToken<Messages<UserIndex>>() {
                };
                Messages<UserIndex> dataPackage = GSONUtils.fromJson(data, typeToken);
                if (dataPackage.code == 0) {
                    // Result code 1002 tells the calling screen that training was completed.
                    setResult(1002);
                    finish();
                } else {
                    AppToast.toastShortMessage(mContext, dataPackage.message);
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

    private void initload(List<OnlineTrain> list) {
        action = (TextView) findViewById(R.id.action);
        // The label is set only once data has arrived, so before that the button shows whatever
        // the layout gives it.
        action.setText("培训已通过");
        HackyViewPager viewPager = (HackyViewPager) findViewById(R.id.view_pager);
        LinearLayout pointGroup = (LinearLayout) findViewById(R.id.pointGroup);

        // The callback gets one OnlineTrain entry and returns the view used as that entry's page.
        ViewPagerShow<OnlineTrain> showuser = new ViewPagerShow<>(viewPager, pointGroup, action, mContext, list, new ViewPagerAdapter.ViewPagerChild<OnlineTrain>() {
            @Override
            public View crateView(final OnlineTrain info, Context context) {

                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams viewPagerImageViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(viewPagerImageViewParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The image loads from info.picPath with the shared loader options and fills the
                // view later; the view is returned right away.
                ImageLoader.getInstance().displayImage(info.picPath, imageView, ImageLoadOptions.getManuOptions());


                return imageView;
            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action:
                // Each tap sends a new completion request, whether or not the pages have loaded.
                finishTrain();
                break;
            default:
                break;
        }
    }
}
