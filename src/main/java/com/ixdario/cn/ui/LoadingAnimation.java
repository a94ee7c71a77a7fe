/*
 * Switches a loading area between three states: animated progress, error, and hidden. The
 * constructor finds the image and text views under parent and sets anim_loading as the background
 * of loading_img, so its AnimationDrawable can be started and stopped later. animationView is the
 * container whose visibility every state change sets.
 */
package com.ixdario.cn.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;

public class LoadingAnimation {
    private View parent, animationView;
    private ImageView loadingImgError, loading_img;
    private AnimationDrawable animationDrawable;
    private TextView loaing_text;

    public LoadingAnimation(Context mContext, View parent, View animationView) {
        this.parent = parent;
        this.animationView = animationView;
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(
                R.layout.viewsub_loading, null);
        initViewStub();
    }

    /**
     * 初始化页码加载异常布局
     */
    private void initViewStub() {
        loadingImgError = (ImageView) parent.findViewById(R.id.loading_img_error);
        loading_img = (ImageView) parent.findViewById(R.id.loading_img);
        loading_img.setBackgroundResource(R.drawable.anim_loading);
        // getBackground returns the drawable just set; the cast requires anim_loading to be an
        // animation-list drawable.
        animationDrawable = (AnimationDrawable) loading_img.getBackground();
        loaing_text = (TextView) parent.findViewById(R.id.loading_text);
    }

    // 开始显示loadingiamge
    public void startLoading() {
        // The container is shown in every case, while the spinner and text only change if the
        // animation drawable was obtained.
        animationView.setVisibility(View.VISIBLE);
        if (animationDrawable != null) {
            loadingImgError.setVisibility(View.GONE);
            loading_img.setVisibility(View.VISIBLE);
            animationDrawable.start();
            loaing_text.setText("玩命加载中....");
        }
    }

    // 加载成功 胜利结束
    public void loadingSucceed() {
        // Only hides the container; the frame animation is stopped only in loadingError.
        animationView.setVisibility(View.GONE);
    }


    // 加载失败
    public void loadingError() {
        animationView.setVisibility(View.VISIBLE);
        if (loadingImgError != null) {
            loadingImgError.setVisibility(View.VISIBLE);
        }
        if (loading_img != null) {
            // Stops the frames before hiding the spinner, and shows the error text in place of the
            // loading text.
            animationDrawable.stop();
            loading_img.setVisibility(View.GONE);
            loaing_text.setText("网络加载失败");
        }

    }
}
