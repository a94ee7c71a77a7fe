/*
 * Serializable coupon with the same time, type, unit id list and state fields as CashCoupon but no
 * prices; it adds a unit id and name.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;
import java.util.List;

public class CategoryCoupon implements Serializable{
	private static final long serialVersionUID = 1L;
	public String coupons_id;
	public String coupons_name;
	public String start_time;
	public String end_time;
	public String receive_time;
	public int coupons_type;
	public List<String> unit_ids;
	public boolean expire;
	public boolean available;
	public int use_state;
	public String unitid;// 兑换的服务单元
	public String unitname;
	public int vipdiscount;
}
