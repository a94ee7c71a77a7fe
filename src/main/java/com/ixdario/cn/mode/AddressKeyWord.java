/*
 * Serializable place match with city, district, name, area id, latitude and longitude.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;

public class AddressKeyWord implements Serializable{

	private static final long serialVersionUID = 1L;
	public String city;
	public double latitude;
	public double longitude;
	public int areaid;
	public String district;
	public String name;
}
