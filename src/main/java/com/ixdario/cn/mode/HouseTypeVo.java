package com.ixdario.cn.mode;

/**
 * 保洁套餐的户型
 */
public class HouseTypeVo {
	public String id;
	public String name;
}
