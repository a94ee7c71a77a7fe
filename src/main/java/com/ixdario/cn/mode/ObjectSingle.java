/*
 * Empty class with no fields or methods.
 */
package com.ixdario.cn.mode;

public class ObjectSingle {
}
