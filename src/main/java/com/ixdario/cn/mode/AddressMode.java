/*
 * Serializable address record with community, apartment, phone, area id, coordinates and a
 * selection flag.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;

public class AddressMode implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public String address;
	/**
	 * Kept in the record, so serializing it also keeps whether the entry was selected.
	 */
	public boolean selectItem;
	public String community;
	public String apartment;
	public String phone;
	public int areaid;
	public double latitude;
	public double longitude;
	
	@Override
	public String toString() {
		// Lists every field except phone.
		return "AddressMode [id=" + id + ", address=" + address
				+ ", selectItem=" + selectItem + ", community=" + community
				+ ", apartment=" + apartment + ", areaid=" + areaid
				+ ", latitude=" + latitude + ", longitude=" + longitude + "]";
	}
}
