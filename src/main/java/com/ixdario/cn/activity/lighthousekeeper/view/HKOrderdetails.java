/*
 * Builds the order-detail panel for a housekeeping application from a BegingApply, which is held
 * in apply. The constructor inflates the layout and hides its title bar. It then looks up and
 * fills the fixed fields in initView and binds the order data in setNewBegingApply. Finally it
 * records an analytics event. The two buttons are labelled according to the handling status and
 * the payment state. onClick then dispatches on those label strings to open the cancel screen, the
 * call dialog or the pay screen, so labels and dispatch must be changed together. The context must
 * be a BaseActivity, because the click paths cast it to one.
 */
package com.ixdario.cn.activity.lighthousekeeper.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixdario.cn.R;
import com.ixdario.cn.Status;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.lighthousekeeper.CancelOrderActivity;
import com.ixdario.cn.activity.lighthousekeeper.LightKeeperActivity;
import com.ixdario.cn.activity.lighthousekeeper.pay.PayHKActivity;
import com.ixdario.cn.mode.lightkeeper.BegingApply;
import com.ixdario.cn.tool.Tools;

public class HKOrderdetails implements View.OnClickListener {
	private TextView hk_project, hk_houser, hk_address, hk_discountprice, hk_remakr;
	private Context context;
	private Button btn_confrim, btn_canle;
	private LinearLayout hk_layout_remkar;
	private BegingApply apply;
	private View view;
	private String tcname;

	public HKOrderdetails(Context context, BegingApply begingApply,
			String tcname) {
		this.context = context;
		this.apply = begingApply;
		this.tcname = tcname;
		view = LayoutInflater.from(context).inflate(
				R.layout.submit_apply_hk_finsh, null);
		view.findViewById(R.id.layout_title).setVisibility(View.GONE);
		// initView must run before setNewBegingApply, since the latter writes into the TextViews
		// and buttons that initView assigns.
		initView();
		setNewBegingApply(begingApply);
		MobclickAgent.onEvent(context, "lightHousekeeperSubmitOrder");
	}

	public View getView() {
		return view;
	}

