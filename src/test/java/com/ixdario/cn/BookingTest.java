/*
 * Drives the booking and payment screens end to end against an in-process server: the home grid,
 * the service introduction and its unit dialog, the order form, the pay screen and my orders. Each
 * test logs in with a balance and sets up server data through OrderFixtures. It then clicks views
 * and waits for the asynchronous screens to fill before checking texts, toasts, started activities
 * and the order's server state. The paths cover paying by balance, WeChat, Alipay and after
 * service, and refusals for a short balance, a time taken meanwhile and a price that has not
 * loaded.
 */
package com.ixdario.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixdario.cn.activity.TabActivity;
import com.ixdario.cn.activity.appreciation.ComfrimOrderActivity;
import com.ixdario.cn.activity.frgment.FavorableActivity;
import com.ixdario.cn.activity.more.RemarkActivity;
import com.ixdario.cn.activity.orderdetails.OrderDetailsActivity;
import com.ixdario.cn.activity.play.PlayActivity;
import com.ixdario.cn.activity.sericeexplain.ServiceIntroduce;
import com.ixdario.cn.activity.webview.PaySuccessBrowserActivity;
import com.ixdario.cn.wxapi.AlipayActivty;
import com.ixdario.cn.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.OrderFixtures;

/** Book a service or a promo and pay it. */
public class BookingTest extends OrdersBase {

	/** From the app's start: 日常保洁 on home, 立即预约 on its introduction, 日常保洁3小时 picked */
	static ComfrimOrderActivity confirm() {
		TabActivity tab = startApp();
		GridView hot = (GridView) tab.findViewById(R.id.gridview);
		// The hot grid is filled asynchronously, so clicking before it has children would find no
		// item to click.
		assertTrue(waitFor(() -> hot.getChildCount() > 0));
		// Position 0 is 日常保洁, which the introduction's 35元/小时起 check below confirms.
		hot.performItemClick(hot.getChildAt(0), 0, 0);
		ServiceIntroduce intro = next(tab, ServiceIntroduce.class);
		assertTrue(waitFor(() -> texts(root(intro)).contains("35元/小时起")));
		click(intro, "立即预约");
		// 立即预约 opens a dialog rather than an activity, so it is found among the shown dialogs by
		// its layout id.
		assertTrue(waitFor(() -> dialog(R.id.introduce_houe_type_layout) != null));
		Dialog units = dialog(R.id.introduce_houe_type_layout);
		((View) find(units.getWindow().getDecorView(), "日常保洁3小时").getParent()).performClick();
		units.findViewById(R.id.comfrim).performClick();
		return next(intro, ComfrimOrderActivity.class);
	}

