/*
 * Serializable category with id, name and an integer display type.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;

public class CategoryInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String categoryid;
	public String name;
	public int displaytype;
}
