package com.ixdario.cn.activity.videoplayer;

/**
 * 播放器的用户操作事件；具体的事件码在JCUserActionStandard里
 */
public interface JCUserAction {
}
