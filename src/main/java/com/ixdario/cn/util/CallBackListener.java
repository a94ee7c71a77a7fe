/*
 * Two-method callback contract through which a request's outcome reaches the caller as a
 * MessageData.
 */
package com.ixdario.cn.util;

import com.ixdario.cn.object.MessageData;

/**
 * 网络请求的回调：有返回内容走 callBack，传输失败走 callBackError。
 */
public interface CallBackListener {
	void callBack(MessageData object);

	void callBackError(MessageData object);
}
