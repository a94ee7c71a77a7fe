/*
 * Serializable wrapper around a list of AddressMode records.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;
import java.util.List;

public class AddressModeList implements Serializable{
	private static final long serialVersionUID = 1L;
	public List<AddressMode> list;
}
