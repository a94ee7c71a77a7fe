/*
 * Runs a booking screen where the user picks a service cycle, a visit count and a keeper level
 * from lists the server supplies, sees the resulting price, and then moves on to order
 * confirmation. onCreate binds the views and requests the option lists. callBack tells the two
 * responses apart by URL: the choice response builds three rows of tappable items, and the price
 * response fills one of two price layouts. The selection indices selectServer, selectCount and
 * selectStar are shared by the row click listeners, canClickNext and toOrderSure4HActivity. Every
 * change of selection passes through canClickNext, which enables the next button and requests a
 * fresh price once a cycle has been picked. Picking the first cycle locks the count row to its
 * first item.
 */
package com.ixdario.cn.activity.server4h;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.ixdario.cn.mode.v4.PCycleVo;
import com.ixdario.cn.mode.v4.PKeeperVo;
import com.ixdario.cn.mode.v4.PServiceVo;
import com.ixdario.cn.mode.v4.PlusChooseDetail;
import com.ixdario.cn.mode.v4.ServicePriceVo;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.util.CallBackListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click listener for the back and next buttons and as the HTTP callback for both
 * requests it sends, so one callBack method handles every response.
 */
public class Immediate4HActivity extends BaseActivity implements View.OnClickListener, CallBackListener {
	private View rlBack;
	private Button btnBack;
	private TextView tvTitle;
	private TextView tvServerDesc;
	/**
	 * Parsed from the choice response; every index lookup below reads its three lists, so
	 * selections are only meaningful after updateUi has run.
	 */
	private PlusChooseDetail plusChooseDetail;
	private LinearLayout llServiceGroup; // 周期
	private LinearLayout llCountGroup; // 次数
	private LinearLayout llStarGroup; // 管家
	// 两个价格 / 一个价格
	private LinearLayout llStyle1;
	private LinearLayout llStyle2;
	private TextView style11Tltle;
	private TextView style11Count1;
	private TextView style11Count2;
	private TextView style11SPrice1;
	private TextView style11SPrice2;
	private ImageView style1Iv;
	private TextView style11TPrice1;
	private TextView style11TPrice2;
	private TextView style12Tltle;
	private TextView style12Count;
	private TextView style12SPrice;
	private TextView style12TPrice1;
	private TextView style12TPrice2;

	private TextView style2Count1;
	private TextView style2Count2;
	private ImageView style2Iv;
	private TextView style2SPrice1;
	private TextView style2SPrice2;
	private TextView style2TPrice1;
	private TextView style2TPrice2;
	private TextView styleTitle;

	private Button btnNext;
	private TextView tv_desc;

	/**
	 * -1 means no cycle has been picked yet. It is the only selection that starts unset: count and
	 * keeper default to index 0 and are never set to -1 in this class. So the next button stays
	 * disabled and no price is requested until a cycle is tapped.
	 */
	private int selectServer = -1;
	private int selectCount = 0;
	private int selectStar = 0;

