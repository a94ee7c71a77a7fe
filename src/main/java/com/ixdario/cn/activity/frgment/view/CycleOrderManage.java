/*
 * Builds and keeps up to date a view for a service order. It shows a calendar of the order, a
 * header with its order text and payment state, a tips banner and reminder and renewal dialogs, or
 * a no-order panel when there is no order. The short constructor shows a progress bar and waits
 * for onResume to request the status, while the long one draws a given status at once. A status
 * reply is parsed on a worker thread and handed to mHandler, which rebuilds or reuses the
 * calendar. Renewal taps from the calendar or the renewal dialog go through skipRenew, whose
 * service replies come back to callBack and open a choice dialog.
 */
package com.ixdario.cn.activity.frgment.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.lighthousekeeper.mode.LightKeeperData;
import com.ixdario.cn.activity.lighthousekeeper.view.CyCleDialog;
import com.ixdario.cn.activity.lighthousekeeper.view.HKCalendarView;
import com.ixdario.cn.activity.lighthousekeeper.view.PayRemind;
import com.ixdario.cn.config.CityCofig;
import com.ixdario.cn.config.ConfigManager;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.mode.ABCDetailsVo;
import com.ixdario.cn.mode.lightkeeper.ApplyForwaFinish;
import com.ixdario.cn.mode.lightkeeper.LightKeeperStatus;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.Statistics;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.ABCDialog;
import com.ixdario.cn.ui.ChangeDialog;
import com.ixdario.cn.ui.CustomProgressBar;
import com.ixdario.cn.util.CallBackListener;

import org.json.JSONObject;

public class CycleOrderManage implements CallBackListener, ChangeDialog.DialogButtonConfrim, HKCalendarView.RenewClick {
	private LinearLayout layout;
	private ConfigManager configManager;
	private CityCofig cityCofig;
	private RelativeLayout view;
	private CustomProgressBar progressBar;
	private CyCleDialog cyCleDialog;
	private ABCDialog abcDialog;
	private LightKeeperData data;
	private HKCalendarView hkCalendarView = null;
	private LightKeeperStatus lightKeeperStatus;
	private int cycloidType;
	private View notOrderView;
	private PayRemind payRemind;
	private BaseActivity activity;
	private TextView countdown_tips;
	private View countdown_tips_line;
	private TextView hk_time;
	/**
	 * Apply id and order text of the last status drawn; when either changes, the calendar is
	 * rebuilt.
	 */
	private String lastApplyId;
	private String lastOrderText;
	private ChangeDialog changeDialog;

