/*
 * Lets the user pick add-on services for a one-time booking and shows the resulting price.
 * onCreate reads a LightKeeperData from the intent, wires the views, shows the price it carries
 * and requests the add-on list for its house type. callBack tells the replies apart by URL. A list
 * reply fills data.individuals and builds one row per item. A price reply overwrites data.price
 * and data.discPrice. Row listeners change each item's num and isSelect in data and then request a
 * new price. Confirm forwards the same data object to the submit screen.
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
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;

import org.json.JSONObject;

/**
 * 只订阅一次灯塔下的个性化服务
 */
public class SingleIndividualServiceActivity extends BaseActivity {

	public static final String SERVICE_ID = "serviceId";
	/**
	 * Sent as the service id with both the list request and the price request; nothing in this
	 * class reassigns it.
	 */
	private String serviceId = "1000";

	/**
	 * The one model shared by every step: prices, the add-on list and each item's selection all
	 * live here.
	 */
	private LightKeeperData data; // 数据

	private TextView title;
	private Button btnRight;

	private String price;// 正常价格
	private String disPrice;// 特价
	/**
	 * URL of the last failed list request, set in callBackError and checked before a tap-to-retry.
	 */
	private String errorUrl;

	private TextView hidePrice;// 显示全部特价
	private TextView tejia; // 特价字样
	private TextView discountPrice;// 特价
	private TextView yuanjia;// 原价字样
	private TextView originalPrice;// 原价

	private LinearLayout layout_content;// 灯塔下的个性化服务

