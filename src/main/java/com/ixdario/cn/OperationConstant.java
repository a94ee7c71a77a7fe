/*
 * Defines public string constants that serve as operation keys. They are compile-time constants,
 * so Java copies their values into every class that reads them, and a changed value only takes
 * effect in classes that are recompiled.
 */
package com.ixdario.cn;

public class OperationConstant {
	public final static String OperationLogin = "OperationLogin";
	/**
	 * The value differs from the field name, so code that matches on the string must use the
	 * value, not the name.
	 */
	public final static String OperationCommentSubmit="Ordercomment";//评论提交
	public final static String OperationSMSCode = "OperationSMSCode";
	public final static String OperatAddressList="OperatAddressList";
	public final static String OperatEditeAddress="OperatEditeAddress";
	public final static String OperatDelAddress="OperatDelAddress";
	public final static String OperatBannner="OperatBannner";
	public final static String OperatStatrInitialize="OperatStatrInitialize";
	public final static String OperatAddress="OperatAddress";
	public final static  String OperatUpdate="OperatUpdate";
	public final static String OperatPayClientNotify="OperatPayClientNotify";
	public final static String OperatUserName="OperatUserName";
	public final static String OperatOffline="OperatOffline";//登出
	public final static String OperatUserMessage="OperatUserMessage";
	public final static String Operatrechargealipay="Operatrechargealipay";
	public static final String OperationWXPay = "OperationWXPay";
	public static final String OperationBalancePay ="OperationBalancePay";
	public final static String OperatUserInfo="OperatUserInfo";
	public final static String Operatfeedback="Operatfeedback";
	/**
	 * The value lacks the Operation prefix carried by the field name.
	 */
	public final static String OperationServiceDescription="ServiceDescription";
	
	public final static String OperationOrderAutoRefesh="OperationOrderAutoRefesh";
	public final static String OperationOrderPushRefesh="OperationOrderPushRefesh";
	/**
	 * The value drops the Operation prefix of the field name.
	 */
	public final static String OperationOrderRefreshButton="OrderRefreshButton";//订单页面的刷新按钮
	/**
	 * This is the only value here written wholly in lower case, so a match on it must use that
	 * exact case.
	 */
	public final static String OperationOrderCart="ordercart";//判断是否是购物车订单
	public final static String OperationOrderSubmit="OrderSubmit";
	public final static String OperationOrderCheck="OperationOrderCheck";
	public final static String OperationOrderPayView="OperationOrderPayView";
	/**
	 * The field name carries an Order suffix that the value does not.
	 */
	public final static String OperationPayButtonOrder="OperationPayButton";
	public static final String OperatOrderMessage = "OperatOrderMessage";
	public static final String OperationAlipayPay = "OperationAlipayPay";
	public final static String OperationOrderCancle="OperationOrderCancle";//取消订单
}
