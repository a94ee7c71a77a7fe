/*
 * One date string with its list of HouseKeeperTimeVo slots.
 */
package com.ixdario.cn.mode;

import java.util.List;

public class HouseKeeperScheduleVo {
	public String date;
	public List<HouseKeeperTimeVo> list;
}
