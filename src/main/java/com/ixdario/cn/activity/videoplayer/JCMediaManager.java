/*
 * Owns the single MediaPlayer in static fields and drives it from TextureView callbacks. prepare()
 * drops any old player, keeps the url and returns a new TextureView. Once that view's surface is
 * available, a fresh MediaPlayer is set up on it and prepared asynchronously. Prepared, completion
 * and error events become state changes on JCVideoPlayer.currentPlayer, so that field must be set
 * before the surface appears. Destroying the surface releases the player.
 */
package com.ixdario.cn.activity.videoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * 唯一的MediaPlayer：在textureView的画面准备好后打开url播放，状态回调给当前的播放器
 */
public class JCMediaManager implements TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	public static TextureView textureView;
	public static MediaPlayer mediaPlayer;

	/**
	 * The one listener instance for every TextureView; its url field holds the address used when
	 * the next surface becomes available.
	 */
	private static JCMediaManager instance = new JCMediaManager();
	private String url;

	/**
	 * 新建播放画面，画面可用时开始加载url；返回的TextureView由播放器放进自己的布局
	 */
	public static TextureView prepare(Context context, String url) {
		release();
		instance.url = url;
		textureView = new TextureView(context);
		textureView.setSurfaceTextureListener(instance);
		return textureView;
	}

	public static void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// Clears any player left from an earlier surface before building a new one.
		release();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		try {
			mediaPlayer.setDataSource(url);
			mediaPlayer.setSurface(new Surface(surface));
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed setDataSource is reported through the same path as playback errors, so the
			// view shows STATE_ERROR.
			onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		release();
		// Returning true lets the TextureView release the SurfaceTexture itself, since nothing
		// renders to it after the player is released.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Playback starts as soon as preparation ends; the view learns of it only here, moving
		// from PREPARING to PLAYING.
		mp.start();
		if (JCVideoPlayer.currentPlayer != null) {
			JCVideoPlayer.currentPlayer.setState(JCVideoPlayer.STATE_PLAYING);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (JCVideoPlayer.currentPlayer != null) {
			JCVideoPlayer.currentPlayer.setState(JCVideoPlayer.STATE_AUTO_COMPLETE);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (JCVideoPlayer.currentPlayer != null) {
			JCVideoPlayer.currentPlayer.setState(JCVideoPlayer.STATE_ERROR);
		}
		// Returning true marks the error as handled, so MediaPlayer does not follow it with
		// onCompletion and the STATE_ERROR set here stays.
		return true;
	}
}
