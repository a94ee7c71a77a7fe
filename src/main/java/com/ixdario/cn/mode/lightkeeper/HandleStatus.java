/*
 * Serializable entry in an apply's handling record, holding the resulting status, an id, an
 * operate time string and a description.
 */
package com.ixdario.cn.mode.lightkeeper;

import java.io.Serializable;

/**
 * 处理记录的实体
 */
public class HandleStatus implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * 处理后的状态
	 */
	public String status;
	/**
	 * 处理ID
	 */
	public String id;
	/**
	 * 操作时间
	 */
	public String operateTime;
	/**
	 * 处理的信息描述
	 */
	public String description;
}
