/*
 * Serializable bundle that links leave text, a ServiceContent list, an order id and a service
 * time.
 */
package com.ixdario.cn.mode.lightkeeper;

import java.io.Serializable;
import java.util.List;

/** 
 * * @category: 评价信息，服务时间，服务内容，留言的实体 
 * 
 */
public class LeaveMessage implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * 留言信息
	 */
	public String leaveMessage;
	/**
	 * 服务内容
	 */
	public List<ServiceContent> lisContents;
	/**
	 * 订单Id
	 */
	public String orderId;
	/**
	 * 服务时间
	 */
	public String serviceTime;
		
	/**
	 * This is the only constructor, so every instance needs all four values. The list is stored by
	 * reference, so later changes to it show through lisContents.
	 */
	public LeaveMessage(String leaveMessage, List<ServiceContent> lisContents,
			String orderId, String serviceTime) {
		super();
		this.leaveMessage = leaveMessage;
		this.lisContents = lisContents;
		this.orderId = orderId;
		this.serviceTime = serviceTime;
	}
	
	
	
}
