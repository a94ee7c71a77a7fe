/*
 * Extended payment data for a keeper application, carrying contact, house, schedule and service
 * details, mostly as display strings.
 */
package com.ixdario.cn.activity.play.mode;

public class LightPlusPay extends BasePay {
	private static final long serialVersionUID = 1L;
	public String address;
	public String applyId;
	public String apply_type;
	public String coupons_name;
	public String createtime_str;
	public String cycle_name;
	public String finish_html;
	public int frequency_id;
	public String frequency_name;
	public String house_type_name;
	public String hkGrade;
	public int no_service_times;
	public String phone;
	/**
	 * This field hides BasePay.price, so code reading through a BasePay reference sees the
	 * parent's field instead.
	 */
	public int price;
	public String remark;
	public String serviceContent;
	public String serviceCycle;
	public String serviceFrequency;
	public String serviceTime;
	public String service_content;
	public int service_times;
	public String title;
	public String typeName;
	public String user_name;
	
	
}
