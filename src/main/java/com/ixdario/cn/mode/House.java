/*
 * Serializable bundle of a User, a Unit list, CCCH and CYCZ lists with their names, string maps in
 * servicesrecoms, zqjname and an isview integer.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class House implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public List<Map<String, String>> servicesrecoms;
	public User user;
	public List<Unit> units;
	public List<CCCH> ccchs;
	public String ccchname;
	public String zqjname;
	public List<CYCZ> cyczs;
	public String cyczname;
	public int isview;
}
