/*
 * Unit entry holding id, name and icon strings.
 */
package com.ixdario.cn.mode.v4;

public class UnCommentUnits {
	public String id;
	public String name;

	public String icon;
}
