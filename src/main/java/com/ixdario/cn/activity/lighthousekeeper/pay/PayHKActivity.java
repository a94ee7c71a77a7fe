/*
 * Payment screen for a service application. onCreate requests the pay view for orderId, callBack
 * fills the page from the reply, and the confirm button sends a balance, online or after-service
 * payment request. Every reply comes back through callBack, which picks its branch by the request
 * URL. A payment is then confirmed by fetching the application detail, repeating that query
 * through run on mHandler until isPay settles. onResume turns a stored play code into a server
 * notification and the first detail query.
 */
package com.ixdario.cn.activity.lighthousekeeper.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixdario.cn.R;
import com.ixdario.cn.Status;
import com.ixdario.cn.activity.TabActivity;
import com.ixdario.cn.activity.lighthousekeeper.mode.ApplyDetailVo;
import com.ixdario.cn.activity.lighthousekeeper.mode.IndividualService;
import com.ixdario.cn.activity.more.RechargeActivity;
import com.ixdario.cn.activity.payenum.PayWay;
import com.ixdario.cn.activity.play.BasePayAcitivity;
import com.ixdario.cn.activity.play.mode.LightPay;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.DialogTimer;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.PayResult;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.wxapi.AlipayActivty;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 轻管家支付页面：余额、支付宝、微信或服务后支付，支付后查询申请明细确认结果
 */
public class PayHKActivity extends BasePayAcitivity implements Runnable, View.OnClickListener, DialogTimer.OverTime {

	/** 支付宝支付的code */
	private static final int RQF_PAY = 1;
	private String orderId;// 申请id
	private int cycloidType;// 0轻管家页 1订单列表，传给支付结果页
	private boolean isLaterPay;// 已选服务后支付的订单，不再显示稍后支付
	private int status;
	private String tcname;
	private LightPay play = null;
	private DialogTimer dialogTimer;
	/**
	 * Counts detail queries started by run; reaching 6 without a settled isPay ends the polling.
	 */
	private int sendCount;// 查询次数

	/**
	 * Receives the payment result on the main thread, because PayTask.pay runs on a worker thread;
	 * the result status is passed on as an int extra.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 支付宝支付方式
			case RQF_PAY:
				PayResult payResult = new PayResult((String) msg.obj);
				String code = payResult.getResultStatus();
				Intent intent = new Intent(PayHKActivity.this, AlipayActivty.class);
				intent.putExtra("playCode", Integer.parseInt(code));
				startActivity(intent);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.pay);
		orderId = getIntent().getStringExtra("orderId");
		cycloidType = getIntent().getIntExtra("cycloidType", 0);
		isLaterPay = getIntent().getBooleanExtra("laterPay", false);
		status = getIntent().getIntExtra("status", 0);
		tcname = getIntent().getStringExtra("tcname");
		intiViewStub();
		create();
		sendRequstData();
		LinearLayout add_line_group = (LinearLayout) findViewById(R.id.add_line_group);
		// The number of line images is the screen width divided by 66, rounded up: 1080 gives 16
		// remainder 24, so 17, while 1056 gives exactly 16.
		int imgNum = 0;
		int scWidth = Tools.getScreenWidth();
		if (scWidth % 66 == 0) {
			imgNum = scWidth / 66;
		} else {
			imgNum = (scWidth / 66) + 1;
		}
		for (int i = 0; i < imgNum; i++) {
			ImageView img = new ImageView(this);
			img.setScaleType(ImageView.ScaleType.MATRIX);
			img.setImageResource(R.drawable.light_addr_line);
			add_line_group.addView(img);
		}
	}

	private void sendRequstData() {
		HttpRequest.lightKeeperPayView(this, this, orderId);
	}

	/**
	 * 从提交申请页进来时带有status，返回轻管家页并刷新；其他入口直接返回
	 */
	private void back() {
		// Only the presence of the extra matters here; its value, read in onCreate with a default
		// of 0, is passed on.
		if (getIntent().hasExtra("status")) {
			skipLightKeeper(status, tcname);
		} else {
			Bakc();
		}
	}

