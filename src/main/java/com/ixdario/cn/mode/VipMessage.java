package com.ixdario.cn.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 会员充值档位
 */
public class VipMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private int denomination;    // 充值金额
	private int presentamount;   // 赠送金额
	// 赠送的优惠券
	public List<Couponstypename> couponstypenames = new ArrayList<Couponstypename>();

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getDenomination() {
		return denomination;
	}
	public void setDenomination(int denomination) {
		this.denomination = denomination;
	}
	public int getPresentamount() {
		return presentamount;
	}
	public void setPresentamount(int presentamount) {
		this.presentamount = presentamount;
	}
}
