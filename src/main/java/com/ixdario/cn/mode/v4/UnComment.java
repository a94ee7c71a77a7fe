/*
 * Serializable order entry of the kind OrderVo lists: category, status and message strings, int
 * flags for buttons, payment, state and comment status, keeper and unit lists and a SuitVo; price
 * is a nullable Double and orderstatus a nullable Integer, so either can be absent, while the int
 * fields default to 0.
 */
package com.ixdario.cn.mode.v4;

import java.io.Serializable;
import java.util.List;

public class UnComment implements Serializable {


	private static final long serialVersionUID = 1L;
	public String id;
	public String title; // 分类名称
	public String category_name;
	public String category_detail;
	public String orderstatusalias;
	public int category;
	public String category_icon;
	public String category_id;
	public String msg;
	public String renewmsg;
	public String unitsalias;
	public String unitsex;
	public int recently; // 是否离服务时间短
	public int neworderbutton;
	public int schedulemodifybutton;
	public String servicetime;
	/**
	 * These two lists have no initializer, unlike the ones in HKPLUSOrderVo, so they stay null
	 * until assigned.
	 */
	public List<UnCommentKeepers> unCommentKeepers;
	public List<UnCommentUnits> unCommentUnits;
	public SuitVo suitVo;
	public String applyid;
	public int ispay;
	public Double price;
	public Integer orderstatus;
	public int state;
	public int iscomment;
    public int commentstatus;
}
