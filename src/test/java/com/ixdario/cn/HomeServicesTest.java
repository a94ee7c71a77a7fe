/*
 * Checks, while logged out, what the home tab loads from the test server and where its taps lead:
 * banners, groups, the city dialog, upgrade offers and a service introduction. Most checks read
 * the intent the tab started through shadowOf(...).getNextStartedActivity(), which consumes it,
 * and build the next screen with Robolectric when its content matters. Content arrives
 * asynchronously, so each check first polls with waitFor before reading texts.
 */
package com.ixdario.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdario.cn.activity.LoginActivity;
import com.ixdario.cn.activity.TabActivity;
import com.ixdario.cn.activity.lighthousekeeper.GuidePage;
import com.ixdario.cn.activity.more.ImageActivity;
import com.ixdario.cn.activity.more.RechargeActivity;
import com.ixdario.cn.activity.sericeexplain.ServiceIntroduce;
import com.ixdario.cn.activity.total.CategoryActivity;
import com.ixdario.cn.activity.total.PromotionActivity;
import com.ixdario.cn.activity.videoplayer.JCVideoPlayer;
import com.ixdario.cn.activity.videoplayer.player.VideoPlayerToolActivity;
import com.ixdario.cn.config.CityCofig;
import com.ixdario.cn.ui.libary.ViewFlow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;

/** Home, city, upgrade, service groups and service introductions. */
public class HomeServicesTest extends RunningApp {

	/**
	 * Consumes the next intent the activity started and returns its component's class name; if
	 * nothing was started, the null intent fails here.
	 */
	private static String started(android.app.Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void homeShowsTheGroupsAndItsBannersOpenTheirScreens() {
		TabActivity tab = startApp();
		View root = tab.getWindow().getDecorView();
		// middle, hot and bottom groups, the light-housekeeper tile and the scrolling group
		assertTrue(waitFor(() -> texts(root).containsAll(Arrays.asList("新人特惠", "除螨杀菌", "家庭保洁", "99元起", "每周上门，固定管家"))));
		assertEquals(2, ((LinearLayout) tab.findViewById(R.id.layout_group)).getChildCount());
		ViewFlow banners = (ViewFlow) tab.findViewById(R.id.viewpager);
		// self://日常保洁 names no group: the banner's category opens
		banners.getSelectedView().findViewById(R.id.banner_imgview).performClick();
		// The first banner opens ServiceIntroduce for category id "1".
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertEquals(ServiceIntroduce.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("id"));
		// The position is a whole number of rounds of the banners plus one, so it lands on the
		// second banner, which opens RechargeActivity.
		banners.setSelection(banners.getViewsCount() * 100 + 1);
		banners.getSelectedView().findViewById(R.id.banner_imgview).performClick();
		assertEquals(RechargeActivity.class.getName(), started(tab));
		// logged out: the light-housekeeper tile opens its landing page, the messages ask for a login
		tab.findViewById(R.id.keeper_img).performClick();
		assertEquals(GuidePage.class.getName(), started(tab));
		tab.findViewById(R.id.nav_message).performClick();
		assertEquals(LoginActivity.class.getName(), started(tab));
	}

	@Test
	public void pickingACityChangesTheCitySentAndShown() {
		TabActivity tab = startApp();
		TextView city = (TextView) tab.findViewById(R.id.nav_city_name);
		city.performClick();
		// The second city in the grid is 上海; picking it retitles the bar and stores the code 289.
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
		assertTrue(waitFor(() -> texts(grid).contains("上海")));
		grid.getChildAt(1).findViewById(R.id.layout_city).performClick();
		assertEquals("上海", city.getText().toString());
		assertEquals("289", new CityCofig(tab).getCityCode());
		// the banners asked for again with city 289: two for every city and its own
		LinearLayout points = (LinearLayout) tab.findViewById(R.id.pointlinear);
		assertTrue(waitFor(() -> points.getChildCount() == 3));
	}

	@Test
	public void withoutTheServerTheCityDialogOffersTheCitiesSeenBefore() {
		TabActivity tab = startApp();
		tab.findViewById(R.id.nav_city_name).performClick();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
		assertTrue(waitFor(() -> texts(grid).contains("北京")));
		server.stop();
		TabActivity again = startApp();
		again.findViewById(R.id.nav_city_name).performClick();
		GridView cached = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
		assertTrue(waitFor(() -> texts(cached).contains("北京")));
	}

	@Test
	public void anUpgradeOfferedShowsTheDialogAndDownloadsTheApk() {
		// Server version 1.1 with forced false makes the dialog offer 升级 and 取消.
		server.setUpgrade("1.1", false);
		TabActivity tab = startApp();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("升级", "取消")));
		// The storage state is set before 升级 is pressed, because the click is where the download
		// is requested.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dialog.findViewById(R.id.dialog_btn_one).performClick();
		DownloadManager downloads = (DownloadManager) tab.getSystemService(Context.DOWNLOAD_SERVICE);
		// The first request queued in DownloadManager must carry the apk address.
		assertEquals("http://api.housekeeping.example/download/app.apk",
				shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
	}

