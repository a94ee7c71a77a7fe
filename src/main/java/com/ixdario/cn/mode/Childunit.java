/*
 * Serializable unit entry with id, name, keeper count, order number, price, discount code,
 * category id and name, and content text.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;

public class Childunit implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public int keepernum;
	public String ordernum;
	public String price;
	public int vipdiscount;
	public String categoryid;
	public String categoryname;
    public String content;
}
