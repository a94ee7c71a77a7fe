/*
 * Holds the payment data from a server order reply: the allowed pay types, the reduction for each,
 * the balance and default pay mode, plus the prices and timing of the order. Subclasses add the
 * fields for each order kind.
 */
package com.ixdario.cn.activity.play.mode;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 一次订单服务返回的数据中可用支付类型，及每种支付需要减的钱
 */
public class BasePay implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<String> availablePayType;
	public HashMap<Integer, Integer> payreduction;
	public int balance;
	public int defaultpaymode;

	public int ispay;
	public int price;
	/** 不打折的价格 */
	public int nodiscountsprice;
	/** 实际价格 */
	public int realityprice;
	/** 加时价格 */
	public int overtimeprice;
	/** 超时取消订单时间限制 */
	public int cancelduration;
	/** 当前时间 */
	public long currenTime;
	/** 提交的时间 */
	public long submintTime;
	/** 显示调整价钱的内容 */
	public String payContent;

}
