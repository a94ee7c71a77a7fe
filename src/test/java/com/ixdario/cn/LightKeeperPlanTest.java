/*
 * Walks the light-keeper screens end to end: subscribing to a plan or booking one visit, paying
 * from the balance, and then the plan's calendar, messages to the keeper, rating a done visit,
 * cancelling an application and reloading the status. Tests log in with a balance and set plan
 * state on the server through LightKeeperFixture or OrderFixtures. They drive screens by clicks or
 * by building activities directly with Robolectric. The helpers at the end walk the view tree: one
 * collects the dates of calendar cells tagged with a MonthlyOrder, and one finds the first tagged
 * cell whose status is 2.
 */
package com.ixdario.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdario.cn.activity.TabActivity;
import com.ixdario.cn.activity.lighthousekeeper.AnyMessagesActivity;
import com.ixdario.cn.activity.lighthousekeeper.CancelOrderActivity;
import com.ixdario.cn.activity.lighthousekeeper.EvaluateHK;
import com.ixdario.cn.activity.lighthousekeeper.GuidePage;
import com.ixdario.cn.activity.lighthousekeeper.Historyorder;
import com.ixdario.cn.activity.lighthousekeeper.LightKeeperActivity;
import com.ixdario.cn.activity.lighthousekeeper.SubmitCycleLightKeeper;
import com.ixdario.cn.activity.lighthousekeeper.SubmitSingleLightKeeper;
import com.ixdario.cn.activity.lighthousekeeper.fragment.SingleFragment;
import com.ixdario.cn.activity.lighthousekeeper.mode.LightKeeperData;
import com.ixdario.cn.activity.lighthousekeeper.mode.ServiceFrequencys;
import com.ixdario.cn.activity.lighthousekeeper.pay.PayHKActivity;
import com.ixdario.cn.activity.lighthousekeeper.pay.PayHkSucceed;
import com.ixdario.cn.activity.play.PlayActivity;
import com.ixdario.cn.activity.webview.PaySuccessBrowserActivity;

import com.ixdario.cn.mode.lightkeeper.MonthlyOrder;
import com.ixdario.cn.ui.MyViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.LightKeeperFixture;
import backend.OrderFixtures;

public class LightKeeperPlanTest extends LightKeeperApp {

	@Test
	public void subscribeToAPlanPayByBalanceAndSeeItsVisits() throws Exception {
		// The 5000 balance covers the 1698元 plan, and the end checks exactly that amount was
		// taken.
		login(5000);
		TabActivity tab = startApp();
		click(tab.findViewById(R.id.keeper_img));
		GuidePage guide = next(GuidePage.class);
		// the landing page's "order now" calls the bridge
		js((WebView) guide.findViewById(R.id.webView_guide), "immediatelyOrder");
		Dialog choose = dialogWith(R.id.house_group);
		// Picks the first house type, the second cycle and the second row of the cycle list.
		// Together they give the 1920元 original price checked next.
		click(((ViewGroup) choose.findViewById(R.id.house_group)).getChildAt(0));
		click(((ViewGroup) choose.findViewById(R.id.cycle_group)).getChildAt(1));
		ListView cycles = (ListView) choose.findViewById(R.id.listview);
		click(cycles.getAdapter().getView(1, null, cycles).findViewById(R.id.btn_select));
		click(choose.findViewById(R.id.confrim));

		LightKeeperActivity keeper = next(LightKeeperActivity.class);
		View root = keeper.getWindow().getDecorView();
		assertTrue(waitFor(() -> texts(root).contains("原价: 1920元")));
		click(keeper.findViewById(R.id.hk_comfrim));

		SubmitCycleLightKeeper submit = next(SubmitCycleLightKeeper.class);
		View form = submit.getWindow().getDecorView();
		// the 30 yuan coupon is taken: 1920 × 90% - 30
		assertTrue(waitFor(() -> texts(form).contains("支付金额: 1698元  (70元/次)")));
		click(submit.findViewById(R.id.layout_first_time));
		Dialog times = dialogWith(R.id.grouplayout);
		// Day index 0 is tomorrow (see the once-a-week test), so indices 1 and 4 are two and five
		// days from today, the days the calendar check starts from.
		pickTime(times, 1, 0);
		pickTime(times, 4, 1);
		click(times.findViewById(R.id.scheduling_confrim));
		// the keepers free at both times can be chosen
		assertTrue(waitFor(() -> submit.findViewById(R.id.layout_keeper).getVisibility() == View.VISIBLE));
		click(submit.findViewById(R.id.layout_keeper));
		Dialog keepers = dialogWith(R.id.layout_keepers);
		// The second keeper in the dialog is 李阿姨, as asserted below.
		click(((ViewGroup) keepers.findViewById(R.id.layout_keepers)).getChildAt(1));
		click(keepers.findViewById(R.id.btn_confrim_housekeeper));
		assertEquals("李阿姨", ((TextView) submit.findViewById(R.id.tv_keeper)).getText().toString());
		click(submit.findViewById(R.id.hk_comfrim));

		PayHKActivity pay = next(PayHKActivity.class);
		View payRoot = pay.getWindow().getDecorView();
		assertTrue(waitFor(() -> texts(payRoot).contains("1698元")));
		click(pay.findViewById(R.id.btn_confrim));
		PayHkSucceed done = next(PayHkSucceed.class);
		assertTrue(texts(done.getWindow().getDecorView()).contains("订单成功"));
		// The plan's full 1698元 is taken from the 5000 balance in one charge.
		assertEquals(5000 - 1698, LightKeeperFixture.balance(server, PHONE), 0);

		// the plan's calendar: this month's visits, twice a week from the chosen days
		LightKeeperActivity calendar = Robolectric.buildActivity(LightKeeperActivity.class).setup().get();
		List<String> visits = new ArrayList<>();
		assertTrue(waitFor(() -> visits(calendar.getWindow().getDecorView(), visits).size() > 0));
		List<String> expected = new ArrayList<>();
		// The month of the first visit. The calendar shows one month, so only days inside it are
		// expected.
		String month = day(2).substring(0, 7);
		// Twelve weeks of days 2 and 5 reach well past any month, and the month filter trims the
		// rest. For example, if day(2) is the 30th, only that day and any later days in the same
		// month remain.
		for (int w = 0; w < 12; w++)
			for (int d : new int[]{2, 5})
				if (day(d + 7 * w).startsWith(month))
					expected.add(day(d + 7 * w));
		// Both lists are sorted because the calendar cells need not come in date order.
		expected.sort(null);
		visits.sort(null);
		assertEquals(expected, visits);
	}

