/*
 * Serializable list of HomeCleanUnit entries with an integer display type; toString includes each
 * unit.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeCleanList implements Serializable{
	private static final long serialVersionUID = 1L;
	public ArrayList<HomeCleanUnit> units;
	public int displayType;
	@Override
	public String toString() {
		return "HomeCleanList [units=" + units + ", displayType=" + displayType
				+ "]";
	}
	
}
