/*
 * Serializable pairing of an int location with a list of UnComment entries.
 */
package com.ixdario.cn.mode.v4;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 判断第一页的
 *
 */
public class OrderVo implements Serializable {


    public int location;
    public ArrayList<UnComment> list;
}
