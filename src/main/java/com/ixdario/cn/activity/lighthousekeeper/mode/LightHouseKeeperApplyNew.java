/*
 * Collects the options for applying for a keeper service: frequencies, cycles, prices, house types
 * and extra services. It also has String-keyed maps to prices and integers.
 */
package com.ixdario.cn.activity.lighthousekeeper.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/*-
 * APP: 申请灯塔信息
 */
public class LightHouseKeeperApplyNew implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts empty rather than null, as do the two other maps and the houseTypes and individual
	 * lists. The four ArrayList fields with no initializer stay null until assigned.
	 */
	public HashMap<String, IndividualPrice> individualPrices = new HashMap<String, IndividualPrice>();

	// 1次/日--frequnecy
	public HashMap<String, Integer> frequencyShow = new HashMap<String, Integer>();

	// 1周 --cycle 
	public HashMap<String, Integer> cycleShow = new HashMap<String, Integer>();

	// 1次/日
	public ArrayList<ServiceFrequency> serviceFrequency;

	// 1周 
	public ArrayList<ServiceCycle> serviceCycle;

	// 第一次 / 续签
	public ArrayList<ServicePrice> servicePrice;

	// 个性化服务
	public ArrayList<IndividualService> individualService;

	/**
	 * mFrequency, mCycle and mHouseType all start at -1 until code assigns them.
	 */
	public int mFrequency = -1;

	public int mCycle = -1;

	// 房间类型
	public int mHouseType = -1;

	// 房间
	public ArrayList<HouseType> houseTypes = new ArrayList<HouseType>();

	// 个性化服务
	public ArrayList<IndividualService> individual = new ArrayList<IndividualService>();

	public String agreementUrl;

	/**
	 * Leaves out individualPrices, houseTypes and mHouseType.
	 */
	@Override
	public String toString() {
		return "LightHouseKeeperApplyNew [frequencyShow=" + frequencyShow + ", cycleShow=" + cycleShow
				+ ", serviceFrequency=" + serviceFrequency + ", serviceCycle=" + serviceCycle + ", servicePrice="
				+ servicePrice + ", individualService=" + individualService + ", mFrequency=" + mFrequency + ", mCycle="
				+ mCycle + ", individual=" + individual + ", agreementUrl=" + agreementUrl + "]";
	}

}
