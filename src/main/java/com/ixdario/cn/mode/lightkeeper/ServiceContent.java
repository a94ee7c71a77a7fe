/*
 * Serializable service item with an icon address and a name; toString prints both, and the list
 * output in HkOrder's toString uses it.
 */
package com.ixdario.cn.mode.lightkeeper;

import java.io.Serializable;

/** 
 * * @category: 服务内容 
 * 
 */
public class ServiceContent implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * 内容图标资源地址
	 */
	public String iconUrl;
	/**
	 * 名字
	 */
	public String name;
	@Override
	public String toString() {
		return "ServiceContent [iconUrl=" + iconUrl + ", name=" + name + "]";
	}
	
	
	
}
