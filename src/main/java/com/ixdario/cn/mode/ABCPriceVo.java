/*
 * Four integer amounts for one price: unit, original, actual and saved.
 */
package com.ixdario.cn.mode;

public class ABCPriceVo {
	public int unitPrice;
	public int originalPrice;
	public int realityPrice;
	public int savedPrice;
}
