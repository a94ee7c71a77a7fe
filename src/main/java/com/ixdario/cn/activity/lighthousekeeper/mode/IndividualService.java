/*
 * Serializable value object for one personalized service; PayHKActivity joins the names of these
 * entries into the order summary.
 */
package com.ixdario.cn.activity.lighthousekeeper.mode;

import java.io.Serializable;

/**
 * 个性化服务
 */
public class IndividualService implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String name;
	public double price;
	// 图标
	public String icon;
	public String iconUrl;
	public String description;
	public String status;
	public String clientName;
	public String isIndividual;
}
