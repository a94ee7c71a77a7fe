/*
 * Shared steps for the light-housekeeper tests built on RunningApp. login seeds a user on the test
 * server through LightKeeperFixture and writes the same id, phone, name and city code to local
 * config, so it must run before the first screen starts. The UI helpers act as a user would, then
 * idle the main looper so that work posted to the main thread runs before the next assertion. next
 * takes started intents off the application's queue and builds the matching activity itself.
 */
package com.ixdario.cn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.webkit.WebView;

import com.ixdario.cn.config.CityCofig;
import com.ixdario.cn.mode.Hour;
import com.ixdario.cn.config.ConfigManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.LightKeeperFixture;

/**
 * The light-housekeeper screens' tests: a logged-in user in Beijing, with balance, an address and a coupon.
 * Conscrypt off: Robolectric's Conscrypt breaks the JDK's TLS, which the https pay hosts need.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class LightKeeperApp extends RunningApp {

	protected static final String PHONE = "13800000001";

	/** Creates the user on the server and stores it as LoginActivity does */
	protected void login(double balance) {
		login(balance, "131");
	}

	protected void login(double balance, String city) {
		long id = LightKeeperFixture.user(server, PHONE, balance, city);
		ConfigManager config = new ConfigManager(RuntimeEnvironment.getApplication());
		config.saveUserId(String.valueOf(id));
		config.savephonenumber(PHONE);
		config.saveName("张先生");
		new CityCofig(RuntimeEnvironment.getApplication()).saveCityCode(city);
	}

	/** Waits for a screen of that class to be started and starts it */
	protected static <T extends Activity> T next(Class<T> type) {
		Intent[] found = new Intent[1];
		assertTrue(type.getSimpleName(), waitFor(() -> {
			// Each getNextStartedActivity call removes one intent from the queue, so intents for
			// other screens started before the wanted one are dropped, and a later next for them
			// will not find them.
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
				if (type.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
					return true;
				}
			return false;
		}));
		return Robolectric.buildActivity(type, found[0]).setup().get();
	}

	/** Calls the page's bridge object (xmgjExtend) as the page's script would */
	protected static void js(WebView web, String method, Object... args) throws Exception {
		Object bridge = shadowOf(web).getJavascriptInterface("xmgjExtend");
		// Every declared method with that name and argument count is invoked; args are passed as
		// they are, so their runtime types must match the parameters or invoke throws.
		for (Method m : bridge.getClass().getDeclaredMethods())
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				m.invoke(bridge, args);
			}
		// Idling lets whatever the bridge posted to the main thread, such as starting a screen or
		// showing a dialog, run before the test goes on.
		ShadowLooper.idleMainLooper();
	}

	/** In a day-and-hour picker: the hour of the day that many days after tomorrow (its tab, then its cell) */
	protected static void pickTime(Dialog picker, int day, int hour) {
		click(((ViewGroup) picker.findViewById(R.id.grouplayout)).getChildAt(day));
		// Day tab 0 stands for tomorrow, so the date is now plus day + 1 whole days of 86400000
		// ms, as yyyyMMdd; e.g. day 1 is the day after tomorrow. Pages are then scanned for the
		// grid whose cell at that hour has a timestamp starting with that date.
		String date = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + (day + 1) * 86400000L));
		ViewGroup pager = (ViewGroup) picker.findViewById(R.id.viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView grid = (GridView) pager.getChildAt(i).findViewById(R.id.gridview);
			if (hourAt(grid, hour).timestamp.startsWith(date)) {
				click(grid.getAdapter().getView(hour, null, grid).findViewById(R.id.tabLayout));
				return;
			}
		}
		throw new AssertionError("no day " + date);
	}

	/** A cell's hour: the time dialogs' adapters keep their hours in a field named so */
	@SuppressWarnings("unchecked")
	static Hour hourAt(GridView grid, int i) {
		try {
			Field hours = grid.getAdapter().getClass().getDeclaredField("hours");
			hours.setAccessible(true);
			return ((List<Hour>) hours.get(grid.getAdapter())).get(i);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	protected static void click(View v) {
		// performClick returns false when the view has no click listener, so clicking an inert
		// view fails the test here rather than doing nothing.
		assertTrue(v.performClick());
		ShadowLooper.idleMainLooper();
	}

	/** Waits for a shown dialog holding that view */
	protected static Dialog dialogWith(int id) {
		// Only dialogs still showing count, because getShownDialogs also keeps dismissed ones;
		// after the wait the same filter runs again to return the first match.
		assertTrue(waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(id) != null)));
		return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(id) != null).findFirst().get();
	}

	protected static boolean toast(String text) {
		return waitFor(() -> ShadowToast.getLatestToast() != null && texts(ShadowToast.getLatestToast().getView()).contains(text));
	}
}
