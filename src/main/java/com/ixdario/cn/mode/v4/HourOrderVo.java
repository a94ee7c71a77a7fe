/*
 * Serializable order record holding the apply type and state, payment and rebuy flags as ints,
 * served and remaining service counts, an integer price and a long apply id.
 */
package com.ixdario.cn.mode.v4;

import java.io.Serializable;

/**
 * 点钟佣金计费类
 */
public class HourOrderVo implements Serializable {
	public String apply_type;
	public String creat_time;
	public String apply_state_name;
	public int is_pay;
	public int apply_state;
	public int service_times;
	public int no_service_time;
	public int price;
	public String attr;
	public String service_content;
	public long applyId;
	public int is_rebuy;
}
