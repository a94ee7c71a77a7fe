/*
 * Drives the screen for placing a cycle order. Every server reply arrives in callBack, which picks
 * a branch by URL substring and then by response code. onCreate requests the address list, and
 * that reply requests coupons; the coupon reply requests a price. Chosen hours flow from the time
 * dialogs into selectHour and selectPosition. They then trigger a keeper lookup and a price
 * request, and sendReqsutDataConfrim submits them. If the submit reply lists rejected times, the
 * selection is trimmed back to the first rejected hour and the time dialog reopens at that slot
 * through needGoPosition.
 */
package com.ixdario.cn.activity.lighthousekeeper;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.ixdario.cn.activity.lighthousekeeper.pay.PayHKActivity;
import com.ixdario.cn.activity.lighthousekeeper.view.SelectLightKeeperTimeDialog;
import com.ixdario.cn.activity.more.Keeper;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.mode.AddressMode;
import com.ixdario.cn.mode.CashCoupon;
import com.ixdario.cn.mode.CategoryCoupon;
import com.ixdario.cn.mode.Hour;
import com.ixdario.cn.mode.KeeperUsable;
import com.ixdario.cn.mode.lightkeeper.BegingApply;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.SelectKeeperDialog;
import com.ixdario.cn.ui.TimeType;
import com.ixdario.cn.util.CallBackListener;
import com.ixdario.cn.activity.userCouponsvo.UserCouponsVoActivity;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @info 周期订单
 *
 */
public class SubmitCycleLightKeeper extends OrderAcitity implements TimeType.TimeTypeListening, SelectLightKeeperTimeDialog.LightKeeperSelectTimeListener, SelectKeeperDialog.ChangeHouseKeeper {

