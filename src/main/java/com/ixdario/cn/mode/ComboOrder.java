/*
 * Serializable record for one combination service; all fields are strings except the
 * SurplusOfClient list.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;
import java.util.List;

public class ComboOrder implements Serializable{
	private static final long serialVersionUID = 1L;
	public String unitComboName; // 组合包含的主单元名称
	public String status; //组合状态
	public String baseUnitId;//基本服务单元id
	public String id; // 组合服务id
	public List<SurplusOfClient> surplusOfClientList; //时长List 
}
