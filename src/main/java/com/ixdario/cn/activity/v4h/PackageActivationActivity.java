/*
 * Loads the details of one package activation, identified by the "applyId" intent extra, and lets
 * the user pick one service time slot and a set of service dates. When the details response
 * arrives, callBack fills the text fields, builds one tile per time slot in two columns, and
 * builds the date grid in rows of seven. Taps update the shared selection state in
 * lastButtonPostion, selectTime and selectView. Submitting needs a chosen slot and exactly
 * serviceTime dates. On a successful submit, the handler opens the calendar screen after a fixed
 * delay and closes this activity.
 */
package com.ixdario.cn.activity.v4h;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.mode.v4.DataVo;
import com.ixdario.cn.mode.v4.HKPLUSActivationVo;
import com.ixdario.cn.mode.v4.TimesVo;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.util.CallBackListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 套餐激活
 */
public class PackageActivationActivity extends BaseActivity implements
		CallBackListener {

	/** 轻管家PLUS Name */
	private TextView hk_plus_name;
	/** 轻管家PLUS Address */
	private TextView hk_plus_address;
	/** 轻管家PLUS User */
	private TextView hk_plus_user;
	/** 轻管家PLUS Frequency */
	private TextView hk_plus_frequency;
	/** 轻管家PLUS Desc */
	private TextView hk_plus_desc;
	/** HkPlus接口VO对象 */
	private HKPLUSActivationVo hkplusActivationVo;
	/** 套餐激活单号ID */
	private String applyId;
	/** 提交申请 */
	Button btn_cofrim;

	/**
	 * Fired only by the delayed message sent after a successful submit; it passes the same applyId
	 * on and finishes this activity, so the user does not come back to a form already submitted.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			skipCalendarActivity(applyId);

			finish();
			pushAnimation();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.package_activation);
		initView();

		intiViewStub();

		// Read before the request and kept in a field, because the retry click in onClick and
		// submit both send it again.
		applyId = getIntent().getStringExtra("applyId");

		HttpRequest.sendHKPLUSActivationDeatisl(applyId, this, this);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {

		findViewById(R.id.relayout_more).setVisibility(View.INVISIBLE);
		findViewById(R.id.btn_more).setVisibility(View.INVISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.relayout_back).setOnClickListener(this);
		((TextView) findViewById(R.id.include_title_tv)).setText("套餐激活");

		LinearLayout add_line_group = (LinearLayout) findViewById(R.id.add_line_group);

		// Works out how many 66-pixel steps cover the screen, rounding up so no gap is left; for a
		// width of 1080, 1080 % 66 is 24, so 16 + 1 = 17 line images are added.
		int scWidth = Tools.getScreenWidth();
		int imgNum = 0;
		if (scWidth % 66 == 0) {
			imgNum = scWidth / 66;
		} else {
			imgNum = scWidth / 66 + 1;
		}
		for (int i = 0; i < imgNum; i++) {
			ImageView img = new ImageView(this);
			img.setScaleType(ImageView.ScaleType.MATRIX);
			img.setImageResource(R.drawable.light_addr_line);
			add_line_group.addView(img);
		}
		hk_plus_name = (TextView) findViewById(R.id.hk_plus_name);
		hk_plus_address = (TextView) findViewById(R.id.hk_plus_address);
		hk_plus_user = (TextView) findViewById(R.id.hk_plus_user);
		hk_plus_frequency = (TextView) findViewById(R.id.hk_plus_frequency);
		hk_plus_desc = (TextView) findViewById(R.id.hk_plus_desc);
		btn_cofrim = (Button) findViewById(R.id.btn_cofrim);
		btn_cofrim.setOnClickListener(this);
	}

	/** Time Layout */
	LinearLayout hk_plus_time_layout = null;

	/**
	 * 根据时间数动态添加时间线性布局
	 */
	private void addLayoutTime() {
		hk_plus_time_layout = (LinearLayout) findViewById(R.id.hk_plus_time_layout);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// Two time-slot tiles share each row, so the width left after 38dp of margins is halved;
		// the first tile gets a 14dp left margin and each later one gets 10dp.
		int width = Tools.getScreenWidth()
				- Tools.dipToPixel(38.0);
		width = width / 2;
		for (int i = 0; i < hkplusActivationVo.timesVos.size(); i++) {
			View view = layoutInflater.inflate(R.layout.hk_plus_time, null);
			TimesVo timesVo = hkplusActivationVo.timesVos.get(i);
			TextView hk_plus_hour_item = (TextView) view
					.findViewById(R.id.hk_plus_hour_item);
			TextView hk_plus_frequency_item = (TextView) view
					.findViewById(R.id.hk_plus_frequency_item);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					width, Tools.dipToPixel(70.0));
			hk_plus_hour_item.setText(timesVo.content);
			hk_plus_frequency_item.setText(timesVo.keeper_count + "人/次");
			// Each listener keeps its loop index, which matches the child index that
			// selectTimeLayout walks, because the views are added in the same order.
			view.setOnClickListener(new MyTimeOnClickListener(i));
			if (i == 0) {
				layoutParams.leftMargin = Tools
						.dipToPixel(14.0);
			} else {
				layoutParams.leftMargin = Tools
						.dipToPixel(10.0);
			}
			view.setLayoutParams(layoutParams);
			hk_plus_time_layout.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		// Any view other than the submit button and the loading overlay is treated as back, which
		// covers btn_back and relayout_back.
		if (v == btn_cofrim) {
			submit();
		} else if (v == loadinglayout) {
			loadinglayoutOnClick();
			HttpRequest.sendHKPLUSActivationDeatisl(applyId, this, this);
		} else {
			Bakc();
		}
	}

	/**
	 * 提交选中的服务日期和时间段
	 */
	private void submit() {
		// Uses the same rule that selectButton uses to grey out the button, so a tap on a greyed
		// button does nothing and sends no request.
		if (hkplusActivationVo == null || lastButtonPostion == -1
				|| selectTime.size() != hkplusActivationVo.serviceTime) {
			return;
		}
		customProgressBar.show("加载中");
		StringBuffer sb = new StringBuffer();
		// Joins each chosen date with the begin_time of the chosen slot and separates entries with
		// commas; for dates d1 and d2 and begin time t, the result is "d1 t,d2 t".
		for (int i = 0; i < selectTime.size(); i++) {
			sb.append(selectTime.get(i) + " "
					+ hkplusActivationVo.timesVos.get(lastButtonPostion).begin_time);
			if (i != selectTime.size() - 1) {
				sb.append(",");
			}
		}
		HttpRequest
				.sendHKPUSActivationSubmit(applyId, sb.toString(), this, this);
	}

	/**
	 * 组件赋值
	 */
	private void createView() {
		hk_plus_frequency.setText("选择一周内服务频次("
				+ hkplusActivationVo.serviceFreCentent + ")");
		hk_plus_name.setText("轻管家PLUS：" + hkplusActivationVo.serviceCentent);
		hk_plus_desc.setText(hkplusActivationVo.agreementContent);
		hk_plus_address.setText(hkplusActivationVo.userInfo.adrr);
		hk_plus_user.setText(hkplusActivationVo.userInfo.phone + "  "
				+ hkplusActivationVo.userInfo.user_name);
	}

	/**
	 * 遍历可预约时间赋值
	 */
	private void addAvailableTime(List<DataVo> time) {
		// Seven date cells share each row, so each cell width is the screen width minus 24dp and
		// 60dp, divided by 7.
		int width = Tools.getScreenWidth()
				- Tools.dipToPixel(24.0) - Tools.dipToPixel(60.0);
		width = width / 7;
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		LinearLayout groupLayout = (LinearLayout) findViewById(R.id.group_layout_time);
		LinearLayout horizontal = null;
		for (int i = 0; i < time.size(); i++) {
			// Starts a new row at indexes 0, 7, 14 and so on; since i starts at 0, horizontal is
			// set before the first addView.
			if (i % 7 == 0) {
				horizontal = new LinearLayout(this);
				horizontal.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				horizontal.setLayoutParams(layoutParams);
				horizontal.setGravity(Gravity.CENTER_VERTICAL);
				groupLayout.addView(horizontal);
			}
			View view = layoutInflater.inflate(R.layout.hour_time_item, null);
			view.setOnClickListener(new MyOnClickListener());
			DataVo week_time = time.get(i);
			// The tag carries the date string that MyOnClickListener reads back and stores in
			// selectTime.
			view.setTag(week_time.date);
			TextView weekDay = (TextView) view
					.findViewById(R.id.hk_plus_week_item);
			weekDay.setText(week_time.week);
			TextView today = (TextView) view
					.findViewById(R.id.hk_plus_today_item);
			today.setText(week_time.date_content);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					width, Tools.dipToPixel(50.0));
			// A cell whose week label is "一" gets no left margin, so that day sits flush with the
			// row edge.
			if (!week_time.week.equals("一")) {
				layoutParams.leftMargin = Tools.dipToPixel(10.5);
			}
			view.setLayoutParams(layoutParams);
			horizontal.addView(view);
		}
	}

	/**
	 * 服务时间段点击后处理逻辑
	 */
	private void selectTimeLayout(int postion) {
		// Highlights only the tapped child and resets every other child, so exactly one slot looks
		// selected afterwards.
		for (int i = 0; i < hk_plus_time_layout.getChildCount(); i++) {
			View view = hk_plus_time_layout.getChildAt(i);
			View icon = view.findViewById(R.id.hk_plus_icon_item);
			if (i == postion) {
				view.setBackgroundResource(R.drawable.stroke_fff6ef_selector);
				icon.setVisibility(View.VISIBLE);
			} else {
				view.setBackgroundColor(Color.parseColor("#f7f7f7"));
				icon.setVisibility(View.INVISIBLE);
			}
		}
		lastButtonPostion = postion;
	}

	/**
	 * 根据条件选中按钮
	 */
	private void selectButton() {
		// The button turns orange only when a slot is chosen and the number of chosen dates equals
		// serviceTime; for example, with serviceTime 3 and two dates chosen it stays grey.
		if (lastButtonPostion == -1
				|| selectTime.size() != hkplusActivationVo.serviceTime) {
			btn_cofrim.setBackgroundColor(Color.parseColor("#e0e0e0"));
		} else {
			btn_cofrim.setBackgroundColor(Color.parseColor("#ff6d00"));
		}
	}

	/** 上次选择的服务时间点击时是的按钮索引 */
	private int lastButtonPostion = -1;

	/**
	 * 点击事件
	 */
	public class MyTimeOnClickListener implements View.OnClickListener {

		public int postion;

		public MyTimeOnClickListener(int postion) {
			this.postion = postion;
		}

		@Override
		public void onClick(View v) {
			selectTimeLayout(postion);
			selectButton();
		}

	}

	/** 选择日期的集合信息 */
	private List<String> selectTime = new ArrayList<String>();
	/** 选中后设置的集合信息 */
	private List<View> selectView = new ArrayList<View>();

	/**
	 * 多选时 选择日期点击处理逻辑
	 * 
	 * @param scheduleTime
	 */
	private void selectMore(View view, String scheduleTime) {
		// Tapping a date that is already chosen deselects it, removing it from both lists and
		// clearing its highlight.
		if (selectTime.contains(scheduleTime)) {
			selectTime.remove(scheduleTime);
			selectView.remove(view);
			view.setBackgroundColor(Color.WHITE);
			view.findViewById(R.id.hk_plus_icon_item).setVisibility(
					View.INVISIBLE);
		} else {
			boolean isWeek = true;
			// The new date is compared with the first chosen date only; the first pick of all
			// counts as the same week.
			if (selectTime.size() != 0) {
				Calendar calendarV1 = Calendar.getInstance();
				calendarV1.setTimeInMillis(Tools.getDate(scheduleTime)
						.getTime());

				Calendar calendarV2 = Calendar.getInstance();
				calendarV2.setTimeInMillis(Tools.getDate(selectTime.get(0))
						.getTime());

				isWeek = Tools.isSameWeek(calendarV1, calendarV2);
			}

			// A date in a different week drops the whole earlier selection and starts over with
			// just this date.
			if (!isWeek) {
				selectTime.clear();
				selectTime.add(scheduleTime);
				for (View v : selectView) {
					v.setBackgroundColor(Color.WHITE);
					v.findViewById(R.id.hk_plus_icon_item).setVisibility(
							View.INVISIBLE);
				}
				selectView.clear();
				selectView.add(view);
				view.setBackgroundResource(R.drawable.stroke_fff6ef_selector);
				view.findViewById(R.id.hk_plus_icon_item).setVisibility(
						View.VISIBLE);
			} else {
				if (isWeek) {
					// Once serviceTime dates are chosen in this week, a further tap shows a toast
					// and adds nothing; for example, with serviceTime 2 the third tap is refused.
					if (selectTime.size() == hkplusActivationVo.serviceTime) {
						ToastUtil.ToastShow(this, "已经约满了");
					} else {
						selectTime.add(scheduleTime);
						selectView.add(view);
						view.setBackgroundResource(R.drawable.stroke_fff6ef_selector);
						view.findViewById(R.id.hk_plus_icon_item)
								.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * 单选时处理逻辑
	 * 
	 * @param scheduleTime
	 */
	private void selectOne(View view, String scheduleTime) {
		// Tapping the date that is already chosen leaves it selected; any other date replaces it
		// and clears the old highlight.
		if (!selectTime.contains(scheduleTime)) {
			selectTime.clear();
			selectTime.add(scheduleTime);
			if (selectView.size() != 0) {
				selectView.get(0).setBackgroundColor(Color.WHITE);
				selectView.get(0).findViewById(R.id.hk_plus_icon_item)
						.setVisibility(View.INVISIBLE);
				selectView.clear();
			}
			selectView.add(view);
			view.setBackgroundResource(R.drawable.stroke_fff6ef_selector);
			view.findViewById(R.id.hk_plus_icon_item).setVisibility(
					View.VISIBLE);
		}
	}

	/**
	 * 选择日期线性布局点击时的处理逻辑
	 */
	public class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String scheduleTime = (String) v.getTag();
			// A serviceTime of 1 means single choice; any other value allows several dates within
			// one week.
			if (hkplusActivationVo.serviceTime == 1) {
				selectOne(v, scheduleTime);
			} else {
				selectMore(v, scheduleTime);
			}
			selectButton();
		}

	}

	/*****************************************************************/
	/**
	 * 显示请求中的进度框
	 */
	private void httpSend() {
		customProgressBar.show("正在请求");
	}

	@Override
	public void callBack(MessageData messageData) {
		// Runs for every response, so the progress box and the loading overlay are removed
		// whichever request finished.
		customProgressBar.dismiss();
		sendConfigData();
		try {
			JSONObject root = new JSONObject(messageData.data);
			// Only code 100 is acted on, and the request URL decides whether the response is
			// treated as the detail load or the submit result.
			if (root.optInt("code") == 100) {
				if (messageData.url
						.contains("lightKeeperPlus/getBaspeakVo")) {
					hkplusActivationVo = JsonParse.getHKPLUSActivationVo(root
							.optJSONObject("value"));
					createView();
					addLayoutTime();
					addAvailableTime(hkplusActivationVo.dateVos);
				} else if (messageData.url
						.contains("lightKeeperPlus/submitBaspeak")) {
					// After a successful submit the user sees a waiting message, and the handler
					// fires 6000 ms later to move on.
					customProgressBar.show("正在为您生成订单排期，请耐心等待几秒");
					handler.sendEmptyMessageDelayed(0, 6000L);
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 数据获取后移除加载布局
	 */
	@Override
	public void sendConfigData() {
		// Stops the loading animation and detaches the overlay from layout_bg, so the loaded
		// content can be seen and tapped.
		if (loadinglayout != null) {
			animationDrawable.stop();
			loading_img.clearAnimation();
			loadinglayout.setVisibility(View.GONE);
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.layout_bg);
			relativeLayout.removeView(loadinglayout);
		}
	}

	@Override
	public void callBackError(MessageData obData) {
		customProgressBar.dismiss();
		// Only a failed detail load shows the loading error view; a failed submit just dismisses
		// the progress box and leaves the form as it was.
		if (obData.url.contains("lightKeeperPlus/getBaspeakVo")) {
			loadingError();
		}
	}
}
