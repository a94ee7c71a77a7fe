/*
 * An id paired with an integer count.
 */
package com.ixdario.cn.mode;

public class ExserviceVo {
	public String id;
	public int count;
}
