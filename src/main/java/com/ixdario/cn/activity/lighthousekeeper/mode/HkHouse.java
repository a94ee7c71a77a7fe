/*
 * Pairs a house id with its name as strings; unlike the classes beside it, it is not Serializable.
 */
package com.ixdario.cn.activity.lighthousekeeper.mode;

public class HkHouse {

	public String id;
	
	public String name;
	
}
