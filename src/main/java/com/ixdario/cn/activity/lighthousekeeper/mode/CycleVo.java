/*
 * Groups DataVo entries under one frequency and unit; with no serialVersionUID, Java derives one
 * from the class shape.
 */
package com.ixdario.cn.activity.lighthousekeeper.mode;

import java.io.Serializable;
import java.util.List;

public class CycleVo implements Serializable{
	public List<DataVo> data;
	public String frequency;
	public String unit;
}
