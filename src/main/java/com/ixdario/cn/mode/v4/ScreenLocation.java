/*
 * Serializable pair of integer x and y screen coordinates.
 */
package com.ixdario.cn.mode.v4;

import java.io.Serializable;

public class ScreenLocation implements Serializable {

	public int x;
	public int y;
}
