/*
 * Serializable holder for one service's id, name, picture URLs, description URL and agreement
 * text, read and written through public fields.
 */
package com.ixdario.cn.mode.lightkeeper;

import java.io.Serializable;
import java.util.List;

public class ABServe implements Serializable {

	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String servicePicUrl;
	public List<String> subServicePicUrl;
	public String serviceDesUrl;
	public String agreementContent;
}
