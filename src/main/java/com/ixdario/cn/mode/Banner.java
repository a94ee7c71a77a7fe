package com.ixdario.cn.mode;

/**
 * 首页、分类页的banner
 */
public class Banner {
	private int id;
	private int categoryid;      // 跳转的分类id
	private int displaytype;     // 分类页的展示类型
	private String pic;          // 图片地址
	private String title;
	private String url;          // 点击打开的链接

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getCategoryid() {
		return categoryid;
	}
	public void setCategoryid(int categoryid) {
		this.categoryid = categoryid;
	}
	public int getDisplaytype() {
		return displaytype;
	}
	public void setDisplaytype(int displaytype) {
		this.displaytype = displaytype;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
