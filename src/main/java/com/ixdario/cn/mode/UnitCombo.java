package com.ixdario.cn.mode;

/**
 * Not Serializable. price and unitNum are ints, while the ids are Strings.
 */
public class UnitCombo {
	public String comboId;// 套餐Id
	public int price;// 套餐价格
	public String unitId;// 单位Id
	public String unitName;// 单位名
	public int unitNum;
}
