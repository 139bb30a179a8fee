/*
 * Turns Universal Image Loader progress callbacks into a whole-number percentage and drives a
 * MyProgressDialog from it: the dialog is shown at 0%, updated in between and hidden at 100%.
 */
package com.calnelia.husongagents.view;

import android.view.View;

import com.calnelia.husongagents.widget.MyProgressDialog;

/**
 * @Title: ImageLoadingProgressListener.java
 * @Package com.calnelia.husongagents.view
 * @Description: 图片加载上传进度显示
 */
public class ImageLoadingProgressListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener {
	
	private MyProgressDialog progressDialog;

	public ImageLoadingProgressListener(MyProgressDialog progressDialog) {
		super();
		this.progressDialog = progressDialog;
	}

	public ImageLoadingProgressListener() {
		super();
	}

	@Override
	public void onProgressUpdate(String imageUri, View view, int current,int total) {
		
		// Integer division truncates. For example, 512 of 2048 gives 25, and anything under 1%
		// gives 0.
		int persent = (current * 100) / total;
		
		if (persent == 0) {  
			progressDialog.show();
        } else if (persent == 100) {  
        	progressDialog.hide();
        } else {  
        	progressDialog.setProgress(persent);
        } 
	}

}
