/*
 * Time slot with a begin time, content text, an integer duration and a keeper count.
 */
package com.ixdario.cn.mode.v4;

public class TimesVo {


	public String begin_time;
	public String content;
	public int duration;

	public int keeper_count;
}
