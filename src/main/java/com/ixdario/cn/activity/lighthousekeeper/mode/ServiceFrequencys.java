/*
 * Serializable value object for one service frequency option, with separate images for its
 * unselected and selected states.
 */
package com.ixdario.cn.activity.lighthousekeeper.mode;

import java.io.Serializable;

/**
 * 灯塔管家服务频次
 */
public class ServiceFrequencys implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String displayName;
	public String description;
	// 未选中、选中时的图片
	public String notSelectedImage;
	public String selectedImage;
	// 每周期上门次数
	public int frequency;
}