	/**
	 * Builds one tag for the service-item flow: 13sp grey text, centred, 30dp high and 13dp right
	 * margin so tags sit apart when they wrap.
	 */
	private TextView getLable(String str) {
		TextView t = new TextView(context);
		t.setText(str);
		t.setTextSize(13);
		t.setGravity(Gravity.CENTER);
		Rect r = new Rect();
		TextPaint paint = t.getPaint();
		paint.getTextBounds(str, 0, str.length(), r);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				Tools.dipToPixel(30));
		lp.rightMargin = Tools.dipToPixel(13);
		t.setLayoutParams(lp);
		t.setTextColor(Color.parseColor("#666666"));
		return t;
	}

	private void setNewBegingApply(BegingApply begingApply) {
		LinearLayout individual = (LinearLayout) view
				.findViewById(R.id.individual);
		// Clearing first keeps a repeated bind from stacking a second set of tags.
		individual.removeAllViews();

		// A null or empty item list shows a single placeholder label instead of an empty flow.
		if (begingApply.content.list == null
				|| begingApply.content.list.size() == 0) {// 处理null
			TextView t = getLable("无");
			individual.addView(t);
		} else {
			TextView t;
			FlowLayout f = new FlowLayout(context);
			for (int i = 0; i < begingApply.content.list.size(); i++) {
				t = getLable(begingApply.content.list.get(i).name);
				f.addView(t);
			}
			f.requestLayout();
			individual.addView(f);
		}

		// 时间
		String servieTime = begingApply.content.serviceTime;
		// Without a service time, both the hk_view divider and the layout_project row are hidden
		// rather than left blank.
		if (!TextUtils.isEmpty(servieTime)) {
			hk_project.setText(servieTime);
		} else {
			view.findViewById(R.id.hk_view).setVisibility(View.GONE);
			view.findViewById(R.id.layout_project).setVisibility(View.GONE);
		}
		// 详情
		hk_houser.setText(begingApply.content.unit);
		hk_address.setText(begingApply.content.address);
		TextView formatedPrice = (TextView) view.findViewById(R.id.price);
		formatedPrice.setText(begingApply.content.formatedCyclePrice);// 价格
		hk_discountprice.setText(begingApply.content.formatedFrequency);// 频率
		// The remark row gets this class as its click listener only when a remark exists; onClick
		// itself reacts only to the two buttons.
		if (TextUtils.isEmpty(begingApply.content.remark)) {
			hk_remakr.setText("无");
		} else {
			hk_remakr.setText(begingApply.content.remark);
			hk_layout_remkar = (LinearLayout) view
					.findViewById(R.id.layout_remakr);
			hk_layout_remkar.setOnClickListener(this);
		}

		String warmPrompt = begingApply.content.warmPrompt;
		TextView systemHint = (TextView) view.findViewById(R.id.systemHint);
		// The hint is shown only when warmPrompt is non-empty, so an old hint never lingers
		// visibly.
		if (!TextUtils.isEmpty(warmPrompt)) {
			systemHint.setText(warmPrompt);
			systemHint.setVisibility(View.VISIBLE);
		} else {
			systemHint.setVisibility(View.GONE);
		}

		LinearLayout key_route_layout = (LinearLayout) view
				.findViewById(R.id.key_route_layout);
		// The TimeLine instance is not kept; only its constructor runs against key_route_layout
		// with handleStatus.
		new TimeLine(context, key_route_layout, begingApply.handleStatus);

		// Status "11" goes through the cancellation-window check. Statuses "14" and "12" offer the
		// call button, plus pay when unpaid. Any other status leaves both buttons as the layout
		// defines them.
		if (begingApply.handlingSatus.equals("11")) {
			setCanle(begingApply);
		} else if (begingApply.handlingSatus.equals("14")
				|| begingApply.handlingSatus.equals("12")) {
			if (isPay(apply.isPay)) {
				btn_confrim.setText("呼叫客服");
				btn_confrim.setBackgroundResource(R.drawable.button_green_selector);
				btn_canle.setVisibility(View.GONE);
			} else {
				btn_confrim.setText("呼叫客服");
				btn_confrim.setBackgroundResource(R.drawable.button_green_selector);
				btn_canle.setText("立即支付");
				btn_canle
						.setBackgroundResource(R.drawable.button_yellow_selector);
			}
		}
	}

	private void setCanle(BegingApply beginfapply) {
		// Cancelling is offered only while the start is at least cancelService × 3,600,000 ms
		// away. For example, with cancelService 2 the limit is 7,200,000 ms, so a start 3 hours
		// (10,800,000 ms) ahead still shows "取消申请".
		if (beginfapply.startTime - beginfapply.currenTime >= beginfapply.cancelService
				* 60 * 60 * 1000) {
			if (isPay(apply.isPay)) {// 取消申请状态
				btn_confrim.setText("取消申请");
				btn_confrim.setBackgroundResource(R.drawable.button_green_selector);
				btn_canle.setText("呼叫客服");
				btn_canle.setBackgroundResource(R.drawable.button_green_selector);
			} else {
				btn_canle.setText("立即支付");
				btn_canle.setBackgroundResource(R.drawable.button_yellow_selector);
				btn_confrim.setText("取消申请");
				btn_confrim.setBackgroundResource(R.drawable.button_green_selector);
			}
		} else {
			// Inside the window an already paid order keeps only the call button; an unpaid one
			// offers call plus pay.
			if (isPay(apply.isPay)) {
				btn_confrim.setVisibility(View.GONE);
				btn_canle.setText("呼叫客服");
				btn_canle.setBackgroundResource(R.drawable.button_green_selector);
			} else {
				btn_confrim.setText("呼叫客服");
				btn_confrim.setBackgroundResource(R.drawable.button_green_selector);
				btn_canle.setText("立即支付");
				btn_canle
						.setBackgroundResource(R.drawable.button_yellow_selector);
			}
		}
	}

	private void initView() {
		initHkContent();
		btn_canle = (Button) view.findViewById(R.id.hk_right_btn);
		btn_canle.setOnClickListener(this);
		btn_confrim = (Button) view.findViewById(R.id.hk_left_btn);
		btn_confrim.setOnClickListener(this);
		LinearLayout hk_layoutCoupon = (LinearLayout) view
				.findViewById(R.id.layout_coupon);
		// The coupon row is hidden when userCouponsVo is empty; otherwise its text is shown as is.
		if (TextUtils.isEmpty(apply.content.userCouponsVo)) {
			hk_layoutCoupon.setVisibility(View.GONE);
		} else {
			TextView hk_coupon = (TextView) view.findViewById(R.id.hk_coupon);
			hk_coupon.setText(apply.content.userCouponsVo);
		}
	}

	private void initHkContent() {
		hk_project = (TextView) view.findViewById(R.id.hk_project);
		hk_houser = (TextView) view.findViewById(R.id.hk_houser);// 户型
		hk_address = (TextView) view.findViewById(R.id.hk_address);// 地址
		hk_discountprice = (TextView) view.findViewById(R.id.hk_discountprice);
		hk_remakr = (TextView) view.findViewById(R.id.hk_remarks);// 备注
	}

	@Override
	public void onClick(View v) {
		// The action is chosen by the button's current label, so the same button can mean cancel,
		// call or pay depending on how setNewBegingApply labelled it.
		if (v == btn_confrim || v == btn_canle) {
			Button b = (Button) v;
			String str = (String) b.getText();
			if (str.equals("取消申请")) {
				sendCanleOrder();
			} else if (str.equals("呼叫客服")) {
				((BaseActivity) context).showCallDialog();
			} else if (str.equals("立即支付")) {
				sendPayActivity(apply.content.applyId);
			}
		}
	}

	/**
	 * orderId is always attached; the screen transition animation runs after startActivity.
	 */
	private void sendPayActivity(String orderId) {
		Intent intent = new Intent(context, PayHKActivity.class);
		// The package name and status STATUS_ABC are sent only when tcname was given.
		if (tcname != null) {
			intent.putExtra("tcname", tcname);
			intent.putExtra("status", LightKeeperActivity.STATUS_ABC);
		}
		intent.putExtra("orderId", orderId);
		context.startActivity(intent);
		((BaseActivity) context).pushAnimation();
	}

	private void sendCanleOrder() {
		Intent intent = new Intent(context, CancelOrderActivity.class);
		// CancelOrderActivity reads the apply id as a string extra.
		intent.putExtra("id", apply.content.applyId);
		// pushFrom is sent as false for this entry point.
		intent.putExtra("pushFrom", false);
		context.startActivity(intent);
		((BaseActivity) context).pushAnimation();
	}

	/**
	 * Counts an order as paid when isPay equals the CASH or FINISH code; every other code means
	 * still payable.
	 */
	private boolean isPay(int ispay) {
		if (ispay == Status.PAY.CASH.getCode()
				|| ispay == Status.PAY.FINISH.getCode()) {
			return true;
		}
		return false;
	}
}
