/*
 * Describes a service with an image path, a data version string and an int id; it declares no
 * serialVersionUID.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;

/**
 * 服务内容描述的上传实体
 * 
 * 
 */
public class ServiceDescription implements Serializable {

	public String pic;                   // 服务描述的图片路径  上传时对应服务要上传的图片  下部编辑时，这个返回的东西就是从融云后台下载到本地的路径
	public String dataversion;           // 服务描述的版本号
	public int id;                       // 内置的服务描述图片
}
