/*
 * Static helpers that each build a full-width prompt Dialog from the same layout and style, set
 * its message and wire its cancel and confirm buttons. The Context passed in must be an Activity,
 * and in ComfirmDialog a BaseActivity for types 2 and 3, because it is cast to reach the window
 * manager and to start or finish activities. In every helper, confirm cancels the dialog before it
 * acts.
 */
package com.calnelia.husongagents.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.calnelia.husongagents.R;
import com.calnelia.husongagents.activity.BaseActivity;
import com.calnelia.husongagents.activity.LoginActivity;

public class ShowDialog {
	private static final String TAG = "AppToast";
	/** 
	 * 没有登录的提示框
	 * 
	 * */
	public static void loginDialog(final Context cont) {
		final Dialog del_dialog = new Dialog(cont, R.style.MyDialogStyleTheme);
		del_dialog.setContentView(R.layout.prompt);
		// 对话框宽度设为屏幕宽度
		WindowManager windowManager = ((Activity) cont).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = del_dialog.getWindow().getAttributes();

		// Copying the display width into the window attributes stretches the dialog across the
		// screen.
		lp.width = display.getWidth();

		del_dialog.getWindow().setAttributes(lp);

		Window window = del_dialog.getWindow();

		TextView prompt_title = (TextView) window
				.findViewById(R.id.prompt_title);
		prompt_title.setText("暂未登录，请先登录");

		del_dialog.show();

		Button cancel = (Button) window.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				del_dialog.cancel();
			}
		});

		Button confirm = (Button) window.findViewById(R.id.confirm);
		confirm.setText("登录");
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is cancelled first so it is closed before LoginActivity opens. The
				// result returns to the calling Activity's onActivityResult under request code
				// 1002.
				del_dialog.cancel();
				// 跳转到登录界面
				Intent intent = new Intent();
				intent.setClass(cont, LoginActivity.class);
				((Activity) cont).startActivityForResult(intent, 1002);
			}
		});
	}
	
	/** 
	 * 提示框
	 * 
	 */
	public static void ComfirmDialog(final Context cont,final int type,String title){
		final Dialog del_dialog = new Dialog(cont, R.style.MyDialogStyleTheme);
		del_dialog.setContentView(R.layout.prompt);
		// 对话框宽度设为屏幕宽度
		WindowManager windowManager = ((Activity) cont).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = del_dialog.getWindow().getAttributes();

		lp.width = display.getWidth();

		del_dialog.getWindow().setAttributes(lp);

		Window window = del_dialog.getWindow();

		TextView prompt_title = (TextView) window.findViewById(R.id.prompt_title);
		prompt_title.setText(title);
		
		del_dialog.show();

		Button cancel = (Button) window.findViewById(R.id.cancel);
		// With cancel hidden, confirm is the only button.
		cancel.setVisibility(View.GONE);

		Button confirm = (Button) window.findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				del_dialog.cancel();
				// Type 2 just closes the Activity. Type 3 also sets result code 1002 for the
				// Activity that started it. Any other value only closes the dialog.
				if(type == 2){	//返回
					((BaseActivity) cont).finish();
				}else if(type == 3){
					((BaseActivity) cont).setResult(1002);
					((BaseActivity) cont).finish();
				}
			}
		});
	}
	
	/**
	 * 电话条形框
	 * */
	public static void PhoneDialog(final Context cont,final String telephone) {
		final Dialog del_dialog = new Dialog(cont, R.style.MyDialogStyleTheme);
		del_dialog.setContentView(R.layout.prompt);
		// Unlike the other two helpers, this one calls show() before the width is set.
		del_dialog.show();
		// 对话框宽度设为屏幕宽度
		WindowManager windowManager = ((Activity) cont).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = del_dialog.getWindow().getAttributes();

		lp.width = display.getWidth();

		del_dialog.getWindow().setAttributes(lp);

		Window window = del_dialog.getWindow();

		TextView prompt_title = (TextView) window.findViewById(R.id.prompt_title);
		// The message is a fixed prompt followed by the raw number, which is also used unchanged
		// in the tel: URI.
		prompt_title.setText("是否拨打雇主电话：" +telephone );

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
				// ACTION_CALL dials the number directly instead of opening the dialer, and it
				// needs the CALL_PHONE permission to start.
				Intent intent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + telephone));
				((Activity) cont).startActivity(intent);
			}
		});
		
	}

}
