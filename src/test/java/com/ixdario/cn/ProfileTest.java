/*
 * Covers the me tab and the settings screens against the test server. loggedIn stores a user the
 * server knows, meTab opens the tab and waits for that user's phone, and each test follows the
 * screens a tap starts through next. It then checks what the server stored or what the next screen
 * shows. Views are found by exact text with withText, which, unlike OrdersBase.find, also searches
 * hidden views. Outside services are scripted before the tap that reaches them: the Pictures
 * provider answers image queries, IMChatManager is given its peers, and permission and activity
 * results are delivered by hand.
 */
package com.ixdario.cn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdario.cn.activity.TabActivity;
import com.ixdario.cn.activity.more.AboutActivity;
import com.ixdario.cn.activity.more.AlterLableActivity;
import com.ixdario.cn.activity.more.FeedbackActivity;
import com.ixdario.cn.activity.more.SiteActivity;
import com.ixdario.cn.activity.more.UserInfoActivity;
import com.ixdario.cn.activity.userCouponsvo.UserCouponsVoActivity;
import com.ixdario.cn.activity.userphoto.PhotoActivity;
import com.ixdario.cn.activity.webview.BrowserActivity;
import com.ixdario.cn.config.ConfigManager;
import com.m7.imkfsdk.chat.ChatActivity;
import com.moor.imkf.IMChatManager;
import com.moor.imkf.model.entity.Peer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

public class ProfileTest extends RunningApp {

	static final String PHONE = "13900139000";

	/** A user the server knows, stored as logged in */
	void loggedIn() {
		// Stores the phone and the id that server.login returns, the two values ConfigManager
		// keeps for a logged-in user.
		ConfigManager config = new ConfigManager(RuntimeEnvironment.getApplication());
		config.savephonenumber(PHONE);
		config.saveUserId(String.valueOf(server.login(PHONE).id));
	}

	/** The "me" tab, once it shows the user's details */
	static TextView meTab(TabActivity tab) {
		tab.findViewById(R.id.layout_tab4).performClick();
		tab.getFragmentManager().executePendingTransactions();
		TextView name = (TextView) tab.findViewById(R.id.mymore_phone);
		// The phone appearing in mymore_phone is the sign that the tab has loaded the stored user.
		assertTrue(waitFor(() -> name.getText().toString().equals(PHONE)));
		return name;
	}