	@Test
	public void bookAServicePayItByBalanceAndItShowsPaidInMyOrders() {
		// The customer starts with 500元, so the 120元 order paid below leaves 380.
		login(500);
		OrderFixtures.coupon(server, PHONE, "20元现金券", 20);
		ComfrimOrderActivity confirm = confirm();
		// The coupon is added before the form opens, so the first price shown already has it taken
		// off.
		assertTrue(waitFor(() -> texts(root(confirm)).contains("85元")));   // 3小时 105元, less the best coupon
		assertTrue(texts(root(confirm)).contains("20元现金券"));
		assertTrue(texts(root(confirm)).contains("北京市朝阳区望京西路1号"));
		confirm.findViewById(R.id.group_layout).performClick();   // the units: 4小时 instead
		assertTrue(waitFor(() -> dialog(R.id.introduce_houe_type_layout) != null));
		Dialog units = dialog(R.id.introduce_houe_type_layout);
		((ViewGroup) units.findViewById(R.id.introduce_houe_type_layout)).getChildAt(1).findViewById(R.id.layout_one).performClick();
		units.findViewById(R.id.comfrim).performClick();
		assertTrue(waitFor(() -> texts(root(confirm)).contains("120元")));
		confirm.findViewById(R.id.layout_select_marks).performClick();
		RemarkActivity remark = next(confirm, RemarkActivity.class);
		((EditText) remark.findViewById(R.id.edite_remarks)).setText("家里有猫");
		// Asks for a male keeper; the booked order's keeper, 802, is checked against this at the
		// end.
		remark.findViewById(R.id.layout_man).performClick();
		remark.findViewById(R.id.btn_confrim).performClick();
		// Hands the remark screen's result intent back to the order form as request 104, as
		// finishing that screen would on a device.
		shadowOf(confirm).receiveResult(remark.getIntent(), 104, shadowOf(remark).getResultIntent());
		confirm.findViewById(R.id.layout_select_time).performClick();
		pickTime();
		confirm.findViewById(R.id.btn_next).performClick();

		PlayActivity play = next(confirm, PlayActivity.class);
		assertTrue(waitFor(() -> texts(root(play)).contains("120元")));
		// No payment method is picked, so confirming pays from the balance: 500 − 120 = 380, as
		// asserted below.
		play.findViewById(R.id.btn_confrim).performClick();
		PaySuccessBrowserActivity done = next(play, PaySuccessBrowserActivity.class);
		assertEquals("支付成功", done.getIntent().getStringExtra("title"));
		assertEquals(380, server.user(PHONE).balance, 0);
		// 300001 is the first order the server creates in this test. The string reads
		// remarks/keeper/coupon use_state, so the trailing 1 shows the coupon was spent.
		assertEquals("家里有猫/802/1", OrderFixtures.booked(server, "300001"));   // 802 李强: a man, as asked

		TabActivity tab = myOrders(false);
		assertTrue(waitFor(() -> texts(root(tab)).contains("120元")));
		assertEquals(2, Collections.frequency(texts(root(tab)), "待服务"));   // the filter and the order
	}

	/** 地板打蜡 (display type 3): the area is typed on the input dialog's number board, 30平米 at least */
	@Test
	public void anAreaTypedInTheInputDialogIsPricedForThatArea() {
		login(500);
		TabActivity tab = startApp();
		GridView hot = (GridView) tab.findViewById(R.id.gridview);
		assertTrue(waitFor(() -> hot.getChildCount() > 0));
		// With a null view the click still reports position 6, the 地板打蜡 item.
		hot.performItemClick(null, 6, 6);
		ServiceIntroduce intro = next(tab, ServiceIntroduce.class);
		assertTrue(waitFor(() -> texts(root(intro)).contains("8元/平米，30平米起")));
		click(intro, "立即预约");
		assertTrue(waitFor(() -> dialog(R.id.autoPopLayout) != null));
		View input = dialog(R.id.autoPopLayout).getWindow().getDecorView();
		// A lone 2 is below the 30平米 minimum, so 完成 only toasts and the dialog stays open.
		find(input, "2").performClick();
		find(input, "完成").performClick();
		assertTrue(toasted("最小30平米起"));
		// 删除 clears the 2, then 50 is typed. 50 is at least 30, so 完成 opens the order form.
		for (String key : new String[]{"删除", "5", "0", "完成"})
			find(input, key).performClick();
		ComfrimOrderActivity confirm = next(intro, ComfrimOrderActivity.class);
		assertTrue(waitFor(() -> texts(root(confirm)).containsAll(Arrays.asList("木地板打蜡面积50平米", "400元"))));   // 50 × 8元
	}

	/** The pay screen of an unpaid order, from 立即支付 in my orders */
	static PlayActivity payScreen() {
		TabActivity tab = myOrders(true);
		click(tab, "立即支付");
		PlayActivity play = next(tab, PlayActivity.class);
		// The pay screen is ready once the booked order's 105元 shows.
		assertTrue(waitFor(() -> texts(root(play)).contains("105元")));
		return play;
	}

