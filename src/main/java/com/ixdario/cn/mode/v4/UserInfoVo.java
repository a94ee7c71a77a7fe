/*
 * Holds the phone, user_name and adrr strings for one user.
 */
package com.ixdario.cn.mode.v4;

public class UserInfoVo {

	public String phone;
	public String user_name;
	public String adrr;
}
