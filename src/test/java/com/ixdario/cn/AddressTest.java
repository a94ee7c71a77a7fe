/*
 * Drives the "me" tab's address screens against the test server under Robolectric: the list, the
 * add/edit screen and the place search, with the map's location fed by hand. Each test stores a
 * city, signs in through the login screen's requests, starts the app and opens the tab. Each later
 * screen is built from the intent the previous one started (open), and its result is handed back
 * by hand (back). rows reads the list the screen built from the server's answer, and comparing it
 * with a freshly opened list checks what the server kept.
 */
package com.ixdario.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.ixdario.cn.activity.TabActivity;
import com.ixdario.cn.activity.more.AddAddressActivity;
import com.ixdario.cn.activity.more.BaiduSearchAddress;
import com.ixdario.cn.activity.more.SelectAddresActictiy;
import com.ixdario.cn.config.CityCofig;
import com.ixdario.cn.config.ConfigManager;
import com.ixdario.cn.http.HttpManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import backend.BackendServer;

/** The "me" tab's service addresses: list, add (place search), edit, delete. */
public class AddressTest extends RunningApp {

	/**
	 * The tab every test starts from; openList clicks its address row.
	 */
	private TabActivity tab;

	@Before
	public void signInAndOpenMe() throws Exception {
		// The city code 131 with the name 北京 is stored before the app starts, so place searches
		// run in that city and a 上海 place is left out.
		CityCofig city = new CityCofig(RuntimeEnvironment.getApplication());
		city.saveCityCode("131");
		city.saveCityName("北京");
		signIn(server, "13800001111");
		tab = startApp();
		// layout_tab4 opens the me tab; its address row exists only once the tab's content is
		// built, hence the wait.
		tab.findViewById(R.id.layout_tab4).performClick();
		assertTrue(waitFor(() -> tab.findViewById(R.id.layout_address) != null));
	}

	/** Logs in by the requests of the login screen (captcha, SMS code, validate) and keeps what it keeps */
	static void signIn(BackendServer server, String phone) throws Exception {
		HttpManager http = new HttpManager(RuntimeEnvironment.getApplication());
		// The captcha image is fetched and closed unread, and the code is then taken from the
		// server itself.
		http.sendRequstImage("http://api.example/user/login/v1/checkcode").close();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("code", server.captcha());
		http.sendRequst("http://api.housekeeping.example/user/login/getcode", map, false);
		// The same map is reused: "code" held the captcha for getcode and now holds the SMS code
		// for validate.
		map.put("code", server.smsCode(phone));
		JSONObject user = new JSONObject(http.sendRequst("http://api.housekeeping.example/user/login/validate", map, false));
		ConfigManager config = new ConfigManager(RuntimeEnvironment.getApplication());
		// The user id from value.id and the phone are saved through ConfigManager before startApp,
		// so the app starts already signed in.
		config.saveUserId(user.getJSONObject("value").getString("id"));
		config.savephonenumber(phone);
	}

	@Test
	public void addTwoEditOneDeleteOneAndTheListIsTheServers() {
		// The address added last is listed first, so 国贸大厦 comes above 望京SOHO.
		SelectAddresActictiy list = openList();
		// 上海的望京小区不在北京的结果里
		assertEquals(Arrays.asList("望京SOHO", "北京市朝阳区望京街10号", "望京花园", "北京市朝阳区广顺北大街"),
				add(list, "望京", 0, "1单元101"));
		add(list, "国贸", 0, "A座1208");
		assertEquals(Arrays.asList("国贸大厦 A座1208", "望京SOHO 1单元101"), rows(list));

		// A new list screen is opened so its rows come from a new server answer, not from the
		// screen already on hand.
		list = openList();
		AddAddressActivity edit = tap(list, 0);
		((EditText) edit.findViewById(R.id.edit_adress)).setText("A座1808");
		edit.findViewById(R.id.btn_confrim).performClick();
		// The list learns of the edit only through the result that back hands it.
		back(list, edit);
		assertEquals(Arrays.asList("国贸大厦 A座1808", "望京SOHO 1单元101"), rows(list));

		AddAddressActivity delete = tap(list, 1);
		delete.findViewById(R.id.btn_more).performClick();
		// The confirmation dialog's second button carries out the delete, after which the row is
		// gone.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_two).performClick();
		back(list, delete);
		assertEquals(Arrays.asList("国贸大厦 A座1808"), rows(list));
		// The screen's rows must equal those of a newly opened list, which is read again from the
		// server.
		assertEquals(rows(list), rows(openList()));
	}

