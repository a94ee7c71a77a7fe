/*
 * Serializable item with string fields abc, id, no, name and url.
 */
package com.ixdario.cn.mode.v4;

import java.io.Serializable;

/**
 * 
 * 套装类
 */
public class SuitVo implements Serializable {


	public String abc;
	public String id;
	public String no;
	public String name;
	public String url;
}
