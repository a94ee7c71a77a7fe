/*
 * Lets the user pay for the membership level passed in the "vip" extra, by Alipay or WeChat, or
 * apply for an in-person visit instead. It then polls the server until the payment result is known
 * and hands that result to PlayVipSucceed. Each payment starts with a server request whose reply
 * arrives in callBack, which branches on the request URL. The payment outcome comes back as a play
 * code read in onResume, which notifies the server and schedules run, the polling step. orderId
 * and sendCount are shared across these steps, and mHandler re-posts polls until a final status or
 * the sixth poll.
 */
package com.ixdario.cn.activity.play.vip;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.more.RechargeActivity;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.mode.Couponstypename;
import com.ixdario.cn.mode.Order;
import com.ixdario.cn.mode.PayVipResult;
import com.ixdario.cn.mode.VipMessage;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.PayResult;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.ChangeDialog;
import com.ixdario.cn.ui.UpdateDialog;
import com.ixdario.cn.wxapi.AlipayActivty;

import java.util.HashMap;

import org.json.JSONObject;

public class PlayVipActivity extends BaseActivity implements View.OnClickListener, Runnable, ChangeDialog.DialogButtonConfrim {

	/**
	 * Level being bought, read from the "vip" extra in initView; the amount, benefits list and
	 * request parameters all come from it.
	 */
	private VipMessage vipMessage;
	/**
	 * Server trade number of the current payment, taken from the Alipay or WeChat reply. It is
	 * sent with the client notify and every result poll, and passed on as the "id" extra.
	 */
	private String orderId;
	private IWXAPI api;
	private Dialog playDialog;
	/**
	 * Number of result polls made so far; run increments it before each poll, and callBack stops
	 * retrying once it equals 6.
	 */
	private int sendCount;
	/**
	 * Optional order from the caller, forwarded to the result page only when not null.
	 */
	private Order order;
	/**
	 * Order id from the caller, forwarded to the result page as its "orderId" extra.
	 */
	private String hk_orderId;
	/**
	 * When true, leaving this screen restarts RechargeActivity with CLEAR_TOP instead of calling
	 * Bakc.
	 */
	private boolean from = false;