	@Test
	public void weChatAndAlipayEndUnpaidAndPayingAfterServiceIsKept() throws Exception {
		// A zero balance means the order cannot be paid from the balance, leaving the online
		// methods.
		login(0);
		String id = OrderFixtures.book(server, PHONE, "{\"102\":1}", tomorrow(10));
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.eg.android.AlipayGphone";
		// Only Alipay's package is installed; WeChat is not, which the next toast relies on.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
		PlayActivity play = payScreen();
		play.findViewById(R.id.play_layout_wx).performClick();
		play.findViewById(R.id.btn_confrim).performClick();
		assertTrue(toasted("您还没安装微信客户端"));   // the opensdk finds no WeChat app
		play.findViewById(R.id.play_layout_alipay).performClick();
		play.findViewById(R.id.btn_confrim).performClick();
		// 6001 is Alipay's code for a payment the user cancelled; the result screen receives it
		// and closes itself.
		AlipayActivty result = next(play, AlipayActivty.class);
		assertEquals(6001, result.getIntent().getIntExtra("playCode", 0));
		assertTrue(result.isFinishing());
		// Robolectric does not resume the pay screen by itself when AlipayActivty finishes, so
		// onResume is called by hand.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(play);   // back from AlipayActivty: notify
		int[] idled = {0};
		// Lets the main looper idle about ten rounds so the resume's notify request can finish.
		// The result is ignored because the condition only counts rounds.
		waitFor(() -> ++idled[0] > 10);
		// 1/0 means the order is still 待服务 and unpaid: a cancelled Alipay answer changes nothing
		// on the server.
		assertEquals("1/0", OrderFixtures.state(server, id));
		assertNull(shadowOf(play).getNextStartedActivity());
		play.findViewById(R.id.pay_later_layout).performClick();   // 服务后支付
		play.findViewById(R.id.btn_confrim).performClick();
		next(play, OrderDetailsActivity.class);
		// Paying after service sets ispay to 2 and leaves the state at 待服务.
		assertEquals("1/2", OrderFixtures.state(server, id));
	}

