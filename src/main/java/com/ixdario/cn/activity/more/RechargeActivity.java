/*
 * Shows the recharge screen with VIP top-up packages. onCreate picks a path by whether a phone
 * number is stored. With one, it requests the user detail, whose reply gives the VIP level that is
 * then used to fetch the VIP rights. Without one, it shows a banner and fetches rights with an
 * empty level. Both paths also request the package list. That reply fills the package rows and
 * then requests the introduction picture path. Every reply arrives in callBack, which checks code
 * 100 and then dispatches on a substring of the request URL. Tapping a package opens the payment
 * screen, or login for guests, and passes along the package stored in the row's tag.
 */
package com.ixdario.cn.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.LoginActivity;
import com.ixdario.cn.activity.adpter.VipRightAdpter;
import com.ixdario.cn.activity.play.vip.PlayVipActivity;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.mode.Order;
import com.ixdario.cn.mode.UserMessage;
import com.ixdario.cn.mode.VipMessage;
import com.ixdario.cn.mode.VipRightMode;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.MyGridView;
import com.ixdario.cn.ui.VipDialog;
import com.ixdario.cn.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
	private TextView userBalance;
	private MyGridView vipGridView;
	private TextView uservipType;
	private LinearLayout mylistview;
	/**
	 * Set from the viplevel/picn reply. Until then showDialog does nothing.
	 */
	private String introducePath;
	private View ll_heads;
	private View topline2;
	private VipDialog dialog;
	private ArrayList<VipRightMode> vipRightModes;
	/*** 个人中心待付款订单传递数据 **/
	private Order order;
	/**
	 * Forwarded to the payment screen only when the launching intent supplied it.
	 */
	private String orderId;
	/**
	 * Comes from the user detail reply and is sent as the level in the VIP rights request.
	 */
	private int userVipLevel;
	public View tvvipchargeexplan;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account);
		initView();
		intiViewStub();
		order = (Order) getIntent().getSerializableExtra("order");
		orderId = getIntent().getStringExtra("orderId");
		// A stored phone number is what this screen takes to mean the user is logged in.
		if (configManager.getPhonenumber() != null) {
			ll_heads.setVisibility(View.VISIBLE);
			topline2.setVisibility(View.VISIBLE);
			uservipType.setVisibility(View.VISIBLE);
			userBalance.setVisibility(View.VISIBLE);
			HttpRequest.UserMessageRequst(this, this);
		} else {
			ll_heads.setBackgroundResource(R.drawable.order_banner);
			uservipType.setVisibility(View.GONE);
			userBalance.setVisibility(View.GONE);
			// Guests request rights with an empty level string.
			HttpRequest.getUserVipRight(RechargeActivity.this,
							this, "");
		}
		HttpRequest.vipLeve(this, this);
		// Logs an event made of the current time in milliseconds, a "|" separator and
		// "enter_charge:1,".
		FileUtil.saveContent(System.currentTimeMillis()
				+ "|enter_charge:1,");
	}

	private void initView() {
		Button btn_back = (Button) this.findViewById(R.id.btn_back);
		RelativeLayout relayout_back = (RelativeLayout) this
				.findViewById(R.id.relayout_back);
		btn_back.setOnClickListener(this);
		relayout_back.setOnClickListener(this);
		TextView title = (TextView) this.findViewById(R.id.include_title_tv);
		title.setText("充值");
		findViewById(R.id.relayout_more).setVisibility(View.INVISIBLE);
		View more = findViewById(R.id.relayout_more);
		more.setVisibility(View.INVISIBLE);
		mylistview = (LinearLayout) findViewById(R.id.mylistview);
		uservipType = (TextView) findViewById(R.id.tv_hellon);
		userBalance = (TextView) findViewById(R.id.tv_money);
		mylistview = (LinearLayout) findViewById(R.id.mylistview);
		tvvipchargeexplan = findViewById(R.id.tvvipchargeexplan);
		vipGridView = (MyGridView) findViewById(R.id.viprightgridview);
		ll_heads = findViewById(R.id.ll_heads);
		topline2 = findViewById(R.id.topline2);
		tvvipchargeexplan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Every package row's recharge view shares this listener. Its tag carries the VipMessage
		// set in setListView.
		if (v.getId() == R.id.vipnewrecharge) {
			if (configManager.getPhonenumber() != null) {
				intent = new Intent(this, PlayVipActivity.class);
				if (order != null) {// 用户中心待付款传递
					intent.putExtra("order", order);
				}
				if (orderId != null) {
					intent.putExtra("orderId", orderId);
				}
			} else {
				intent = new Intent(this, LoginActivity.class);
				// The login screen is told, through the "class" extra, which screen the user was
				// heading to.
				intent.putExtra("class", "PlayVipActivity");
			}
			// The package is attached to either intent, and its id is logged with the click time.
			VipMessage vip = (VipMessage) v.getTag();
			intent.putExtra("vip", vip);
			startActivity(intent);
			FileUtil.saveContent(System.currentTimeMillis()
					+ "|charge_apply:" + vip.getId() + ",");
			pushAnimation();
		} else if (v == loadinglayout) {
			// A tap on the loading overlay resets it and repeats only the user detail request.
			loadinglayoutOnClick();
			HttpRequest.UserMessageRequst(this, this);
		} else {
			// Any other view, such as the back button or its layout, closes the screen.
			Bakc();
		}
	}

	@Override
	public void callBack(MessageData object) {
		try {
			// The loading overlay is removed on every reply before parsing, even when the code is
			// not 100.
			sendConfigData();
			JSONObject json = new JSONObject(object.data);
			if (json.optInt("code") == 100) {
				// Replies are told apart by substrings of their URL. Those whose code is not 100
				// are ignored.
				if (object.url.contains("user/center/detail")) {
					UserMessage user = JsonParse.jsonParseUserMessage(json);
					if (user != null) {
						// The int cast truncates the balance, so 12.9 is shown as "余额:12元".
						userBalance.setText("余额:" + (int) user.getBalance()
								+ "元");
						// vip等级
						userVipLevel = user.getViplevel();
						// The rights list is requested only after the level is known. Its reply is
						// handled in the getVipRightList branch.
						HttpRequest.getUserVipRight(this, this,
								String.valueOf(userVipLevel));
						// A null or empty user name falls back to the generic greeting.
						if (user.getName() != null
								&& !"".equals(user.getName())) {
							uservipType.setText("您好，尊敬的" + user.getName()
									+ "用户");
						} else {
							uservipType.setText("您好，尊敬的普通用户");
						}
					}
				} else if (object.url.contains("viplevel/list")) {
					setListView(json);
				} else if (object.url.contains("viplevel/picn")) {
					introducePath = json.optString("value");
				} else if (object.url.contains("viplevel/getVipRightList")) {
					if (json != null) {
						vipRightModes = JsonParse.parseVipRightMode(json);
						VipRightAdpter adpter = new VipRightAdpter(this,
								vipRightModes);
						vipGridView.setAdapter(adpter);
						// The horizontal gap is (screen width − PixTodip(180)) / 10. For a width
						// of 1080 where PixTodip(180) returns 540, the gap is 54.
						int Horizonmargin = (Tools.getScreenWidth() - Tools
								.PixTodip(180)) / 10;
						vipGridView.setHorizontalSpacing(Horizonmargin);
						vipGridView.setVerticalSpacing(Tools.PixTodip(24));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void callBackError(MessageData obData) {
		loadingError();
	}

	private void setListView(JSONObject json) {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		List<VipMessage> vipnewList = JsonParse
				.jsonParseVip(json.optJSONArray("value"));
		// Old rows are cleared first, so a repeated list reply replaces the rows rather than
		// appending to them.
		mylistview.removeAllViews();
		for (int i = 0; i < vipnewList.size(); i++) {
			View view = layoutInflater.inflate(R.layout.join_newvip, null);
			VipMessage vipnewmessage = vipnewList.get(i);
			TextView name = (TextView) view.findViewById(R.id.vipnewtype);
			TextView vipnew_price = (TextView) view
					.findViewById(R.id.vipnewreward);
			TextView vipnewrecharge = (TextView) view
					.findViewById(R.id.vipnewrecharge);
			// The tag is how onClick knows which package was tapped.
			vipnewrecharge.setTag(vipnewmessage);
			vipnewrecharge.setOnClickListener(this);
			name.setText(vipnewmessage.getName() + ":");
			vipnew_price.setText("充值" + vipnewmessage.getDenomination()
					+ "元，赠送现金" + vipnewmessage.getPresentamount() + "元");
			mylistview.addView(view);
		}
		// The picture path is requested only after the rows are built, so the explanation dialog
		// cannot open before a list reply arrives.
		HttpRequest.vipImage(this, this);
	}

	@Override
	public void sendConfigData() {
		if (loadinglayout != null) {
			animationDrawable.stop();
			loading_img.clearAnimation();
			loadinglayout.setVisibility(View.GONE);
			RelativeLayout relativeLayout = (RelativeLayout) RechargeActivity.this
					.findViewById(R.id.layout_bg);
			relativeLayout.removeView(loadinglayout);
		}
	}

	public void showDialog() {
		// A null or empty path means the picture reply has not arrived yet, so the tap is ignored.
		if (!TextUtils.isEmpty(introducePath)) {
			dialog = new VipDialog(this);
			dialog.showSelection(introducePath);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// Back is handled with Bakc and consumed. Every other key returns false without calling
		// the superclass handler.
		if (keyCoder == KeyEvent.KEYCODE_BACK) {
			Bakc();
			return true;
		}
		return false;
	}
}
