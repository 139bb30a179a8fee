/*
 * A ProgressDialog that forwards progress values to an attached RoundProgressBar.
 */
package com.calnelia.husongagents.widget;

import android.app.ProgressDialog;
import android.content.Context;

import com.calnelia.husongagents.view.RoundProgressBar;

public class MyProgressDialog extends ProgressDialog {
	private RoundProgressBar roundProgressBar;

	public MyProgressDialog(Context context) {
		super(context);
		
	}

	public void setRoundProgressBar(RoundProgressBar roundProgressBar) {
		this.roundProgressBar = roundProgressBar;
	}

	/**
	 * Does not call super, so the dialog's own progress is not set here; with no bar attached, the
	 * value is dropped.
	 */
	@Override
	public void setProgress(int value) {
		if (roundProgressBar != null) {
			roundProgressBar.setProgress(value);
		}
	}
}
