package com.ixdario.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixdario.cn.activity.TabActivity;
import com.ixdario.cn.activity.server4h.Immediate4HActivity;
import com.ixdario.cn.activity.server4h.OrderSure4HActivity;
import com.ixdario.cn.activity.v4h.CalendarActivity;
import com.ixdario.cn.activity.v4h.HKPlusPayActivity;
import com.ixdario.cn.activity.v4h.PackageActivationActivity;
import com.ixdario.cn.activity.webview.BrowserActivity;
import com.ixdario.cn.activity.webview.PaySuccessBrowserActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.LightKeeperFixture;

public class LightKeeperPlusTest extends LightKeeperApp {

	@Test
	public void buyAPackageFromItsPageAndPayByBalanceThenSeeItInTheOrdersTab() throws Exception {
		login(5000);
		TabActivity tab = startApp();
		// the package's H5 page, as a home banner opens it, asks for the native order screen
		BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, new Intent()
				.putExtra("url", "http://m.service.example/h5/lightkeeper_plus/index.html").putExtra("title", "轻管家PLUS")).setup().get();
		js((WebView) page.findViewById(R.id.webView), "nextViewControllerUrl");
		Immediate4HActivity choose = next(Immediate4HActivity.class);
		ViewGroup cycles = (ViewGroup) choose.findViewById(R.id.service_group);
		assertTrue(waitFor(() -> cycles.getChildCount() == 3));
		click(cycles.getChildAt(1));                                                        // 1个月
		click(((ViewGroup) choose.findViewById(R.id.count_group)).getChildAt(1));           // 每周2次
		click(((ViewGroup) choose.findViewById(R.id.star_group)).getChildAt(1));            // 五星管家
		assertTrue(waitFor(() -> texts(choose.getWindow().getDecorView()).contains("1600元")));
		click(choose.findViewById(R.id.btn_next));

		OrderSure4HActivity sure = next(OrderSure4HActivity.class);
		assertTrue(waitFor(() -> texts(sure.getWindow().getDecorView()).contains("30元现金券")));
		click(sure.findViewById(R.id.btn_next));

		HKPlusPayActivity pay = next(HKPlusPayActivity.class);
		// 8 visits of 200 yuan, less the coupon
		assertTrue(waitFor(() -> texts(pay.getWindow().getDecorView()).toString().contains("1570元")));
		click(pay.findViewById(R.id.btn_confrim));
		PaySuccessBrowserActivity done = next(PaySuccessBrowserActivity.class);
		assertEquals(5000 - 1570, LightKeeperFixture.balance(server, PHONE), 0);
		click(done.findViewById(R.id.btn_title_close));
		next(TabActivity.class);

		click(tab.findViewById(R.id.layout_tab2));
		View root = tab.getWindow().getDecorView();
		assertTrue(waitFor(() -> texts(root).contains("已支付") && texts(root).contains("套餐激活")));
	}

	@Test
	public void activateAPaidPackageWithServiceTimesAndSeeItsVisits() throws Exception {
		login(5000);
		LightKeeperFixture.plus(server, PHONE);
		TabActivity tab = startApp();
		click(tab.findViewById(R.id.layout_tab2));
		assertTrue(waitFor(() -> withText(tab.getWindow().getDecorView(), "套餐激活") != null));
		click(withText(tab.getWindow().getDecorView(), "套餐激活"));
		PackageActivationActivity activation = next(PackageActivationActivity.class);
		ViewGroup days = (ViewGroup) activation.findViewById(R.id.group_layout_time);
		assertTrue(waitFor(() -> days.getChildCount() == 2));
		click(((ViewGroup) days.getChildAt(0)).getChildAt(0));   // next Monday
		click(((ViewGroup) days.getChildAt(0)).getChildAt(3));   // and Thursday
		click(((ViewGroup) activation.findViewById(R.id.hk_plus_time_layout)).getChildAt(0));   // 08:00-12:00
		click(activation.findViewById(R.id.btn_cofrim));

		CalendarActivity calendar = next(CalendarActivity.class);
		Calendar monday = Calendar.getInstance();
		do
			monday.add(Calendar.DAY_OF_MONTH, 1);
		while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
		String first = new SimpleDateFormat("MM月dd日 ").format(monday.getTime()) + "周一 08:00";
		assertTrue(waitFor(() -> texts(calendar.getWindow().getDecorView()).contains(first)));
	}

	/** The view showing that text, null if none */
	static View withText(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}
}
