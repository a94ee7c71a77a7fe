/*
 * Holds a result code and a list of Pois that starts empty; toString prints both.
 */
package com.ixdario.cn.mode;

import java.util.ArrayList;

public class SearchResult {
	public int result;
	public ArrayList<Pois> pois=new ArrayList<Pois>();
	@Override
	public String toString() {
		return "SearchResult [result=" + result + ", pois=" + pois + "]";
	}
}
