/*
 * Shows a non-cancelable progress dialog with an animated image and an optional caption. The
 * context must be an Activity, since it is cast to one. show returns without showing anything if
 * that Activity is finishing. The Dialog is created once and reused, and each show resets the
 * caption and restarts the animation. isShow and dismiss tolerate a dialog that was never created.
 */
package com.ixdario.cn.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdario.cn.R;

public class CustomProgressBar {
	private Context context;

	public CustomProgressBar(Context context) {
		super();
		this.context = context;
	}

	/** 主体dialog */
	public Dialog dialog;

	public void show(String word) {
		// A ClassCastException is thrown here if the context is not an Activity.
		if (((Activity) context).isFinishing()) {
			return;
		}
		if (dialog == null) {
			/** 加载主体dialog */
			dialog = new Dialog(context, R.style.submit_dialog_theme);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.custom_progressbar);
		}
		setText(word, dialog);
		show(dialog);
		dialog.show();
	}

	public void show(Dialog dialog) {
		ImageView im = (ImageView) dialog
				.findViewById(R.id.custom_imageview_progress_bar);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.round_loading);
		// The linear interpolator replaces the animation's default easing, so the image moves at a
		// constant rate.
		LinearInterpolator lin = new LinearInterpolator();
		hyperspaceJumpAnimation.setInterpolator(lin);
		im.startAnimation(hyperspaceJumpAnimation);
	}

	/**
	 * 文字设置
	 * 
	 * @param word
	 */
	public void setText(String word, Dialog dialog) {
		TextView title = (TextView) dialog
				.findViewById(R.id.custom_imageview_progress_title);
		title.setText(word);
		// A null or empty caption hides the title view, so the image is shown alone. Any other
		// text makes the title visible again on a reused dialog.
		if (TextUtils.isEmpty(word) || word == null || "".equals(word)) {
			title.setVisibility(View.GONE);
		} else {
			title.setVisibility(View.VISIBLE);
		}
	}

	public boolean isShow() {
		if (dialog != null && dialog.isShowing()) {
			return true;
		}
		return false;
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