	/**
	 * Set once in onCreate; these two flags gate the WeChat and Alipay rows, which show a toast
	 * instead of paying when the client is absent.
	 */
	private boolean isPaySupported = false;
	private boolean AlipayPackName = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.payvip);
		initView();

		// The registered API is reused by JsonParse.jsonParseWXPay when the server's WeChat order
		// arrives.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		isPaySupported = api.getWXAppSupportAPI() >= 0x22000001; // 判断是否安装微信并且支持微信版本
		AlipayPackName = Tools.getApplicationExies("com.eg.android.AlipayGphone"); // 判断是否安装支付宝客户端
		order = (Order) getIntent().getSerializableExtra("order");
		hk_orderId = getIntent().getStringExtra("orderId");
		from = getIntent().getBooleanExtra("from", false);

	}

	/**
	 * Fills the benefits list with one row for a nonzero present amount, one row per coupon type
	 * with its count, and a single "无" row when there is neither. For example, a present amount of
	 * 50 with two coupon types gives three rows, the first reading "50元".
	 */
	private void initView() {
		Button btn_back = (Button) findViewById(R.id.btn_back);
		RelativeLayout relayout_back = (RelativeLayout) findViewById(R.id.relayout_back);

		btn_back.setOnClickListener(this);
		relayout_back.setOnClickListener(this);

		TextView topic = (TextView) findViewById(R.id.include_title_tv);
		topic.setText("充值");
		findViewById(R.id.relayout_more).setVisibility(View.INVISIBLE);
		findViewById(R.id.relayout_more).setVisibility(View.INVISIBLE);
		TextView phonenumber = (TextView) findViewById(R.id.tv_phonenumber);

		phonenumber.setText(configManager.getPhonenumber());
		TextView tv_recharge_price = (TextView) findViewById(R.id.tv_recharge_price);
		vipMessage = (VipMessage) getIntent().getSerializableExtra("vip");
		tv_recharge_price.setText(vipMessage.getDenomination() + "元");

		LinearLayout play_layout_alipay = (LinearLayout) findViewById(R.id.play_layout_alipay);
		play_layout_alipay.setOnClickListener(this);

		LinearLayout play_layout_wx = (LinearLayout) findViewById(R.id.play_layout_wx);
		play_layout_wx.setOnClickListener(this);

		LinearLayout layout_visit = (LinearLayout) findViewById(R.id.layout_visit);
		layout_visit.setOnClickListener(this);

		LinearLayout project = (LinearLayout) findViewById(R.id.projetc);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		int price = vipMessage.getPresentamount();
		View view = null;
		if (price != 0) {
			view = addData(price + "元", layoutInflater);
			project.addView(view, layoutParams);
		}

		for (Couponstypename coupons : vipMessage.couponstypenames) {
			view = addData(coupons, layoutInflater);
			project.addView(view, layoutParams);
		}

		if (vipMessage.couponstypenames.size() == 0 && price == 0) {
			view = addData("无", layoutInflater);
			project.addView(view, layoutParams);
		}
	}

	/**
	 * Row for a coupon type, showing its name and an "x"-prefixed count, such as "x2".
	 */
	private View addData(Couponstypename couponstypename, LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.vip_serivce, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
		tv.setText(couponstypename.getName());
		tv_count.setText("x" + couponstypename.getCount());
		return view;
	}

	/**
	 * Text-only row; the count view is hidden so only the name shows.
	 */
	public View addData(String name, LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.vip_serivce, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
		tv_count.setVisibility(View.GONE);
		tv.setText(name);
		return view;
	}

	/**
	 * The default branch covers the two title-bar back controls, the only other views given this
	 * listener besides the three payment rows.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_layout_alipay:
			if (AlipayPackName)
				sendRequstAlipay();
			else
				ToastUtil.ToastShow(this, "您还没安装支付宝客户端");
			break;
		case R.id.play_layout_wx:
			if (isPaySupported)
				sendRequstWX();
			else
				ToastUtil.ToastShowBOTTOM(this, "您还没安装微信客户端");
			break;
		case R.id.layout_visit:
			show();
			break;
		default:
			if (from) {
				Intent intent = new Intent(this, RechargeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 如果已经创建该实例，则它上面的实例全部清空，再也不引用他
				startActivity(intent);
			} else {
				Bakc();
			}
			break;
		}
	}

	/**
	 * Returns true for every key, so the system's own handling of any key, back included, never
	 * runs; back is routed the same way as the title-bar back controls.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (from) {
				Intent intent = new Intent(this, RechargeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 如果已经创建该实例，则它上面的实例全部清空，再也不引用他
				startActivity(intent);
			} else {
				Bakc();
			}
		}
		return true;
	}

	/**
	 * Confirming the dialog calls btnConfrim, which sends the visit application.
	 */
	private void show() {
		ChangeDialog dialog = new ChangeDialog(this);
		dialog.setLinster(this);
		dialog.showDialog("工作人员稍候联系您，确定要上门办理吗？");
	}

	private void sendRequstWX() {
		customProgressBar.show("正在请求支付");
		String url = "https://api2.example/recharge/weixinpay";
		HashMap<String, String> entitys = new HashMap<String, String>();
		entitys.put("vip_level", vipMessage.getId());
		entitys.put("payType", "2");
		HttpRequest.unityInterface(this, this, url, entitys);
	}

	/**
	 * Sent only after the visit dialog is confirmed; a success reply shows the
	 * application-accepted dialog.
	 */
	private void sendRequstVisit() {
		customProgressBar.show("正在请求支付");
		String url = "https://api2.example/user/center/memberapply";
		HashMap<String, String> entitys = new HashMap<String, String>();
		entitys.put("level", vipMessage.getId());
		HttpRequest.unityInterface(this, this, url, entitys);
	}

	private void sendRequstAlipay() {
		customProgressBar.show("正在请求支付");
		String url = "https://api2.example/recharge/alipay";
		HashMap<String, String> entitys = new HashMap<String, String>();
		entitys.put("payType", "2");
		entitys.put("vip_level", vipMessage.getId());
		HttpRequest.unityInterface(this, this, url, entitys);
	}

	/**
	 * The dialog is built once and reused, but its texts and listener are set again on every call.
	 * The second button is hidden, so only the confirm button dismisses it.
	 */
	private void showDialog() {
		if (playDialog == null) {
			UpdateDialog updateDialog = new UpdateDialog(this);
			playDialog = updateDialog.getDialog();
		}

		TextView title = (TextView) playDialog.findViewById(R.id.title);
		title.setText("提示");

		TextView dialog_content = (TextView) playDialog.findViewById(R.id.dialog_content);
		dialog_content.setText("会员卡申请成功，小马客服稍后联系您");

		Button btn_one = (Button) playDialog.findViewById(R.id.dialog_btn_one);
		btn_one.setText("确定");
		btn_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playDialog.dismiss();
			}
		});

		Button btn_two = (Button) playDialog.findViewById(R.id.dialog_btn_two);
		btn_two.setVisibility(View.GONE);

		playDialog.show();
	}

	@Override
	public void callBack(MessageData object) {
		try {
			JSONObject root = new JSONObject(object.data);
			if (root.optInt("code") == 100) {
				if (object.url.contains("user/center/memberapply")) {
					customProgressBar.dismiss();
					showDialog();
				} else if (object.url.contains("recharge/alipay")) { // 支付宝
					customProgressBar.dismiss();
					final JSONObject value = root.optJSONObject("value");
					orderId = value.optString("out_trade_no");
					// PayTask.pay blocks until the Alipay flow ends, so it runs on a separate
					// thread and its result string is posted back to mHandler.
					new Thread() {
						@Override
						public void run() {
							PayTask alipay = new PayTask(PlayVipActivity.this);
							String result = alipay.pay(value.optString("payInfo"));
							Message msg = new Message();
							msg.what = RQF_PAY;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					}.start();

				} else if (object.url.contains("recharge/weixinpay")) { // 微信
					customProgressBar.dismiss();
					JSONObject value = root.optJSONObject("value");
					orderId = value.optString("orderid");
					// This branch ends once the order is handed to the WeChat API; polling starts
					// only later, from onResume, when a play code is set.
					JsonParse.jsonParseWXPay(root.optJSONObject("value"), api, this);
				} else if (object.url.contains("recharge/clientnotify")) {
					// 第一次回调不做处理
				} else if (object.url.contains("recharge/payresult")) { // 充值订单结果
					PayVipResult payVipResult = JsonParse.getPayVipResult(root.optJSONObject("value"));
					// Statuses 3 and 0, and any unknown value, are treated as pending, so the poll
					// is repeated after 10 seconds. At the sixth poll the result page opens with
					// whatever status arrived: with the first poll 200 ms after onResume, that is
					// at most six polls over about 50 seconds. Statuses -1, 1 and 4 end polling at
					// once.
					switch (payVipResult.getPayresult()) {
					case 3:
						if (sendCount == 6) {
							customProgressBar.dismiss();
							skipActitiyPlaySucceed(payVipResult, orderId); // 跳转结果页面
						} else {
							mHandler.postDelayed(this, 10000L);
						}
						break;
					case 0:
					default:
						if (sendCount == 6) {
							customProgressBar.dismiss();
							skipActitiyPlaySucceed(payVipResult, orderId); // 跳转结果页面
						} else {
							mHandler.postDelayed(this, 10000L);
						}
						break;
					case -1: // 充值失败
						customProgressBar.dismiss();
						skipActitiyPlaySucceed(payVipResult, orderId); // 跳转结果页面
						break;
					case 1: // 充值成功
						customProgressBar.dismiss();
						skipActitiyPlaySucceed(payVipResult, orderId); // 跳转结果页面
						break;
					case 4:
						customProgressBar.dismiss();
						skipActitiyPlaySucceed(payVipResult, orderId); // 跳转结果页面
						break;
					}
				}
			} else {
				customProgressBar.dismiss();
				ToastUtil.ToastShow(this, root.optString("message"));
			}
		} catch (Exception e) {
			customProgressBar.dismiss();
		}
	}

	/**
	 * The result page is started and this activity finished, so the result page replaces it on the
	 * stack; "id" carries the current orderId.
	 */
	private void skipActitiyPlaySucceed(PayVipResult payVipResult, String id) {
		Intent intent = new Intent(this, PlayVipSucceed.class);
		intent.putExtra("id", orderId);
		intent.putExtra("payVipResult", payVipResult);
		if (order != null)
			intent.putExtra("order", order);
		if (orderId != null)
			intent.putExtra("orderId", hk_orderId);
		startActivity(intent);
		finish();
		pushAnimation();
	}

	@Override
	public void callBackError(MessageData obData) {
		super.callBackError(obData);
		customProgressBar.dismiss();
		ToastUtil.ToastShowBOTTOM(this, "网络异常");
	}

	private static final int RQF_PAY = 1;

	/**
	 * Turns the Alipay result status into an int and passes it to AlipayActivty as the "playCode"
	 * extra; polling is not started here but from onResume.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RQF_PAY:
				PayResult payResult = new PayResult((String) msg.obj);
				int code = Integer.parseInt(payResult.getResultStatus());
				LogTools.i("code==" + code);
				Intent intent = new Intent(PlayVipActivity.this, AlipayActivty.class);
				intent.putExtra("playCode", code);
				startActivity(intent);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Reports the client-side play code for the current orderId; the reply is ignored in
	 * callBack's clientnotify branch.
	 */
	private void sendCallbackData(String playcode) {
		String url = "https://api2.example/recharge/clientnotify";
		HashMap<String, String> entitys = new HashMap<String, String>();
		entitys.put("recharge_id", orderId);
		entitys.put("code", playcode);
		entitys.put("payType", "2");
		if (this != null)
			HttpRequest.unityInterface(this, this, url, entitys);
	}

	/**
	 * Polling step, posted to mHandler from onResume and from callBack; each call counts one
	 * attempt before querying the result.
	 */
	@Override
	public void run() {
		customProgressBar.show("正在链接服务器检查订单信息");
		sendCount++;
		sendOrderRequstData();
	}

	private void sendOrderRequstData() {
		String url = "https://api2.example/recharge/payresult";
		HashMap<String, String> entitys = new HashMap<String, String>();
		entitys.put("out_trade_no", orderId);
		HttpRequest.unityInterface(this, this, url, entitys);
	}

	/**
	 * The play code is read and cleared at once, so a later resume does not notify or poll again
	 * for the same payment. Polling starts only for codes 9000, 8000 or 0; for any other code the
	 * server is only notified and the user stays on this screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String code = getPlayCode();
		setPlayCode(null);
		if (code != null) {
			sendCallbackData(code); // 第一次回调
			if (code.equals("9000") || code.equals("8000") || code.equals("0")) {
				mHandler.postDelayed(this, 200L); // 第二次回调
			}
		}
	}

	@Override
	public void btnConfrim() {
		sendRequstVisit();
	}

	/**
	 * Removes pending polls so that a delayed run cannot fire after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(this);
	}

}
