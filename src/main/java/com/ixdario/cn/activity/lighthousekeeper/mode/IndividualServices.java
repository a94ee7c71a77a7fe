/*
 * Holds one selectable extra service for the apply screen, with default texts so an entry that is
 * never filled in still shows a name, price text and description.
 */
package com.ixdario.cn.activity.lighthousekeeper.mode;

import java.io.Serializable;

/**
 * 灯塔管家申请服务选项
 */
public class IndividualServices implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * checked and isSelect are separate flags; toString reports only isSelect.
	 */
	public boolean checked;
	// 图标
	public String icon = "http://img0.imgtn.bdimg.com/it/u=3793223889,1829505361&fm=21&gp=0.jpg";
	// 单品名称
	public String name = "未知个性化服务";
	// 金额
	public String price = "未知";
	// 格式化金额
	public String formatedPrice = "未知";
	// 服务周期
	public String serviceFrequency = "未知";
	// 服务简介
	public String description = "描述描述描述描述描述描述描述描述描述描述描述描述描述描述描述描述描述描述";
	// id
	public String id;
	// 是否选择
	public boolean isSelect = false;
	// 是否可修改数量
	public boolean canChangeNum = true;
	// 数量
	public int num = 0;
	// 常住
	public String[] numDescribe;
	// 是否为周期灯塔管家服务
	public boolean periodLightKeeperService;
	//排序值
	public int itemorder;
	//有该值说明有折扣价（在原价基础上的折扣：比如：21/254）
	public String lable;

	/**
	 * Prints numDescribe through the array's default toString, which gives its type and identity
	 * hash rather than its items. It also leaves out checked, the period flag, itemorder and
	 * lable.
	 */
	@Override
	public String toString() {
		return "IndividualServices [icon=" + icon + ", name=" + name + ", price=" + price + ", formatedPrice="
				+ formatedPrice + ", serviceFrequency=" + serviceFrequency + ", description=" + description + ", id="
				+ id + ", isSelect=" + isSelect + ", canChangeNum=" + canChangeNum + ", num=" + num + ", numDescribe="
				+ numDescribe + "]";
	}
	
}
