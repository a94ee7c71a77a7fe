package com.ixdario.cn.tool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日期计算。
 */
public class CalculationDay {
	/** 从今天起连续七天，每天零点的时间 */
	public static List<Long> getTodays() {
		List<Long> days = new ArrayList<Long>();
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		for (int i = 0; i < 7; i++) {
			days.add(calendar.getTimeInMillis());
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return days;
	}
}
