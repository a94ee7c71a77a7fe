/*
 * Base screen for order flows: it parses server JSON into the user's coupon lists, the best coupon
 * and the addresses, then opens the coupon picker, address and payment screens and shows the "no
 * available time" dialogs. Each parse method first rebuilds userCouponsVo through
 * jsonParserCouponsuserlist, and only then matches the optimal coupon against it with getCoupons,
 * so that order must be kept. Addresses live in ApplicationData rather than in this activity, and
 * onResume merges any coupons staged there into userCouponsVo.
 */
package com.ixdario.cn.activity.appreciation;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdario.cn.ApplicationData;
import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.more.AddAddressActivity;
import com.ixdario.cn.activity.more.SelectAddresActictiy;
import com.ixdario.cn.activity.play.PlayActivity;
import com.ixdario.cn.activity.userCouponsvo.UserCouponsVoActivity;
import com.ixdario.cn.mode.AddressMode;
import com.ixdario.cn.mode.AddressModeList;
import com.ixdario.cn.mode.CashCoupon;
import com.ixdario.cn.mode.CategoryCoupon;
import com.ixdario.cn.mode.Order;
import com.ixdario.cn.mode.UserCouponsVo;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.ui.UpdateDialog;
import com.ixdario.cn.ui.dialogbox.OnlyButtonDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public so that subclasses and callers can read the parsed results directly after a
 * parse method returns.
 */
