package com.ixdario.cn.mode;

import java.util.List;

/**
 * 保洁套餐的默认类型、频次和提示
 */
public class DefaultVo {
	private int frequency;
	private int typeid;
	private List<String> tip;

	public int getFrequency() {
		return frequency;
	}
	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}
	public int getTypeid() {
		return typeid;
	}
	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}
	public List<String> getTip() {
		return tip;
	}
	public void setTip(List<String> tip) {
		this.tip = tip;
	}
}
