/*
 * Same two callbacks as CallBackListener plus a parsing hook that also receives the request url,
 * so one implementation can parse several endpoints.
 */
package com.ixdario.cn.util;

import com.ixdario.cn.object.MessageData;

/**
 * 带解析的回调：jsonToBean 在后台线程把返回的 json 转成对象，放进 MessageData.bean。
 */
public interface CallBackResultListener {
	void callBack(MessageData object);

	void callBackError(MessageData object);

	Object jsonToBean(String url, String json);
}
