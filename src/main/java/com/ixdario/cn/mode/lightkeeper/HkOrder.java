/*
 * Serializable order page data: order id, service time, ServiceContent list, message, comment,
 * status, commit flag, score and an OrderComment.
 */
package com.ixdario.cn.mode.lightkeeper;

import com.ixdario.cn.mode.OrderComment;

import java.io.Serializable;
import java.util.List;

/** 
 * * @category: 订单页面 
 * 
 */
public class HkOrder implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * 订单Id
	 */
	public String orderId;
	/**
	 * 服务时间
	 */
	public String serviceTime;
	/**
	 * 服务内容
	 */
	public List<ServiceContent> serviceContents;
	/**
	 * 信息
	 */
	public String message;
	/**
	 * 其他留言
	 */
	public String comment;
	/**
	 * 状态
	 */
	public String status;
	/**
	 * 是否已评价
	 */
	public int iscommit;
	/**
	 * 评分
	 */
	public int score;
	/**
	 * The comment template model from the parent package, reused here.
	 */
	public OrderComment orderComment;
	/**
	 * Prints every instance field; the list and orderComment print through their own toString, so
	 * their contents appear inline.
	 */
	@Override
	public String toString() {
		return "HkOrder [orderId=" + orderId + ", serviceTime=" + serviceTime
				+ ", serviceContents=" + serviceContents + ", message="
				+ message + ", comment=" + comment + ", status=" + status
				+ ", iscommit=" + iscommit + ", score=" + score
				+ ", orderComment=" + orderComment + "]";
	}
	
	
	
}
