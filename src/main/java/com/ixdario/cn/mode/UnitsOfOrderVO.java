/*
 * Serializable link between an order and a unit, holding the order id and the ids and names of the
 * unit and its category.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;

public class UnitsOfOrderVO implements Serializable  {
	private static final long serialVersionUID = 1L;
	public String id;
	public String orderId;
	public String unitCategoryId;
	public String unitCategoryName;
	public String unitId;
	public String unitName;
}
