/*
 * Shows the membership recharge screen: a user header, a grid of membership rights and a list of
 * recharge offers, each of which opens the payment or login screen. Loading is a chain of requests
 * driven through callBack. When a phone number is stored, the user detail reply triggers the
 * rights request; otherwise refreshUI asks for rights directly. The rights reply triggers the
 * level list, the list reply triggers the picture request, and the picture reply hides the loading
 * overlay. Any request error shows the overlay's error state, and tapping the overlay restarts the
 * chain.
 */
package com.ixdario.cn.activity.frgment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.LoginActivity;
import com.ixdario.cn.activity.TabActivity;
import com.ixdario.cn.activity.adpter.VipRightAdpter;
import com.ixdario.cn.activity.play.vip.PlayVipActivity;
import com.ixdario.cn.config.ConfigManager;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.mode.UserMessage;
import com.ixdario.cn.mode.VipMessage;
import com.ixdario.cn.mode.VipRightMode;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.MyGridView;
import com.ixdario.cn.ui.VipDialog;
import com.ixdario.cn.util.CallBackListener;
import com.ixdario.cn.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeFragment extends Fragment implements CallBackListener,View.OnClickListener{
	
	
	public ImageView loading_img;
	private View view;
	private TabActivity baseActivity;
	private ConfigManager configManager = null;
	private int userVipLevel ; 			// 当前用户的会员等级
	public AnimationDrawable animationDrawable;
	public TextView loaing_text; 
	public View loadinglayout;
	public ImageView loadingImgError;
	private LinearLayout mylistview;
	public RechargeFragment() {
	}
	private TextView uservipType,userBalance;
	private MyGridView vipGridView;
	public View tvvipchargeexplan;
	private VipDialog dialog;
	/**
	 * Picture path taken from the viplevel/picn reply; showDialog does nothing until it is set.
	 */
	private String introducePath;
	private ArrayList<VipRightMode> vipRightModes;
	private View scrollview,ll_heads,topline2;

	/**
	 * Keeps the activity so views and requests can use it; onAttach later overwrites it with the
	 * activity the fragment is actually attached to.
	 */
	public RechargeFragment(TabActivity activity) {
		this.baseActivity = activity;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast assumes the host is a TabActivity; any other host throws ClassCastException
		// here.
		this.baseActivity = (TabActivity) activity;
		if (this.baseActivity != null) {
			configManager = new ConfigManager(baseActivity);
		}
	}
	
	public static RechargeFragment newInstance(TabActivity baseActivity) {
		return new RechargeFragment(baseActivity);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.vip, container,false);
		
		// Built again here so that refreshUI, called from initView below, can read the stored
		// phone number.
		if (this.baseActivity != null) {
			configManager = new ConfigManager(baseActivity);
		}
		// initView runs before intiViewStub, so the first request is sent before the loading
		// overlay is inflated.
		initView();
		intiViewStub();
		return view;
	}

	/**
	 * Inflates the loading overlay from its ViewStub, which can be done only once per stub, and
	 * starts the frame animation; the overlay itself is the retry target checked in onClick.
	 */
	public void intiViewStub() {
		// 加载loading图
		ViewStub viewStub = (ViewStub)view. findViewById(R.id.viewsub_loading);
		loadinglayout = viewStub.inflate();
		loadingImgError = (ImageView) loadinglayout .findViewById(R.id.loading_img_error);
		loading_img = (ImageView) loadinglayout .findViewById(R.id.loading_img);
		loadinglayout.setOnClickListener(this);
		loading_img.setBackgroundResource(R.drawable.anim_loading);
		animationDrawable = (AnimationDrawable) loading_img.getBackground();
		loaing_text = (TextView)view. findViewById(R.id.loading_text);
		if (animationDrawable != null) {
			animationDrawable.start();
		}
	}

	/**
	 * Switches the overlay to its error state: the spinner stops and hides, the error icon shows
	 * and the text reports the failure. The null check on loading_img also covers the animation
	 * and text, which intiViewStub sets up together with it.
	 */
	public void loadingError(){
		if (loadinglayout != null) {
			loadinglayout.setVisibility(View.VISIBLE);
		}
		if (loadingImgError != null) {
			loadingImgError.setVisibility(View.VISIBLE);
		}
		if (loading_img != null) {
			animationDrawable.stop();
			loading_img.clearAnimation();
			loading_img.setVisibility(View.GONE);
			loaing_text.setText("网络加载失败");
		}
	}
	
	/**
	 * Puts the overlay back into its loading state; onClick pairs this with refreshUI to resend
	 * the requests.
	 */
	public void loadinglayoutOnClick() {
		if (loadinglayout.getVisibility() == View.GONE) {
			loadinglayout.setVisibility(View.VISIBLE);
		}
		loading_img.setVisibility(View.VISIBLE);
		loadingImgError.setVisibility(View.GONE);
		animationDrawable.start();
		loaing_text.setText("正在加载中...");
	}

	/**
	 * Runs when the picture reply arrives, the last link of the loading chain. It stops the
	 * animation, hides this fragment's overlay and removes the activity's own loading view from
	 * the background layout.
	 */
	public void sendConfigData() {
		if (loadinglayout != null) {
			animationDrawable.stop();
			loading_img.clearAnimation();
			loadinglayout.setVisibility(View.GONE);
			RelativeLayout relativeLayout = (RelativeLayout)view.findViewById(R.id.layout_bg);
			relativeLayout.removeView(baseActivity.loadinglayout); 
		} 
		
	}
	
	private void initView() {
		
		uservipType = (TextView) view.findViewById(R.id.tv_hellon);
		userBalance = (TextView) view.findViewById(R.id.tv_money);
		mylistview = (LinearLayout) view.findViewById(R.id.mylistview);
		tvvipchargeexplan=view.findViewById(R.id.tvvipchargeexplan);
		vipGridView=(MyGridView) view.findViewById(R.id.viprightgridview);
		scrollview=view.findViewById(R.id.scrollview);
		ll_heads=view.findViewById(R.id.ll_heads);
		topline2=view.findViewById(R.id.topline2);
		tvvipchargeexplan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		
	 refreshUI();
	}

	
	

	@Override
	public void onResume() {
		super.onResume();
	
		// Refreshes only when the activity's selected tab is 3, so resuming while another tab is
		// shown sends no requests.
		if(baseActivity.selctTab == 3){
			  refreshUI();
		  }
	}
	/**
	 * Scrolls back to the top and starts the loading chain. The stored phone number decides
	 * whether the chain begins with the user detail request or goes straight to the rights request
	 * with an empty level.
	 */
	private void refreshUI(){
		// Posted so the scroll runs on a later pass of the UI loop, after any pending layout.
		scrollview.post(new Runnable() {
            @Override
            public void run() {
            	scrollview.scrollTo(0, 0);
            }
        });
		if(configManager.getPhonenumber() !=null){
			ll_heads.setVisibility(View.VISIBLE);
			topline2.setVisibility(View.VISIBLE);
		
			// 获取用户的消息
			uservipType.setVisibility(View.VISIBLE);
			userBalance.setVisibility(View.VISIBLE);
			HttpRequest.UserMessageRequst(this,baseActivity);
			}else{	
		ll_heads.setBackgroundResource(R.drawable.order_banner);	
		 uservipType.setVisibility(View.GONE);
		userBalance.setVisibility(View.GONE);
        HttpRequest.getUserVipRight(this, baseActivity,"");
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Refreshes each time the fragment is shown again, so the balance and offers are fetched
		// anew.
		if (!hidden) {
            refreshUI();
		}
	}
	

	@Override
	public void callBack(MessageData object) {
		try {
			JSONObject root = new JSONObject(object.data);
			// Replies whose code is not 100 are ignored without reaching loadingError, so the
			// overlay keeps spinning.
			if(root.optInt("code") == 100){
				if(object.url.contains("user/center/detail")){
					UserMessage userMessage = JsonParse.jsonParseUserMessage(root);
					if (userMessage != null) {
						// The balance is cast to int, so a value such as 99.9 shows as 99.
						userBalance.setText("余额:"+ (int)userMessage.getBalance()+"元");
						userVipLevel = userMessage.getViplevel();  // 当前用户的会员等级
						// The level just read is sent as a string, so level 2 asks for the rights
						// of "2"; for a logged-in user this is the only rights request in the
						// chain.
						HttpRequest.getUserVipRight(this, baseActivity, String.valueOf(userVipLevel));
						if (userMessage.getName()!=null&&!"".equals(userMessage.getName()))
						uservipType.setText("您好，尊敬的"+userMessage.getName()
								+ "用户");
						else
							uservipType.setText("您好，尊敬的普通用户");
					}
					
				}else if(object.url.contains("viplevel/list")){//会员充值列表
				  setListView(root);
					
				}else if (object.url.contains("viplevel/picn")) {
					String value=root.optString("value");
					this.introducePath=value;
					sendConfigData();
				}else if (object.url.contains("viplevel/getVipRightList")) {
					if(root!=null){
						vipRightModes = JsonParse.parseVipRightMode(root);
						VipRightAdpter vipRightAdpter = new VipRightAdpter(baseActivity, vipRightModes);
						vipGridView.setAdapter(vipRightAdpter);
						// Spacing divides what remains of the screen width after a converted 180
						// into ten parts; for example, a width of 1080 with a converted value of
						// 480 gives 60.
						int Horizonmargin = (Tools.getScreenWidth()-Tools.PixTodip(180)) / 10;
						vipGridView.setHorizontalSpacing(Horizonmargin);
						vipGridView.setVerticalSpacing(Tools.PixTodip(24));
					}
					// Next link of the chain: the level list, handled by setListView.
					HttpRequest.vipLeve(this,baseActivity);
				}
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	@Override
	public void callBackError(MessageData obData) {
		// Any failed request in the chain ends in the error state; tapping the overlay retries
		// from the start.
		loadingError();
	}

	@Override
	public void onClick(View v) {
         // A click on the overlay retries. Every other click comes from a recharge button built in
         // setListView, whose tag holds its offer.
         if(v==loadinglayout){
        	 loadinglayoutOnClick();
        	 refreshUI();
         }else{
		String phone = configManager.getPhonenumber();
		Intent intent;
		// Without a stored phone number the login screen opens instead, with an extra naming the
		// payment screen to continue to.
		if (phone != null) {
			intent = new Intent(baseActivity, PlayVipActivity.class);
		} else {
			intent=new Intent(baseActivity, LoginActivity.class);
			intent.putExtra("class", "PlayVipActivity");
		}
		if (v != null) {
			VipMessage vipMessag = (VipMessage) v.getTag();
			intent.putExtra("vip", vipMessag); // vipmessage

			startActivity(intent);
		// After starting the screen, records the time and the chosen offer's id in a local file.
		FileUtil.saveContent(System.currentTimeMillis()+ "|charge_apply:"+vipMessag.getId()+","); 
			baseActivity.pushAnimation();
		}
  }
	
		
		
	}
	/**
	 * Rebuilds the offer list from the reply's value array, clearing old rows first so a refresh
	 * does not duplicate them; an empty array leaves the list empty. Each row's recharge button
	 * carries its VipMessage as its tag for onClick. Ends by requesting the picture path, the next
	 * link of the chain.
	 */
	private void setListView(JSONObject root ) {
		LayoutInflater layoutInflater = LayoutInflater.from(baseActivity);
		List<VipMessage> vipnewList = JsonParse.jsonParseVip(root.optJSONArray("value"));
		mylistview.removeAllViews();
		for (int i = 0; i < vipnewList.size(); i++) {
			View view = layoutInflater.inflate(R.layout.join_newvip, null);
			VipMessage vipnewmessage = vipnewList.get(i);
			TextView name = (TextView) view.findViewById(R.id.vipnewtype);
			TextView vipnew_price = (TextView) view.findViewById(R.id.vipnewreward);
			TextView vipnewrecharge = (TextView) view.findViewById(R.id.vipnewrecharge);
			
			vipnewrecharge.setTag(vipnewmessage);
			vipnewrecharge.setOnClickListener(this);
			name.setText(vipnewmessage.getName()+":");
			// An offer with denomination 100 and present amount 20 shows a 100 recharge and a 20
			// cash bonus.
			vipnew_price.setText("充值"+ vipnewmessage.getDenomination()+"元，赠送现金"+ vipnewmessage.getPresentamount()+"元" );
			mylistview.addView(view);
		}
		HttpRequest.vipImage(this,baseActivity);
		
	}
	/**
	 * Opens the explanation dialog only after the picture path has arrived; before that, taps on
	 * the explanation view do nothing.
	 */
	public void showDialog() {
		if(!TextUtils.isEmpty(introducePath)){
			dialog=new VipDialog(baseActivity);
			dialog.showSelection(introducePath);
		}
	}

}
