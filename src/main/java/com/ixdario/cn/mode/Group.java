/*
 * Serializable titled group with id, url and a list of GroupVo entries; toString prints the nested
 * list too.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;
import java.util.List;

public class Group implements Serializable{
	private static final long serialVersionUID = 1L;
	public List<GroupVo> groupVos;
	public String title;
	public String id;
	public String url;
	
	
	@Override
	public String toString() {
		return "Group [groupVos=" + groupVos + ", title=" + title + ", id="
				+ id + ", url=" + url + "]";
	}
}