	@Test
	public void aForcedUpgradeBlocksTheTabs() {
		// With a forced upgrade the dialog offers 关闭客户端, and clicking another tab leaves selctTab
		// at 1.
		server.setUpgrade("1.1", true);
		TabActivity tab = startApp();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("关闭客户端"));
		tab.findViewById(R.id.layout_tab3).performClick();
		assertEquals(1, tab.selctTab);
	}

	@Test
	public void theCurrentVersionIsOfferedNoUpgrade() {
		// Server version 1.0 is offered as forced, yet no dialog may appear. After polling for up
		// to 2000 ms, tab 3 must select normally.
		server.setUpgrade("1.0", true);
		TabActivity tab = startApp();
		long end = System.currentTimeMillis() + 2000;   // the check is answered well within this
		waitFor(() -> ShadowDialog.getLatestDialog() != null || System.currentTimeMillis() > end);
		assertNull(ShadowDialog.getLatestDialog());
		tab.findViewById(R.id.layout_tab3).performClick();
		assertEquals(3, tab.selctTab);
	}

	@Test
	public void aGroupOpensItsServices() {
		TabActivity tab = startApp();
		LinearLayout groups = (LinearLayout) tab.findViewById(R.id.hot_layout);
		// hot_layout shows two groups: the first opens CategoryActivity and the second, of
		// showtype 2, opens PromotionActivity.
		assertTrue(waitFor(() -> groups.getChildCount() == 2));
		groups.getChildAt(0).performClick();
		CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class,
				shadowOf(tab).getNextStartedActivity()).setup().get();
		View root = category.getWindow().getDecorView();
		assertTrue(waitFor(() -> texts(root).containsAll(Arrays.asList("日常保洁", "深度保洁", "开荒保洁"))));
		ListView list = (ListView) category.findViewById(R.id.catroy_listview);
		// Header views come before the services, so headers + 1 is the second service, 深度保洁, which
		// opens with id "2".
		list.getChildAt(list.getHeaderViewsCount() + 1).performClick();
		Intent next = shadowOf(category).getNextStartedActivity();
		assertEquals(ServiceIntroduce.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("id"));
		// showtype 2: the promotion screen
		groups.getChildAt(1).performClick();
		PromotionActivity promotion = Robolectric.buildActivity(PromotionActivity.class,
				shadowOf(tab).getNextStartedActivity()).setup().get();
		View root2 = promotion.getWindow().getDecorView();
		assertTrue(waitFor(() -> texts(root2).containsAll(Arrays.asList("空调、油烟机、冰箱", "床垫、沙发除螨"))));
	}

	@Test
	public void aServiceIntroductionShowsItsItemsCommentsPhotosAndVideo() {
		TabActivity tab = startApp();
		GridView hot = (GridView) tab.findViewById(R.id.gridview);
		assertTrue(waitFor(() -> hot.getChildCount() > 0));
		hot.performItemClick(hot.getChildAt(0), 0, 0);
		ServiceIntroduce intro = Robolectric.buildActivity(ServiceIntroduce.class,
				shadowOf(tab).getNextStartedActivity()).setup().get();
		View root = intro.getWindow().getDecorView();
		assertTrue(waitFor(() -> texts(root).containsAll(Arrays.asList("35元/小时起", "准时上门"))));
		ListView list = (ListView) intro.findViewById(R.id.lisitview);
		assertEquals(3, list.getCount() - list.getHeaderViewsCount());   // the three description pictures
		ViewFlow banners = (ViewFlow) intro.findViewById(R.id.viewpager);
		// The introduction's first banner opens the video player, whose JCVideoPlayer url must be
		// the intro video.
		banners.getSelectedView().findViewById(R.id.banner_imgview).performClick();
		VideoPlayerToolActivity video = Robolectric.buildActivity(VideoPlayerToolActivity.class,
				shadowOf(intro).getNextStartedActivity()).setup().get();
		assertEquals("http://api.housekeeping.example/video/intro1.mp4",
				((JCVideoPlayer) video.findViewById(R.id.video_player)).url);

		// head_two switches the list to comments, showing the first comment's text and the
		// commenter's masked phone.
		intro.findViewById(R.id.head_two).performClick();
		assertTrue(waitFor(() -> texts(root).containsAll(Arrays.asList("阿姨很细心，厨房油污都清理干净了。", "139****0187"))));
		// findViewById returns the first gridview in the list, the first comment's photos, and its
		// first photo opens ImageActivity with one page.
		GridView photos = (GridView) list.findViewById(R.id.gridview);
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		ImageActivity image = Robolectric.buildActivity(ImageActivity.class,
				shadowOf(intro).getNextStartedActivity()).setup().get();
		assertEquals(1, ((ViewPager) image.findViewById(R.id.viewpager)).getAdapter().getCount());
	}
}
