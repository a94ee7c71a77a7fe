/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixdario.cn.weibo;

public class WeiBoShare {
}
