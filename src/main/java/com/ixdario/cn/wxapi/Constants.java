package com.ixdario.cn.wxapi;

/**此类用于常量的控制 */
public class Constants {

	// APP_ID 是第三方应用的唯一标识
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	//内容
	public static final String Content = "安居到家以专业的管家模式打破传统家政服务不标准、收费不标准等行业陋习，主要提供家庭清洁、除螨、家电清洗、开荒等服务，管家统一配备专业设备，为您打造优质生活环境。";
	
}
