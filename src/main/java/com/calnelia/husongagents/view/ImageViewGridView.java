/*
 * A vertical, centered LinearLayout that wraps one square ImageView sized to a quarter of the
 * given screen width minus 20 px, for use as a grid cell.
 */
package com.calnelia.husongagents.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ImageViewGridView extends LinearLayout {

	private ImageView image;

	public ImageViewGridView(Context context,int mScreenWidth) {
		super(context);
	        // For a 1080 px screen, this gives 250 px per side.
	        int width = mScreenWidth / 4 - 20;  
	        this.setGravity(Gravity.CENTER);  
	        this.setOrientation(LinearLayout.VERTICAL);  
	        image = new ImageView(context);  
	        // 这里的exParams就是父容器为这个imageView在layout中分配的空间大小  
	        LinearLayout.LayoutParams exParams = new LinearLayout.LayoutParams(  
	                width,width);  
	        image.setLayoutParams(exParams);  
	        // CENTER_CROP fills the square and trims whatever overflows.
	        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        addView(image);  
	    }

	public ImageView getImage() {
		return image;
	}

}
