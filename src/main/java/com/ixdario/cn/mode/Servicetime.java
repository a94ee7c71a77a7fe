/*
 * Serializable list of Hour entries, with an int location and an allfull flag that starts at 0.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;
import java.util.List;

/**
 * 所用时间的集合
 */
public class Servicetime implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<Hour> hours;
	public int location;
	public int allfull=0;
}
