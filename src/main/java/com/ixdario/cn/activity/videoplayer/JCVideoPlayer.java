/*
 * A FrameLayout holding a container for the TextureView and a centred play/pause button. Clicks on
 * the button move between the state constants, and JCMediaManager callbacks move the state of
 * whichever instance is in the static currentPlayer. startVideo stops any other instance, claims
 * currentPlayer and inserts the TextureView from JCMediaManager.prepare; releaseAllVideos undoes
 * that. setState is the one place where the button's look follows the state.
 */
package com.ixdario.cn.activity.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 视频播放器：播放画面(TextureView，由JCMediaManager提供)和中间的播放/暂停按钮。
 * 同一时间只有一个播放器在播放(currentPlayer)。
 */
public class JCVideoPlayer extends FrameLayout implements View.OnClickListener {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_PREPARING = 1;
	public static final int STATE_PLAYING = 2;
	public static final int STATE_PAUSE = 5;
	public static final int STATE_AUTO_COMPLETE = 6;
	public static final int STATE_ERROR = 7;

	/** 正在使用JCMediaManager的播放器 */
	static JCVideoPlayer currentPlayer;

	public int currentState = STATE_NORMAL;
	public int currentScreen;
	public String url = "";
	public Object[] objects;

	protected FrameLayout textureViewContainer;
	protected ImageView startButton;

	public JCVideoPlayer(Context context) {
		this(context, null);
	}

	public JCVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xff000000);
		textureViewContainer = new FrameLayout(context);
		// Added first so that it sits beneath the button in the drawing order.
		addView(textureViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		startButton = new ImageView(context);
		startButton.setImageResource(android.R.drawable.ic_media_play);
		startButton.setOnClickListener(this);
		addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/**
	 * 设置视频地址，screen为显示方式(0为页面内)
	 */
	public void setUp(String url, int screen, Object... objects) {
		this.url = url;
		this.currentScreen = screen;
		this.objects = objects;
		// Resets the button to play; nothing is loaded until startVideo is called.
		setState(STATE_NORMAL);
	}

	/**
	 * 停掉其他播放器，开始加载并播放url
	 */
	public void startVideo() {
		// Releasing first returns a previously current player to STATE_NORMAL and frees its
		// MediaPlayer before this one takes over.
		releaseAllVideos();
		// Set before the TextureView is added, because the prepared callback that follows looks up
		// currentPlayer.
		currentPlayer = this;
		textureViewContainer.addView(JCMediaManager.prepare(getContext(), url),
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		setState(STATE_PREPARING);
	}

	@Override
	public void onClick(View v) {
		if (v == startButton) {
			// With no MediaPlayer the PLAYING and PAUSE branches are skipped and the last branch
			// restarts, e.g. PLAYING with a null player calls startVideo. Taps while PREPARING do
			// nothing; NORMAL, AUTO_COMPLETE and ERROR start again.
			if (currentState == STATE_PLAYING && JCMediaManager.mediaPlayer != null) {
				JCMediaManager.mediaPlayer.pause();
				setState(STATE_PAUSE);
			} else if (currentState == STATE_PAUSE && JCMediaManager.mediaPlayer != null) {
				JCMediaManager.mediaPlayer.start();
				setState(STATE_PLAYING);
			} else if (currentState != STATE_PREPARING) {
				startVideo();
			}
		}
	}

	/**
	 * 状态变化时更新按钮：加载中隐藏，播放中显示暂停
	 */
	protected void setState(int state) {
		currentState = state;
		// Only PREPARING hides the button, and only PLAYING shows the pause icon. The base
		// constructor never calls setState, so overrides can rely on fields set in their own
		// constructors.
		startButton.setVisibility(state == STATE_PREPARING ? View.INVISIBLE : View.VISIBLE);
		startButton.setImageResource(state == STATE_PLAYING ? android.R.drawable.ic_media_pause
				: android.R.drawable.ic_media_play);
	}

	/**
	 * 去掉播放画面，回到初始状态
	 */
	protected void release() {
		// Only the view is removed here; releaseAllVideos also releases the MediaPlayer.
		textureViewContainer.removeAllViews();
		setState(STATE_NORMAL);
	}

	/**
	 * 停止所有播放(离开页面时调用)
	 */
	public static void releaseAllVideos() {
		if (currentPlayer != null) {
			currentPlayer.release();
			currentPlayer = null;
		}
		// Called even when no player is current, so mediaPlayer is null once this returns.
		JCMediaManager.release();
	}

	/**
	 * 返回键：全屏播放时才需先退出全屏；这里的播放器都在页面内，不拦截返回键
	 */
	public static boolean backPress() {
		// Always false, so callers keep their own back handling.
		return false;
	}
}