	/** The WeChat app's answer to a pay request, as it starts the app's WXPayEntryActivity */
	static WXPayEntryActivity weChatAnswers(int errCode) {
		// The tests use errCode 0 for paid and −2 for cancelled.
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = "com.ixdario.cn";
		args.targetClassName = WXPayEntryActivity.class.getName();
		args.content = "weixin://pay";
		args.bundle = new Bundle();
		resp.toBundle(args.bundle);
		args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
		// The wrapper reports WeChat's package name, so the message sent to WXPayEntryActivity
		// appears to come from the WeChat app.
		MMessageActV2.send(new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public String getPackageName() {
				return "com.tencent.mm";
			}
		}, args);
		// Robolectric only records the intent MMessageActV2 started, so the activity is built from
		// it here.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
	}

	static void sendsThePayRequestToWeChat(PlayActivity play) {
		play.findViewById(R.id.btn_confrim).performClick();
		// The pay request goes out only after the server answers, so the started activities are
		// polled until one aimed at the WeChat package appears.
		assertTrue(waitFor(() -> {
			Intent sent = shadowOf(play).peekNextStartedActivity();
			return sent != null && "com.tencent.mm".equals(sent.getComponent().getPackageName());
		}));
		// Consumes that intent, so later getNextStartedActivity calls see only what follows.
		shadowOf(play).getNextStartedActivity();
	}

	@Test
	public void aWeChatPaymentComesBackThroughWXPayEntryActivity() throws Exception {
		login(0);
		String id = OrderFixtures.book(server, PHONE, "{\"102\":1}", tomorrow(10));
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		weChat.applicationInfo = new ApplicationInfo();
		weChat.applicationInfo.packageName = "com.tencent.mm";
		weChat.applicationInfo.metaData = new Bundle();
		// This metadata gives the opensdk an installed WeChat app with a version and pay entry
		// class to read. Without an installed WeChat, as in the test above, the app only toasts
		// that WeChat is missing.
		weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 638058496);
		weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
		PlayActivity play = payScreen();
		play.findViewById(R.id.play_layout_wx).performClick();
		sendsThePayRequestToWeChat(play);
		assertTrue(weChatAnswers(-2).isFinishing());   // cancelled
		// After a cancel, the resumed pay screen must neither mark the order paid nor open the
		// success page.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(play);
		int[] idled = {0};
		waitFor(() -> ++idled[0] > 10);
		assertEquals("1/0", OrderFixtures.state(server, id));
		assertNull(shadowOf(play).getNextStartedActivity());
		// The same order can be sent again after a cancel.
		sendsThePayRequestToWeChat(play);
		assertTrue(weChatAnswers(0).isFinishing());   // paid
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(play);
		PaySuccessBrowserActivity done = next(play, PaySuccessBrowserActivity.class);
		assertEquals("支付成功", done.getIntent().getStringExtra("title"));
		assertEquals("1/1", OrderFixtures.state(server, id));
	}

	@Test
	public void aBalanceTooSmallIsRefused() throws Exception {
		// 200 covers the 105元 order, so the pay screen opens normally. The balance is cut to 50
		// only after the screen has loaded, so the refusal comes from the payment attempt itself.
		login(200);
		String id = OrderFixtures.book(server, PHONE, "{\"102\":1}", tomorrow(10));
		PlayActivity play = payScreen();
		OrderFixtures.setBalance(server, PHONE, 50);
		play.findViewById(R.id.btn_confrim).performClick();
		assertTrue(toasted("余额不足，请选择其他支付方式"));
		assertEquals("1/0", OrderFixtures.state(server, id));
		// The refused payment takes nothing from the balance.
		assertEquals(50, server.user(PHONE).balance, 0);
	}

	@Test
	public void aTimeTakenMeanwhileIsRefusedAndCleared() throws Exception {
		login(500);
		ComfrimOrderActivity confirm = confirm();
		assertTrue(waitFor(() -> texts(root(confirm)).contains("北京市朝阳区望京西路1号")));
		confirm.findViewById(R.id.layout_select_time).performClick();
		pickTime();
		TextView time = (TextView) confirm.findViewById(R.id.time);
		assertTrue(time.getText().length() > 0);
		// Books every keeper at tomorrow(8), the slot the test relies on pickTime having chosen,
		// so the form's time is now full.
		OrderFixtures.takeTime(server, tomorrow(8));
		confirm.findViewById(R.id.btn_next).performClick();
		assertTrue(toasted("该时间已约满，请重新选择服务时间"));
		// The form clears the full time, so 下一步 cannot go on until a new one is picked.
		assertEquals("", time.getText().toString());
		assertNull(shadowOf(confirm).getNextStartedActivity());
	}

	@Test
	public void aTimeTakenMeanwhileIsDroppedWhenThePickerReopens() throws Exception {
		login(500);
		ComfrimOrderActivity confirm = confirm();
		assertTrue(waitFor(() -> texts(root(confirm)).contains("北京市朝阳区望京西路1号")));
		confirm.findViewById(R.id.layout_select_time).performClick();
		pickTime();
		OrderFixtures.takeTime(server, tomorrow(8));
		// Reopening the picker reloads the free times, and the form drops a choice that is no
		// longer free.
		confirm.findViewById(R.id.layout_select_time).performClick();
		assertTrue(waitFor(() -> dialog(R.id.viewpager) != null));
		assertEquals("", ((TextView) confirm.findViewById(R.id.time)).getText().toString());
	}

	@Test
	public void aPromoFromAPushBooksOnceAtItsPrice() {
		login(0);
		// A push of type 30 makes TabActivity go on to the promo screen for push_id 1.
		Intent push = new Intent(RuntimeEnvironment.getApplication(), TabActivity.class)
				.putExtra("type", 30).putExtra("push_id", "1").putExtra("push_title", "新人特惠");
		TabActivity tab = Robolectric.buildActivity(TabActivity.class, push).setup().get();
		FavorableActivity promo = next(tab, FavorableActivity.class);
		assertTrue(waitFor(() -> texts(root(promo)).contains("￥99")));
		assertTrue(texts(root(promo)).contains("北京市朝阳区望京西路1号"));
		promo.findViewById(R.id.layout_select_time).performClick();
		pickTime();
		click(promo, "提交订单");
		PlayActivity play = next(promo, PlayActivity.class);
		assertTrue(waitFor(() -> texts(root(play)).contains("99元")));

		// A second promo screen built from the same intent hides its offer section once the promo
		// is booked, so it books only once.
		FavorableActivity again = Robolectric.buildActivity(FavorableActivity.class, promo.getIntent()).setup().get();
		assertTrue(waitFor(() -> again.findViewById(R.id.layout_favorable).getVisibility() == View.GONE));
	}

	/** With no price loaded, 确认 asks to wait instead of submitting */
	@Test
	public void confirmingBeforeAPriceHasComeAsksToWait() throws Exception {
		login(500);
		// Every unit/price request fails from now on, so the form never receives a price.
		OrderFixtures.failing(server, "unit/price");
		ComfrimOrderActivity confirm = confirm();
		assertTrue(waitFor(() -> texts(root(confirm)).contains("北京市朝阳区望京西路1号")));
		confirm.findViewById(R.id.layout_select_time).performClick();
		pickTime();
		confirm.findViewById(R.id.btn_next).performClick();
		// the failed price requests toast too, before and after this one
		assertTrue(waitFor(() -> shadowOf(confirm.getApplication()).getShownToasts().stream()
				.anyMatch(t -> texts(t.getView()).contains("价格获取中，请稍后再试"))));
		// Nothing is submitted while the price is missing.
		assertNull(shadowOf(confirm).getNextStartedActivity());
	}

	/** 地板打蜡 with a second unit: the order form's input dialog opens on the unit picked, not only on the first */
	@Test
	public void theInputDialogReopensOnTheOrderFormWithASecondUnitPicked() {
		login(500);
		// Adds a second 地板打蜡 unit at 10元 per 平米, with a scale written like the seed's, including
		// the 30平米 minimum.
		OrderFixtures.unit(server, "{\"id\": 702, \"categoryid\": \"7\", \"name\": \"石材\", \"purename\": \"石材打蜡\", \"price\": 10, \"keepernum\": 1, \"scale\": \"面积|平米|30\"}");
		TabActivity tab = startApp();
		GridView hot = (GridView) tab.findViewById(R.id.gridview);
		assertTrue(waitFor(() -> hot.getChildCount() > 0));
		hot.performItemClick(null, 6, 6);
		ServiceIntroduce intro = next(tab, ServiceIntroduce.class);
		click(intro, "立即预约");
		assertTrue(waitFor(() -> dialog(R.id.autoPopLayout) != null));
		View input = dialog(R.id.autoPopLayout).getWindow().getDecorView();
		// Picks the added unit inside the input dialog before typing the area.
		find(input, "石材打蜡").performClick();
		for (String key : new String[]{"5", "0", "完成"})
			find(input, key).performClick();
		ComfrimOrderActivity confirm = next(intro, ComfrimOrderActivity.class);
		assertTrue(waitFor(() -> texts(root(confirm)).containsAll(Arrays.asList("石材打蜡面积50平米", "500元"))));   // 50 × 10元
		confirm.findViewById(R.id.group_layout).performClick();
		assertTrue(waitFor(() -> dialog(R.id.autoPopLayout) != null));
		// The dialog reopened from the form shows the unit chosen, 石材打蜡, not the category's first
		// unit.
		assertTrue(texts(dialog(R.id.autoPopLayout).getWindow().getDecorView()).contains("石材打蜡面积"));
	}
}
