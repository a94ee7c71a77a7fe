/*
 * Serializable record of a title, a description and an icon string.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;

public class CCCH implements Serializable{
	private static final long serialVersionUID = 1L;
	public String title;
	public String desc;
	public String icon;
}
