package com.ixdario.cn.mode;

import java.io.Serializable;

public class Refund implements Serializable{
	private static final long serialVersionUID = 1L;
	public String categoryname;      // 分类名称
	public String refundstatetext;   // 退款状态  “退款成功”或“退款处理中”  不为此两个值，则显示“已取消”
	/**
	 * Seconds, so multiply by 1000 for java.util.Date. For example, 1000 s becomes 1000000 ms.
	 */
	public long refundtime;  //退款完成时间 ,单位是秒
	public int alipayrefundamount;       // alipay  实际退款
	public int wechatrefundamount;       //wechat 实际退款
	public int balancerefundamount;       //balance 退款
	public int payCount;// 杯数
	public String couponsName;
	public String refundtype;
}
