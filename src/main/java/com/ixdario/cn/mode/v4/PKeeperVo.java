/*
 * Serializable level entry tying a city id and item id to a level id and level name, all strings.
 */
package com.ixdario.cn.mode.v4;

import java.io.Serializable;

/**
 * 管家等级定义类
 */
public class PKeeperVo implements Serializable {


	public String city_id;
	public String id;
	public String item_id;
	public String level_id;
	public String level_name;
	public String status;

}
