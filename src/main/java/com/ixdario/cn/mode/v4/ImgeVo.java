/*
 * Serializable pair of image URL strings, sm_img and big_img.
 */
package com.ixdario.cn.mode.v4;

import java.io.Serializable;

public class ImgeVo implements Serializable {

	public String sm_img;
	public String big_img;
}
