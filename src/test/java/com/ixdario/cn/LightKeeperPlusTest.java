/*
 * Drives the light-keeper PLUS package through the app under Robolectric against a test server:
 * buying it from its H5 page, activating it, then rescheduling, messaging and rating its visits.
 * Most tests first use LightKeeperFixture to put the account on the server into a known state,
 * such as a balance, a paid package, a plan or a done visit. They then follow each started screen
 * with next(...) and assert on the text it shows. activationOnMondayAndThursday and planCalendar
 * are journeys shared by several tests. withText, inList and showMonth find views by their exact
 * shown text, so only a few children are picked by index.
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
import com.ixdario.cn.activity.server4h.EvaluateKeeperAcyivity;
import com.ixdario.cn.activity.server4h.Immediate4HActivity;
import com.ixdario.cn.activity.server4h.OrderSure4HActivity;
import com.ixdario.cn.activity.server4h.message.OrderMessagesActivity;
import com.ixdario.cn.activity.v4h.CalendarActivity;
import com.ixdario.cn.activity.v4h.CalendarHKActivity;
import com.ixdario.cn.activity.v4h.HKPlusPayActivity;
import com.ixdario.cn.activity.v4h.PackageActivationActivity;
import com.ixdario.cn.activity.webview.BrowserActivity;
import com.ixdario.cn.activity.webview.PaySuccessBrowserActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.LightKeeperFixture;

public class LightKeeperPlusTest extends LightKeeperApp {

	@Test
	public void buyAPackageFromItsPageAndPayByBalanceThenSeeItInTheOrdersTab() throws Exception {
		// The account starts with a balance of 5000, which the balance check after paying relies
		// on.
		login(5000);
		TabActivity tab = startApp();
		// the package's H5 page, as a home banner opens it, asks for the native order screen
		BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, new Intent()
				.putExtra("url", "http://m.service.example/h5/lightkeeper_plus/index.html").putExtra("title", "轻管家PLUS")).setup().get();
		// Invoking the page's nextViewControllerUrl call, not a tap on the web content, is what
		// starts the package screen checked next.
		js((WebView) page.findViewById(R.id.webView), "nextViewControllerUrl");
		Immediate4HActivity choose = next(Immediate4HActivity.class);
		ViewGroup cycles = (ViewGroup) choose.findViewById(R.id.service_group);
		// The three cycle options may not be there yet, so indexing child 1 before this wait could
		// hit an empty group.
		assertTrue(waitFor(() -> cycles.getChildCount() == 3));
		click(cycles.getChildAt(1));                                                        // 1个月
		click(((ViewGroup) choose.findViewById(R.id.count_group)).getChildAt(1));           // 每周2次
		click(((ViewGroup) choose.findViewById(R.id.star_group)).getChildAt(1));            // 五星管家
		// One month at twice a week gives the 8 visits counted on the pay screen, so the total
		// here is before the coupon is taken off.
		assertTrue(waitFor(() -> texts(choose.getWindow().getDecorView()).contains("1600元")));
		click(choose.findViewById(R.id.btn_next));

		OrderSure4HActivity sure = next(OrderSure4HActivity.class);
		// The confirm screen must show the 30 coupon before going on, since the amount expected on
		// the pay screen already subtracts it.
		assertTrue(waitFor(() -> texts(sure.getWindow().getDecorView()).contains("30元现金券")));
		click(sure.findViewById(R.id.btn_next));

		HKPlusPayActivity pay = next(HKPlusPayActivity.class);
		// 8 visits of 200 yuan, less the coupon
		assertTrue(waitFor(() -> texts(pay.getWindow().getDecorView()).toString().contains("1570元")));
		click(pay.findViewById(R.id.btn_confrim));
		PaySuccessBrowserActivity done = next(PaySuccessBrowserActivity.class);
		// Paying by balance must leave 5000 - 1570 = 3430 on the server; the 0 delta asks for an
		// exact match.
		assertEquals(5000 - 1570, LightKeeperFixture.balance(server, PHONE), 0);
		click(done.findViewById(R.id.btn_title_close));
		// Closing the success page must lead back to the tab screen; the tab instance started at
		// the beginning is then used for the orders tab.
		next(TabActivity.class);

		click(tab.findViewById(R.id.layout_tab2));
		View root = tab.getWindow().getDecorView();
		// The new order must appear in the orders tab both as paid and with its activation entry.
		assertTrue(waitFor(() -> texts(root).contains("已支付") && texts(root).contains("套餐激活")));
	}

	@Test
	public void aPageJumpSendsTheUserOnlyToThePagesOwnHost() throws Exception {
		// A zero balance is enough here, as only the logged-in user and their phone matter.
		login(0);
		BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, new Intent()
				.putExtra("url", "http://m.service.example/h5/lightkeeper_plus/index.html").putExtra("title", "轻管家PLUS")).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView);
		js(web, "isLogin");
		// isLogin answers by loading a javascript: URL that passes user info to giveMeUserInfo.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:giveMeUserInfo("));
		js(web, "callClient", "{\"other_param\": {\"url\": \"http://m.service.example/h5/a.html?isLogin=true\"}}");
		// A jump within the page's own host gets the user's phone appended to its query.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("&phone=" + PHONE));
		// isLogin is called again after this jump so that any user info handed to the foreign page
		// would show in the last loaded URL.
		js(web, "callClient", "{\"other_param\": {\"url\": \"http://elsewhere.example/b.html?isLogin=true\"}}");
		js(web, "isLogin");
		// The foreign URL must be the last one loaded, exactly as given, with no phone appended
		// and no giveMeUserInfo call after it.
		assertEquals("http://elsewhere.example/b.html?isLogin=true", shadowOf(web).getLastLoadedUrl());
	}

	/** A paid package's activation screen from the orders tab, its next Monday and Thursday picked */
	PackageActivationActivity activationOnMondayAndThursday() throws Exception {
		login(5000);
		// The fixture gives the account a paid package, so the orders tab lists its 套餐激活 entry
		// without buying one first.
		LightKeeperFixture.plus(server, PHONE);
		TabActivity tab = startApp();
		click(tab.findViewById(R.id.layout_tab2));
		// withText returns null until the orders have loaded, so the entry is looked up again for
		// the click after this wait.
		assertTrue(waitFor(() -> withText(tab.getWindow().getDecorView(), "套餐激活") != null));
		click(withText(tab.getWindow().getDecorView(), "套餐激活"));
		PackageActivationActivity activation = next(PackageActivationActivity.class);
		ViewGroup days = (ViewGroup) activation.findViewById(R.id.group_layout_time);
		// Both rows of days must be present before the first row's children are indexed.
		assertTrue(waitFor(() -> days.getChildCount() == 2));
		click(((ViewGroup) days.getChildAt(0)).getChildAt(0));   // next Monday
		click(((ViewGroup) days.getChildAt(0)).getChildAt(3));   // and Thursday
		return activation;
	}

	@Test
	public void activateAPaidPackageWithServiceTimesAndSeeItsVisits() throws Exception {
		PackageActivationActivity activation = activationOnMondayAndThursday();
		// The first time option is taken; with the picked days it fixes the first visit expected
		// on the calendar.
		click(((ViewGroup) activation.findViewById(R.id.hk_plus_time_layout)).getChildAt(0));   // 08:00-12:00
		click(activation.findViewById(R.id.btn_cofrim));

		CalendarActivity calendar = next(CalendarActivity.class);
		// The do-while adds at least one day, so on a Monday it yields the Monday a week later;
		// from a Wednesday it advances five days.
		Calendar monday = Calendar.getInstance();
		do
			monday.add(Calendar.DAY_OF_MONTH, 1);
		while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
		// Formatted with the default time zone and locale; the trailing space in the pattern
		// separates the date from the weekday.
		String first = new SimpleDateFormat("MM月dd日 ").format(monday.getTime()) + "周一 08:00";
		assertTrue(waitFor(() -> texts(calendar.getWindow().getDecorView()).contains(first)));
	}

	@Test
	public void changeAVisitsTimeAndATakenTimeIsRefused() throws Exception {
		login(5000);
		LightKeeperFixture.plan(server, PHONE, true);
		CalendarHKActivity calendar = planCalendar();
		View root = calendar.getWindow().getDecorView();
		click(inList(calendar, "更改时间"));
		// dialogWith is called again for the confirm button, so the click goes to the dialog that
		// is showing the picker at that moment.
		pickTime(dialogWith(R.id.after_order_time), 3, 0);
		click(dialogWith(R.id.after_order_time).findViewById(R.id.scheduling_confrim));
		assertTrue(toast("申请成功"));
		// A day is taken as 86400000 ms, so the moved visit is expected four days from the current
		// instant; the long literal keeps the product in long.
		String moved = new SimpleDateFormat("MM月dd日 ").format(new Date(System.currentTimeMillis() + 4 * 86400000L));
		// If four days from now falls in the next month, the calendar must be switched to that
		// month before the moved visit is listed.
		showMonth(calendar, 4);
		assertTrue(waitFor(() -> texts(root).stream().anyMatch(t -> t.startsWith(moved) && t.endsWith("09:00"))));

		click(inList(calendar, "更改时间"));
		// The dialog is fetched before the fixture takes the time, so its choices can still offer
		// the time the server then refuses.
		Dialog times = dialogWith(R.id.after_order_time);
		LightKeeperFixture.takeKeeper(server, PHONE, 6, 14);   // meanwhile that time goes to another customer
		pickTime(times, 5, 1);
		click(times.findViewById(R.id.scheduling_confrim));
		assertTrue(toast("该时间管家已有预约，请重新选择"));
	}

	@Test
	public void messageAndRateTheKeeper() throws Exception {
		login(5000);
		LightKeeperFixture.plan(server, PHONE, true);
		// One visit of the plan is marked done, and the rating entry checked further down depends
		// on it.
		LightKeeperFixture.done(server, PHONE, 1);
		CalendarHKActivity calendar = planCalendar();
		View root = calendar.getWindow().getDecorView();
		showMonth(calendar, 5);   // the visit after the done one
		// The entry is looked up again for the click rather than reused from the wait, since each
		// lookup builds its rows anew.
		assertTrue(waitFor(() -> inList(calendar, "给管家留言") != null));
		click(inList(calendar, "给管家留言"));
		OrderMessagesActivity messages = next(OrderMessagesActivity.class);
		((EditText) messages.findViewById(R.id.edite_leave_new)).setText("请带上吸尘器");
		click(messages.findViewById(R.id.order_message_submit));
		assertTrue(waitFor(() -> texts(messages.getWindow().getDecorView()).contains("请带上吸尘器")));

		// The rating entry is looked for in the month of the day two days from now, which may
		// differ from the month opened for the message.
		showMonth(calendar, 2);
		assertTrue(waitFor(() -> inList(calendar, "给管家评价") != null));
		click(inList(calendar, "给管家评价"));
		EvaluateKeeperAcyivity rate = next(EvaluateKeeperAcyivity.class);
		// The submit button is clicked only once it is shown.
		assertTrue(waitFor(() -> rate.findViewById(R.id.submit_evaluate).isShown()));
		click(rate.findViewById(R.id.submit_evaluate));
		assertTrue(toast("感谢您的评价，我们会再接再厉！"));
	}

	/** From the orders tab, the paid plan's schedule */
	CalendarHKActivity planCalendar() {
		TabActivity tab = startApp();
		click(tab.findViewById(R.id.layout_tab2));
		// 使用中 marks the plan in use; the row holding the label is clicked, not the label itself.
		assertTrue(waitFor(() -> withText(tab.getWindow().getDecorView(), "使用中") != null));
		click((View) withText(tab.getWindow().getDecorView(), "使用中").getParent());
		CalendarHKActivity calendar = next(CalendarHKActivity.class);
		assertTrue(waitFor(() -> ((ListView) calendar.findViewById(R.id.listView)).getAdapter().getCount() > 1));   // a visit below the header
		return calendar;
	}

	/** Shows the month of the day that many days from now: it may be after the one the calendar opens on */
	static void showMonth(CalendarHKActivity calendar, int fromToday) {
		// Pattern M月 has no leading zero, so a day in March gives 3月. fromToday is an int, but the
		// long literal makes the product long.
		String month = new SimpleDateFormat("M月").format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
		// Matches only a visible label in the month bar whose text equals the month exactly.
		click(withText(calendar.findViewById(R.id.hk_plus_layout_month), month));
	}

	/** The view of a schedule row showing that text, null if none */
	static View inList(CalendarHKActivity calendar, String text) {
		ListView list = (ListView) calendar.findViewById(R.id.listView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with no view to reuse makes the adapter build each row anew, so rows that
			// are not on screen are searched too; the view returned belongs to that built row, not
			// to a child of the list.
			View found = withText(list.getAdapter().getView(i, null, list), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The view showing that text, null if none */
	static View withText(View v, String text) {
		// Only a visible TextView, including subclasses such as Button, whose text is exactly
		// equal matches; the visibility of its ancestors is not checked.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && text.equals(((TextView) v).getText().toString()))
			return v;
		// Search is depth-first in child order, so the first match wins when several views show
		// the same text; a view that is not a group ends the loop at once.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void aBlankMessageIsRefusedAndTheScreenIsFreedAgain() throws Exception {
		login(5000);
		LightKeeperFixture.plan(server, PHONE, true);
		CalendarHKActivity calendar = planCalendar();
		showMonth(calendar, 5);
		assertTrue(waitFor(() -> inList(calendar, "给管家留言") != null));
		click(inList(calendar, "给管家留言"));
		OrderMessagesActivity messages = next(OrderMessagesActivity.class);
		((EditText) messages.findViewById(R.id.edite_leave_new)).setText("   ");
		click(messages.findViewById(R.id.order_message_submit));
		assertTrue(toast("请输入留言内容"));
		// Once the refusal is shown, the progress indicator must be gone again.
		assertTrue(waitFor(() -> !messages.customProgressBar.isShow()));
	}

	@Test
	public void activatingWithDatesButNoServiceTimeSubmitsNothing() throws Exception {
		PackageActivationActivity activation = activationOnMondayAndThursday();
		// no service time picked
		click(activation.findViewById(R.id.btn_cofrim));
		// Checked at once, without waiting: with no service time picked, the progress indicator is
		// never shown.
		assertTrue(!activation.customProgressBar.isShow());
	}
}
