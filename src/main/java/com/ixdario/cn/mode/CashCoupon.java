/*
 * Serializable coupon with id, name, two price strings, start, end and receive times as strings, a
 * type code, a list of unit ids, and expiry, availability and use-state fields.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;
import java.util.List;

public class CashCoupon implements Serializable{
	private static final long serialVersionUID = 1L;
	public String coupons_id;
	public String coupons_name;
	public String coupons_price;
	public String couponsprice;
	public String start_time;
	public String end_time;
	public String receive_time;
	public int coupons_type;
	public List<String> unit_ids;
	public boolean expire;
	public boolean available;
	public int use_state;
	public int vipdiscount;// 0 会员可再打折
}
