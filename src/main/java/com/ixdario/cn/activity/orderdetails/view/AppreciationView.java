/*
 * Builds the detail view for one order. It inflates its own layout and fills in the order's name,
 * service time, address and price, its house type, and a wrapping row of service-content tags. It
 * also wires the back, call and cancel controls. setBaseView hands the inflated view and its key
 * widgets to BaseView through setView. Clicks on the call and cancel buttons forward the button's
 * current label to onclickButton. The OrderDetailsActivity passed in supplies the context and is
 * kept for creating the tags.
 */
package com.ixdario.cn.activity.orderdetails.view;

import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.lighthousekeeper.view.FlowLayout;
import com.ixdario.cn.activity.orderdetails.OrderDetailsActivity;
import com.ixdario.cn.mode.Order;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.PullToRefreshView;

import java.math.BigDecimal;

public class AppreciationView extends BaseView implements View.OnClickListener {
	private LayoutInflater layoutInflater;
	private View view;

	private RelativeLayout relayout_back, relayout_more;
	private TextView title;
	private Button btn_more, btn_back,btnCall,btnCanle;
	private TextView order_time, order_address, order_price, order_name;
	private PullToRefreshView pullToRefreshView;
	private OrderDetailsActivity orderDetailsActivity;

	public boolean isExist = false;

	public AppreciationView(OrderDetailsActivity context, Order order) {
		super(context, order);
		layoutInflater = LayoutInflater.from(context);
		// Inflated without a parent; getView returns it so the caller can attach it.
		view = layoutInflater.inflate(R.layout.appreciationview, null);
		relayout_back = (RelativeLayout) view.findViewById(R.id.relayout_back);
		relayout_more = (RelativeLayout) view.findViewById(R.id.relayout_more);
		title = (TextView) view.findViewById(R.id.include_title_tv);
		title.setText("订单详情");
		btn_more = (Button) view.findViewById(R.id.btn_more);
		btn_back = (Button) view.findViewById(R.id.btn_back);
		order_time = (TextView) view.findViewById(R.id.order_time);
		order_address = (TextView) view.findViewById(R.id.order_address);
		order_price = (TextView) view.findViewById(R.id.order_price);
		order_name = (TextView) view.findViewById(R.id.order_name);
		order_name.setText(order.categoryname);
		 // The "more" control is made invisible, and invisible views receive no clicks, so its
		 // branch in onClick is not reached through the screen.
		 btn_more.setVisibility(View.INVISIBLE);
		 relayout_more.setVisibility(View.INVISIBLE);

		relayout_back.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		order_time.setText(Tools.getOrderServiceTime(order.servicestime));
		order_address.setText(order.address);
		// The price is parsed as a decimal and shown without trailing zeros, so "128.90" is shown as
		// "128.9元".
		order_price.setText(BigDecimal.valueOf(Double.parseDouble(order.realityprice)).stripTrailingZeros().toPlainString() + "元");
		pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pullToRefreshView);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		btnCall = (Button) view.findViewById(R.id.btn_call);
		btnCall.setOnClickListener(this);
		btnCanle = (Button) view.findViewById(R.id.btn_canlce);
		btnCanle.setOnClickListener(this);
		// Stored before addInitView runs, because getLable and the FlowLayout use it as their
		// context.
		orderDetailsActivity = context;
		addInitView(order);

	}

	public void setBaseView() {
		setView(view,btnCall,btnCanle,pullToRefreshView,order_time);
	}
	
	/**
	 * Makes one grey, centred 14sp tag that is 23dp high and as wide as its text, with a 15dp
	 * right margin so neighbouring tags stay apart.
	 */
	private TextView getLable(String content){
		TextView tv = new TextView(orderDetailsActivity);
		tv.setText(content);
		tv.setTextSize(14.0f);
		tv.setGravity(Gravity.CENTER);
		Rect rect = new Rect();   
		tv.getPaint().getTextBounds(content, 0,content.length(), rect);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Tools.dipToPixel(23));
		lp.rightMargin = Tools.dipToPixel(15);
		tv.setLayoutParams(lp);
		tv.setTextColor(Color.parseColor("#999999"));
		return tv;
	}

	private void addInitView(Order order) {
		LinearLayout layout_houseType = (LinearLayout) view.findViewById(R.id.layout_housetype);
		// A null or empty house type hides its whole row.
		if (TextUtils.isEmpty(order.housetype)) {
			layout_houseType.setVisibility(View.GONE);
		} else {
			TextView order_house = (TextView) view.findViewById(R.id.order_house);
			order_house.setText(order.housetype);
		}

		// With no service content, the divider and the content block are hidden. Otherwise each
		// entry becomes a tag, in list order, inside a FlowLayout with 8dp above and below it.
		if (order.servicecontent == null || order.servicecontent.size() == 0) {
			((TextView)view.findViewById(R.id.line)).setVisibility(View.GONE);
			((LinearLayout)view.findViewById(R.id.layout_size)).setVisibility(View.GONE);
		}else {
			LinearLayout individual = (LinearLayout) view.findViewById(R.id.individual);
			FlowLayout f = new FlowLayout(orderDetailsActivity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.topMargin = Tools.dipToPixel(8);
			lp.bottomMargin = Tools.dipToPixel(8);
			f.setLayoutParams(lp);
			for (int i = 0; i < order.servicecontent.size(); i++) {
				TextView textView = getLable(order.servicecontent.get(i));
				f.addView(textView);
			}
			f.requestLayout();
			individual.addView(f);
		}
	}

	/**
	 * Gives callers the same back() action as the title-bar back controls.
	 */
	public void backKey() {
		back();
	}

	public View getView() {
		return view;
	}

	@Override
	public void onClick(View view) {
		if (view == btn_back || view == relayout_back) {
			back();
		} else if (view == btn_more || view == relayout_more) {
			more();
		}else if(view == btnCall){
			// The button's text is passed instead of a fixed action, so the action follows
			// whatever label the button shows when it is clicked.
			onclickButton(btnCall.getText().toString());
		}else if(view == btnCanle){
			onclickButton(btnCanle.getText().toString());
		}
	}

}