	@Override
	public void onClick(View view) {
		if (view == btn_back || view == relayout_back) {
			back();
		}
		// 确认支付
		else if (view == btn_confrim) {
			// The checks run in order. A tv_price tag of 0 with balance selected pays from
			// balance, whatever online method is also chosen. Next comes an after-service choice,
			// and then the online method.
			if (((Integer) tv_price.getTag()) == 0 && btnBalance) {
				sendBalanceRequestData();
				return;
			}
			if (laterPay) {
				sendAfterService();
				return;
			}
			// 微信支付
			if (wx) {
				if (!isPaySupported) {
					ToastUtil.ToastShowBOTTOM(this, "您还没安装微信客户端");
					return;
				}
				sendPayWX();
			}
			// 支付宝支付
			else if (alipay) {
				if (!AlipayPackName) {
					ToastUtil.ToastShow(this, "您还没安装支付宝客户端");
					return;
				}
				sendAlipaySendRequstData();
			} else if (btnBalance) {
				sendBalanceRequestData();
			}
		} else if (loadinglayout == view) {
			loadinglayoutOnClick();
			sendRequstData();
		} else if (tv_panie == view) {
			Intent intent = new Intent(this, RechargeActivity.class);
			startActivity(intent);
			pushAnimation();
		}
		// 稍后支付
		else if (view == pay_later_layout || view == btn_later) {
			// Choosing pay-later again only relabels the button; only the first choice updates the
			// view state and the price colour.
			if (!laterPay) {
				selectLaterPay(play);
				laterPay = true;
				setBtnLater(laterPay);
				showTips(false, false, 0, true);
				setTextColor(0, tv_price.getText().length(), "#ff6d00", tv_price);
			}
			btn_confrim.setText("确定");
		} else {
			// Any other clicked view is treated as a payment-method button, which clears a pending
			// pay-later choice before switching methods.
			if (laterPay) {
				laterPay = false;
				setBtnLater(laterPay);
			}
			btnPlay(view, play);
			changeButton(0, play);
			setTextColor(0, tv_price.getText().length(), "#ff6d00", tv_price);
			btn_confrim.setText("立即支付");
		}
	}

	@Override
	public void callBackError(MessageData obData) {
		customProgressBar.dismiss();
		loadingError();
	}

