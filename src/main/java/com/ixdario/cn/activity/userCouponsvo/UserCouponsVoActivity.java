/*
 * Shows the user's coupons in two tabs, cash coupons and service coupons, each backed by a
 * fragment that is created once, added to the same container and then switched with hide and show.
 * Coupon data comes from the launching intent or, when the intent has none, from a
 * couponsuserAvailable request whose answer arrives in callBack; both paths end in
 * unifyUserCouponsVo, which picks the first tab by calling onClick. An exchange-code dialog sends
 * the entered code together with the intent's unit and service values. A successful exchange
 * reloads the visible fragment or inserts the coupon into the other tab's list, and also records
 * it in ApplicationData.
 */
package com.ixdario.cn.activity.userCouponsvo;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.ApplicationData;
import com.ixdario.cn.R;
import com.ixdario.cn.activity.appreciation.OrderAcitity;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.mode.CashCoupon;
import com.ixdario.cn.mode.CategoryCoupon;
import com.ixdario.cn.mode.UserCouponsVo;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.ui.ExchangeCodeDialog;
import com.ixdario.cn.util.FileUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCouponsVoActivity extends OrderAcitity implements View.OnClickListener, ExchangeCodeDialog.onConfirmListener {
	public static final int SucessOKCash = 500;//提交成功
	public static final int SucessOKFW = 501;//提交成功
	private RelativeLayout relayout_back;
	private Button textViewone, textViewtwo;

	private Button btn_back;
	private CashFragment cashFragment = null;
	private ServiceFragment serviceFragment = null;
	private View imgone, imgtwo;
	//0、代金券  1、服务券
	private int tab;

	//是否是从主页传入
	private boolean type;
	//选中券
	private CashCoupon selectCashCoupon;
	private CategoryCoupon selectCategoryCoupon;
	/**
	 * Sent to couponsuserAvailable on a loading retry only when coupon data already exists; the
	 * first request from onCreate sends null.
	 */
	private String units;
	private String unitId;
	private String unitIds;
	private String individualService;
	private String lightKeeperTypeId;
	private String cycleId;
	private TextView tv_changeCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serivefood);
		textViewone = (Button) findViewById(R.id.tv_one);
		textViewtwo = (Button) findViewById(R.id.tv_two);
		textViewone.setOnClickListener(this);
		textViewtwo.setOnClickListener(this);
		((TextView) findViewById(R.id.include_title_tv)).setText("优惠券");
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		tv_changeCode = (TextView) findViewById(R.id.btn_more);
		tv_changeCode.setOnClickListener(this);
		tv_changeCode.setText("兑换优惠码");
		tv_changeCode.setTextSize(12);
		relayout_back = (RelativeLayout) findViewById(R.id.relayout_back);
		relayout_back.setOnClickListener(this);
		imgone = findViewById(R.id.imgone);
		imgtwo = findViewById(R.id.imgtwo);

		// When true, back navigation calls Home() instead of Bakc().
		type = getIntent().getBooleanExtra("type", false);
		userCouponsVo = (UserCouponsVo) getIntent().getSerializableExtra("userCouponsVo");
		selectCashCoupon = (CashCoupon) getIntent().getSerializableExtra("selectCashCoupon");
		selectCategoryCoupon = (CategoryCoupon) getIntent().getSerializableExtra("selectCategoryCoupon");
		units = getIntent().getStringExtra("units");
		unitId = getIntent().getStringExtra("unitId");
		unitIds = getIntent().getStringExtra("unitIds");
		individualService = getIntent().getStringExtra("individualService");
		lightKeeperTypeId = getIntent().getStringExtra("lightKeeperTypeId");
		cycleId = getIntent().getStringExtra("cycleId");
		// With coupons passed in, the tabs are built at once; otherwise the list is requested and
		// callBack later builds them from the response.
		if (userCouponsVo != null) {
			unifyUserCouponsVo();
		} else {
			intiViewStub();
			HttpRequest.couponsuserAvailable(this, this, null);
		}
		// Appends a timestamped "personal_check" record through FileUtil on every creation of this
		// screen.
		FileUtil.saveContent(System.currentTimeMillis() + "|" + "personal_check" + ",");
	}

	/**
	 * Requires userCouponsVo to be non-null, because the tab click builds a fragment from its
	 * lists. A selected cash coupon wins over a selected service coupon; with neither, the cash
	 * tab opens.
	 */
	private void unifyUserCouponsVo() {
		//如果用户已选中代金券，设置显示选中代金券所在的界面，否则默认显示代金券界面

		if (selectCashCoupon != null) {
			onClick(textViewone);
		} else if (selectCategoryCoupon != null) {
			onClick(textViewtwo);
		} else {
			onClick(textViewone);
		}
	}

	private void showCodeDialog() {
		ExchangeCodeDialog codeDialog = new ExchangeCodeDialog(this);
		codeDialog.setListener(this);
		codeDialog.showDialog();
	}

	@Override
	public void onClick(View v) {
		// Back and exchange-code clicks return before a fragment transaction is begun, so they
		// never change which tab is shown.
		if (v == btn_back || v == relayout_back) {
			if (type) {
				Home();
			} else {
				Bakc();
			}
			return;
		}
		if (v == tv_changeCode) {
			showCodeDialog();
			return;
		}
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		//每次选中之前先清楚掉上次的选中状态
		hideFragments(fragmentTransaction);
		if (v == textViewone) {
			setBgone();
			// The fragment is built once with the lists and selection current at that moment;
			// later clicks only show it again.
			if (cashFragment == null) {
				cashFragment = new CashFragment(userCouponsVo.cashCoupons, type, selectCashCoupon, userCouponsVo.expireCashCoupons);
				fragmentTransaction.add(R.id.tab_group_layout_fl_content, cashFragment);
			} else {
				fragmentTransaction.show(cashFragment);
			}
			// commitAllowingStateLoss lets the switch happen even after the activity state has
			// been saved, for example when callBack arrives late, without throwing.
			fragmentTransaction.commitAllowingStateLoss();
		} else if (v == textViewtwo) {
			setBgTwo();
			if (serviceFragment == null) {
				serviceFragment = new ServiceFragment(userCouponsVo.categoryCoupons, type, selectCategoryCoupon, userCouponsVo.expireCategoryCoupons);
				fragmentTransaction.add(R.id.tab_group_layout_fl_content, serviceFragment);
			} else {
				fragmentTransaction.show(serviceFragment);
			}
			fragmentTransaction.commitAllowingStateLoss();
		} else if (v == loadinglayout) {
			loadinglayoutOnClick();
			if (userCouponsVo != null) {
				HttpRequest.couponsuserAvailable(this, this, units);
			} else {
				HttpRequest.couponsuserAvailable(this, this, null);
			}
		}
	}

	/**
	 * Each hide is skipped for a fragment that has not been created yet.
	 */
	private void hideFragments(FragmentTransaction fragmentTransaction) {
		if (cashFragment != null) {
			fragmentTransaction.hide(cashFragment);
		}
		if (serviceFragment != null) {
			fragmentTransaction.hide(serviceFragment);
		}
	}

	/**
	 * Marks the cash tab with its indicator and orange text, greys the service tab, and sets tab
	 * to 0; setBgTwo mirrors this and sets 1.
	 */
	public void setBgone() {
		imgone.setVisibility(View.VISIBLE);
		textViewone.setTextColor(Color.parseColor("#ff6d00"));

		imgtwo.setVisibility(View.INVISIBLE);
		textViewtwo.setTextColor(Color.parseColor("#d6d6d6"));
		tab = 0;
	}

	public void setBgTwo() {

		imgone.setVisibility(View.INVISIBLE);
		textViewone.setTextColor(Color.parseColor("#d6d6d6"));

		imgtwo.setVisibility(View.VISIBLE);
		textViewtwo.setTextColor(Color.parseColor("#ff6d00"));
		tab = 1;
	}

	@Override
	public void sendConfigData() {
		// Stops the loading animation and detaches the loading view from layout_bg once data has
		// arrived.
		if (loadinglayout != null) {
			animationDrawable.stop();
			loading_img.clearAnimation();
			loadinglayout.setVisibility(View.GONE);
			LinearLayout relativeLayout = (LinearLayout) findViewById(R.id.layout_bg);
			relativeLayout.removeView(loadinglayout);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same path as the back button. True is returned for every key
		// code, so other keys are consumed as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onClick(btn_back);
		}
		return true;
	}

	@Override
	public void callBack(MessageData object) {
		customProgressBar.dismiss();
		try {
			// Dispatch is on the response code (100 data, 110 no data, anything else shows the
			// server message) and then on the request URL.
			JSONObject root = new JSONObject(object.data);
			// 100：成功有数据
			if (root.optInt("code") == 100) {
				if (object.url.contains("coupons/unit/list/v2")) {
					sendConfigData();
					JSONObject value = root.optJSONObject("value");
					JSONArray cashcoupons = value.optJSONArray("cashcoupons");
					JSONArray categorycoupons = value.optJSONArray("exchangecoupons");
					JSONArray expireCashCoupons = value.optJSONArray("expirecashcoupons");
					JSONArray expireExchangeCoupons = value.optJSONArray("expireexchangecoupons");
					// The four arrays are parsed into coupon data before unifyUserCouponsVo builds
					// the tabs from it.
					jsonParserCouponsuserlist(cashcoupons, categorycoupons, expireCashCoupons, expireExchangeCoupons);
					unifyUserCouponsVo();
				} else if (object.url.contains("coupons/exchange/v2")) {
					JSONObject value = root.optJSONObject("value");
					// couponstype 0 means a cash coupon; any other value is parsed as a service
					// coupon.
					int coupons_type = value.optInt("couponstype");
					ToastUtil.ToastShow(this, root.optString("message"));
					if (coupons_type == 0) {
						CashCoupon cashCoupon = JsonParse.getCashCoupon(value.optJSONObject("coupons"));
						addCoupon(cashCoupon, null);
						addCouponsList(cashCoupon, null);
					} else {
						CategoryCoupon categoryCoupon = JsonParse.getCategoryCoupon(value.optJSONObject("coupons"));
						addCoupon(null, categoryCoupon);
						addCouponsList(null, categoryCoupon);
					}
				}
			}
			else if (root.optInt("code") == 110) {
				//110：成功无数据
				if (object.url.contains("coupons/unit/list/v2")) {
					sendConfigData();
					// For an empty result, non-empty coupon lists are still created so the
					// fragments get lists to show; the expired lists are not set here.
					userCouponsVo = new UserCouponsVo();
					userCouponsVo.cashCoupons = new ArrayList<com.ixdario.cn.mode.CashCoupon>();
					userCouponsVo.categoryCoupons = new ArrayList<com.ixdario.cn.mode.CategoryCoupon>();
					unifyUserCouponsVo();
				} else {
					ToastUtil.ToastShow(this, root.optString("message"));
				}
			} else {
				ToastUtil.ToastShow(this, root.optString("message"));
			}
		} catch (Exception e) {
			LogTools.e("e===" + e.getMessage());
		}
	}

	/**
	 * Records the redeemed coupon in the application-wide ApplicationData store, so other screens
	 * can see it too.
	 */
	private void addCouponsList(CashCoupon cashCoupon, CategoryCoupon categoryCoupon) {
		ApplicationData applicationData = (ApplicationData) getApplication();
		applicationData.addCoupons(cashCoupon, categoryCoupon);
	}

	/**
	 * A coupon of the visible tab's kind goes to that fragment's reload. A coupon of the other
	 * kind is put straight into userCouponsVo: available ones at index 0, others at the end.
	 * Example: while on tab 0, an available service coupon becomes element 0 of categoryCoupons.
	 */
	private void addCoupon(CashCoupon cashCoupon, CategoryCoupon categoryCoupon) {
		switch (tab) {
			case 0:// 代金券
				if (cashCoupon != null) {
					if (cashFragment != null) {
						cashFragment.reload(cashCoupon);
					}
				}
				//增加服务券
				else if (categoryCoupon != null && userCouponsVo != null && userCouponsVo.categoryCoupons != null) {
					if (categoryCoupon.available) {
						userCouponsVo.categoryCoupons.add(0, categoryCoupon);
					} else {
						userCouponsVo.categoryCoupons.add(categoryCoupon);
					}
				}
				break;
			case 1:// 服务券
				if (cashCoupon != null && userCouponsVo != null && userCouponsVo.cashCoupons != null) {
					//增加可用代金券
					if (cashCoupon.available) {
						userCouponsVo.cashCoupons.add(0, cashCoupon);
					}
					//增加不可用代金券
					else {
						userCouponsVo.cashCoupons.add(cashCoupon);
					}
				} else if (categoryCoupon != null && serviceFragment != null) {
					//刷新服务券列表
					serviceFragment.reload(categoryCoupon);
				}
				break;

		}
	}

	@Override
	public void callBackError(MessageData obData) {
		// Hides the progress dialog and shows the loading error view, whose click later retries
		// through onClick.
		customProgressBar.dismiss();
		loadingError();
	}

	@Override
	public void changeCodeDiaog(String code) {
		customProgressBar.show("请求数据中");
		HttpRequest.exchangeCode(this, this, code, unitIds, unitId, individualService, lightKeeperTypeId, cycleId);
	}
}
