/*
 * Serializable pair of GroupVo lists, deaults and undeaults.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;
import java.util.List;

public class ContentH4Vo implements Serializable{

	private static final long serialVersionUID = 1L;
	public List<GroupVo> deaults;
	public List<GroupVo> undeaults;
}
