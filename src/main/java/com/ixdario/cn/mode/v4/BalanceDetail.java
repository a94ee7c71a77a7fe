/*
 * Serializable record of one balance entry: type name, time, integer amount, title and a list of
 * Balanceinfos.
 */
package com.ixdario.cn.mode.v4;

import java.io.Serializable;
import java.util.ArrayList;

public class BalanceDetail implements Serializable {


	private static final long serialVersionUID = 1L;

	public String type_name;
	public String addtime;
	public int balanceprice;
	public ArrayList<Balanceinfos> balanceinfos;
	public String title;
	


}
