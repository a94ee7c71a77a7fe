/*
 * Sends the broadcasts the app's push receiver listens for and follows what they cause. An action
 * 10001 broadcast carries a JSON payload that should post one notification. Its content intent
 * starts TabActivity, and once handed to the running activity as a new intent it opens the screen
 * for the payload's type. An action 10002 broadcast carries a client id that should reach the
 * server through ClietnIdSerivce.
 */
package com.ixdario.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ixdario.cn.activity.TabActivity;
import com.ixdario.cn.activity.more.FeedbackActivity;
import com.ixdario.cn.serivce.ClietnIdSerivce;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** A push arrives as Getui's broadcast, posts a notification, and its tap opens the screen of its type. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PushTest extends RunningApp {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aFeedbackPushOpensFeedbackFromItsNotification() throws Exception {
		AddressTest.signIn(server, "13800002222");
		ActivityController<TabActivity> tab = launch();
		push("{\"title\":\"意见回复\",\"content\":\"您的反馈已有回复\",\"type\":70}");
		Notification n = notification();
		assertEquals("意见回复", n.extras.getString(Notification.EXTRA_TITLE));
		tap(tab, n);
		assertEquals(FeedbackActivity.class.getName(), shadowOf(tab.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPushOfType1001ShowsThePushDialog() throws Exception {
		ActivityController<TabActivity> tab = launch();
		// The dialog's texts are not in the payload, so they come from what the app looks up for
		// push_id and push_log_id.
		push("{\"type\":1001,\"extraParam\":{\"push_id\":\"1\",\"push_log_id\":\"9001\"}}");
		tap(tab, notification());
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
		List<String> shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(shown.contains("春季大扫除") && shown.contains("深度保洁8折，三天内有效"));
	}

	@Test
	public void theClientIdReachesTheServer() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000004711");
		app.sendBroadcast(getui().putExtra("action", 10002).putExtra("clientid", "cid-4711"));
		// Running the main looper delivers the broadcast; the receiver is then expected to have
		// started ClietnIdSerivce, which the test builds from that intent.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		ServiceController<ClietnIdSerivce> service = Robolectric.buildService(ClietnIdSerivce.class, started).create().startCommand(0, 1);
		// The service stopping itself marks the end of its work, after which the server maps the
		// device id to the client id.
		assertTrue(waitFor(() -> shadowOf(service.get()).isStoppedBySelf()));
		assertEquals("cid-4711", server.clientId("860000000004711"));
	}

	private static ActivityController<TabActivity> launch() {
		return Robolectric.buildActivity(TabActivity.class).setup();
	}

	/** The broadcast Getui sends to the app's receiver */
	private Intent getui() {
		return new Intent("com.igexin.sdk.action.ixdario").setPackage(app.getPackageName());
	}

	private void push(String payload) {
		app.sendBroadcast(getui().putExtra("action", 10001).putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
	}

	private Notification notification() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification must be posted; a second one fails the wait.
		assertTrue(waitFor(() -> shadowOf(manager).size() == 1));
		return shadowOf(manager).getAllNotifications().get(0);
	}

	/** Taps the notification: its intent reaches the running TabActivity (singleTask) */
	private void tap(ActivityController<TabActivity> tab, Notification n) throws Exception {
		// Sending the PendingIntent only records the start of TabActivity; newIntent delivers it
		// to the activity already running, as singleTask would.
		n.contentIntent.send();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(TabActivity.class.getName(), opened.getComponent().getClassName());
		tab.newIntent(opened);
	}

	@Test
	public void anActivityPushWithoutExtraParamStillPostsItsNotification() {
		// No TabActivity is launched here, so the receiver alone posts the notification, even
		// without extraParam.
		push("{\"title\":\"春季活动\",\"content\":\"深度保洁8折\",\"type\":30}");
		assertEquals("春季活动", notification().extras.getString(Notification.EXTRA_TITLE));
	}
}
