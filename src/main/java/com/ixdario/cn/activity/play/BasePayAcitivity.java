/*
 * Runs an order payment screen where the user pays by balance, Alipay, WeChat or offline for an
 * order described by a BasePay, and it shows the amount due. A subclass calls create() once its
 * layout is set; create() looks up the views and makes this activity their click listener.
 * addView(LinearLayout) must run before paymoney, changeButton or selectLaterPay, because it is
 * the only place that creates tv_price, which those methods write to. paymoney picks the first
 * method from the balance and sets playType, btnPlay changes the choice on later clicks based on
 * playType, and changeButton works out the amount again from the wx, alipay and btnBalance flags.
 * The amount due is kept on tv_price both as text and as an Integer tag.
 */
package com.ixdario.cn.activity.play;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.payenum.PayWay;
import com.ixdario.cn.activity.play.mode.BasePay;
import com.ixdario.cn.tool.Tools;

import java.util.HashMap;

/**
 * BaseActivity must be a View.OnClickListener, because this class passes itself to
 * setOnClickListener without declaring that interface.
 */
public class BasePayAcitivity extends BaseActivity {

	/**
	 * Set in initViewConrtooler by comparing the installed WeChat's reported API level against a
	 * fixed threshold; it stays false until create() runs.
	 */
	protected boolean isPaySupported = false;

	/**
	 * Holds the result of Tools.getApplicationExies for the Alipay package name and is set once in
	 * initViewConrtooler.
	 */
	protected boolean AlipayPackName = false;// 检测支付宝应用

	/**
	 * WeChat SDK handle, created and registered with the app id in initViewConrtooler.
	 */
	protected IWXAPI api;

	protected LinearLayout play_layout;

	protected Button btn_confrim;
	protected View describe_line;// 是否显示中间线

	protected LinearLayout play_layout_balance;

	protected LinearLayout play_layout_alipay;

	protected LinearLayout play_layout_wx;

	protected TextView tv_describe;

	protected TextView tv_play_tips;

	protected Button btn_back;

	protected RelativeLayout relayout_back;

	protected Button btn_check;

	protected TextView tv_panie;

	protected ImageView btn_alpay;// 支付宝

	protected Button btn_wxplay;

	protected LinearLayout pay_later_layout;// 线下支付

	protected TextView tv_price;// 支付金额

	protected Button btn_later;// 线下支付按钮

	protected TextView pay_alipay_subsidy;// 支付宝补贴

	protected TextView pay_wechat_subsidy;// 微信补贴

	protected TextView countdown_time;// 倒计时

	/**
	 * Only paymoney sets this, and btnPlay reads it to decide how a click changes the choice;
	 * btnPlay ignores clicks for any other value.
	 */
	protected int playType = 0;// 0为余额为零 1是余额充足 2为余额不足

	/**
	 * selectItemButtonWX and selectItemButtonAlipay keep wx and alipay from both being true, but
	 * btnBalance can be true together with one of them when the balance covers only part of the
	 * price.
	 */
	protected boolean alipay = false;

	protected boolean wx = false;

	protected boolean btnBalance = false;

	protected boolean laterPay;

	@Override
	protected void onCreate(final Bundle arg0) {
		// No views are looked up here, so the subclass has to set its layout first and then call
		// create().
		super.onCreate(arg0);

	}

	/**
	 * Each step reads views from the current layout, so the layout must have every id used; a
	 * missing id returns null and fails at the next setOnClickListener or setter call.
	 */
	protected void create() {
		initViewConrtooler();
		initView();
		initPayTips();
	}

