/*
 * Serializable wrapper that holds a single group_name string.
 */
package com.ixdario.cn.mode.v4;

import java.io.Serializable;

public class Taskselected implements Serializable {


	private static final long serialVersionUID = 1L;

	public String group_name;
	

}
