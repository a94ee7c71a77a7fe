/*
 * Serializable content of an apply: its id, address, service time, unit, a list of
 * IndividualService items, notes, the chosen service type with its page link, and three
 * preformatted price and frequency strings. The coupon field userCouponsVo is a String that starts
 * as null, not the UserCouponsVo type.
 */
package com.ixdario.cn.mode.lightkeeper;

import com.ixdario.cn.activity.lighthousekeeper.mode.IndividualService;

import java.io.Serializable;
import java.util.List;

/**
 * 申请的内容
 */
public class Content implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * 申请单id
	 */
	public String applyId;
	/**
	 * 服务地址
	 */
	public String address;
	/**
	 * 服务时间
	 */
	public String serviceTime;
	/**
	 * 单位
	 */
	public String unit;

	/**
	 * 申请项目
	 */
	public List<IndividualService> list;

	/**
	 * 备注
	 */
	public String remark;
	/**
	 * 专业贴士
	 */
	public String warmPrompt;
	/**
	 * 服务内容的使用用户券信息
	 */
	public String userCouponsVo = null;
	/**
	 * 服务类型id
	 */
	public String lightKeeperTypeId;
	/**
	 * 服务类型名字
	 */
	public String lightKeeperTypeName;
	/**
	 * 服务类型跳转页面的H5链接
	 */
	public String lightKeeperTypeDesUrl;
	/**
	 * 格式化的周期价格
	 */
	public String formatedCyclePrice;
	/**
	 * 格式化的价格
	 */
	public String formatedPrice;
	/**
	 * 格式化的服务频次
	 */
	public String formatedFrequency;
}
