/*
 * Result of opening VIP, kept as three private int fields: balance, payresult and denomination.
 * Each field is read and written only through its own plain getter and setter, with no checks or
 * conversion.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;

/**
 * 开通VIP返回结果
 * 
 */
public class PayVipResult implements Serializable{
	private static final long serialVersionUID = 1L;
	private int balance;	     // 余额信息
	private int payresult;       //支付结果
	private int denomination;    //面额
	
	
	public int getBalance() {
		return balance;
	}
	public void setBalance(int balance) {
		this.balance = balance;
	}
	public int getPayresult() {
		return payresult;
	}
	public void setPayresult(int payresult) {
		this.payresult = payresult;
	}
	public int getDenomination() {
		return denomination;
	}
	public void setDenomination(int denomination) {
		this.denomination = denomination;
	}
	
	
	
}
