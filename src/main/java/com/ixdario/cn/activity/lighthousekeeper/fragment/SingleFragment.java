/*
 * Drives the one-time service order page through a chain of server calls. onCreateView derives a
 * city-specific serviceId and requests the house types; that reply seeds data and triggers the
 * add-on request, whose reply fills the same data and builds the add-on cards. Choosing a house
 * type in the dialog or changing any add-on count re-prices the order, and callBack, dispatching
 * on the request URL, writes the price reply into the labels. The confirm button opens the
 * single-order submit screen with data once a house type is chosen.
 */
package com.ixdario.cn.activity.lighthousekeeper.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.appreciation.OrderAcitity;
import com.ixdario.cn.activity.lighthousekeeper.SubmitSingleLightKeeper;
import com.ixdario.cn.activity.lighthousekeeper.mode.IndividualServices;
import com.ixdario.cn.activity.lighthousekeeper.mode.LightKeeperData;
import com.ixdario.cn.activity.lighthousekeeper.view.SelectHouseTypeOrCycle;
import com.ixdario.cn.config.CityCofig;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.lib.picasso.Picasso;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.util.CallBackListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class SingleFragment extends Fragment implements CallBackListener,
		View.OnClickListener {
	private View parent;
	private OrderAcitity context;
	private LinearLayout group_layout;
	private SelectHouseTypeOrCycle houseTypeDialog;
	private TextView tv_housetype, payment_price, save_price;
	/**
	 * Order model: null until the house-type reply arrives, then mutated in place by the add-on
	 * reply, the house-type dialog and the count controls.
	 */
	private LightKeeperData data;
	private Button hk_comfrim;
	private LinearLayout layout_housetype;
	public static final String SERVICE_ID = "serviceId";
	/**
	 * Base service id, prefixed with the city code for any city other than 131.
	 */
	private String serviceId = "1000";

	public SingleFragment() {
	}

	/**
	 * context is replaced again in onAttach with the real host activity.
	 */
	public SingleFragment(OrderAcitity context) {
		this.context = context;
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
		parent = inflater.inflate(R.layout.light_keeper_single, null);
		CityCofig city = new CityCofig(context);
		String cityCode = city.getCityCode();
		// Reset on every view creation so the prefix is applied once: city code 289 gives 2891000,
		// whereas a second onCreateView without the reset would give 2892891000.
		serviceId = "1000";
		if (!cityCode.equals("131")) {
			serviceId = cityCode + serviceId;
		}
		initContent();
		initPriceLayout();
		// Only the first request of the chain; the rest are fired from callBack as each reply
		// arrives.
		HttpRequest.singleLightKeeperHouseType(this, context, serviceId);
		return parent;
	}

	private void initContent() {
		layout_housetype = (LinearLayout) findViewById(R.id.layout_housetype);
		tv_housetype = (TextView) findViewById(R.id.tv_housetype);
		layout_housetype.setOnClickListener(this);
		LinearLayout layout_addr_line = (LinearLayout) findViewById(R.id.layout_addr_line);
		group_layout = (LinearLayout) findViewById(R.id.group_layout);
		int scWidth = Tools.getScreenWidth();
		int imgNum;
		// Tile count is the ceiling of width / 66: for 720 px, 720 % 66 is 60, so 720 / 66 + 1
		// gives 11 tiles.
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
	}
	private void initPriceLayout() {
		payment_price = (TextView) findViewById(R.id.payment_price);
		save_price = (TextView) findViewById(R.id.save_price);
		hk_comfrim = (Button) findViewById(R.id.hk_comfrim);
		hk_comfrim.setOnClickListener(this);
	}
	private void showHousetypeDialog() {
		// The dialog is built once with id and name lists taken from data.houseTypes; later opens
		// pass null lists and show the dialog built the first time.
		if (houseTypeDialog == null) {
			houseTypeDialog = new SelectHouseTypeOrCycle("选择户型",
					"请选择您的户型", context, new SelectHouseTypeOrCycle.SelectListener() {
						@Override
						public void onSelectChange(int position, String id,
								String content) {
							// Position, id and steamer unit id all come from the same house-type
							// entry, and the price request that follows includes the new house
							// type.
							data.houseTypePosi = position;
							data.houseTypeId = id;
							data.steamerHouseTypeId = ""
									+ data.houseTypes.get(position).steamerUnitId;
							tv_housetype.setText(content);
							requestPrice();
						}
					});
			ArrayList<String> ids = new ArrayList<String>();
			ArrayList<String> content = new ArrayList<String>();
			for (int i = 0; i < data.houseTypes.size(); i++) {
				// Ids and names are added in the same order, so list index i maps back to
				// data.houseTypes.get(i).
				ids.add(data.houseTypes.get(i).id + "");
				content.add(data.houseTypes.get(i).name);
			}
			houseTypeDialog.showDialog(ids, content);
		} else {
			houseTypeDialog.showDialog(null, null);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_housetype:
			// Ignored until the house-type reply has filled a non-empty list, so the dialog never
			// opens empty.
			if(data!=null && data.houseTypes!=null && data.houseTypes.size()!=0){
				showHousetypeDialog();
			}
			break;
		case R.id.hk_comfrim:
			// Confirm needs both a loaded model and a chosen house type; -1 is the unchosen value.
			if (data != null && data.houseTypePosi != -1) {
				Intent intent = new Intent(context,
						SubmitSingleLightKeeper.class);
				intent.putExtra("data", data);
				context.startActivity(intent);
				context.pushAnimation();
			} else {
				ToastUtil.ToastShow(context,"请选择户型");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void callBack(MessageData object) {
		try {
			JSONObject root = new JSONObject(object.data);
			// Only replies with code 100 are acted on; any other code or any exception is
			// swallowed and leaves the page unchanged.
			if (root.optInt("code") == 100) {
				if (object.url.contains("unit/once/unit/list")) {
					// Replaces data, then chains the add-on request; the add-on reply below parses
					// into this same object, so it must arrive after this one.
					data = JsonParse.parseSingleLightKeeperHouseType(root);
					TextView tips = (TextView) findViewById(R.id.tips);
					tips.setText(data.announcement);
					HttpRequest.singleLightKeeperIndividualService(this,
							context, serviceId, null);
				} else if (object.url.contains("unit/once/individual/list")) {
					// Parses into the existing model rather than replacing it, keeping the
					// house-type fields already set.
					JsonParse.parseSingleLightKeeperIndividualService(root,
							data);
					addIndividual();
				} else if (object.url.contains("unit/price")) {
					JSONObject value = root.optJSONObject("value");
					// This reply uses lower-case keys, unlike the cycle price reply; missing keys
					// read as 0.
					int realityPrice = value.optInt("realityprice");
					int unitPrice = value.optInt("unitprice");
					int savedPrice = value.optInt("savedprice");
					// unitPrice 0 drops the per-visit suffix, and savedPrice 0 hides the saving
					// label.
					if (unitPrice != 0) {
						payment_price.setText("支付金额: "+realityPrice + "元  ("
								+ unitPrice + "元/次)");
					} else {
						payment_price.setText("支付金额: "+realityPrice + "元");
					}
					if (savedPrice != 0) {
						save_price.setVisibility(View.VISIBLE);
						save_price.setText("节省" + savedPrice + "元");
					} else {
						save_price.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e1) {
		}
	}

	@Override
	public void callBackError(MessageData obData) {
	}

	private View findViewById(int id) {
		return parent != null ? parent.findViewById(id) : null;
	}

	private void addIndividual() {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Each card gets a count box, a minus and a plus button; all three handlers share index i
		// and restyle the minus button, whose look shows whether the count is zero.
		for (int i = 0; i < data.individuals.size(); i++) {
			IndividualServices item = data.individuals.get(i);
			View view = layoutInflater.inflate(
					R.layout.hk_individualization_item, null);
			ImageView icon = (ImageView) view
					.findViewById(R.id.individuation_icon);
			// Cards without an icon URL keep the layout's default image instead of calling
			// Picasso.
			if (!TextUtils.isEmpty(item.icon)) {
				Picasso.with(context).load(item.icon).into(icon);
			}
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
			Button reduce = (Button) view.findViewById(R.id.individuation_reduce);
			Button add = (Button) view.findViewById(R.id.individuation_add);
			EditText number = (EditText) view.findViewById(R.id.number);
			//输入框监听
			number.addTextChangedListener(new MyTextWatcher(i,reduce,number));
			//减
			reduce.setOnClickListener(new IndividualNumListener(i, reduce, -1,number));
			//加
			add.setOnClickListener(new IndividualNumListener(i, reduce, 1,number));
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					Tools.dipToPixel(130), Tools.dipToPixel(160));
			if (i == 0) {
				layoutParams.leftMargin = Tools.dipToPixel(16);
			} else if (i == data.individuals.size() - 1) {
				layoutParams.rightMargin = Tools.dipToPixel(16);
			} else {
				layoutParams.leftMargin = Tools.dipToPixel(10);
			}
			view.setLayoutParams(layoutParams);
			group_layout.addView(view);
		}
		// widget列表动画
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.hk_right);
		LayoutAnimationController lac = new LayoutAnimationController(animation);
		lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
		lac.setDelay(0.3f);
		group_layout.setLayoutAnimation(lac);
	}

	/**
	 * Plus or minus tap: scale is +1 or -1, and the entry is marked selected whatever the outcome.
	 */
	private class IndividualNumListener implements View.OnClickListener {
		private int position = -1;
		private View view;
		private int scale;
		private EditText tv_num_unit;
		IndividualNumListener(int pos, View view, int scale,EditText tv_num_unit) {
			this.tv_num_unit = tv_num_unit;
			this.position = pos;
			this.view = view;
			this.scale = scale;
		}

		@Override
		public void onClick(View v) {
			data.individuals.get(position).isSelect = true;
			// A step that would reach zero or below clamps to 0: count 1 with -1, or count 0 with
			// -1, both end at 0 with the minus button switched off.
			if(data.individuals.get(position).num+scale<=0){
				data.individuals.get(position).num = 0;
				tv_num_unit.setText("0");
				tv_num_unit.setTextColor(Color.parseColor("#cccccc"));
				view.setBackgroundResource(R.drawable.reduce_off);
			}else if(data.individuals.get(position).num>=999){
				ToastUtil.ToastShow(context,"超过最大数量限制");
			}else{
				view.setBackgroundResource(R.drawable.reduce_on);
				data.individuals.get(position).num+=scale;
				// No price request here: setText fires MyTextWatcher, which parses the text back
				// into num and re-prices; count 2 plus 1 writes 3, and the watcher stores 3 and
				// requests the price.
				tv_num_unit.setText(""+data.individuals.get(position).num);
				tv_num_unit.setTextColor(Color.parseColor("#ee4136"));
			}
		}
	}

	/**
	 * Keeps an add-on's count in step with its input box, whether the user typed it or a button
	 * wrote it.
	 */
	public class MyTextWatcher implements TextWatcher {
		private int pos;
		private View view;
		private EditText editText;
		public MyTextWatcher(int pos,View view,EditText editText) {
			this.view = view;
			this.pos = pos;
			this.editText = editText;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {//改变中

		}

		@Override
		public void afterTextChanged(Editable s) {//改变后
			LogTools.i("after==" + s.toString());
			data.individuals.get(pos).isSelect = true;
			// Only the exact text 0 switches the minus button off; an empty box keeps it on even
			// though its count becomes 0.
			if (s.toString().equals("0")) {
				view.setBackgroundResource(R.drawable.reduce_off);
			} else {
				view.setBackgroundResource(R.drawable.reduce_on);
			}
			// an emptied input counts as zero
			data.individuals.get(pos).num = TextUtils.isEmpty(s.toString()) ? 0 : Integer.parseInt(s.toString());
			// Moves the cursor to the end, since a programmatic setText would otherwise leave it
			// elsewhere.
			editText.setSelection(s.toString().length());
			requestPrice();
		}
	}
	/**
	 * Request body for the price call: the chosen house type always counts 1, followed by each
	 * selected add-on with a positive count; house type 12 plus add-on 5 at count 2 maps 12 to 1
	 * and 5 to 2.
	 */
	private String json() {
		String s = null;
		try {
			JSONObject root = new JSONObject();
			root.put(data.houseTypeId, 1);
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

	private void requestPrice() {
		// No request goes out while houseTypeId is empty, so count changes made before a house
		// type is chosen only update data.
		if (!data.houseTypeId.equals("")){
			HttpRequest.requestPrice(this, context, serviceId, json(), null,"", null);
		}
	}
}
