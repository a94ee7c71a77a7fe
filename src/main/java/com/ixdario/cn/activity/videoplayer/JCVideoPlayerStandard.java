/*
 * Adds a cover image over the video; tapping it starts playback from NORMAL or AUTO_COMPLETE.
 * setState keeps the cover visible before playback, while loading and after the end, and hides it
 * while playing, paused or in error.
 */
package com.ixdario.cn.activity.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 带封面图的播放器：播放前和播放完显示thumbImageView，点封面开始播放
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {

	public ImageView thumbImageView;

	public JCVideoPlayerStandard(Context context) {
		this(context, null);
	}

	public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
		super(context, attrs);
		thumbImageView = new ImageView(context);
		thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		thumbImageView.setOnClickListener(this);
		// 封面在画面之上、按钮之下
		addView(thumbImageView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onClick(View v) {
		if (v == thumbImageView) {
			// Cover taps in other states are consumed here and never reach the base click
			// handling.
			if (currentState == STATE_NORMAL || currentState == STATE_AUTO_COMPLETE) {
				startVideo();
			}
			return;
		}
		super.onClick(v);
	}

	@Override
	protected void setState(int state) {
		// The base state goes first so the button is updated before the cover.
		super.setState(state);
		thumbImageView.setVisibility(state == STATE_NORMAL || state == STATE_PREPARING || state == STATE_AUTO_COMPLETE
				? View.VISIBLE : View.INVISIBLE);
	}
}
