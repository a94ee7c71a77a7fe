/*
 * Serializable cycle order with a service time, an order id and a status, ordered by service time
 * from latest to earliest.
 */
package com.ixdario.cn.mode.lightkeeper;

import com.ixdario.cn.tool.Tools;

import java.io.Serializable;
import java.util.Date;

/** 
 * * @category:月订单
 * 
 */
public class MonthlyOrder implements Serializable, Comparable<MonthlyOrder> {

	private static final long serialVersionUID = 1L;
	/**
	 * 服务时间
	 */
	public String serviceTime;
	/**
	 * 订单id
	 */
	public String orderId;
	/**
	 * 订单状态 1.待支付，2.待服务，3.服务中，5.已取消， 6.待评价，7.已完成, 8.已退款中, 9.已退款 10.已关闭(支付超时或退款时关闭)
	 */
	public String status;

	// 按服务时间倒序排列
	@Override
	public int compareTo(MonthlyOrder another) {
		// Both times are parsed by Tools.getCurrentDateTimeWith. If this time is earlier than the
		// other, the method returns 1, so a sort puts a service on the 10th before one on the 5th.
		Date time =Tools.getCurrentDateTimeWith(serviceTime);
		Date newTime = Tools.getCurrentDateTimeWith(another.serviceTime);
		if (time.getTime() < newTime.getTime()) {
			return 1;
		} else if (time.getTime() == newTime.getTime()) {
			return 0;
		} else {
			return -1;
		}
	}
}
