/*
 * Shows the result screen after an order payment. It reads a type, a status and a serialized Order
 * from the launching Intent, inflates one of two order-detail layouts from ViewStubs, then sets
 * the header, image and buttons to a success or failure state. On failure the send button asks the
 * server for the order again through HttpRequest, with this activity as the CallBackListener.
 * callBack then re-reads the order from the JSON reply. The confirm button's label doubles as
 * state: onClick compares it with the success label to choose between showCallDialog and
 * pushViewController.
 */
package com.ixdario.cn.activity.play;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.Status;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.lighthousekeeper.view.FlowLayout;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.mode.Order;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.util.CallBackListener;

import org.json.JSONObject;

public class PlaySucceed extends BaseActivity implements View.OnClickListener,
		CallBackListener {
	/**
	 * Its text is set by paySuceed or payError and read back by onClick to tell which state the
	 * screen is in.
	 */
	private Button btn_comfrim;
	/**
	 * Taken from the Intent extra and replaced by the parsed server reply in callBack;
	 * sendOrderStatus reads its id.
	 */
	private Order order;
	private TextView tv_title;
	private Button btn_send;
	private ImageView play_img;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.paysucceed);
		// initView must run before onstatr, because the state methods write to the views it looks
		// up.
		initView();
		onstatr();
	}

	private void onstatr() {
		// Both extras default to 0, so a missing status takes the success path. Types 0 and 1
		// render the same way, and any other type leaves both ViewStubs uninflated.
		int type = getIntent().getIntExtra("type", 0);
		int status = getIntent().getIntExtra("status", 0);
		// Must be non-null for type 0 or 1, since refreshView reads its fields directly.
		order = (Order) getIntent().getSerializableExtra("order");
		if (type == 0) {
			refreshView(order);
		} else if (type == 1) {
			refreshView(order);
		}
		// Statuses -1 and 1 show the failure state and 0 the success state; other values keep the
		// header text set in initView.
		switch (status) {
		case -1:
			payError();
			break;
		case 0:
			paySuceed();
			break;
		case 1:
			payError();
			break;
		default:
			break;
		}

	}

	private void paySuceed() {
		play_img.setBackgroundResource(R.drawable.pay_succeed);
		btn_comfrim.setText("关闭");
		// The label is set even though the button is hidden, because onClick still compares it
		// when the back controls are tapped.
		btn_comfrim.setVisibility(View.GONE);
		btn_send.setVisibility(View.GONE);
		tv_title.setText("订单成功");
	}

	private void payError() {
		// Makes the send button visible so the order status can be fetched again.
		btn_send.setVisibility(View.VISIBLE);
		play_img.setBackgroundResource(R.drawable.pay_failed);
		btn_comfrim.setText("联系客服");
		tv_title.setText("订单失败");
	}

	private void initView() {
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		Button btn_more = (Button) findViewById(R.id.btn_more);
		RelativeLayout relayout_back = (RelativeLayout) findViewById(R.id.relayout_back);
		relayout_back.setOnClickListener(this);
		RelativeLayout relayout_more = (RelativeLayout) findViewById(R.id.relayout_more);
		// Hides the right-hand header action, while the back button and its container stay
		// clickable.
		btn_more.setVisibility(View.INVISIBLE);
		relayout_more.setVisibility(View.INVISIBLE);
		tv_title = (TextView) findViewById(R.id.include_title_tv);
		tv_title.setText("订单成功");
		btn_comfrim = (Button) findViewById(R.id.btn_confrim);
		btn_comfrim.setOnClickListener(this);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		play_img = (ImageView) findViewById(R.id.play_img);
	}

	private void refreshView(Order order) {
		// Categories "1" and "4" and activity orders use the plain layout; every other order gets
		// the service layout with labels. For example, categoryid "2" with isactivity 0 goes to
		// cleanSerivceView.
		if (order.categoryid.equals("1") || order.categoryid.equals("4")) {
			cleanNormalView(order);
		} else {
			if (order.isactivity == 1) {
				cleanNormalView(order);
			} else {
				cleanSerivceView(order);
			}
		}
	}

	private void sendOrderStatus() {
		customProgressBar.show("正在刷新状态");
		HttpRequest.sendOrderDetail(this, this, order.id);
	}

	@Override
	public void onClick(View v) {
		// The send button is handled first, so it never reaches the label check below.
		if (v == btn_send) {
			sendOrderStatus();
			return;
		}
		String value = btn_comfrim.getText().toString();
		// When the label is not the success label, back and its container still go to
		// pushViewController, while any other click, such as the confirm button, calls
		// showCallDialog.
		if (!value.equals("关闭")) {
			if (v.getId() != R.id.btn_back && v.getId() != R.id.relayout_back) {
				showCallDialog();
				return;
			}
		}
		pushViewController(order);
	}

	private void cleanNormalView(Order order) {
		ViewStub cleanNormal = (ViewStub) findViewById(R.id.viewsub_cleannormal);
		// The ids looked up below exist only after the stub is inflated.
		cleanNormal.inflate();
		TextView project_content = (TextView) findViewById(R.id.project_content);
		TextView project_contentName = (TextView) findViewById(R.id.project_content_name);
		// The else branch is reached only by activity orders outside categories 1 and 4.
		if (order.categoryid.equals("1")) {
			project_content.setText("用户户型");
		} else if (order.categoryid.equals("4")) {
			project_content.setText("面积");
		} else {
			project_content.setText("服务内容");
		}

		// With no service content, the second row and its divider are hidden; otherwise only the
		// first entry is shown.
		if (order.servicecontent == null || order.servicecontent.size() == 0) {
			LinearLayout layout_two = (LinearLayout) findViewById(R.id.layout_two);
			layout_two.setVisibility(View.GONE);
			findViewById(R.id.line).setVisibility(View.GONE);
		} else {
			project_contentName.setText(order.servicecontent.get(0));
		}
		initViewController(order);
		initViewPrice(order);
	}

	private void initViewPrice(Order order) {
		// The coupon row is hidden when couponname is null or empty.
		if (!TextUtils.isEmpty(order.couponname)) {
			TextView project_coupon = (TextView) findViewById(R.id.project_coupon);
			project_coupon.setText(order.couponname);
		} else {
			findViewById(R.id.layout_coupon).setVisibility(View.GONE);
		}
		TextView original_price = (TextView) findViewById(R.id.original_price);
		// Both prices are printed as stored, followed by the currency suffix; for example, price
		// 120 shows as 120元.
		original_price.setText(order.price + "元");
		TextView discount_price = (TextView) findViewById(R.id.discount_price);
		discount_price.setText(order.realityprice + "元");
		if (TextUtils.isEmpty(order.housetype)) {
			findViewById(R.id.layout_house).setVisibility(View.GONE);
		} else {
			TextView project_house = (TextView) findViewById(R.id.project_house);
			project_house.setText(order.housetype);
		}
	}

	/** 初始界面 */
	private void initViewController(Order order) {
		TextView prjectName = (TextView) findViewById(R.id.project_name);
		prjectName.setText(order.categoryname);
		TextView time = (TextView) findViewById(R.id.project_time);
		// servicestime is a numeric string parsed as a long before formatting; a non-numeric value
		// throws NumberFormatException.
		time.setText(Tools.getCurrentDateTime(Long.parseLong(order.servicestime)));
		TextView address = (TextView) findViewById(R.id.project_address);
		address.setText(order.address);
	}

	private void cleanSerivceView(Order order) {
		ViewStub cleanSerivce = (ViewStub) findViewById(R.id.viewsub_cleanserice);
		cleanSerivce.inflate();
		initViewController(order);
		initViewPrice(order);
		// Unlike cleanNormalView, this layout lists every service content entry as a label.
		addInitView(order);

	}

	private void addInitView(Order order) {
		if (order.servicecontent == null || order.servicecontent.size() == 0) {
			LinearLayout layout_two = (LinearLayout) findViewById(R.id.layout_two);
			layout_two.setVisibility(View.GONE);
			findViewById(R.id.line).setVisibility(View.GONE);
			return;
		}
		LinearLayout individual = (LinearLayout) findViewById(R.id.individual);
		// The labels are gathered in one FlowLayout, which is then appended to the individual
		// container.
		FlowLayout f = new FlowLayout(this);
		for (int i = 0; i < order.servicecontent.size(); i++) {
			TextView textView = getLable(order.servicecontent.get(i));
			f.addView(textView);
		}
		f.requestLayout();
		individual.addView(f);
	}

	private TextView getLable(String content) {
		TextView tv = new TextView(this);
		tv.setText(content);
		tv.setTextSize(14);
		tv.setGravity(Gravity.CENTER);
		Rect rect = new Rect();
		tv.getPaint().getTextBounds(content, 0, content.length(), rect);
		// Each label is 30 dp tall with a width that fits its text and a 15 dp right margin,
		// converted to pixels by Tools.dipToPixel.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, Tools.dipToPixel(30));
		lp.rightMargin = Tools.dipToPixel(15);
		tv.setLayoutParams(lp);
		tv.setTextColor(Color.parseColor("#666666"));
		return tv;

	}

	@Override
	public void callBackError(MessageData obData) {
		// Dismisses the progress bar shown by sendOrderStatus, on both the error and the success
		// path.
		customProgressBar.dismiss();
		ToastUtil.ToastShowBOTTOM(this, "网络异常");
	}

	@Override
	public void callBack(MessageData object) {
		customProgressBar.dismiss();
		try {
			// Any exception while parsing the reply is caught below and leaves the screen
			// unchanged.
			JSONObject root = new JSONObject(object.data);
			int code = root.optInt("code");
			// Code 100 marks a successful reply; any other code shows the server's message.
			if (code == 100) {
				order = JsonParse.jsonParseOrder(root);
				// Only a cash or finished payment switches the image to success. A completed order
				// then goes to skipActitiyEvaluate and other orders to pushViewController, while
				// unpaid replies leave the screen as it is.
				if (order.ispay == Status.PAY.CASH.getCode()
						|| order.ispay == Status.PAY.FINISH.getCode()) {
					play_img.setBackgroundResource(R.drawable.pay_succeed);
					if (order.state.equals(Status.Order.COMPLETE.getCode())) {
						skipActitiyEvaluate(order);
					} else {
						pushViewController(order);
					}
				}
			} else {
				String message = root.optString("message");
				ToastUtil.ToastShowBOTTOM(this, message);
			}
		} catch (Exception e) {

		}

	}

}
