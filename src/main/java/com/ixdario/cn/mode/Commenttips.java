/*
 * Serializable tip group with id, level string, integer limit and a list of code strings.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class Commenttips implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public String id;
	public String level;
	public int limit;
	/**
	 * Starts empty, so a new instance can be appended to without a null check.
	 */
	public ArrayList<String> codes=new ArrayList<String>();

	@Override
	public String toString() {
		return "Commenttips [id=" + id + ", level=" + level + ", limit="
				+ limit + ", codes=" + codes + "]";
	}
	
	
}
