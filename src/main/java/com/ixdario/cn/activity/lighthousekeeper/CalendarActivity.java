/*
 * Shows the lighthouse-keeper status screen and drives it from one server request. onCreate sends
 * the status request, and callBack parses a successful reply on a worker thread into
 * lightKeeperStatus before posting it to mHandler. On the main thread, mHandler binds the header
 * and, for a request with no operation tag, builds the calendar once, removes the loading overlay
 * and may show the pay and renew dialogs. onResume consumes the shared PayStatus.Pay result and
 * re-requests with the "freshen" tag, which refreshes only the header. Renew taps from the dialog
 * or the calendar both end in skipRenew.
 */
package com.ixdario.cn.activity.lighthousekeeper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.lighthousekeeper.pay.PayStatus;
import com.ixdario.cn.activity.lighthousekeeper.view.HKCalendarView;
import com.ixdario.cn.activity.lighthousekeeper.view.PayRemind;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.mode.lightkeeper.ApplyForwaFinish;
import com.ixdario.cn.mode.lightkeeper.HkOrder;
import com.ixdario.cn.mode.lightkeeper.LeaveMessage;
import com.ixdario.cn.mode.lightkeeper.LightKeeperStatus;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.Statistics;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.ChangeDialog;

import org.json.JSONObject;