public class OrderAcitity extends BaseActivity {
	public String realname;
	public CashCoupon cashCoupon;
	public CategoryCoupon categoryCoupon;
	/**
	 * Set to true by BaseJsonCard when a keepervos array is present, even an empty one; nothing
	 * here sets it back to false.
	 */
	public boolean AvailableKeep = false;
	/**
	 * Stays null until a parse method or noCoupons runs; getCoupons dereferences it, and
	 * addCoupons skips merging while it is null.
	 */
	public UserCouponsVo userCouponsVo = null;
	/** 会员用户 */
	public boolean vip;
	private ApplicationData applicationData;
	/**
	 * Holds the most recently shown dialog, so the next dialog can dismiss it first and never
	 * stacks on top of it.
	 */
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any address method, since they all read applicationData.
		applicationData = (ApplicationData) getApplication();
	}

	/**
	 * 普通 首页 解析方法
	 * @throws JSONException
	 */
	public void BaseJsonCard(String data) throws JSONException {
		// The payload must contain a value object that holds a user object, because both are
		// dereferenced without a null check.
		JSONObject dataObject = new JSONObject(data);
		JSONObject jObject = dataObject.optJSONObject("value");
		// Cleared first so a coupon chosen by an earlier parse does not survive when
		// optimalcoupons is absent or matches neither list.
		cashCoupon = null;
		categoryCoupon = null;
		JSONObject maxcouponsvo = jObject.optJSONObject("optimalcoupons");
		JSONObject user = jObject.optJSONObject("user");
		realname = user.optString("realname");
		// 地址
		JSONArray addrs = jObject.optJSONArray("addrs");
		// Addresses are only pushed when the array is non-empty, so a missing or empty array
		// leaves the stored addresses untouched.
		if (addrs != null && addrs.length() > 0) {
			jsonAddresList(addrs);
		}
		// 折扣券
		JSONArray cashcoupons = jObject.optJSONArray("cashcoupons");
		JSONArray categorycoupons = jObject.optJSONArray("exchangecoupons");
		JSONArray expirecashcoupons = jObject.optJSONArray("expirecashcoupons");
		JSONArray expirexxchangeCoupons = jObject.optJSONArray("expireexchangecoupons");
		// Must come before the optimal-coupon lookup below, because getCoupons searches the
		// userCouponsVo built here.
		jsonParserCouponsuserlist(cashcoupons, categorycoupons, expirecashcoupons, expirexxchangeCoupons);
		// 获取保姆信息
		JSONArray keepervos = jObject.optJSONArray("keepervos");
		if (keepervos != null) {
			AvailableKeep = true;
		}

		if (maxcouponsvo != null) {
			// Example: if coupons_id "A" appears in the cash list, type is 0, so the optimal
			// object is parsed as a cash coupon and marked available; with -1 both fields stay
			// null.
			int type = getCoupons(maxcouponsvo.optString("coupons_id"));
			if (type == 0) {
				cashCoupon = JsonParse.getCashCoupon(maxcouponsvo);
				cashCoupon.available = true;
			} else if (type == 1) {
				categoryCoupon = JsonParse.getCategoryCoupon(maxcouponsvo);
				categoryCoupon.available = true;
			}
		}
	}

	public void availableCoupons(JSONObject jObject) throws JSONException {
		// 获取优惠券信息
		cashCoupon = null;
		categoryCoupon = null;
		JSONArray cashcoupons = jObject.optJSONArray("cashcoupons");
		// Same flow as BaseJsonCard's coupon part, except the exchange coupons are read from
		// userexchangecoupons.
		JSONArray categorycoupons = jObject.optJSONArray("userexchangecoupons");
		JSONArray expireCashCoupons  = jObject.optJSONArray("expirecashcoupons");
		JSONArray expireExchangeCoupons = jObject.optJSONArray("expireexchangecoupons");
		jsonParserCouponsuserlist(cashcoupons, categorycoupons, expireCashCoupons, expireExchangeCoupons);

		JSONObject maxcouponsvo = jObject.optJSONObject("optimalcoupons");
		if (maxcouponsvo != null) {
			int type = getCoupons(maxcouponsvo.optString("coupons_id"));
			if (type == 0) {
				cashCoupon = JsonParse.getCashCoupon(maxcouponsvo);
				cashCoupon.available = true;
			} else if (type == 1) {
				categoryCoupon = JsonParse.getCategoryCoupon(maxcouponsvo);
				categoryCoupon.available = true;
			}
		}
	}

	public void noCoupons() {
		// Uses empty, non-null lists so that getCoupons returns -1 and addCoupons can append
		// without failing.
		userCouponsVo = new UserCouponsVo();
		userCouponsVo.cashCoupons = new ArrayList<CashCoupon>();
		userCouponsVo.categoryCoupons = new ArrayList<CategoryCoupon>();
	}

	public void lightKeeperCoupons(JSONObject jObject) throws JSONException {
		cashCoupon = null;
		categoryCoupon = null;
		// This payload uses camelCase keys, including optimalCoupons, unlike the lowercase keys of
		// the other parse methods.
		JSONArray cashcoupons = jObject.optJSONArray("cashCoupons");
		JSONArray exchangeCoupons = jObject.optJSONArray("exchangeCoupons");
		JSONArray expireCashCoupons  = jObject.optJSONArray("expireCashCoupons");
		JSONArray expireExchangeCoupons = jObject.optJSONArray("expireExchangeCoupons");
		jsonParserCouponsuserlist(cashcoupons, exchangeCoupons, expireCashCoupons, expireExchangeCoupons);
		JSONObject maxcouponsvo = jObject.optJSONObject("optimalCoupons");
		if (maxcouponsvo != null) {
			String coupons_id = maxcouponsvo.optString("coupons_id");
			if (coupons_id != null) {
				int type = getCoupons(coupons_id);
				if (type == 0) {
					cashCoupon = JsonParse.getCashCoupon(maxcouponsvo);
					cashCoupon.available = true;
				} else if (type == 1) {
					categoryCoupon = JsonParse.getCategoryCoupon(maxcouponsvo);
					categoryCoupon.available = true;
				}
			}
		}
	}
	
	public void lightKeeperSingle(JSONObject jObject) throws JSONException {
		cashCoupon = null;
		categoryCoupon = null;
		JSONArray cashcoupons = jObject.optJSONArray("cashcoupons");
		JSONArray exchangeCoupons = jObject.optJSONArray("exchangecoupons");
		JSONArray expireCashCoupons  = jObject.optJSONArray("expirecashcoupons");
		JSONArray expireExchangeCoupons = jObject.optJSONArray("expireexchangecoupons");
		jsonParserCouponsuserlist(cashcoupons, exchangeCoupons, expireCashCoupons, expireExchangeCoupons);
		// The optimal coupon is kept exactly as JsonParse returns it; this method does not set its
		// available flag.
		JSONObject maxcouponsvo = jObject.optJSONObject("optimalcoupons");
		if (maxcouponsvo != null) {
			int type = getCoupons(maxcouponsvo.optString("coupons_id"));
			if (type == 0) {
				cashCoupon = JsonParse.getCashCoupon(maxcouponsvo);
			} else if (type == 1) {
				categoryCoupon = JsonParse.getCategoryCoupon(maxcouponsvo);
			}
		}
	}

	/**
	 * 优惠券 判断
	 * 
	 * @param id
	 * @return 0 现金券, 1 兑换券, -1 未找到
	 */
	private int getCoupons(String id) {
		// Cash coupons are searched first, so an id present in both lists yields 0.
		if (userCouponsVo.cashCoupons != null) {
			for (CashCoupon cashCoupon : userCouponsVo.cashCoupons) {
				if (cashCoupon.coupons_id.equals(id)) {
					return 0;
				}
			}
		}
		if (userCouponsVo.categoryCoupons != null) {
			for (CategoryCoupon categoryCoupon : userCouponsVo.categoryCoupons) {
				if (categoryCoupon.coupons_id.equals(id)) {
					return 1;
				}
			}
		}
		return -1;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the coupon page, so newly added coupons
		// appear without a fresh parse.
		addCoupons();
	}

	/**
	 * 从 优惠券页面 返回时 判断是否添加优惠券
	 */
	private void addCoupons() {
		// 处理新添加的
		if (userCouponsVo != null) {
			// This local shadows the field but points to the same application object.
			ApplicationData applicationData = (ApplicationData) getApplication();
			int cashLenth = applicationData.getCashCoupons().size();
			int categoryLenth = applicationData.getCategoryCoupons().size();
			// Staged coupons are appended to the current lists, and clearAll is called on the
			// shared data once the merge is done.
			if (cashLenth != 0) {
				this.userCouponsVo.cashCoupons.addAll(applicationData
						.getCashCoupons());
			}
			if (categoryLenth != 0) {
				this.userCouponsVo.categoryCoupons.addAll(applicationData
						.getCategoryCoupons());
			}
			applicationData.clearAll();
		}
	}

	/**
	 * 跳转到 优惠券 页面
	 * 
	 * @param selectCashCoupon
	 * @param selectCategoryCoupon
	 * @param units
	 * @param unitIds
	 */
	public void skipUserCouponsVoActivity(CashCoupon selectCashCoupon,
			CategoryCoupon selectCategoryCoupon, String units, String unitIds) {
		// All three coupon launchers use request code 0, so a result alone cannot show which of
		// them started the picker.
		Intent intent = new Intent(this, UserCouponsVoActivity.class);
		intent.putExtra("userCouponsVo", userCouponsVo);
		intent.putExtra("selectCashCoupon", selectCashCoupon);
		intent.putExtra("selectCategoryCoupon", selectCategoryCoupon);
		intent.putExtra("units", units);
		intent.putExtra("unitIds", unitIds);
		startActivityForResult(intent, 0);
		pushAnimation();
	}

	/**
	 * 跳转到 优惠券 页面
	 * 
	 * @param selectCashCoupon
	 * @param selectCategoryCoupon
	 */
	public void skipUserCouponsVoActivity(CashCoupon selectCashCoupon,
			CategoryCoupon selectCategoryCoupon) {
		// Same as the four-argument variant but without the units and unitIds extras.
		Intent intent = new Intent(this, UserCouponsVoActivity.class);
		intent.putExtra("userCouponsVo", userCouponsVo);
		intent.putExtra("selectCashCoupon", selectCashCoupon);
		intent.putExtra("selectCategoryCoupon", selectCategoryCoupon);
		startActivityForResult(intent, 0);
		pushAnimation();
	}

	/**
	 * 从周期服务跳转到 优惠券 页面
	 * 
	 * @param selectCashCoupon
	 * @param selectCategoryCoupon
	 * @param unitId
	 * @param individualService
	 * @param lightKeeperTypeId
	 * @param cycleId
	 */
	public void fromCycleUserCouponsVoActivity(CashCoupon selectCashCoupon,
			CategoryCoupon selectCategoryCoupon,
			String unitId, String individualService, String lightKeeperTypeId,
			String cycleId) {
		// Cycle-service variant; it passes the unit, service, type and cycle ids as extras instead
		// of units and unitIds.
		Intent intent = new Intent(this, UserCouponsVoActivity.class);
		intent.putExtra("userCouponsVo", userCouponsVo);
		intent.putExtra("selectCashCoupon", selectCashCoupon);
		intent.putExtra("selectCategoryCoupon", selectCategoryCoupon);
		intent.putExtra("unitId", unitId);
		intent.putExtra("individualService", individualService);
		intent.putExtra("lightKeeperTypeId", lightKeeperTypeId);
		intent.putExtra("cycleId", cycleId);
		startActivityForResult(intent, 0);
		pushAnimation();
	}
	/**
	 * 解析 优惠券 列表
	 * 
	 * @param cashcoupons
	 * @param categorycoupons
	 * @param expireCashCopons
	 * @param expireCateCopons
	 * @throws JSONException
	 */
	public void jsonParserCouponsuserlist(JSONArray cashcoupons,
			JSONArray categorycoupons,JSONArray expireCashCopons,JSONArray expireCateCopons) throws JSONException {
		// Replaces the whole object, so coupons merged earlier by addCoupons are dropped.
		userCouponsVo = JsonParse.jsonParserCouponsuserlist(cashcoupons,
				categorycoupons,expireCashCopons,expireCateCopons);
	}

	public void jsonAddresList(JSONArray addrs) throws JSONException {
		// Parsed addresses are handed to ApplicationData, which owns the address list; this
		// activity is passed in as the parsing context.
		applicationData.addAddress(JsonParse.jsonParserAddressModelist(addrs,
				this));
	}

	/**
	 * 得到存的地址
	 * 
	 * @return
	 */
	public List<AddressMode> getaddrssModes() {
		return applicationData.getAddressModes();
	}

	/**
	 * 添加地址
	 * 
	 * @param list
	 */
	public void addrssMode(List<AddressMode> list) {
		applicationData.addAddress(list);
	}

	/**
	 * 跳转到 地址 和新添地址
	 * 
	 * @param address
	 * @param addressId
	 */
	public void skipAddress(String address, String addressId) {
		List<AddressMode> addList = applicationData.getAddressModes();
		// With no stored addresses the user is sent to create one; otherwise the list is wrapped
		// in AddressModeList so it can travel as a single extra.
		if (addList.size() == 0) {
			Intent intent = new Intent(this, AddAddressActivity.class);
			startActivity(intent);
			pushAnimation();
		} else {
			AddressModeList addressModeList = new AddressModeList();
			addressModeList.list = addList;
			Intent intent = new Intent(this, SelectAddresActictiy.class);
			intent.putExtra("addressModeList", addressModeList);
			// The addressId extra is only added when one is given, so the picker can mark the
			// current address.
			if (addressId != null) {
				intent.putExtra("addressId", addressId);
			}
			startActivity(intent);
			pushAnimation();
		}
	}

	/**
	 * 显示提示后跳转到 PlayActivity
	 */
	public void skipConfrimOrder(String message, Order order) {
		// The toast is shown only for a non-empty message; the navigation below happens either
		// way.
		if (!TextUtils.isEmpty(message)) {
			ToastUtil.ToastShow(this, message);
		}
		Intent intent = new Intent(this, PlayActivity.class);
		intent.putExtra("order", order);
		// The refresh status is set before leaving for PlayActivity.
		setRefreshStatus(1);
		startActivity(intent);
		pushAnimation();
	}
	
	/**
     * 显示 提示 暂无可用 时间
     * @param content
     */
    public void showAvailableSchedulingDialog(String content) {
        // The new dialog is built before the old one is dismissed; the title is always replaced
        // with the fixed text, while content goes to the body.
        OnlyButtonDialog onlyButtonDialog = new OnlyButtonDialog(this, null);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = onlyButtonDialog.showDialog(content);
        TextView tv_content = (TextView) dialog.findViewById(R.id.title);
        tv_content.setText("暂无可用时间");
    }
    
    /**
     * 不可以立即下单 升级保姆
     * @param content
     */
    public void showTimeFull(String content) {
    	// Final so the click listeners below can dismiss this same dialog.
    	final UpdateDialog updateDialog = new UpdateDialog(this);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = updateDialog.getDialog();
        TextView tv_content = (TextView) dialog.findViewById(R.id.dialog_content);
        tv_content.setText(content);

        tv_content = (TextView) dialog.findViewById(R.id.title);
        tv_content.setText("暂无可用时间");
        
        // The first button is relabelled as the upgrade action and the second as cancel.
        Button canle = (Button) dialog.findViewById(R.id.dialog_btn_one);
        canle.setText("升级");
        canle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
               // Dismisses first, then opens the upgrade flow through the inherited
               // skipLightKeeper.
               skipLightKeeper();
            }
        });
        Button call = (Button) dialog.findViewById(R.id.dialog_btn_two);
        call.setText("取消");
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });
        // Shown only after both buttons have their text and listeners.
        dialog.show();
    }

	/**
	 * 立即 清除 地址
	 */
	public void clearAddress() {
		// Clears only the selected address; clearAllAddress below asks ApplicationData to clear
		// the whole list.
		applicationData.addressMode = null;
	}
	
	/**
     * 立即 清除 地址集合
     */
    public void clearAllAddress() {
        applicationData.clearAddress();
    }

	/**
	 * 得到当前 默认 地址
	 * 
	 * @return
	 */
	public AddressMode getadAddressMode() {
		// May be null, for example right after clearAddress.
		return applicationData.addressMode;
	}
}
