/*
 * Key user data, kept as strings except discounts, which is a list of string-to-string maps; this
 * class is not Serializable.
 */
package com.ixdario.cn.mode;

import java.util.List;
import java.util.Map;

/**
 * 用户的关键信息
 * 
 * 
 */
public class User {
	public String id;
	public String phone;
	public String discount;
	public String denomination;
	public String balance;
	public String viplevel;    //用户级别
	public List<Map<String, String>> discounts;

}
