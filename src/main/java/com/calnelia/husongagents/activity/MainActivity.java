/*
 * Shows the task-details layout with a title taken from the hu_order string and a back control,
 * and loads no data.
 */
package com.calnelia.husongagents.activity;

import android.os.Bundle;

import com.calnelia.husongagents.R;

public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hu_task_details);
		initTitle(getResources().getString(R.string.hu_order));
		initBack();
	}
}
