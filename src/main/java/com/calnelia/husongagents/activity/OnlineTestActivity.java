/*
 * Runs a multiple-choice quiz loaded from the server: each question's HTML is shown in a WebView
 * and the user picks A, B or C in a radio group. loadData posts the broker id, stores the question
 * list and shows the first question; initAction sizes answer_array to match and records each pick
 * at the current position. The action button moves forward only after a pick. On the last question
 * it checks every stored answer against each question's correct value. A full match posts
 * completion and returns result 1004; any miss shows a dialog that restarts at question 0.
 * position, is_click, onlineTest and answer_array are shared by the listener, the click handler
 * and the dialog.
 */
package com.calnelia.husongagents.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.bean.MessageInfo;
import com.calnelia.husongagents.bean.Messages;
import com.calnelia.husongagents.bean.OnlineTest;
import com.calnelia.husongagents.bean.UserIndex;
import com.calnelia.husongagents.util.AppToast;
import com.calnelia.husongagents.util.GSONUtils;
import com.calnelia.husongagents.util.HttpUtil;
import com.calnelia.husongagents.util.LogUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

/**
 * 在线测试
 */
public class OnlineTestActivity extends BaseActivity {
    private static final String TAG = "OnlineTestActivity";
    private WebView testWeb;//试题
    private RadioGroup answer_group;//答案
    private RadioButton answer_A, answer_B, answer_C;//答案
    private Button action;//按钮
    /**
     * Index of the question on screen, from 0 to onlineTest.size() - 1.
     */
    private int position = 0;//序列
    /**
     * Set to 1 by the radio listener and reset to 0 whenever the question changes; moving off a
     * question that is not the last needs it to be 1.
     */
    private int is_click = 0;
    private List<OnlineTest> onlineTest;
    /**
     * One slot per question: 0 until answered, then 1, 2 or 3 for A, B or C, matched against
     * OnlineTest.correct.
     */
    private int[] answer_array;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_test);

        initTitle("在线测试");
        initBack();
        addOnClickListener(R.id.action);
        find();
        loadData();
    }

    private void find() {
        action = (Button) findViewById(R.id.action);
        testWeb = (WebView) findViewById(R.id.testWeb);
        answer_group = (RadioGroup) findViewById(R.id.answer_group);
        answer_A = (RadioButton) findViewById(R.id.answer_A);
        answer_B = (RadioButton) findViewById(R.id.answer_B);
        answer_C = (RadioButton) findViewById(R.id.answer_C);
    }

    //加载试题
    private void initWeb() {
        // The question's HTML comes from its answer field; onlineTest must be loaded and position
        // in range.
        String data = onlineTest.get(position).answer;
        String encoding = "UTF-8";
        String mimeType = "text/html";
        // 清除js接口
        testWeb.removeJavascriptInterface("searchBoxJavaBredge_");
        // Loads the HTML string directly with no base URL, so relative links in it have nothing to
        // resolve against.
        testWeb.loadDataWithBaseURL(null, data, mimeType, encoding, "about:blank");
    }

    private void initAction(final List<OnlineTest> info) {
        // A new zero-filled array on every load, so a question never picked keeps 0 in its slot.
        answer_array = new int[info.size()];
        answer_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck can fire this with id -1, which matches no button and leaves the slot
                // alone but still sets is_click to 1.
                if (checkedId == answer_A.getId()) {
                    answer_array[position] = 1;
                } else if (checkedId == answer_B.getId()) {
                    answer_array[position] =2;
                } else if (checkedId == answer_C.getId()) {
                    answer_array[position] = 3;
                }
                is_click = 1;
            }
        });
    }

    private void loadData() {
        RequestParams params = new RequestParams();
        // devicenumber
        params.put("devicenumber", "DEVICE_NUMBER_PLACEHOLDER");
        // The broker id comes from the user saved on the device.
        params.put("brokerid", getSavedUser().popid);


        HttpUtil.post("https://api.agent-service.example/brokerConsumer/broker/totest", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                   Throwable e) {
                LogUtil.e(TAG, "https://api.agent-service.example/brokerConsumer/broker/totest", e);
                AppToast.toastShortMessage(mContext, "网络异常，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String data) {
                LogUtil.i("呼送记录列表", data);

                TypeToken<MessageInfo<List<OnlineTest>>> typeToken = new TypeToken<MessageInfo<List<OnlineTest>>>() {
                };
                MessageInfo<List<OnlineTest>> dataPackage = GSONUtils.fromJson(data, typeToken);
                // Code 0 means success; any other code shows the server's message and leaves the
                // quiz empty.
                if (dataPackage.code == 0) {
                    // Stored before initWeb, which reads question position from this list; an
                    // empty list would leave initWeb nothing to show.
                    onlineTest = dataPackage.datas;
                    initWeb();
                    initAction(dataPackage.datas);
                } else {
                    AppToast.toastShortMessage(mContext, dataPackage.message);
                }


            }

            @Override
            public void onStart() {
                // The progress dialog stays up from request start until onFinish, which follows
                // both success and failure.
                dialog.show();
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }
        });

    }

    private void finishTest() {
        RequestParams params = new RequestParams();
        // devicenumber
        params.put("devicenumber", "DEVICE_NUMBER_PLACEHOLDER");
        params.put("brokerid", getSavedUser().popid);


        HttpUtil.post("https://api.agent-service.example/brokerConsumer/broker/tested", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                   Throwable e) {
                // A failed completion post only logs, so the user stays on the last question and
                // can tap again.
                LogUtil.e(TAG, "https://api.agent-service.example/brokerConsumer/broker/tested", e);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String data) {
                LogUtil.i(TAG, data);

                TypeToken<Messages<UserIndex>> typeToken = new TypeToken<Messages<UserIndex>>() {
                };
                Messages<UserIndex> dataPackage = GSONUtils.fromJson(data, typeToken);
                if (dataPackage.code == 0) {
                    // Result code 1004 tells the calling screen the test was passed.
                    setResult(1004);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action:
                // Taps before the questions arrive do nothing, so answer_array and onlineTest are
                // always set by the time they are read below.
                if (onlineTest == null) {// 试题未加载
                    break;
                }
                // The last question needs no is_click check; the loop stops at the first mismatch.
                // Example: correct values 1,3,2 with answers [1,3,2] post completion; [1,2,2]
                // stops at i = 1 and shows the retry dialog.
                if (position == onlineTest.size() - 1) {
                    boolean is_true = true;
                    for (int i = 0; i < onlineTest.size(); i++) {
                        int correct = onlineTest.get(i).correct;
                        if (answer_array[i] != correct) {
                            is_true = false;
                            break;
                        }
                    }
                    if (is_true) {
                        finishTest();
                    } else
                        showDoalig();

                } else {
                    // Without a pick on this question the user only gets a prompt and position
                    // stays put.
                    if (is_click == 1) {
                        position++;
                        initWeb();
                        // clearCheck runs before is_click is reset, because its listener call
                        // would otherwise leave is_click at 1.
                        answer_group.clearCheck();
                        is_click = 0;
                        // The label changes on arrival at the last index; with three questions,
                        // that is the move from 1 to 2.
                        if (position == onlineTest.size() - 1) {
                            action.setText("完成测试");
                        }
                    } else
                        AppToast.toastShortMessage(mContext, "请选择答案");

                }
                break;
            default:
                break;
        }
    }

    private void showDoalig() {
        final Dialog del_dialog = new Dialog(mContext,
                R.style.MyDialogStyleTheme);
        del_dialog.setContentView(R.layout.prompt);
        del_dialog.show();
        WindowManager windowManager = mContext.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = del_dialog.getWindow().getAttributes();
        // The width is set after show() so the dialog spans the full display width.
        lp.width = display.getWidth(); // 设置宽度
        del_dialog.getWindow().setAttributes(lp);
        // 初始化标题
        Window window = del_dialog.getWindow();
        TextView prompt_title = (TextView) window
                .findViewById(R.id.prompt_title);
        prompt_title.setText("对不起，您有题目答错了，请重新测试");
        Button cancel = (Button) window.findViewById(R.id.cancel);
        // Hidden, so confirm is the only way out of the dialog other than back.
        cancel.setVisibility(View.GONE);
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
                // The restart resets position, the view and the label, but answer_array keeps
                // earlier picks until each is chosen again.
                position = 0;
                initWeb();
                answer_group.clearCheck();
                is_click = 0;
                action.setText(R.string.next_question);
            }
        });

    }

}
