/*
 * Serializable step of a service record, with a process name, a status and an execution time, all
 * kept as strings.
 */
package com.ixdario.cn.mode.lightkeeper;

import java.io.Serializable;

/**
 * 服务记录的实体
 */
public class ServiceRecord implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 服务流程
	 */
	public String name;
	/**
	 * 服务状态
	 */
	public String status;
	/**
	 * 执行时间
	 */
	public String operateTime;

}
