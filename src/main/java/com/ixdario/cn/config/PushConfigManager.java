/*
 * Keeps the push client id and the last push message id in the private preferences file
 * "push_serivce". Saves commit synchronously.
 */
package com.ixdario.cn.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PushConfigManager {
	private SharedPreferences sharedPreferences;
	public PushConfigManager(Context context) {
		sharedPreferences=context.getSharedPreferences("push_serivce", context.MODE_PRIVATE);
	}
	/**
	 * 保存 推送服务标识
	 */
	public void savePushClientId(String id){
		Editor editor=sharedPreferences.edit();
		editor.putString("clientid", id);
		editor.commit();
	}
	
	/**
	 * 获取 推送服务标识
	 */
	public String getPushClientId(){
		// Null until an id is saved; PaySuccessBrowserActivity then adds no token parameter.
		return sharedPreferences.getString("clientid", null);
	}
	
	/**
	 * 保存推送消息id
	 * @param pushId
	 */
	public void savePushId(int pushId){
		Editor editor=sharedPreferences.edit();
		editor.putInt("pushId", pushId);
		editor.commit();
	}
	
	/**
	 * 获取推送消息id
	 */
	public int getPushId(){
		// Returns 0 when no push id has been saved.
		return sharedPreferences.getInt("pushId", 0);
	}
	
}
