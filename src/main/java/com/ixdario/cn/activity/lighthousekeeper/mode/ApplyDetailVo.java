/*
 * Holds one order's details as plain public fields that serialize together. The amount paid is
 * kept as whole fen in an int. Whether the order is paid is an int flag, not a boolean.
 */
package com.ixdario.cn.activity.lighthousekeeper.mode;

import java.io.Serializable;
import java.util.List;

public class ApplyDetailVo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String servicetime;
	public String unit;   //标准单位,x次/天  x次/周 x次/月
	public int    originalPrice; //原价
	public String formatedCycle; //小时工服务周期
	
	public long    currentime;//订单创建时间
	public String  address;
	public List<String> individualservice;
	public String coupons_name;
	public int price;        //实际支付金额 单位:分
	
	
	public int isPay;  //1:已支付  0:未支付
	
	public String lightkeepertypename; //灯塔管家名称
	
	public String applyid;      //订单id
	
	public String formatedFrequency; //小时工频次
	
	public double  balance;
}
