package com.ixdario.cn.ui.libary.pullzoom;

import android.content.res.TypedArray;
import android.view.View;

/**
 *  PullToZoom Base 基类 ,可以自己实现其他的PullToZoom功能
 */
public interface IPullToZoom<T extends View> {

    /**
     *	获得Header View中的HeaderView
     */
    public View getHeaderView();

    /**
     *	获得Header View中的ZoomView
     */
    public View getZoomView();

    /**
     * PullToZoom的根View
     *
     */
    public T getPullRootView();

    /**
     *	其他配置属性
     */
    public void handleStyledAttributes(TypedArray a);

    /**
     *	判断是否已经可用
     */
    public boolean isPullToZoomEnabled();

    /**
     *
     * @return 是否视差效果
     */
    public boolean isParallax();

    /**
     * Reports whether the header is hidden; this interface fixes no default.
     */
    public boolean isHideHeader();

    /**
     * 判断当前是否正在拉伸
     * <br/>true: 正在拉伸Header View
     * <br/>false: 非拉伸Header View中
     *
     */
    public boolean isZooming();
}
