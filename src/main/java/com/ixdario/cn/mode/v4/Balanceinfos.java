/*
 * Serializable holder of three public fields: k, a Double numberV and a String strV.
 */
package com.ixdario.cn.mode.v4;

import java.io.Serializable;

public class Balanceinfos implements Serializable {


	private static final long serialVersionUID = 1L;

	public String k;
	public Double numberV;
	public String strV;
	

}
