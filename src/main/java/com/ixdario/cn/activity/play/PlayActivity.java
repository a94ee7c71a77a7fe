/*
 * Drives the payment screen for one order. It loads the order's pay view from the server, builds
 * the summary rows and the visible payment options, then submits a balance, WeChat, Alipay or
 * pay-after-service request when confirm is tapped. Every HTTP reply comes back to callBack, which
 * branches on the request URL. Settlement is checked through the order-detail request, which run()
 * re-sends every 10 seconds until the order settles or sendCount reaches 6. The blocking Alipay
 * call runs on a worker thread and returns through mHandler, and onResume reports any stored pay
 * code before it starts polling.
 */
package com.ixdario.cn.activity.play;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixdario.cn.R;
import com.ixdario.cn.Status;
import com.ixdario.cn.activity.TabActivity;
import com.ixdario.cn.activity.lighthousekeeper.pay.PayStatus;
import com.ixdario.cn.activity.lighthousekeeper.view.FlowLayout;
import com.ixdario.cn.activity.more.RechargeActivity;
import com.ixdario.cn.activity.payenum.PayWay;
import com.ixdario.cn.activity.play.mode.Play;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.mode.Order;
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
 * 支付页面
 */
public class PlayActivity extends BasePayAcitivity implements Runnable,View.OnClickListener,DialogTimer.OverTime{
	
	/** 支付宝支付的code */
	private static final int RQF_PAY = 1;
	/**
	 * Comes from the "order" intent extra. Its id keys every request, and its currentTime is
	 * overwritten with server time when the pay view loads.
	 */
	private Order order;
	
	
	
	/**
	 * Created at most once, in alertTime and only for orders awaiting payment. It is stopped in
	 * onDestroy.
	 */
	private DialogTimer dialogTimer;
	/**
	 * Stays null until the pay/view reply is parsed, so the onClick branches that read play rely
	 * on that reply having arrived.
	 */
	private Play play = null;
	/**
	 * Read from the "flag" intent extra. When the refresh status is 1, it picks Bakc() over
	 * skipSingleHome() on back.
	 */
	private boolean flag;
	
