/*
 * Serializable record of the keeper who took an order: numeric id, display name and head picture
 * reference.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;

/**
 * 专属管家
 * 
 * 
 */
public class OrderKeeper implements Serializable{
	private static final long serialVersionUID = 1L;
	public long keeper_id;         //  接单管家id
	public String name;            //  接单管家姓名
	public String headpic;         //  接单管家头像
	
}