	@Test
	public void bookAOneOffVisitPayItByBalanceAndSeeItInMyOrders() throws Exception {
		login(5000);
		server.user(PHONE).viplevel = 2;   // 金卡: 9折, on the form as in the charge
		startApp();
		// the one-off landing page (self://轻管家单次) and its "order now"
		GuidePage guide = Robolectric.buildActivity(GuidePage.class, new Intent().putExtra("single", true)).setup().get();
		js((WebView) guide.findViewById(R.id.webView_guide), "immediatelyOrder");
		LightKeeperActivity keeper = next(LightKeeperActivity.class);
		assertTrue(waitFor(() -> texts(keeper.getWindow().getDecorView()).contains("单次轻管家：一次上门，日常保洁")));
		click(keeper.findViewById(R.id.layout_housetype));
		Dialog houses = dialogWith(R.id.introduce_houe_type_layout);
		click(houses.findViewById(R.id.layout_one));
		click(houses.findViewById(R.id.btn_next));
		// 135 is 150 × 90%, the 金卡 discount alone. The 30 yuan coupon is only taken on the order
		// form below.
		assertTrue(waitFor(() -> texts(keeper.getWindow().getDecorView()).contains("支付金额: 135元  (150元/次)")));
		// The confirm button is looked up in the SingleFragment's own view rather than the
		// activity's.
		View single = keeper.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof SingleFragment).findFirst().get().getView();
		click(single.findViewById(R.id.hk_comfrim));
		SubmitSingleLightKeeper form = next(SubmitSingleLightKeeper.class);
		View formRoot = form.getWindow().getDecorView();
		assertTrue(waitFor(() -> texts(formRoot).contains("北京市朝阳区望京SOHO 2号楼1201")));
		assertTrue(waitFor(() -> texts(formRoot).contains("支付金额: 105元  (150元/次)")));   // 150 × 90%, less the 30 yuan coupon
		click(form.findViewById(R.id.layout_first_time));
		Dialog times = dialogWith(R.id.grouplayout);
		// Tomorrow, second slot.
		pickTime(times, 0, 1);
		click(times.findViewById(R.id.scheduling_confrim));
		click(form.findViewById(R.id.hk_comfrim));

