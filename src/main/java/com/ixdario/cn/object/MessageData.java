/*
 * Carries a request result to CallBackListener; ClietnIdSerivce.callBack parses data as JSON and
 * picks its branch by matching url.
 */
package com.ixdario.cn.object;

public class MessageData {
	public String data;
	/**
	 * 用来标识请求的标识 比如：habit.html habit02.html....
	 */
	public String url;
	public Object bean;
	public String operation;
}
