/*
 * Plain data holder with two strings, url and vurl, and an integer type.
 */
package com.ixdario.cn.mode.v4;

import java.io.Serializable;

public class BannerVo implements Serializable {

	public String url;
	public String vurl;

	public int type;
}
