/*
 * Runs the order screen for a single service item: it shows the item and its price, lets the user
 * pick an address, time, coupon, note and housekeepers, then submits the order. onCreate reads the
 * item and price from the Intent, fills the header and sends the first request built with json().
 * callBack routes each successful reply by a substring of its URL. The cart reply sets the default
 * address and coupon price and can inflate the keeper section; the other replies open the time
 * picker, show the keeper list or go to confirmation. The chosen keepers live in seleHashMap,
 * which changeListening fills and resetHK or changeRandom clears whenever the time, address or
 * submit outcome makes the choice stale.
 */
package com.ixdario.cn.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.ComfrimOrderActivity;
import com.ixdario.cn.activity.more.Keeper;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.lib.picasso.Picasso;
import com.ixdario.cn.mode.AddressMode;
import com.ixdario.cn.mode.CashCoupon;
import com.ixdario.cn.mode.CategoryCoupon;
import com.ixdario.cn.mode.Childunit;
import com.ixdario.cn.mode.Hour;
import com.ixdario.cn.mode.KeeperUsable;
import com.ixdario.cn.mode.Order;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.ClientAddress;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.HousekeeperList;
import com.ixdario.cn.ui.TimeType;
import com.ixdario.cn.util.FileUtil;
import com.ixdario.cn.activity.userCouponsvo.UserCouponsVoActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交通用订单
 */
