/*
 * Serializable unit with counts, area settings and display labels; unit and unitName default to
 * fixed Chinese labels, and minArea defaults to 0.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;

public class HomeCleanUnit implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public int id;
	public String name;
	public String icon;
	public int count;
	public int keepernum;
	public int steamerId;
	public int minArea=0; // 最小面积
	public double number;//单位数目
	public String unit="平米";
    public String unitName="面积";
	public String pricealias; //价格别名
    public int decimal; // 小数位
    public String purename; // 纯服务单元名称
    
    public HomeCleanUnit() {
	}
    
    /**
     * Copies only id, name, icon, count, keepernum, steamerId and purename. minArea, unit and
     * unitName take their defaults, and number, pricealias and decimal stay zero or null.
     */
    public HomeCleanUnit(HomeCleanUnit hm) {
    	this.id=hm.id;
    	this.name=hm.name;
    	this.icon=hm.icon;
    	this.count=hm.count;
    	this.keepernum=hm.keepernum;
    	this.steamerId=hm.steamerId;
    	this.purename=hm.purename;
	}
	@Override
	public String toString() {
		return "HomeCleanUnit [id=" + id + ", name=" + name + ", icon=" + icon
				+ ", count=" + count + ", keepernum=" + keepernum
				+ ", steamerId=" + steamerId + ", minArea=" + minArea
				+ ", unit=" + unit + ", unitName=" + unitName + ", purename="
				+ purename + "]";
	}
    
}
