/*
 * Serializable wrapper that carries a list of ServiceDescription objects as a single object.
 */
package com.ixdario.cn.activity.sericeexplain.mode;

import com.ixdario.cn.mode.ServiceDescription;

import java.io.Serializable;
import java.util.List;

public class ListServiceDescription implements Serializable{
	private static final long serialVersionUID = 1L;
	public List<ServiceDescription> serviceDescriptions ;
}
