/*
 * Serializable service entry whose city, names, status, type, weekly count and weekly frequency
 * are all strings.
 */
package com.ixdario.cn.mode.v4;

import java.io.Serializable;

public class PServiceVo implements Serializable {


	public String city_id;
	public String displayname;
	public String id;
	public String name;
	public String status;
	public String type;
	public String week_count;
	public String week_frequency;
	

}
