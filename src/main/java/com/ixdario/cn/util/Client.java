/*
 * Builds one string of semicolon-terminated key=value pairs describing the device and app, each
 * value read from Tools.
 */
package com.ixdario.cn.util;

import com.ixdario.cn.tool.Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Client {

	public static String getXClient() {
		String sv = "";
		String ss = "";
		String imei = "";
		String imsi = "";
		String version = "";
		String accessPoint = "";
		//手机操作系统SDK版本
		try {
			// Only the SDK value is URL-encoded; if encoding throws, sv stays empty.
			sv = URLEncoder.encode(Tools.getSDK(),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		//屏幕的像素宽*高
		ss = Tools.getScreenWidth()+"*"+Tools.getScreenHeight();
		imei = Tools.getIMEI();
		imsi = Tools.getIMSI();
		String mac = Tools.getMacAddress();
		accessPoint = Tools.getAPNType();
		version = Tools.getVersionName();
		// The other values go in unencoded, and the last pair also ends with ";".
		String client = "sv="+sv+";ss="+ss+";imei="+imei+";imsi="+imsi+";accessPoint="+accessPoint+";version="+version+";mac="+mac+";";
		return client;
	}
}
