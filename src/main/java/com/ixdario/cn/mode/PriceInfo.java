/*
 * Serializable price item; count and select record the user's choice, and the other fields
 * describe the item.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;

/**
 * 价格请求项目
 * 
 * 
 */
public class PriceInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;          // --价格项目的id
	public String categoryid;  // --不同的服务类别
	public String name;        //  价格项目的名字
	public String content="";     // -----点数自己决定
	public String dutyhour;
	public String icon;
	public int vipdiscount;
	public String price;
	public String keepernum;
	public String unit;
	public String remark;
	// 用户选中的数量， 最后会根据他的统计出消费金额
	public int count=0;
	public boolean select=false;    // 是否被选中
	@Override
	public boolean equals(Object o) {
		PriceInfo oInfo =(PriceInfo) o;
		return oInfo.count==this.count && this.name.equals(oInfo.name);
	}        
	
}
