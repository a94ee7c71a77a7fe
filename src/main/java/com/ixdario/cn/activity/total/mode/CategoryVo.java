/*
 * Holds one category entry parsed from the server's category list; the adapter reads its
 * description, icon, URL, category id, name and display type.
 */
package com.ixdario.cn.activity.total.mode;

import java.io.Serializable;

public class CategoryVo implements Serializable{

  private static final long serialVersionUID = 1L;
  public String id;
  public int groupId;
  public String categoryId;
  public String name;
  public String description;
  public String icon;
  public int displaytype;
  public String url;
  
  
	@Override
	public String toString() {
		return "CategoryVo [id=" + id + ", groupId=" + groupId
				+ ", categoryId=" + categoryId + ", name=" + name
				+ ", description=" + description + ", icon=" + icon + "]";
	}
  
  
}
