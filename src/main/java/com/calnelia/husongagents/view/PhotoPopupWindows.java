package com.calnelia.husongagents.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.calnelia.husongagents.R;

public class PhotoPopupWindows extends PopupWindow {

	private View mParent;
	private Context mContext;
	private RelativeLayout layout_choose;
	private RelativeLayout layout_camera;
	private RelativeLayout layout_cancel;

	/** Event handler for camera button */
	private View.OnClickListener cameraOnclick;
	/** Event handler for choose button */
	private View.OnClickListener chooseOnclick;
	/** Event handler for cancel button */
	private View.OnClickListener cancelOnclick;

	/**
	 * The popup is shown before the animation style is set, so update() is called to apply the
	 * style to the window that is already showing.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	public PhotoPopupWindows(Context context, View parent) {
		this.mContext = context;
		this.mParent = parent;
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.pop_showavator, null);
		layout_choose = (RelativeLayout) view.findViewById(R.id.layout_choose);
		layout_camera = (RelativeLayout) view.findViewById(R.id.layout_camera);
		layout_cancel = (RelativeLayout) view.findViewById(R.id.layout_cancel);

		// Set content width and height
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// With MATCH_PARENT height the whole screen is covered, and a touch outside the buttons
		// dismisses the popup through setOutsideTouchable.
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		// Set background drawable
		this.setBackgroundDrawable(new BitmapDrawable());
		// Set pop-up focusable
		this.setFocusable(true);
		// Set pop-up can be outside touched
		this.setOutsideTouchable(true);
		// Set view
		this.setContentView(view);

		// Bottom popups
		this.showAtLocation(this.mParent, Gravity.BOTTOM, 0, 0);
		this.setAnimationStyle(R.style.Animations_GrowFromBottom);
        this.update();

		// Set click events for the buttons on the popup
		layout_camera.setOnClickListener(GetCameraOnclickListener());
		layout_choose.setOnClickListener(GetChooseOnclickListener());
		layout_cancel.setOnClickListener(GetCancelOnclickListener());
	}

	/** Relative event for camera */
	private View.OnClickListener GetCameraOnclickListener() {
		// Each button runs its external listener first and then always dismisses the popup,
		// because the handler below always returns true.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (OnCameraOnclick()) {
					PhotoPopupWindows.this.dismiss();
				}
			}
		};
	}

	/** Handle event for camera */
	private boolean OnCameraOnclick() {
		// A null listener is allowed; the click then only dismisses the popup.
		if (this.cameraOnclick != null) {
			this.cameraOnclick.onClick(this.layout_camera);
		}
		return true;
	}

	/** Relative event for choose */
	private View.OnClickListener GetChooseOnclickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (OnChooseOnclick()) {
					PhotoPopupWindows.this.dismiss();
				}
			}
		};
	}

	/** Handle event for choose */
	private boolean OnChooseOnclick() {
		if (this.chooseOnclick != null) {
			this.chooseOnclick.onClick(this.layout_choose);
		}
		return true;
	}

	/** Relative event for cancel */
	private View.OnClickListener GetCancelOnclickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (OnCancelOnclick()) {
					PhotoPopupWindows.this.dismiss();
				}
			}
		};
	}

	/** Handle event for cancel */
	private boolean OnCancelOnclick() {
		if (this.cancelOnclick != null) {
			this.cancelOnclick.onClick(this.layout_cancel);
		}
		return true;
	}

	/** Set clicking event for button or view on the popup window */
	public void setCameraOnclick(View.OnClickListener cameraOnclick) {
		this.cameraOnclick = cameraOnclick;
	}

	public void setChooseOnclick(View.OnClickListener chooseOnclick) {
		this.chooseOnclick = chooseOnclick;
	}

	public void setCancelOnclick(View.OnClickListener cancelOnclick) {
		this.cancelOnclick = cancelOnclick;
	}
}
