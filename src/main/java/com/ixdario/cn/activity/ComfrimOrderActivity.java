/*
 * Extends the order screen with the confirm-order form: it binds the address, service time,
 * remarks and coupon views, and reads member discount data from the cart JSON. changeAddress,
 * deletNowAddress and clearAllAddress keep the selected address in step with the client address
 * store, and each of them clears the chosen service time through initTime when the address
 * changes. initBaseView must run before any method that touches the views, since they are null
 * until then. Prices carry a yen sign, and the struck-through original price shows only when it
 * differs from the current price.
 */
package com.ixdario.cn.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.appreciation.OrderAcitity;
import com.ixdario.cn.mode.AddressMode;
import com.ixdario.cn.tool.ClientAddress;
import com.ixdario.cn.ui.TimeType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ComfrimOrderActivity extends OrderAcitity {
	public LinearLayout layout_select_address;
	public LinearLayout layout_select_time;
	public LinearLayout layout_select_marks,layout_coupon;
	public TextView select_address;
	public TextView time,select_coupon;
	public TextView price, original_price;
	public TextView tv_marks;
	public Button btn_comfrim;
	public TextView tv_servicetime;
	public ImageView btnclear;
	public ImageView coupon_arrow;
	public String address;
	public String updateTime;//服务开始时间
	/**
	 * Zero means no area is selected; every address reset sets it back to 0.
	 */
	public int areaId;// 区域id
	public String addressid;
	public TimeType timeTypeView;
	public String _time;
	/**
	 * Multiplier read from the user JSON; 1 means no discount and is also the default when the
	 * field is absent.
	 */
	public float discount = 1;// 会员折扣
	/**
	 * Each entry is a one-key map built from the discounts object, so the list holds one map per
	 * key rather than a single map.
	 */
	public List<Map<String, Integer>> discounts = new ArrayList<Map<String, Integer>>();// 会员单价
	public List<Map<String, String>> servicesrecoms = new ArrayList<Map<String, String>>();// 服务时长

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 解析购物车，另取会员折扣和服务时长
	 */
	@Override
	public void BaseJsonCard(String data) throws JSONException {
		// The superclass parses the cart first; the same data string is then parsed again here for
		// the extra user fields.
		super.BaseJsonCard(data);
		JSONObject value = new JSONObject(data).optJSONObject("value");
		JSONObject user = value.optJSONObject("user");
		// Any viplevel other than "0" marks a member; e.g. "2" gives true, while a missing field
		// falls back to "0" and gives false.
		vip = !"0".equals(user.optString("viplevel", "0"));
		discount = (float) user.optDouble("discount", 1);
		// Cleared before refilling so repeated parses do not stack old entries.
		discounts.clear();
		JSONObject units = user.optJSONObject("discounts");
		if (units != null) {
			Iterator<String> it = units.keys();
			while (it.hasNext()) {
				String key = it.next();
				Map<String, Integer> map = new HashMap<String, Integer>();
				// Example: {"a":30,"b":25} becomes [{a=30},{b=25}]; a non-numeric value is stored
				// as 0 by optInt, and the order follows the JSON key iterator.
				map.put(key, units.optInt(key));
				discounts.add(map);
			}
		}
		servicesrecoms.clear();
		JSONObject recoms = value.optJSONObject("servicesrecoms");
		if (recoms != null) {
			Iterator<String> it = recoms.keys();
			while (it.hasNext()) {
				String key = it.next();
				Map<String, String> map = new HashMap<String, String>();
				// Values are kept as raw strings, one single-key map per key, as with discounts.
				map.put(key, recoms.optString(key));
				servicesrecoms.add(map);
			}
		}
	}

	@SuppressWarnings("deprecation")
	public void changePrice() {
		// Compares the displayed texts, so both must be formatted alike (e.g. "¥80" and "¥80") for
		// the old price to hide; INVISIBLE keeps its space in the layout.
		if (price.getText().toString().equals(original_price.getText().toString())) {
			original_price.setVisibility(View.INVISIBLE);
		} else
			original_price.setVisibility(View.VISIBLE);

	}
	/**重载*/
	public void changePrice(String originalPrice,String DiscountedPrice) {
		// Example: ("100", "80") shows "¥100" struck through beside the new price; equal strings
		// remove the view with GONE, which, unlike the no-argument version, frees its space.
		if (!originalPrice.equals(DiscountedPrice)) {
			original_price.setText("\u00a5" + originalPrice);
			original_price.setVisibility(View.VISIBLE);
		} else
			original_price.setVisibility(View.GONE);

	}
	
	/**
	 * 如果所有地址清理完毕，置空（游客模式）
	 */
	public void clearAllAddress(){
		// Acts only when the client address list exists, is empty and an address is still
		// selected, so it does nothing after the first reset.
		if(ClientAddress.getClientAddress().getList()!=null&&ClientAddress.getClientAddress().getList().size()==0&&address!=null){
			select_address.setText(null);
			address=null;
			addressid=null;
			areaId=0;
			initTime();
		}
}
	/**
	 * 
	 * 改变地址
	 */
	public void changeAddress() {
		// The pending pick is read from configManager; when none is stored, nothing changes.
		AddressMode ac=configManager.getAddressMode();
		if(ac!=null){		
	    	address=ac.address;
		    addressid=ac.id;
		    areaId=ac.areaid;
			select_address.setText(address);
			// Clearing the stored pick stops a later call from applying the same address again.
			configManager.saveAddrMode(null);
			// A service time chosen for the old address is dropped.
			initTime();
		}
	}
	/**
	 * 如果删除了已选择的地址，则置空(游客模式)
	 */
	public void deletNowAddress(){
		AddressMode addressMode=ClientAddress.getClientAddress(). delete_addressMode;
		if(addressMode!=null&&address!=null){
			// Matches by address text, not by id, so an entry with the same text as the selected
			// one also clears the selection.
			if(addressMode.address.equals(address)){
				select_address.setText(null);
				address=null;
				addressid=null;
				areaId=0;
				initTime();
			}
		}
	}
	/**
	 * 重置服务时间
	 */
	public void initTime() {
		time.setText(null);
		timeTypeView = null;
	}

	/** 基本view初始化 */
	public void initBaseView() {
		//初始化订单提交的布局
		initViewSubNext();
		//初始化下拉布局
		intiViewStub();
		select_address = (TextView) findViewById(R.id.select_address);
		layout_select_time = (LinearLayout) findViewById(R.id.layout_select_time);
		// Passing this works because the inherited type implements View.OnClickListener; each of
		// these views reports its clicks to the same handler.
		layout_select_time.setOnClickListener(this);
		layout_select_address = (LinearLayout) findViewById(R.id.layout_select_address);
		layout_select_address.setOnClickListener(this);
		layout_select_marks = (LinearLayout) findViewById(R.id.layout_select_marks);
		layout_select_marks.setOnClickListener(this);
		time = (TextView) findViewById(R.id.time);
		tv_marks = (TextView) findViewById(R.id.tv_marks);
		btnclear = (ImageView) findViewById(R.id.btn_clear);
		btnclear.setOnClickListener(this);
		coupon_arrow = (ImageView) findViewById(R.id.coupon_arrow);	
		btn_comfrim = (Button) findViewById(R.id.btn_next);
		btn_comfrim.setOnClickListener(this);
		layout_coupon=(LinearLayout)findViewById(R.id.layout_coupon);
		layout_coupon.setOnClickListener(this);
		select_coupon = (TextView) findViewById(R.id.select_coupon);
		
	}
	/**
	 * 初始化订单提交
	 */
	private void initViewSubNext() {
		ViewStub viewStub = (ViewStub) findViewById(R.id.order_next);
		viewStub.inflate();
		original_price = (TextView) findViewById(R.id.original_price);
		original_price.getPaint().setAntiAlias(true);
		// setFlags replaces the paint's flags, so anti-aliasing is set again alongside the
		// strike-through that marks the old price.
		original_price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
		price = (TextView) findViewById(R.id.price);
		tv_servicetime = (TextView) findViewById(R.id.servicetime);
	}
	/**
	 * 
	清除优惠选项
	 */
	public void clearCouponButton(String payNum) {
		// Resets the coupon row to its empty state: the clear icon gives way to the arrow.
		btnclear.setVisibility(View.GONE);
		coupon_arrow.setVisibility(View.VISIBLE);
		select_coupon.setText(null);
		price.setText("\u00a5"+payNum);
		// Both coupon fields are nulled so no coupon stays applied; changePrice then hides the old
		// price if it now matches "¥" plus payNum.
		cashCoupon=null;
		categoryCoupon=null;
		changePrice();
	}
/**
 * 判断如果地址变化后时间类型也做复位操作
 * @param lastAddress
 */
	public void resetTime(String lastAddress) {
		// Example: lastAddress "A" and address "B" clear the time; with no address selected,
		// nothing is reset.
		if(address!=null&&!address.equals(lastAddress))
			initTime();
		
	}






}
