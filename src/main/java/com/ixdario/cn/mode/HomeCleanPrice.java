/*
 * Serializable pair of prices, undiscounted and actual, kept as strings, with a description that
 * toString also prints.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;

public class HomeCleanPrice implements Serializable{
	private static final long serialVersionUID = 1L;
	public String noDiscountPrice;
	public String realityPrice;
	public String serviceDescription;// 服务说明
	
	@Override
	public String toString() {
		return "HomeCleanPrice [noDiscountPrice=" + noDiscountPrice
				+ ", realityPrice=" + realityPrice + ", serviceDescription="
				+ serviceDescription + "]";
	}
}
