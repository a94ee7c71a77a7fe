package com.ixdario.cn.mode;

/**
 * 意见反馈的一条消息。type 1 用户发送，0 客服回复
 */
public class FeedBackMsg {
	public int type;
	public String msg;
	public String time;
	public String head_url = "";   // 头像，空时不加载
}
