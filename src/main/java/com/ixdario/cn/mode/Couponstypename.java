package com.ixdario.cn.mode;

import java.io.Serializable;

/**
 * 充值赠送的优惠券：名称和张数
 */
public class Couponstypename implements Serializable {
	private static final long serialVersionUID = 1L;
	private int count;
	private String name;

	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
