package com.ixdario.cn.mode;

import java.io.Serializable;

/*
"succ":true,
"entity":[{
        "comboOrderId":"包月服务订单id",
        "unitId":"单位id",
        “beginTime”:”20170330”,
        “endTime”:”20170428”,
        ”surplusNum”: 26，
        
    }
],

字段说明：

comboOrderId：包月服务订单id
unitId: 单位id
beginTime：起始时间   Date格式    
endTime：结束时间    Date格式
surplusNum：剩余次数
 */
public class SurplusOfClient implements Serializable{
	/**
	 * beginTime and endTime stay Strings in eight-digit year-month-day form. surplusNum is an int
	 * count.
	 */
	private static final long serialVersionUID = 1L;
	public String comboOrderId;
	public String unitId;
	public String beginTime;
	public String endTime;
	public int surplusNum;

}
