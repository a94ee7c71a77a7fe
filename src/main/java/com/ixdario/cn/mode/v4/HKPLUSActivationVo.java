/*
 * Activation data with agreement and service texts and an integer service time; the time slot
 * list, date list and user info start as empty objects, so they are never null after construction.
 */
package com.ixdario.cn.mode.v4;

import java.util.ArrayList;
import java.util.List;

public class HKPLUSActivationVo {
	public String agreementContent;
	public int serviceTime;
	public String serviceFreCentent;
	public String serviceCentent;

	public List<TimesVo> timesVos = new ArrayList<TimesVo>();
	public List<DataVo> dateVos = new ArrayList<DataVo>();
	public UserInfoVo userInfo = new UserInfoVo();
 
}
