package com.ixdario.cn.activity.lighthousekeeper.mode;

import java.io.Serializable;

public class DataVo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;//房间数, 项目id
	public String houseTypeId;//服务项目价格id
	public String serviceId;
	
	public String name;//房间数名称
	public String picture;//图片
	public String description;//更多服务内容描述
	public String freeService;//免费服务
	public int price;//包月服务价格
	/**
	 * This is kept as text rather than a boolean, so callers compare its string value.
	 */
	public String defaul; //默认是否选中
	
	public String cycleId;
}
