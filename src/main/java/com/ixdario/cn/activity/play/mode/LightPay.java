/*
 * Payment data for a keeper application. It adds to BasePay the apply id and type, the coupon
 * name, the chosen individual services, and display text for period, service time, state, unit,
 * cycle and frequency.
 */
package com.ixdario.cn.activity.play.mode;

import com.ixdario.cn.activity.lighthousekeeper.mode.IndividualService;

import java.util.ArrayList;

public class LightPay extends BasePay {
	private static final long serialVersionUID = 1L;
	
	public String applyId;
	public String coupons_name;
	public ArrayList<IndividualService> individualService;
	public String lightKeeperApplyTypeId;
	public String lightKeeperApplyTypeName;
	public String periodName;
	public String serviceTime;
	public String state;
	public String unitName;
	public String formatedCycle;
	public String formatedFrequency;
	
}
