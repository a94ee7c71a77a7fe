/*
 * Lets the user choose optional add-on services from the LightKeeperData passed in the intent and
 * shows the resulting price. addIndividual builds one row per entry of data.individuals: either a
 * checkbox toggle or a +/- counter. Every change writes isSelect or num back into the shared data
 * object and calls requestPrice, which sends the selected ids and counts as JSON. callBack copies
 * the returned original and real price into data and redraws the price bar through changePrice.
 * The confirm button forwards this same mutated data to SubmitCycleLightKeeper.
 */
package com.ixdario.cn.activity.lighthousekeeper;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.lighthousekeeper.mode.IndividualServices;
import com.ixdario.cn.activity.lighthousekeeper.mode.LightKeeperData;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.lib.picasso.Picasso;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.ToastUtil;

import org.json.JSONObject;

public class CycleIndividualServiceActivity extends BaseActivity {

	private LinearLayout layout_content;
	private Button btnRight, confirm;
	private TextView title, yuanjia, originalPrice, tejia, discountPrice,
			hidePrice;
	/**
	 * Shared, mutable order state: the row listeners write selections and counts into it, and
	 * callBack overwrites its price and discPrice.
	 */
	private LightKeeperData data;
	/**
	 * Last prices parsed from the price reply, kept equal to data.price and data.discPrice.
	 */
	private String price, disPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.individual_service);
		// Must be read before the init calls below, because addIndividual and changePrice
		// dereference it; a missing extra makes them throw.
		data = (LightKeeperData) getIntent().getSerializableExtra("data");
		layout_content = (LinearLayout) findViewById(R.id.layout_content);
		initNavigation();
		// The price views are looked up here before changePrice sets their visibility and text.
		initPriceLayout();
		addIndividual();
		changePrice();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
		case R.id.relayout_back:
			Bakc();
			break;
		// Passes the current data, with its selections and latest quoted prices, to the submit
		// screen.
		case R.id.btn_light_confirm:
			Intent in = new Intent(CycleIndividualServiceActivity.this,
					SubmitCycleLightKeeper.class);
			in.putExtra("data", this.data);
			startActivity(in);
			pushAnimation();
			break;
		}
	}

	/**
	 * Returns false and shows a toast at the first selected item whose num is 0, otherwise true;
	 * for selected items with nums 2 and 0 it stops at the second.
	 */
	private boolean checkIndividualHasZero() {
		boolean isZero = true;
		for (int i = 0; i < data.individuals.size(); i++) {
			if (data.individuals.get(i).isSelect
					&& data.individuals.get(i).num == 0) {
				ToastUtil.ToastShow(CycleIndividualServiceActivity.this,
						"选择的个性化服务数量不能为0");
				isZero = false;
				break;
			}
		}
		return isZero;
	}

	/**
	 * 初始化标题栏
	 */
	private void initNavigation() {
		title = (TextView) findViewById(R.id.include_title_tv);
		btnRight = (Button) findViewById(R.id.btn_more);
		btnRight.setVisibility(View.INVISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.relayout_back).setOnClickListener(this);

		title.setText("选择个性化服务");
	}

	private void initPriceLayout() {
		hidePrice = (TextView) findViewById(R.id.hide_price);
		tejia = (TextView) findViewById(R.id.tejia);
		discountPrice = (TextView) findViewById(R.id.discountPrice);
		yuanjia = (TextView) findViewById(R.id.yuanjia);
		originalPrice = (TextView) findViewById(R.id.originalPrice);
		confirm = (Button) findViewById(R.id.btn_light_confirm);
		confirm.setOnClickListener(this);
	}

	/**
	 * Shows a single price when data.price equals data.discPrice, otherwise both, with the
	 * original struck through; price "120" with discPrice "99" shows ¥120 crossed out beside ¥99.
	 * data.price must be non-null for the equals call.
	 */
	private void changePrice() {
		if (data.price.equals(data.discPrice)) {
			yuanjia.setVisibility(View.INVISIBLE);
			originalPrice.setVisibility(View.INVISIBLE);
			discountPrice.setVisibility(View.INVISIBLE);
			tejia.setVisibility(View.INVISIBLE);
			hidePrice.setVisibility(View.VISIBLE);
		} else {
			yuanjia.setVisibility(View.VISIBLE);
			originalPrice.setVisibility(View.VISIBLE);
			discountPrice.setVisibility(View.VISIBLE);
			tejia.setVisibility(View.VISIBLE);
			hidePrice.setVisibility(View.GONE);
		}
		originalPrice.getPaint().setAntiAlias(true);// 抗锯齿
		originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// Texts are set in both branches, so hidden views are already current if a later reply
		// makes them visible.
		originalPrice.setText("¥" + data.price);
		discountPrice.setText("¥" + data.discPrice);
		hidePrice.setText("¥" + data.discPrice);
	}

	@Override
	public void callBack(MessageData object) {
		// Dismisses the progress shown by requestPrice before parsing, so it closes even when
		// parsing fails.
		customProgressBar.dismiss();

		try {
			JSONObject root = new JSONObject(object.data);
			// Only code 100 from the applyPrice/v2 URL updates prices; any other reply or JSON
			// error is ignored and the old prices stay on screen.
			if (root.optInt("code") == 100
					&& object.url.contains("v1/order/lightKeeper/applyPrice/v2")) {
				price = root.optJSONObject("value").optString("originalPrice");
				disPrice = root.optJSONObject("value").optString("realityPrice");
				this.data.price = price;
				this.data.discPrice = disPrice;
				changePrice();
			}

		} catch (Exception e) {
		}

	}

	@Override
	public void callBackError(MessageData obData) {
		customProgressBar.dismiss();
		ToastUtil.ToastShow(CycleIndividualServiceActivity.this, "网络错误");
	}

	/**
	 * Adds one inflated row per item to layout_content, with a light separator between rows and a
	 * darker line after the last; an empty list adds nothing, not even the bottom line.
	 */
	private void addIndividual() {
		if (data.individuals.size() > 0) {
			LayoutInflater inflater = LayoutInflater.from(this);

			for (int i = 0; i < data.individuals.size(); i++) {
				View v = inflater.inflate(
						R.layout.light_keeper_individual_item, null);
				ImageView img_individual = (ImageView) v
						.findViewById(R.id.img_individual);
				// icon must be non-null because trim runs before the emptiness check; a blank icon
				// leaves the image as inflated.
				if (!TextUtils.isEmpty(data.individuals.get(i).icon.trim())) {
					Picasso.with(CycleIndividualServiceActivity.this)
							.load(data.individuals.get(i).icon)
							.into(img_individual);
				}

				TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
				TextView tv_price = (TextView) v.findViewById(R.id.tv_price);
				TextView tv_frequency = (TextView) v
						.findViewById(R.id.tv_frequency);
				TextView tv_content = (TextView) v
						.findViewById(R.id.tv_content);

				ImageView img_switch = (ImageView) v
						.findViewById(R.id.img_switch);
				img_switch.setVisibility(View.VISIBLE);
				TextView tv_num_desc = (TextView) v
						.findViewById(R.id.tv_num_desc);
				final TextView tv_num_unit = (TextView) v
						.findViewById(R.id.tv_num_unit);

				tv_name.setText(data.individuals.get(i).name);
				tv_price.setText(data.individuals.get(i).formatedPrice);
				tv_frequency.setText(data.individuals.get(i).serviceFrequency);
				tv_content.setText(data.individuals.get(i).description);

				IndividualItemListener individualItemListener = null;
				LinearLayout layout_num = (LinearLayout) v
						.findViewById(R.id.layout_num);
				// Countable items get a counter labelled from numDescribe[0] with unit
				// numDescribe[1], so that array needs at least two entries; the count starts at 0.
				if (data.individuals.get(i).canChangeNum) {
					tv_num_desc.setText(data.individuals.get(i).numDescribe[0]
							+ "：");
					tv_num_unit.setText("0 "
							+ data.individuals.get(i).numDescribe[1]);
					setTextCorlor(tv_num_unit);
					layout_num.setVisibility(View.VISIBLE);

					// Add gets scale +1 and reduce gets its own listener with -1; both share
					// tv_num_unit and the same index into data.individuals.
					IndividualNumListener individualNumListener = new IndividualNumListener(
							i, layout_num, 1, tv_num_unit);
					layout_num.findViewById(R.id.layout_reduce).setOnClickListener(
							new IndividualNumListener(i, layout_num, -1,
									tv_num_unit));
					v.findViewById(R.id.layout_add).setOnClickListener(
							individualNumListener);
				} else {// 不可改变数量的情况下，点击
					layout_num.setVisibility(View.GONE);
					// Items without a count toggle their selection when the whole row is tapped.
					individualItemListener = new IndividualItemListener(i,
							img_switch, layout_num);

					v.setOnClickListener(individualItemListener);
				}

				// Ids already in data.selectSerivce are preselected by simulating a tap, which
				// also marks the item and requests a price; counter rows have no item listener, so
				// they are not preselected here.
				if (data.selectSerivce.contains(data.individuals.get(i).id)) {
					if(individualItemListener !=null){
						individualItemListener.onClick(v);
					}
				}
				layout_content.addView(v);
				// Separator only between rows, none after the last.
				if (i != data.individuals.size() - 1) {
					layout_content.addView(getLine());
				}
			}

			layout_content.addView(getBottomLine());
		}

	}

	/**
	 * Colours the last character grey and everything before it orange; for "12 次" (length 4),
	 * indices 0–3 are orange and 3–4 grey. The text must be non-empty because the spans start at
	 * lentg - 1.
	 */
	private void setTextCorlor(TextView tv) {
		int lentg = tv.getText().toString().length();
		SpannableStringBuilder builder = new SpannableStringBuilder(tv
				.getText().toString());
		ForegroundColorSpan number = new ForegroundColorSpan(
				Color.parseColor("#ff6d00"));
		ForegroundColorSpan unit = new ForegroundColorSpan(
				Color.parseColor("#cccccc"));
		builder.setSpan(unit, lentg - 1, lentg,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(number, 0, lentg - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(builder);
	}

	/**
	 * Checkbox toggle for one item without a count; its own isSelect starts false whatever the
	 * item's stored flag, so the first tap always selects.
	 */
	private class IndividualItemListener implements View.OnClickListener {
		private int position = -1;
		private ImageView img;
		private boolean isSelect = false;

		IndividualItemListener(int pos, ImageView img, LinearLayout layout_num) {
			position = pos;
			this.img = img;
		}

		@Override
		public void onClick(View v) {
			if (isSelect) {
				isSelect = false;
				img.setImageResource(R.drawable.light_checkbox_off);
				data.individuals.get(position).num = 0;
			} else {
				isSelect = true;
				img.setImageResource(R.drawable.light_checkbox_on);
			}
			// Writes the toggled flag into the shared item read by json(); num ends at 1 on both
			// branches, and json() drops the item only when isSelect is false.
			data.individuals.get(position).isSelect = isSelect;
			data.individuals.get(position).num = 1;
			if (data.individuals.get(position).num > 0) {
				requestPrice();
			}
		}

	}

	/**
	 * Counter step for one item: scale is +1 for add and -1 for reduce, and the count is kept
	 * within 0..999.
	 */
	private class IndividualNumListener implements View.OnClickListener {
		private int position = -1;
		private int scale = 0;
		private TextView tv_num_unit;
		private ImageView addView;

		/**
		 * @param scale
		 *            如果是减为负数，则为数量减1
		 */
		IndividualNumListener(int pos, LinearLayout layout_num, int scale,
				TextView tv_num_unit) {
			this.tv_num_unit = tv_num_unit;
			position = pos;
			// addView holds the img_reduce icon, which is switched off when the count reaches 0
			// and on otherwise.
			addView = (ImageView) layout_num.findViewById(R.id.img_reduce);
			this.scale = scale;
		}

		@Override
		public void onClick(View v) {
			// Any press marks the item selected, even when the count drops to 0; json() still
			// omits it because it skips counts of 0.
			data.individuals.get(position).isSelect = true;
			// num 1 with scale -1 gives 0, so the count resets to 0 and the reduce icon turns off;
			// num 0 with -1 also lands here and stays 0.
			if (data.individuals.get(position).num + scale <= 0) {
				data.individuals.get(position).num = 0;
				tv_num_unit.setText("0 "
						+ data.individuals.get(position).numDescribe[1]);
				addView.setImageResource(R.drawable.individualization_reduce_off);
			} else if (scale > 0 && data.individuals.get(position).num >= 999) {
				ToastUtil.ToastShow(CycleIndividualServiceActivity.this,
						"超过最大数量限制");
			} else {
				addView.setImageResource(R.drawable.individualization_reduce_on);
				data.individuals.get(position).num += scale;
				tv_num_unit.setText(data.individuals.get(position).num
						+ " " + data.individuals.get(position).numDescribe[1]);
			}
			setTextCorlor(tv_num_unit);
			// A price request is sent on every press, including the branches that leave the count
			// unchanged.
			requestPrice();
		}

	}

	/**
	 * 1-pixel, full-width separator between rows; getBottomLine differs only in its darker colour.
	 */
	private View getLine() {
		LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		View line = new View(CycleIndividualServiceActivity.this);
		line.setLayoutParams(lineLp);
		line.setBackgroundColor(Color.parseColor("#e4e4e4"));
		return line;
	}

	private View getBottomLine() {
		LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		View line = new View(CycleIndividualServiceActivity.this);
		line.setLayoutParams(lineLp);
		line.setBackgroundColor(Color.parseColor("#d6d6d6"));
		return line;
	}

	/**
	 * 请求轻管家价格
	 */
	private void requestPrice() {
		// The progress is dismissed again in callBack or callBackError.
		customProgressBar.show("请求中");
		// Sends the frequency, house type and cycle ids from data together with the JSON selection
		// map; the reply arrives in callBack or callBackError.
		HttpRequest.lightKeeperPrice(CycleIndividualServiceActivity.this,
				CycleIndividualServiceActivity.this, data.frequencieId,
				data.houseTypeId, data.cycle, json(), null, null);
	}

	/**
	 * Maps each selected item's id to its count, skipping counts of 0; A selected with 2 and B
	 * selected with 0 give {"A":2}. A repeated id keeps its last count, and the result is null
	 * only if building throws.
	 */
	private String json() {
		String s = null;
		try {
			JSONObject root = new JSONObject();
			for (int i = 0; i < data.individuals.size(); i++) {
				IndividualServices ind = data.individuals.get(i);
				if (ind.isSelect) {
					if (ind.num > 0) {
						root.put(ind.id, ind.num);
					}
				}
			}
			s = root.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
}