public class CalendarActivity extends BaseActivity implements ChangeDialog.DialogButtonConfrim,
		HKCalendarView.RenewClick
{

	private HKCalendarView hkCalendarView = null;
	private LinearLayout layout;
	private Button btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setSwipeBackEnable(false);
		setContentView(R.layout.hk_finish);
		intiViewStub();
		// A null operation tag makes handleMessage build the calendar and dialogs.
		HttpRequest.sendLightKeeper(this, this, null);
	}

	private TextView hk_name;
	private TextView hk_time;
	private View img_payments;

	/**
	 * Must run after initView, because the paid branch uses img_payments; payStatus 2 shows the
	 * paid badge and clears any pay reminder.
	 */
	private void initHead(ApplyForwaFinish applyForwaFinish)
	{
		hk_name = (TextView) findViewById(R.id.hk_name);
		hk_time = (TextView) findViewById(R.id.hk_time);

		hk_name.setText(applyForwaFinish.keeperText);
		hk_time.setText(applyForwaFinish.orderText);
		if (applyForwaFinish.payStatus == 2)
		{
			img_payments.setVisibility(View.VISIBLE);
			dissDialog();
		}
	}

	private void initView()
	{

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		img_payments = findViewById(R.id.img_payments);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// PayStatus.Pay is static and is cleared on every resume, so a success result is acted on
		// only at the first resume that sees it.
		if (PayStatus.Pay != null
				&& PayStatus.Pay.getCode() == PayStatus.PayEnum.lighthousekeepersuccess
						.getCode())
		{
			img_payments.setVisibility(View.VISIBLE);
			findViewById(R.id.btn_pay).setVisibility(View.GONE);
			dissDialog();
			HttpRequest.sendLightKeeper(this, this, "freshen");
		}
		PayStatus.Pay = null;
		if (null != hkCalendarView)
			hkCalendarView.onResume();

	}

	@Override
	public void onClick(View v)
	{
		if (v == btn_back)
		{
			Home();
		}
		else if (v == loadinglayout)
		{
			loadinglayoutOnClick();
			HttpRequest.sendLightKeeper(this, this, null);
		}
	}

	@Override
	public void callBack(final MessageData object)
	{
		// The progress bar is dismissed for every reply, including ones ignored below.
		customProgressBar.dismiss();
		try
		{
			final JSONObject root = new JSONObject(object.data);
			// Only code 100 from the status URL is handled; other replies are dropped, and JSON
			// errors are only logged.
			if (root.optInt("code") == 100
					&& object.url.contains("v1/user/lightKeeper/status"))
			{
				// Parsing runs off the main thread, and lightKeeperStatus is written before the
				// message is sent, so the handler reads the parsed value.
				Thread t = new Thread(new Runnable()
				{

					@Override
					public void run()
					{
						lightKeeperStatus = JsonParse.getLightKeeperStatus(
								root.optJSONObject("value"), false, root.optLong("serverTime"));
						Message msg = mHandler.obtainMessage();
						msg.what = 0;
						msg.obj = object;
						mHandler.sendMessage(msg);
					}

				});
				t.start();

			}

		}
		catch (Exception e)
		{
			LogTools.e("e=" + e.getMessage());
		}
	}

	private LightKeeperStatus lightKeeperStatus;

	private PayRemind payRemind;

	private void showRenewDiaog(ApplyForwaFinish applyForwaFinish)
	{

		if (applyForwaFinish.isAllOrdersFinished)
		{
			int today = Tools.getCurrentDate(System.currentTimeMillis());

			// The dialog appears only when today's value is greater than the stored one, and the
			// stored value is then updated; a second reply with the same date value gives 0 and
			// shows nothing.
			if (today - configManager.getRenew() > 0)
			{
				ChangeDialog changeDialog = new ChangeDialog(this);
				changeDialog.setLinster(this);
				changeDialog.showDialog(applyForwaFinish.renew);
				configManager.saveRenew(today);
			}

		}

	}

	private void showDialog(ApplyForwaFinish applyForwaFinish)
	{
		// Each qualifying reply creates a new PayRemind, and the field keeps the latest one for
		// dissDialog.
		if (applyForwaFinish.payStatus == 1
				&& !TextUtils.isEmpty(applyForwaFinish.alertText))
		{
			payRemind = new PayRemind(this);
			payRemind.showDialog(applyForwaFinish.alertText,
					applyForwaFinish.applyId, 0);
		}
	}

	private void dissDialog()
	{
		if (payRemind != null)
			payRemind.clearRemind();
	}

	@Override
	public void callBackError(MessageData object)
	{
		customProgressBar.dismiss();
		loadingError();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		hkCalendarView.onActivityResult(requestCode, resultCode, data);
	};

	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			MessageData object = (MessageData) msg.obj;
			initView();
			initHead(lightKeeperStatus.applyForwaFinish);
			// A "freshen" reply stops after the header; only an untagged load reaches the calendar
			// and dialogs.
			if (object.operation == null || object.operation.equals(""))
			{
				layout = (LinearLayout) findViewById(R.id.calendar_layout);
				// The calendar view is created once, so a retry after it exists only reruns the
				// dialogs.
				if (hkCalendarView == null)
				{
					hkCalendarView = new HKCalendarView(
							CalendarActivity.this,
							lightKeeperStatus.applyForwaFinish,
							CalendarActivity.this, 0);
					layout.addView(hkCalendarView.view);
					sendConfigData();
					// 统计
					Statistics.statisticsActionDic(CalendarActivity.this,
							"sucess", "lightHousekeeperCalendar");
				}
				showDialog(lightKeeperStatus.applyForwaFinish);
				showRenewDiaog(lightKeeperStatus.applyForwaFinish);
			}
		}
	};

	@Override
	public void sendConfigData()
	{
		if (loadinglayout != null)
		{
			animationDrawable.stop();
			loading_img.clearAnimation();
			loadinglayout.setVisibility(View.GONE);
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.layout);
			relativeLayout.removeView(loadinglayout);
		}
	}

	public void skipLeaveMessage(LeaveMessage leaveMessage)
	{
		Intent intent = new Intent(CalendarActivity.this,
				AnyMessagesActivity.class);
		intent.putExtra("leaveMessage", leaveMessage);
		startActivity(intent);
		pushAnimation();
	}

	public void skipEvaluate(HkOrder hkOrder)
	{
		Intent intent = new Intent(CalendarActivity.this, EvaluateHK.class);
		intent.putExtra("hkEvaluate", hkOrder);
		// Request code 1; the result returns through onActivityResult to the calendar view.
		startActivityForResult(intent, 1);
		pushAnimation();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			onClick(btn_back);
		}
		// Returning true consumes every key; Back is routed through the same path as the back
		// button.
		return true;
	}

	@Override
	public void btnConfrim()
	{
		// 续签
		skipRenew();
	}

	@Override
	public void renewOnclick()
	{
		skipRenew();
	}

	public void skipRenew()
	{
		// A value of 0 means the service is not open in the user's city, so a toast is shown
		// instead of opening the guide.
		if (cityCofig.getOpenlightkeeper() == 0)
		{
			ToastUtil.ToastShow(CalendarActivity.this, "您所在的城市暂未开通此服务");
			return;
		}
		Intent intent = new Intent(CalendarActivity.this, GuidePage.class);
		startActivity(intent);
		pushAnimation();
	}

}
