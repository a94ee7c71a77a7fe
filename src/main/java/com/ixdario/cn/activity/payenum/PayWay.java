/*
 * Enumerates the payment methods as a Chinese label plus an integer code; PlayActivity sends that
 * code as a string in modeOfPayment and matches it against the offered pay types.
 */
package com.ixdario.cn.activity.payenum;

/**
 *支付方式
 */
public enum PayWay {
	ALIPAY_ONLINE("支付宝支付",1),
	WECHAT_ONLINE("微信支付",2),
	BALANCE("余额支付",3),
	ALIPAY_AND_BALANCE("余额+支付宝支付",4),
	WECHAT_AND_BALANCE("余额+微信支付",5),
	AFTERSERVICEPAY("服务后支付",13);

	private String name;
	private int code;

	PayWay(String name, int index) {
		this.name = name;
		this.code = index;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int index) {
		this.code = index;
	}
}
