/*
 * Plays one video in a standard player view: onCreate settles the video URL, thumbnail URL and
 * title, then initPlayer loads the thumbnail with Picasso and starts playback. Values come in
 * three layers, each replacing the one before: field defaults, then the "initValues" bundle, then
 * the plain "pic" and "video" extras. Leaving the screen releases every player through shared
 * static state, and the back key goes to the player first.
 */
package com.ixdario.cn.activity.videoplayer.player;

import android.content.Intent;
import android.os.Bundle;

import com.squareup.picasso.Picasso;
import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.videoplayer.JCMediaManager;
import com.ixdario.cn.activity.videoplayer.JCVideoPlayer;
import com.ixdario.cn.activity.videoplayer.JCVideoPlayerStandard;

public class VideoPlayerToolActivity extends BaseActivity {
    private JCVideoPlayerStandard videoPlayerStandard;
    private String videoPlayerUrl = "http://video.jiecao.fm/11/23/xin/%E5%81%87%E4%BA%BA.mp4";
    private String videoPicUrl = "http://img4.jiecaojingxuan.com/2016/11/23/00b026e7-b830-4994-bc87-38f4033806a6.jpg@!640_360";
    private String videoTitle = "我是标题";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player_tool);
        // initData must run before the plain extras are read, so that "pic" and "video" win over
        // the bundle values.
        initData();
        Intent exIntent=getIntent();
        String videoPicUrlStr=exIntent.getStringExtra("pic");
        String videoUrlStr=exIntent.getStringExtra("video");
        // A missing extra keeps the earlier value rather than clearing it.
        if (videoPicUrlStr != null) videoPicUrl=videoPicUrlStr;
        if (videoUrlStr != null) videoPlayerUrl=videoUrlStr;
        initPlayer(videoTitle, videoPicUrl, videoPlayerUrl);
    }

    /**
     * 初始化播放控件
     */
    private void initPlayer(String videoTitle, String videoPicUrl, String videoPlayerUrl) {
        videoPlayerStandard = (JCVideoPlayerStandard) findViewById(R.id.video_player);
        Picasso.with(VideoPlayerToolActivity.this)
                .load(videoPicUrl)
                .into(videoPlayerStandard.thumbImageView);//加载背景图
        videoPlayerStandard.setUp(videoPlayerUrl, 0);
        videoPlayerStandard.startVideo();

    }

    /**
     * 解析传递的Intent参数
     */
    private void initData() {
        Bundle extras = getIntent().getBundleExtra("initValues");
        // All three fields are replaced only when the bundle holds "video_url"; a "pic_url" or
        // "title" absent from it then becomes null.
        if (extras != null && extras.containsKey("video_url")) {
            videoPlayerUrl = extras.getString("video_url");
            videoPicUrl = extras.getString("pic_url");
            videoTitle = extras.getString("title");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        /**
         * 防止在播放中直接跳到下一个界面
         */
        JCMediaManager.textureView = null;
        JCVideoPlayer.releaseAllVideos();
    }


    @Override
    public void onBackPressed() {
        // A true result means the player consumed the key, so the activity is not finished.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}