	@Test
	public void anAddressWithAnEmptyFieldIsNotSaved() {
		SelectAddresActictiy list = openList();
		list.findViewById(R.id.btn_confrim).performClick();
		AddAddressActivity add = open(AddAddressActivity.class, list);
		add.findViewById(R.id.btn_confrim).performClick();
		// With no place picked, confirming is refused with a toast before anything is sent.
		assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("请选择小区或大厦"));
		// 这次在地图上选：定位到望京，选最近的地点
		add.findViewById(R.id.layout).performClick();
		BaiduSearchAddress map = open(BaiduSearchAddress.class, add);
		// Idling the main looper lets the map screen start its location client before a location
		// is fed.
		shadowOf(Looper.getMainLooper()).idle();
		// feed hands the client a location near 望京 in city 131, and the nearby list fills from it.
		LocationClient.feed(new BDLocation(39.9970, 116.4800, "北京", "131"));
		ListView near = (ListView) map.findViewById(R.id.latlng_result);
		assertTrue(waitFor(() -> near.getAdapter().getCount() > 0));
		// The nearest place carries the [当前] prefix, and the texts alternate place name and street
		// address.
		assertEquals(Arrays.asList("[当前]望京SOHO", "北京市朝阳区望京街10号", "望京花园", "北京市朝阳区广顺北大街"), texts(near));
		near.performItemClick(near.getChildAt(0), 0, 0);
		back(add, map);
		assertEquals("望京SOHO", ((TextView) add.findViewById(R.id.neighborhood)).getText().toString());
		add.findViewById(R.id.btn_confrim).performClick();
		assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("请输入楼号、门牌号"));
		// The screen stays open after the refusal, and the empty list shows that nothing reached
		// the server.
		assertFalse(add.isFinishing());
		assertTrue(rows(openList()).isEmpty());
	}

	@Test
	public void theSameAddressTwiceIsKeptOnce() {
		SelectAddresActictiy list = openList();
		add(list, "国贸", 0, "A座1208");
		list.findViewById(R.id.btn_confrim).performClick();
		AddAddressActivity again = open(AddAddressActivity.class, list);
		pick(again, "国贸", 0);
		((EditText) again.findViewById(R.id.edit_adress)).setText("A座1208");
		again.findViewById(R.id.btn_confrim).performClick();
		// The duplicate is refused only after the server answers, so the toast is polled for
		// rather than read at once.
		assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null
				&& texts(ShadowToast.getLatestToast().getView()).contains("地址已存在")));
		assertEquals(Arrays.asList("国贸大厦 A座1208"), rows(openList()));
	}

	/** The address list as the "me" tab opens it from the server's answer */
	private SelectAddresActictiy openList() {
		tab.findViewById(R.id.layout_address).performClick();
		// The list screen is started some time after the click, so the started intent is polled
		// for before open consumes it.
		assertTrue(waitFor(() -> shadowOf(tab).peekNextStartedActivity() != null));
		return open(SelectAddresActictiy.class, tab);
	}

	/** Adds an address from the list screen: a place found by keyword, then the apartment; the texts of the places found */
	private List<String> add(SelectAddresActictiy list, String keyword, int row, String apartment) {
		list.findViewById(R.id.btn_confrim).performClick();
		AddAddressActivity add = open(AddAddressActivity.class, list);
		List<String> found = pick(add, keyword, row);
		((EditText) add.findViewById(R.id.edit_adress)).setText(apartment);
		add.findViewById(R.id.btn_confrim).performClick();
		back(list, add);
		return found;
	}

	/**
	 * Types the keyword on the search screen, picks a row, returns to the add screen and checks
	 * that the picked name arrived there.
	 */
	private List<String> pick(AddAddressActivity add, String keyword, int row) {
		add.findViewById(R.id.layout).performClick();
		BaiduSearchAddress search = open(BaiduSearchAddress.class, add);
		((EditText) search.findViewById(R.id.address_keyword)).setText(keyword);
		ListView results = (ListView) search.findViewById(R.id.keyword_result);
		assertTrue(waitFor(() -> results.getAdapter().getCount() > 0));
		List<String> found = texts(results);
		// performItemClick is given the row as both position and id.
		results.performItemClick(results.getChildAt(row), row, row);
		back(add, search);
		// Names sit at even indexes of the texts, so row r's name is at index 2r; for example, row
		// 0 gives 望京SOHO at index 0.
		assertEquals(found.get(row * 2), ((TextView) add.findViewById(R.id.neighborhood)).getText().toString());
		return found;
	}

	/**
	 * A tapped row opens the add screen for that address, which also deletes it through btn_more.
	 */
	private AddAddressActivity tap(SelectAddresActictiy list, int row) {
		ListView view = (ListView) list.findViewById(R.id.listview);
		view.performItemClick(view.getChildAt(row), row, row);
		return open(AddAddressActivity.class, list);
	}

	/** Waits until the screen closes and hands its result to the screen that started it */
	private static void back(Activity to, Activity from) {
		// Waits for finish() and then delivers the result code and intent to the starting screen,
		// because activities built separately get no result from Robolectric on their own.
		assertTrue(waitFor(from::isFinishing));
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/**
	 * Each row view is built fresh from the adapter with no recycled view, so rows that are
	 * off-screen are read too.
	 */
	private static List<String> rows(SelectAddresActictiy list) {
		List<String> out = new ArrayList<String>();
		ListView view = (ListView) list.findViewById(R.id.listview);
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			out.add(((TextView) view.getAdapter().getView(i, null, view).findViewById(R.id.address_name)).getText().toString());
		}
		return out;
	}

	/** The screen the activity started, its intent passed through a Parcel as Android does */
	private static <T extends Activity> T open(Class<T> screen, Activity from) {
		// getNextStartedActivity consumes the intent, so the same start can be opened only once.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		Parcel parcel = Parcel.obtain();
		// Writing to a Parcel and reading back gives the new screen copies of the extras; an extra
		// that cannot be parcelled fails here, as it would on a device.
		started.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return Robolectric.buildActivity(screen, copy).setup().get();
	}

	@Test
	public void theListEmptiedTwiceShowsItsEmptyStateAgain() {
		// Empties the list twice to check that the empty state returns after the list has had rows
		// again.
		add(openList(), "国贸", 0, "A座1208");
		SelectAddresActictiy list = openList();
		AddAddressActivity delete = tap(list, 0);
		delete.findViewById(R.id.btn_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_two).performClick();
		back(list, delete);
		assertTrue(texts(list.getWindow().getDecorView()).contains("电话"));   // the empty-state view
		add(list, "望京", 0, "1单元101");
		assertEquals(Arrays.asList("望京SOHO 1单元101"), rows(list));
		delete = tap(list, 0);
		delete.findViewById(R.id.btn_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_two).performClick();
		back(list, delete);
		assertTrue(rows(list).isEmpty());
		assertTrue(texts(list.getWindow().getDecorView()).contains("电话"));
	}
}
