package com.calnelia.husongagents.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.calnelia.husongagents.R;

public class AboutActivity extends BaseActivity {
	/** 版本 */
	private TextView version;
	/** 介绍 */
	private TextView content;
	/** 版权 */
	private TextView copyright;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		// Must follow setContentView, because the views looked up here come from that layout.
		find();
		initTitle("关于Example");
		initBack();
	}

	private void find() {
		version = (TextView) findViewById(R.id.version);
		content = (TextView) findViewById(R.id.content);
		copyright = (TextView) findViewById(R.id.copyright);
		// 版本
		version.setText("V" + getVersion());
		// 简介
		content.setText("Example是一款为时间宝贵的人，打理生活琐事的懒人神器");
		// 版权
		copyright.setText("Copyright@2015 Example.All Rights Reserved");
	}
}
