package com.ixdario.cn.mode;

import java.io.Serializable;
import java.util.List;

/**
 * 个人中心的用户信息
 */
public class UserMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	public long id;
	public String phone;
	public int couponsize;       // 优惠券数量
	public boolean isnewuser;    // 是否新用户
	public int discount;
	public String head_path;     // 头像
	public String vip_icon;
	public String sale_icon;     // 折扣标签图标
	public List<String> taskselecteds;   // 用户性格标签

	private double balance;      // 余额
	private int viplevel;        // 会员等级
	private String realname;
	private String name;         // 会员名称
	private String color;

	public double getBalance() {
		return balance;
	}
	public void setBalance(double balance) {
		this.balance = balance;
	}
	public int getViplevel() {
		return viplevel;
	}
	public void setViplevel(int viplevel) {
		this.viplevel = viplevel;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
}