	/**
	 * Created on the thread that builds this object, so the worker started in callBack hands the
	 * parsed status back to that thread's looper before any view is touched.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any status other than "14" means there is no order to show, and the no-order panel
			// replaces the calendar.
			if (!lightKeeperStatus.status.equals("14")) {
				addnoOrderView();
			}else {
				// On the first status, the last-seen values are filled from it, so the comparisons
				// below find no change.
				if (lastApplyId == null) {
					lastApplyId = lightKeeperStatus.applyForwaFinish.applyId;
				}
				
				if (lastOrderText == null) {
					lastOrderText = lightKeeperStatus.applyForwaFinish.orderText;
				}
				
				// A new apply id drops the cached container and calendar: for example, id A then B
				// rebuilds the calendar, while A then A reuses it.
				if (!lastApplyId.equals(lightKeeperStatus.applyForwaFinish.applyId)) {
					layout = null;
					hkCalendarView = null;
					lastApplyId = lightKeeperStatus.applyForwaFinish.applyId;
				}
				
				// Changed order text also forces a rebuild, since the calendar was built from the
				// old status.
				if (!lastOrderText.equals(lightKeeperStatus.applyForwaFinish.orderText)) {
					layout = null;
					hkCalendarView = null;
					lastOrderText = lightKeeperStatus.applyForwaFinish.orderText;
				}
				
				if (notOrderView != null) {
					notOrderView.setVisibility(View.GONE);
				}
				
				if (layout == null) {
					layout = (LinearLayout) view.findViewById(R.id.calendar_layout);
				}
				view.findViewById(R.id.layout).setVisibility(View.VISIBLE);
				layout.setVisibility(View.VISIBLE);
				initHead(lightKeeperStatus.applyForwaFinish);
				// The countdown tips views are looked up only when a calendar is built;
				// initTipsVisibleOrGone below relies on this having happened at least once.
				if (hkCalendarView == null) {
					layout.removeAllViews();
					countdown_tips = (TextView) view.findViewById(R.id.countdown_tips);
					countdown_tips_line = view.findViewById(R.id.countdown_tips_line);
					hkCalendarView = new HKCalendarView(activity,lightKeeperStatus.applyForwaFinish, CycleOrderManage.this, cycloidType);
					layout.addView(hkCalendarView.view);
					Statistics.statisticsActionDic(activity, "sucess", "lightHousekeeperCalendar");
				}
				// The pay reminder is re-evaluated on every status reply, but the renewal prompt
				// is shown at most once per instance.
				showDialog(lightKeeperStatus.applyForwaFinish);
				showRenewDiaog(lightKeeperStatus.applyForwaFinish);
				initTipsVisibleOrGone(lightKeeperStatus.applyForwaFinish.invalidDateRemindMsg);
			}

		}
	};
	
	/**
	 * Only inflates the view and shows the progress bar; nothing is drawn until onResume requests
	 * the status and its reply reaches mHandler.
	 */
	public CycleOrderManage(BaseActivity context, int cycloidType) {
		activity = context;
		configManager = new ConfigManager(activity);
		cityCofig = new CityCofig(activity);
		view = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.hk_finish, null);
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(layoutParams);
		progressBar = new CustomProgressBar(activity);
		progressBar.show("正在请求数据");
		this.cycloidType = cycloidType;
	}

	/**
	 * Draws the given status at once, without a request or progress bar, so lightKeeperStatus and
	 * its applyForwaFinish must be non-null. lastApplyId stays null here, so the first later
	 * status reply just records its id and keeps this calendar.
	 */
	public CycleOrderManage(BaseActivity context, LightKeeperStatus lightKeeperStatus, int cycloidType) {
		this.activity = context;
		this.lightKeeperStatus = lightKeeperStatus;
		configManager = new ConfigManager(activity);
		cityCofig = new CityCofig(activity);
		this.cycloidType = cycloidType;
		view = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.hk_finish, null);
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(layoutParams);
		layout = (LinearLayout) view.findViewById(R.id.calendar_layout);
		view.findViewById(R.id.layout).setVisibility(View.VISIBLE);
		initHead(lightKeeperStatus.applyForwaFinish);
		if (hkCalendarView == null) {
			hkCalendarView = new HKCalendarView(activity,lightKeeperStatus.applyForwaFinish, this, cycloidType);
			countdown_tips = (TextView) view.findViewById(R.id.countdown_tips);
			countdown_tips_line = view.findViewById(R.id.countdown_tips_line);
			layout.addView(hkCalendarView.view);
		}
		Statistics.statisticsActionDic(activity, "sucess", "lightHousekeeperCalendar");
		showDialog(lightKeeperStatus.applyForwaFinish);
		showRenewDiaog(lightKeeperStatus.applyForwaFinish);
		initTipsVisibleOrGone(lightKeeperStatus.applyForwaFinish.invalidDateRemindMsg);
	}
	
	public View getView(){
		return view;
	}
	
	/**
	 * Sets the order text. A payStatus of 2 clears any pay reminder and hides the pay button
	 * inside the calendar container, so layout must already be set.
	 */
	private void initHead(ApplyForwaFinish applyForwaFinish) {
		hk_time = (TextView) view.findViewById(R.id.countdown_time);
		hk_time.setText(applyForwaFinish.orderText);
		if (applyForwaFinish.payStatus == 2) {
			dissDialog();
			Button btnPay = (Button) layout.findViewById(R.id.btn_pay);
			if (btnPay != null) {
				btnPay.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Sends the status request; its reply is what drives mHandler.
	 */
	public void onResume() {
		HttpRequest.sendLightKeeper(this,activity);
	}

	/** 初始化横幅提示语的布局(隐藏或显示) */
	private void initTipsVisibleOrGone(String invalidDateRemindMsg) {
		if (TextUtils.isEmpty(invalidDateRemindMsg)) {
			countdown_tips.setVisibility(View.GONE);
			countdown_tips_line.setVisibility(View.GONE);
		} else {
			countdown_tips.setText(invalidDateRemindMsg);
			countdown_tips.setVisibility(View.VISIBLE);
			countdown_tips_line.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Inflates the no-order panel once, pulled up by a negative 30 dp top margin, and afterwards
	 * only shows it. Clearing layout and hkCalendarView makes the next status of "14" build a
	 * fresh calendar.
	 */
	private void addnoOrderView(){
		if (notOrderView==null) {
			notOrderView= LayoutInflater.from(activity).inflate(R.layout.no_order, null);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.topMargin = Tools.dipToPixel(-30);
			notOrderView.setLayoutParams(layoutParams);
			view.addView(notOrderView);
		}else {
			notOrderView.setVisibility(View.VISIBLE);
		}
		view.findViewById(R.id.layout).setVisibility(View.GONE);
		layout = null;
		hkCalendarView = null;
	}

	@Override
	public void callBack(MessageData object) {
		// The progress bar exists only when the short constructor was used.
		if (progressBar != null) {
			progressBar.dismiss();
		}
		try {
			final JSONObject root = new JSONObject(object.data);
			if (root.optInt("code") == 100) {
				// Parsing runs on a new thread; the result is stored in the field and then read by
				// mHandler.
				if (object.url.contains("v1/user/lightKeeper/status/v40")) {
					Thread t = new Thread(new Runnable() {
						
						@Override
						public void run() {
							lightKeeperStatus = JsonParse.getLightKeeperStatus(root.optJSONObject("value"), false, root.optLong("serverTime"));
							Message msg = mHandler.obtainMessage();
							msg.what = 0;
							mHandler.sendMessage(msg);
						}
					});
					t.start();
				}else if (object.url.contains("v1/order/lightKeeper/serviceChoose")
						&& !object.url.contains("v1/order/lightKeeper/serviceChoose/v2")) {
					data = JsonParse.parseCycleLightKeeper(root);
					// The dialog is built from the first reply's data and reused for later
					// replies.
					if (cyCleDialog == null) {
						cyCleDialog = new CyCleDialog(activity, data);
					}
					cyCleDialog.setRenew(true);
					cyCleDialog.showPopoWindow();
				} else if (object.url.contains("v1/order/lightKeeper/serviceChoose/v2")) {//轮播续费
					JSONObject value = root.optJSONObject("value");
					ABCDetailsVo abcDetailsVo = JsonParse.getABCDetails(value);
					if (abcDialog == null) {
						// Reads lightKeeperStatus, so a status must already have been set before
						// this reply arrives.
						abcDialog = new ABCDialog(activity, abcDetailsVo, lightKeeperStatus.applyForwaFinish.applyType);
					}
					abcDialog.showPopoWindow();
				}
			}
		} catch (Exception e) {
			LogTools.e("e=" + e.getMessage());
		}
	}
	
	private void showRenewDiaog(ApplyForwaFinish applyForwaFinish){
		// Shown at most once per instance: once changeDialog exists, later statuses with all
		// orders finished open nothing new.
		if (applyForwaFinish.isAllOrdersFinished&&changeDialog==null) {//所有订单完成后的续费提醒
			changeDialog = new ChangeDialog(activity);
			changeDialog.setLinster(this);
			changeDialog.showDialog(applyForwaFinish.renew);
		}
	}
	
	/**
	 * A payStatus of 1 with alert text opens a new pay reminder; any other pay status clears an
	 * existing one.
	 */
	private void showDialog(ApplyForwaFinish ap){
		if (ap.payStatus == 1) {
			if (!TextUtils.isEmpty(ap.alertText)) {
				payRemind = new PayRemind(activity);
				payRemind.showDialog(ap.alertText, ap.applyId, cycloidType);
			}
		} else {
			dissDialog();
		}
		
	}
	
	private void dissDialog(){
		if (payRemind != null) {
			payRemind.clearRemind();
		}
	}

	@Override
	public void callBackError(MessageData object) {
		if (progressBar != null) {
			progressBar.dismiss();
		}
	}

	/**
	 * Forwards results to the calendar, so this may only be called while a calendar is built.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		hkCalendarView.onActivityResult(requestCode, resultCode, data);
	}

	/** 续费 请求服务类型 **/
	public void skipRenew() {
		// A value of 0 from the city config blocks renewal with a toast. Otherwise, an empty apply
		// type asks for the service choice and a set one asks for the details of that type; both
		// replies open their dialog in callBack.
		if (cityCofig.getOpenlightkeeper() == 0) {
			ToastUtil.ToastShow(activity, "您所在的城市暂未开通此服务");
		} else if (TextUtils.isEmpty(lightKeeperStatus.applyForwaFinish.applyType)) {
			HttpRequest.chooseService(this,activity);
		} else {
			HttpRequest.sendABCDetails(activity, this, lightKeeperStatus.applyForwaFinish.applyType);
		}
	}

	/** 续费弹窗确认按钮回调 **/
	@Override
	public void btnConfrim() {
		skipRenew();
	}

	/** 日历续费按钮回调 **/
	@Override
	public void renewOnclick() {
		skipRenew();
	}
}
