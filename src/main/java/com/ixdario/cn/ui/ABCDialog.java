/*
 * Builds a full-width dialog where the user picks a house type and a service cycle from button
 * rows generated from an ABCDetailsVo. Once both are chosen, every selection change requests a
 * price; the reply fills the price texts and slides the price area in, after which the confirm
 * button appears. Confirming packs the selections, prices, default frequency and extra services
 * into a LightKeeperData and opens SubmitCycleLightKeeper. The dialog is built on first show and
 * reused afterwards.
 */
package com.ixdario.cn.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.lighthousekeeper.SubmitCycleLightKeeper;
import com.ixdario.cn.activity.lighthousekeeper.mode.IndividualServices;
import com.ixdario.cn.activity.lighthousekeeper.mode.LightKeeperData;
import com.ixdario.cn.activity.lighthousekeeper.mode.ServiceFrequencys;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.mode.ABCDetailsVo;
import com.ixdario.cn.mode.ABCPriceVo;
import com.ixdario.cn.mode.CycleVo;
import com.ixdario.cn.mode.ExserviceVo;
import com.ixdario.cn.mode.HouseTypeVo;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.util.CallBackListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ABCDialog implements View.OnClickListener, CallBackListener, View.OnTouchListener {

	/**
	 * 居室
	 */
	private int housePostion = -1;
	/**
	 * 周期
	 */
	private int cyclePostion = -1;

	public Context context;
	private Dialog popupWindow;
	private View popoView;
	private LinearLayout cycle_group;
	private LinearLayout house_group;
	private TextView price, savePrice;
	private ABCDetailsVo arr;
	private Button confrim;
	/**
	 * The price area, kept invisible until the first price reply and then animated into view.
	 */
	private View view2;
	/**
	 * The last price reply. Confirm reads it, and confirm only becomes visible after a reply has
	 * set it.
	 */
	private ABCPriceVo priceVo;
	/**
	 * Set when the first slide-in ends; later replies update the texts without animating again.
	 */
	private boolean animationSucess;
	private String tcname;

	public ABCDialog(Context context, ABCDetailsVo keeper, String tcname) {
		this.context = context;
		this.arr = keeper;
		this.tcname = tcname;
	}

	/**
	 * Views are built only on the first call. Later calls show the same Dialog with its earlier
	 * selections and prices intact.
	 */
	public void showPopoWindow() {
		if (popupWindow != null) {
			popupWindow.show();
		} else {
			popoView = LayoutInflater.from(context).inflate(R.layout.popo_abc, null);

			popupWindow = new Dialog(context, R.style.MyDialog);
			popupWindow.setContentView(popoView);
			View btn_closed = popoView.findViewById(R.id.btn_closed);
			// A touch listener instead of a click listener, so the dialog closes on the first
			// touch event.
			btn_closed.setOnTouchListener(this);
			house_group = (LinearLayout) popoView.findViewById(R.id.house_group);
			view2 = popoView.findViewById(R.id.priec_layout);
			cycle_group = (LinearLayout) popoView.findViewById(R.id.cycle_group);
			addHouse(house_group);
			addCycle(cycle_group);

			LinearLayout tips_content = (LinearLayout) popoView.findViewById(R.id.tips_content);
			addTipsContent(tips_content);
			price = (TextView) popoView.findViewById(R.id.price);
			savePrice = (TextView) popoView.findViewById(R.id.saveprice);
			confrim = (Button) popoView.findViewById(R.id.confrim);
			confrim.setOnClickListener(this);

			popupWindow.getWindow().setWindowAnimations(R.style.myABC);
			WindowManager.LayoutParams lp = popupWindow.getWindow().getAttributes();
			lp.width = Tools.getScreenWidth();
			popupWindow.getWindow().setAttributes(lp);
			popupWindow.show();

		}

	}

	/**
	 * Returns until both indexes are set. Otherwise it sends the default type id, the chosen house
	 * and cycle ids, and a JSON object that maps each extra service id to its count, for example
	 * {"a":2,"b":1}. The reply arrives in callBack().
	 */
	private void sendHttpPrice() {
		if (cyclePostion == -1 || housePostion == -1) {
			return;
		}
		JSONObject obj = new JSONObject();
		for (ExserviceVo exserviceVo : arr.getExservice()) {
			try {
				obj.put(exserviceVo.id, exserviceVo.count);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Before the first price arrives, both the price area and confirm stay invisible; once
		// confirm is visible, new requests leave them shown.
		if (confrim.getVisibility() != View.VISIBLE) {
			view2.setVisibility(View.INVISIBLE);
			confrim.setVisibility(View.INVISIBLE);
		}

		HttpRequest.lightKeeperPrice(this, context, arr.getDefaultVo().getTypeid() + "", arr.getHousetype().get(housePostion).id, arr.getCycle().get(cyclePostion).id, obj.toString(),
									 null, null);
	}

	/**
	 * Adds each tip as a 20dp-high line numbered from 1, so the first tip reads "1." followed by
	 * its text.
	 */
	private void addTipsContent(LinearLayout linearLayout) {
		for (int i = 0; i < arr.getDefaultVo().getTip().size(); i++) {
			TextView textView = new TextView(context);
			textView.setTextSize(9.0f);
			textView.setTextColor(Color.parseColor("#aaaaaa"));
			android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, Tools.dipToPixel(20));
			textView.setLayoutParams(params);
			linearLayout.addView(textView);
			textView.setText((i + 1) + "." + arr.getDefaultVo().getTip().get(i));
		}

	}

	/**
	 * Button width depends on the count. Two types split the screen width minus 46dp in half. More
	 * than four use 75dp buttons, with 21dp padding at the start of the scroll container and a
	 * 21dp margin after the last button. Otherwise each button is 103dp. Every button after the
	 * first gets a 4dp left gap.
	 */
	private void addHouse(LinearLayout linearLayout) {
		View sc = popoView.findViewById(R.id.sc);

		for (int i = 0; i < arr.housetype.size(); i++) {
			HouseTypeVo houseTypeVo = arr.housetype.get(i);
			Button button = new Button(context);
			button.setText(houseTypeVo.name);
			button.setPadding(0, 0, 0, 0);
			button.setGravity(Gravity.CENTER);
			button.setTextColor(Color.parseColor("#333333"));
			button.setBackgroundResource(R.drawable.button_ffffff_selector);
			button.setOnClickListener(new MyOnClickListener(0, i));
			button.setTextSize(12.0f);
			LinearLayout.LayoutParams params;
			if (arr.housetype.size() == 2) {
				params = new LinearLayout.LayoutParams((Tools.getScreenWidth() - Tools.dipToPixel(46)) / 2, Tools.dipToPixel(37));

			} else if (arr.housetype.size() > 4) {
				params = new LinearLayout.LayoutParams(Tools.dipToPixel(75), Tools.dipToPixel(37));
				sc.setPadding(
							  Tools.dipToPixel(
											   21),
							  0, 0, 0);
				if (i == arr.housetype.size() - 1) {
					params.rightMargin = Tools.dipToPixel(21);
				}
			} else {
				params = new LinearLayout.LayoutParams(Tools.dipToPixel(103), Tools.dipToPixel(37));
			}
			if (i != 0) {
				params.leftMargin = Tools.dipToPixel(4);
			}

			button.setLayoutParams(params);
			linearLayout.addView(button);
		}
	}

	/**
	 * Uses the same rule as the house row: two buttons split the width, any other count uses
	 * 76.5dp buttons.
	 */
	private void addCycle(LinearLayout linearLayout) {
		for (int i = 0; i < arr.Cycle.size(); i++) {
			CycleVo cycleVo = arr.Cycle.get(i);
			Button button = new Button(context);
			button.setText(cycleVo.name);

			button.setPadding(0, 0, 0, 0);
			button.setGravity(Gravity.CENTER);
			button.setTextColor(Color.parseColor("#333333"));

			button.setBackgroundResource(R.drawable.button_ffffff_selector);
			button.setOnClickListener(new MyOnClickListener(1, i));
			button.setTextSize(12.0f);
			LinearLayout.LayoutParams params;
			if (arr.Cycle.size() == 2) {
				params = new LinearLayout.LayoutParams((Tools.getScreenWidth() - Tools.dipToPixel(46)) / 2, Tools.dipToPixel(37));

			} else {
				params = new LinearLayout.LayoutParams(Tools.dipToPixel(76.5), Tools.dipToPixel(37));
			}
			if (i != 0) {
				params.leftMargin = Tools.dipToPixel(4);
			}
			button.setLayoutParams(params);
			linearLayout.addView(button);
		}
	}

	/**
	 * Type 0 acts on the house row and type 1 on the cycle row. postion is both the child index in
	 * that row and the index into the matching ABCDetailsVo list.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int type;
		private int postion;

		public MyOnClickListener(int type, int postion) {
			this.type = type;
			this.postion = postion;
		}

		@Override
		public void onClick(View v) {
			// Gives the tapped button the selected style and resets every other button in the same
			// row, then records the index.
			switch (type) {
				case 0:
					for (int i = 0; i < house_group.getChildCount(); i++) {
						Button view = (Button) house_group.getChildAt(i);
						if (i == postion) {
							view.setBackgroundResource(R.drawable.button_ff6d00_selector);
							view.setTextColor(Color.WHITE);
						} else {
							view.setBackgroundResource(R.drawable.button_ffffff_selector);
							view.setTextColor(Color.parseColor("#333333"));
						}
						housePostion = postion;
					}
					break;
				case 1:
					for (int i = 0; i < cycle_group.getChildCount(); i++) {
						Button view = (Button) cycle_group.getChildAt(i);
						if (i == postion) {
							view.setBackgroundResource(R.drawable.button_ff6d00_selector);
							view.setTextColor(Color.WHITE);
						} else {
							view.setBackgroundResource(R.drawable.button_ffffff_selector);
							view.setTextColor(Color.parseColor("#333333"));
						}
						cyclePostion = postion;
					}
					break;

				default:
					break;
			}

			// Runs after every selection, so changing either row requests a new price once both
			// rows have a choice.
			sendHttpPrice();
		}

	}

	@Override
	public void onClick(View v) {
		dissPopoWindow();
		if (v == confrim) {

			Intent intent = new Intent(context, SubmitCycleLightKeeper.class);
			LightKeeperData lightKeeperData = new LightKeeperData();
			lightKeeperData.houseTypeId = arr.getHousetype().get(housePostion).id;
			lightKeeperData.cycle = arr.getCycle().get(cyclePostion).id;
			lightKeeperData.price = priceVo.originalPrice + "";
			lightKeeperData.discPrice = priceVo.realityPrice + "";
			ServiceFrequencys serviceFrequencys = new ServiceFrequencys();
			serviceFrequencys.frequency = arr.getDefaultVo().getFrequency();
			serviceFrequencys.id = arr.getDefaultVo().getTypeid() + "";
			lightKeeperData.frequencies.add(serviceFrequencys);
			// The single frequency built from the default is preselected at index 0. Each extra
			// service is added as selected with its current count.
			lightKeeperData.frequenciesPos = 0;
			for (ExserviceVo exserviceVo : arr.getExservice()) {

				IndividualServices in = new IndividualServices();
				in.isSelect = true;
				in.id = exserviceVo.id;
				in.num = exserviceVo.count;
				lightKeeperData.individuals.add(in);
			}
			intent.putExtra("data", lightKeeperData);

			intent.putExtra("status", 3);
			intent.putExtra("tcname", tcname);
			context.startActivity(intent);

		}

	}

	@Override
	public void callBack(MessageData object) {
		try {
			JSONObject obj = new JSONObject(object.data);
			if (obj.optInt("code") == 100 && object.url.contains("v1/order/lightKeeper/applyPrice/v2")) {
				JSONObject value = obj.optJSONObject("value");
				priceVo = JsonParse.getABCPrice(value);
				price.setText("支付金额:" + priceVo.realityPrice + "元(单次:" + priceVo.unitPrice + "元)");
				savePrice.setText("共为您节省" + priceVo.savedPrice + "元");
				if (!animationSucess) {

					// Slides the price area up from 40 pixels below over 400 ms. The area becomes
					// visible when the animation starts, and confirm appears when it ends.
					TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 40, 0);
					translateAnimation.setDuration(400);
					translateAnimation.setInterpolator(new AccelerateInterpolator());
					view2.startAnimation(translateAnimation);
					translateAnimation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							view2.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {}

						@Override
						public void onAnimationEnd(Animation animation) {
							animationSucess = true;
							confrim.setVisibility(View.VISIBLE);
						}
					});
				}

			}
		} catch (Exception e) {
		}
	}

	@Override
	public void callBackError(MessageData obData) {

	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		dissPopoWindow();
		return false;
	}

	/**
	 * Only dismisses the dialog, so showPopoWindow() can show the same instance again.
	 */
	private void dissPopoWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

}
