/*
 * Serializable wrapper that holds a status string together with three sub-state objects: NotApply,
 * ApplyForwaFinish and BegingApply.
 */
package com.ixdario.cn.mode.lightkeeper;

import java.io.Serializable;

/**
 * 礼管家的状态的实体
 * 
 */
public class LightKeeperStatus implements Serializable {
	private static final long serialVersionUID = 1L;
	public String status;

	// 订单页初始界面
	public NotApply notApply;

	// 申请中完成共用的实体
	public ApplyForwaFinish applyForwaFinish;

	// 申请开始中
	public BegingApply begingApply;
	
	

}
