/*
 * Profile record for one keeper with name, gender, images, age, alias, phone, level, tags,
 * complaint and complete doubles, reward, rate, card number, content and hometown.
 */
package com.ixdario.cn.mode;

import java.util.List;

public class HouseKeeperDetailsVo{
	public String real_name;
	public String gender;
	public String head_path;
	public String backgroundurl;
	public int age;
	public String agedes;
	public String hk_alias;
	public String phone;
	public int level;
	public String headstatrs;
	public List<String> tags;
	public double complaint;
	public double complete;
	public int rewardprice;
	public int favourablerate;
	public String card_num;
	public String hk_content;
	public String hometown;
	public String housekeeperlevel;
}
