package com.ixdario.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.ixdario.cn.activity.TabActivity;
import com.ixdario.cn.activity.appreciation.ComfrimOrderActivity;
import com.ixdario.cn.activity.play.PlayActivity;
import com.ixdario.cn.activity.webview.PaySuccessBrowserActivity;
import com.ixdario.cn.config.ConfigManager;
import com.ixdario.cn.mode.HomeCleanList;
import com.ixdario.cn.mode.HomeCleanUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import backend.OrderFixtures;

/** J7, J8: book a service on the confirm screen and pay it. */
public class BookingTest extends RunningApp {

	static final String PHONE = "13800001111";

	/** A customer with a balance and an address, logged in as LoginActivity stores it */
	void login(double balance) {
		long id = OrderFixtures.customer(server, PHONE, balance);
		ConfigManager config = new ConfigManager(RuntimeEnvironment.getApplication());
		config.saveUserId(String.valueOf(id));
		config.savephonenumber(PHONE);
	}

	/** The confirm screen as ServiceIntroduce starts it once 日常保洁 3小时 is picked */
	static ComfrimOrderActivity confirm() {
		HomeCleanUnit unit = new HomeCleanUnit();
		unit.id = 102;
		unit.purename = "日常保洁3小时";
		unit.count = 1;
		HomeCleanList picked = new HomeCleanList();
		picked.displayType = 1;
		picked.units = new ArrayList<HomeCleanUnit>();
		picked.units.add(unit);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComfrimOrderActivity.class)
				.putExtra("title", "日常保洁").putExtra("id", "1").putExtra("allItem", picked).putExtra("all", picked.units);
		return Robolectric.buildActivity(ComfrimOrderActivity.class, intent).setup().get();
	}

	/** Picks the first time of the time dialog's first day and confirms it */
	static void pickTime() {
		assertTrue(waitFor(() -> dialog(R.id.viewpager) != null));
		Dialog dialog = dialog(R.id.viewpager);
		ViewPager pager = (ViewPager) dialog.findViewById(R.id.viewpager);
		assertTrue(waitFor(() -> pager.getChildCount() > 0));
		GridView grid = (GridView) pager.getChildAt(0).findViewById(R.id.gridview);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.tabLayout).performClick();
		dialog.findViewById(R.id.scheduling_confrim).performClick();
	}

	/** The dialog showing a view */
	static Dialog dialog(int id) {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(id) != null)
				return d;
		return null;
	}

	/** The screen an activity started, set up */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	@Test
	public void bookAServicePayItByBalanceAndItShowsPaidInMyOrders() {
		login(500);
		ComfrimOrderActivity confirm = confirm();
		assertTrue(waitFor(() -> texts(root(confirm)).contains("105元")));
		assertTrue(texts(root(confirm)).contains("北京市朝阳区望京西路1号"));
		confirm.findViewById(R.id.layout_select_time).performClick();
		pickTime();
		confirm.findViewById(R.id.btn_next).performClick();

		PlayActivity play = next(confirm, PlayActivity.class);
		assertTrue(waitFor(() -> texts(root(play)).contains("105元")));
		play.findViewById(R.id.btn_confrim).performClick();
		assertTrue(waitFor(() -> shadowOf(play).peekNextStartedActivity() != null));
		Intent done = shadowOf(play).getNextStartedActivity();
		assertEquals(PaySuccessBrowserActivity.class.getName(), done.getComponent().getClassName());
		assertEquals("支付成功", done.getStringExtra("title"));
		assertEquals(395, server.user(PHONE).balance, 0);

		TabActivity tab = startApp();
		tab.findViewById(R.id.layout_tab2).performClick();
		assertTrue(waitFor(() -> texts(root(tab)).contains("待服务")));
		assertTrue(texts(root(tab)).contains("105元"));
	}
}
