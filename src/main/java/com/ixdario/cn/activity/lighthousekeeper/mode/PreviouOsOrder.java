/*
 * Keeps a past order's house type, service type and cycle as text; it declares no
 * serialVersionUID.
 */
package com.ixdario.cn.activity.lighthousekeeper.mode;

import java.io.Serializable;

public class PreviouOsOrder implements Serializable {

	public String houseType;

	public String serviceType;

	public String serviceCycle;

}
