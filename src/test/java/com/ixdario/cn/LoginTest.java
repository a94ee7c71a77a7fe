/*
 * Drives the login flow through Robolectric against the test server. askCode opens LoginActivity,
 * waits for the captcha image, types the phone and captcha and taps the SMS button; the tests then
 * type the server's SMS code or a wrong one and check what ConfigManager and the server hold. The
 * orders tab is the entry point: with no stored user, its tap starts LoginActivity with the extra
 * class set to OrderManagerFragment. After a login, the test hands LoginActivity's result back to
 * TabActivity itself. The logout test seeds ConfigManager directly and walks the settings screen
 * to its confirm dialog.
 */
package com.ixdario.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixdario.cn.activity.LoginActivity;
import com.ixdario.cn.activity.TabActivity;
import com.ixdario.cn.activity.frgment.OrderManagerFragment;
import com.ixdario.cn.activity.more.SiteActivity;
import com.ixdario.cn.config.ConfigManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends RunningApp {

	static final String PHONE = "13800138000";

	/** Opens the login screen, types the phone and a captcha and asks for the SMS code */
	LoginActivity askCode(Intent intent, String captcha) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		ImageView img = (ImageView) login.findViewById(R.id.img_code);
		// The phone and captcha are typed only after the captcha image has a drawable, that is
		// once the image has loaded. A null captcha means the server's current one, so the SMS
		// request is expected to succeed.
		assertTrue(waitFor(() -> img.getDrawable() != null));
		((EditText) login.findViewById(R.id.edit_phonenumber)).setText(PHONE);
		((EditText) login.findViewById(R.id.edit_img)).setText(captcha == null ? server.captcha() : captcha);
		login.findViewById(R.id.sms).performClick();
		return login;
	}

	LoginActivity askCode(Intent intent) {
		LoginActivity login = askCode(intent, null);
		// Returning only once the server holds an SMS code for PHONE lets callers read that code.
		// The wrong-captcha test calls the two-argument form so that it does not wait for a code
		// that never comes.
		assertTrue(waitFor(() -> server.smsCode(PHONE) != null));
		return login;
	}

	@Test
	public void logsInFromTheOrdersTab() {
		TabActivity tab = startApp();
		tab.findViewById(R.id.layout_tab2).performClick();
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals("OrderManagerFragment", intent.getStringExtra("class"));
		LoginActivity login = askCode(intent);
		((EditText) login.findViewById(R.id.edit_sms)).setText(server.smsCode(PHONE));
		login.findViewById(R.id.btn_confrim).performClick();
		assertTrue(waitFor(login::isFinishing));
		assertEquals(11, shadowOf(login).getResultCode());
		assertEquals(PHONE, new ConfigManager(tab).getPhonenumber());
		assertEquals(String.valueOf(server.user(PHONE).id), new ConfigManager(tab).getUserId());
		// Robolectric does not deliver a finished activity's result by itself, so the result code
		// 11 and the intent LoginActivity set are passed to TabActivity by hand, against the same
		// intent it started.
		shadowOf(tab).receiveResult(intent, 11, shadowOf(login).getResultIntent());
		// Pending fragment transactions run here so that the fragment TabActivity shows in reply
		// is attached before isVisible is read.
		tab.getFragmentManager().executePendingTransactions();
		assertTrue(ordersTab(tab).isVisible());
		// the new user's orders, as the server lists them
		assertTrue(waitFor(() -> texts(tab.getWindow().getDecorView()).contains("还没有相关订单")));
	}

	static Fragment ordersTab(TabActivity tab) {
		for (Fragment f : tab.getFragmentManager().getFragments())
			if (f instanceof OrderManagerFragment)
				return f;
		return null;
	}

	@Test
	public void aWrongSmsCodeIsRefusedAndNothingStored() {
		LoginActivity login = askCode(new Intent().putExtra("class", "OrderManagerFragment"));
		((EditText) login.findViewById(R.id.edit_sms)).setText("x" + server.smsCode(PHONE));
		// The typed code is the server's one prefixed with x, so it differs whatever its digits;
		// the tap must then bring the error toast and store nothing.
		login.findViewById(R.id.btn_confrim).performClick();
		assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null
				&& texts(ShadowToast.getLatestToast().getView()).contains("验证码错误")));
		assertNull(new ConfigManager(login).getPhonenumber());
		assertNull(server.user(PHONE));
	}

	@Test
	public void aWrongCaptchaGetsNoCode() {
		askCode(new Intent().putExtra("class", "OrderManagerFragment"), "abcd");
		assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null
				&& texts(ShadowToast.getLatestToast().getView()).contains("图片验证码错误")));
		assertNull(server.smsCode(PHONE));
	}

	@Test
	public void logOutClearsTheStoredUser() {
		ConfigManager config = new ConfigManager(RuntimeEnvironment.getApplication());
		config.savephonenumber(PHONE);
		config.saveUserId(String.valueOf(server.login(PHONE).id));
		TabActivity tab = startApp();
		tab.findViewById(R.id.layout_tab4).performClick();
		tab.getFragmentManager().executePendingTransactions();
		tab.findViewById(R.id.site_soft).performClick();
		SiteActivity site = Robolectric.buildActivity(SiteActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
		site.findViewById(R.id.user_info_layout_btn_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_two).performClick();
		assertTrue(site.isFinishing());
		assertNull(config.getPhonenumber());
		assertNull(config.getUserId());
		// the orders tab asks for a login again
		tab.findViewById(R.id.layout_tab2).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}
}
