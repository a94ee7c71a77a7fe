package com.ixdario.cn.mode.lightkeeper;

import java.io.Serializable;
import java.util.List;

/**
 * 申请中完成共用的实体
 */
public class ApplyForwaFinish implements Serializable{

	/**
	 * Entity shared by the applying and finished states. applyType is a String, so compare codes
	 * like "3" with equals. payStatus uses ints 0, 1 and 2. isComment uses 0 and 1. monthlyOrders
	 * sorts newest first through MonthlyOrder.compareTo.
	 */
	private static final long serialVersionUID = 1L;
    /**
     * 订单页申请信息
     */
    public HkOrder order;
    /**
     * 服务开始时间
     */
    public String serviceTime;
    /**
     * 签约周期
     */
    public String renew;
	/**
	 * 其他留言
	 */
	public String comment;
	/**
	 * 是否需要跳转到其他留言留言输入页面
	 */
	public boolean isLeaveMeaage;
    /**
     * 服务内容集合
     */
    public List<ServiceContent> serviceContents;
    /**
     * 订单id
     */
    public String orderId;
    /**
     * 支付状态 0.未支付 1.已支付 2.已退款
     */
    public int payStatus;
    /**
     * 指定的光管家类型名称
     */
    public String lightKeeperTypeName;
    /**
     * 指定的光管家类型id
     */
    public String lightKeeperTypeId;
    /**
     * 申请id
     */
    public String applyId;
    /**
     * 服务范围
     */
    public ServiceScope serviceScope;
    /**
     * 申请类型 0.普通订单，1.第一封单，2.第一封单完成状态，3.免单，4.扣单，5.第一封单时间轮询，6.免单时间轮询
     */
    public String applyType;
	/**
	 * 在订单详情页顶部显示
	 */
	public String keeperText;
	/**
	 * 不能申请时弹出, 在礼管家页一直置灰不能申请， 订单内容弹框
	 */
	public String alertText;
	/**
	 * 在管家页显示, 显示在服务内容右边
	 */
	public String orderText;
	/**
	 *false-弹框，不能申请管家时调起弹框
	 */
	public String invalidDateRemindMsg;
	/**
	 * 是否所有订单都完成了
	 */
	public boolean isAllOrdersFinished;
	/**
	 * 是否评价，0表示未评价，1表示已评价。
	 */
	public int isComment;
	/**
	 * 评价分数
	 */
	public int commentScore;

	/**
	 * 周期订单列表
	 */
	public List<MonthlyOrder> monthlyOrders;
}
