/*
 * Starts the app against the test server and checks the home tab twice: once with the server
 * answering, where its data and visible content must show, and once with the server stopped, where
 * the failure must appear as a toast.
 */
package com.ixdario.cn;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixdario.cn.activity.TabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends RunningApp {

	@Test
	public void startsOnTheHomeTabWithTheServersData() {
		TabActivity tab = startApp();
		View root = tab.getWindow().getDecorView();
		assertTrue(waitFor(() -> texts(root).contains("轻管家")));
		assertTrue(texts(root).contains("首页"));
		assertTrue(tab.getFragmentManager().findFragmentById(R.id.tab_group_layout_fl_content).isVisible());
	}

	@Test
	public void withTheServerDownTheHomeTabReportsTheFailure() {
		// Stopping the server before startApp makes the home tab's first request fail.
		server.stop();
		startApp();
		assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null
				&& texts(ShadowToast.getLatestToast().getView()).contains("网络请求失败")));
	}
}
