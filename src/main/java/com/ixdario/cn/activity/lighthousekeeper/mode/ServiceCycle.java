/*
 * Pairs a numeric cycle id with its display name, and toString prints both.
 */
package com.ixdario.cn.activity.lighthousekeeper.mode;

import java.io.Serializable;

/**
 * APP:指定灯塔订单服务以周为单位的周期
 */
public class ServiceCycle implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public int id;
	
	public String displayName;

	@Override
	public String toString() {
		return "ServiceCycle [id=" + id + ", displayName=" + displayName + "]";
	}
	
}
