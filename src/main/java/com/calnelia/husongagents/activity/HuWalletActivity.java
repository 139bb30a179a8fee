/*
 * Shows the signed-in agent's wallet. On creation it posts the saved user's popid to the myWallet
 * endpoint, and when the response code is 0 it writes five amounts, formatted to two decimals,
 * into text views. The loaded wallet is kept in walletDetails, which controls whether the
 * withdrawal button works and supplies the balance passed to the withdrawal screen. Each of the
 * four amount rows opens the record list with its own type number, and a return carrying result
 * code 1002 starts a fresh load.
 */
package com.calnelia.husongagents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.bean.HuWallet;
import com.calnelia.husongagents.bean.MessagePage;
import com.calnelia.husongagents.util.AppToast;
import com.calnelia.husongagents.util.GSONUtils;
import com.calnelia.husongagents.util.HttpUtil;
import com.calnelia.husongagents.util.LogUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.DecimalFormat;

import org.apache.http.Header;

public class HuWalletActivity extends BaseActivity {
	private static final String TAG = "HuWalletRecordActivity";
	private TextView total, bank_money, deal_money, purchasing_money, withdrawing;
	/**
	 * The pattern "0.00" always prints two fraction digits, so 12.5 shows as "12.50" and 3 shows
	 * as "3.00".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * Stays null until the first successful load, and onClick relies on that to ignore withdrawal
	 * taps before data has arrived.
	 */
	private HuWallet walletDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hu_wallet);
		addOnClickListener(R.id.withdrawals, R.id.bank_money_layout, R.id.deal_money_layout, R.id.purchasing_money_layout, R.id.withdrawing_layout);
		initTitle("我的钱包");
		initBack();
		// The views must be assigned before loadData's response handler writes into them.
		find();
		loadData();
	}

	private void find() {
		total = (TextView) findViewById(R.id.total);
		bank_money = (TextView) findViewById(R.id.bank_money);
		deal_money = (TextView) findViewById(R.id.deal_money);
		purchasing_money = (TextView) findViewById(R.id.purchasing_money);
		withdrawing = (TextView) findViewById(R.id.withdrawing);
	}

	private void settext(HuWallet info) {
		total.setText(df.format(info.todayTotal) + "");
		bank_money.setText(df.format(info.balance) + "");
		deal_money.setText(df.format(info.allTotal) + "");
		purchasing_money.setText(df.format(info.buyTotal) + "");
		withdrawing.setText(df.format(info.inWithdraw) + "");
	}

	/**
	 * 加载网络请求
	 */
	public void loadData() {
		RequestParams params = new RequestParams();
		params.put("popid", getSavedUser().popid);
		HttpUtil.post("https://api.server.example/brokerConsumer/wallet/myWallet", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG, "https://api.server.example/brokerConsumer/wallet/myWallet", throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<MessagePage<HuWallet>> token = new TypeToken<MessagePage<HuWallet>>() {
				};
				MessagePage<HuWallet> dataPackage = GSONUtils.fromJson(data, token);
				// A non-zero code leaves the earlier wallet and views untouched and only shows the
				// server's message.
				if (dataPackage.code == 0) {
					walletDetails = dataPackage.datas;
					settext(dataPackage.datas);
				} else {
					AppToast.toastShortMessage(mContext, dataPackage.message);
				}
			}

			@Override
			public void onStart() {
				// The dialog is shown on start and dismissed in onFinish, which the handler runs
				// after either success or failure, so it closes in both cases.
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
		case R.id.withdrawals:
			// 钱包还没加载成功时没有可提现的余额
			if (walletDetails == null) {
				break;
			}
			intent.setClass(mContext, WithdrawalsActivity.class);
			intent.putExtra("balance", walletDetails.balance);
			// Uses request code 1002, and onActivityResult reloads when the returned result code
			// is 1002.
			startActivityForResult(intent, 1002);
			break;
		case R.id.bank_money_layout:
			// 1余额明细2代购总额明细3小费总额明细4正在提取明细
			intent.setClass(mContext, HuWalletRecordActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.deal_money_layout:
			intent.setClass(mContext, HuWalletRecordActivity.class);
			intent.putExtra("type", 3);
			startActivity(intent);
			break;
		case R.id.purchasing_money_layout:
			intent.setClass(mContext, HuWalletRecordActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.withdrawing_layout:
			intent.setClass(mContext, HuWalletRecordActivity.class);
			intent.putExtra("type", 4);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode rather than requestCode, so any returning screen that sets 1002
		// causes the wallet to be fetched again and the amounts refreshed.
		switch (resultCode) {
		case 1002:
			loadData();
			break;

		default:
			break;
		}
	}
}
