/*
 * Serializable id and text pair; toString prints both under the label ChangeOrderReasons.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;

public class CancelOrderReasons implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public String text;
	@Override
	public String toString() {
		return "ChangeOrderReasons [id=" + id + ", text=" + text + "]";
	}
	
}
