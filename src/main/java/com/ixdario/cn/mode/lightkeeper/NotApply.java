/*
 * Serializable state for the not-applied page, holding only a user id.
 */
package com.ixdario.cn.mode.lightkeeper;

import java.io.Serializable;

/**
 * 不可申请
 */
public class NotApply implements Serializable{
	private static final long serialVersionUID = 1L;
    public String  userId;
}
