/*
 * Serializable display entry with id, title, description, url, image, integer type, icon strings,
 * a minimum price string, a CategoryInfo and a push time.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;

public class GroupVo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	public String description;
	public String url;
	public String image;
	public int type;
	public String cornericon;
	public String hoticon; // 右上角图标
	public String tcname;
	public String serviceminiprice;
	public int islightkeeper;
	public CategoryInfo categoryInfo;
	public String showtype;
	public String pushTime;
	public String open_title;//打开活动栏图片
}
