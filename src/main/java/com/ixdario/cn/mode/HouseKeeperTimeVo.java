/*
 * A time string with its availability, also kept as a string.
 */
package com.ixdario.cn.mode;

public class HouseKeeperTimeVo{
	public String time;
	public String available;
}