	private Button confirm;// 确定按钮
	

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.individual_service);
		
		// The caller must pass the model under "data"; changePrice and the list request read its
		// fields straight away.
		data = (LightKeeperData) getIntent().getSerializableExtra("data");

		layout_content = (LinearLayout) findViewById(R.id.layout_content);

		intiViewStub();
		
		initNavigation();

		// Must run before changePrice, which writes to the price views found here.
		initPriceLayout();

		// Shows the price carried in from the intent until a server price arrives.
		changePrice();

		// 获取单次预约的个性化服务
		HttpRequest.singleLightKeeperIndividualService(this, this,
				serviceId, data.houseTypeId);
	}

	@Override
	public void onClick(View v) {
		if (v == loadinglayout) {
			// The overlay only retries while its error image is showing.
			if (loadingImgError.getVisibility() == View.VISIBLE) {
				loadinglayoutOnClick();
				// Only the list request is retried here; a failed price request just shows a toast
				// in callBackError.
				if (errorUrl.contains("unit/once/individual/list"))
					HttpRequest.singleLightKeeperIndividualService(this, this,
							serviceId, data.houseTypeId);
			}
		} else {
			switch (v.getId()) {
			case R.id.btn_back:
			case R.id.relayout_back:
				// 返回
				Bakc();
				break;
			case R.id.btn_light_confirm:
				// 确定
				Intent intent = new Intent(this, SubmitSingleLightKeeper.class);
				// Carries the chosen nums and the latest server prices to the next screen.
				intent.putExtra("data", data);
				startActivity(intent);
				pushAnimation();

				break;
			}
		}
	}

	// 判断个性化是否为0
	@SuppressWarnings("unused")
	private boolean checkIndividualHasZero() {

		for (int i = 0; i < data.individuals.size(); i++) {
			if (data.individuals.get(i).isSelect
					&& data.individuals.get(i).num == 0) {
				ToastUtil.ToastShow(this, "选择的个性化服务数量不能为0");
				return false;
			}
		}

		return true;
	}

	@Override
	public void sendConfigData() {
		// Hides the loading overlay after any reply, success or error.
		if (loadinglayout != null) {
			animationDrawable.stop();
			loadinglayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void callBackError(MessageData obData) {

		customProgressBar.dismiss();
		sendConfigData();

		// A failed list request leaves the error overlay up for tap-to-retry; any other failure
		// only shows a toast.
		if (obData.url.contains("unit/once/individual/list")) {
			loadingError();
			errorUrl = obData.url;
		} else
			ToastUtil.ToastShow(this, "网络错误");

	}

	@Override
	public void callBack(MessageData object) {
		customProgressBar.dismiss();
		sendConfigData();

		try {
			JSONObject root = new JSONObject(object.data);
			int code = root.optInt("code");
			// Only code 100 is handled; other codes change nothing, and any parse exception is
			// swallowed.
			if (code == 100) {
				if (object.url.contains("unit/price")) {

					// nodiscountprice becomes the struck-through original price and realityprice
					// the price charged; storing both in data keeps them with the object sent on
					// confirm.
					JSONObject obj = root.optJSONObject("value");
					price = obj.optString("nodiscountprice");
					disPrice = obj.optString("realityprice");

					data.price = price;
					data.discPrice = disPrice;

					changePrice();

				} else if (object.url
						.contains("unit/once/individual/list")) {

					// The parser fills data.individuals, and addIndividual appends one row per
					// entry to layout_content.
					JsonParse.parseSingleLightKeeperIndividualService(root,
							data);
					addIndividual();
				} else
					ToastUtil.ToastShow(this, root.optString("message"));
			}
		} catch (Exception e) {
		}
	}

	private void initNavigation() {
		this.title = (TextView) findViewById(R.id.include_title_tv);
		this.btnRight = (Button) findViewById(R.id.btn_more);
		this.btnRight.setVisibility(View.INVISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.relayout_back).setOnClickListener(
				this);

		this.title.setText("选择个性化服务");
	}
	
	private void initPriceLayout() {

		this.hidePrice = (TextView) findViewById(R.id.hide_price);
		this.tejia = (TextView) findViewById(R.id.tejia);
		this.discountPrice = (TextView) findViewById(R.id.discountPrice);

		this.yuanjia = (TextView) findViewById(R.id.yuanjia);
		this.originalPrice = (TextView) findViewById(R.id.originalPrice);

		this.confirm = (Button) findViewById(R.id.btn_light_confirm);

		this.confirm.setOnClickListener(this);
	}

	private void changePrice() {

		// Equal strings mean no discount, so only hidePrice shows. For example, price "120" and
		// discPrice "100" show a struck-through "¥120" next to "¥100".
		if (this.data.price.equals(this.data.discPrice)) {
			// 没有活动

			this.yuanjia.setVisibility(View.INVISIBLE);
			this.originalPrice.setVisibility(View.INVISIBLE);
			this.discountPrice.setVisibility(View.INVISIBLE);
			this.tejia.setVisibility(View.INVISIBLE);
			this.hidePrice.setVisibility(View.VISIBLE);

		} else {
			// 有活动

			this.yuanjia.setVisibility(View.VISIBLE);
			this.originalPrice.setVisibility(View.VISIBLE);
			this.discountPrice.setVisibility(View.VISIBLE);
			this.tejia.setVisibility(View.VISIBLE);
			this.hidePrice.setVisibility(View.GONE);
		}

		this.originalPrice.setText("¥" + this.data.price);
		this.originalPrice.getPaint().setAntiAlias(true);
		this.originalPrice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		this.discountPrice.setText("¥" + this.data.discPrice);
		this.hidePrice.setText("¥" + this.data.discPrice);
	}

	private void addIndividual() {

		// An empty list adds nothing, not even the bottom line.
		if (data.individuals.size() > 0) {
			LayoutInflater inflater = LayoutInflater.from(this);
			for (int i = 0; i < data.individuals.size(); i++) {
				View v = inflater.inflate(R.layout.light_keeper_individual_item,
						null);

				ImageView img_individual = (ImageView) v
						.findViewById(R.id.img_individual);

				// A blank icon leaves the image view as the layout defines it.
				if (!TextUtils.isEmpty(data.individuals.get(i).icon.trim()))
					Picasso.with(this).load(data.individuals.get(i).icon)
							.into(img_individual);

				TextView tv_name = (TextView) v.findViewById(R.id.tv_name);

				TextView tv_price = (TextView) v.findViewById(R.id.tv_price);
				TextView tv_frequency = (TextView) v
						.findViewById(R.id.tv_frequency);
				tv_frequency.setVisibility(View.INVISIBLE);

				TextView tv_content = (TextView) v.findViewById(R.id.tv_content);

				final ImageView img_switch = (ImageView) v
						.findViewById(R.id.img_switch);

				// Period-only items show the cycle-only tag and the frequency; tapping them only
				// shows a toast.
				if (data.individuals.get(i).periodLightKeeperService) {
					TextView tv_cycleonly = (TextView) v
							.findViewById(R.id.tv_cycleonly);
					tv_cycleonly.setVisibility(View.VISIBLE);
					tv_frequency.setVisibility(View.VISIBLE);
				}

				TextView tv_num_desc = (TextView) v
						.findViewById(R.id.tv_num_desc);
				TextView tv_num_unit = (TextView) v
						.findViewById(R.id.tv_num_unit);

				tv_name.setText(data.individuals.get(i).name);
				tv_price.setText(data.individuals.get(i).formatedPrice);
				tv_frequency.setText(data.individuals.get(i).serviceFrequency);
				tv_content.setText(data.individuals.get(i).description);

				final LinearLayout layout_num = (LinearLayout) v
						.findViewById(R.id.layout_num);

				IndividualNumListener individualNumListener = null;
				IndividualItemListener individualItemListener = null;

				// An item whose count can change, and that is not period-only, gets a stepper:
				// reduce steps by -1 and add by +1, sharing one position and unit view. Every
				// other item is toggled by tapping the whole row.
				if (data.individuals.get(i).canChangeNum
						&& !data.individuals.get(i).periodLightKeeperService) {

					// numDescribe needs at least two entries: [0] is the label and [1] is the unit
					// shown after the count.
					tv_num_desc.setText(data.individuals.get(i).numDescribe[0]
							+ "：");
					tv_num_unit.setText("0 "
							+ data.individuals.get(i).numDescribe[1]);
					setTextCorlor(tv_num_unit);
					layout_num.setVisibility(View.VISIBLE);

					individualNumListener = new IndividualNumListener(i,
							layout_num, 1, tv_num_unit);
					layout_num.findViewById(R.id.layout_reduce)
							.setOnClickListener(
									new IndividualNumListener(i, layout_num,
											-1, tv_num_unit));
					v.findViewById(R.id.layout_add).setOnClickListener(
							individualNumListener);
				} else {
					layout_num.setVisibility(View.GONE);

					individualItemListener = new IndividualItemListener(i,
							img_switch, layout_num);
					v.setOnClickListener(individualItemListener);
				}

				final TextView give_lable = (TextView) v
						.findViewById(R.id.tv_give);

				final IndividualServices individualServices = this.data.individuals
						.get(i);
				// A non-empty label preselects the item once while the rows are built. A stepper
				// row gets one +1 click and a toggle row one toggle. Each click sends its own
				// price request.
				if (!TextUtils.isEmpty(individualServices.lable)) {
					give_lable.setText(individualServices.lable);
					give_lable.setVisibility(View.VISIBLE);

					if (layout_num.getVisibility() == View.VISIBLE) {
						if (individualNumListener != null)
							individualNumListener.onClick(layout_num);
					} else {
						if (individualItemListener != null)
							individualItemListener.onClick(v);

						img_switch.setVisibility(View.VISIBLE);
					}
				}

				layout_content.addView(v);

				// Separators go only between rows; a darker line follows the last row.
				if (i != data.individuals.size() - 1)
					layout_content.addView(getLine());

			}

			layout_content.addView(getBottomLine());
		}
	}

	/**
	 * 分割线
	 */
	private View getLine() {
		LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		View line = new View(this);
		line.setLayoutParams(lineLp);
		line.setBackgroundColor(Color.parseColor("#e4e4e4"));
		return line;
	}

	private View getBottomLine() {
		LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		View line = new View(this);
		line.setLayoutParams(lineLp);
		line.setBackgroundColor(Color.parseColor("#d6d6d6"));
		return line;
	}

	/**
	 * 一次性标准包个性化服务
	 * 
	 */

	private class IndividualItemListener implements View.OnClickListener {

		/**
		 * Per-row toggle state, starting off and flipped on each tap, then copied into the item's
		 * isSelect.
		 */
		private boolean isSelect = false;
		private int position = -1;
		private ImageView img;
		private LinearLayout layout_num;

		IndividualItemListener(int pos, ImageView img, LinearLayout layout_num) {
			position = pos;
			this.img = img;
			this.layout_num = layout_num;
		}

		@Override
		public void onClick(View v) {
			if (data.individuals.get(position).periodLightKeeperService)
				ToastUtil.ToastShow(SingleIndividualServiceActivity.this,
						"周期预约专享");
			else {
				if (isSelect) {
					isSelect = false;

					img.setImageResource(R.drawable.light_checkbox_off);

					// num 0 keeps the item out of json(); selecting sets num to 1.
					data.individuals.get(position).num = 0;

				} else {
					isSelect = true;

					img.setImageResource(R.drawable.light_checkbox_on);

					data.individuals.get(position).num = 1;

				}

				data.individuals.get(position).isSelect = isSelect;

				// Selecting and deselecting both request a new price; json() leaves out an item whose
				// num is 0.
				requestPrice();
			}
		}
	}

	/**
	 * scale is the step, +1 for add and -1 for reduce. addView holds the reduce icon, shown off at
	 * zero and on above it.
	 */
	private class IndividualNumListener implements View.OnClickListener {

		private int position = -1;
		private int scale;
		private ImageView addView;
		private TextView tv_num_unit;

		IndividualNumListener(int pos, LinearLayout layout_num, int scale,
				TextView tv_num_unit) {
			this.tv_num_unit = tv_num_unit;

			position = pos;
			addView = (ImageView) layout_num.findViewById(R.id.img_reduce);
			this.scale = scale;
		}

		@Override
		public void onClick(View v) {
			// Any tap marks the item selected, even at zero; json() still leaves out items whose
			// num is 0.
			data.individuals.get(position).isSelect = true;

			// Count stays within 0..999. From 1 with -1 it clamps to 0 and greys the reduce icon;
			// at 999 with +1 it shows a toast and num stays 999.
			if (data.individuals.get(position).num + scale <= 0) {
				data.individuals.get(position).num = 0;

				tv_num_unit.setText("0 "
						+ data.individuals.get(position).numDescribe[1]);

				addView.setImageResource(R.drawable.individualization_reduce_off);
			} else if (scale > 0 && data.individuals.get(position).num >= 999)
				ToastUtil.ToastShow(SingleIndividualServiceActivity.this,
						"超过最大数量限制");
			else {
				addView.setImageResource(R.drawable.individualization_reduce_on);
				data.individuals.get(position).num += scale;

				tv_num_unit.setText(data.individuals.get(position).num
						+ " "
						+ data.individuals.get(position).numDescribe[1]);
			}

			setTextCorlor(tv_num_unit);

			requestPrice();
		}
	}

	private class IndividualService implements Runnable {

		@Override
		public void run() {
			requestPrice();
		}
	}

	private void requestPrice() {
		// The progress bar is dismissed in callBack or callBackError; each tap sends a new
		// request.
		customProgressBar.show("请求中");
		HttpRequest.requestPrice(this, this, serviceId, json(), null, "", null);
	}

	// 请求价格传的数据拼接
	private String json() {
		String content = null;

		try {
			JSONObject root = new JSONObject();

			// The house type always counts as 1, then each selected item adds its id and num, e.g.
			// {"<houseTypeId>":1,"<itemId>":2}. A repeated id overwrites the earlier value.
			root.put(data.houseTypeId, 1);

			for (int i = 0; i < data.individuals.size(); i++) {
				IndividualServices ind = data.individuals.get(i);

				if (ind.isSelect && ind.num > 0) {
					root.put(ind.id, ind.num);
					LogTools.i("select==" + ind.id + "==number==" + ind.num);
				}
			}

			content = root.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return content;

	}

	/**
	 * Colors all but the last character orange and the last one grey, so "3 X" shows "3 " in
	 * orange and "X" in grey. The text passed here always starts with a count and a space, so it
	 * is never empty.
	 */
	private void setTextCorlor(TextView tv) {
		int lentg = tv.getText().toString().length();

		SpannableStringBuilder builder = new SpannableStringBuilder(tv
				.getText().toString());
		// 除最后一个字符外的颜色
		ForegroundColorSpan number = new ForegroundColorSpan(
				Color.parseColor("#ff6d00"));
		// 最后一个字符的颜色
		ForegroundColorSpan unit = new ForegroundColorSpan(
				Color.parseColor("#cccccc"));
		builder.setSpan(unit, lentg - 1, lentg,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(number, 0, lentg - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tv.setText(builder);
	}
}
