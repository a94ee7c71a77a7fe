/*
 * Serializable bundle of house type, cycle and extra-service lists plus one DefaultVo, each with a
 * getter and setter.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;
import java.util.List;

public class ABCDetailsVo implements Serializable {
	
	public List<HouseTypeVo> housetype;
	
	public List<HouseTypeVo> getHousetype() {
		return housetype;
	}

	public void setHousetype(List<HouseTypeVo> housetype) {
		this.housetype = housetype;
	}

	public List<CycleVo> Cycle;

	public List<CycleVo> getCycle() {
		return Cycle;
	}

	public void setCycle(List<CycleVo> cycle) {
		Cycle = cycle;
	}

	/**
	 * defaultVo and exservice are private and reachable only through their accessors, while
	 * housetype and Cycle are also public fields.
	 */
	private DefaultVo defaultVo;
	public DefaultVo getDefaultVo() {
		return defaultVo;
	}

	public void setDefaultVo(DefaultVo defaultVo) {
		this.defaultVo = defaultVo;
	}

	private List<ExserviceVo> exservice;

	public List<ExserviceVo> getExservice() {
		return exservice;
	}

	public void setExservice(List<ExserviceVo> exservice) {
		this.exservice = exservice;
	}
	
	
}
