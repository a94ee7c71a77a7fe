/*
 * Holds one service introduction as a picture address, title and description, all printed by
 * toString.
 */
package com.ixdario.cn.activity.lighthousekeeper.mode;

import java.io.Serializable;

public class SingleServiceIntroduce implements Serializable {
	private static final long serialVersionUID = 1L;

	//图片url
	public String pic;

	public String title;
	// 描述
	public String description;

	@Override
	public String toString() {
		return "SingleServiceIntroduce [pic=" + pic + ", title=" + title + ", description=" + description + "]";
	}
	
}
