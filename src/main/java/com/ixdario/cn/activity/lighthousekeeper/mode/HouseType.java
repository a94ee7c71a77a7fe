/*
 * Describes a house type with its keeper count and steam-cleaning flags.
 */
package com.ixdario.cn.activity.lighthousekeeper.mode;

import java.io.Serializable;

/**
 * 房间类型
 */
public class HouseType implements Serializable{

	private static final long serialVersionUID = 1L;
	public int id;
	public String name;
	public int status;
	public String keeperNum;
	// 是否强制选择蒸汽
	public boolean forceSelectSteamer;
	// 是否选择蒸汽
	public boolean selectSteamer;
	// 当前蒸汽时的houseTypeId
	public int steamerUnitId;

	/**
	 * Leaves out the three steamer fields, so the output does not show whether steam is forced or
	 * selected.
	 */
	@Override
	public String toString() {
		return "HouseType [id=" + id + ", name=" + name + ", status=" + status + ", keeperNum=" + keeperNum + "]";
	}
	
}
