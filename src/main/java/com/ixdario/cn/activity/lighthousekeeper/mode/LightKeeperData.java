/*
 * Holds the state of the keeper order screen: loaded choices such as house types, frequencies,
 * cycles and extra services, plus the user's picks, coupons, address, keepers and prices. List
 * fields start empty and the id and price strings start as empty text. The coupons, address and
 * previousOrder stay null until set.
 */
package com.ixdario.cn.activity.lighthousekeeper.mode;

import com.ixdario.cn.mode.AddressMode;
import com.ixdario.cn.mode.CashCoupon;
import com.ixdario.cn.mode.CategoryCoupon;
import com.ixdario.cn.mode.KeeperUsable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LightKeeperData implements Serializable {
	private static final long serialVersionUID = 1L;
	// 服务介绍
	public ArrayList<SingleServiceIntroduce> introductions = new ArrayList<SingleServiceIntroduce>();
	// 平台公告
	public String announcement;
	// 房间类型
	public ArrayList<HouseType> houseTypes = new ArrayList<HouseType>();
	/**
	 * Starts at -1, a value no ArrayList index can take.
	 */
	public int houseTypePosi = -1;
	// 灯塔管家周期
	public ArrayList<ServiceFrequencys> frequencies = new ArrayList<ServiceFrequencys>();
	/**
	 * Starts at -1 like houseTypePosi; frequencieId starts as null rather than empty text, unlike
	 * houseTypeId.
	 */
	public int frequenciesPos = -1;
	public String frequencieId = null;
	// 个性化服务
	public ArrayList<IndividualServices> individuals = new ArrayList<IndividualServices>();
	// 上门服务周期
	public ArrayList<ServiceCycle> serviceCycles = new ArrayList<ServiceCycle>();
	
	// 已选择个性化服务
	public ArrayList<String> selectSerivce = new ArrayList<String>();

	public String houseTypeId = "";
	
	// 蒸汽时的房间类型id
	public String steamerHouseTypeId = "";

	public String cycle = "";
	// 抵用券
	public CashCoupon cashCoupon;
	// 优惠券
	public CategoryCoupon categoryCoupon;
	// 地址
	public AddressMode addressMode;
	// 管家
	public ArrayList<KeeperUsable> keepers = new ArrayList<KeeperUsable>();
	// 价格
	public String price = "";
	// 折扣价格
	public String discPrice = "";
	// 上次申请详情 用于回显地址
	public PreviouOsOrder previousOrder;
	//个人化服务周期 1周，2周 , 每个周期包含次数
	public List<CycleVo> cycleList =  new ArrayList<CycleVo>();
	
	/**
	 * ServiceName, cycyName and houseName, like selectSerivce, previousOrder and cycleList, are
	 * not printed by toString.
	 */
	public String ServiceName;
	public String cycyName;
	public String houseName;

	

	@Override
	public String toString() {
		return "LightKeeperData [introductions=" + introductions + ", announcement=" + announcement + ", houseTypes=" + houseTypes
				+ ", houseTypePosi=" + houseTypePosi + ", frequencies=" + frequencies + ", frequencieId="
				+ frequencieId + ", individuals=" + individuals + ", serviceCycles=" + serviceCycles
				+ ", houseTypeId=" + houseTypeId + ", steamerHouseTypeId=" + steamerHouseTypeId + ", cycle=" + cycle
				+ ", cashCoupon=" + cashCoupon + ", categoryCoupon=" + categoryCoupon + ", addressMode=" + addressMode
				+ ", keepers=" + keepers + ", price=" + price + ", discPrice=" + discPrice + "]";
	}

}
