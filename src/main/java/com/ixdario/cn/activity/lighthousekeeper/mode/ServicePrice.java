/*
 * Holds one price option for a cycle, house type and keeper type. The original and discounted
 * amounts are doubles in fen, and a ready-made display string sits beside them.
 */
package com.ixdario.cn.activity.lighthousekeeper.mode;

import java.io.Serializable;

/**
 * APP 指定灯塔 服务价格
 */
public class ServicePrice implements Serializable{
	private static final long serialVersionUID = 1L;


	public int id;
	/**
	 * 服务周期
	 */
	public int cycleId;
	/**
	 * 原价, 单位:分
	 */
	public double price;
	/**
	 *折扣后价格, 单位:分
	 */
	public double discountPrice;
	/**
	 * 是否有折扣, 有为1,无为0
	 */
	public int haveDiscount;
	/**
	 * 服务说明
	 */
	public String description;
	
	public String cycle;
	
	//订单展示的价格
	public String formatedPrice;
	
	//房间类型ID
	public int houseTypeId;
	
	//灯塔订单服务类型Id
	public int lightKeeperTypeId;
	

	/**
	 * Leaves out houseTypeId, so prices for different house types can print alike.
	 */
	@Override
	public String toString() {
		return "ServicePrice [id=" + id + ", cycleId=" + cycleId + ", price=" + price + ", discountPrice="
				+ discountPrice + ", haveDiscount=" + haveDiscount + ", description=" + description + ", cycle=" + cycle
				+ ", formatedPrice=" + formatedPrice + ", lightKeeperTypeId=" + lightKeeperTypeId + "]";
	}
	
}
