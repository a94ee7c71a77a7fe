/*
 * Declares interface constants for an app key, a redirect URL and a permission scope list.
 */
package com.ixdario.cn.weibo;

public interface Constants {//用于约束常量
	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String REDIRECT_URL = "http://www.homeservice.example/html/download.html";
	
	/**
	 * Each concatenated piece except the last ends with a comma, so the scope names stay
	 * separated.
	 */
	public static final String SCOPE = 
			"email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,"
			+ "statuses_to_me_read,follow_app_official_microblog,"
			+ "invitation_write";
	
}
