/*
 * Serializable service period bounded by startDay and endDay, both kept as strings.
 */
package com.ixdario.cn.mode.lightkeeper;

import java.io.Serializable;

/** 
 * * @category: 服务范围时间
 * 
 */
public class ServiceScope  implements Serializable{

	private static final long serialVersionUID = 1L;
	public String endDay;
	public String startDay;
}
