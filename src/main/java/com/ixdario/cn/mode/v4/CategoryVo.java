/*
 * Serializable category details: a title, a price kept as a string, a tag list and a description.
 */
package com.ixdario.cn.mode.v4;

import java.io.Serializable;
import java.util.List;

public class CategoryVo implements Serializable {

	public String title;
	public String price;
	public List<String> tags;
	public String description;
}
