/*
 * Builds and submits a single light-keeper order: the user picks an address, a service time,
 * optional keepers, remarks and a coupon, and the server prices and then accepts the order. The
 * screen's requests chain through one callBack that picks a branch by URL substring. The chain
 * runs address list, then history keepers, then usable coupons, then price, and reruns price
 * whenever the coupon, time or keeper changes. Shared state is addressMode, selectHour,
 * seleHashMap and the coupon fields copied into data. json() rebuilds both the service JSON and
 * stringBuffer on each call, so code that reads stringBuffer calls json() first.
 */
package com.ixdario.cn.activity.lighthousekeeper;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.appreciation.OrderAcitity;
import com.ixdario.cn.activity.lighthousekeeper.mode.IndividualServices;
import com.ixdario.cn.activity.lighthousekeeper.mode.LightKeeperData;
import com.ixdario.cn.activity.more.Keeper;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.mode.AddressMode;
import com.ixdario.cn.mode.CashCoupon;
import com.ixdario.cn.mode.CategoryCoupon;
import com.ixdario.cn.mode.Hour;
import com.ixdario.cn.mode.KeeperUsable;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.SelectKeeperDialog;
import com.ixdario.cn.ui.TimeType;
import com.ixdario.cn.activity.userCouponsvo.UserCouponsVoActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加订单页
 */
