/*
 * Serializable bundle of a description and a service name together with lists of PCycleVo,
 * PKeeperVo and PServiceVo options.
 */
package com.ixdario.cn.mode.v4;

import java.io.Serializable;
import java.util.ArrayList;

public class PlusChooseDetail implements Serializable {


	private static final long serialVersionUID = 1L;

	public String description;
	public ArrayList<PCycleVo> pCycleVos;
	public ArrayList<PKeeperVo> pKeeperVos;
	public ArrayList<PServiceVo> pServiceVos;
	public String service_name;


}
