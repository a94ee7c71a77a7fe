/*
 * Exercises the app's wallet screens under Robolectric against a test server whose state (users,
 * recharges, records, applications, coupons) the tests set and read directly. Each test logs in by
 * saving a server user's id and phone through ConfigManager. It then reaches a screen through the
 * tab bar or by building the activity from an intent, and follows started screens with next, which
 * consumes each started intent in turn. payVip and alipay chain into the recharge flow and redeem
 * drives the exchange-code dialog. Assertions check both the text shown and the server state that
 * the app's requests changed.
 */
package com.ixdario.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.ixdario.cn.activity.TabActivity;
import com.ixdario.cn.activity.userCouponsvo.UserCouponsVoActivity;
import com.ixdario.cn.config.ConfigManager;
import com.ixdario.cn.mode.CashCoupon;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.State;

/** Recharge and VIP, the wallet's records, refunds and coupons, from the app's start. */
// Conscrypt off: the JDK's TLS client (the recharge hosts are https) fails to start with it first
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WalletTest extends RunningApp {

	/** Logs in as LoginActivity does, with a user the server knows */
	State.User login() {
		// server.login returns the server's user for that phone, so tests can read and change its
		// balance, level and coupons directly.
		State.User u = server.login("13800138000");
		ConfigManager c = new ConfigManager(RuntimeEnvironment.getApplication());
		c.saveUserId(String.valueOf(u.id));
		c.savephonenumber(u.phone);
		return u;
	}

	/** The screen the activity started last, created and resumed */
	static Activity next(Activity from) {
		// peekNextStartedActivity leaves the intent queued while waiting; getNextStartedActivity
		// then removes it, so a later call sees the next screen started.
		assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
		Intent intent = shadowOf(from).getNextStartedActivity();
		// setup runs create, start and resume, with the started intent passed along so its extras
		// reach the screen.
		return Robolectric.buildActivity(classOf(intent), intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	static Class<Activity> classOf(Intent intent) {
		try {
			// Needs an explicit intent that names a class; the unchecked cast assumes that class
			// is an Activity.
			return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// A missing class fails the test as an assertion, so callers need not declare a
			// checked exception.
			throw new AssertionError(e);
		}
	}

	static boolean shows(Activity a, String text) {
		return waitFor(() -> texts(a.getWindow().getDecorView()).contains(text));
	}

	static String toast() {
		// Returns an empty string when no toast has appeared, so contains checks fail instead of
		// throwing; toString joins the toast's texts, so contains can match part of them.
		return ShadowToast.getLatestToast() == null ? "" : texts(ShadowToast.getLatestToast().getView()).toString();
	}

	/** Tab 3 (充值), then the first level's 立即充值 (银卡, 500 + 50); the Alipay app is installed */
	ActivityController<Activity> payVip() {
		// A package is registered under Alipay's package name, so the pay screen finds the Alipay
		// app installed.
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.eg.android.AlipayGphone";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
		TabActivity tab = startApp();
		tab.findViewById(R.id.layout_tab3).performClick();
		// The tab's content must have loaded, as shown by the 500 + 50 offer text, before the
		// recharge button is pressed.
		assertTrue(shows(tab, "充值500元，赠送现金50元"));
		tab.findViewById(R.id.vipnewrecharge).performClick();
		// The started intent is taken without waiting; the controller, not the activity, is
		// returned so tests can pause and resume the pay screen.
		Intent intent = shadowOf(tab).getNextStartedActivity();
		return Robolectric.buildActivity(classOf(intent), intent).setup();
	}

	/** Pays by Alipay, then comes back to the pay screen from the Alipay screen */
	void alipay(ActivityController<Activity> pay) {
		pay.get().findViewById(R.id.play_layout_alipay).performClick();
		// Consumes the Alipay screen's start, so a later next on the pay screen sees only what
		// follows.
		next(pay.get());
		// Pausing and resuming the pay screen is how it sees the return from the Alipay screen.
		pay.pause().resume();
	}

	@Test
	public void aRechargeByAlipayEndsUnpaidAndTheBalanceStays() {
		State.User u = login();
		ActivityController<Activity> pay = payVip();
		// The pay screen lists the level's 500 and 50 and the 20元 coupon given twice (x2).
		assertTrue(texts(pay.get().getWindow().getDecorView()).containsAll(List.of("500元", "50元", "20元现金券", "x2")));
		alipay(pay);
		// Waits on the first recharge the server recorded, whose payresult of -1 marks it unpaid.
		assertTrue(waitFor(() -> server.wallet.recharges.values().iterator().next().get("payresult").getAsInt() == -1));
		// Nothing is credited: balance and level stay 0 and no wallet record is written.
		assertEquals(0, u.balance, 0);
		assertEquals(0, u.viplevel);
		assertTrue(server.wallet.records.isEmpty());
	}

	@Test
	public void aPaidRechargeRaisesTheBalanceAndTheLevel() {
		State.User u = login();
		ActivityController<Activity> pay = payVip();
		// Must come before alipay(pay), which makes the payment.
		PayTask.answerPaidOnce();
		alipay(pay);
		Activity result = next(pay.get());
		// 550 is the 500 paid plus the 50 given; the result screen also offers 关闭.
		assertTrue(shows(result, "550元"));
		assertTrue(texts(result.getWindow().getDecorView()).contains("关闭"));
		assertEquals(1, u.viplevel);
		// The two coupons are the x2 20元 coupons listed on the pay screen.
		assertEquals(2, u.coupons.size());
	}

	@Test
	public void aHomeVisitMemberApplicationIsRecorded() {
		State.User u = login();
		Activity pay = payVip().get();
		pay.findViewById(R.id.layout_visit).performClick();
		// After confirming through the dialog's second button, the latest dialog must be showing
		// the success message.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_two).performClick();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("会员卡申请成功，小马客服稍后联系您")));
		assertEquals(1, server.wallet.applies.size());
		// The application is stored under the logged-in user's id, with level 1, the first level.
		assertEquals(u.id, server.wallet.applies.get(0).get("userid").getAsLong());
		assertEquals(1, server.wallet.applies.get(0).get("level").getAsInt());
	}

	/** Tab 4 (我的), then one of its rows */
	Activity more(int row) {
		TabActivity tab = startApp();
		tab.findViewById(R.id.layout_tab4).performClick();
		// The row is present only once tab 4 has loaded, hence the wait before the click.
		assertTrue(waitFor(() -> tab.findViewById(row) != null));
		tab.findViewById(row).performClick();
		return next(tab);
	}

	@Test
	public void theWalletListsABalancePaymentMadeEarlier() {
		State.User u = login();
		// The balance is 100 when the -40 payment is recorded and is then set to 60, matching 100
		// - 40.
		u.balance = 100;
		server.wallet.record(u, "日常保洁", -40);
		u.balance = 60;
		Activity balance = more(R.id.mymore_amount);
		assertTrue(shows(balance, "日常保洁"));
		// The list shows -40 while the detail expects -40.0, so the two screens format the amount
		// differently.
		assertTrue(texts(balance.getWindow().getDecorView()).contains("-40"));
		balance.findViewById(R.id.layoutbalanceitem).performClick();
		Activity detail = next(balance);
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(List.of("消费详情", "金额", "-40.0")));
	}

	@Test
	public void aCancelledPaidOrderShowsInRefunds() {
		State.User u = login();
		// The refund of 50 must be credited: the balance assertion below expects 50 for a user who
		// started at 0.
		server.wallet.refund(u, "日常保洁", 50, 0, false);
		Activity refunds = more(R.id.setting_layout_rl_2_4);
		assertTrue(shows(refunds, "日常保洁"));
		assertTrue(texts(refunds.getWindow().getDecorView()).containsAll(List.of("退款金额：50元", "退款成功")));
		assertEquals(50, u.balance, 0);
	}

	/** Types a code into the exchange dialog and confirms it */
	static void redeem(Activity coupons, String code) {
		// The dialog is taken as the latest one shown, so this click must be what opens it.
		coupons.findViewById(R.id.btn_more).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.exchange_code)).setText(code);
		dialog.findViewById(R.id.dialog_btn_confirm).performClick();
	}

	@Test
	public void aRedeemedCodeIsListedAndCannotBeRedeemedAgain() {
		State.User u = login();
		Activity coupons = more(R.id.coupon);
		assertTrue(shows(coupons, "暂无优惠券"));
		redeem(coupons, "XM20CASH");
		assertTrue(shows(coupons, "20元现金券"));
		assertTrue(toast().contains("兑换成功"));
		redeem(coupons, "XM20CASH");
		// Waits because the latest toast changes only when the answer arrives; until then the
		// earlier success toast would still be read.
		assertTrue(waitFor(() -> toast().contains("兑换码已被使用")));
		redeem(coupons, "NOSUCHCODE");
		assertTrue(waitFor(() -> toast().contains("兑换码不存在")));
		// Neither the repeated nor the unknown code added a coupon.
		assertEquals(1, u.coupons.size());
	}

	@Test
	public void anOrderChoosesAnAvailableCouponForItsUnits() {
		State.User u = login();
		JsonObject old = new JsonObject();
		old.addProperty("couponstype", 0);
		old.addProperty("coupons_name", "过期券");
		old.addProperty("coupons_price", 5);
		old.addProperty("unit_ids", "0");
		// An end_time long past makes this coupon expired, so it shows under the overdue tab and
		// not among the available ones.
		old.addProperty("end_time", "2020-02-01");
		old.addProperty("use_state", 0);
		u.coupons.add(old);
		// unitIds 1 is the order's service unit, which a coupon must cover to be offered.
		Intent order = new Intent(RuntimeEnvironment.getApplication(), UserCouponsVoActivity.class).putExtra("unitIds", "1");
		Activity coupons = Robolectric.buildActivity(UserCouponsVoActivity.class, order).setup().get();
		assertTrue(shows(coupons, "暂无优惠券"));
		coupons.findViewById(R.id.coupon_tv_overdue).performClick();
		assertTrue(shows(coupons, "过期券"));
		coupons.findViewById(R.id.tv_coupon_avblie).performClick();
		redeem(coupons, "XMGLASS");     // for unit 4 only
		redeem(coupons, "XM20CASH");    // for every unit
		assertTrue(shows(coupons, "20元现金券"));
		// The first entry of categoryCoupons must be one this order cannot use.
		assertEquals(false, ((UserCouponsVoActivity) coupons).userCouponsVo.categoryCoupons.get(0).available);
		((ListView) coupons.findViewById(R.id.listview)).getChildAt(1).performClick();
		// Choosing the cash coupon ends the screen with SucessOKCash and the coupon passed back as
		// a serializable extra.
		assertEquals(UserCouponsVoActivity.SucessOKCash, shadowOf(coupons).getResultCode());
		assertEquals("20元现金券", ((CashCoupon) shadowOf(coupons).getResultIntent().getSerializableExtra("coupon")).coupons_name);
	}

	@Test
	public void theServiceCouponsStayListedWhenTheScreenIsRecreated() {
		login();
		ActivityController<UserCouponsVoActivity> screen = Robolectric.buildActivity(UserCouponsVoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserCouponsVoActivity.class).putExtra("type", true)).setup();
		assertTrue(shows(screen.get(), "暂无优惠券"));
		redeem(screen.get(), "XMGLASS");
		screen.get().findViewById(R.id.tv_two).performClick();
		assertTrue(shows(screen.get(), "擦玻璃抵用卷"));
		// recreate rebuilds the activity as a configuration change would, and the redeemed coupon
		// must still be listed afterwards.
		screen.recreate();
		assertTrue(shows(screen.get(), "擦玻璃抵用卷"));
	}

	@Test
	public void aCodeRedeemedWhileTheListHoldsCouponsJoinsIt() {
		State.User u = login();
		JsonObject held = new JsonObject();
		held.addProperty("couponstype", 0);
		held.addProperty("coupons_id", "1");
		held.addProperty("coupons_name", "50元现金券");
		held.addProperty("coupons_price", 50);
		held.addProperty("unit_ids", "0");
		// Ends 30 days from today, so the coupon is still valid when listed.
		held.addProperty("end_time", java.time.LocalDate.now().plusDays(30).toString());
		held.addProperty("use_state", 0);
		u.coupons.add(held);
		Activity coupons = more(R.id.coupon);
		assertTrue(shows(coupons, "50元现金券"));
		redeem(coupons, "XM20CASH");
		assertTrue(shows(coupons, "20元现金券"));
		// Both coupons must show, so the redeemed code joins the list instead of replacing it.
		assertTrue(shows(coupons, "50元现金券"));
	}
}