public class SubmitSingleLightKeeper extends OrderAcitity implements TimeType.TimeTypeListening,
		SelectKeeperDialog.ChangeHouseKeeper {

	/** 头部标题 **/
	private TextView title;
	/** 添加选择时间对话框 **/
	private TimeType timeTypeView;
	/** 用于检查错误的URL **/
	private String errorUrl;
	/**
	 * Address the order goes to; null until the address list returns an entry or one comes back in
	 * onResume, and time, keeper and submit requests refuse to run while it is null.
	 */
	private AddressMode addressMode;
	private TextView tv_address;

	/** 电话 */
	private TextView tv_phone;
	/** 用户姓名 **/
	private TextView tv_name;
	/** 优惠券名称 **/
	private TextView tv_coupon;
	/** 优惠券清除按钮 **/
	private ImageView btn_clear;
	/** 优惠券箭头 **/
	private ImageView coupon_arrow;
	/** 备注数据 **/
	private TextView tv_remark;
	/** 选择的管家 **/
	private TextView tv_keeper;
	/** 用户首选服务时间 **/
	private TextView tv_first_time;
	/** 右边按钮，用于更多选择操作 **/
	private Button btnRight;
	/** 提交订单按钮，用于和服务端进行交互 **/
	private Button hk_comfrim;
	/**
	 * Filled only from the unit/price response: the amount to pay and, when non-zero, the amount
	 * saved.
	 */
	private TextView save_price, payment_price;
	/**
	 * Order draft taken from the intent extra "data"; besides the house type and individual
	 * service ids it holds the coupons and the price and discPrice strings that each unit/price
	 * response overwrites and sendOrder sends.
	 */
	private LightKeeperData data;
	/** 服务管家对话框 **/
	private SelectKeeperDialog selectKeeperDialog;
	/** 服务id */
	private String serviceId = "1000";
	/** 已经选择的管家列表数据 **/
	private ConcurrentHashMap<String, KeeperUsable> seleHashMap = new ConcurrentHashMap<String, KeeperUsable>();

	/** 可用保姆显示数据 **/
	private KeeperUsable[] keeperUsables;

	/**
	 * Preferred keeper gender code set by the remark screen's result 104, turned into "male" or
	 * "female" only at submit.
	 */
	private int keeperSex = Keeper.Sex.DEFAULT.getCode();
	
	/**
	 * Comma-joined ids of the chosen services, rebuilt by every json() call and null before the
	 * first one.
	 */
	private StringBuffer stringBuffer = null;
	/** 是否需要蒸汽，true 是带蒸汽 */
	private boolean hasSteamer = true;
	
	/**
	 * Steamer toggle image; its first drawable follows the selected house type's selectSteamer
	 * flag.
	 */
	private ImageView img_has_steamer;
	
	// 备注信息
	private String marks;

	//服务选中时间
	private Hour selectHour = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.light_keeper_submit);
		// The rest of the screen dereferences data, so this activity needs the extra to be
		// present.
		data = (LightKeeperData) getIntent().getSerializableExtra("data");
		selectKeeperDialog = new SelectKeeperDialog(this, false, this);
		// Service ids carry a city prefix except for city 131; for example city code "200" turns
		// "1000" into "2001000".
		String cityCode = cityCofig.getCityCode();
		/**
		 * 城市代码不是131时，serviceId前加上城市代码
		 */
		if(!cityCode.equals("131")){
			serviceId = cityCode + serviceId;
		}
		clearAddress();
		clearAllAddress();
		// The view setup must finish before sendAddress, because the address callback writes to
		// tv_address and other views.
		intiViewStub();
		initNavigation();
		initContent();
		// Starts the request chain that ends with the first price request.
		sendAddress();
		initPriceLayout();
	}

	/**
	 * Wires the submit button; clicks are dispatched by id in onClick.
	 */
	private void initPriceLayout() {
		payment_price = (TextView) findViewById(R.id.payment_price);// 支付金额
		save_price = (TextView) findViewById(R.id.save_price);// 节省金额
		hk_comfrim = (Button) findViewById(R.id.hk_comfrim);
		hk_comfrim.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AddressMode addressMode = getadAddressMode(); // 获取设置中心选择的地址
		// A non-null result means the user picked an address on another screen; times and keepers
		// depend on the address, so both are reset before the pick is cleared with clearAddress.
		if (addressMode != null) {
			this.addressMode = addressMode;
			tv_address.setText(addressMode.address);
			// 重置管家时间
			resetTime();
			resetKeeper();
			changeAddressLayout();
			clearAddress();
		}
	}

	@Override
	public void callBack(MessageData m) {
		// The availability request keeps its spinner until the time popup is about to open; other
		// responses dismiss it straight away.
		if (!m.url.contains("appoint/v3_50/avaliablelist")) {
			customProgressBar.dismiss();
		}
		// Hides the loading layout on every response.
		sendConfigData();
		try {
			JSONObject ob = new JSONObject(m.data);
			// Code 100 responses are handled per URL below; code 110 and other codes take the else
			// branch.
			if (ob.optInt("code") == 100) {
				// 返回地址
				if (m.url.contains("user/addr/list")) {
					JSONArray jsArray = ob.optJSONArray("value");
					List<AddressMode> listModes = JsonParse
							.jsonParserAddressModelist(jsArray, this);
					addrssMode(listModes);
					List<AddressMode> lstmode = getaddrssModes();
					// The first address in the list becomes the order address; an empty list
					// leaves addressMode null and changeAddressLayout shows the no-address text.
					if (lstmode.size() != 0) {
						AddressMode addressMode = lstmode.get(0);
						this.addressMode = addressMode;
						tv_address.setText(addressMode.address);
					}
					changeAddressLayout();
					loadinglayoutOnClick();
					HttpRequest.hasHistoryKeeper(this, this);
				
				} else if (m.url.contains("appoint/v3_50/avaliablelist")) {
					// 获取可用的服务时间
					JSONObject object = ob.optJSONObject("value");
					JSONArray jsonArray = object.optJSONArray("availabletimes");
					// The time popup is rebuilt only when the returned slots differ, as a string,
					// from the ones it holds; a change also clears the chosen time and keepers,
					// since the old slot may be gone.
					if (timeTypeView == null) {
						timeTypeView = new TimeType(this, this);
						timeTypeView.setservicetimes(jsonArray);
					} else {
						if (!timeTypeView.getservicetimes().equals(
								jsonArray.toString())) {
							timeTypeView = new TimeType(this, this);
							timeTypeView.setservicetimes(jsonArray);
							// 重置数据
							resetTime();
						}
					}
					customProgressBar.dismiss();
					timeTypeView.showPopoWindow();
				} else if (m.url.contains("order/availablekeeper")) {
					JSONArray jsonArray = ob.optJSONArray("value");
					// The current selections are passed in with the list; an empty result hides
					// the keeper row and line.
					keeperUsables = JsonParse.getOrderKeepers(jsonArray,
							seleHashMap);
					if (keeperUsables.length > 0) {
						showKeepers(keeperUsables);
					} else {
						findViewById(R.id.layout_keeper).setVisibility(
								View.GONE);
						findViewById(R.id.keeper_line).setVisibility(View.GONE);
					}

				} else if (m.url.contains("order/v3_50/submit")) {
					// 提交订单
					String message = ob.optString("message");
					// The same response body is parsed a second time into the order model for the
					// confirmation screen.
					JSONObject obj = new JSONObject(m.data);
					skipConfrimOrder(message, JsonParse.jsonParseOrder(obj));
				} else if (m.url.contains("v1/user/lightKeeper/userKeepers")) {
					// 用户是否有历史管家
					JSONArray array = ob.optJSONArray("value");
					// The keeper row is shown only if the user has at least one history keeper;
					// then the chain moves on to usable coupons.
					if (array != null && array.length() > 0) {
						findViewById(R.id.layout_keeper)
								.setVisibility(View.VISIBLE);
						findViewById(R.id.keeper_line).setVisibility(
								View.VISIBLE);
					} else {
						findViewById(R.id.layout_keeper).setVisibility(
								View.GONE);
						findViewById(R.id.keeper_line).setVisibility(View.GONE);
					}
					loadinglayoutOnClick();
					HttpRequest.couponsuserAvailable(this, SubmitSingleLightKeeper.this,
							json());
				}else if(m.url.contains("unit/price")){
					JSONObject object = ob.optJSONObject("value");
					// Prices are stored back into data for submit; for example realityprice 80 and
					// unitprice 40 show "支付金额: 80元  (40元/次)", while unitprice 0 drops the
					// per-visit part.
					int price = object.optInt("realityprice");
					data.price=""+price;
					data.discPrice=""+object.optInt("nodiscountprice");
					int unit = object.optInt("unitprice");
					int saveprice = object.optInt("savedprice");
					if(unit != 0){
						payment_price.setText("支付金额: "+price+"元  ("+unit+"元/次)");
					}else{
						payment_price.setText("支付金额: "+price+"元");
					}
					 if(saveprice != 0){
						 save_price.setVisibility(View.VISIBLE);
						 save_price.setText("节省"+saveprice+"元");
					 }else{
						 save_price.setVisibility(View.GONE);
					 }
				}else if(m.url.contains("coupons/unit/list/v2")){
					JSONObject obj = ob.optJSONObject("value");
					// lightKeeperSingle fills cashCoupon or categoryCoupon; a cash coupon takes
					// precedence when both are set, and the pick is copied into data before
					// repricing.
					lightKeeperSingle(obj);
					if(cashCoupon != null){
						tv_coupon.setText(cashCoupon.coupons_name);
						setCouponsPrice(cashCoupon);
					}else if(categoryCoupon != null){
						tv_coupon.setText(categoryCoupon.coupons_name);
						setCategoryCoupon(categoryCoupon);
					}
					data.cashCoupon=cashCoupon;
					data.categoryCoupon=categoryCoupon;
					requestPrice();
				}
			} else {
				if (ob.optInt("code") == 110) {
					// Code 110 on the history-keeper request still toggles the keeper row and goes
					// on to coupons, so the chain does not stall.
					if (m.url.contains("v1/user/lightKeeper/userKeepers")) {
						// 用户是否有历史管家
						JSONArray array = ob.optJSONArray("value");
						if (array != null && array.length() > 0) {
							findViewById(R.id.layout_keeper).setVisibility(
									View.VISIBLE);
							findViewById(R.id.keeper_line).setVisibility(
									View.VISIBLE);
						} else {
							findViewById(R.id.layout_keeper).setVisibility(
									View.GONE);
							findViewById(R.id.keeper_line).setVisibility(
									View.GONE);
						}
						loadinglayoutOnClick();
						HttpRequest.couponsuserAvailable(this, SubmitSingleLightKeeper.this,
								json());
					} else if (m.url.contains("user/addr/list")) {
						// With no address list the chain still goes on to history keepers.
						loadinglayoutOnClick();
						HttpRequest.hasHistoryKeeper(this, this);
						changeAddressLayout();
					} else if (m.url.contains("appoint/v3_50/avaliablelist")) {
						customProgressBar.dismiss();
						JSONObject object = ob.optJSONObject("value");
						// entire_no_time opens the scheduling dialog and later_have_time opens the
						// time-full dialog; any other result shows nothing.
						String result = object.optString("result");
						if (!TextUtils.isEmpty(result)) {
							if (result.equals("entire_no_time")) {
								// 整周无时间
								showAvailableSchedulingDialog(object
										.optString("message"));
							} else if (result.equals("later_have_time")) {
								// 后面有时间
								showTimeFull(object.optString("message"));
							}
						}
					}else if(m.url.contains("coupons/unit/list/v2")){
						// No usable coupon: clear the coupon UI, then price without one.
						noCoupons();
						requestPrice();
					} else {
						ToastUtil.ToastShow(this, ob.optString("message"));
					}
				} else {
					ToastUtil.ToastShow(this, ob.optString("message"));
				}
			}

		} catch (Exception e) {
			// Parse failures are only printed; the finally block still dismisses the spinner.
			e.printStackTrace();
		} finally {
			customProgressBar.dismiss();
		}
	}
	
	/** 计算价格 **/
	private void requestPrice(){
		customProgressBar.show("请求中");
		String couponId = null;
		if(data.cashCoupon != null){
			couponId = data.cashCoupon.coupons_id;
		}else if(data.categoryCoupon != null){
			couponId = data.categoryCoupon.coupons_id;
		}
		
		String timestamp = null;
		if(selectHour != null){
			timestamp = selectHour.timestamp;
		}
		String keeperId="";
		HttpRequest.requestPrice(this, this, serviceId, json(), couponId,keeperId,timestamp);
	}
	
	/**
	 * A chosen coupon swaps the arrow for the clear button.
	 */
	private void setCouponsPrice(CashCoupon cashCoupon){
		tv_coupon.setText(cashCoupon.coupons_name);
		btn_clear.setVisibility(View.VISIBLE);
		coupon_arrow.setVisibility(View.GONE);
	}
	
	private void setCategoryCoupon(CategoryCoupon categoryCoupon){
		tv_coupon.setText(categoryCoupon.coupons_name);
		btn_clear.setVisibility(View.VISIBLE);
		coupon_arrow.setVisibility(View.GONE);
	}
	
	/** 清除优惠券信息 **/
	private void clearCoupon(){
		btn_clear.setVisibility(View.GONE);
		coupon_arrow.setVisibility(View.VISIBLE);
		tv_coupon.setText(null);
		cashCoupon = null;
		categoryCoupon = null;
		data.cashCoupon = null;
		data.categoryCoupon = null;
	}

	/** 展示可用管家信息 **/
	private void showKeepers(KeeperUsable[] keepers) {
		ArrayList<KeeperUsable> keeperUsables = new ArrayList<KeeperUsable>();
		for (int i = 0; i < keepers.length; i++) {
			KeeperUsable model = keepers[i];
			keeperUsables.add(model);
		}
		for (int i = 0, size = data.houseTypes.size(); i < size; i++) {
			if (("" + data.houseTypes.get(i).id).equals(data.houseTypeId)) {
				selectKeeperDialog.showDialog(selectHour.format, keeperUsables,
						seleHashMap, Integer.parseInt(data.houseTypes.get(i).keeperNum), json(),addressMode,null);
				break;
			}
		}
	}

	@Override
	public void callBackError(MessageData obData) {
		// For the chain requests listed, the failed URL is kept and the retry layout shown; other
		// failures only toast.
		customProgressBar.dismiss();
		sendConfigData();
		if (obData.url.contains("user/addr/list")
				|| obData.url.contains("v1/user/lightKeeper/userKeepers")
				|| obData.url.contains("coupons/unit/list/v2")
				|| obData.url.contains("unit/steamer/price")) {
			errorUrl = obData.url;
			loadingError();
		} else {
			ToastUtil.ToastShow(this, "网络错误");
		}
	}

	@Override
	public void onClick(View v) {
		if (v == loadinglayout) {
			// Taps count as a retry only while the error image is visible; the saved URL picks
			// which request to resend.
			if (loadingImgError.getVisibility() == View.VISIBLE) {
				loadinglayoutOnClick();
				if (errorUrl.contains("user/addr/list")) {
					sendAddress();
				} else if (errorUrl.contains("v1/user/lightKeeper/userKeepers")) {
					HttpRequest.hasHistoryKeeper(this, this);
				} else if(errorUrl.contains("coupons/unit/list/v2")){
					HttpRequest.couponsuserAvailable(this, SubmitSingleLightKeeper.this,
							json());
				}
			}
		} else {
			switch (v.getId()) {
			case R.id.layout_coupon:
				// 优惠券
				skipCoupon();
					break;
				/*** 设置中心 **/
			case R.id.layout_address:
				String address = null;
				String addressId = null;
				if (addressMode != null) {
					address = addressMode.address;
					addressId = addressMode.id;
				}
				skipAddress(address, addressId);
				break;
			/** 选择时间 **/
			case R.id.layout_first_time:
				sendRequstTime();
				break;
			/** 选择管家 **/
			case R.id.layout_keeper:
				sendHistoryHK();
				break;
			/** 特殊备注 **/
			case R.id.layout_remark:
				String string = tv_remark.getText().toString();
				// The remark screen gets the current text and gender code, and returns them as
				// result 104.
				SkipRemark(string, false, keeperSex);
				break;
			/** 提交订单 **/
			case R.id.hk_comfrim:
				sendReqsutDataConfrim();
				break;
			/** 关闭 **/
			case R.id.btn_back:
			case R.id.relayout_back:
				Bakc();
				break;
			case R.id.btn_clear:
				// 清除优惠券
				clearCoupon();
				// Reprices straight away without the coupon.
				requestPrice();
				break;
			default:
				break;
			}
		}
	}
	
	
	/** 跳转到优惠券界面 **/
	private void skipCoupon(){
		// Calling json() first also rebuilds stringBuffer, which is passed along as the service id
		// list; json() returns null only if building the JSON threw.
		String units = json();
		if(units == null){
			ToastUtil.ToastShow(this, "请选择服务");
		}else{
			skipUserCouponsVoActivity(data.cashCoupon, data.categoryCoupon, units,stringBuffer.toString());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on resultCode, not requestCode.
		switch (resultCode) {
		case 104:
			keeperSex = data.getIntExtra("keeperSex", Keeper.Sex.DEFAULT.getCode());
			String string = null;
			switch (keeperSex) {
			case 1:
				string = "优先安排男管家。";
				break;
			case 2:
				string = "优先安排女管家。";
				break;
			}
			// The returned marks are trimmed; with keeperSex 2 and marks "abc" the remark shows
			// "优先安排女管家。abc", and other codes add no prefix.
			marks = data.getStringExtra("marks").trim();
			String remark = marks;
			if (string != null)
				remark = string + marks;
			tv_remark.setText(remark);
			break;
			//金额券
		case UserCouponsVoActivity.SucessOKCash:
			// The two coupon kinds exclude each other: picking one clears the other in both the
			// fields and data before repricing.
			categoryCoupon = null;
			cashCoupon = (CashCoupon) data
					.getSerializableExtra("coupon");
			setCouponsPrice(cashCoupon);
			customProgressBar.show("正在计算价格");
			this.data.cashCoupon = cashCoupon;
			this.data.categoryCoupon = null;
			requestPrice();
			break;
		case UserCouponsVoActivity.SucessOKFW:
			categoryCoupon  = (CategoryCoupon) data
					.getSerializableExtra("coupon");
			cashCoupon=null;
			setCategoryCoupon(categoryCoupon);
			customProgressBar.show("正在计算价格");
			this.data.cashCoupon = null;
			this.data.categoryCoupon = categoryCoupon;
			requestPrice();
			break;
		}
	}

	/** 请求可用管家 **/
	private void sendHistoryHK() {
		// The time is checked before the address, so the first missing one decides the toast.
		if (selectHour == null) {
			ToastUtil.ToastShow(this, "您还没有选择服务时间");
		} else if (addressMode == null) {
			ToastUtil.ToastShow(this, "您还没有选择服务地址");
		} else {
			customProgressBar.show("正在请求管家");
			HttpRequest.sendAvailableKeeper(SubmitSingleLightKeeper.this, this,
					addressMode.address, addressMode.id, selectHour.timestamp,
					null, json());
		}
	}

	/** 请求服务时间 **/
	private void sendRequstTime() {
		// Needs an address; the response opens the time popup in callBack.
		if (addressMode == null) {
			ToastUtil.ToastShow(this, "地址不能为空");
		} else {
			customProgressBar.show("");
			HttpRequest.sendRequsTime(json(), addressMode.address, this,
					this, "" + addressMode.id, serviceId, null, null, null,
					null);
		}
	}

	/**
	 * 生成所选服务及数量的JSON（服务id: 数量），同时把所选服务id以逗号拼接到stringBuffer中
	 * 
	 * @return 出错时返回null
	 */
	private String json() {
		// For example, with the steamer on, steamerHouseTypeId "s1", service "7" selected with num
		// 2 and service "9" with num 0, the result is {"s1":1,"7":2} and stringBuffer is "s1,7".
		String val = null;
		try {
			final JSONObject json = new JSONObject();
			stringBuffer = new StringBuffer();
			if (hasSteamer) {
				json.put(data.steamerHouseTypeId, 1);
				stringBuffer.append(data.steamerHouseTypeId);
			}else{
				json.put(data.houseTypeId, 1);
				stringBuffer.append(data.houseTypeId);
			}
			for (int i = 0, size = data.individuals.size(); i < size; i++) {
				IndividualServices services = data.individuals.get(i);
				if(!services.isSelect || services.num<=0)
					continue;
				json.put(services.id, services.num);
				stringBuffer.append("," + services.id);
			}
			val = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return val;
	}

	@Override
	public void sendConfigData() {
		// loadinglayout may be null, so the animation is only stopped when it exists.
		if (loadinglayout != null) {
			animationDrawable.stop();
			loadinglayout.setVisibility(View.GONE);
		}
	}

	/** 查询设置中心地址信息 **/
	private void sendAddress() {
		// The address list is requested for the current city code.
		String code = cityCofig.getCityCode();
		HttpRequest.allAddress(this, this, code);
	}

	/** 中间内容初始化详细 **/
	private void initContent() {
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_first_time = (TextView) findViewById(R.id.tv_first_time);
		tv_keeper = (TextView) findViewById(R.id.tv_keeper);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		
		tv_coupon = (TextView) findViewById(R.id.tv_coupon);
		btn_clear = (ImageView) findViewById(R.id.btn_clear);
		btn_clear.setOnClickListener(this);
		coupon_arrow = (ImageView) findViewById(R.id.coupon_arrow);
		
		img_has_steamer = (ImageView) findViewById(R.id.has_steamer);
		img_has_steamer.setOnClickListener(this);
		// The steamer choice comes from the house type at houseTypePosi and decides which house
		// type id json() sends.
		hasSteamer = data.houseTypes.get(data.houseTypePosi).selectSteamer;
		if(!hasSteamer){
			img_has_steamer.setBackgroundResource(R.drawable.steamer_off);
		}else{
			img_has_steamer.setBackgroundResource(R.drawable.steamer_on);
		}
		
		tv_name.setText(configManager.getName());
		tv_phone.setText(configManager.getPhonenumber());
		
		findViewById(R.id.layout_coupon).setOnClickListener(this);

		((TextView) findViewById(R.id.tv_time_name)).setText("选择服务时间");

		LinearLayout layout_addr_line = (LinearLayout) findViewById(R.id.layout_addr_line);
		// One dash image per 66 pixels of screen width, rounded up; a width of 1080 gives 16
		// remainder 24, so 17 images.
		int width = Tools.getScreenWidth();
		int length = 0;
		if (width % 66 == 0) {
			length = width / 66;
		} else {
			length = width / 66 + 1;
		}
		for (int i = 0; i < length; i++) {
			ImageView imgage = new ImageView(this);
			imgage.setScaleType(ImageView.ScaleType.MATRIX);
			imgage.setImageResource(R.drawable.light_addr_line);
			layout_addr_line.addView(imgage);
		}
		findViewById(R.id.layout_address).setOnClickListener(this);
		findViewById(R.id.layout_first_time).setOnClickListener(this);
		findViewById(R.id.layout_keeper).setOnClickListener(this);
		findViewById(R.id.layout_remark).setOnClickListener(this);
		findViewById(R.id.layout_coupon).setOnClickListener(this);
	}

	/** 头部导航视图 **/
	private void initNavigation() {
		// The right button is hidden; both back views call Bakc through onClick.
		title = (TextView) findViewById(R.id.include_title_tv);
		btnRight = (Button) findViewById(R.id.btn_more);
		btnRight.setVisibility(View.INVISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.relayout_back).setOnClickListener(this);
		title.setText("轻管家");
	}

	/** 选择时间监听 **/
	@Override
	public void changeData(Hour data) {
		// A different formatted time from the one last shown drops the chosen keepers, who were
		// picked for the old slot; lastTime starts null, so the first pick clears nothing.
		selectHour=data;
		String name = getTime();
		if (lastTime != null && name != null && !lastTime.equals(name)) {
			resetKeeper();
		}
		tv_first_time.setText(name);
		lastTime = tv_first_time.getText().toString();
		requestPrice();
	}

	private String lastTime;

	/** 重置时间 **/
	private void resetTime() {
		// Clearing the time also clears keepers, since keeper choice depends on the time.
		tv_first_time.setText("");
		selectHour = null;
		resetKeeper();
	}

	/** 重置选择保姆 **/
	private void resetKeeper() {
		tv_keeper.setText("");
		seleHashMap.clear();
		// The dialog's own time state is reset as well, so it does not keep the old slot.
		selectKeeperDialog.resetTime();
	}

	/** 用户选择管家 **/
	@Override
	public void onKeeperSelectChange(
			ConcurrentHashMap<String, KeeperUsable> selectHashMap, Hour h,
			int titleIndex, int grideIndex) {
		// The keeper dialog can also change the time, and the time popup's selected cell is moved
		// to match.
		if (h != null) {
			selectHour = h;
			tv_first_time.setText(getTime());
			timeTypeView.setpostion(h, titleIndex, grideIndex);
		}
		seleHashMap.clear();
		seleHashMap.putAll(selectHashMap);
		int count = 0;
		String temp = null;
		// Names are joined in map iteration order; an empty map leaves the text null.
		if (seleHashMap.size() > 0) {
			Iterator<String> it = seleHashMap.keySet().iterator();
			while (it.hasNext()) {
				final String ket = it.next();
				if (count == 0) {
					temp = seleHashMap.get(ket).name;
				} else {
					temp += "," + seleHashMap.get(ket).name;
				}
				count++;
			}
		}
		tv_keeper.setText(temp);
		requestPrice();
	}

	/** 随机分配管家 */
	@Override
	public void changeRandom() {
		// Random assignment empties the selections, so submit sends null keeper ids.
		tv_keeper.setText("缘分是件很奇妙的事情");
		seleHashMap.clear();
	}

	/** 提交订单 **/
	public void sendReqsutDataConfrim() {
		// The address is checked before the time; keeperSex maps to "male" or "female", and any
		// other code sends an empty gender.
		if (addressMode == null) {
			ToastUtil.ToastShow(this, "您还没有选择服务地址");
		} else if (selectHour == null) {
			ToastUtil.ToastShow(this, "您还没有选择服务时间");
		} else {
			String gender = "";
			if (keeperSex == Keeper.Sex.MAN.getCode()) {
				gender = "male";
			} else if (keeperSex == Keeper.Sex.WOMEN.getCode()) {
				gender = "female";
			}
			String temp = null;
			int count = 0;
			// Keeper ids are the map keys joined with commas, or null when none are chosen.
			if (seleHashMap.size() > 0) {
				Iterator<String> it = seleHashMap.keySet().iterator();
				while (it.hasNext()) {
					final String ket = it.next();
					if (count == 0) {
						temp = ket;
					} else {
						temp += "," + ket;
					}
					count++;
				}
			}
			customProgressBar.show("正在提交订单");
			// json() runs again here, so the submitted services match the current steamer and
			// individual choices.
			HttpRequest.sendOrder(serviceId, json(), addressMode.id, ""
					+ addressMode.areaid, selectHour.timestamp,marks,data.cashCoupon,data.categoryCoupon,data.price,data.discPrice,
					this, this, temp, addressMode.address, gender);
		}
	}

	/** 获取选择的时间 **/
	private String getTime() {
		// Parses the yyyyMMddHHmm timestamp and formats it with the weekday, replacing 星期 with the
		// shorter 周.
		if (selectHour == null) {
			return null;
		}
		long time = Tools.getTime(selectHour.timestamp,
				"yyyyMMddHHmm");
		return Tools.getDateFormat(time,
				"MM月dd日  (EE) HH:mm").replace("星期","周");
	}
	
	/** 改变地址布局 **/
	private void changeAddressLayout(){
		TextView tv_has_not_address = (TextView)findViewById(R.id.tv_has_not_address);
		RelativeLayout layout_has_address = (RelativeLayout)findViewById(R.id.layout_has_address);
		// Shows the no-address text or the address block, depending on whether addressMode is set.
		if(addressMode == null){
			tv_has_not_address.setVisibility(View.VISIBLE);
			layout_has_address.setVisibility(View.GONE);
		}else{
			tv_has_not_address.setVisibility(View.GONE);
			layout_has_address.setVisibility(View.VISIBLE);
		}
	}
}
