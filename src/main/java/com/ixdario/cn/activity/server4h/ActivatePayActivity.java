/*
 * Shows the details of one periodic service application, identified by the applyId extra, and lets
 * the user pay for it, cancel it, activate the package or contact support. onCreate reads the
 * extras, wires up the views and sends a single detail request. callBack parses the reply into a
 * LightPlusPay, starts the payment countdown through alertTime and fills the screen through
 * upDateUI. onClick dispatches the two action buttons by their current label text, so the labels
 * set in onCreate (when flag is set) or in upDateUI decide what each tap does. The hardware back
 * key, both back views and countdown expiry all lead to the same back handling.
 */
package com.ixdario.cn.activity.server4h;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.Status;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.lighthousekeeper.CancelOrderActivity;
import com.ixdario.cn.activity.play.mode.LightPlusPay;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.DialogTimer;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;

import org.json.JSONObject;

public class ActivatePayActivity extends BaseActivity implements DialogTimer.OverTime{
	
	private String applyId;
	/**
	 * When true, the labels set in onCreate are final, because upDateUI relabels the buttons only
	 * when flag is false.
	 */
	private boolean flag;
	private Button btnBack,btnOne,btnTwo;
	/**
	 * Picks the back target: true calls Bakc(), false jumps to the cycle home screen through
	 * skipCycleHome().
	 */
	private boolean isback;  
	private LinearLayout llHome;
	private RelativeLayout rlBack;
	private DialogTimer dialogTimer;
	private TextView tvTitle,tvContent,tvAddress,tvUser,
	tvHome,tvPrice,tvRecount,tvPCycle,tvPNumber,tvPTime,tvPContent,tvTime;
	private LightPlusPay play=null;
	/**
	 * The value "3" hides the home-type row, shows "contact support" instead of "cancel order",
	 * and sends pay-now through toHKPlusPayActivity instead of sendHKPayActivity.
	 */
	private String apply_type;
	private int status;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activite_pay);
		Intent i=getIntent();
		intiViewStub();
		status=i.getIntExtra("status", 0);
		apply_type=i.getStringExtra("apply_type");
		applyId=i.getStringExtra("applyId");
		flag=i.getBooleanExtra("flag", false);
		isback=i.getBooleanExtra("isback", false);
		rlBack=(RelativeLayout) findViewById(R.id.relayout_back);
		btnBack=(Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		rlBack.setOnClickListener(this);
		btnOne=(Button) findViewById(R.id.btn_pay_one);
		btnTwo=(Button) findViewById(R.id.btn_pay_two);
		btnOne.setOnClickListener(this);
		btnTwo.setOnClickListener(this);
		tvTitle=(TextView) findViewById(R.id.include_title_tv);
		tvTime=(TextView) findViewById(R.id.tv_activite_pay_time);
		tvContent=(TextView) findViewById(R.id.tv_pay_title);
		tvAddress=(TextView) findViewById(R.id.tv_pay_address);
		tvUser=(TextView) findViewById(R.id.tv_pay_user);
		tvHome=(TextView) findViewById(R.id.tv_plus_home);
		tvPrice=(TextView) findViewById(R.id.tv_plus_price);
		tvRecount=(TextView) findViewById(R.id.tv_plus_recount);
		tvPCycle=(TextView) findViewById(R.id.tv_plus_cycle);
		tvPNumber=(TextView) findViewById(R.id.tv_plus_number);
		tvPTime=(TextView) findViewById(R.id.tv_plus_time);
		tvPContent=(TextView) findViewById(R.id.tv_plus_content);
		llHome=(LinearLayout) findViewById(R.id.ll_plus_home);
		// In activation mode the countdown label is hidden up front and the buttons get their
		// labels here, since upDateUI leaves them alone in this mode.
		if(flag){
			btnOne.setText("联系客服");
			btnTwo.setText("套餐激活");
			tvTime.setVisibility(View.GONE);
		}
		sendCycleApplyDetail();
	}
	
	
	/**
	 * 返回参数
	 */
	@Override
	public void callBack(MessageData object) {
		try {
			// The loading overlay is removed before parsing, so it goes away whatever the reply
			// holds.
			sendConfigData();
			JSONObject jsonobject=new JSONObject(object.data);
			int code=jsonobject.optInt("code");
			if(code==100){
				// Only the detail reply is acted on; servertime is stored so the countdown gets
				// the server's current time alongside the submit time.
				if(object.url.contains("order/lightKeeperPayVo/v42")){
					customProgressBar.dismiss();
					play=new LightPlusPay();
					play.currenTime = jsonobject.optLong("servertime");
					JSONObject value=jsonobject.optJSONObject("value");
					JsonParse.LighthPlusDetailPay(value, play);
					// alertTime reads play, so play must be assigned before this call.
					alertTime();
					upDateUI(play);
				}
			}else{// 错误返回
				customProgressBar.dismiss();		
				ToastUtil.ToastShowBOTTOM(this, jsonobject.optString("message"));
			}
		} catch (Exception e) {
			customProgressBar.dismiss();
		}
	}
	
	/**
	 * 请求出错返回
	 */
	@Override
	public void callBackError(MessageData obData) {
		customProgressBar.dismiss();
		sendConfigData();
	}
	
	/**
	 * 判断时间
	 */
	@SuppressWarnings("deprecation")
	private void alertTime() {
		// A countdown runs only while the order still waits for payment. The null check stops a
		// later reply from creating a second timer, and expiry calls overTime.
		if(play.ispay==Status.PAY.WAIPAY.getCode()){
			if (dialogTimer == null) {
				dialogTimer = new DialogTimer(tvTime,
						play.currenTime, play.submintTime, this,play.cancelduration);
				dialogTimer.setOverTime(this);
			}
		}else{
			tvTime.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 更新界面UI
	 */
	private void upDateUI(LightPlusPay play) {
		tvTitle.setText(play.title);
		tvContent.setText(play.service_content);
		tvAddress.setText(play.address);
		tvUser.setText(play.phone+"  "+play.user_name);
		tvHome.setText(play.house_type_name);
		tvPrice.setText(play.price+"元");
		tvRecount.setText(play.frequency_name);
		tvPCycle.setText(play.cycle_name);
		// With service_times 8 and no_service_times 5 this shows "8次，剩余5次".
		tvPNumber.setText(play.service_times+"次"+"，剩余"+play.no_service_times+"次");
		tvPTime.setText(play.createtime_str);
		if(!TextUtils.isEmpty(play.remark)){
			tvPContent.setVisibility(View.VISIBLE);
			tvPContent.setText(play.remark);
		}else{
			tvPContent.setVisibility(View.GONE);
		}
		if(!flag){
			if("3".equals(apply_type)){
				btnOne.setText("联系客服");
				btnTwo.setText("立即支付");
				llHome.setVisibility(View.GONE);
			}else{
				btnOne.setText("取消订单");
				btnTwo.setText("立即支付");
				llHome.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 控制事件
	 */
	@Override
	public void onClick(View v) {
		if(v==btnBack || v==rlBack){
			if(isback)
				Bakc();
			else
				skipCycleHome();
		}else if(v==btnOne){
			// The labels are compared exactly with those set in onCreate and upDateUI; if one side
			// changes and the other does not, the tap does nothing.
			String s=btnOne.getText().toString();
			if("取消订单".equals(s)){
				skipHKCancleOrder(applyId);
			}else if("联系客服".equals(s)){
				showCallDialog();
			}
		}else if(v==btnTwo){
			String s=btnTwo.getText().toString();
			if("立即支付".equals(s)){
				if("3".equals(apply_type)){
					toHKPlusPayActivity(applyId,true);
				}else{
					sendHKPayActivity(applyId);
				}
			}else if("套餐激活".equals(s)){
				toPackageActivationActivity(applyId);
			}
		}
	}
	
	/**
	 * 接口请求
	 */
	private void sendCycleApplyDetail(){
		HttpRequest.sendCycleApplyDetail(this, this, applyId);
	}
	
	/*
	 * 物理按键监听
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean flag;
		// A back key press goes through onClick(btnBack) and returns true, so super never handles
		// it and the isback choice still applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			this.onClick(btnBack);
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is created only for unpaid orders, so it may still be null here.
		if(dialogTimer != null){
			dialogTimer.ondestroy();
		}
	}

	@Override
	public void overTime() {
		// When the countdown expires, it behaves as if the user pressed back.
		onClick(btnBack);
	}
	
	/**
	 * 等待动画
	 */
	@Override
	public void sendConfigData() {
		if(loadinglayout!=null){
			animationDrawable.stop();
			loading_img.clearAnimation();
			loadinglayout.setVisibility(View.GONE);		
			// The overlay is stopped and hidden first, then detached from layout_bg.
			RelativeLayout layout_bg = (RelativeLayout) findViewById(R.id.layout_bg);
			layout_bg.removeView(loadinglayout);				
		}
	}
	
	/**
	 * 跳转取消订单
	 * @param applyId
	 */
	public void skipHKCancleOrder(String applyId){
		Intent i = new Intent(this, CancelOrderActivity.class);
		// The application id is passed to the cancel screen under the "id" extra.
		i.putExtra("id", applyId);
		startActivity(i);
		pushAnimation();
	}
}
