/*
 * Pairs a frequency id with a display name and description, all three printed by toString.
 */
package com.ixdario.cn.activity.lighthousekeeper.mode;

import java.io.Serializable;

/**
 * APP:指定灯塔订单服务频次
 */
public class ServiceFrequency implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public int id;
	
	public String displayName;
	
	public String description;

	@Override
	public String toString() {
		return "ServiceFrequency [id=" + id + ", displayName=" + displayName + ", description=" + description + "]";
	}
	
}
