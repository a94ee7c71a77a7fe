/*
 * Serializable point of interest with an address, a name and two coordinates, all held as strings;
 * toString prints all four.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;

public class Pois implements Serializable {
	private static final long serialVersionUID = 1L;
	public String addr;
	public String name;
	public String pointx;
	public String pointy;
	@Override
	public String toString() {
		return "Pois [addr=" + addr + ", name=" + name + ", pointx=" + pointx
				+ ", pointy=" + pointy + "]";
	}
	
}
