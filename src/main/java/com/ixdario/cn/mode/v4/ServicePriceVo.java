/*
 * Serializable price data: payment name and counts as strings, single and service prices as
 * integers, each paired with an original value.
 */
package com.ixdario.cn.mode.v4;

import java.io.Serializable;

public class ServicePriceVo implements Serializable {

	public String payname;
	public String servicecount;
	public String givecount;

	public int singprice_original;
	public int singprice;
	public int serviceprice_original;
	public int serviceprice;
}