		PlayActivity play = next(PlayActivity.class);
		assertTrue(waitFor(() -> texts(play.getWindow().getDecorView()).contains("105元")));
		click(play.findViewById(R.id.btn_confrim));
		assertEquals("支付成功", next(PaySuccessBrowserActivity.class).getIntent().getStringExtra("title"));
		// Only the 105元 after discount and coupon is taken from the balance.
		assertEquals(5000 - 105, LightKeeperFixture.balance(server, PHONE), 0);
		TabActivity tab = startApp();
		// The second tab lists the new order with its house type and hours.
		click(tab.findViewById(R.id.layout_tab2));
		assertTrue(waitFor(() -> texts(tab.getWindow().getDecorView()).containsAll(List.of("单次轻管家", "两居(90㎡以内) 3小时x1"))));
	}

	/** The plan's order form for two rooms, the visits a week and the months given */
	static SubmitCycleLightKeeper planForm(int frequency, String cycle) {
		// Builds the data the choosing dialog would pass. It has one frequency whose id and visits
		// per week are the same number, selected at position 0. It also sets house type 1 and the
		// cycle string as given.
		LightKeeperData plan = new LightKeeperData();
		ServiceFrequencys times = new ServiceFrequencys();
		times.id = String.valueOf(frequency);
		times.frequency = frequency;
		plan.frequencies.add(times);
		plan.frequenciesPos = 0;
		plan.houseTypeId = "1";
		plan.cycle = cycle;
		// Passing the data as the extra opens the form directly, skipping the guide page and the
		// choosing dialog.
		return Robolectric.buildActivity(SubmitCycleLightKeeper.class, new Intent().putExtra("data", plan)).setup().get();
	}

	@Test
	public void aWeekWithNoFreeKeeperAnswersNoTimeAndTheScreenSaysSo() {
		login(5000, "289");   // no keeper works in that city
		SubmitCycleLightKeeper submit = planForm(2, "3");
		// Two visits a week for 3 months costs the same 1698元 as the plan in the first test.
		assertTrue(waitFor(() -> texts(submit.getWindow().getDecorView()).contains("支付金额: 1698元  (70元/次)")));
		click(submit.findViewById(R.id.layout_first_time));
		// The message comes in a dialog, not a toast, so the shown dialogs are searched.
		assertTrue(waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
				&& texts(d.getWindow().getDecorView()).contains("本周已约满，暂无可预约的服务时间"))));
	}

	@Test
	public void aOnceAWeekPlanOffersThePlansOwnHours() {
		login(5000);
		SubmitCycleLightKeeper submit = planForm(1, "1");
		assertTrue(waitFor(() -> texts(submit.getWindow().getDecorView()).contains("支付金额: 290元  (72元/次)")));   // 4 × 80 - 30
		click(submit.findViewById(R.id.layout_first_time));
		Dialog times = dialogWith(R.id.grouplayout);
		pickTime(times, 0, 1);   // tomorrow's second hour of the plan: 14:00
		click(times.findViewById(R.id.scheduling_confrim));
		click(submit.findViewById(R.id.hk_comfrim));
		PayHKActivity pay = next(PayHKActivity.class);
		// Depending on the JDK's locale data, EE with Locale.CHINA can give 星期X or 周X. Replacing
		// 星期 with 周 matches the screen's form either way.
		String weekday = new SimpleDateFormat("EE", Locale.CHINA).format(new Date(System.currentTimeMillis() + 86400000L)).replace("星期", "周");
		assertTrue(waitFor(() -> texts(pay.getWindow().getDecorView()).contains("服务时间：每" + weekday + " 14:00")));
	}

	@Test
	public void leaveAndDeleteAMessageToTheKeeper() throws Exception {
		login(5000);
		// True sets up a paid plan; the cancel tests pass false for one still waiting, which shows
		// 取消申请.
		LightKeeperFixture.plan(server, PHONE, true);
		LightKeeperActivity keeper = Robolectric.buildActivity(LightKeeperActivity.class).setup().get();
		assertTrue(waitFor(() -> keeper.findViewById(R.id.btn_hk_evaluate) != null));
		click(keeper.findViewById(R.id.btn_hk_evaluate));
		AnyMessagesActivity messages = next(AnyMessagesActivity.class);
		View root = messages.getWindow().getDecorView();
		((EditText) messages.findViewById(R.id.edite_leave_new)).setText("钥匙在门口鞋柜里");
		// Sends the typed message, which then appears in the history list.
		click(messages.findViewById(R.id.relayout_more));
		ListView list = (ListView) messages.findViewById(R.id.history_msg);
		assertTrue(waitFor(() -> texts(list).contains("钥匙在门口鞋柜里")));
		// Deletes the first history row, then confirms with the dialog's second button.
		click(list.getChildAt(0).findViewById(R.id.delete_msg));
		click(dialogWith(R.id.dialog_btn_two).findViewById(R.id.dialog_btn_two));
		assertTrue(waitFor(() -> !texts(root).contains("钥匙在门口鞋柜里")));
	}

	@Test
	public void rateADoneVisitOnce() throws Exception {
		login(5000);
		LightKeeperFixture.plan(server, PHONE, true);
		// Marks a visit of the plan done, so the calendar gets a cell that doneVisit finds.
		LightKeeperFixture.done(server, PHONE, 1);
		LightKeeperActivity keeper = Robolectric.buildActivity(LightKeeperActivity.class).setup().get();
		View root = keeper.getWindow().getDecorView();
		assertTrue(waitFor(() -> !visits(root, new ArrayList<>()).isEmpty()));
		if (doneVisit(root) == null)   // the done visit is in the month before the next one
			click(keeper.findViewById(R.id.img_left));
		assertTrue(waitFor(() -> doneVisit(root) != null));
		click(doneVisit(root));
		assertTrue(waitFor(() -> keeper.findViewById(R.id.layout_comment).isShown()));
		// Rating twice: the first submit is thanked, the second is refused as already rated.
		for (String answer : new String[]{"感谢您的评价，我们会再接再厉！", "您已评价过了"}) {
			click(keeper.findViewById(R.id.layout_comment));
			EvaluateHK rate = next(EvaluateHK.class);
			click(rate.findViewById(R.id.submit_evaluate));
			assertTrue(toast(answer));
		}
	}

	@Test
	public void cancelAnApplicationAndFindItInTheHistory() throws Exception {
		login(5000);
		// False leaves the plan unpaid, an application that can still be cancelled.
		LightKeeperFixture.plan(server, PHONE, false);
		LightKeeperActivity keeper = Robolectric.buildActivity(LightKeeperActivity.class).setup().get();
		assertTrue(waitFor(() -> texts(keeper.getWindow().getDecorView()).contains("取消申请")));
		click(keeper.findViewById(R.id.hk_left_btn));
		CancelOrderActivity cancel = next(CancelOrderActivity.class);
		ViewGroup reasons = (ViewGroup) cancel.findViewById(R.id.change_reasons);
		assertTrue(waitFor(() -> reasons.getChildCount() > 0));
		// Submitting cancels with the first listed reason.
		click(reasons.getChildAt(0));
		click(cancel.findViewById(R.id.submit_cancel));
		click(dialogWith(R.id.dialog_btn_two).findViewById(R.id.dialog_btn_two));
		next(TabActivity.class);
		// The history screen is built directly rather than reached by clicks.
		Historyorder history = Robolectric.buildActivity(Historyorder.class).setup().get();
		assertTrue(waitFor(() -> texts(history.getWindow().getDecorView()).contains("已取消")));
	}

	@Test
	public void aReloadShowsTheNewStatusAndAFailedOneKeepsThePages() throws Exception {
		login(5000);
		LightKeeperFixture.plan(server, PHONE, false);
		ActivityController<LightKeeperActivity> screen = Robolectric.buildActivity(LightKeeperActivity.class).setup();
		View root = screen.get().getWindow().getDecorView();
		assertTrue(waitFor(() -> texts(root).contains("取消申请")));
		// the plan is paid meanwhile; the screen is brought back to daily cleaning
		LightKeeperFixture.plan(server, PHONE, true);
		// The new intent makes the screen reload. The now-paid plan shows its visits, and single
		// puts the pager on page 1.
		screen.newIntent(new Intent().putExtra("single", true));
		assertTrue(waitFor(() -> !visits(root, new ArrayList<>()).isEmpty()));
		assertEquals(1, ((MyViewPager) screen.get().findViewById(R.id.fragment_container)).getCurrentItem());
		// From now on the status request answers 暂无数据, so the next reload fails.
		OrderFixtures.refusing(server, "v1/user/lightKeeper/status/v40");
		screen.newIntent(new Intent());
		assertTrue(waitFor(() -> texts(root).contains("网络加载失败")));
		// The failed reload keeps the pages already shown: the visits remain under the error text.
		assertTrue(!visits(root, new ArrayList<>()).isEmpty());
	}

	/** The calendar's cell of a done visit, null if none shows */
	static View doneVisit(View v) {
		// Checks the view itself first, then each child in order, so the first done cell in layout
		// order is returned.
		if (v.getTag() instanceof MonthlyOrder && ((MonthlyOrder) v.getTag()).status.equals("2"))
			return v;
		// For a view that is not a group, the loop ends at once.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View done = doneVisit(((ViewGroup) v).getChildAt(i));
			if (done != null)
				return done;
		}
		return null;
	}

	static String day(int fromToday) {
		// Adds whole days of milliseconds to now. The yyyy-MM-dd form matches the first ten
		// characters of serviceTime that visits collects.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
	}

	/** The days the calendar marks with a visit */
	static List<String> visits(View v, List<String> into) {
		// Every tagged cell adds its date in tree order. The list passed in collects them, and the
		// same list is returned, so one call can be checked in a waitFor.
		if (v.getTag() instanceof MonthlyOrder)
			into.add(((MonthlyOrder) v.getTag()).serviceTime.substring(0, 10));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				visits(((ViewGroup) v).getChildAt(i), into);
		return into;
	}
}
