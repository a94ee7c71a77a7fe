/*
 * Shows the outcome of a membership payment, passed in as a PayVipResult, together with the amount
 * and balance, and lets the user re-query the status or leave. setResutlt maps the status onto the
 * icon and the two buttons. The confirm button's label then decides what a click does: "关闭"
 * leaves, and any other label opens the call dialog. Leaving goes back to PlayActivity,
 * PayHKActivity or TabActivity, depending on which caller extras were passed.
 */
package com.ixdario.cn.activity.play.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.TabActivity;
import com.ixdario.cn.activity.lighthousekeeper.pay.PayHKActivity;
import com.ixdario.cn.activity.lighthousekeeper.pay.PayStatus;
import com.ixdario.cn.activity.more.RechargeActivity;
import com.ixdario.cn.activity.play.PlayActivity;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.mode.Order;
import com.ixdario.cn.mode.PayVipResult;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class PlayVipSucceed extends BaseActivity implements View.OnClickListener {

	private Button btn_send;
	private Button btn_comfrim;
	/**
	 * Trade number used to re-query the result; it comes from the "id" extra.
	 */
	private String id;
	/**
	 * When order or orderId is set, success finishes RechargeActivity and leaving returns to the
	 * matching payment screen.
	 */
	private Order order;
	private String orderId;
	private ImageView play_img;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.paysucceed);
		initView();
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		order = (Order) getIntent().getSerializableExtra("order");
		orderId = getIntent().getStringExtra("orderId");
		PayVipResult payVipResult = (PayVipResult) intent.getSerializableExtra("payVipResult");

		ViewStub viewStub = (ViewStub) findViewById(R.id.viewsub_payrecharge);
		viewStub.inflate();
		setSatust(payVipResult);
	}

	/**
	 * Only statuses 1 and 4 count as success; 3, -1 and every other value, 0 included, show the
	 * failure state.
	 */
	private void setResutlt(PayVipResult payVipResult) {
		switch (payVipResult.getPayresult()) {
		case 3:
			payError();
			break;
		case -1: // 充值失败
			payError();
			break;
		case 1: // 充值成功
			paySuceed();
			break;
		case 4:
			paySuceed();
			break;
		default:
			payError();
			break;
		}
	}

	/**
	 * Only when the payment came from an order flow does this finish RechargeActivity through
	 * appManager and set the shared PayStatus.Pay to viprechargesuccess.
	 */
	private void paySuceed() {
		play_img.setBackgroundResource(R.drawable.pay_succeed);
		btn_comfrim.setText("关闭");
		btn_send.setVisibility(View.GONE);
		if (order != null || orderId != null) {
			appManager.finishActivity(RechargeActivity.class.toString());
			PayStatus.Pay = PayStatus.PayEnum.viprechargesuccess;	
		}
	}

	/**
	 * Shows the refresh button and relabels confirm, so its next click opens the call dialog
	 * instead of leaving.
	 */
	private void payError() {
		btn_send.setVisibility(View.VISIBLE);
		play_img.setBackgroundResource(R.drawable.pay_failed);
		btn_comfrim.setText("联系客服");

	}

	/**
	 * The phone number and amounts are filled only here; later refreshes update just the status
	 * display.
	 */
	private void setSatust(PayVipResult payVipResult) {
		setResutlt(payVipResult);

		TextView tv_phonenumber = (TextView) findViewById(R.id.tv_phonenumber);
		tv_phonenumber.setText(configManager.getPhonenumber());// 联系人号码

		TextView recharge_price = (TextView) findViewById(R.id.recharge_price);
		recharge_price.setText(payVipResult.getDenomination() + "元");

		TextView tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_balance.setText(payVipResult.getBalance() + "元");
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

		TextView topic = (TextView) findViewById(R.id.include_title_tv);
		topic.setText("订单成功");

		btn_comfrim = (Button) findViewById(R.id.btn_confrim);
		btn_comfrim.setOnClickListener(this);

		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);

		play_img = (ImageView) findViewById(R.id.play_img);
	}

	@Override
	public void onClick(View v) {

		if (v == btn_send) { //刷新订单状态
			sendOrderStatus();
		} else {

			// The back controls always leave, but the confirm button leaves only in the success
			// state, whose label is "关闭".
			if (btn_comfrim.getText().toString().equals("关闭") || v.getId() == R.id.btn_back || v.getId() == R.id.relayout_back) { // 关闭

				if (order != null) {
					Intent intent = new Intent(this, PlayActivity.class);
					intent.putExtra("order", order);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 如果已经创建该实例，则它上面的实例全部清空，再也不引用他
					startActivity(intent);
				}else if(orderId!=null){ //返回支付页面
					Intent intent=new Intent(this,PayHKActivity.class);
					intent.putExtra("orderId", orderId);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 如果已经创建该实例，则它上面的实例全部清空，再也不引用他
					startActivity(intent);
				}
				else { //其他
					skipTabActity();
				}
			} else {
				showCallDialog();
			}
		}
	}

	private void skipTabActity() {
		Intent intent = new Intent(this, TabActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 如果已经创建该实例，则它上面的实例全部清空，再也不引用他
		startActivity(intent);
	}

	/**
	 * Re-queries by the trade number from the "id" extra; the reply updates the status in
	 * callBack.
	 */
	private void sendOrderStatus() {
		customProgressBar.show("正在刷新状态");
		String url = "https://api2.example/recharge/payresult";
		HashMap<String, String> entitys = new HashMap<String, String>();
		entitys.put("out_trade_no", id);
		HttpRequest.unityInterface(this, this, url, entitys);
	}

	@Override
	public void callBackError(MessageData obData) {
		customProgressBar.dismiss();
		ToastUtil.ToastShowBOTTOM(this, "网络请求失败");
	}

	/**
	 * Only the status display is refreshed, and parse failures are ignored after the progress bar
	 * is hidden.
	 */
	@Override
	public void callBack(MessageData object) {
		try {
			customProgressBar.dismiss();
			JSONObject root = new JSONObject(object.data);
			if (root.optInt("code") == 100) {
				PayVipResult payVipResult = JsonParse.getPayVipResult(root.optJSONObject("value"));
				setResutlt(payVipResult); // 设置结果状态
			} else {
				ToastUtil.ToastShowBOTTOM(this, root.optString("message"));
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Returns false, so after TabActivity is started the system's default back handling still runs
	 * for this activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			skipTabActity();
		}
		return false;
	}
}
