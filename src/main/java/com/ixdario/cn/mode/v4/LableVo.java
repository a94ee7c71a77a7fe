/*
 * Label with an id, a parent id, a name, a selection flag, a count and parenMin.
 */
package com.ixdario.cn.mode.v4;

/**
 * 标签
 *
 */
public class LableVo {

	public String id;
	public String parentId;
	public String name;
	public boolean isSelect;
	public int number;
	public int parenMin;//标识颜色
}