	private void initViewConrtooler() {
		// The false argument turns off signature checking in the WeChat SDK; the same app id is
		// passed to registerApp.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		// 检测客户端支付宝应用
		AlipayPackName = Tools.getApplicationExies("com.eg.android.AlipayGphone");
		btn_confrim = (Button) this.findViewById(R.id.btn_confrim);
		btn_confrim.setOnClickListener(this);
		RelativeLayout relayout_more = (RelativeLayout) findViewById(R.id.relayout_more);// 右更多
		Button btn_more = (Button) findViewById(R.id.btn_more);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		relayout_back = (RelativeLayout) findViewById(R.id.relayout_back);
		relayout_back.setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.include_title_tv);
		tv.setText("订单支付");
		// INVISIBLE instead of GONE keeps the space of the right-hand title controls, so the title
		// row keeps its layout.
		relayout_more.setVisibility(View.INVISIBLE);
		btn_more.setVisibility(View.INVISIBLE);
		// 微信支付所需的最低 API 版本
		isPaySupported = api.getWXAppSupportAPI() >= 570425345;
	}

	private void initView() {
		btn_check = (Button) findViewById(R.id.btn_check);
		btn_check.setOnClickListener(this);
		btn_alpay = (ImageView) findViewById(R.id.btn_alpay);
		btn_alpay.setOnClickListener(this);
		btn_wxplay = (Button) findViewById(R.id.btn_wxplay);
		btn_wxplay.setOnClickListener(this);
		tv_panie = (TextView) findViewById(R.id.tv_panie);
		// setFlags replaces every paint flag, so underline and anti-alias are the only flags left
		// on this text.
		tv_panie.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 下划线
		tv_panie.setOnClickListener(this);
		tv_play_tips = (TextView) findViewById(R.id.tv_play_tips);
		play_layout_balance = (LinearLayout) findViewById(R.id.play_layout_balance);
		play_layout_alipay = (LinearLayout) findViewById(R.id.play_layout_alipay);
		play_layout_wx = (LinearLayout) findViewById(R.id.play_layout_wx);
		// The row layouts and their inner buttons are both registered, and btnPlay treats a tap on
		// either one as the same choice.
		play_layout_alipay.setOnClickListener(this);
		play_layout_balance.setOnClickListener(this);
		play_layout_wx.setOnClickListener(this);
		play_layout = (LinearLayout) findViewById(R.id.play_layout);
		tv_describe = (TextView) findViewById(R.id.tv_describe);
		describe_line = findViewById(R.id.describe_line);
	}

	/**
	 * pay_later_layout is the only view here that gets a click listener; btn_later is found so
	 * that setBtnLater can redraw it.
	 */
	protected void initPayTips() {// 初始化支付方式
		pay_alipay_subsidy = (TextView) findViewById(R.id.pay_alipay_subsidy);
		pay_wechat_subsidy = (TextView) findViewById(R.id.pay_wechat_subsidy);
		pay_later_layout = (LinearLayout) findViewById(R.id.pay_later_layout);
		pay_later_layout.setOnClickListener(this);
		btn_later = (Button) findViewById(R.id.btn_later);
		countdown_time = (TextView) findViewById(R.id.countdown_time);
	}

	/**
	 * 微信选择
	 */
	private void selectItemButtonWX() {
		// Changes the flags and the icons together so the visible state always matches wx and
		// alipay; btnBalance is not changed.
		wx = true;
		setBtnWX(true);
		alipay = false;
		setBtnAlipay(false);
	}

	/**
	 * 支付宝选择
	 */
	private void selectItemButtonAlipay() {
		alipay = true;
		setBtnAlipay(true);
		wx = false;
		setBtnWX(false);
	}

	/**
	 * 根据当前余额情况处理支付方式按钮的点击
	 */
	protected void btnPlay(View v, BasePay basePay) {

		// This method only changes the selection flags and icons; changeButton is the method that
		// works out the amount again.
		switch (playType) {
		// paymoney disables the balance controls in this state, so only the two online methods can
		// switch here.
		case 0:// 余额为零
			if (v == btn_alpay || v == play_layout_alipay) {
				selectItemButtonAlipay();
			} else if (v == btn_wxplay || v == play_layout_wx) {
				selectItemButtonWX();
			}
			break;
		// Choosing the balance clears both online methods, and choosing an online method clears
		// the balance, so only one method stays selected.
		case 1:// 余额足够,余额与其他支付方式只能选其一
			if (v == btn_check || v == play_layout_balance) {
				setBtnbalance(true);// 选择了余额
				btnBalance = true;

				// 取消所有支付方式
				alipay = false;
				setBtnAlipay(false);

				wx = false;
				setBtnWX(false);
			} else if (v == btn_wxplay || v == play_layout_wx) {
				btnBalance = false;
				setBtnbalance(false);

				selectItemButtonWX();
			} else if (v == btn_alpay || v == play_layout_alipay) {
				btnBalance = false;
				setBtnbalance(false);

				selectItemButtonAlipay();
			}
			break;
		case 2:// 余额不足
			if (v == btn_check || v == play_layout_balance) {// 余额
				// Each tap on the balance views switches btnBalance between on and off.
				if (btnBalance) {
					btnBalance = false;
				} else {
					btnBalance = true;
				}
				// The balance alone cannot cover the amount, so turning it on also picks an online
				// method, Alipay before WeChat; if neither is in availablePayType, none is picked.
				// Turning it off keeps the current online choice.
				if (btnBalance) {
					if (existencePayType(basePay, "" + PayWay.ALIPAY_ONLINE.getCode())) {// 支付宝
						selectItemButtonAlipay();
					} else if (existencePayType(basePay, "" + PayWay.WECHAT_ONLINE.getCode())) {// 微信
						selectItemButtonWX();
					}
				}
				setBtnbalance(btnBalance);
			} else if (v == btn_wxplay || v == play_layout_wx) {
				// In this state, picking an online method leaves btnBalance as it was.
				selectItemButtonWX();
			} else if (v == btn_alpay || v == play_layout_alipay) {
				selectItemButtonAlipay();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示类型
	 * 
	 * @param isWx
	 * @param isAlipay
	 * @param subsidy
	 * @param btnBalance
	 */
	protected void showTips(boolean isWx, boolean isAlipay, int subsidy, boolean btnBalance) {// 补助
		// isWx is checked first, then isAlipay, then btnBalance; if all three are false, nothing
		// changes. Only the selected online method can show the subsidy, and the other line is
		// reset to the grey default text.
		if (isWx) {
			if (subsidy != 0) {
				// For example, subsidy 3 shows 立减3元 in red.
				pay_wechat_subsidy.setText("立减" + subsidy + "元");
				pay_wechat_subsidy.setTextColor(Color.parseColor("#e94643"));
			} else {
				pay_wechat_subsidy.setText("推荐微信用户使用");
				pay_wechat_subsidy.setTextColor(Color.parseColor("#aaaaaa"));
			}
			pay_alipay_subsidy.setText("推荐支付宝用户使用");
			pay_alipay_subsidy.setTextColor(Color.parseColor("#aaaaaa"));
		} else if (isAlipay) {
			if (subsidy != 0) {
				pay_alipay_subsidy.setText("立减" + subsidy + "元");
				pay_alipay_subsidy.setTextColor(Color.parseColor("#e94643"));
			} else {
				pay_alipay_subsidy.setText("推荐支付宝用户使用");
				pay_alipay_subsidy.setTextColor(Color.parseColor("#aaaaaa"));
			}
			pay_wechat_subsidy.setText("推荐微信用户使用");
			pay_wechat_subsidy.setTextColor(Color.parseColor("#aaaaaa"));
		} else if (btnBalance) {
			pay_wechat_subsidy.setText("推荐微信用户使用");
			pay_wechat_subsidy.setTextColor(Color.parseColor("#aaaaaa"));
			pay_alipay_subsidy.setText("推荐支付宝用户使用");
			pay_alipay_subsidy.setTextColor(Color.parseColor("#aaaaaa"));
			// The callers overwrite this balance tip right after this call with the balance and
			// the reduction.
			tv_play_tips.setText("使用余额支付");
		}
	}

	protected void setHide(boolean btnBalance) {// 仅在余额支付时显示余额提示
		if (btnBalance) {
			tv_play_tips.setVisibility(View.VISIBLE);
		} else {
			tv_play_tips.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds one grey 12sp row whose text is post followed by context, with a 5dp bottom margin.
	 */
	protected void addView(LinearLayout alertLayout, String post, String context) {
		TextView post_money = new TextView(this);
		post_money.setText(post + context);
		post_money.setTextSize(12);
		LinearLayout.LayoutParams rowLpdistance = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rowLpdistance.bottomMargin = Tools.dipToPixel(5);
		post_money.setLayoutParams(rowLpdistance);
		post_money.setTextColor(Color.parseColor("#aaaaaa"));
		alertLayout.addView(post_money);
		// The span runs from the end of post to the end of the text, so post keeps the grey base
		// colour and only context becomes dark. For example, post "AB" and context "12" colour
		// characters 2 to 4.
		setTextColor(post.length(), post_money.getText().length(), "#333333", post_money);

	}

	/**
	 * The builder starts from the plain string, so any spans already on tv are lost and only this
	 * colour range remains. start and end must satisfy 0 ≤ start ≤ end ≤ length, or setSpan
	 * throws.
	 */
	protected void setTextColor(int statr, int end, String color, TextView tv) {
		SpannableStringBuilder builder = new SpannableStringBuilder(tv.getText().toString());
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor(color));
		builder.setSpan(redSpan, statr, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv.setText(builder);
	}

	/**
	 * 
	 * @param statr
	 *            开始
	 * @param end
	 *            结束
	 * @param size
	 *            大小
	 * @param color
	 *            颜色
	 * @param tv
	 *            标签
	 */
	protected void setTextSize(int statr, int end, int size, String color, TextView tv) {
		// Works like setTextColor and also sets an absolute pixel size converted from size in sp
		// over the same range; earlier spans on tv are lost here too.
		SpannableStringBuilder builder = new SpannableStringBuilder(tv.getText().toString());
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor(color));
		builder.setSpan(redSpan, statr, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(Tools.spToPx(size)), statr, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv.setText(builder);
	}

	/**
	 * 横线
	 */
	protected View addViewLine() {
		// Returns a full-width divider one pixel tall, not scaled by screen density, with a 5dp
		// top gap; the caller is the one that adds it to a layout.
		View view = new View(this);
		LinearLayout.LayoutParams line_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		line_params.topMargin = Tools.dipToPixel(5);
		view.setLayoutParams(line_params);
		view.setBackgroundColor(Color.parseColor("#e4e4e4"));
		return view;
	}

	/**
	 * 实际支付价格(含余额与非余额)
	 * 
	 * @param alertLayout
	 * @param balance
	 * @param price
	 */
	public void addViewPlus(LinearLayout alertLayout, int balance, int price) {// 实际支付价格
		// Builds a row with the label on the left and a right-aligned column on the right that
		// holds up to two amounts; both children have weight 1, so they share the width equally.
		LinearLayout rowLayout = new LinearLayout(this);
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		alertLayout.addView(rowLayout);
		LinearLayout.LayoutParams rowLpdistance = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rowLpdistance.topMargin = Tools.dipToPixel(8);
		rowLayout.setLayoutParams(rowLpdistance);
		TextView post_deposit = new TextView(this);
		post_deposit.setTextSize(14);
		post_deposit.setTextColor(Color.parseColor("#333333"));
		post_deposit.setText("支付金额");
		LinearLayout.LayoutParams rowLp_post = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		post_deposit.setLayoutParams(rowLp_post);
		rowLayout.addView(post_deposit);
		LinearLayout rowLayoutt = new LinearLayout(this);
		rowLayoutt.setOrientation(LinearLayout.VERTICAL);
		rowLayoutt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams rowLp_posttt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		rowLayoutt.setLayoutParams(rowLp_posttt);
		rowLayout.addView(rowLayoutt);
		// The balance amount line appears only when balance is not zero; with balance 0 only the
		// non-balance line can appear.
		if (balance != 0) {
			TextView orderprice = new TextView(this);
			orderprice.setTextSize(14);
			LinearLayout.LayoutParams rowLp_order = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			orderprice.setTextColor(Color.parseColor("#ff6d00"));
			String decimal = balance + "元";
			orderprice.setLayoutParams(rowLp_order);
			rowLayoutt.addView(orderprice);
			// When price equals balance, the balance line shows just the amount with no suffix,
			// and the second line below is skipped.
			if (price != balance) {
				orderprice.setText(decimal + "(余额支付)");
				// The span starts after the amount, so only the suffix is grey at 10sp. For
				// example, balance 20 gives "20元" of length 3 and a span from 3 to 9.
				setTextSize(decimal.length(), orderprice.getText().length(), 10, "#aaaaaa", orderprice);
			} else {
				orderprice.setText(decimal);
			}
		}
		// For example, balance 20 and price 50 give two lines, "20元(余额支付)" and "50元(非余额支付)";
		// balance 0 and price 0 leave the right column empty.
		if (price != balance) {
			TextView order_realityprice = new TextView(this);
			order_realityprice.setTextSize(14);
			LinearLayout.LayoutParams tt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tt.topMargin = Tools.dipToPixel(10);
			order_realityprice.setTextColor(Color.parseColor("#ff6d00"));
			String decimal = price + "元";
			order_realityprice.setText(decimal + "(非余额支付)");
			order_realityprice.setLayoutParams(tt);
			rowLayoutt.addView(order_realityprice);
			setTextSize(decimal.length(), order_realityprice.getText().length(), 10, "#aaaaaa", order_realityprice);
		}
	}

	/**
	 * 实际支付价格
	 * 
	 * @param alertLayout
	 */
	protected void addView(LinearLayout alertLayout) {// 实际支付价格
		// This is the only place tv_price is created, and calling it again replaces the field with
		// a new view.
		LinearLayout rowLayout = new LinearLayout(this);
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		alertLayout.addView(rowLayout);
		LinearLayout.LayoutParams rowLpdistance = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rowLpdistance.topMargin = Tools.dipToPixel(8);
		rowLayout.setLayoutParams(rowLpdistance);
		TextView post_deposit = new TextView(this);
		post_deposit.setTextSize(14);
		post_deposit.setTextColor(Color.parseColor("#333333"));
		post_deposit.setText("支付金额");
		LinearLayout.LayoutParams rowLp_post = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		post_deposit.setLayoutParams(rowLp_post);
		rowLayout.addView(post_deposit);
		// The text starts empty; paymoney, changeButton or selectLaterPay fill in the text and the
		// Integer tag.
		tv_price = new TextView(this);
		LinearLayout.LayoutParams rowLp_post_real = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_price.setTextSize(14);
		tv_price.setLayoutParams(rowLp_post_real);
		tv_price.setTextColor(Color.parseColor("#333333"));
		rowLayout.addView(tv_price);
	}

	/**
	 * @param balance
	 *            是否余额支付
	 * @param wx
	 *            是否微信支付
	 * @param alipay
	 *            是否支付宝支付
	 */
	public void selectPayType(boolean balance, boolean wx, boolean alipay) {// 选支付方式
		// The three flags are stored exactly as given, so nothing here stops more than one of them
		// being true. The price is not worked out again.
		this.wx = wx;
		this.alipay = alipay;
		btnBalance = balance;
		setBtnAlipay(this.alipay);
		setBtnWX(this.wx);
		// Draws the balance with the circle images instead of the check images that setBtnbalance
		// uses.
		setBtnbalancePLUS(this.btnBalance);
	}

	protected void setBtnbalance(boolean b) {
		if (b) {
			btn_check.setBackgroundResource(R.drawable.play_check_on);
		} else {
			btn_check.setBackgroundResource(R.drawable.play_check_off);
		}
	}

	protected void setBtnbalancePLUS(boolean b) {
		if (b) {
			btn_check.setBackgroundResource(R.drawable.play_circle_on);
		} else {
			btn_check.setBackgroundResource(R.drawable.play_circle_off);
		}
	}

	protected void setBtnAlipay(boolean b) {// 支付宝按钮
		if (b) {
			btn_alpay.setBackgroundResource(R.drawable.play_circle_on);
		} else {
			btn_alpay.setBackgroundResource(R.drawable.play_circle_off);
		}
	}

	protected void setBtnWX(boolean b) {// 微信按钮
		if (b) {
			btn_wxplay.setBackgroundResource(R.drawable.play_circle_on);
		} else {
			btn_wxplay.setBackgroundResource(R.drawable.play_circle_off);
		}
	}

	protected void setBtnLater(boolean b) {// 线下支付按钮
		if (b) {
			btn_later.setBackgroundResource(R.drawable.play_circle_on);
		} else {
			btn_later.setBackgroundResource(R.drawable.play_circle_off);
		}
	}

	/**
	 * When true, the method list, the recharge link and the description are hidden and the confirm
	 * button reads 确定 instead of 立即支付; paymoney chooses true when the balance pays the whole
	 * amount, which has dropped to zero.
	 */
	protected void hideView(boolean hide) {// 隐藏
		if (hide) {
			play_layout.setVisibility(View.GONE);
			btn_confrim.setText("确定");
			tv_panie.setVisibility(View.GONE);
			tv_describe.setVisibility(View.GONE);
			describe_line.setVisibility(View.GONE);
		} else {
			play_layout.setVisibility(View.VISIBLE);
			btn_confrim.setText("立即支付");
			tv_panie.setVisibility(View.VISIBLE);
			tv_describe.setVisibility(View.VISIBLE);
			describe_line.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The base amount is realityprice when the user has any balance and nodiscountsprice
	 * otherwise, and myMoney is added to it. The reduction for the chosen method comes from
	 * payreduction and is taken off, and the result is never below zero.
	 */
	protected void paymoney(int myMoney, BasePay basePay) {// 用于付款方式选择
		int money = 0;
		if (basePay.balance > 0) {
			money = basePay.realityprice;
		} else {
			money = basePay.nodiscountsprice;
		}
		money = money + myMoney;
		int reduction = 0;
		// With no balance, the balance controls are disabled and Alipay is chosen if it is
		// available. Otherwise WeChat is chosen, without checking availablePayType.
		if (basePay.balance == 0) {
			tv_panie.setText("充值享受优惠服务");
			btn_check.setEnabled(false);
			play_layout_balance.setEnabled(false);
			playType = 0;
			if (existencePayType(basePay, "" + PayWay.ALIPAY_ONLINE.getCode())) {// 判断是否支持某种支付方式
				reduction = getSubsidy(PayWay.ALIPAY_ONLINE.getCode(), basePay.payreduction);
				selectItemButtonAlipay();
				showTips(false, true, reduction, false);
			} else {
				reduction = getSubsidy(PayWay.WECHAT_ONLINE.getCode(), basePay.payreduction);
				selectItemButtonWX();
				showTips(true, false, reduction, false);
			}
			money = money - reduction;
			if (money <= 0) {
				money = 0;
			}
			tv_price.setTag(money);
			tv_price.setText(money + "元");
			tv_play_tips.setText("使用余额支付,目前用户余额为" + basePay.balance + "元");
			tv_play_tips.setTextColor(Color.parseColor("#aaaaaa"));
		} else {
			// The balance covers the amount. Balance is tried first, then Alipay, then WeChat, and
			// playType becomes 1 whichever one is chosen. If none is available, no reduction is
			// applied and the selection stays as it was.
			if (basePay.balance >= money) {// 余额充足
				tv_panie.setText("充值享受优惠服务");
				if (existencePayType(basePay, "" + PayWay.BALANCE.getCode())) {// 首选余额支付
					reduction = getSubsidy(PayWay.BALANCE.getCode(), basePay.payreduction);
					// For example, balance 100, realityprice 40, myMoney 0 and a balance reduction
					// of 5 give 35元.
					setBtnbalance(true);// 选择了余额
					btnBalance = true;

					// 取消所有支付方式
					alipay = false;
					setBtnAlipay(false);

					wx = false;
					setBtnWX(false);
					showTips(false, false, reduction, true);
					if (reduction != 0) {
						tv_play_tips.setText("使用余额支付,目前用户余额为" + basePay.balance + "元" + "立减" + reduction + "元");
						tv_play_tips.setTextColor(Color.parseColor("#e94643"));
					} else {
						tv_play_tips.setText("使用余额支付,目前用户余额为" + basePay.balance + "元");
						tv_play_tips.setTextColor(Color.parseColor("#aaaaaa"));
					}
				} else if (existencePayType(basePay, "" + PayWay.ALIPAY_ONLINE.getCode())) {// 支付宝
					reduction = getSubsidy(PayWay.ALIPAY_ONLINE.getCode(), basePay.payreduction);
					tv_play_tips.setText("使用余额支付,目前用户余额为" + basePay.balance + "元");
					selectItemButtonAlipay();
					showTips(false, true, reduction, false);
					// With an online method, the amount starts again from nodiscountsprice before
					// the reduction is taken off.
					money = basePay.nodiscountsprice;
				} else if (existencePayType(basePay, "" + PayWay.WECHAT_ONLINE.getCode())) {// 微信
					reduction = getSubsidy(PayWay.WECHAT_ONLINE.getCode(), basePay.payreduction);
					tv_play_tips.setText("使用余额支付,目前用户余额为" + basePay.balance + "元");
					selectItemButtonWX();
					showTips(true, false, reduction, false);
					money = basePay.nodiscountsprice;
				}
				money = money - reduction;
				if (money < 0) {
					money = 0;
				}
				tv_price.setTag(money);
				tv_price.setText(money + "元");
				playType = 1;

			} else if (basePay.balance < money) {// 余额不足
				playType = 2;
				if (existencePayType(basePay, "" + PayWay.ALIPAY_ONLINE.getCode())) {// 支付宝
					reduction = getSubsidy(PayWay.ALIPAY_AND_BALANCE.getCode(), basePay.payreduction);
					setBtnbalance(true);// 选择了余额
					btnBalance = true;

					selectItemButtonAlipay();

					showTips(false, true, reduction, false);
					// The shortfall is worked out before the reduction. For example, balance 30
					// and amount 50 show a shortfall of 20; an Alipay-and-balance reduction of 5
					// then gives 45元.
					tv_play_tips.setText("目前余额" + basePay.balance + "元不足余额" + (money - basePay.balance) + "元用其他方式支付");

				} else if (existencePayType(basePay, "" + PayWay.WECHAT_ONLINE.getCode())) {// 微信
					reduction = getSubsidy(PayWay.WECHAT_AND_BALANCE.getCode(), basePay.payreduction);
					setBtnbalance(true);// 选择了余额
					btnBalance = true;

					selectItemButtonWX();

					showTips(true, false, reduction, false);
					tv_play_tips.setText("目前余额" + basePay.balance + "元不足余额" + (money - basePay.balance) + "元用其他方式支付");
				}
				money = money - reduction;
				if (money < 0) {
					money = 0;
				}

				tv_price.setTag(money);
				tv_price.setText(money + "元");
				tv_play_tips.setTextColor(Color.parseColor("#aaaaaa"));
				tv_panie.setText("您的余额不足,充值享受优惠服务");

			}
		}

		// Every branch above has set the tag by this point, so the unboxing cast has a value to
		// read. An amount of 0 with the balance selected switches the screen to plain confirm
		// mode.
		if ((int) tv_price.getTag() == 0 && btnBalance) {
			hideView(true);
		} else {
			hideView(false);
		}
	}

	/**
	 * The balance parameter is used as the map key, which is a PayWay code. It returns 0 for a
	 * null map, an empty map or a missing key. For example, a map of {BALANCE code → 5} looked up
	 * with the BALANCE code returns 5.
	 */
	private int getSubsidy(int balance, HashMap<Integer, Integer> payreduction) {
		if (payreduction != null && payreduction.size() != 0 && payreduction.containsKey(balance)) {
			return payreduction.get(balance);
		}
		return 0;
	}

	/**
	 * Works out the amount again from the current flags instead of from the balance: the base is
	 * realityprice when btnBalance is set and nodiscountsprice otherwise, plus myMoney. Neither
	 * hideView nor playType is changed here.
	 */
	protected void changeButton(int myMoney, BasePay basePay) {
		int money = 0;
		if (btnBalance) {
			money = basePay.realityprice;
		} else {
			money = basePay.nodiscountsprice;
		}
		money = money + myMoney;
		int reduction = 0;

		// For example, btnBalance set, realityprice 50 and balance 60 apply the balance reduction;
		// with a reduction of 5 this gives 45元 and a red tip.
		if (btnBalance && basePay.balance >= money) {// 余额充足
			tv_panie.setText("充值享受优惠服务");
			reduction = getSubsidy(PayWay.BALANCE.getCode(), basePay.payreduction);
			money = money - reduction;
			if (money < 0) {
				money = 0;
			}
			tv_price.setTag(money);
			tv_price.setText(money + "元");
			showTips(false, false, reduction, true);

			if (reduction != 0) {
				tv_play_tips.setText("使用余额支付,目前余额为" + basePay.balance + "元" + "立减" + reduction + "元");
				tv_play_tips.setTextColor(Color.parseColor("#e94643"));
			} else {
				tv_play_tips.setText("使用余额支付,目前余额为" + basePay.balance + "元");
				tv_play_tips.setTextColor(Color.parseColor("#aaaaaa"));
			}
		} else {// 余额不足
			// The balance is selected but short, so the combined codes are used; without the
			// balance, the plain online codes are used. If neither wx nor alipay is set, the
			// reduction stays 0.
			if (btnBalance) {// 可以用余额的前提下
				tv_panie.setText("您的余额不足,充值享受优惠服务");
				tv_play_tips.setText("目前余额为" + basePay.balance + "元不足余额" + (money - basePay.balance) + "元用其他方式支付");
				if (wx) {
					reduction = getSubsidy(PayWay.WECHAT_AND_BALANCE.getCode(), basePay.payreduction);
				} else if (alipay) {
					reduction = getSubsidy(PayWay.ALIPAY_AND_BALANCE.getCode(), basePay.payreduction);
				}
			} else {
				tv_panie.setText("充值享受优惠服务");
				tv_play_tips.setText("使用余额支付,目前余额为" + basePay.balance + "元");
				if (wx) {
					reduction = getSubsidy(PayWay.WECHAT_ONLINE.getCode(), basePay.payreduction);
				} else if (alipay) {
					reduction = getSubsidy(PayWay.ALIPAY_ONLINE.getCode(), basePay.payreduction);
				}
			}
			money = money - reduction;
			if (money < 0) {
				money = 0;
			}
			showTips(wx, alipay, reduction, false);
			tv_price.setTag(money);
			tv_price.setText(money + "元");
			tv_play_tips.setTextColor(Color.parseColor("#aaaaaa"));
		}
		// The balance tip is shown only while the balance is selected.
		setHide(btnBalance);
	}

	/**
	 * Clears every selection and charges nodiscountsprice plus overtimeprice, with no reduction
	 * and no clamp to zero. For example, 80 plus 10 gives 90元.
	 */
	protected void selectLaterPay(BasePay basePay) {
		setBtnAlipay(false);
		setBtnWX(false);
		setBtnbalance(false);
		int total = basePay.nodiscountsprice;
		wx = false;
		btnBalance = false;
		alipay = false;
		total = total + basePay.overtimeprice;
		tv_price.setText(total + "元");
		tv_price.setTag(total);
	}

	/**
	 * 是否存在支付方式
	 * 
	 * @param basePay
	 * @param pay
	 * @return
	 */
	public boolean existencePayType(BasePay basePay, String pay) {
		// A null list means no method is available. The callers pass the PayWay code as a decimal
		// string built with "" + code.
		if (basePay.availablePayType == null) {
			return false;
		}
		return basePay.availablePayType.contains(pay);
	}
}
