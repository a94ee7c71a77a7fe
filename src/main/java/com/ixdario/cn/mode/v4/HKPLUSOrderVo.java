/*
 * Order record with a title, ids, price, payment, state and comment status kept as ints or
 * strings, plus lists of UnCommentKeepers and UnCommentUnits that start empty rather than null, so
 * items can be added straight away.
 */
package com.ixdario.cn.mode.v4;

import java.util.ArrayList;
import java.util.List;

public class HKPLUSOrderVo {

	public String title;
	public String id;
	public int iscomment;
	public int price;
	public String orderTime;
	public String unitsalias;
	public String servicetime;
	public String applyid;
	public int ispay;
	public int state;
	public int commentstatus;
	public String state_name;
	public String msg;
	public int postion;
	public List<UnCommentKeepers> unCommentKeepers = new ArrayList<UnCommentKeepers>();
	public List<UnCommentUnits> unCommentUnits = new ArrayList<UnCommentUnits>();
}