	@Override
	public void callBack(MessageData object) {
		try {
			JSONObject root = new JSONObject(object.data);
			// Only code 100 takes the success path, and each branch is chosen by a substring of
			// the request URL.
			if (root.optInt("code") == 100) {
				// 支付页面数据
				if (object.url.contains("lightKeeper/payView")) {
					customProgressBar.dismiss();
					sendConfigData();
					play = new LightPay();
					play.currenTime = root.optLong("servertime");
					JsonParse.LightPlay(root.optJSONObject("value"), play);
					setPlay();
				}
				// 服务后支付
				else if (object.url.contains("lightKeeper/afterservice")) {
					// After-service and balance replies do not end the flow: the application
					// detail is fetched to read the real pay state, and the progress dialog stays
					// up meanwhile.
					HttpRequest.sendApplyDetail(this, this, orderId);
				}
				// 微信支付
				else if (object.url.contains("pay/weixin/order")) {
					customProgressBar.dismiss();
					JsonParse.jsonParseWXPay(root.optJSONObject("value"), api, this);
				}
				// 余额支付
				else if (object.url.contains("pay/balance")) {
					HttpRequest.sendApplyDetail(this, this, orderId);
				}
				// 支付宝支付
				else if (object.url.contains("pay/alipay/getpayinfo")) {
					customProgressBar.dismiss();
					final String value = root.optString("value");
					// PayTask.pay blocks until the user leaves the payment screen, so it runs on a
					// new thread and hands its result to mHandler.
					new Thread() {
						@Override
						public void run() {
							PayTask alipay = new PayTask(PayHKActivity.this);
							String result = alipay.pay(value);
							Message msg = new Message();
							msg.what = RQF_PAY;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					}.start();
				}
				// 申请明细，确认支付结果
				else if (object.url.contains("lightKeeper/applyDetail")) {
					ApplyDetailVo order = JsonParse.getApplyDetailVoThree(root.optJSONObject("value"));
					// CASH or FINISH opens the result page with 0, EORRER opens it with 1, and
					// PAYLATER returns through back.
					if (order.isPay == Status.PAY.CASH.getCode() || order.isPay == Status.PAY.FINISH.getCode()) {
						customProgressBar.dismiss();
						PayStatus.Pay = PayStatus.PayEnum.lighthousekeepersuccess;
						skipActitiyHkPlaySucceed(order, cycloidType, 0);
					} else if (order.isPay == Status.PAY.PAYLATER.getCode()) {
						customProgressBar.dismiss();
						back();
					} else if (order.isPay == Status.PAY.EORRER.getCode()) {
						customProgressBar.dismiss();
						skipActitiyHkPlaySucceed(order, cycloidType, 1);
					} else {
						// Any other state retries after 10 seconds until run has raised sendCount
						// to 6, then opens the result page with -1. Detail queries sent straight
						// from callBack do not raise sendCount.
						if (sendCount == 6) {
							customProgressBar.dismiss();
							skipActitiyHkPlaySucceed(order, cycloidType, -1);
						} else {
							mHandler.postDelayed(this, 10000);
						}
					}
				}
			} else {
				customProgressBar.dismiss();
				// For code 110 on an online-payment request, the order is checked through the
				// detail query instead of showing the message.
				if (root.optInt("code") == 110) {
					if (object.url.contains("pay/alipay/getpayinfo") || object.url.contains("pay/weixin/order")) {
						customProgressBar.show("正在支付中...");
						HttpRequest.sendApplyDetail(this, this, orderId);
						return;
					}
				}
				ToastUtil.ToastShowBOTTOM(this, root.optString("message"));
			}
		} catch (Exception e) {
			// Parse errors are only logged, and the progress dialog is dismissed either way.
			LogTools.v("e==" + e.getMessage());
			customProgressBar.dismiss();
		}
	}

	private void setPlay() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.pay_content);
		layout.removeAllViews();
		addView(layout, "服务类型：", play.lightKeeperApplyTypeName);
		if (!TextUtils.isEmpty(play.unitName)) {
			addView(layout, "用户户型：", play.unitName);
		}
		addView(layout, "服务周期：", play.formatedCycle);
		addView(layout, "服务频次：", play.formatedFrequency);
		if (!TextUtils.isEmpty(play.serviceTime)) {
			addView(layout, "服务时间：", play.serviceTime);
		}
		// 个性化服务
		if (play.individualService != null) {
			// Names are joined with a trailing separator that is then removed: A and B give "A、B、"
			// and then "A、B". An empty list adds no row.
			StringBuilder sb = new StringBuilder();
			for (IndividualService service : play.individualService) {
				sb.append(service.name + "、");
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
				addView(layout, "个性服务：", sb.toString());
			}
		}
		addView(layout, "原价金额：", play.price + "元");
		// 优惠
		if (!TextUtils.isEmpty(play.coupons_name)) {
			addView(layout, "优  惠  劵：", play.coupons_name);
		}
		layout.addView(addViewLine());
		addView(layout);
		paymoney(0, play);
		// With no balance the undiscounted price is used for the comparison below; otherwise the
		// real price is used.
		int price = play.balance > 0 ? play.realityprice : play.nodiscountsprice;
		// 余额支付
		if (!existencePayType(play, "" + PayWay.BALANCE.getCode())) {
			findViewById(R.id.play_layout_balance).setVisibility(View.GONE);
		}
		// 支付宝支付
		if (!existencePayType(play, "" + PayWay.ALIPAY_ONLINE.getCode())) {
			findViewById(R.id.play_layout_alipay).setVisibility(View.GONE);
		}
		// 微信
		if (!existencePayType(play, "" + PayWay.WECHAT_ONLINE.getCode())) {
			findViewById(R.id.play_layout_wx).setVisibility(View.GONE);
		}
		// 稍后支付
		if (!existencePayType(play, "" + PayWay.AFTERSERVICEPAY.getCode()) || isLaterPay
				|| play.ispay == Status.PAY.PAYLATER.getCode() || play.balance >= price) {
			// Pay-later is hidden in four cases: the server does not offer it, the caller passed
			// laterPay, the order is already PAYLATER, or the balance covers the price (for
			// example, balance 50 against price 50).
			pay_later_layout.setVisibility(View.GONE);
		} else if (play.balance == 0) {
			// 默认支付 1:支付宝 2:微信
			switch (play.defaultpaymode) {
			// Only with zero balance is the default online method preselected, by simulating its
			// click; a partial balance preselects nothing.
			case 1:
				onClick(play_layout_alipay);
				break;
			case 2:
				onClick(play_layout_wx);
				break;
			default:
				break;
			}
		}
		alertTime();// 根据状态显示倒计时
		setHide(btnBalance);
		setTextColor(0, tv_price.getText().length(), "#d0021b", tv_price);
		if (TextUtils.isEmpty(play.payContent)) {
			findViewById(R.id.pay_view).setVisibility(View.GONE);
		} else {
			// 支付说明
			TextView tv_content = (TextView) findViewById(R.id.pay_tips_content);
			tv_content.setText(play.payContent);
		}
	}

	/**
	 * 余额或余额+在线支付时，余额部分为用户全部余额，其余用在线方式支付
	 */
	private int getBalancePrice() {
		// Choosing balance always spends the whole balance, and the online part pays the price
		// minus it.
		return btnBalance ? play.balance : 0;
	}

	private void sendBalanceRequestData() {
		customProgressBar.show("正在支付中...");
		String url = "https://api2.pay-service.example/pay/balance";
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("orderid", orderId);
		hashMap.put("balanceprice", "" + tv_price.getTag());
		hashMap.put("modeOfPayment", "" + PayWay.BALANCE.getCode());
		hashMap.put("payType", "4");
		HttpRequest.lightKeeperPay(this, this, url, hashMap);
	}

	/**
	 * 发送微信订单信息
	 */
	public void sendPayWX() {
		customProgressBar.show("正在支付中...");
		String url = "https://api2.pay-service.example/pay/weixin/order";
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("orderid", orderId);
		int balanceprice = getBalancePrice();
		if (balanceprice != 0) {
			hashMap.put("modeOfPayment", "" + PayWay.WECHAT_AND_BALANCE.getCode());
		} else {
			hashMap.put("modeOfPayment", "" + PayWay.WECHAT_ONLINE.getCode());
		}
		int price = (Integer) tv_price.getTag();
		// For example, a tag of 100 with balance 30 sends price 70 and balanceprice 30 with the
		// combined payment mode.
		hashMap.put("price", "" + (price - balanceprice));
		hashMap.put("balanceprice", "" + balanceprice);
		hashMap.put("payType", "4");
		HttpRequest.lightKeeperPay(this, this, url, hashMap);
	}

	/**
	 * 支付宝支付
	 */
	public void sendAlipaySendRequstData() {
		customProgressBar.show("正在支付中...");
		String url = "https://api2.pay-service.example/pay/alipay/getpayinfo";
		HashMap<String, String> hashMap = new HashMap<String, String>();
		int balanceprice = getBalancePrice();
		if (balanceprice != 0) {
			hashMap.put("modeOfPayment", "" + PayWay.ALIPAY_AND_BALANCE.getCode());
		} else {
			hashMap.put("modeOfPayment", "" + PayWay.ALIPAY_ONLINE.getCode());
		}
		hashMap.put("balanceprice", "" + balanceprice);
		hashMap.put("out_trade_no", orderId);
		hashMap.put("subject", "家政服务");
		hashMap.put("body", play.lightKeeperApplyTypeName);
		int price = (Integer) tv_price.getTag();
		// Same split as the WeChat request: total_fee is the price minus the balance part.
		hashMap.put("total_fee", (price - balanceprice) + "");
		hashMap.put("payType", "4");
		HttpRequest.lightKeeperPay(this, this, url, hashMap);
	}

	private void sendAfterService() {
		customProgressBar.show("正在提交");
		HttpRequest.lightAfter(orderId, this, this);
	}

	@Override
	public void run() {
		// One poll step, posted on mHandler by onResume and by undecided detail replies.
		customProgressBar.show("正在链接服务器检查订单信息");
		sendCount++;
		HttpRequest.sendApplyDetail(this, this, orderId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String code = getPlayCode();
		// The code is cleared before use, so a later resume does not send it again.
		setPlayCode(null);
		if (code != null) {
			sendCallbackData(code);
			// Only these result codes start polling after 200 ms; any other code is just reported
			// to the server.
			if (code.equals("9000") || code.equals("8000") || code.equals("0")) {
				mHandler.postDelayed(this, 200);
			}
		}
	}

	private void sendCallbackData(String playcode) {
		String url = "https://api2.pay-service.example/pay/client/notify";
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("orderid", orderId);
		hashMap.put("code", playcode);
		hashMap.put("payType", "4");
		HttpRequest.PayClientNotify(this, this, url, hashMap);
	}

	@Override
	public void sendConfigData() {
		// Stops the loading animation and detaches the overlay from layout_bg once the pay view
		// has loaded.
		if (loadinglayout != null) {
			animationDrawable.stop();
			loading_img.clearAnimation();
			loadinglayout.setVisibility(View.GONE);
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.layout_bg);
			relativeLayout.removeView(loadinglayout);
		}
	}

	private void alertTime() {
		// The countdown runs only while the order is unpaid, and it is created once even if the
		// pay view loads again.
		if (play.ispay == Status.PAY.WAIPAY.getCode()) {
			if (dialogTimer == null) {
				dialogTimer = new DialogTimer(countdown_time, play.currenTime, play.submintTime, this, play.cancelduration);
				dialogTimer.setOverTime(this);
			}
		} else {
			countdown_time.setVisibility(View.GONE);
			findViewById(R.id.blank).getLayoutParams().height = Tools.dipToPixel(12);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending poll steps are removed so no detail query runs after the screen is gone.
		mHandler.removeCallbacks(this);
		if (dialogTimer != null) {
			dialogTimer.ondestroy();
		}
	}

	@Override
	public void overTime() {
		Intent intent = new Intent(this, TabActivity.class);
		// When the countdown ends, the tab screen is brought back with every screen above it
		// cleared.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(0, R.anim.out_from_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back takes the same path as the title-bar back button; true is returned for every
			// key, so no key reaches the default handling.
			onClick(btn_back);
		}
		return true;
	}
}
