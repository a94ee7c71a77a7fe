/*
 * Serializable bundle of a user's coupons, split into cash and category lists, each with a current
 * and an expired list, plus the user id.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 下单时候的现金券和品类券绑定实体
 * 消费卡的类实体类
 * 
 */
public class UserCouponsVo  implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<CashCoupon> cashCoupons;   // 现金券的集合
	
	public List<CategoryCoupon> categoryCoupons;  // 品类券的集合

	public List<CashCoupon> expireCashCoupons;   // 过期现金券的集合
	
	public List<CategoryCoupon> expireCategoryCoupons;  // 过期品类券的集合
	public String userid;  //用户id

}
