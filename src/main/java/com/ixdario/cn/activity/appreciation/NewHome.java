/*
 * Prices and submits a category 4 order, the new-home cleaning order, whose size is typed in
 * square meters. Loading is chained. The unit-list response in callBack feeds JonsPasre, which
 * stores the first price item's id, unit price and VIP flag and then requests the cart. The cart
 * response sets the unit discount, reapplies any coupon and picks a default address. Each edit of
 * the size field recomputes the shown total through showPrice, and the coupon, address and remark
 * screens return through onActivityResult. Submitting sends the size, the undiscounted total and
 * the shown total, and a successful reply opens order confirmation.
 */
package com.ixdario.cn.activity.appreciation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.ComfrimOrderActivity;
import com.ixdario.cn.activity.more.Keeper;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.mode.AddressMode;
import com.ixdario.cn.mode.CashCoupon;
import com.ixdario.cn.mode.Hour;
import com.ixdario.cn.mode.Order;
import com.ixdario.cn.mode.PriceInfo;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.ClientAddress;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.TimeType;
import com.ixdario.cn.util.FileUtil;
import com.ixdario.cn.activity.userCouponsvo.UserCouponsVoActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewHome extends ComfrimOrderActivity implements View.OnClickListener,TimeType.TimeTypeListening,TextWatcher {
	private RelativeLayout relayout_back;
	private Button btn_back;
	private List<PriceInfo> listprInfos;
	private EditText housesize;
	/**
	 * Last square-meter value entered; used for the submitted amounts and for coupon math.
	 */
	private long housenumber;
	private Order order = null;
	/**
	 * Id of the first price item; it is the key of the JSON from json() and of the per-unit
	 * entries in discounts.
	 */
	String unitId;
	private RelativeLayout relayout_more;
	private Button btn_more;
	/**
	 * Per-square-meter VIP price for this unit from the cart data; -1 means no entry for unitId
	 * has been found.
	 */
	private int homediscount = -1;
	/**
	 * A value of 0 selects discounted VIP pricing in isVipPrice; any other value charges VIP users
	 * the full price.
	 */
	private int vipDiscount;
	/**
	 * Unit price per square meter, parsed from the first price item.
	 */
	private int homePrice;
	/**
	 * Total before any coupon from the last price calculation; setCashCoupon and the clear-coupon
	 * button start from it.
	 */
	private int lastPrice;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newhome);
		initBaseView();
		initViewControlls();
		sendRequstDataOrder("4");
		housesize.addTextChangedListener(this);
		onstart();
		// 保存流量
		FileUtil.saveContent(System.currentTimeMillis()
				+ "|enter_order:4" + ",");

	}

	private void onstart() {
		if (getServiceHide("4") == null) {
			btn_more.setVisibility(View.INVISIBLE);
			relayout_more.setVisibility(View.INVISIBLE);
		}

	}

	public void initViewControlls() {
		housesize = (EditText) findViewById(R.id.housesize);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_comfrim.setText("提交订单");
		listprInfos = new ArrayList<PriceInfo>();
		relayout_back = (RelativeLayout) findViewById(R.id.relayout_back);
		relayout_back.setOnClickListener(this);
		relayout_more = (RelativeLayout) findViewById(R.id.relayout_more);
		btn_more = (Button) findViewById(R.id.btn_more);
		relayout_more.setOnClickListener(this);
		btn_more.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		clearAllAddress();
		deletNowAddress();
		changeAddress();
	}

	@Override
	public void callBack(MessageData obData) {
		// The progress dialog is dismissed for every response before the URL is examined.
		customProgressBar.dismiss();
		try {
			JSONObject object = new JSONObject(obData.data);
			int code = object.optInt("code");
			if (code == 100) {
				// Responses are told apart by substrings of the request URL.
				if (obData.url.contains("unit/list")) {
					JonsPasre(object);
				}
				if (obData.url.contains("order/cartn")) {
					JsonPaserCard(obData.data);
					// The first saved address becomes the default only if the list is non-empty
					// after JsonPaserCard, which nulls it before parsing the cart.
					if (ClientAddress.getClientAddress().listModes != null
							&& ClientAddress.getClientAddress().listModes.size() != 0) {
						AddressMode addressMode = ClientAddress
								.getClientAddress().listModes.get(0);
						address = addressMode.address;
						addressid = addressMode.id;
						select_address.setText(address);
						areaId = addressMode.areaid;
					} 
				}
				if (obData.url.contains("order/submitn")) {
					order = JsonParse.jsonParseOrder(new JSONObject(obData.data));
					skipConfrimOrder(object.optString("message"), order);
				} else if (obData.url.contains("appoint/avaliablelist")) {
					JSONArray array = object.optJSONArray("value");
					// The time popup is rebuilt only when none exists or the returned slots
					// differ, as strings, from the stored ones; a rebuild also clears the chosen
					// time.
					if (timeTypeView == null) {
						timeTypeView = new TimeType(this, this);
						timeTypeView.setservicetimes(array);
					} else if (!timeTypeView.getservicetimes()
							.equals(array.toString())) {
						timeTypeView = new TimeType(this, this);
						timeTypeView.setservicetimes(array);
						time.setText(null);
					}
					timeTypeView.showPopoWindow();
				}
			} else {
				// Code 110 on the time list shows the full-schedule notice and returns without a
				// toast; on submit it resets the time and then falls through to the toast.
				if (code == 110) {
					if (obData.url.contains("appoint/avaliablelist")) {
						showTimeFull(object.optString("message"));
						return;
					} else if (obData.url.contains("order/submitn")) {
						initTime();
					}
				}
				ToastUtil.ToastShow(this, object.optString("message"));
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void callBackError(MessageData obData) {
		customProgressBar.dismiss();
		loadingError();
	}

	private void JsonPaserCard(String obData) throws JSONException {
		ClientAddress.setAddressModeListNull();
		sendConfigData();
		BaseJsonCard(obData);
		// If several maps contain unitId, the last one wins; with none, homediscount keeps its
		// previous value.
		for (Map<String, Integer> map : discounts) {
			if (map.containsKey(unitId)) {
				homediscount = map.get(unitId);
			}
		}
		if (cashCoupon != null) {
			setCashCoupon(cashCoupon);
		}
		changePrice();
	
	}

	private void setCashCoupon(CashCoupon cashCoupon) {
		String coupon_name = cashCoupon.coupons_name + cashCoupon.coupons_price + "元";
		select_coupon.setText(coupon_name);
		int tempPrice = 0;
		// With an empty size field tempPrice stays 0, so the price shows ¥0 while the coupon label
		// is still set.
		if (housesize.getText().length() != 0) {
			if (!vip) {
				tempPrice = lastPrice - (Integer.parseInt(cashCoupon.coupons_price));
			} else {

				if (cashCoupon.vipdiscount == 0) {
					// The coupon is taken off the VIP-discounted total, as in isVipPrice.
					int hidden = lastPrice;
					tempPrice = hidden - (Integer.parseInt(cashCoupon.coupons_price));

				} else {
					// A coupon whose vipdiscount is non-zero comes off the undiscounted total,
					// e.g. 100 m² at 10 with a 30 coupon gives 970.
					int hidden = (int) (housenumber * homePrice);
					tempPrice = hidden - (Integer.parseInt(cashCoupon.coupons_price));
				}
			}

		}
		// The total is clamped at zero, e.g. a 50 coupon on 30 shows ¥0.
		if (tempPrice <= 0) {
			tempPrice = 0;
		}
		price.setText("¥" + tempPrice);
		btnclear.setVisibility(View.VISIBLE);
		coupon_arrow.setVisibility(View.GONE);
		changePrice(housenumber * homePrice + "", tempPrice + "");
	}

	private void JonsPasre(JSONObject obData) {
		listprInfos = JsonParse.JonsPasreOder(obData, 4);
		// Only the first price item is used; an empty list throws here, callBack catches the
		// exception and the cart request is not sent.
		PriceInfo info = listprInfos.get(0);
		vipDiscount = info.vipdiscount;
		unitId = info.id;
		homePrice = Integer.parseInt(info.price);
		// Requests the cart with a zero quantity for this unit, e.g. {"17":"0"}.
		HttpRequest.sendRequestCard("4", json("0"), this, this, null);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_back || v == relayout_back) {
			FileUtil.saveContent(System.currentTimeMillis()
					+ "|order_return:4" + ",");
			Bakc();
		} else if (v == btn_comfrim) {
			sendReqsutDataConfrim();
		} else if (v == layout_select_time) {
			// The keyboard is closed only when the window's soft input mode is
			// SOFT_INPUT_STATE_UNSPECIFIED.
			if(getWindow().getAttributes().softInputMode==WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED){
				Tools.closeKeyBoard(NewHome.this);
			}
			sendRequstTime();
		} else if (v == layout_select_address) {
			skipAddress(select_address.getText().toString(), addressid);
		} else if (v == relayout_more || v == btn_more) {
			skipServiceIntroduce("新居开荒");

		} else if (v == loadinglayout) {
			loadinglayoutOnClick();
			sendRequstDataOrder("4");
		} else if (v == layout_select_marks) {
			SkipRemark(tv_marks.getText().toString(), false, Keeper.Sex.DEFAULT.getCode());
		}else if(v==layout_coupon){
			skipUserCouponsVoActivity(cashCoupon,categoryCoupon);
		}else if(v==btnclear){
			// Passes lastPrice, the total before any coupon.
			clearCouponButton(lastPrice+"");
		}
	}

	private void sendRequstTime() {
		String address_text = select_address.getText().toString();
		// The time request needs an address, so an empty address stops here with a toast.
		if (address_text.length() == 0) {
			ToastUtil.ToastShow(this, "地址不能为空");
			return;
		}
		customProgressBar.show("正在请求时间");
		HttpRequest.sendRequsTime(json("0"), address_text, NewHome.this, this,
				addressid, "4", null, null, null, null);
	}

	public void sendReqsutDataConfrim() {
		if (time.getText().length() == 0) {
			ToastUtil.ToastShow(this, "您还没有选择服务时间");
			return;
		}
		if (housesize.getText().length() == 0) {
			ToastUtil.ToastShow(this, "请输入平米数");
			return;
		}
		// Holds the selected address text, which is rejected if blank after trimming.
		String beginservicetime =  select_address.getText().toString();
		if (beginservicetime.trim().length() == 0) {
			ToastUtil.ToastShow(this, "您还没有选择服务地址");
			return;
		}
		customProgressBar.show("正在提交订单");
		// The shown price starts with ¥, which substring(1) strips, so "¥970" is sent as "970";
		// the original amount is housenumber × homePrice.
		String realityprice=price.getText().toString();
		HttpRequest.sendOrder("4", json(housenumber + ""), addressid,
				"" + areaId, updateTime, tv_marks.getText().toString(), cashCoupon,
				null, housenumber * homePrice + "", realityprice.substring(1),
				this, this, null, address, null);
	}

	@Override
	public void changeData(Hour hour) {
		String time1 = hour.format;
		// updateTime keeps the slot's timestamp for submission, while the label shows its
		// formatted text.
		updateTime = hour.timestamp;
		time.setText(time1);

	}

	/**
	 * Builds a one-entry object mapping unitId to the given value, e.g. unitId 17 and 80 give
	 * {"17":"80"}; any exception yields null.
	 */
	public String json(String price) {
		JSONObject object = null;
		try {
			object = new JSONObject();
			object.put(unitId, price);
			return object.toString();
		} catch (Exception e) {

		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatch is on resultCode; a cancelled return (0) falls to default, so data is not read.
		switch (resultCode) {
		case 104:
			String remarks = data.getStringExtra("marks");
			tv_marks.setText(remarks);
			break;
		case 101:
			AddressMode addressMode = (AddressMode) data
					.getSerializableExtra("AddressMode");
			if (addressMode != null) {
				select_address.setText(addressMode.address);
				// resetTime runs with the new address before the stored address fields change.
				resetTime(addressMode.address);
				address = addressMode.address;
				areaId = addressMode.areaid;
				addressid = addressMode.id;
			}
			break;
		case UserCouponsVoActivity.SucessOKCash:
			cashCoupon=(CashCoupon)data.getSerializableExtra("coupon");
			setCashCoupon(cashCoupon);
			break;
		default:
			break;
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Clearing the field resets the price to ¥0 and hides the original price; any other text
		// is parsed as a long square-meter count.
		if (s.length() == 0) {
			tv_servicetime.setVisibility(View.INVISIBLE);
			price.setText("¥0");
			original_price.setVisibility(View.GONE);
		} else {
			tv_servicetime.setVisibility(View.VISIBLE);
			showPrice(Long.parseLong(s.toString()));
		}
	}

	private void showPrice(long number) {

		housenumber = number;
		if (vip) {
			isVipPrice(number);
		} else {
			noVipPrice(number);
		}
		// Reports the undiscounted total and the shown total without its ¥ sign, e.g. "1000" and
		// "970".
		changePrice(homePrice * number + "", price.getText().toString().substring(1));

	}

	private void isVipPrice(Long number) {

		lastPrice = (int) (homePrice * number);
		// With a unit discount the VIP price is homediscount per square meter, e.g. 8 × 100 + 0.5
		// truncates to 800; the + 0.5 rounds half up on the int cast.
		if (homediscount != -1) {
			if (vipDiscount == 0) {
				lastPrice = (int) (homediscount * number + 0.5);
			} else {
				lastPrice = (int) (homePrice * number + 0.5);
			}

		} else {

			// Without a unit discount, the inherited discount multiplies the full price before
			// rounding.
			if (vipDiscount == 0) {
				lastPrice = (int) (discount * number * homePrice + 0.5);
			} else {
				lastPrice = (int) (homePrice * number + 0.5);
			}

		}
		int tempPrice = lastPrice;
		if (cashCoupon != null) {
			// As in setCashCoupon, a coupon with vipdiscount 0 comes off the discounted total;
			// otherwise it comes off the full price.
			if (cashCoupon.vipdiscount == 0) {
				tempPrice = lastPrice - (Integer.parseInt(cashCoupon.coupons_price));
			} else {
				int hidden = (int) (housenumber * homePrice);
				tempPrice = hidden - (Integer.parseInt(cashCoupon.coupons_price));
			}
		}
		if (tempPrice <= 0) {
			tempPrice = 0;
		}
		price.setText("¥" + tempPrice);

	}

	private void noVipPrice(long number) {
		// Non-VIP users pay the full price less any coupon, e.g. 100 × 10 − 30 = 970, clamped at
		// zero.
		lastPrice = (int) (number * homePrice);
		int tempPrice = lastPrice;
		if (cashCoupon != null) {
			tempPrice = lastPrice - (Integer.parseInt(cashCoupon.coupons_price));
		}
		if (tempPrice <= 0) {
			tempPrice = 0;
		}
		price.setText("¥" + tempPrice);

	}

	@Override
	public void sendConfigData() {
		// Same teardown as ApplianceSerive: it acts only when the inherited loading layout exists,
		// stopping its animation and removing it from layout_bg.
		if (loadinglayout != null) {
			animationDrawable.stop();
			loading_img.clearAnimation();
			loadinglayout.setVisibility(View.GONE);
			RelativeLayout layout_bg = (RelativeLayout) (findViewById(R.id.layout_bg));
			layout_bg.removeView(loadinglayout);
		}
	}

}