	/**
	 * Counts run() calls. When an order-detail reply is still unsettled at a count of 6, the
	 * failure page is shown.
	 */
	private int sendCount;//发送次数
	 /**
	  * Created on the UI thread with that thread's looper. It both receives the Alipay result and
	  * schedules run() for polling, and onDestroy clears those scheduled runs.
	  */
	 Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//支付宝支付方式
			case RQF_PAY:
				// msg.obj is the raw string returned by PayTask.pay. PayResult extracts its result
				// status, which is parsed to an int and passed to AlipayActivty as "playCode".
				PayResult payResult = new PayResult((String) msg.obj);
				String code = payResult.getResultStatus();
				Intent intent = new Intent(PlayActivity.this,AlipayActivty.class);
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
		order = (Order) getIntent().getSerializableExtra("order");
		flag = getIntent().getBooleanExtra("flag", false);
		intiViewStub();
		create();
		sendRequstData();
		LinearLayout add_line_group = (LinearLayout) findViewById(R.id.add_line_group);
		int imgNum =0;
		int scWidth = Tools.getScreenWidth();
		// Takes the ceiling of the screen width over 66 so the tiled line images cover the full
		// width. For example, 1080/66 is 16 remainder 24, which gives 17 images.
		if(scWidth%66==0){
			 imgNum = scWidth/66;	
		}else{
			imgNum = (scWidth/66)+1;
		}
		for(int i=0;i<imgNum;i++){
			ImageView img = new ImageView(this);
			img.setScaleType(ImageView.ScaleType.MATRIX);
			img.setImageResource(R.drawable.light_addr_line);
			add_line_group.addView(img);
		}
	}
	@Override
	public void onClick(View view) {
		// Back goes home through skipSingleHome only when the refresh status is 1 and flag is
		// false. Every other case uses Bakc().
		if(view==btn_back||view==relayout_back){
			if(getRefreshStatus()==1){
				if(flag){
					Bakc();
				}else{
					skipSingleHome();
				}
			}else{
				Bakc();	
			}
		} 
		//确认支付
		else if(view==btn_confrim){
			// The tv_price tag holds the payable amount as an Integer. If it is 0 and balance is
			// toggled on, the order is paid from balance whatever else is selected.
			if(((Integer)tv_price.getTag())==0&&btnBalance){
				sendBalanceRequestData();
				return;
			}
			// Pay-after-service takes precedence over the online methods, and WeChat is checked
			// before Alipay.
			if(laterPay){
				sendAfterService(order.id);
				return;
			}
			//微信支付
			if(wx){
				if(!isPaySupported){
					ToastUtil.ToastShowBOTTOM(PlayActivity.this, "您还没安装微信客户端");
					return;
				}
				sendPayWX();
				return;
			} 
			//支付宝支付
			else if(alipay){
				if(!AlipayPackName){
					ToastUtil.ToastShow(PlayActivity.this, "您还没安装支付宝客户端");
					return;
				}
				sendAlipaySendRequstData();
				return;
			}else if(!wx&&!alipay&&btnBalance){
				sendBalanceRequestData();
				return;
			}
			return;
		} 
		else if(loadinglayout==view){
			loadinglayoutOnClick();
			sendRequstData();
			return;
		}else if(tv_panie==view){
			Intent intent = new Intent(this,RechargeActivity.class);
			intent.putExtra("order", order);
			startActivity(intent);
			pushAnimation();
			return;
		}
		//稍后支付
		if(view==pay_later_layout||btn_later==view){
			
			if(!laterPay){
				selectLaterPay(play);
				laterPay = true;
				setBtnLater(laterPay);
				showTips(false, false, 0, true);
				setTextColor(0, tv_price.getText().length(), "#ff6d00", tv_price);
			}
			btn_confrim.setText("确定");
			return;
		}
		// Any other clicked view is treated as a payment-method toggle. It clears later pay, then
		// btnPlay and changeButton recompute the selection and price from play.
		if(laterPay){
			laterPay = false;
			setBtnLater(laterPay);
		}
		btnPlay(view,play);
		changeButton(play.overtimeprice,play);
		setTextColor(0, tv_price.getText().length(), "#ff6d00", tv_price);
		btn_confrim.setText("立即支付");
	}
	
	/**
	 * The reply is handled by the pay/view branch of callBack, which fills play and calls setPlay.
	 */
	private void sendRequstData() {
		String url = "http://api.example/pay/view";
		HashMap<String, String> hashMap  = new HashMap<String, String>();
		hashMap.put("orderid", order.id);
		HttpRequest.unityInterface(this, this, url, hashMap);
	}

	@Override
	public void callBackError(MessageData obData) {
		// Handles a failure of any request by hiding the progress dialog and showing the
		// loading-error screen.
		customProgressBar.dismiss();
		loadingError();
	}

	
	@Override
	public void callBack(MessageData object) {
		try {
			JSONObject root = new JSONObject(object.data);
			
			// Only a code of 100 reaches the per-URL handling. Every other code falls to the else
			// branch below.
			if(root.optInt("code")==100){
				
				//支付页面view
				if(object.url.contains("pay/view")){
					customProgressBar.dismiss();
					sendConfigData();
					play = new Play();
					// Server time is stored in both play and order, so the countdown runs against
					// the server clock.
					play.currenTime = root.optLong("servertime");
					this.order.currentTime = play.currenTime;
					JsonParse.jsonParsePlay(root.optJSONObject("value"), play);
					setPlay(play.overtimeprice);
				} 
				//微信支付回调
				else if(object.url.contains("pay/weixin/order")){
					customProgressBar.dismiss();
					JsonParse.jsonParseWXPay(root.optJSONObject("value"), api,this);
				} 
				//余额支付回调
				else if(object.url.contains("pay/balance")){
					// The balance and after-service replies keep the progress dialog open and
					// chain to order detail, which decides the outcome page.
					HttpRequest.sendOrderDetail(this, this, order.id);
				}else if(object.url.contains("pay/afterservice")){
					HttpRequest.sendOrderDetail(this, this, order.id);
				}
				
				//支付宝支付回调
				else if(object.url.contains("pay/alipay/getpayinfo")){
					customProgressBar.dismiss();
					final String value = root.optString("value");
					// PayTask.pay blocks, so it runs on a new thread. The result is posted to
					// mHandler to get back to the UI thread.
					new Thread(){
						@Override
	            		public void run(){
	            			PayTask   alipay = new PayTask(PlayActivity.this);
	            			String result = alipay.pay(value);
		            		Message msg = new Message();
		            		msg.what = RQF_PAY;
		            		msg.obj = result;
		            		mHandler.sendMessage(msg);
	            		}
	            	}.start();
	            	
				}	
				//订单详情
				else if(object.url.contains("order/detail")){
					// This local shadows the order field, so the field is left as it was.
					Order order  = JsonParse.jsonParseOrder(root);
					order.currentTime = root.optLong("servertime");
					//支付成功
					if(order.ispay==Status.PAY.FINISH.getCode()||order.ispay==Status.PAY.CASH.getCode()){
						customProgressBar.dismiss();
						skipHKPlusPay(order.finish_html,"支付成功",order.id,"orderId");
					} 
					//稍后支付
					else if(order.ispay==Status.PAY.PAYLATER.getCode()){
						pushViewController(order);
					} 
					//支付错误
					else if(order.ispay==Status.PAY.EORRER.getCode()){
						customProgressBar.dismiss();
						skipHKPlusPay(order.finish_html,"支付失败",order.id,"orderId");
					} else{
						// An unsettled order schedules run(), which increments sendCount and
						// re-requests detail 10 seconds later. The failure page appears on the
						// first unsettled reply that sees a count of 6.
						if(sendCount==6){
							customProgressBar.dismiss();
							skipHKPlusPay(order.finish_html,"支付失败",order.id,"orderId");

						}else{
							mHandler.postDelayed(this, 10000);
						}
					}
				}
			} else{
				customProgressBar.dismiss();
				// For Alipay and WeChat requests, code 110 skips the toast and instead checks the
				// order's real state through order detail.
				if(root.optInt("code")==110){
					if(object.url.contains("pay/alipay/getpayinfo")){
						customProgressBar.show("正在支付中...");
						HttpRequest.sendOrderDetail(this, this, order.id);
						return;
					}else if(object.url.contains("pay/weixin/order")){
						customProgressBar.show("正在支付中...");
						HttpRequest.sendOrderDetail(this, this, order.id);
						return;
					}
				}
				ToastUtil.ToastShowBOTTOM(this, root.optString("message"));
			}
			
		} catch (Exception e) {
			LogTools.v("e=="+e.getMessage());
			customProgressBar.dismiss();
		}
		
	}
	
	/**
	 * Rebuilds the pay_content rows from scratch, so it can run again after a reload. monery is
	 * the extra-service amount added to the price.
	 */
	public void setPlay(int monery){
		LinearLayout layout = (LinearLayout) findViewById(R.id.pay_content);
		layout.removeAllViews();
		//订单类型
		if(!TextUtils.isEmpty(play.categoryname)){
			addView(layout,"订单类型：", play.categoryname);
		}
		if(order.servicecontent!=null&&order.servicecontent.size()!=0){
			View view  = LayoutInflater.from(this).inflate(R.layout.individual_item, null);
			LinearLayout individual = (LinearLayout) view.findViewById(R.id.individual);
			// Category "1" relabels the tag block as the house type and suppresses the separate
			// house-type row below.
			if(order.categoryid.equals("1")){
				TextView tvTag = (TextView) view.findViewById(R.id.tv_content);
				tvTag.setText("用户户型：");
			}
			FlowLayout f =new FlowLayout(this);
			for (int i = 0; i < order.servicecontent.size(); i++) {
				TextView textView = getLable(order.servicecontent.get(i));
				f.addView(textView);
			}
			f.requestLayout();
			individual.addView(f);
			layout.addView(view);
			// The layout params exist only after addView, because the view was inflated without a
			// parent.
			LinearLayout.LayoutParams  layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
			layoutParams.bottomMargin=Tools.dipToPixel(5);
		}
		//用户户型
		if(!TextUtils.isEmpty(play.housetype)&&!order.categoryid.equals("1")){
			addView(layout,"用户户型：", play.housetype);
		}
		//原价金额
		String content = "";
		if(!TextUtils.isEmpty(play.adjustpricetext)){
			content = (play.adjustpricetext);
		}
		addView(layout,"原价金额：",play.price+"元  "+content);
		//额外服务
		if(play.overtimeprice!=0){
			addView(layout,"额外服务：",play.overtimeprice+"元");
		}
		//优惠
		if(!TextUtils.isEmpty(play.couponname)){
			addView(layout,"优  惠  劵：",play.couponname);
		}
		layout.addView(addViewLine());
		addView(layout);
		paymoney(monery,play);
		// Compares the balance against realityprice when there is a balance and nodiscountsprice
		// otherwise, plus monery. For example, balance 50, realityprice 80 and monery 20 give 100,
		// so the balance does not cover the price.
		int price = play.balance>0?play.realityprice:play.nodiscountsprice;
		price+=monery;
		//余额支付
		if(!existencePayType(play,""+PayWay.BALANCE.getCode())){
			findViewById(R.id.play_layout_balance).setVisibility(View.GONE);
		}
		//支付宝支付
		if(!existencePayType(play,""+PayWay.ALIPAY_ONLINE.getCode())){
			findViewById(R.id.play_layout_alipay).setVisibility(View.GONE);
		}
		//微信
		if(!existencePayType(play,""+PayWay.WECHAT_ONLINE.getCode())){
			findViewById(R.id.play_layout_wx).setVisibility(View.GONE);
		}
		//稍后支付.
		if(!existencePayType(play,""+PayWay.AFTERSERVICEPAY.getCode())){
			pay_later_layout.setVisibility(View.GONE);
		}
		//余额足够
		if(play.balance>=price){
			pay_later_layout.setVisibility(View.GONE);
		} else if(play.balance==0) {
			//默认支付 1:支付宝 2:微信
			switch (play.defaultpaymode) {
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
		// An order already marked pay-later cannot choose later pay again.
		if(play.ispay==Status.PAY.PAYLATER.getCode()){
			pay_later_layout.setVisibility(View.GONE);
		}
		alertTime();//根据状态显示倒计时
		setHide(btnBalance);
		setTextColor(0, tv_price.getText().length(), "#d0021b", tv_price);
		if(TextUtils.isEmpty(play.payContent)){
			findViewById(R.id.pay_view).setVisibility(View.GONE);
		}else{
			//支付说明
			TextView tv_content  =(TextView) findViewById(R.id.pay_tips_content);
			tv_content.setText(play.payContent);
		}
	}
	
	/**
	 * Builds a centered 12sp label with a 15dp right margin, used as a tag inside the FlowLayout.
	 */
	private TextView getLable(String content){
		TextView tv = new TextView(this);
		tv.setText(content);
		tv.setTextSize(12);
		tv.setGravity(Gravity.CENTER);
		Rect rect  = new Rect();
		tv.getPaint().getTextBounds(content, 0, content.length(), rect);
		LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.rightMargin=Tools.dipToPixel(15);
		tv.setLayoutParams(lp);
		tv.setTextColor(Color.parseColor("#333333"));
		
		return tv;
	}
	
	/**
	 * 发送微信订单信息
	 */
	public void sendPayWX(){
		// With balance toggled on, the whole balance is applied and the combined mode is sent. For
		// example, tag 100 and balance 30 give price 70, balanceprice 30 and mode 5.
		customProgressBar.show("正在支付中...");
		String url = "http://api.example/pay/weixin/order";
		HashMap<String, String> hashMap  = new HashMap<String, String>();
		hashMap.put("orderid", order.id);
		int balanceprice = 0;
		if(btnBalance){
			balanceprice = play.balance;
		}
		if(balanceprice!=0){
			hashMap.put("modeOfPayment", ""+PayWay.WECHAT_AND_BALANCE.getCode());
		} else{
			hashMap.put("modeOfPayment", ""+PayWay.WECHAT_ONLINE.getCode());
		}
		String overtimeprice = play.overtimeprice+"";
		int price =  (Integer) tv_price.getTag();
		int wxpay =price-balanceprice;
		hashMap.put("price", ""+wxpay);
		hashMap.put("balanceprice", ""+balanceprice);
		hashMap.put("overtimeprice", overtimeprice);
		hashMap.put("payType", "1");
		HttpRequest.unityInterface(this, this, url, hashMap);
	}
	
	private void sendBalanceRequestData() {
		customProgressBar.show("正在支付中...");
		String url = "http://api.example/pay/balance";
		HashMap<String, String> hashMap  = new HashMap<String, String>();
		hashMap.put("orderid", order.id);
		// Balance payment sends the entire payable amount from the tv_price tag as balanceprice.
		int balanceprice = (Integer) tv_price.getTag();
		hashMap.put("balanceprice", ""+balanceprice);
		hashMap.put("modeOfPayment", ""+PayWay.BALANCE.getCode());
		String overtimeprice = play.overtimeprice+"";
		hashMap.put("overtimeprice", overtimeprice);
		hashMap.put("payType", "1");
		HttpRequest.unityInterface(this, this, url, hashMap);
	}
	
	/**
	 * 支付宝支付
	 */
	public void sendAlipaySendRequstData(){
		customProgressBar.show("正在支付中...");
		String url = "http://api.example/pay/alipay/getpayinfo";
		HashMap<String, String> hashMap  = new HashMap<String, String>();
		// Splits the payment between balance and the online method the same way as sendPayWX. The
		// reply's value string is what PayTask.pay receives.
		int balanceprice = 0;
		if(btnBalance){
			balanceprice = play.balance;
		}
		if(balanceprice!=0){
			hashMap.put("modeOfPayment", ""+PayWay.ALIPAY_AND_BALANCE.getCode());
		} else{
			hashMap.put("modeOfPayment", ""+PayWay.ALIPAY_ONLINE.getCode());
		}
		hashMap.put("balanceprice", ""+balanceprice);
		hashMap.put("out_trade_no", order.id);
		hashMap.put("subject", "家政服务");
		hashMap.put("body", play.categoryname);
		int price =  (Integer) tv_price.getTag();
		int total_fee =price-balanceprice;
		
		hashMap.put("total_fee", total_fee+"");
		String overtimeprice = play.overtimeprice+"";
		hashMap.put("overtimeprice", overtimeprice);
		hashMap.put("payType", "1");
		HttpRequest.unityInterface(this, this, url, hashMap);
	}

	@Override
	public void run() {
		customProgressBar.show("正在链接服务器检查订单信息");
		sendCount++;
		HttpRequest.sendOrderDetail(this, this, order.id);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(PayStatus.Pay!=null&&PayStatus.Pay.code==PayStatus.PayEnum.viprechargesuccess.getCode()){
			sendRequstData();
			PayStatus.Pay = null;
		}
		// The stored pay code is read and cleared, so it is reported to the notify endpoint only
		// once. Codes 9000, 8000 and 0 also start a status poll after 200 ms.
		String str  = getPlayCode();
		setPlayCode(null);
		if(str!=null){
			sendCallbackData(str);
			if(str.equals("9000")||str.equals("8000")||str.equals("0")){
				mHandler.postDelayed(this, 200);
			}
		}
		
    }
	
	private void sendCallbackData(String playcode){
		String url = "http://api.example/pay/client/notify";
		HashMap<String, String> hashMap  = new HashMap<String, String>();
		hashMap.put("orderid", order.id);
		hashMap.put("code", playcode);
		hashMap.put("payType", "1");
		if(this!=null){
			HttpRequest.unityInterface(this, this, url, hashMap);
		}
	}
	
	@Override
	public void sendConfigData() {
		if(loadinglayout!=null){
			animationDrawable.stop(); 
			loading_img.clearAnimation();
			loadinglayout.setVisibility(View.GONE);
			RelativeLayout relativeLayout  = (RelativeLayout) findViewById(R.id.layout_bg);
			relativeLayout.removeView(loadinglayout);
		}
	}
	
	private void alertTime(){
		// The countdown is only for orders awaiting payment. It is built once, so a reload through
		// setPlay does not stack timers. Otherwise the countdown is hidden and the spacer shrinks
		// to 12dp.
		if(play.ispay==Status.PAY.WAIPAY.getCode()){
			if(dialogTimer==null){
				dialogTimer = new DialogTimer(countdown_time, play.currenTime, order.submintTime, this, order.cancelduration);
				dialogTimer.setOverTime(this);
			}
		} else{
			countdown_time.setVisibility(View.GONE);
			findViewById(R.id.blank).getLayoutParams().height=Tools.dipToPixel(12);
		}
	}
	@Override
	protected void onDestroy() {
		// Removes any pending run() so no order-detail poll fires after the activity is gone.
		super.onDestroy();
		mHandler.removeCallbacks(this);
		if(dialogTimer!=null){
			dialogTimer.ondestroy();
		}
	}
	@Override
	public void overTime() {
		setRefreshStatus(1);
		Intent intent = new  Intent(PlayActivity.this, TabActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		startActivity(intent);
		overridePendingTransition(0, R.anim.out_from_right);
	}
	
	/**
	 * The reply arrives as pay/afterservice in callBack, which then requests order detail.
	 */
	private void sendAfterService(String orderId){
		customProgressBar.show("正在提交");
		HttpRequest.payAfterService(this, this, orderId);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			onClick(btn_back);
		}
		return true;
	}
	
}
