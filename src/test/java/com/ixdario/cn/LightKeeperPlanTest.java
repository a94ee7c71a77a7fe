package com.ixdario.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.ixdario.cn.activity.TabActivity;
import com.ixdario.cn.activity.lighthousekeeper.GuidePage;
import com.ixdario.cn.activity.lighthousekeeper.LightKeeperActivity;
import com.ixdario.cn.activity.lighthousekeeper.SubmitCycleLightKeeper;
import com.ixdario.cn.activity.lighthousekeeper.pay.PayHKActivity;
import com.ixdario.cn.activity.lighthousekeeper.pay.PayHkSucceed;

import com.ixdario.cn.mode.lightkeeper.MonthlyOrder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.LightKeeperFixture;

public class LightKeeperPlanTest extends LightKeeperApp {

	@Test
	public void subscribeToAPlanPayByBalanceAndSeeItsVisits() throws Exception {
		login(5000);
		TabActivity tab = startApp();
		click(tab.findViewById(R.id.keeper_img));
		GuidePage guide = next(GuidePage.class);
		// the landing page's "order now" calls the bridge
		js((WebView) guide.findViewById(R.id.webView_guide), "immediatelyOrder");
		Dialog choose = dialogWith(R.id.house_group);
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
		pickTime(times, 1, 0);
		pickTime(times, 4, 1);
		click(times.findViewById(R.id.scheduling_confrim));
		// the keepers free at both times can be chosen
		assertTrue(waitFor(() -> submit.findViewById(R.id.layout_keeper).getVisibility() == View.VISIBLE));
		click(submit.findViewById(R.id.hk_comfrim));

		PayHKActivity pay = next(PayHKActivity.class);
		View payRoot = pay.getWindow().getDecorView();
		assertTrue(waitFor(() -> texts(payRoot).contains("1698元")));
		click(pay.findViewById(R.id.btn_confrim));
		PayHkSucceed done = next(PayHkSucceed.class);
		assertTrue(texts(done.getWindow().getDecorView()).contains("订单成功"));
		assertEquals(5000 - 1698, LightKeeperFixture.balance(server, PHONE), 0);

		// the plan's calendar: this month's visits, twice a week from the chosen days
		LightKeeperActivity calendar = Robolectric.buildActivity(LightKeeperActivity.class).setup().get();
		List<String> visits = new ArrayList<>();
		assertTrue(waitFor(() -> visits(calendar.getWindow().getDecorView(), visits).size() > 0));
		List<String> expected = new ArrayList<>();
		String month = day(2).substring(0, 7);
		for (int w = 0; w < 12; w++)
			for (int d : new int[]{2, 5})
				if (day(d + 7 * w).startsWith(month))
					expected.add(day(d + 7 * w));
		expected.sort(null);
		visits.sort(null);
		assertEquals(expected, visits);
	}

	static String day(int fromToday) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
	}

	/** The days the calendar marks with a visit */
	static List<String> visits(View v, List<String> into) {
		if (v.getTag() instanceof MonthlyOrder)
			into.add(((MonthlyOrder) v.getTag()).serviceTime.substring(0, 10));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				visits(((ViewGroup) v).getChildAt(i), into);
		return into;
	}
}
