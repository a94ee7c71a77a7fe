/*
 * Shows the result of an order payment, driven by intent extras. A "type" of 0 or 1 fills an
 * inflated order-detail panel from the serialized order. A "status" of 0, or of -1 or 1, switches
 * the header, icon and buttons between the success and failure states. On failure, the send button
 * asks the server for the order's current detail by its apply id. The callback then replaces the
 * stored order and shows success once its isPay code is CASH or FINISH.
 */
package com.ixdario.cn.activity.lighthousekeeper.pay;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.Status;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.lighthousekeeper.mode.ApplyDetailVo;
import com.ixdario.cn.activity.lighthousekeeper.view.FlowLayout;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.util.CallBackListener;

import org.json.JSONObject;

/**
 * 轻管家支付成功
 *
 */
public class PayHkSucceed extends BaseActivity implements View.OnClickListener,CallBackListener {
	private TextView tv_title;
	private Button btn_comfrim,btn_send;
	private ImageView play_img;
	private ApplyDetailVo order;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paysucceed);
		initView();

		// Must follow initView, because it writes to the views that initView looks up; the other
		// order would leave those fields null.
		onstatr();
		mSwipeBackLayout.setEnableGesture(false);
	}

	private void onstatr() {
		// A type other than 0 or 1 leaves the detail ViewStub uninflated, so no order details
		// appear.
		int type = getIntent().getIntExtra("type", 0);
		//-1、1失败，0成功
		int status = getIntent().getIntExtra("status", 0);
		order = (ApplyDetailVo) getIntent().getSerializableExtra("order");
		if (type == 0) {
			refreshView(order);
		} else if (type == 1) {
			refreshView(order);
		}

		// A status outside 0, -1 and 1 keeps the title that initView set and the layout's default
		// icon and button visibility.
		switch (status) {
		case 0:
			paySucceed();
			break;
		case -1:
		case 1:
			payError();
			break;
		default:
			break;
		}

	}

	private void payError() {
		play_img.setBackgroundResource(R.drawable.pay_failed);
		btn_comfrim.setText("联系客服");
		btn_send.setVisibility(View.VISIBLE);
		tv_title.setText("订单失败");
	}

	private void paySucceed() {
		play_img.setBackgroundResource(R.drawable.pay_succeed);
		btn_send.setVisibility(View.GONE);
		btn_comfrim.setText("关闭");
		// On success both buttons are hidden, so only the back key or the back views leave the
		// screen. The "关闭" label still makes onClick route any confirm click home.
		btn_comfrim.setVisibility(View.GONE);
		tv_title.setText("订单成功");
	}

	private void initView() {

		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		Button btn_more = (Button) findViewById(R.id.btn_more);
		RelativeLayout relayout_back = (RelativeLayout) findViewById(R.id.relayout_back);
		relayout_back.setOnClickListener(this);
		RelativeLayout relayout_more = (RelativeLayout) findViewById(R.id.relayout_more);
		btn_more.setVisibility(View.INVISIBLE);
		relayout_more.setVisibility(View.INVISIBLE);
		tv_title = (TextView) findViewById(R.id.include_title_tv);
		tv_title.setText("订单成功");

		btn_comfrim = (Button) findViewById(R.id.btn_confrim);
		btn_comfrim.setOnClickListener(this);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		play_img = (ImageView) findViewById(R.id.play_img);

	}

	/**
	 * Call at most once per activity. Inflating replaces the stub in the hierarchy, so a second
	 * findViewById for it finds nothing.
	 */
	private void refreshView(ApplyDetailVo order) {
		ViewStub viewsub_hk = (ViewStub) findViewById(R.id.viewsub_hk);
		viewsub_hk.inflate();
		TextView house = (TextView) findViewById(R.id.project_name);

		TextView service_period = (TextView) findViewById(R.id.service_period);
		TextView frequency = (TextView) findViewById(R.id.frequency);
		TextView address = (TextView) findViewById(R.id.address);
		TextView price = (TextView) findViewById(R.id.price);

		TextView project_type = (TextView) findViewById(R.id.project_type);
		project_type.setText(order.lightkeepertypename);

		house.setText(order.unit);
		service_period.setText(order.formatedCycle);
		frequency.setText(order.formatedFrequency);
		address.setText(order.address);
		price.setText(order.price + "元");

		TextView orgin_price = (TextView) findViewById(R.id.orgin_price);
		orgin_price.setText(order.originalPrice + "元");
		// The coupon row stays only when coupons_name is neither null nor empty.
		if (TextUtils.isEmpty(order.coupons_name)) {
			findViewById(R.id.layout_coupon).setVisibility(View.GONE);
		} else {
			TextView project_coupon = (TextView) findViewById(R.id.project_coupon);
			project_coupon.setText(order.coupons_name);
		}

		// The custom-services section appears only with at least one entry. A fixed "日常清洁" label
		// is then appended, so two services yield three labels.
		if (order.individualservice != null
				&& order.individualservice.size() != 0) {
			findViewById(R.id.individual_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.individual_layout_line).setVisibility(
					View.VISIBLE);
			LinearLayout individual = (LinearLayout) findViewById(R.id.individual);
			FlowLayout f = new FlowLayout(this);
			for (int i = 0; i < order.individualservice.size(); i++) {
				TextView textView=	getLable(order.individualservice.get(i));
				f.addView(textView);
			}
			f.addView(getLable("日常清洁"));
			f.requestLayout();
			individual.addView(f);
		}
	}

	private TextView getLable(String content) {
		TextView tv = new TextView(this);
		tv.setText(content);
		tv.setTextSize(14);
		tv.setGravity(Gravity.CENTER);
		Rect rect = new Rect();
		tv.getPaint().getTextBounds(content, 0, content.length(), rect);
		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		// A 15dp right margin, converted to pixels, spaces the labels apart inside the flow
		// layout.
		lp.rightMargin = Tools.dipToPixel(15.0);
		tv.setLayoutParams(lp);

		tv.setTextColor(Color.parseColor("#333333"));
		return tv;
	}
	private void sendOrderStatus(){
		customProgressBar.show("正在刷新状态");
		// This activity is passed both as the context and as the listener, so the reply arrives in
		// callBack or callBackError.
		HttpRequest.sendApplyDetail(this,this,order.applyid);
	}

	@Override
	public void onClick(View v) {
		// The send button is checked first, so its click never routes home, even when the confirm
		// text is "关闭".
		if (v == btn_send) {
			sendOrderStatus();
		}else
		if (btn_comfrim.getText().toString().equals("关闭")
				|| v.getId() == R.id.btn_back
				|| v.getId() == R.id.relayout_back) {
			OrderToHome();
		} else {

			showCallDialog();
		}

	}

	@Override
	public void callBackError(MessageData obData) {
		customProgressBar.dismiss();
		ToastUtil.ToastShowBOTTOM(PayHkSucceed.this,"网络异常");
	}

	@Override
	public void callBack(MessageData object) {
		customProgressBar.dismiss();
		try {
			JSONObject root=new JSONObject(object.data);
			// Only code 100 counts as success; any other code shows the server's message. Parse
			// exceptions are swallowed after the progress bar has been dismissed.
			if(root.optInt("code")==100) {
				order = JsonParse.getApplyDetailVoThree(root.optJSONObject("value"));
				// Other isPay values leave the failure screen unchanged, so the user can query
				// again.
				if(order.isPay==Status.PAY.CASH.getCode()||order.isPay==Status.PAY.FINISH.getCode()){
					play_img.setBackgroundResource(R.drawable.pay_succeed);
					paySucceed();
				}
			}else  {
				ToastUtil.ToastShowBOTTOM(PayHkSucceed.this,root.optString("message"));
			}
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
		    // The back key reuses the back-button path to go home. Returning true consumes every
		    // key, not only back.
		    onClick(findViewById(R.id.btn_back));//执行返回方法
		}
		return true;
	}
}
