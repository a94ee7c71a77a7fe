/*
 * Shared steps for the order tests. login seeds a customer through OrderFixtures and stores it in
 * ConfigManager, next follows the activity an action started, and find and click locate views by
 * their exact text in the window's view tree. dialog and toasted read what Robolectric recorded
 * for shown dialogs and toasts, and pickTime drives the service-time dialog. Because next consumes
 * the started intent, each started screen is picked up once and in order.
 */
package com.ixdario.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ixdario.cn.activity.TabActivity;
import com.ixdario.cn.config.ConfigManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import backend.OrderFixtures;

/** Helpers of the order tests: a logged-in customer, the screens an action starts, views by text. */
public abstract class OrdersBase extends RunningApp {

	static final String PHONE = "13800001111";

	/** A customer with a balance and an address, logged in as LoginActivity stores it */
	void login(double balance) {
		long id = OrderFixtures.customer(server, PHONE, balance);
		ConfigManager config = new ConfigManager(RuntimeEnvironment.getApplication());
		config.saveUserId(String.valueOf(id));
		config.savephonenumber(PHONE);
	}

	/** A service time offered: tomorrow at the hour, as yyyyMMddHHmm */
	static String tomorrow(int hour) {
		// Adding one DATE rolls over month and year ends. The minutes are zeroed and the format
		// drops seconds, so hour 10 always gives a string ending in 1000.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 1);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		return new SimpleDateFormat("yyyyMMddHHmm").format(c.getTime());
	}

	/** The screen an activity started, set up */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Waiting first lets screens started from a later reply be caught. getNextStartedActivity
		// then removes the intent, so a later call sees the following one.
		assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** The visible view showing the text, null if none */
	static View find(View view, String text) {
		// An invisible view hides its whole subtree, so texts in hidden tabs or pages are never
		// matched; the search is depth first and returns the first exact match.
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Waits for the text on the screen and clicks it */
	static void click(Activity activity, String text) {
		// The text is the failure message, so a missing text names itself.
		assertTrue(text, waitFor(() -> find(root(activity), text) != null));
		find(root(activity), text).performClick();
	}

	/** Picks the first time of the time dialog's first day and confirms it */
	static void pickTime() {
		assertTrue(waitFor(() -> dialog(R.id.viewpager) != null));
		Dialog dialog = dialog(R.id.viewpager);
		ViewPager pager = (ViewPager) dialog.findViewById(R.id.viewpager);
		assertTrue(waitFor(() -> pager.getChildCount() > 0));
		GridView grid = (GridView) pager.getChildAt(0).findViewById(R.id.gridview);
		// getView with a null convert view builds a new item view, and clicking its tabLayout runs
		// whatever listener the adapter attaches to it.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.tabLayout).performClick();
		dialog.findViewById(R.id.scheduling_confrim).performClick();
	}

	/** The dialog showing a view */
	static Dialog dialog(int id) {
		// getShownDialogs keeps dismissed dialogs too, so only one still showing counts.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(id) != null)
				return d;
		return null;
	}

	static boolean toasted(String text) {
		// Only the latest toast is read, so an earlier toast with the text does not count once
		// another has replaced it.
		return waitFor(() -> ShadowToast.getLatestToast() != null && texts(ShadowToast.getLatestToast().getView()).contains(text));
	}

	/** The app's orders tab, on the 待支付 list or the first one */
	static TabActivity myOrders(boolean unpaid) {
		TabActivity tab = startApp();
		tab.findViewById(R.id.layout_tab2).performClick();
		if (unpaid)
			click(tab, "待支付");
		return tab;
	}
}
