/*
 * Plain holder of three strings: a date, its week and a date_content text.
 */
package com.ixdario.cn.mode.v4;

public class DataVo {

	public String date;
	public String week;

	public String date_content;
}
