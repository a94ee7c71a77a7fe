/*
 * Serializable upgrade notice with description text, release name, download address and an int
 * force flag in ifforce.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;

/**
 * 
 * 升级信息
 * 
 */
public class UpdateInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String content;   // 升级说明
	public String name;      // 发布版本名称
	public String downloadurl; // 升级包下载地址
	public int ifforce;      //  1强制升级，0不用
}
