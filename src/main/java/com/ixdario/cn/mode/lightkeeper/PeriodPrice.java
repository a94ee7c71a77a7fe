/*
 * Serializable activity price for one apply period, with a cycle unit, an int price, a
 * preformatted price string, a member saving and an overdraft flag.
 */
package com.ixdario.cn.mode.lightkeeper;

import java.io.Serializable;

/**
 * * @category: 每次申请的参加活动的价格
 */
public class PeriodPrice implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    public String cycleUnit;  //周期单位
    public int price;         //活动价格
    public String formatedPrice;
    public int discountPrice; // 会员每月省（活动价格减去会员价格）
    public int haveDiscount;  // 活动价可透支支付
}