	/**
	 * Kept in a field so that cycle clicks can rebuild the count row from the same list.
	 */
	private ArrayList<PServiceVo> pServiceVos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.immediate_4h);

		// Views must be bound before the request goes out, because callBack writes into them.
		initView();
		intiViewStub();
		sendPlusGetChoose();
	}

	private void initView() {
		rlBack = findViewById(R.id.relayout_back);
		btnBack = (Button) findViewById(R.id.btn_back);

		tvTitle = (TextView) findViewById(R.id.include_title_tv);
		tvServerDesc = (TextView) findViewById(R.id.tv_imm_server_desc);
		tvTitle.setText("立即预订");
		rlBack.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		llServiceGroup = (LinearLayout) findViewById(R.id.service_group);

		llCountGroup = (LinearLayout) findViewById(R.id.count_group);

		llStarGroup = (LinearLayout) findViewById(R.id.star_group);

		llStyle1 = (LinearLayout) findViewById(R.id.ll_imm_style1);
		llStyle2 = (LinearLayout) findViewById(R.id.ll_imm_style2);

		style11Tltle = (TextView) findViewById(R.id.imm_style1_title1);
		style11Count1 = (TextView) findViewById(R.id.imm_style1_title1_count1);
		style11Count2 = (TextView) findViewById(R.id.imm_style1_title1_count2);
		style11SPrice1 = (TextView) findViewById(R.id.imm_style1_title1_single_price1);
		style11SPrice2 = (TextView) findViewById(R.id.imm_style1_title1_single_price2);
		style1Iv = (ImageView) findViewById(R.id.imm_style1_title1_iv);
		style11TPrice1 = (TextView) findViewById(R.id.imm_style1_title1_totle_price1);
		style11TPrice2 = (TextView) findViewById(R.id.imm_style1_title1_totle_price2);

		style12Tltle = (TextView) findViewById(R.id.imm_style1_title2);
		style12Count = (TextView) findViewById(R.id.imm_style1_title2_count);
		style12SPrice = (TextView) findViewById(R.id.imm_style1_title2_price);
		style12TPrice1 = (TextView) findViewById(R.id.imm_style1_title2_totle_price1);
		style12TPrice2 = (TextView) findViewById(R.id.imm_style1_title2_totle_price2);

		style2Count1 = (TextView) findViewById(R.id.ll_imm_style2_count1);
		style2Count2 = (TextView) findViewById(R.id.ll_imm_style2_count2);
		style2Iv = (ImageView) findViewById(R.id.ll_imm_style2_iv);
		style2SPrice1 = (TextView) findViewById(R.id.ll_imm_style2_single_price1);
		style2SPrice2 = (TextView) findViewById(R.id.ll_imm_style2_single_price2);
		style2TPrice1 = (TextView) findViewById(R.id.ll_imm_style2_totle_price1);
		style2TPrice2 = (TextView) findViewById(R.id.ll_imm_style2_totle_price2);

		styleTitle = (TextView) findViewById(R.id.imm_style_title);

		// Each of these shows an original price next to the current one, so it is drawn struck
		// through.
		showTextViewLine(style11SPrice2);
		showTextViewLine(style11TPrice2);
		showTextViewLine(style12TPrice2);
		showTextViewLine(style2SPrice2);
		showTextViewLine(style2TPrice2);

		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);

		tv_desc = (TextView) findViewById(R.id.tv_desc);
	}

	// 原价加删除线
	private void showTextViewLine(TextView textView) {
		// setFlags replaces the paint's existing flags rather than adding to them, which is why
		// anti-aliasing is passed in again together with strike-through.
		textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	public void callBack(MessageData object) {
		// Closes the loading overlay first, so it disappears whatever the response code or parse
		// result.
		sendConfigData();

		try {
			JSONObject root = new JSONObject(object.data);
			int code = root.optInt("code");
			// Only code 100 counts as success; any other code shows the server's own message.
			if (code == 100) {
				// Both requests report back to this one callback, so the request URL decides which
				// parser and which view update to run.
				if (object.url.contains("lightKeeperPlus/getChoose")) {
					JSONObject value = root.optJSONObject("value");
					plusChooseDetail = JsonParse.getPlusChooseDetail(value);
					updateUi();
				} else if (object.url.contains("lightKeeperPlus/getPrice")) {
					List<ServicePriceVo> servicePriceVos = JsonParse.getServicePriceVo(root);
					updatePrice(servicePriceVos);
				}
			} else {
				ToastUtil.ToastShowBOTTOM(this, root.optString("message"));
			}

		} catch (Exception e) {
			ToastUtil.ToastShowBOTTOM(this, "出现异常");
		}
	}

	/**
	 * Fills the price area from the price response. Two entries use the two-row layout, and a
	 * single entry uses the compact layout. Any other size leaves both layouts as they were,
	 * although the title is still shown.
	 */
	private void updatePrice(List<ServicePriceVo> servicePriceVos) {
		styleTitle.setVisibility(View.VISIBLE);
		if (servicePriceVos != null && servicePriceVos.size() > 0) {
			if (servicePriceVos.size() == 2) {
				llStyle1.setVisibility(View.VISIBLE);
				llStyle2.setVisibility(View.GONE);

				ServicePriceVo servicePriceVo = servicePriceVos.get(0);
				style11Tltle.setText(servicePriceVo.payname);
				// givecount is compared as the string "0", meaning no bonus visits. Otherwise, for
				// example, servicecount 4 and givecount 1 show "4次+", then the icon, then "1".
				if (servicePriceVo.givecount.equals("0")) {
					style11Count1.setText(servicePriceVo.servicecount + "次");
					style1Iv.setVisibility(View.GONE);
					style11Count2.setVisibility(View.GONE);
				} else {
					style11Count1.setText(servicePriceVo.servicecount + "次+");
					style1Iv.setVisibility(View.VISIBLE);
					style11Count2.setVisibility(View.VISIBLE);
					style11Count2.setText(servicePriceVo.givecount);
				}

				style11SPrice1.setText(servicePriceVo.singprice + "元");
				// The struck-through original is hidden when the two fields compare equal with ==.
				// For example, 80 against 100 shows "80元" with a struck "100元" beside it.
				if (servicePriceVo.singprice == servicePriceVo.singprice_original) {
					style11SPrice2.setVisibility(View.GONE);
				} else {
					style11SPrice2.setVisibility(View.VISIBLE);
					style11SPrice2.setText(servicePriceVo.singprice_original + "元");
				}

				style11TPrice1.setText(servicePriceVo.serviceprice + "元");
				if (servicePriceVo.serviceprice == servicePriceVo.serviceprice_original) {
					style11TPrice2.setVisibility(View.GONE);
				} else {
					style11TPrice2.setVisibility(View.VISIBLE);
					style11TPrice2.setText(servicePriceVo.serviceprice_original + "元");
				}

				// The second entry shows no bonus count and no original single price; only its
				// total can carry a struck original.
				ServicePriceVo servicePriceVo2 = servicePriceVos.get(1);
				style12Tltle.setText(servicePriceVo2.payname);
				style12Count.setText(servicePriceVo2.servicecount + "次");

				style12SPrice.setText(servicePriceVo2.singprice + "元");

				style12TPrice1.setText(servicePriceVo2.serviceprice + "元");
				if (servicePriceVo2.serviceprice == servicePriceVo2.serviceprice_original) {
					style12TPrice2.setVisibility(View.GONE);
				} else {
					style12TPrice2.setVisibility(View.VISIBLE);
					style12TPrice2.setText(servicePriceVo2.serviceprice_original + "元");
				}

			} else if (servicePriceVos.size() == 1) {
				// With one entry, the compact layout is shown and the two-row layout is hidden.
				llStyle1.setVisibility(View.GONE);
				llStyle2.setVisibility(View.VISIBLE);
				ServicePriceVo servicePriceVo = servicePriceVos.get(0);

				if (servicePriceVo.givecount.equals("0")) {
					style2Count1.setText(servicePriceVo.servicecount + "次");
					style2Iv.setVisibility(View.GONE);
					style2Count2.setVisibility(View.GONE);
				} else {
					style2Count1.setText(servicePriceVo.servicecount + "次+");
					style2Count2.setText(servicePriceVo.givecount);
					style2Iv.setVisibility(View.VISIBLE);
					style2Count2.setVisibility(View.VISIBLE);
				}

				style2SPrice1.setText(servicePriceVo.singprice + "元");
				if (servicePriceVo.singprice == servicePriceVo.singprice_original) {
					style2SPrice2.setVisibility(View.GONE);
				} else {
					style2SPrice2.setVisibility(View.VISIBLE);
					style2SPrice2.setText(servicePriceVo.singprice_original + "元");
				}

				style2TPrice1.setText(servicePriceVo.serviceprice + "元");
				if (servicePriceVo.serviceprice == servicePriceVo.serviceprice_original) {
					style2TPrice2.setVisibility(View.GONE);
				} else {
					style2TPrice2.setVisibility(View.VISIBLE);
					style2TPrice2.setText(servicePriceVo.serviceprice_original + "元");
				}
			}
		}
	}

	@Override
	public void callBackError(MessageData obData) {
		// customProgressBar and the loading overlay are both inherited state; they are closed
		// before the toast so the screen does not stay in a loading state.
		customProgressBar.dismiss();
		sendConfigData();
		ToastUtil.ToastShowBOTTOM(this, "网络连接异常");
	}

	private void updateUi() {
		ArrayList<PCycleVo> pCycleVos = plusChooseDetail.pCycleVos;
		// pServiceVos goes into the field rather than a local, so SingleServerSelect can rebuild
		// the count row later.
		pServiceVos = plusChooseDetail.pServiceVos;
		ArrayList<PKeeperVo> pKeeperVos = plusChooseDetail.pKeeperVos;

		setServercharacter(pCycleVos, llServiceGroup);
		setCountcharacter(pServiceVos, llCountGroup);
		setStarcharacter(pKeeperVos, llStarGroup);
	}

	private void setServercharacter(ArrayList<PCycleVo> list, LinearLayout llServiceGroup) {

		// Old items are removed first, so a repeated choice response replaces the row instead of
		// appending to it.
		llServiceGroup.removeAllViews();
		if (list != null && list.size() > 0) {
			// The description under the row always comes from the first cycle's message, not from
			// the selected one.
			tvServerDesc.setText(list.get(0).message);
			LayoutInflater lay = LayoutInflater.from(this);
			int size = list.size();
			for (int i = 0; i < size; i++) {
				View rootView = lay.inflate(R.layout.imm_server_item, null);
				PCycleVo pCycleVo = list.get(i);
				TextView char1 = (TextView) rootView.findViewById(R.id.imm_server);
				TextView tv = (TextView) rootView.findViewById(R.id.tv_imm_server);
				char1.setText(pCycleVo.name);
				// Index 0 gets red text and the "体验" tag, and index 3 gets the "推荐" tag. The tags
				// follow position in the list, not any field of the item.
				if (i == 0) {
					char1.setTextColor(Color.parseColor("#ff0000"));
					tv.setVisibility(View.VISIBLE);
					tv.setText("体验");
				} else if (i == 3) {
					char1.setTextColor(Color.parseColor("#555555"));
					tv.setVisibility(View.VISIBLE);
					tv.setText("推荐");
				} else {
					char1.setTextColor(Color.parseColor("#555555"));
					tv.setVisibility(View.GONE);
				}
				// Each listener captures its own index, which is what gets written into
				// selectServer on a tap.
				rootView.setOnClickListener(new SingleServerSelect(i, llServiceGroup));

				int screenWidth = Tools.getScreenWidth();
				int padingleft = Tools.dipToPixel(15.0);
				// The row width, minus 15 dp padding on each side and a 10 dp gap between items,
				// is split evenly. For example, on a 1080 px screen where dipToPixel(15.0) gives
				// 45 and dipToPixel(10.0) gives 30, four items get (1080 - 90 - 90) / 4 = 225 px
				// each. The size > 0 check keeps the divisor from being zero.
				int itemWidth = (screenWidth - padingleft * 2 - Tools.dipToPixel(10.0) * (size - 1)) / size;

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
				// The 10 dp right margin is added to every item, including the last.
				params.rightMargin = Tools.dipToPixel(10.0);
				rootView.setLayoutParams(params);
				llServiceGroup.addView(rootView);
			}
		}
	}

	private void setCountcharacter(ArrayList<PServiceVo> list, LinearLayout llCountGroup) {

		// Items are built here without highlight or disabled state; that styling comes later from
		// setCountcharacterType or SingleCountSelect.
		llCountGroup.removeAllViews();
		if (list != null && list.size() > 0) {
			LayoutInflater lay = LayoutInflater.from(this);
			int size = list.size();

			for (int i = 0; i < size; i++) {
				View rootView = lay.inflate(R.layout.imm_server_item, null);
				PServiceVo pServiceVo = list.get(i);
				TextView char1 = (TextView) rootView.findViewById(R.id.imm_server);
				char1.setText(pServiceVo.displayname);
				rootView.setOnClickListener(new SingleCountSelect(i, llCountGroup));

				int screenWidth = Tools.getScreenWidth();
				int padingleft = Tools.dipToPixel(15.0);
				int itemWidth = (screenWidth - padingleft * 2 - Tools.dipToPixel(10.0) * (size - 1)) / size;

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
				params.rightMargin = Tools.dipToPixel(10.0);
				rootView.setLayoutParams(params);
				llCountGroup.addView(rootView);
			}
		}
	}

	/**
	 * Rebuilds the count row with its first item selected. When the flag is true, every item after
	 * the first is disabled; when it is false, they are enabled again.
	 */
	private void setCountcharacterType(ArrayList<PServiceVo> list, LinearLayout llCountGroup, boolean enabled) {

		llCountGroup.removeAllViews();
		// selectCount is reset to 0 before canClickNext, so the price request it may send uses the
		// first count's id. That id is read from plusChooseDetail, not from the views being
		// rebuilt here.
		selectCount = 0;
		canClickNext();
		if (list != null && list.size() > 0) {
			LayoutInflater lay = LayoutInflater.from(this);

			int size = list.size();

			for (int i = 0; i < size; i++) {
				PServiceVo pServiceVo = list.get(i);
				View rootView = lay.inflate(R.layout.imm_server_item, null);
				TextView char1 = (TextView) rootView.findViewById(R.id.imm_server);
				char1.setText(pServiceVo.displayname);
				RelativeLayout rl = (RelativeLayout) rootView.findViewById(R.id.rl_imm_server);
				ImageView iv = (ImageView) rootView.findViewById(R.id.imm_server_on);
				rootView.setOnClickListener(new SingleCountSelect(i, llCountGroup));

				// The first item is highlighted so the row matches selectCount = 0.
				if (i == 0) {
					rl.setBackgroundResource(R.drawable.imm4h_ff6d00_2selector);
					iv.setVisibility(View.VISIBLE);
				} else {

					if (enabled) {
						rootView.setEnabled(false);
					} else {
						rootView.setEnabled(true);
					}

					rl.setBackgroundResource(R.drawable.imm4h_f7f7f7_2selector);
					iv.setVisibility(View.GONE);
				}
				int screenWidth = Tools.getScreenWidth();
				int padingleft = Tools.dipToPixel(15.0);
				int itemWidth = (screenWidth - padingleft * 2 - Tools.dipToPixel(10.0) * (size - 1)) / size;

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
				params.rightMargin = Tools.dipToPixel(10.0);
				rootView.setLayoutParams(params);
				llCountGroup.addView(rootView);
			}
		}
	}

	/**
	 * Builds the keeper-level row the same way as the count row, again with no initial highlight.
	 */
	private void setStarcharacter(ArrayList<PKeeperVo> list, LinearLayout llStarGroup) {

		llStarGroup.removeAllViews();
		if (list != null && list.size() > 0) {
			LayoutInflater lay = LayoutInflater.from(this);
			int size = list.size();

			for (int i = 0; i < size; i++) {
				View rootView = lay.inflate(R.layout.imm_server_item, null);
				PKeeperVo pKeeperVo = list.get(i);
				TextView char1 = (TextView) rootView.findViewById(R.id.imm_server);
				char1.setText(pKeeperVo.level_name);
				rootView.setOnClickListener(new SingleStarSelect(i, llStarGroup));

				int screenWidth = Tools.getScreenWidth();
				int padingleft = Tools.dipToPixel(15.0);
				int itemWidth = (screenWidth - padingleft * 2 - Tools.dipToPixel(10.0) * (size - 1)) / size;

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
				params.rightMargin = Tools.dipToPixel(10.0);
				rootView.setLayoutParams(params);
				llStarGroup.addView(rootView);
			}
		}
	}

	/**
	 * Count and keeper never hold -1 here, so in practice selectServer alone decides this check.
	 * For example, with cycle 2, count 0 and keeper 1, the ids of pCycleVos[2], pServiceVos[0] and
	 * pKeeperVos[1] are sent to getPrice, and the answer returns through callBack to updatePrice.
	 */
	private void canClickNext() {
		if (selectCount != -1 && selectServer != -1 && selectStar != -1) {
			btnNext.setEnabled(true);
			btnNext.setBackgroundColor(Color.parseColor("#ff6d00"));
			String cycleid = plusChooseDetail.pCycleVos.get(selectServer).id;
			String countid = plusChooseDetail.pServiceVos.get(selectCount).id;
			String starid = plusChooseDetail.pKeeperVos.get(selectStar).id;
			sendPlusGetPrice(cycleid, countid, starid);
		} else {
			btnNext.setEnabled(false);
			btnNext.setBackgroundColor(Color.parseColor("#e0e0e0"));
		}
	}

	/**
	 * The button is already disabled while no cycle is picked, but this check still guards against
	 * a click with selectServer at -1.
	 */
	private void toClickNext() {
		if (selectServer == -1) {
			ToastUtil.ToastShow(this, "请选择服务周期");
		} else {
			toOrderSure4HActivity();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == rlBack || v == btnBack) {
			Bakc();
		} else if (v == btnNext) {
			// A first cycle flagged istaste shows its message in a dialog instead of continuing.
			// The dialog's only button just dismisses it, so the flow stops there.
			if (selectServer == 0) {
				PCycleVo pCycleVo = plusChooseDetail.pCycleVos.get(selectServer);
				if (pCycleVo.istaste) {
					showServerDialog(pCycleVo.message);
				} else {
					toClickNext();
				}
			} else {
				toClickNext();
			}
		}
	}

	private void sendPlusGetChoose() {
		HttpRequest.getPlusGetChoose(this, this);
	}

	private void sendPlusGetPrice(String cycleid, String countid, String starid) {
		HttpRequest.getPlusGetPrice(this, this, cycleid, countid, starid, null);
	}

	private void toOrderSure4HActivity() {
		// All three indices must lie within their lists; the ids and display names are passed to
		// OrderSure4HActivity under the six extra keys below.
		String selectServerId = plusChooseDetail.pCycleVos.get(selectServer).id;
		String selectCountId = plusChooseDetail.pServiceVos.get(selectCount).id;
		String selectStarId = plusChooseDetail.pKeeperVos.get(selectStar).id;

		String selectServerName = plusChooseDetail.pCycleVos.get(selectServer).name;
		String selectCountName = plusChooseDetail.pServiceVos.get(selectCount).displayname;
		String selectStarName = plusChooseDetail.pKeeperVos.get(selectStar).level_name;
		Intent intent = new Intent(this, OrderSure4HActivity.class);
		intent.putExtra("cycleId", selectServerId);
		intent.putExtra("serviceId", selectCountId);
		intent.putExtra("starId", selectStarId);

		intent.putExtra("cycleName", selectServerName);
		intent.putExtra("serviceName", selectCountName);
		intent.putExtra("starName", selectStarName);

		startActivity(intent);
		pushAnimation();
	}

	private void showServerDialog(String message) {
		CreateDialog(message, "知道了", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				disMissDialog();
			}
		});
	}

	/**
	 * Handles a tap on a cycle item. It updates the selection and description, restyles the row,
	 * and enforces the rule that the first cycle allows only the first count.
	 */
	class SingleServerSelect implements View.OnClickListener {
		int position = -1;
		LinearLayout linearLayout;

		SingleServerSelect(int position, LinearLayout linearLayout) {
			this.position = position;
			this.linearLayout = linearLayout;
		}

		@Override
		public void onClick(View v) {
			// A tap on the cycle that is already selected does nothing.
			if (selectServer != position) {
				selectServer = position;
				String desc = plusChooseDetail.pCycleVos.get(position).desc;
				// An empty desc hides the text view and clears its text, so no stale description
				// from an earlier cycle stays behind.
				if (TextUtils.isEmpty(desc)) {
					tv_desc.setVisibility(View.GONE);
					tv_desc.setText(null);
				} else {
					tv_desc.setText(desc);
					tv_desc.setVisibility(View.VISIBLE);
				}
				// selectServer is updated before this call, so the enabled button and the price
				// request both reflect the new cycle.
				canClickNext();

				// Restyles every item: the selected one gets the orange background and the check
				// icon, and all others get the grey background.
				for (int i = 0; i < linearLayout.getChildCount(); i++) {
					View childAt = linearLayout.getChildAt(i);
					RelativeLayout rl = (RelativeLayout) childAt.findViewById(R.id.rl_imm_server);
					TextView textView = (TextView) childAt.findViewById(R.id.imm_server);
					ImageView iv = (ImageView) childAt.findViewById(R.id.imm_server_on);
					if (selectServer == i) {
						rl.setBackgroundResource(R.drawable.imm4h_ff6d00_2selector);
						iv.setVisibility(View.VISIBLE);
					} else {
						rl.setBackgroundResource(R.drawable.imm4h_f7f7f7_2selector);
						iv.setVisibility(View.GONE);
					}
				}

				// 第一个周期只能选第一个次数
				if (selectServer == 0) {
					// Picking cycle 0 forces count 0 and disables the other count items.
					setCountcharacterType(pServiceVos, llCountGroup, true);
				} else {
					// The row is rebuilt only when count is 0, which is the state left behind by
					// the cycle 0 lock, so the other items become enabled again. If a different
					// count was chosen, the items are already enabled and that choice is kept.
					if (selectCount == 0) {
						setCountcharacterType(pServiceVos, llCountGroup, false);
					}
				}
			}

		}
	}

	/**
	 * Handles a tap on a count item. Items disabled by setCountcharacterType do not deliver clicks
	 * from touch, so the cycle 0 lock cannot be bypassed by tapping.
	 */
	class SingleCountSelect implements View.OnClickListener {
		int position = -1;
		LinearLayout linearLayout;

		SingleCountSelect(int position, LinearLayout linearLayout) {
			this.position = position;
			this.linearLayout = linearLayout;
		}

		@Override
		public void onClick(View v) {
			if (selectCount != position) {
				selectCount = position;
				canClickNext();

				for (int i = 0; i < linearLayout.getChildCount(); i++) {
					View childAt = linearLayout.getChildAt(i);
					RelativeLayout rl = (RelativeLayout) childAt.findViewById(R.id.rl_imm_server);
					TextView textView = (TextView) childAt.findViewById(R.id.imm_server);
					ImageView iv = (ImageView) childAt.findViewById(R.id.imm_server_on);
					if (selectCount == i) {
						rl.setBackgroundResource(R.drawable.imm4h_ff6d00_2selector);
						iv.setVisibility(View.VISIBLE);
					} else {
						rl.setBackgroundResource(R.drawable.imm4h_f7f7f7_2selector);
						iv.setVisibility(View.GONE);
					}
				}
			}

		}
	}

	/**
	 * Handles a tap on a keeper item. It sets selectStar, requests a new price through
	 * canClickNext, then restyles the row exactly as the other two listeners do.
	 */
	class SingleStarSelect implements View.OnClickListener {
		int position = -1;
		LinearLayout linearLayout;

		SingleStarSelect(int position, LinearLayout linearLayout) {
			this.position = position;
			this.linearLayout = linearLayout;
		}

		@Override
		public void onClick(View v) {
			if (selectStar != position) {
				selectStar = position;
				canClickNext();

				for (int i = 0; i < linearLayout.getChildCount(); i++) {
					View childAt = linearLayout.getChildAt(i);
					RelativeLayout rl = (RelativeLayout) childAt.findViewById(R.id.rl_imm_server);
					TextView textView = (TextView) childAt.findViewById(R.id.imm_server);
					ImageView iv = (ImageView) childAt.findViewById(R.id.imm_server_on);
					if (selectStar == i) {
						rl.setBackgroundResource(R.drawable.imm4h_ff6d00_2selector);
						iv.setVisibility(View.VISIBLE);
					} else {
						rl.setBackgroundResource(R.drawable.imm4h_f7f7f7_2selector);
						iv.setVisibility(View.GONE);
					}
				}
			}

		}
	}

	@Override
	public void sendConfigData() {
		// 关闭 正在加载页面
		if (loadinglayout != null) {
			animationDrawable.stop();
			loading_img.clearAnimation();
			loadinglayout.setVisibility(View.GONE);
			RelativeLayout rl_bg = (RelativeLayout) findViewById(R.id.layout_bg);
			rl_bg.removeView(loadinglayout);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key press goes through Bakc and is consumed here; every other key goes to the
		// default handling.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Bakc();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