	private Button btnRight;
	private TextView title;
	private TextView tv_coupon;
	private ImageView btn_clear;
	/**
	 * Keepers chosen in the keeper dialog, by key. The map is emptied whenever times change or a
	 * random keeper is chosen, and is handed to the parser so returned keepers can be matched
	 * against it.
	 */
	private ConcurrentHashMap<String, KeeperUsable> seleHashMap = new ConcurrentHashMap<String, KeeperUsable>();
	/**
	 * Index into selectPosition where the time dialog should resume after a rejected submit; -1
	 * means none. It is consumed once when the dialog is shown, then reset.
	 */
	private int needGoPosition = -1;
	/**
	 * Passed to the remark screen; this class never changes it from the default code.
	 */
	private int keeperSex = Keeper.Sex.DEFAULT.getCode();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.light_keeper_submit);
		// data must be present; many methods index data.frequencies by data.frequenciesPos with no
		// check.
		data = (LightKeeperData) getIntent().getSerializableExtra("data");
		status = getIntent().getIntExtra("status", 0);
		tcname = getIntent().getStringExtra("tcname");
		selectTimeDialog = new SelectLightKeeperTimeDialog(this, this);
		selectKeeperDialog = new SelectKeeperDialog(this, false, this);
		// Both address caches are cleared before sendAddress so that onResume does not apply a
		// stale address before the address list reply arrives.
		clearAddress();
		clearAllAddress();
		// Views must be bound before sendAddress, because its reply writes into tv_address.
		intiViewStub();
		initNavigation();
		initContent();
		initPriceLayout();
		sendAddress();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A non-null value is an address picked on another screen. Available times depend on the
		// address, so resetTime drops any hours chosen for the previous one. clearAddress then
		// stops the same value being applied again on the next resume.
		AddressMode addressMode = getadAddressMode();
		if (addressMode != null) {
			this.addressMode = addressMode;
			tv_address.setText(addressMode.address);
			changeAddressLayout();
			resetTime();
			clearAddress();
		}

	}

	/**
	 * [Function description] 请求回调
	 */
	@Override
	public void callBack(MessageData object) {
		// The plain avaliablelist branch dismisses the progress bar itself before showing its
		// popup. The lightkeeper/avaliablelist URL does not contain this substring, so its
		// progress is dismissed here.
		if (!object.url.contains("appoint/v3_50/avaliablelist")) {
			customProgressBar.dismiss();
		}
		sendConfigData();
		try {
			JSONObject root = new JSONObject(object.data);

			if (root.optInt("code") == 100) {
				// lightKeeperCoupons fills cashCoupon and categoryCoupon. If both are found, the
				// category name is shown last, and because requestPrice checks the category coupon
				// last, its id is the one sent.
				if (object.url.contains("v1/order/lightKeeper/coupons")) {
					lightKeeperCoupons(root.optJSONObject("value"));
					if (cashCoupon != null) {
						setCouponsPrice(cashCoupon.coupons_name);
						data.cashCoupon = cashCoupon;
					}

					if (categoryCoupon != null) {
						setCouponsPrice(categoryCoupon.coupons_name);
						data.categoryCoupon = categoryCoupon;
					}
					requestPrice();
				} else if (object.url.contains("user/addr/list")) {
					JSONArray jsonArray = root.optJSONArray("value");
					addrssMode(JsonParse.jsonParserAddressModelist(jsonArray, this));

					List<AddressMode> listModes = getaddrssModes();

					// The first address in the list becomes the default; with an empty list,
					// addressMode stays as it was and the layout shows the no-address view.
					if (listModes.size() != 0) {
						AddressMode addressMode = listModes.get(0);
						this.addressMode = addressMode;
						tv_address.setText(addressMode.address);
					}
					changeAddressLayout();
					loadinglayoutOnClick();
					// Chains the next startup request, so the coupon lookup only starts after the
					// address list reply.
					HttpRequest.sendLightKeeperCoupons(this, this, data.houseTypeId, json(), data.frequencies.get(data.frequenciesPos).id, data.cycle);
				} else if (object.url.contains("v1/order/lightKeeper/applySubmit")) {
					JSONArray tiemArray = root.optJSONArray("value");
					// A non-null array means the server rejected some of the requested times; a
					// null value means the order was accepted.
					if (null != tiemArray) {
						long compare_time = tiemArray.optLong(0);

						// Scans for the first element smaller than the first one, not for the
						// minimum. For [5,7,3,2] the result is 3; for [5,7,9] it stays 5.
						for (int i = 0; i < tiemArray.length(); i++) {
							long temp = tiemArray.optLong(i);
							if (compare_time <= temp) {
								continue;
							} else {
								compare_time = temp;
								break;
							}
						}

						int nowposition = -1;
						ArrayList<Hour> newSelectHour = new ArrayList<Hour>();
						// Finds the selected hour whose yyyyMMddHHmm value equals compare_time and
						// keeps only the hours before it. If none matches, nowposition stays -1
						// and every hour is kept.
						for (int i = 0; i < selectHour.size(); i++) {
							if (Tools.getTime(selectHour.get(i).timestamp, "yyyyMMddHHmm") == compare_time) {
								nowposition = i;
								break;
							}
							newSelectHour.add(selectHour.get(i));
						}

						needGoPosition = -1;
						if (nowposition != -1) {
							int z = -1;
							// nowposition counts only slots that are not -1, so it is mapped back
							// to a raw index. For [4,-1,6,8] with nowposition 1, z reaches 1 at
							// index 2, which becomes -1, and needGoPosition is 2.
							for (int i = 0; i < selectPosition.size(); i++) {
								if (selectPosition.get(i) == -1) {
									continue;
								}
								z = z + 1;
								if (z == nowposition) {
									selectPosition.set(i, -1);
									needGoPosition = i;
									break;
								}
							}
						}

						// Clears every slot after the rejected one; continuing the example gives
						// [4,-1,-1,-1]. When needGoPosition is -1, every slot is cleared.
						for (int i = selectPosition.size() - 1; i > needGoPosition; i--) {
							selectPosition.set(i, -1);
						}

						selectHour.clear();
						selectHour.addAll(newSelectHour);
						setTime();
						// Passing this as the callback routes the reply to the
						// lightkeeper/avaliablelist branch, which reopens the dialog at
						// needGoPosition.
						sendRequstTime(this);
						ToastUtil.ToastShow(this, "选择时间不可用，请从新选择");
						return;
					}
					needGoPosition = -1;
					Intent intent = new Intent(this, PayHKActivity.class);
					BegingApply begingApply = JsonParse.getBegingApply(root.optJSONObject("value"));
					begingApply.currenTime = root.optLong("serverTime");
					intent.putExtra("orderId", begingApply.content.applyId);
					intent.putExtra("status", status);
					intent.putExtra("tcname", tcname);
					startActivity(intent);
					finish();
					pushAnimation();
				} else if (object.url.contains("v1/order/lightKeeper/applyPrice/v2")) {
					JSONObject jsonObject = root.optJSONObject("value");

					int realityPrice = jsonObject.optInt("realityPrice");
					int unitPrice = jsonObject.optInt("unitPrice");
					int savedPrice = jsonObject.optInt("savedPrice");

					// Amounts are shown as the server's integers; the per-visit suffix appears
					// only for a non-zero unit price, and the saving only for a non-zero saving.
					if (unitPrice != 0) {
						payment_price.setText("支付金额: " + realityPrice + "元  (" + unitPrice + "元/次)");
					} else {
						payment_price.setText("支付金额: " + realityPrice + "元 ");
					}

					if (savedPrice != 0) {
						save_price.setVisibility(View.VISIBLE);
						save_price.setText("节省" + savedPrice + "元");
					} else {
						save_price.setVisibility(View.GONE);
					}

				} else if (object.url.contains("appoint/v3_50/lightkeeper/avaliablelist")) {
					JSONObject value = root.optJSONObject("value");

					// 检测时间是否相同
					JSONArray availabletimes = value.optJSONArray("availabletimes");

					JSONArray[] servicetimes = new JSONArray[availabletimes.length()];
					for (int i = 0; i < servicetimes.length; i++) {
						servicetimes[i] = availabletimes.optJSONArray(i);
					}

					// With a single time list that differs, as text, from the dialog's cached one,
					// the chosen hours refer to other availability and are dropped before the
					// dialog opens.
					if (servicetimes.length == 1) {
						String nowObj = value.optJSONArray("availabletimes").toString();

						JSONArray[] jArray = selectTimeDialog.getServicetimes();

						if (jArray != null) {
							if (!jArray[0].toString().equals(nowObj)) {
								cycle_time.removeAllViews();
								selectHour.clear();
								selectPosition.clear();
							}
						}
					}

					// The dialog gets one list per slot, so servicetimes.length doubles as the
					// slot count here.
					selectTimeDialog.show(value, servicetimes, servicetimes.length, selectHour, selectPosition, needGoPosition);
					needGoPosition = -1;
				} else if (object.url.contains("appoint/v3_50/avaliablelist")) {
					JSONObject value = root.optJSONObject("value");

					JSONArray servicetimes = value.optJSONArray("availabletimes");
					if (timeTypeView == null) {
						timeTypeView = new TimeType(this, this);
						timeTypeView.setservicetimes(servicetimes);
					} else {
						// The popup is rebuilt only when the time list text changed; in that case
						// the previously chosen time no longer applies and is cleared.
						if (!timeTypeView.getservicetimes().equals(servicetimes.toString())) {
							timeTypeView = new TimeType(this, this);
							timeTypeView.setservicetimes(servicetimes);
							resetTime(); // 在变更时间之后时间清空
						}
					}

					customProgressBar.dismiss();
					timeTypeView.showPopoWindow();
				} else if (object.url.contains("appoint/v3_50/availablekeeperforlightkeeper")) {
					keeperUsables = JsonParse.getOrderKeepers(root.optJSONArray("value"), seleHashMap);
					// The keeper row appears only when at least one keeper is offered; loadingHK
					// hid it before the request.
					if (keeperUsables.length > 0) {
						findViewById(R.id.layout_keeper).setVisibility(View.VISIBLE);
						findViewById(R.id.keeper_line).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.layout_keeper).setVisibility(View.GONE);
						findViewById(R.id.keeper_line).setVisibility(View.GONE);
					}
				}
			} else {
				if (root.optInt("code") == 110) {

					// Code 110 for the address list still continues to the coupon request, as the
					// success branch does, and shows the no-address layout.
					if (object.url.contains("user/addr/list")) {
						loadinglayoutOnClick();
						HttpRequest.sendLightKeeperCoupons(this, this, data.houseTypeId, json(), data.frequencies.get(data.frequenciesPos).id, data.cycle);
						changeAddressLayout();
						return;
					} else if (object.url.contains("v1/order/lightKeeper/coupons")) {
						noCoupons();
						requestPrice();
						return;
					} else if (object.url.contains("appoint/v3_50/avaliablelist")) {

						customProgressBar.dismiss();
						selectTimeDialog.setObj(null);
						selectTimeDialog.setServicetimes(null);
						String message = null;

						JSONObject jsonObject = root.optJSONObject("value");
						if (jsonObject != null) {
							message = jsonObject.optString("message");
						}

						if (TextUtils.isEmpty(message)) {
							message = root.optString("message");
						}

						showAvailableSchedulingDialog(message);
						return;
					} else if (object.url.contains("appoint/v3_50/availablekeeperforlightkeeper")) {
						return;
					}
				} else if (root.optInt("code") == 510) {
					customProgressBar.dismiss();

					if (object.url.contains("appoint/v3_50/lightkeeper/avaliablelist")) {

						selectTimeDialog.setObj(null);
						selectTimeDialog.setServicetimes(null);
						String message = null;

						JSONObject jsonObject = root.optJSONObject("value");
						if (jsonObject != null) {
							message = jsonObject.optString("message");
						}

						if (TextUtils.isEmpty(message)) {
							message = root.optString("message");
						}

						showAvailableSchedulingDialog(message);
						return;
					}
				}

				// Other failure codes for the two time-list requests reach here with the progress
				// bar still up, because neither was dismissed at the top of callBack.
				if (object.url.contains("appoint/v3_50/lightkeeper/avaliablelist") || object.url.contains("appoint/v3_50/avaliablelist")) {
					customProgressBar.dismiss();
				}

				ToastUtil.ToastShow(this, root.optString("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void callBackError(MessageData obData) {
		customProgressBar.dismiss();
		sendConfigData();

		// Failures of the startup requests swap in the error layout and remember the URL, so a tap
		// on that layout in onClick reissues the same request. Other failures only show a toast.
		if (obData.url.contains("user/addr/list") || obData.url.contains("v1/user/lightKeeper/userKeepers") || obData.url.contains("v1/order/lightKeeper/coupons")) {
			errorUrl = obData.url;
			loadingError();
		} else {
			ToastUtil.ToastShow(this, "网络错误");
		}

	}

	/**
	 * [Function description] 轻管家json
	 */
	private String json() {
		String name = null;
		JSONObject jsonObject;
		boolean isSelect = false;
		try {
			jsonObject = new JSONObject();
			for (int i = 0; i < data.individuals.size(); i++) {
				IndividualServices s = data.individuals.get(i);
				if (s.isSelect && s.num > 0) {
					isSelect = true;
					jsonObject.put(s.id, s.num);
				}
			}

			if (isSelect)
				name = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return name;

	}

	/**
	 * Like json, but always seeds the house type id with count 1, so the result is never null
	 * unless building it throws. Example: {"<houseTypeId>":1,"A":2}.
	 */
	private String RequestTimeJson() {
		String name = null;
		JSONObject jsonObject;

		try {
			jsonObject = new JSONObject();
			jsonObject.put(data.houseTypeId, 1);
			for (int i = 0; i < data.individuals.size(); i++) {
				IndividualServices s = data.individuals.get(i);
				if (s.isSelect && s.num > 0)
					jsonObject.put(s.id, s.num);
			}

			name = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return name;

	}

	@Override
	public void onClick(View view) {
		if (view == loadinglayout) {
			// Retries only while the error image is visible; errorUrl is set by callBackError
			// before that image can show.
			if (loadingImgError.getVisibility() == View.VISIBLE) {
				loadinglayoutOnClick();
				if (errorUrl.contains("user/addr/list")) {
					sendAddress();
				} else if (errorUrl.contains("v1/user/lightKeeper/userKeepers")) {
					HttpRequest.hasHistoryKeeper(SubmitCycleLightKeeper.this, SubmitCycleLightKeeper.this);
				} else if (errorUrl.contains("v1/order/lightKeeper/coupons")) {
					HttpRequest.sendLightKeeperCoupons(this, this, data.houseTypeId, json(), data.frequencies.get(data.frequenciesPos).id, data.cycle);
				}
			}
			return;
		}

		switch (view.getId()) {
		case R.id.relayout_back: // 返回
		case R.id.btn_back:
			Bakc();
			break;
		case R.id.btn_clear: // 清空优惠劵
			clearCoupon();
			break;
		case R.id.hk_comfrim: // 确认
			sendReqsutDataConfrim();
			break;
		case R.id.layout_address: // 地址
			String address = null;
			String addressId = null;
			if (addressMode != null) {
				address = addressMode.address;
				addressId = addressMode.id;
			}
			skipAddress(address, addressId);
			break;
		case R.id.layout_remark: // 备注
			SkipRemark(tv_remark.getText().toString(), true, keeperSex);
			break;
		case R.id.layout_coupon: // 优惠劵
			skipCoupon();
			break;
		case R.id.layout_first_time: // 时间选择
			// A frequency of 1 uses the single-time popup flow. Higher frequencies use the
			// multi-slot dialog, which is refetched only when it has no cached times; otherwise it
			// reopens from cache with no request.
			if (data.frequencies.get(data.frequenciesPos).frequency == 1) {
				sendRequstTime();
				return;
			}

			if (selectTimeDialog.getServicetimes() == null) {
				sendRequstTime(this);
				return;
			}

			selectTimeDialog.show(selectTimeDialog.getObj(), selectTimeDialog.getServicetimes(), data.frequencies.get(data.frequenciesPos).frequency, selectHour, selectPosition,
					needGoPosition);
			break;
		case R.id.layout_keeper: // 选择抢单管家
			showKeepers(keeperUsables);
			break;
		default:
			break;
		}
	}

	public void sendRequstTime(CallBackListener callback) {
		if (addressMode == null) {
			ToastUtil.ToastShow(this, "地址不能为空");
			return;
		}
		// The progress bar may already be showing when this is called from the rejected-submit
		// branch, so it is shown only if hidden.
		if (!customProgressBar.isShow()) {
			customProgressBar.show("");
		}

		// Sends both the house-type-seeded map and the plain item map; addressMode.id is
		// concatenated with "" to pass it as a string.
		HttpRequest.sendRequsTimeCycle(RequestTimeJson(), addressMode.address, callback, this, addressMode.id + "", null, null, data.frequencies.get(data.frequenciesPos).id, data.cycle,
				data.houseTypeId, json());
	}

	private void sendRequstTime() {
		if (addressMode == null) {
			ToastUtil.ToastShow(this, "地址不能为空");
			return;
		}
		customProgressBar.show("");
		HttpRequest.sendRequsTime(RequestTimeJson(), addressMode.address, this, this, addressMode.id + "", null, null, data.frequencies.get(data.frequenciesPos).id, data.houseTypeId, json());
	}

	private void skipCoupon() {
		fromCycleUserCouponsVoActivity(data.cashCoupon, data.categoryCoupon, data.houseTypeId, json(), data.frequencies.get(data.frequenciesPos).id, data.cycle);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on resultCode, not requestCode. The parameter data shadows the field, hence
		// this.data. Choosing one coupon kind clears the other in this.data, so price and submit
		// see a single coupon.
		switch (resultCode) {
		case UserCouponsVoActivity.SucessOKFW:
			categoryCoupon = (CategoryCoupon) data.getSerializableExtra("coupon");
			this.data.cashCoupon = null;
			setCouponsPrice(categoryCoupon.coupons_name);
			this.data.categoryCoupon = categoryCoupon;
			requestPrice();
			break;
		case UserCouponsVoActivity.SucessOKCash:
			cashCoupon = (CashCoupon) data.getSerializableExtra("coupon");
			setCouponsPrice(cashCoupon.coupons_name);
			this.data.cashCoupon = cashCoupon;
			this.data.categoryCoupon = null;
			requestPrice();
			break;
		case 104:
			String marks = data.getStringExtra("marks"); // 备注
			tv_remark.setText(marks);
			break;

		}

	}

	private SelectLightKeeperTimeDialog selectTimeDialog;
	private SelectKeeperDialog selectKeeperDialog;
	private TimeType timeTypeView;

	private TextView payment_price, save_price;
	private TextView tv_first_time;
	private LinearLayout cycle_time;
	private AddressMode addressMode;

	private ImageView coupon_arrow;

	private TextView tv_name, tv_phone, tv_address, tv_remark;
	private TextView tv_keeper;
	private Button hk_comfrim;
	private KeeperUsable[] keeperUsables;

	private int status;
	private String tcname;

	private String keeper;

	private String errorUrl;

	private LightKeeperData data;

	/**
	 * Chosen hours in slot order; submit, price and keeper lookups all read from this list.
	 */
	private ArrayList<Hour> selectHour = new ArrayList<Hour>();
	/**
	 * Per-slot indices from the time dialog, where -1 marks an empty slot.
	 */
	private ArrayList<Integer> selectPosition = new ArrayList<Integer>();
	/**
	 * Comma-joined realtimestamp values of the chosen hours, sent with each price request; it
	 * stays null until a time is chosen.
	 */
	private String serviceTime;

	/**
	 * Empties the shown times and both selection lists; callers use it whenever the address or
	 * available times change.
	 */
	private void resetTime() {
		cycle_time.removeAllViews();
		selectHour.clear();
		selectPosition.clear();
	}

	/**
	 * 填入优惠劵价格
	 */
	private void setCouponsPrice(String i) {
		// The clear button replaces the arrow while a coupon is applied; clearCoupon swaps them
		// back.
		tv_coupon.setText(i);
		btn_clear.setVisibility(View.VISIBLE);
		coupon_arrow.setVisibility(View.GONE);
	}

	/**
	 * 清空优惠劵
	 */
	private void clearCoupon() {
		btn_clear.setVisibility(View.GONE);
		coupon_arrow.setVisibility(View.VISIBLE);
		tv_coupon.setText(null);
		// Both the fields and the copies in data are cleared, because requestPrice and the submit
		// read the copies in data.
		cashCoupon = null;
		categoryCoupon = null;
		data.cashCoupon = null;
		data.categoryCoupon = null;
		requestPrice();
	}

	/**
	 * [Function description] 隐藏加载布局
	 */
	@Override
	public void sendConfigData() {
		// Safe to call before the loading layout is set up; every reply and error calls it.
		if (loadinglayout != null) {
			animationDrawable.stop();
			loadinglayout.setVisibility(View.GONE);
		}
	}

	private void sendAddress() {
		String code = cityCofig.getCityCode();
		HttpRequest.allAddress(this, this, code);
	}

	/**
	 * [Function description] 初始化内容
	 */
	private void initContent() {
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_first_time = (TextView) findViewById(R.id.tv_first_time);
		cycle_time = (LinearLayout) findViewById(R.id.cycle_time);

		tv_first_time.setVisibility(View.GONE);
		cycle_time.setVisibility(View.VISIBLE);

		tv_keeper = (TextView) findViewById(R.id.tv_keeper);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_coupon = (TextView) findViewById(R.id.tv_coupon);
		btn_clear = (ImageView) findViewById(R.id.btn_clear);
		btn_clear.setOnClickListener(this);
		coupon_arrow = (ImageView) findViewById(R.id.coupon_arrow);
		tv_name.setText(configManager.getName());
		tv_phone.setText(configManager.getPhonenumber());

		LinearLayout layout_addr_line = (LinearLayout) findViewById(R.id.layout_addr_line);

		int scWidth = Tools.getScreenWidth();

		int imgNum;
		// One tile per 66 pixels of screen width, rounded up. For a width of 1080, 1080/66 is 16
		// remainder 24, so 17 tiles are added.
		if (scWidth % 66 == 0) {
			imgNum = scWidth / 66;
		} else {
			imgNum = scWidth / 66 + 1;
		}

		for (int i = 0; i < imgNum; i++) {
			ImageView img = new ImageView(this);
			img.setScaleType(ImageView.ScaleType.MATRIX);
			img.setImageResource(R.drawable.light_addr_line);
			layout_addr_line.addView(img);
		}

		findViewById(R.id.layout_address).setOnClickListener(this);
		findViewById(R.id.layout_first_time).setOnClickListener(this);
		findViewById(R.id.layout_keeper).setOnClickListener(this);
		findViewById(R.id.layout_remark).setOnClickListener(this);
		findViewById(R.id.layout_coupon).setOnClickListener(this);

		findViewById(R.id.steamer_layout).setVisibility(View.GONE);
		findViewById(R.id.steamer_line).setVisibility(View.GONE);
		// Kept hidden until a keeper lookup returns at least one keeper.
		findViewById(R.id.layout_keeper).setVisibility(View.GONE);
		findViewById(R.id.keeper_line).setVisibility(View.GONE);
	}

	/***
	 * [Function description] 初始化底部
	 */
	private void initPriceLayout() {
		payment_price = (TextView) findViewById(R.id.payment_price);
		save_price = (TextView) findViewById(R.id.save_price);
		hk_comfrim = (Button) findViewById(R.id.hk_comfrim); // 确认
		hk_comfrim.setOnClickListener(this);
	}

	/**
	 * [Function description] 最终提交订单
	 */
	public void sendReqsutDataConfrim() {
		if (addressMode == null) {
			ToastUtil.ToastShow(this, "您还没有选择服务地址");
			return;
		}

		// Times are sent in yyyyMMddHHmm form, joined by commas. As in requestPrice, a category
		// coupon overrides a cash coupon because it is checked last. keeper is null when no keeper
		// was chosen.
		if (selectHour == null || selectHour.size() == 0) {
			ToastUtil.ToastShow(this, "您还没有选择服务时间");
			return;
		}

		StringBuffer bf = new StringBuffer();

		for (int i = 0; i < selectHour.size(); i++) {
			long time = Tools.getTime(selectHour.get(i).timestamp, "yyyyMMddHHmm");

			bf.append(time);
			if (i != selectHour.size() - 1) {
				bf.append(",");
			}
		}

		String couponsId = null;

		if (data.cashCoupon != null) {
			couponsId = data.cashCoupon.coupons_id;
		}

		if (data.categoryCoupon != null) {
			couponsId = data.categoryCoupon.coupons_id;
		}

		customProgressBar.show("正在提交订单");

		HttpRequest.sendApplySubmit(this, this, data.frequencies.get(data.frequenciesPos).id, data.houseTypeId, addressMode.id, addressMode.areaid + "", tv_remark.getText().toString()
				.trim(), data.cycle, cityCofig.getCityCode(), json(), couponsId, bf.toString(), keeper);
	}

	/**
	 * [Function description] 验证时间
	 */
	public void verifyTime(CallBackListener callback, ArrayList<Hour> selectHour) {
		StringBuffer bf = new StringBuffer();

		for (int i = 0; i < selectHour.size(); i++) {
			long time = selectHour.get(i).realtimestamp;

			bf.append(time);
			if (i != selectHour.size() - 1) {
				bf.append(",");
			}
		}

		customProgressBar.show("请求中");
		HttpRequest.verifyCycleTime(callback, this, data.frequencies.get(data.frequenciesPos).id, data.houseTypeId, addressMode.id, addressMode.areaid + "", tv_remark.getText().toString()
				.trim(), data.cycle, cityCofig.getCityCode(), json(), null, bf.toString());
	}

	private void initNavigation() {
		title = (TextView) findViewById(R.id.include_title_tv);
		btnRight = (Button) findViewById(R.id.btn_more);
		btnRight.setVisibility(View.INVISIBLE);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.relayout_back).setOnClickListener(this);

		title.setText("轻管家");
	}

	/**
	 * [Function description] 判断地址改变显示的界面
	 */
	private void changeAddressLayout() {
		TextView tv_has_not_address = (TextView) findViewById(R.id.tv_has_not_address);
		RelativeLayout layout_has_address = (RelativeLayout) findViewById(R.id.layout_has_address);

		if (addressMode == null) {
			tv_has_not_address.setVisibility(View.VISIBLE);
			layout_has_address.setVisibility(View.GONE);
		} else {
			tv_has_not_address.setVisibility(View.GONE);
			layout_has_address.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * [Function description] 请求价格
	 */
	private void requestPrice() {
		// The progress bar is dismissed when the price reply passes through the top of callBack.
		customProgressBar.show("请求中");

		String couponid = null;

		if (data.cashCoupon != null) {
			couponid = data.cashCoupon.coupons_id;
		}

		if (data.categoryCoupon != null) {
			couponid = data.categoryCoupon.coupons_id;
		}

		HttpRequest.lightKeeperPrice(this, this, data.frequencies.get(data.frequenciesPos).id, data.houseTypeId, data.cycle, json(), couponid, serviceTime);
	}

	@Override
	public void onTimeConfirm(ArrayList<Hour> selectHour, ArrayList<Integer> selectPosi) {
		this.selectHour.clear();
		selectPosition.clear();

		selectPosition.addAll(selectPosi);
		this.selectHour.addAll(selectHour);

		setTime();

		StringBuffer sb = new StringBuffer();
		StringBuffer serivceTime = new StringBuffer();

		for (int i = 0; i < selectHour.size(); i++) {
			Hour hour = selectHour.get(i);
			if (i != 0) {
				sb.append(",");
				serivceTime.append(",");
			}

			sb.append(hour.timestamp);
			serivceTime.append(hour.realtimestamp);
		}

		loadingHK(sb.toString());
		this.serviceTime = serivceTime.toString();

		requestPrice();
	}

	private void setTime() {
		cycle_time.removeAllViews();
		for (int i = 0; i < selectHour.size(); i++) {
			// Converts each hour to yyyyMMddHHmm, then formats it as month, day, weekday and time,
			// shortening the weekday label.
			String formatTime = Tools.getDateFormat(Tools.getTime(selectHour.get(i).timestamp, "yyyyMMddHHmm"), "MM月dd日  (EE) HH:mm").replace("星期", "周");
			TextView tv = getSetviceTime(i);
			tv.setGravity(Gravity.RIGHT);
			tv.setText(formatTime);
			cycle_time.addView(tv);
		}
	}

	@Override
	public void changeData(Hour data) {
		selectHour.clear();
		selectPosition.clear();

		if (data != null) {
			selectHour.add(data);
		}

		setTime();

		if (data != null) {
			loadingHK(data.timestamp);
			serviceTime = String.valueOf(data.realtimestamp);
			requestPrice();
		}
	}

	private TextView getSetviceTime(int i) {
		TextView tv = new TextView(this);
		tv.setSingleLine(true);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setTextColor(Color.rgb(68, 68, 68));
		tv.setTextSize(11f);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT; rows after the first get a 5dp top gap.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
		if (i != 0) {
			lp.topMargin = Tools.dipToPixel(5d);
		}
		tv.setLayoutParams(lp);
		return tv;
	}

	private void loadingHK(String times) {
		// The keeper choice is reset because available keepers depend on the chosen times;
		// addressMode must already be set.
		keeper = null;
		findViewById(R.id.layout_keeper).setVisibility(View.GONE);
		findViewById(R.id.keeper_line).setVisibility(View.GONE);
		seleHashMap.clear();
		tv_keeper.setText(null);
		customProgressBar.show("正在请求管家");
		HttpRequest.sendAvailablekeeperForLightkeeper(this, this, json(), addressMode.id, data.houseTypeId, times, data.frequencieId);
	}

	private void showKeepers(KeeperUsable[] keeperUsables) {
		ArrayList<KeeperUsable> keepers = new ArrayList<KeeperUsable>();

		for (int i = 0; i < keeperUsables.length; i++) {
			KeeperUsable keeperUsable = keeperUsables[i];
			keepers.add(keeperUsable);
		}

		// The dialog opens only if data.houseTypeId equals, as a string, the id of one of
		// data.houseTypes.
		for (int i = 0; i < data.houseTypes.size(); i++) {
			if (("" + data.houseTypes.get(i).id).equals(data.houseTypeId)) {
				selectKeeperDialog.showDialog(null, keepers, seleHashMap, 1, null, null, null);
				break;
			}
		}
	}

	@Override
	public void onKeeperSelectChange(ConcurrentHashMap<String, KeeperUsable> selectHashMap, Hour hour, int titleIndex, int grideIndex) {
		seleHashMap.clear();
		seleHashMap.putAll(selectHashMap);

		String keepers = null;

		int i = 0;

		// Names are joined in the map's iteration order. Only the first key's keeperid is kept in
		// keeper, and that becomes the id sent with the submit.
		if (seleHashMap.size() > 0) {
			Iterator<String> it = ((AbstractMap<String, KeeperUsable>) seleHashMap).keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				if (i == 0) {
					keepers = seleHashMap.get(key).name;
					this.keeper = selectHashMap.get(key).keeperid;
				} else {
					keepers = keepers + "," + seleHashMap.get(key).name;
				}
				i++;
			}
		}
		tv_keeper.setText(keepers);

		// A non-null hour from the dialog replaces serviceTime before repricing.
		if (hour != null) {
			this.serviceTime = Long.toString(hour.realtimestamp);
		}
		requestPrice();
	}

	@Override
	public void changeRandom() {
		keeper = null;
		seleHashMap.clear();
	}

}
