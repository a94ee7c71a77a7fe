/*
 * Shows the service items chosen on the previous screen, lets the user pick an address, a time
 * slot, remarks and a coupon, and submits the order. The items arrive in the launching Intent, and
 * building their rows also sums their list price into priceCount. onCreate then requests the cart
 * data, whose reply sets the price (member pricing when vip is set) and fills in the first saved
 * address. Cart, time-slot and submit replies all return through callBack, which branches on the
 * request URL and the reply's code. Coupons picked on another screen return through
 * onActivityResult and set the shown price, starting from priceCount or lastPrice.
 */
package com.ixdario.cn.activity.appreciation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.ComfrimOrderActivity;
import com.ixdario.cn.activity.more.Keeper;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.mode.AddressMode;
import com.ixdario.cn.mode.CashCoupon;
import com.ixdario.cn.mode.CategoryCoupon;
import com.ixdario.cn.mode.Hour;
import com.ixdario.cn.mode.Order;
import com.ixdario.cn.mode.PriceInfo;
import com.ixdario.cn.mode.PriceInfoList;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.ClientAddress;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.TimeType;
import com.ixdario.cn.util.CallBackListener;
import com.ixdario.cn.util.FileUtil;
import com.ixdario.cn.activity.userCouponsvo.UserCouponsVoActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SerivceOrder extends ComfrimOrderActivity
		implements View.OnClickListener, CallBackListener, TimeType.TimeTypeListening {

	/**
	 * Read from the Intent in initViewControlls. Its items are serialized by getjson for every
	 * request, and addinitView reorders them.
	 */
	private PriceInfoList priceInfoList;// 预约金额的集合

	/**
	 * Set only when the title matches one of the four known names; any other title leaves it null
	 * for all later requests.
	 */
	private String categoryId;// 暂时是从上个页面的到的，主要是用于请求下单时候需要
	private String title;

	/**
	 * Sum of count times unit price over all items, before member pricing or coupons; built up by
	 * addData.
	 */
	private int priceCount;// 计算总共的钱
	private RelativeLayout relayout_back;
	private RelativeLayout relayout_more;

	private Button btn_back;

	private Button btn_more;

	/**
	 * Total after member pricing but before any coupon; clearing a coupon restores the shown price
	 * to this value.
	 */
	private int lastPrice;

	private Order order = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serivce_order);
		initBaseView();
		initViewControlls();

		// The items must already be loaded and the rows built, since both priceInfoList and the
		// item JSON are needed here; the reply is handled in callBack under the order/cartn URL.
		HttpRequest.sendRequestCard(categoryId, getjson(priceInfoList.priceInfos), this, this, null);
		FileUtil.saveContent(System.currentTimeMillis() + "|enter_order:" + categoryId + ",");

		// substring(1) drops the one-character currency sign that the price label is expected to
		// start with.
		changePrice(priceCount + "", price.getText().toString().substring(1));
	}

	private void initViewControlls() {
		Intent intent = getIntent();

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		btn_more = (Button) findViewById(R.id.btn_more);
		btn_more.setOnClickListener(this);

		relayout_back = (RelativeLayout) findViewById(R.id.relayout_back);
		relayout_back.setOnClickListener(this);

		relayout_more = (RelativeLayout) findViewById(R.id.relayout_more);
		relayout_more.setOnClickListener(this);
		relayout_more.setVisibility(View.INVISIBLE);

		priceInfoList = (PriceInfoList) intent.getSerializableExtra("priceInfoList");
		// The screen title is passed under the key "categoryId"; the numeric id used in requests
		// is derived from it below.
		title = intent.getStringExtra("categoryId");

		TextView tv_title = (TextView) findViewById(R.id.include_title_tv);
		tv_title.setText(title);
		if (title.equals("家电清洗")) {
			categoryId = "3";
		} else if (title.equals("专业除螨")) {
			categoryId = "2";
		} else if (title.equals("租房大扫除")) {
			categoryId = "8";
		} else if (title.equals("深度清洁")) {
			categoryId = "9";
		}

		addinitView();
		btn_comfrim.setText("提交订单");

	}

	/** 将动态布局加入界面 */
	public void addinitView() {
		LinearLayout project = (LinearLayout) findViewById(R.id.projetc);

		LayoutInflater inflater = LayoutInflater.from(this);
		List<PriceInfo> listRemoved = new ArrayList<PriceInfo>();
		// Items whose name is longer than six characters get a full-width row of their own after
		// the two-column grid.
		for (PriceInfo priceInfo : priceInfoList.priceInfos) {// 先将名字长度超过6的分离出来，单独占一行
			if (priceInfo.name.length() > 6) {
				listRemoved.add(priceInfo);
			}
		}
		for (PriceInfo priceInfo : listRemoved) {
			priceInfoList.priceInfos.remove(priceInfo);
		}
		for (int i = 0; i < priceInfoList.priceInfos.size(); i++) {
			PriceInfo priceInfo = priceInfoList.priceInfos.get(i);
			// An even index opens a new row, so items fill two per row. Example: short A, long B,
			// short C gives a row [A, C] and then B alone.
			if (i % 2 == 0) {
				addLayout(project);
				addView(layout, addData(priceInfo, inflater), true, 12);
			} else {
				addView(layout, addData(priceInfo, inflater), false, 12);
			}
		}
		for (PriceInfo priceInfo : listRemoved) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = Tools.dipToPixel(30.0);
			project.addView(addData(priceInfo, inflater), layoutParams);
			// Long-name items go back on the end of the list, so after this the list order matches
			// the on-screen order (A, C, B in the example above).
			priceInfoList.priceInfos.add(priceInfo);
		}

		listRemoved.clear();

	}

	/**
	 * 加入数据，并累加总价
	 * 
	 * @param priceInfo
	 *            服务项目
	 * @param inflater
	 *            布局加载器
	 */
	@SuppressLint("InflateParams")
	public View addData(PriceInfo priceInfo, LayoutInflater inflater) {
		// Every call adds to the running total, so each item must pass through here exactly once.
		// The price string must parse as an integer.
		priceCount = priceCount + priceInfo.count * (Integer.parseInt(priceInfo.price));

		View view = inflater.inflate(R.layout.pp_serivce, null);// 资源文件
		TextView tv = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_count = (TextView) view.findViewById(R.id.tv_count);

		tv.setText(priceInfo.name);
		tv_count.setText("x" + priceInfo.count);
		return view;
	}

	private void sendRequstTime() {
		String address = select_address.getText().toString();
		// The time-slot request needs an address, so an empty address label stops it with a toast.
		if (address.length() == 0) {
			ToastUtil.ToastShow(this, "地址不能为空");
		} else {
			customProgressBar.show("正在请求时间");
			HttpRequest.sendRequsTime(getjson(priceInfoList.priceInfos), address, this, this,
					addressid, categoryId, null, null, null, null);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == btn_back || view == relayout_back) {
			FileUtil.saveContent(System.currentTimeMillis() + "|order_return:" + categoryId + ",");
			Bakc();
		} else if (view == btn_comfrim) {
			sendReqsutDataConfrim();
		} else if (view == btn_more || view == relayout_more) {
			skipServiceIntroduce(title);
		} else if (view == layout_select_address) {
			skipAddress(this.select_address.getText().toString(), addressid);
		} else if (view == layout_select_time) {
			sendRequstTime();
		} else if (view == layout_select_marks) {
			SkipRemark(tv_marks.getText().toString(), false, Keeper.Sex.DEFAULT.getCode());
		} else if (view == loadinglayout) {
			// Tapping the loading overlay retries the cart request after resetting the overlay.
			loadinglayoutOnClick();
			sendRequstDataOrder(categoryId);
		} else if (view == layout_coupon) {
			skipUserCouponsVoActivity(cashCoupon, categoryCoupon);
		} else if (view == btnclear) {
			// Clearing a coupon puts back the price from before the coupon, not the list price
			// priceCount.
			clearCouponButton(lastPrice + "");
		}

	}

	/**
	 * Builds a JSON object that maps each item id to its count. Duplicate ids keep the last count,
	 * and any exception makes the method return null.
	 */
	public String getjson(List<PriceInfo> list) {
		String str = null;
		try {
			JSONObject jSONObject = new org.json.JSONObject();
			for (PriceInfo priceInfo : list) {
				jSONObject.put(priceInfo.id, priceInfo.count);
			}
			str = jSONObject.toString();
		} catch (Exception e) {
		}
		return str;
	}

	// 发送信息，并且请求网络
	public void sendReqsutDataConfrim() {
		// Checks run in order: time first, then address, and only one toast is shown.
		if (time.getText().length() == 0) {
			ToastUtil.ToastShow(this, "您还没有选择服务时间");
		} else if (select_address.getText().length() == 0) {
			ToastUtil.ToastShow(this, "您还没有选择服务地址");
		} else {
			customProgressBar.show("正在提交订单");
			HttpRequest.sendOrder(categoryId, getjson(priceInfoList.priceInfos), addressid, areaId + "",
					updateTime, tv_marks.getText().toString(), cashCoupon, categoryCoupon, priceCount + "",
					price.getText().toString().substring(1), this, this, null, address, null);
		}

	}

	// 数据请求成功的回调
	@Override
	public void callBack(MessageData object) {
		customProgressBar.dismiss();
		try {
			JSONObject jSONObject = new JSONObject(object.data);
			// Code 100 means success; any other code shows the server message, except as handled
			// below.
			if (jSONObject.optInt("code") == 100) {

				// The cart reply prices the order, then the first saved client address, if any, is
				// filled in as the default.
				if (object.url.contains("order/cartn")) {
					JsonPaserCard(object.data);
					if (ClientAddress.getClientAddress().listModes != null
							&& ClientAddress.getClientAddress().listModes.size() != 0) {
						AddressMode addressMode = ClientAddress.getClientAddress().listModes.get(0);
						address = addressMode.address;
						addressid = addressMode.id;
						select_address.setText(address);
						areaId = addressMode.areaid;
					}
				}

				if (object.url.contains("order/submitn")) {
					order = JsonParse.jsonParseOrder(new JSONObject(object.data));
					skipConfrimOrder(jSONObject.optString("message"), order);
				} else if (object.url.contains("appoint/avaliablelist")) {
					JSONArray jsonArray = jSONObject.optJSONArray("value");
					// The picker is reused while the server's slot list is unchanged. If the list
					// differs, a new picker is built and the chosen time is cleared, because it
					// may no longer be offered.
					if (timeTypeView == null) {
						timeTypeView = new TimeType(this, this);
						timeTypeView.setservicetimes(jsonArray);
					} else if (!timeTypeView.getservicetimes().equals(jsonArray.toString())) {
						timeTypeView = new TimeType(this, this);
						timeTypeView.setservicetimes(jsonArray);
						time.setText("");
					}
					timeTypeView.showPopoWindow();
				}
			} else {
				// Code 110 on the time-slot request shows the full-schedule notice and returns
				// without a toast. On submission it resets the chosen time before the message is
				// shown.
				if (jSONObject.optInt("code") == 110) {
					if (object.url.contains("appoint/avaliablelist")) {
						showTimeFull(jSONObject.optString("message"));
						return;
					} else if (object.url.contains("order/submitn")) {
						initTime();
					}
				}
				ToastUtil.ToastShow(this, jSONObject.optString("message"));
			}
		} catch (Exception e) {
			// Any parse failure or exception while handling a reply shows the loading-error state.
			loadingError();
		}

	}

	// 数据请求失败的回调
	@Override
	public void callBackError(MessageData obData) {
		customProgressBar.dismiss();
		loadingError();
		ToastUtil.ToastShow(this, "网络连接异常");
	}

	private void JsonPaserCard(String string) throws JSONException {
		// Hides the loading overlay before the cart data is applied.
		sendConfigData();
		ClientAddress.setAddressModeListNull();
		JSONObject jSONObject = new JSONObject(string);
		jSONObject = jSONObject.optJSONObject("value");

		BaseJsonCard(string);

		tv_servicetime.setText(jSONObject.optString("servicesrecom"));

		/************************** 价格重新计算 ****************************/
		accumulationPrice();

		// A cash coupon takes precedence; at most one of the two coupons is applied.
		if (cashCoupon != null) {
			setCashCoupon(cashCoupon);
		} else if (categoryCoupon != null) {
			setCategoryCoupon(categoryCoupon);
		}

		changePrice();

	}

	private void accumulationPrice() {
		// Member pricing sets lastPrice in calculatePrice; otherwise lastPrice is just the list
		// total.
		if (vip) {// vip价格统计
			calculatePrice(priceInfoList.priceInfos);
		} else {
			lastPrice = priceCount;
			price.setText("¥" + priceCount);
		}
	}

	/** 查询单项的折扣价，只查第一个折扣表，没有则返回-1 */
	private Integer calculateMap(String unitid) {
		Iterator<Map<String, Integer>> iterator = discounts.iterator();
		Integer result;
		// Only the first discount map is read; an empty list or a missing key both give -1.
		if (iterator.hasNext()) {
			Map<String, Integer> map = iterator.next();
			result = map.containsKey(unitid) ? map.get(unitid) : Integer.valueOf(-1);
		} else {
			result = -1;
		}
		return result;
	}

	/** VIP价格计算 */
	private void calculatePrice(List<PriceInfo> lists) {
		float price = 0;
		for (PriceInfo priceInfo : lists) {
			int code = calculateMap(priceInfo.id);
			// With no entry in the discount table, the unit price comes from
			// computeCategoryCoupon, which applies the member rate unless the item opts out.
			if (code == -1) {
				price += computeCategoryCoupon(priceInfo.id, vip) * priceInfo.count;
			} else {
				// The member unit price from discounts is charged as it is; the member discount
				// is not taken off it again.
				price += code * priceInfo.count;
			}
		}
		// The float sum is rounded half up. Example: price 33 at rate 0.88 and count 1 gives
		// 29.04, and adding 0.5 then truncating gives 29.
		lastPrice = (int) (price + 0.5);
		SerivceOrder.this.price.setText("¥" + lastPrice);
	}

	@Override
	protected void onResume() {
		super.onResume();
		clearAllAddress();
		deletNowAddress();
		changeAddress();
	}

	@Override
	public void changeData(Hour data) {
		String _time = data.format;
		// The timestamp is what submission sends; the formatted string is only shown.
		updateTime = data.timestamp;
		time.setText(_time);
	}

	private void setCashCoupon(CashCoupon cashCoupon) {
		String str = cashCoupon.coupons_name + cashCoupon.coupons_price + "元";
		select_coupon.setText(str);
		int price;
		// A coupon that stacks with member pricing (vipdiscount 0) is taken off lastPrice,
		// otherwise off the list total. Example: priceCount 300, lastPrice 255, coupon 50 gives
		// 205 or 250.
		if (vip && cashCoupon.vipdiscount == 0) {
			price = lastPrice - Integer.parseInt(cashCoupon.coupons_price);
		} else {
			price = priceCount - Integer.parseInt(cashCoupon.coupons_price);
		}
		// The result never goes below zero.
		if (price <= 0) {
			price = 0;
		}
		SerivceOrder.this.price.setText("¥" + price);
		btnclear.setVisibility(View.VISIBLE);
		coupon_arrow.setVisibility(View.GONE);

		changePrice(priceCount + "", price + "");
	}

	private void setCategoryCoupon(CategoryCoupon categoryCoupon) {
		// A category coupon takes off one unit of its item, whatever that item's count is.
		String str = categoryCoupon.coupons_name + categoryCoupon.unitname;
		select_coupon.setText(str);
		int price;
		if (vip) {
			if (categoryCoupon.vipdiscount == 0) {
				// Example: unit price 100 at member rate 0.85, lastPrice 255: 255 - (int)(85 +
				// 0.5) = 170. If no item matches unitid, nothing is subtracted.
				price = lastPrice - (int) (computeCategoryCoupon(categoryCoupon.unitid, true) + 0.5);
			} else {
				price = priceCount - (int) (computeCategoryCoupon(categoryCoupon.unitid, false) + 0.5);
			}
		} else {
			price = priceCount - (int) (computeCategoryCoupon(categoryCoupon.unitid, vip) + 0.5);
		}
		SerivceOrder.this.price.setText("¥" + price);
		btnclear.setVisibility(View.VISIBLE);
		coupon_arrow.setVisibility(View.GONE);

		changePrice(priceCount + "", price + "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Branches on the result code, not the request code, so each returning screen must use its
		// own distinct result code.
		switch (resultCode) {
		// 用户优惠券
		case UserCouponsVoActivity.SucessOKCash:
			// Choosing one coupon type clears the other, so only one coupon is ever active.
			categoryCoupon = null;
			cashCoupon = (CashCoupon) data.getSerializableExtra("coupon");
			setCashCoupon(cashCoupon);
			break;
		// 品类券
		case UserCouponsVoActivity.SucessOKFW:
			cashCoupon = null;
			categoryCoupon = (CategoryCoupon) data.getSerializableExtra("coupon");
			setCategoryCoupon(categoryCoupon);
			break;
		case 104:
			tv_marks.setText(data.getStringExtra("marks"));
			break;

		case 101:// 返回一个地址之后的信息
			AddressMode addressMode = (AddressMode) data.getSerializableExtra("AddressMode");
			if (addressMode != null) {
				select_address.setText(addressMode.address);
				// A new address invalidates the chosen time, so the time is reset before the new
				// address fields are stored.
				resetTime(addressMode.address);
				address = addressMode.address;
				addressid = addressMode.id;
				areaId = addressMode.areaid;
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Returns the unit price of the first item whose id matches, or 0 when none matches. Member
	 * pricing multiplies by discount only when the item's vipdiscount is 0; the non-member path
	 * needs an integer price string.
	 */
	private float computeCategoryCoupon(String untid, boolean vip) {
		float f = 0;
		for (PriceInfo priceInfo : priceInfoList.priceInfos) {
			if (priceInfo.id.equals(untid)) {
				if (vip) {// 计算VIP的价格
					if (priceInfo.vipdiscount == 0) {
						f = Float.parseFloat(priceInfo.price) * discount;
					} else {
						f = Float.parseFloat(priceInfo.price);
					}
				} else {
					f = Integer.parseInt(priceInfo.price);
				}
				break;
			}
		}
		return f;
	}

	@Override
	/**隐藏加载页面
	 * */
	public void sendConfigData() {
		// The overlay is removed from layout_bg only while the reference is set; otherwise this
		// does nothing.
		if (loadinglayout != null) {
			animationDrawable.stop();
			loading_img.clearAnimation();
			loadinglayout.setVisibility(View.GONE);
			RelativeLayout layout_bg = (RelativeLayout) findViewById(R.id.layout_bg);
			layout_bg.removeView(loadinglayout);
		}
	}
}
