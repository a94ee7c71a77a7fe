/*
 * Holds a title together with begin, end and server times stored as long values.
 */
package com.ixdario.cn.mode.v4;

public class HKPLUSMonthVo {

	public long begintime;
	public long endtime;
	public String title;
	public long servertime;
}
