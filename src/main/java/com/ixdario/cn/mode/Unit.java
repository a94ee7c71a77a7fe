/*
 * Serializable unit with id, name and content strings and a list of Childunit children.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;
import java.util.List;

public class Unit implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String content;
	public List<Childunit> childunits;
}
