/*
 * Exercises the customer's order screens on top of OrdersBase. OrderFixtures books, pays and ages
 * orders on the test server, and the tests open the orders tab and follow each screen an action
 * starts through next. They then compare what is shown with the order state, balance, refunds and
 * comments the server records. Views are found by their text, and list rows are tapped on the
 * text's parent view. The picture picker is built by hand with the extras the tests expect
 * Evaluate to pass, and its result is handed to Evaluate directly.
 */
package com.ixdario.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;

import com.ixdario.cn.activity.Evaluate;
import com.ixdario.cn.activity.TabActivity;
import com.ixdario.cn.activity.more.HouseKeeperActivity;
import com.ixdario.cn.activity.orderdetails.CancelOrderActivity;
import com.ixdario.cn.activity.orderdetails.OrderDetailsActivity;
import com.ixdario.cn.activity.orderdetails.UnCommentOrderActivity;
import com.ixdario.cn.activity.selectpic.SelectPicActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.OrderFixtures;

/** My orders, an order's details and keeper, cancelling, commenting. */
public class MyOrdersTest extends OrdersBase {

	/**
	 * Logs in a customer with a balance of 500, books one of 102 for tomorrow at 10 and pays it,
	 * then returns the order id for tests that change the order further.
	 */
	String paidOrder() throws Exception {
		login(500);
		String id = OrderFixtures.book(server, PHONE, "{\"102\":1}", tomorrow(10));
		OrderFixtures.pay(server, PHONE, id);
		return id;
	}

	/** Clicks the list row that shows the text */
	static void clickRow(Activity activity, String text) {
		// find returns the TextView holding the text, so after the row has appeared the click goes
		// to its parent, the row view.
		assertTrue(waitFor(() -> find(root(activity), text) != null));
		((View) find(root(activity), text).getParent()).performClick();
	}

	@Test
	public void aPaidOrderShowsItsKeeperAndDetails() throws Exception {
		paidOrder();
		TabActivity tab = myOrders(false);
		click(tab, "王丽");
		HouseKeeperActivity keeper = next(tab, HouseKeeperActivity.class);
		assertTrue(waitFor(() -> texts(root(keeper)).contains("金牌管家")));
		clickRow(tab, "日常保洁");
		OrderDetailsActivity detail = next(tab, OrderDetailsActivity.class);
		assertTrue(texts(root(detail)).contains("105元"));
		assertTrue(texts(root(detail)).contains("已确认"));
		assertTrue(texts(root(detail)).contains("取消订单"));
		click(detail, "联系客服");   // the hotline dialog dials the number it shows
		View call = dialog(R.id.dialog_btn_two).getWindow().getDecorView();
		assertTrue(texts(call).contains("客服热线:" + detail.getString(R.string.phoneNumber)));
		call.findViewById(R.id.dialog_btn_two).performClick();
		assertEquals("tel:" + detail.getString(R.string.phoneNumber), shadowOf(detail).getNextStartedActivity().getDataString());
	}

	@Test
	public void cancellingAPaidOrderRefundsTheBalanceAndTheAlipayPart() throws Exception {
		login(50);
		String id = OrderFixtures.book(server, PHONE, "{\"102\":1}", tomorrow(10));
		// After payByAlipay the balance is 0, so the balance of 50 expected after cancelling shows
		// the balance part came back, and the refund record lists both parts.
		OrderFixtures.payByAlipay(server, PHONE, id, 50);   // 105元: 50 from the balance, 55 by Alipay
		TabActivity tab = myOrders(false);
		clickRow(tab, "日常保洁");
		OrderDetailsActivity detail = next(tab, OrderDetailsActivity.class);
		click(detail, "取消订单");
		CancelOrderActivity cancel = next(detail, CancelOrderActivity.class);
		clickRow(cancel, "预约时间选错了");
		click(cancel, "确认取消");
		assertTrue(waitFor(() -> dialog(R.id.dialog_btn_two) != null));
		assertTrue(texts(dialog(R.id.dialog_btn_two).getWindow().getDecorView()).contains("订单已支付，取消后105元将原路退回，确定取消订单吗？"));
		// Only after this confirmation is the cancel expected on the server; the flow then ends
		// back in TabActivity, which next checks.
		dialog(R.id.dialog_btn_two).findViewById(R.id.dialog_btn_two).performClick();
		next(cancel, TabActivity.class);
		assertEquals("3/1", OrderFixtures.state(server, id));
		assertEquals(50, server.user(PHONE).balance, 0);
		assertEquals("[日常保洁 50+55+0]", OrderFixtures.refunds(server));
		TabActivity again = myOrders(false);
		assertTrue(waitFor(() -> texts(root(again)).contains("还没有相关订单")));
	}

