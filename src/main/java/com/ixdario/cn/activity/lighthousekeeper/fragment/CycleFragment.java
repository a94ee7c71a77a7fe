/*
 * Drives the recurring-service order page. When built with a LightKeeperData it fills the summary
 * labels and add-on cards and asks for a price; without one it shows the empty layout and requests
 * the service choices. Every server reply lands in callBack, which dispatches on the request URL:
 * a price reply rewrites the price labels, and a service-choice reply replaces data, discards the
 * cached package dialog and builds the add-on cards. A package picked in CyCleDialog comes back
 * through setchangeLinster, and toggling an add-on card re-requests the price; all of these read
 * and mutate the shared data field.
 */
package com.ixdario.cn.activity.lighthousekeeper.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.appreciation.OrderAcitity;
import com.ixdario.cn.activity.lighthousekeeper.SubmitCycleLightKeeper;
import com.ixdario.cn.activity.lighthousekeeper.mode.IndividualServices;
import com.ixdario.cn.activity.lighthousekeeper.mode.LightKeeperData;
import com.ixdario.cn.activity.lighthousekeeper.view.CyCleDialog;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.lib.picasso.Picasso;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.util.CallBackListener;

import org.json.JSONObject;

public class CycleFragment extends Fragment implements CallBackListener,
		View.OnClickListener, CyCleDialog.CyCleDialogLinster {
	private View parent;
	private OrderAcitity context;
	private TextView tips, house_name, frequency_name, cycle_name, cost_price,
			payment_price, save_price;
	private LinearLayout group_layout;
	private Button hk_comfrim;
	private View layout_noData, layout_data;
	private CyCleDialog cycleDialog;
	/**
	 * Shared order model: add-on listeners write selection and counts into it, requestPrice and
	 * json read it, the confirm button ships it to the submit screen, and a service-choice reply
	 * replaces it outright.
	 */
	private LightKeeperData data;

	/**
	 * Leaves data null, so onCreateView takes the branch that fetches service choices from the
	 * server; this is also the constructor Android uses when it re-creates the fragment.
	 */
	public CycleFragment() {
	}

	/**
	 * Preloads the order model so the page opens straight into the filled layout; context is
	 * overwritten again in onAttach.
	 */
	public CycleFragment(OrderAcitity context, LightKeeperData data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Reassigned from the real host so the field is set even after the no-arg constructor; the
		// cast throws ClassCastException if the host is not an OrderAcitity.
		context = (OrderAcitity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must run before the init methods, because the private findViewById returns null until
		// parent is set.
		parent = inflater.inflate(R.layout.light_keeper, null);
		initContent();
		initPriceLayout();
		if (data != null) {
			layout_noData.setVisibility(View.GONE);
			layout_data.setVisibility(View.VISIBLE);
			loadData();
			requestPrice();
		} else {
			layout_noData.setVisibility(View.VISIBLE);
			layout_data.setVisibility(View.GONE);
			HttpRequest.chooseService(this, context);
		}
		return parent;
	}

	private void initContent() {
		tips = (TextView) findViewById(R.id.tips);
		house_name = (TextView) findViewById(R.id.house_name);
		frequency_name = (TextView) findViewById(R.id.frequency_name);
		cycle_name = (TextView) findViewById(R.id.cycle_name);
		cost_price = (TextView) findViewById(R.id.cost_price);
		layout_noData = findViewById(R.id.layout_no_data);
		layout_data = findViewById(R.id.layout_data);
		findViewById(R.id.btn_select_package).setOnClickListener(this);
		LinearLayout layout_addr_line = (LinearLayout) findViewById(R.id.layout_addr_line);
		// Tile count is the ceiling of screen width divided by 66: for a 1080 px width, 1080 % 66
		// is 24, so 1080 / 66 + 1 gives 17 tiles.
		int scWidth = Tools.getScreenWidth();
		int imgNum;
		if (scWidth % 66 == 0) {
			imgNum = scWidth / 66;
		} else {
			imgNum = scWidth / 66 + 1;
		}
		for (int i = 0; i < imgNum; i++) {
			ImageView img = new ImageView(context);
			img.setScaleType(ImageView.ScaleType.MATRIX);
			img.setImageResource(R.drawable.light_addr_line);
			layout_addr_line.addView(img);
		}
		group_layout = (LinearLayout) findViewById(R.id.group_layout);
	}

	private void requestPrice() {
		// A price is only asked for once frequency, house type and cycle are all set; houseTypeId
		// and cycle are compared with equals, so they must be non-null here.
		if(data.frequencieId!=null && !data.houseTypeId.equals("") && !data.cycle.equals("")){
			HttpRequest.lightKeeperPrice(this, context, data.frequencieId,
					data.houseTypeId, data.cycle, json(), null, null);
		}
	}

	/**
	 * Builds the add-on part of the price request as an object mapping each selected service id to
	 * its count, leaving out unselected entries and zero counts; with nothing selected it yields
	 * {}, and it returns null only if building the JSON throws.
	 */
	private String json() {
		String s = null;
		try {
			JSONObject root = new JSONObject();
			for (int i = 0; i < data.individuals.size(); i++) {
				IndividualServices ind = data.individuals.get(i);
				if(ind.isSelect && ind.num>0){
					root.put(ind.id, ind.num);
				}
			}
			s = root.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	private void initPriceLayout() {
		payment_price = (TextView) findViewById(R.id.payment_price);
		save_price = (TextView) findViewById(R.id.save_price);
		hk_comfrim = (Button) findViewById(R.id.hk_comfrim);
		hk_comfrim.setOnClickListener(this);
	}

	private void addIndividual() {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// One fixed-size card per add-on, added to group_layout in list order; the index i is what
		// ties each card's listener back to its entry in data.individuals.
		for (int i = 0; i < data.individuals.size(); i++) {
			IndividualServices item = data.individuals.get(i);
			View view = layoutInflater.inflate(
					R.layout.hk_individualization_sing_item, null);
			ImageView icon = (ImageView) view
					.findViewById(R.id.individuation_icon);
			Picasso.with(context).load(item.icon).into(icon);
			TextView title = (TextView) view
					.findViewById(R.id.individuation_title);
			title.setText(item.name);
			TextView price = (TextView) view
					.findViewById(R.id.individuation_price);
			price.setText(item.formatedPrice);
			TextView original_price = (TextView) view
					.findViewById(R.id.individuation_original_price);
			original_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			original_price.setText("原价" + item.price + "元");
			TextView desc = (TextView) view
					.findViewById(R.id.individuation_text);
			desc.setText(item.serviceFrequency);
			Button btn = (Button) view.findViewById(R.id.individuation_btn);
			IndividualNumListener individualNumListener = new IndividualNumListener(
					i, btn, 1);
			btn.setOnClickListener(individualNumListener);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					Tools.dipToPixel(130), Tools.dipToPixel(174));
			// Margins by position: the first card gets 16 dp on the left, the last 16 dp on the
			// right, the rest 10 dp on the left; a lone card takes only the first-card margin.
			if (i == 0) {
				layoutParams.leftMargin = Tools.dipToPixel(16);
			} else if (i == data.individuals.size() - 1) {
				layoutParams.rightMargin = Tools.dipToPixel(16);
			} else {
				layoutParams.leftMargin = Tools.dipToPixel(10);
			}
			view.setLayoutParams(layoutParams);
			group_layout.addView(view);
			// Entries flagged checked run the same toggle a tap would, including its price
			// request.
			if(item.checked){
				individualNumListener.onClick(btn);
			}
		}
		// widget列表动画
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.hk_right);
		LayoutAnimationController lac = new LayoutAnimationController(animation);
		lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
		// The delay is a fraction of the animation's duration, so each card starts 0.3 of that
		// duration after the one before it.
		lac.setDelay(0.3f);
		group_layout.setLayoutAnimation(lac);
	}

	/**
	 * Tap handler for one card's button: it toggles the entry at position between selected with
	 * count 1 and unselected with count 0, restyling the button to match.
	 */
	private class IndividualNumListener implements View.OnClickListener {
		private int position = -1;
		private Button view;

		IndividualNumListener(int pos, Button view, int scale) {
			this.position = pos;
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			if (!data.individuals.get(position).isSelect) {
				view.setBackgroundResource(R.drawable.stroke_ff5433_stroke);
				view.setText("取消");
				view.setTextColor(Color.parseColor("#ff5433"));
				data.individuals.get(position).num = 1;
				data.individuals.get(position).isSelect = true;
			} else {
				view.setBackgroundResource(R.drawable.stroke_d3d3d3_stroke);
				view.setText("选择");
				view.setTextColor(Color.parseColor("#999999"));
				data.individuals.get(position).num = 0;
				data.individuals.get(position).isSelect = false;
			}
			// Every toggle re-prices the order, so the price labels follow the current add-on
			// selection.
			requestPrice();
		}
	}

	private void loadContent() {
		tips.setText(data.announcement);
		house_name.setText("服务户型: "+data.houseName.replaceAll("\n", ""));
		frequency_name.setText("服务频次: "+data.ServiceName);
		cycle_name.setText("服务周期: "+data.cycyName);
	}

	private void loadData() {
		loadContent();
		addIndividual();
	}

	private View findViewById(int id) {
		return parent != null ? parent.findViewById(id) : null;
	}

	@Override
	public void onClick(View v) {
		// The dialog is created with the data present at that moment, and reused on later taps
		// until fetched data replaces the field.
		if (v.getId() == R.id.btn_select_package) {
			if (cycleDialog == null) {
				cycleDialog = new CyCleDialog(context, data);
				cycleDialog.setDialogListenin(this);
			}
			cycleDialog.showPopoWindow();
		} else if (data.houseTypePosi!=-1){
			Intent intent = new Intent(context,
					SubmitCycleLightKeeper.class);
			// The whole model travels as an Intent extra, so LightKeeperData has to be
			// Serializable or Parcelable.
			intent.putExtra("data", data);
			context.startActivity(intent);
			context.pushAnimation();
		} else{
			ToastUtil.ToastShow(context, "请选择套餐");
		}
	}

	@Override
	public void callBack(MessageData object) {
		try {
			JSONObject root = new JSONObject(object.data);
			// Only replies with code 100 are acted on; any other code, and any exception from
			// parsing or from a missing value object, is swallowed and leaves the page unchanged.
			if (root.optInt("code") == 100) {
				if (object.url.contains("v1/order/lightKeeper/applyPrice/v2")) {
					JSONObject value = root.optJSONObject("value");
					// optInt yields 0 for a missing key, so absent fields fall into the zero
					// branches below.
					int originalPrice = value.optInt("originalPrice");
					int realityPrice = value.optInt("realityPrice");
					int unitPrice = value.optInt("unitPrice");
					int savedPrice = value.optInt("savedPrice");
					cost_price.setText("原价: " + originalPrice + "元");
					// The per-visit price is appended only when non-zero: realityPrice 300 with
					// unitPrice 75 shows 300元 followed by (75元/次), while unitPrice 0 shows just
					// the total.
					if (unitPrice != 0) {
						payment_price.setText("支付金额: " +realityPrice + "元  ("
								+ unitPrice + "元/次)");
					} else {
						payment_price.setText("支付金额: "+realityPrice + "元 ");
					}
					if (savedPrice != 0) {
						save_price.setVisibility(View.VISIBLE);
						save_price.setText("节省" + savedPrice + "元");
					} else {
						save_price.setVisibility(View.GONE);
					}
				} else if (object.url
						.contains("v1/order/lightKeeper/serviceChoose")) {
					data = JsonParse.parseCycleLightKeeper(root);
					// Dropping the dialog makes the next package tap build a new one around the
					// freshly parsed data instead of the old object.
					cycleDialog = null;
					tips.setText(data.announcement);
					addIndividual();
				}
			}
		} catch (Exception e1) {
		}
	}

	@Override
	public void callBackError(MessageData obData) {
	}

	@Override
	public void setchangeLinster(LightKeeperData data) {
		layout_data.setVisibility(View.VISIBLE);
		layout_noData.setVisibility(View.GONE);
		loadContent();
		requestPrice();
	}
}
