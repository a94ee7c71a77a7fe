/*
 * Serializable wrapper that carries a list of PriceInfo items as one object.
 */
package com.ixdario.cn.mode;

import java.io.Serializable;
import java.util.List;

/**
 * 基础价格（价格项目）对于list的预加载操作
 * 
 * 
 */
public class PriceInfoList implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<PriceInfo> priceInfos;
}
