/*
 * Shows a withdrawal form for the balance passed in the intent extra "balance", which defaults to
 * 0 when absent. Tapping confirm first copies the three inputs into fields with getText.
 * verification then checks them in order, and only then does loadData post the request. On success
 * a confirm dialog of type 3 shows the server's message; otherwise the message appears as a toast.
 * A static helper shows a full-width prompt whose button closes the calling activity, setting
 * result 1002 unless its type is 2.
 */
package com.calnelia.husongagents.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.bean.Messages;
import com.calnelia.husongagents.util.AppToast;
import com.calnelia.husongagents.util.GSONUtils;
import com.calnelia.husongagents.util.HttpUtil;
import com.calnelia.husongagents.util.LogUtil;
import com.calnelia.husongagents.util.StringUtil;
import com.calnelia.husongagents.view.ShowDialog;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.DecimalFormat;

import org.apache.http.Header;

public class WithdrawalsActivity extends BaseActivity{
	private final static String TAG = "WithdrawalsActivity";
	
	/**
	 * Formats money with two decimals; a balance of 12.5 shows as "12.50".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	private EditText input_account_text,real_name_text;
	private EditText withdrawals_sum_text;
	private TextView balance_text;
	private TextView withdrawals_explain;
	private double balance;
	private String input_account;
	private String real_name;
	private String withdrawals_sum;
	/**
	 * 提现类型
	 */
	private int pay_type = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdrawals);
		addOnClickListener(R.id.confirm);
		balance = getIntent().getDoubleExtra("balance", 0);
		initTitle("立即提现");
		initBack();
		find();
	}
	
	private void find(){
		balance_text = (TextView) findViewById(R.id.balance);
		balance_text.setText(df.format(balance)+"");
		input_account_text = (EditText) findViewById(R.id.input_account);
		withdrawals_sum_text = (EditText) findViewById(R.id.withdrawals_sum);
		real_name_text = (EditText) findViewById(R.id.real_name);
		withdrawals_explain = (TextView) findViewById(R.id.withdrawals_explain);
		SpannableStringBuilder builder = new SpannableStringBuilder(withdrawals_explain.getText().toString());  
    	ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.red_e6));  
    	// Colours characters 18 to 27 of the layout's explain text red; that text must be at least
    	// 28 characters long or setSpan throws.
    	builder.setSpan(redSpan, 18, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
    	withdrawals_explain.setText(builder); 
	}
	
	/**
	 * Sends the trimmed strings captured by getText, with the amount exactly as typed, so getText
	 * must run first.
	 */
	public void loadData(){
		RequestParams params = new RequestParams();
		params.put("popid", this.getSavedUser().popid);
		params.put("num", withdrawals_sum);
		params.put("type", pay_type);
		params.put("realName", real_name);
		params.put("accountNum", input_account);
		HttpUtil.post("https://www.api-host.example/brokerConsumer/wallet/withdraw", params, new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
				LogUtil.e(TAG, "https://www.api-host.example/brokerConsumer/wallet/withdraw",throwable);
				// A network failure shows a generic retry toast; no retry is attempted.
				AppToast.toastShortMessage(mContext, "网络异常，请稍后重试");
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<Messages> token = new TypeToken<Messages>(){};
				Messages dataPackage = GSONUtils.fromJson(data, token);
				if(dataPackage.code==0){
					ShowDialog.ComfirmDialog(mContext, 3, dataPackage.message);
				}else{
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
		case R.id.confirm://确认提现
			getText();
			if(verification()){
				loadData();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * cont must be an Activity, because it is cast to one both for the window manager and to
	 * finish it.
	 */
	public static void ComfirmDialog(final Context cont, final int type) {
		final Dialog del_dialog = new Dialog(cont,R.style.MyDialogStyleTheme);  
		del_dialog.setContentView(R.layout.prompt);  
		WindowManager windowManager = ((Activity)cont).getWindowManager();  
		Display display = windowManager.getDefaultDisplay(); //为获取屏幕宽、高
		android.view.WindowManager.LayoutParams lp = del_dialog.getWindow().getAttributes(); //获取对话框当前的参数值
		// Makes the dialog as wide as the screen; the height keeps its current value.
		lp.width = display.getWidth();   //宽度为屏幕宽度
		del_dialog.getWindow().setAttributes(lp);     //设置生效
		final Window window = del_dialog.getWindow();

		TextView prompt_title = (TextView) window.findViewById(R.id.prompt_title);
		prompt_title.setText("暂未登录，请先登录");
		del_dialog.show();  
		Button cancel = (Button)window.findViewById(R.id.cancel);
		// Hides cancel, so the confirm button is the only way out through the dialog's own
		// buttons.
		cancel.setVisibility(View.GONE);
		Button confirm = (Button)window.findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {   			
			@Override
			public void onClick(View v) {
				del_dialog.cancel();
				// Type 2 closes the caller without a result; any other type sets result 1002
				// before finishing, which a caller such as the profile screen treats as a reload
				// request.
				if(type==2){
					((Activity)cont).finish();
				}else{
					((Activity)cont).setResult(1002);
					((Activity)cont).finish();
				}
			}
		});
	}
	
	private void getText(){
		input_account = input_account_text.getText().toString().trim();
		withdrawals_sum = withdrawals_sum_text.getText().toString().trim();
		real_name = real_name_text.getText().toString().trim();
	}
	
	/**
	 * Checks stop at the first failure, so only one field shows an error and gets focus at a time.
	 */
	public boolean verification(){
		boolean can = true;
		if(StringUtil.isEmptyAll(real_name)){
			real_name_text.setError("请输入真实姓名");
			real_name_text.requestFocus();
			can = false;
		}else if(StringUtil.isEmptyAll(input_account)){
			input_account_text.setError("请输入提现账号");
			input_account_text.requestFocus();
			can = false;
		}else if(StringUtil.isEmptyAll(withdrawals_sum)){
			withdrawals_sum_text.setError("请输入提现金额");
			withdrawals_sum_text.requestFocus();
			can = false;
		}else if(withdrawals_sum.equals(".")||withdrawals_sum.substring(withdrawals_sum.length()-1, withdrawals_sum.length()).equals(".")){
			withdrawals_sum_text.setError("请输入正确的金额");
			withdrawals_sum_text.requestFocus();
			can = false;
		}else if(Double.parseDouble(withdrawals_sum)>balance){
			withdrawals_sum_text.setError("您提取的金额超出了可提取的额度");
			withdrawals_sum_text.requestFocus();
			can = false;
		}

		return can;
	}
	
	
}