public class CommonOrder extends ComfrimOrderActivity implements
		View.OnClickListener, TimeType.TimeTypeListening, HousekeeperList.KeeperListening {
	/**
	 * 返回键
	 */
	private Button btn_back;
	/**
	 * 更多
	 */
	private Button btn_more;

	/**
	 * 标题
	 */
	private TextView title;

	/**
	 * 返回
	 */
	private RelativeLayout relayout_back;
	/**
	 * 更多按钮
	 */
	private RelativeLayout relayout_more;
	/**
	 * 页面信息
	 */
	private Order order = null;

	/**
	 * Item taken from the Intent. Its id is the only key in json(), its price is used as the
	 * undiscounted price, and its keepernum is passed to the keeper list.
	 */
	private Childunit childunit;

	/**默认价格*/
	private int lastPrice;

	/**
	 * 默认数据
	 */
	private LinearLayout layout_default;
	/**
	 * 选择了管家
	 */
	private LinearLayout layout_select;
	/**
	 * 管家图片
	 */
	private LinearLayout hklistviewicon;

	/**
	 * 默认助理显示
	 */
	private TextView hk_random;
	/**
	 * Created on first use in addView and reused after that.
	 */
	private LayoutInflater layoutInflater;
	/**
	 * 管家列表
	 */
	private HousekeeperList housekeeperList;

	/**
	 * 已选择的管家
	 */
	private ConcurrentHashMap<String, KeeperUsable> seleHashMap;

	/**
	 * Keepers parsed from the latest available-keeper reply.
	 */
	private KeeperUsable[] keeperUsables;

	/**
	 * Both the "childunit" and "price" extras must be present. A missing item makes childunit.name
	 * throw, and a price that is not an integer makes parseInt throw.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_order);

		initBaseView();
		initViewControlls();

		TextView tv_house = (TextView) findViewById(R.id.tv_house);

		Intent intent = getIntent();


		childunit = (Childunit) intent
				.getSerializableExtra("childunit");
		tv_house.setText(childunit.name);

		// For example, an extra of "120" gives lastPrice 120 and the label "¥120". This value is
		// later used as the price to fall back to when a coupon is cleared.
		lastPrice = Integer.parseInt(intent.getStringExtra("price"));
		price.setText("¥" + lastPrice);
		// The reply comes back through callBack or callBackError on this activity.
		HttpRequest.sendRequestCard("1", json(), this, this, null);
		// 保存用户的埋点信息
		FileUtil.saveContent(System.currentTimeMillis() + "|enter_order:" + 1
				+ ",");
		btn_comfrim.setText("提交订单");
		
		changePrice(childunit.price,lastPrice + "");
	}

	/**
	 * 显示home keeper 加载时的view
	 */
	private void initViewSubHK() {
		// Only called when the cart reply sets AvailableKeep. Until then layout_default stays
		// null, and resetHK checks for that.
		ViewStub viewStub = (ViewStub) findViewById(R.id.viewsub_hk);
		viewStub.inflate();
		layout_default = (LinearLayout) findViewById(R.id.layout_default);
		layout_default.setOnClickListener(this);
		layout_select = (LinearLayout) findViewById(R.id.layout_select);
		layout_select.setOnClickListener(this);
		hklistviewicon = (LinearLayout) findViewById(R.id.hklistviewicon);
		housekeeperList = new HousekeeperList(this, this);
		hk_random = (TextView) findViewById(R.id.hk_random);

	}

	/**
	 * 发送网络请求订单
	 */
	private void sendRequstOrderConfrim() {
		// Time is checked before address, so only one toast shows when both are missing.
		if (time.getText().length() == 0) {
			ToastUtil.ToastShow(CommonOrder.this, "您还没有选择服务时间");
		} else if (select_address.getText().toString().trim().length() == 0) {
			ToastUtil.ToastShow(CommonOrder.this, "您还没有选择服务地址");
		} else {
			customProgressBar.show("正在提交订单");

			// The label always starts with "¥", and substring(1) removes it, so "¥85" is sent as
			// "85".
			String realityprice = price.getText().toString();

			// keeperids stays null when no keeper is selected. Otherwise it holds the selected ids
			// joined by commas, in map iteration order rather than the order they were picked.
			String keeperids = null;
			int i = 0;
			if (seleHashMap != null) {
				for (String keyid : seleHashMap.keySet()) {
					if (i == 0) {
						keeperids = keyid;
					} else {
						keeperids += "," + keyid;
					}
					i++;
				}
			}

			// Sends childunit.price as the original price and the price on screen as the amount to
			// pay. Any coupon is sent too, with at most one of the two set.
			HttpRequest.sendOrder("1", json(), addressid, areaId + "",updateTime, tv_marks
					.getText().toString(), cashCoupon, categoryCoupon,
					childunit.price, realityprice.substring(1), this, this,
					keeperids, address, null);
		}
	}

	/**
	 * 构造当前服务项的 json
	 * 
	 * @return
	 */
	public String json() {
		// Builds an object with the item id as its only key and "1" as its value; for example id
		// "12" gives {"12":"1"}. If put throws, null is returned instead.
		String json = null;
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put(childunit.id, "1");
			json = jsonObject.toString();
		} catch (Exception e) {
		}

		return json;
	}

	/**
	 * 初始化控件
	 */
	public void initViewControlls() {
		// The "more" controls get listeners but are hidden, so they can't be clicked while
		// invisible.
		relayout_more = (RelativeLayout) findViewById(R.id.relayout_more);
		btn_more = (Button) findViewById(R.id.btn_more);
		relayout_more.setOnClickListener(this);
		btn_more.setVisibility(View.INVISIBLE);
		relayout_more.setVisibility(View.INVISIBLE);
		btn_more.setOnClickListener(this);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		relayout_back = (RelativeLayout) findViewById(R.id.relayout_back);
		relayout_back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_tv);
		title.setText("家庭清洁");
	}

	/**
	 * sendRequstTime 请求可选时间
	 */
	private void sendRequstTime() {
		// Checks only the address text shown on screen; the reply is handled in the
		// "appoint/avaliablelist" branch of callBack.
		String address = select_address.getText().toString();
		if (address.length() == 0) {
			ToastUtil.ToastShow(CommonOrder.this, "地址不能为空");
		} else {
			customProgressBar.show("正在请求时间");
			HttpRequest.sendRequsTime(json(), address, this, this,
					addressid, "1", null, null, null, null);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btn_back || v == relayout_back) {
			// 保存用户的埋点信息
			FileUtil.saveContent(System.currentTimeMillis() + "|order_return:"
					+ 1 + ",");

			Bakc();
		} else if (v == btn_comfrim) {
			// 订单提交
			sendRequstOrderConfrim();
		} else if (v == btn_more || relayout_more == v) {
			skipServiceIntroduce("家庭清洁");

		} else if (v == layout_select_time) {
			// 判断完整的地址
			sendRequstTime();
		} else if (v == layout_select_address) {
			// 跳转到地址界面
			skipAddress(select_address.getText().toString(), addressid);
		} else if (v == loadinglayout) {
			// Retry after a failed load: the loading view is reset and the page data is requested
			// again.
			loadinglayoutOnClick();
			sendRequstDataOrder("1");
		} else if (v == btnclear) {
			// Passes lastPrice as the price to go back to, then recalculates the price display.
			clearCouponButton(lastPrice + "");
			changePrice();
		} else if (v == layout_coupon) {
			// 抵用券
			skipUserCouponsVoActivity(cashCoupon, categoryCoupon);
		} else if (v == layout_select_marks) {
			// 订单留言
			SkipRemark(tv_marks.getText().toString(), false, Keeper.Sex.DEFAULT.getCode());
		} else if (v == layout_default || v == layout_select) {
			// 请求管家列表，并选择管家
			sendHistoryHK();
		}
	}

	/**
	 * 发送历史代家数据
	 */
	private void sendHistoryHK() {
		// Unlike the order check, the address here is tested through the address field being null,
		// not through the on-screen text.
		if (TextUtils.isEmpty(time.getText().toString())) {
			ToastUtil.ToastShow(CommonOrder.this, "您还没有选择服务时间");
		} else if (address == null) {
			ToastUtil.ToastShow(CommonOrder.this, "您还没有选择服务地址");
		} else {
			customProgressBar.show("\u6b63\u5728\u8bf7\u6c42\u7ba1\u5bb6");
			HttpRequest.sendAvailableKeeper(this, this, address, addressid,
					updateTime, "1", json());
		}
		
	}

	/**
	 * 选择服务地址回调代码
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on resultCode rather than requestCode, so each screen that is started must
		// return its own distinct result code.
		switch (resultCode) {
		case 101:
			// A new address resets the chosen time and keepers, because both were picked for the
			// old address.
			AddressMode mode = (AddressMode) data
					.getSerializableExtra("AddressMode");
			if (mode != null) {
				select_address.setText(mode.address);
				areaId = mode.areaid;
				resetTime(mode.address);
				resetHK();
				address = mode.address;
				addressid = mode.id;
			}

			break;
		case 104:
			tv_marks.setText(data.getStringExtra("marks"));
			break;
		// The two coupon kinds exclude each other: storing one sets the other to null.
		case UserCouponsVoActivity.SucessOKCash:
			cashCoupon = (CashCoupon) data.getSerializableExtra("coupon");
			categoryCoupon = null;
			setCashCoupon(cashCoupon);
			break;
		case UserCouponsVoActivity.SucessOKFW:
			categoryCoupon = (CategoryCoupon) data
					.getSerializableExtra("coupon");
			cashCoupon = null;
			setCategoryCoupon(categoryCoupon);
			break;
		default:
			break;
		}
	}

	/**
	 * 解析card json
	 * 
	 * @param data
	 *            json数据
	 * @throws JSONException
	 */
	private void JsonPaserCard(String data) throws JSONException {
		// The cached address list is cleared before the cart data is parsed. A coupon chosen
		// earlier is then applied again so the price shown takes it into account.
		ClientAddress.setAddressModeListNull();
		BaseJsonCard(data);

		showTime(childunit.id);
		if (cashCoupon != null) {
			setCashCoupon(cashCoupon);
		} else if (categoryCoupon != null) {
			setCategoryCoupon(categoryCoupon);
		}

		changePrice();
	}

	/**
	 * 改标注vip折扣级别的抵用券
	 * @param categoryCoupon 
	 */
	private void setCategoryCoupon(CategoryCoupon categoryCoupon) {
		// A category coupon sets the amount to pay to zero.
		String text = categoryCoupon.coupons_name + categoryCoupon.unitname;
		select_coupon.setText(text);
		price.setText("¥0");
		btnclear.setVisibility(View.VISIBLE);
		coupon_arrow.setVisibility(View.GONE);
		changePrice(childunit.price,"0");

	}

	/**
	 * 改变现金抵用券形式
	 * @param cashCoupon 
	 */
	private void setCashCoupon(CashCoupon cashCoupon) {
		// For a VIP with vipdiscount 0 the coupon is taken off lastPrice; in every other case it
		// is taken off childunit.price. Example: price "100", lastPrice 80, coupon "30" gives 50
		// in the first case and 70 otherwise.
		String text = cashCoupon.coupons_name + cashCoupon.coupons_price + "元";
		select_coupon.setText(text);
		int realityprice;
		if (vip) {
			if (cashCoupon.vipdiscount == 0) {
				realityprice = lastPrice - Integer.parseInt(cashCoupon.coupons_price);
			} else {
				realityprice = Integer.parseInt(childunit.price) - Integer.parseInt(cashCoupon.coupons_price);
			}
		} else {
			realityprice = Integer.parseInt(childunit.price) - Integer.parseInt(cashCoupon.coupons_price);
		}
		// A coupon larger than the price is capped: 100 − 120 = −20 becomes 0.
		if(realityprice<=0){
			
			realityprice = 0;
		} 
		price.setText("¥" + realityprice);
		btnclear.setVisibility(View.VISIBLE);
		coupon_arrow.setVisibility(View.GONE);
		changePrice(childunit.price,realityprice + "");
	}

	/**
	 * 显示服务时间
	 * 
	 * @param id
	 */
	private void showTime(String id) {
		// The loop does not stop at the first match, so the last map that has the id sets the
		// text.
		for (Map<String, String> map : servicesrecoms) {
			if (map.containsKey(id)) {
				tv_servicetime.setText(map.get(id));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, including after the address screen.
		clearAllAddress();
		deletNowAddress();
		changeAddress();
	}

	@Override
	public void callBackError(MessageData obData) {
		// Any failed request ends the spinner and shows the load error state, whichever request it
		// was.
		customProgressBar.dismiss();
		loadingError();

	}

	@Override
	public void callBack(MessageData object) {
		customProgressBar.dismiss();
		try {
			JSONObject jsonObject = new JSONObject(object.data);
			// Only code 100 counts as success; code 110 is handled for each URL below, and every
			// other code only shows the server message.
			if (jsonObject.optInt("code") == 100) {
				// This branch is a separate if, so the if/else chain below is still checked for
				// the same reply.
				if (object.url.contains("order/cartn")) {
					JsonPaserCard(object.data);
					if (ClientAddress.getClientAddress().listModes != null
							&& ClientAddress.getClientAddress().listModes
									.size() != 0) {
						// The first saved address becomes the default.
						AddressMode mode = ClientAddress.getClientAddress().listModes
								.get(0);
						address = mode.address;
						addressid = mode.id;
						areaId = mode.areaid;
						select_address.setText(address);
					}
					if (AvailableKeep) {
						initViewSubHK();
					}
					sendConfigData();
				}
				if (object.url.contains("order/submitn")) {
					order = JsonParse.jsonParseOrder(new JSONObject(
							object.data));
					skipConfrimOrder(jsonObject.optString("message"), order);
				} else if (object.url.contains("appoint/avaliablelist")) {
					JSONArray jsonArray = jsonObject.optJSONArray("value");
					// The existing picker is kept unless the returned times differ as text. When a
					// new picker is built, the time already chosen is cleared.
					if (timeTypeView == null) {
						timeTypeView = new TimeType(this, this);
						timeTypeView.setservicetimes(jsonArray);
					} else {
						if (!timeTypeView.getservicetimes().equals(
								jsonArray.toString())) {
							timeTypeView = new TimeType(this, this);
							timeTypeView.setservicetimes(jsonArray);
							time.setText(null);
						}
					}
					timeTypeView.showPopoWindow();
				} else if (object.url.contains("order/availablekeeper")) {
					// The list gets a copy of the selection, so changes made in it reach
					// seleHashMap only through changeListening.
					keeperUsables = JsonParse.getOrderKeepers(jsonObject.optJSONArray("value"),seleHashMap);
					housekeeperList.showHousekeeperList(btn_back, childunit.keepernum, seleHashMap == null ? null : new HashMap<String, KeeperUsable>(seleHashMap), keeperUsables, time.getText().toString());
					if(seleHashMap!=null&&seleHashMap.size()!=0){
						addView(seleHashMap);
					}
				}
			} else {
				if (jsonObject.optInt("code") == 110) {
					if(object.url.contains("order/availablekeeper")){
						// No keeper is available: the list is shown with the old selection and no
						// keepers, then the selection is dropped. The method returns with no
						// toast.
						if(seleHashMap!=null){
							housekeeperList.showHousekeeperList(btn_back, childunit.keepernum, new HashMap<String, KeeperUsable>(seleHashMap), null, time.getText().toString());
							seleHashMap = null;
							resetHK();
						}
						return;
					}else if (object.url.contains("appoint/avaliablelist")) {
						showTimeFull(jsonObject.optString("message"));
						return;
					}else if (object.url.contains("order/submitn")){
						// A rejected submit clears the chosen time and keepers, then falls through
						// to show the server message.
						initTime();
						resetHK();
					}
				}
				ToastUtil.ToastShow(CommonOrder.this, jsonObject.optString("message"));
			}
		} catch (Exception e) {
			// Parse errors and any other exceptions are only logged, so the user sees no message.
			Log.v("orderlog", "Exception" + e.getMessage());
		}

	}

	@Override
	public void changeData(Hour hour) {
		// Keepers are reset only when an earlier time existed and differs from the new one,
		// because availability depended on that time. The first time picked keeps the selection.
		if (_time != null && !_time.equals(hour.format)) {
			resetHK();
		}
		_time = hour.format;
		updateTime = hour.timestamp;
		time.setText(_time);
	}

	@Override
	public void sendConfigData() {
		if (loadinglayout != null) {
			animationDrawable.stop();
			loading_img.clearAnimation();
			loadinglayout.setVisibility(View.GONE);
			RelativeLayout layout_bg = (RelativeLayout) findViewById(R.id.layout_bg);
			layout_bg.removeView(loadinglayout);
		}
	}

	@Override
	public void changeListening(HashMap<String, KeeperUsable> hashMap) {
		// An empty map brings back the default keeper view and removes the icons and the random
		// text.
		seleHashMap = new ConcurrentHashMap<String, KeeperUsable>(hashMap);
		if(seleHashMap.size()!=0){
			layout_default.setVisibility(View.GONE);
			layout_select.setVisibility(View.VISIBLE);
			addView(hashMap);
		}else{
			layout_default.setVisibility(View.VISIBLE);
			layout_select.setVisibility(View.GONE);
			hklistviewicon.removeAllViews();
			hk_random.setText(null);
		}
	}
	/**
	 * 重置管家信息
	 */
	private void resetHK(){
		// The check skips the reset when the keeper section was never inflated.
		if(layout_default != null){
			layout_default.setVisibility(View.VISIBLE);
			layout_select.setVisibility(View.GONE);
			hklistviewicon.removeAllViews();
			hk_random.setText(null);
			seleHashMap = null;
		}
	}
	
	
	/**
	 * Shows at most two keepers (index 0 and 1) in map iteration order. The first hides its
	 * divider, and the second gets a left margin of 13 + 6 = 19 dip.
	 */
	private void addView(Map<String, KeeperUsable> hashMap){
		int index = 0;
		hklistviewicon.removeAllViews();
		if(layoutInflater == null){
			layoutInflater = LayoutInflater.from(this);
		}
		for (String keeperid : hashMap.keySet()) {
			if(index>1){
				break;
			}
			View view = layoutInflater.inflate(R.layout.hk, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.hk_icon);
			TextView textView = (TextView) view.findViewById(R.id.hk_name);
			View line = view.findViewById(R.id.hk_line);
			hklistviewicon.addView(view);
			if(index!=0){
				LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) imageView.getLayoutParams();
				params.leftMargin = Tools.dipToPixel(13L + 6);
			}else{
				line.setVisibility(View.GONE);
			}
			KeeperUsable keeperUsable = hashMap.get(keeperid);
			textView.setText(keeperUsable.name);
			// Each avatar is resized to 46×46 dip and center-cropped.
			Picasso.with(this).load(keeperUsable.headpic)
					.resize(Tools.dipToPixel(46L), Tools.dipToPixel(46L))
					.centerCrop().into(imageView);
			index++;
		}
	}

	@Override
	public void changeRandom() {
		// Picking a random keeper goes back to the default layout, shows the text and clears any
		// explicit selection.
		hk_random.setText("缘分是件很奇妙的事情");
		layout_default.setVisibility(View.VISIBLE);
		layout_select.setVisibility(View.GONE);
		hklistviewicon.removeAllViews();
		seleHashMap = null;
		
	}

	
}
