/*
 * Serializable comment template holding a level id, a limit, a code list, Commenttips entries and
 * the user's comment text.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 评论模版
 * 
 * 
 */
public class OrderComment implements Serializable {
	private static final long serialVersionUID = 1L;
	public String levelid;                     // 返回服务等级的处理
	public int limit;
	public ArrayList<String> code=new ArrayList<String>();
	public ArrayList<Commenttips> commenttips=new ArrayList<Commenttips>();
	public String comment;   //用户评论
	/**
	 * The output shows levelid, limit and commenttips only; code and comment are left out.
	 */
	@Override
	public String toString() {
		return "OrderComment [levelid=" + levelid + ", limit=" + limit
				+ ", commenttips=" + commenttips + "]";
	}
	
	
}
