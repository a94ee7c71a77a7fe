/*
 * Serializable record of one cycle option: its city, ids, names, descriptions, picture, selected,
 * status and type are all kept as strings, next to an istaste flag and a message.
 */
package com.ixdario.cn.mode.v4;

import java.io.Serializable;

/**
 * 服务周期计费类
 */
public class PCycleVo implements Serializable {


	public String city_id;
	public String cycle;
	public String desc;
	public String defaul;
	public String display_name;
	public String description;
	public String free_service;
	public String id;
	public String name;
	public String no;
	public String picture;
	public String selected;
	public String status;
	public String type;
    /**
     * 用来标识是否是新选择的数据
     */
    public boolean istaste;
    public String message;
}
