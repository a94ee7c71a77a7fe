/*
 * Serializable city with code, name, status, description, an openlightkeeper integer and a numeric
 * id.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;

public class City implements Serializable{
	private static final long serialVersionUID = 1L;
	public String citycode;
	public String cityname;
	public int status;
	public String desc;
	public int openlightkeeper;
	public int id;
}