	@Test
	public void anOrderCannotBeCancelledCloseToItsServiceTime() throws Exception {
		login(500);
		String id = OrderFixtures.book(server, PHONE, "{\"102\":1}", tomorrow(10));
		TabActivity tab = myOrders(true);
		click(tab, "取消订单");
		CancelOrderActivity cancel = next(tab, CancelOrderActivity.class);
		clickRow(cancel, "其它");
		// The service time changes only after the cancel screen is open, so it is the confirm tap
		// that meets the new time, not the screens before it.
		OrderFixtures.servedHoursAgo(server, id, -1);
		click(cancel, "确认取消");
		int[] idled = {0};
		// The counter makes the condition true only on its eleventh check, so the app gets that
		// many rounds to act before the test asserts that nothing changed.
		waitFor(() -> ++idled[0] > 10);
		assertEquals("1/0", OrderFixtures.state(server, id));
		assertFalse(cancel.isFinishing());
		assertNull(shadowOf(cancel).getNextStartedActivity());
	}

	@Test
	public void aFinishedOrderIsCommentedOnceWithAPictureAndLeavesTheUncommentedList() throws Exception {
		String id = paidOrder();
		OrderFixtures.servedHoursAgo(server, id, 3);
		TabActivity tab = myOrders(false);
		clickRow(tab, "您有1个订单未评价哦，鼓励一下管家吧");
		UnCommentOrderActivity uncommented = next(tab, UnCommentOrderActivity.class);
		click(uncommented, "去评价");
		Evaluate evaluate = next(uncommented, Evaluate.class);
		// 非常满意 shows four of its five labels, picked at random
		List<String> good = Arrays.asList("准时到达", "干净细致", "态度热情", "专业高效", "工具齐全");
		assertTrue(waitFor(() -> texts(root(evaluate)).stream().filter(good::contains).count() == 4));

		// the picture: SelectPicActivity as Evaluate starts it with the phone's pictures
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		// A real 40 by 30 JPEG is written so that the picker has a decodable file at the path it
		// is given.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(photo.getPath());
		Intent pick = new Intent(evaluate, SelectPicActivity.class).putStringArrayListExtra("path", paths)
				.putStringArrayListExtra("img_path", new ArrayList<String>()).putExtra("selected", 0);
		SelectPicActivity select = Robolectric.buildActivity(SelectPicActivity.class, pick).setup().get();
		GridView grid = (GridView) select.findViewById(R.id.gv_photos_ar);
		grid.performItemClick(null, 1, 1);
		select.findViewById(R.id.photo_selest_sure).performClick();
		// The picker was not started by evaluate, so its result is handed to Evaluate directly,
		// with request code 200 and RESULT_OK, as the test expects Evaluate to receive it.
		evaluate.onActivityResult(200, Activity.RESULT_OK, shadowOf(select).getResultIntent());

		click(evaluate, "提交评价");
		assertTrue(toasted("感谢您的评价，我们会再接再厉！"));
		assertEquals("1/4/1", OrderFixtures.comment(server, id));   // 非常满意, its 4 labels, the picture
		// A second submit for the same order must be refused rather than stored twice.
		click(evaluate, "提交评价");
		assertTrue(toasted("该订单已评价"));
		// A fresh UnCommentOrderActivity reloads the list, which no longer offers 去评价 once the
		// order is commented.
		UnCommentOrderActivity after = Robolectric.buildActivity(UnCommentOrderActivity.class).setup().get();
		assertTrue(waitFor(() -> texts(root(after)).contains("未评论订单")));
		assertNull(find(root(after), "去评价"));
	}

	@Test
	public void aPictureChosenBeforeIsUnchosenByOneTapNotAddedTwice() {
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg").getPath());
		// the picker as Evaluate opens it again, with the picture chosen the first time
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), SelectPicActivity.class).putStringArrayListExtra("path", paths)
				.putStringArrayListExtra("img_path", new ArrayList<String>(paths)).putExtra("selected", 1);
		// With the picture already chosen and selected set to 1, one tap on it unchooses it, so
		// the returned photos list is empty rather than holding the path twice.
		SelectPicActivity select = Robolectric.buildActivity(SelectPicActivity.class, pick).setup().get();
		((GridView) select.findViewById(R.id.gv_photos_ar)).performItemClick(null, 1, 1);
		select.findViewById(R.id.photo_selest_sure).performClick();
		assertEquals(new ArrayList<String>(), shadowOf(select).getResultIntent().getSerializableExtra("photos"));
	}
}
