/*
 * Payment data for a regular order, adding coupon name, house type, order id, category name and
 * service time.
 */
package com.ixdario.cn.activity.play.mode;

public class Play extends BasePay {

	private static final long serialVersionUID = 1L;

	/**
	 * Hides BasePay.overtimeprice, so a BasePay reference reads the parent's field.
	 */
	public int overtimeprice;
	/* 优惠券名 */
	public String couponname;
	public String housetype;
	public String orderid;
	public String categoryname;

	public long servicestime;
	public String adjustpricetext;

}
