package com.ixdario.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixdario.cn.activity.TabActivity;
import com.ixdario.cn.activity.server4h.Immediate4HActivity;
import com.ixdario.cn.activity.server4h.OrderSure4HActivity;
import com.ixdario.cn.activity.v4h.HKPlusPayActivity;
import com.ixdario.cn.activity.webview.BrowserActivity;
import com.ixdario.cn.activity.webview.PaySuccessBrowserActivity;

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
}
