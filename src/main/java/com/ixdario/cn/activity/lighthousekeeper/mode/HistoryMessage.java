/*
 * Holds one message tied to an order number, with its time kept both as text and as a long.
 */
package com.ixdario.cn.activity.lighthousekeeper.mode;

import java.io.Serializable;

public class HistoryMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public long orderid; //服务单号
	/**
	 * 用户id
	 */
	public double userId; 
	public String addTime;
	public long   createtime;
	public String content;
}
