/*
 * Keeper entry holding id, name and headpic strings.
 */
package com.ixdario.cn.mode.v4;

public class UnCommentKeepers {
	public String id;
	public String name;
	public String headpic;

}