	static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
		// Unlike OrdersBase.next, this does not wait, so the activity must already have been
		// started; getNextStartedActivity consumes the intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The view showing a text */
	static View withText(View root, String text) {
		// Searches depth first over every view, visible or not, and returns null when no TextView
		// matches exactly.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = withText(((ViewGroup) root).getChildAt(i), text);
				if (v != null)
					return v;
			}
		return null;
	}

	@Test
	public void aNewNameShowsInTheMeTab() {
		loggedIn();
		ActivityController<TabActivity> app = Robolectric.buildActivity(TabActivity.class).setup();
		TextView name = meTab(app.get());
		name.performClick();
		// The tab is paused before UserInfoActivity opens and resumed after it finishes, replaying
		// a real return to the tab, so the name is expected to refresh when the tab comes back.
		app.pause();
		UserInfoActivity info = next(app.get(), UserInfoActivity.class);
		((EditText) info.findViewById(R.id.et_name)).setText("张三");
		info.findViewById(R.id.complete_push).performClick();
		assertTrue(waitFor(info::isFinishing));
		app.resume();
		assertTrue(waitFor(() -> name.getText().toString().equals("张三")));
	}

	/** The phone's pictures: one file */
	public static class Pictures extends ContentProvider {
		/**
		 * query dereferences this on every call, so it must be set before the provider is asked.
		 */
		static File picture;

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String sort) {
			// Every query, whatever its uri, columns or selection, gets one row whose DATA column
			// is the picture's path.
			MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
			c.addRow(new Object[]{picture.getPath()});
			return c;
		}

		/**
		 * The other operations do nothing; onCreate returns true so that the provider counts as
		 * started.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void aPickedPictureBecomesTheAvatar() throws Exception {
		Pictures.picture = File.createTempFile("head", ".png");
		Files.write(Pictures.picture.toPath(), new byte[]{1, 2, 3});
		// Registered under MediaStore.AUTHORITY, so the app's image queries reach Pictures.
		Robolectric.buildContentProvider(Pictures.class).create(MediaStore.AUTHORITY);
		loggedIn();
		TabActivity tab = startApp();
		meTab(tab).performClick();
		UserInfoActivity info = next(tab, UserInfoActivity.class);
		info.findViewById(R.id.userPhoto).performClick();
		assertTrue(waitFor(() -> shadowOf(info).peekNextStartedActivity() != null));
		// peek leaves the intent in place for next. The same intent is kept so that receiveResult
		// can match the picker's result to the request that started it.
		Intent pick = shadowOf(info).peekNextStartedActivity();
		PhotoActivity photo = next(info, PhotoActivity.class);
		((GridView) photo.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, shadowOf(photo).getResultIntent());
		assertTrue(waitFor(() -> !server.user(PHONE).head_path.isEmpty()));
		// the server serves the picture back at the user's head_path
		assertArrayEquals(new byte[]{1, 2, 3}, new URL(server.user(PHONE).head_path).openStream().readAllBytes());
	}

	@Test
	public void pickingTagsEarnsTheServersCoupon() {
		loggedIn();
		TabActivity tab = startApp();
		meTab(tab);
		tab.findViewById(R.id.mymore_task).performClick();
		AlterLableActivity tags = next(tab, AlterLableActivity.class);
		View root = tags.getWindow().getDecorView();
		assertTrue(waitFor(() -> withText(root, "三口之家") != null && withText(root, "日常保洁") != null));
		withText(root, "三口之家").performClick();
		withText(root, "日常保洁").performClick();
		tags.findViewById(R.id.comfrim_lable).performClick();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.img) != null));   // the coupon dialog
		// The tags are stored in the order they were tapped, and exactly one coupon is granted.
		assertEquals(Arrays.asList("三口之家", "日常保洁"), server.user(PHONE).tags);
		assertEquals(1, server.user(PHONE).coupons.size());
		// the coupon picture leads to my coupons
		ShadowDialog.getLatestDialog().findViewById(R.id.img).performClick();
		assertEquals(UserCouponsVoActivity.class.getName(),
				shadowOf(tags).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackShowsInTheThread() {
		loggedIn();
		// the app opened by a feedback push (type 70)
		TabActivity tab = Robolectric.buildActivity(TabActivity.class, new Intent().putExtra("type", 70)).setup().get();
		assertTrue(waitFor(() -> shadowOf(tab).peekNextStartedActivity() != null));
		FeedbackActivity feedback = next(tab, FeedbackActivity.class);
		ListView thread = (ListView) feedback.findViewById(R.id.lv_msg);
		// an empty message is not sent
		feedback.findViewById(R.id.btn_confrim).performClick();
		// The empty send is checked without waiting, so the toast is expected at once.
		assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("提交内容不能为空"));
		((EditText) feedback.findViewById(R.id.feedback_layout_et_content)).setText("希望周末也能预约");
		feedback.findViewById(R.id.btn_confrim).performClick();
		assertTrue(waitFor(() -> thread.getAdapter().getCount() == 1));
		// replyFeedback returning true shows the server found the message just sent.
		assertTrue(server.replyFeedback(PHONE, "周末也可以预约，欢迎下单"));   // the service staff answer
		// the thread the server holds, read again: the message and its reply
		FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		View root = again.getWindow().getDecorView();
		assertTrue(waitFor(() -> texts(root).containsAll(Arrays.asList("希望周末也能预约", "周末也可以预约，欢迎下单"))));
	}

	@Test
	public void onlineChatOpensForTheChosenPeer() {
		IMChatManager.answerPeers(new Peer("kf1", "售前客服"), new Peer("kf2", "售后客服"));
		TabActivity tab = startApp();
		tab.findViewById(R.id.layout_tab4).performClick();
		tab.getFragmentManager().executePendingTransactions();
		tab.findViewById(R.id.setting_layout_rl_2_7).performClick();
		// the me tab asks for the phone state; granted, the chat goes on without another tap
		Intent ask = shadowOf(tab).getNextStartedActivityForResult().intent;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(tab).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES,
				new String[]{Manifest.permission.READ_PHONE_STATE}).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
		Dialog peers = ShadowDialog.getLatestDialog();
		ListView list = ((AlertDialog) peers).getListView();
		// Both peers given to IMChatManager must be listed before the second one, kf2, is tapped.
		assertTrue(waitFor(() -> list.getChildCount() == 2));
		list.performItemClick(list.getChildAt(1), 1, 1);
		ChatActivity chat = next(tab, ChatActivity.class);
		assertTrue(texts(chat.getWindow().getDecorView()).contains("客服 kf2"));
	}

	@Test
	public void settingsOpenTheAgreementAndTheAboutScreen() {
		TabActivity tab = startApp();
		tab.findViewById(R.id.layout_tab4).performClick();
		tab.getFragmentManager().executePendingTransactions();
		tab.findViewById(R.id.site_soft).performClick();
		SiteActivity site = next(tab, SiteActivity.class);
		// the agreement is an H5 page
		site.findViewById(R.id.setting_layout_rl_1_3).performClick();
		BrowserActivity agreement = next(site, BrowserActivity.class);
		assertTrue(texts(agreement.getWindow().getDecorView()).contains("示例公司服务协议"));
		// The agreement's WebView is checked by the URL it last loaded, which must end in the
		// #/agreement route.
		assertTrue(shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("#/agreement"));
		site.findViewById(R.id.setting_layout_rl_2_6).performClick();
		AboutActivity about = next(site, AboutActivity.class);
		assertTrue(texts(about.getWindow().getDecorView()).contains("关于我们"));
	}
}
