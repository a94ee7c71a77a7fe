package com.ixdario.cn.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单等相关的信息实体
 * 
 */
public class Order implements Serializable {
	/**
	 * Plain fields filled from server data. state is a String, so compare codes with equals("5"),
	 * not ==. iscommit and commentscore stay 0 until data sets them.
	 */
	private static final long serialVersionUID = 1L;
	public String id;								// 订单ID
	public String state;							// 订单状态  5.已取消，1.待付款，2.待接单，3.待服务，4.服务中，6.待评价，7.已完成
	public int iscommit=0;							// 是否评论了，0为没评论，1为已评论
	public int commentscore=0;						// 评论分数
	public String finish_html;						// 服务结束后的主人感谢内容
	public String address;							// 服务地址
	public String categoryid;						// 服务类别ID
	public String categoryname;						// 服务类别名称
	public String servicestime;						// 服务时间
	public String price;							// 服务价格
	public String realityprice;						// 退款时返回，实际支付的金额
	public String housetype;						// 户型
	public List<String> servicecontent;
	public int isactivity;
	public int balance;								// 余额不足时，显示  && 在字符串加“<font color = 'red'>”"</font>
	public String couponname;						// 优惠券名称，不为空时返回
	// 是否已支付
	public int ispay;								// 1：已经支付 0：还未支付 表示状态信息
	/**
	 * Counted in seconds, so 1800 means 30 minutes.
	 */
	public int cancelduration;						// 能取消时，取消原因可选  ,是秒钟
	public String remarks;							// 价格  字段说明 有活动的时候，会有活动公有价格  ,
	
	public ArrayList<String> commentcodes;
	
	/*
	 * 进入订单详情后，若此时可取消时，应在取消原因列表前加文字说明，文字通过此提示给出，无此提示则原显示
	 * “取消原因：”
	 */
	public String tips;
	
	// 交服务，接单，及一些要显示倒计时的操作使用，秒钟单位  
	public long cancelinterval;							// 	相差的时间
	public long currentTime;							// 进入时的时间 
	public long submintTime;							// 提交时间

	// 专属管家的情况
	public List<OrderKeeper> orderKeepers;           // 管家的信息
	// 订单评价
	public OrderComment ordercomment;
	/**
	 * Starts at 0, so a missing value reads as no remaining balance.
	 */
	public int balancePrice=0;//开启vip后余额支付后剩余金额
	public String giftDes;         //赠送包月服务描述
	public String isthirdpartyorder;//用于区分标准服务作为第三方其他领域的订单 2 代表是第三方其他领域
	public String shareurl;
	public String questionnaireurl;

}
