package com.ixdario.cn.mode;

/**
 * 保洁套餐的服务周期
 */
public class CycleVo {
	public String id;
	public String name;
}
