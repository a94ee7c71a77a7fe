/*
 * Static helpers that send an analytics event through MobclickAgent, either with no attributes or
 * with a string map keyed "type" and optionally "categoryId". Each call builds its own map, so the
 * helpers share no state.
 */
package com.ixdario.cn.tool;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class Statistics {
	/**
	 * 带有key的友盟统计
	 * 
	 * @param context
	 *            Context
	 * @param sourceArticle
	 *            lable标签
	 */
	public static void statisticsActionDic(Context context,
			String sourceArticle, String eventId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", sourceArticle);
		MobclickAgent.onEvent(context, eventId, map);

	}

	/**
	 * 带有两个key的友盟统计
	 * 
	 * @param context
	 *            Context
	 * @param sourceArticle
	 *            lable标签
	 * @param type
	 *            标签id
	 */
	public static void statisticsActionDic(Context context,
			String sourceArticle, String eventId, String type) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", sourceArticle);
		// The extra argument goes under categoryId, while sourceArticle keeps the same "type" key
		// the three-argument overload uses.
		map.put("categoryId", type);
		MobclickAgent.onEvent(context, eventId, map);
	}

	/**
	 * 不带key的友盟统计
	 * 
	 * @param context
	 *            Context
	 * @param eventId
	 *            统计的事件id
	 */
	public static void statisticsActionDic(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}
}
