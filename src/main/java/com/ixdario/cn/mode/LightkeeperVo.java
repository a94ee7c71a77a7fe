package com.ixdario.cn.mode;

/**
 * Not Serializable, unlike most types in this package.
 */
public class LightkeeperVo {
	public String title;// 服务名称
	public String text;// 服务说明
	public String icon;
	public String discounticon;// 时长优惠全称
	public String cornericon;// 时长优惠缩写
}
