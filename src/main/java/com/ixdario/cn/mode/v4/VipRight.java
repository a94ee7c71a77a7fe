/*
 * Serializable entry with an int id, a name, three icon strings, a url and a vip_card_ids string.
 */
package com.ixdario.cn.mode.v4;

import java.io.Serializable;

/**
 * 会员特权
 */
public class VipRight implements Serializable {
	
	public int id;
	public String name;
	public String icon;
	public String gray_icon;
	public String show_icon;
	public String url;
	public String vip_card_ids;
}
