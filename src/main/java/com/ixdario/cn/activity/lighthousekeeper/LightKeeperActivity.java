/*
 * Hosts two pages in a pager that cannot be swiped, switched by left and right tab buttons, and
 * picks the first page from a status fetched from the server. onCreate reads the extras and sends
 * either the ABC package request (status 3) or the status request (status 0). Any other value
 * sends nothing. callBack parses the reply and passes it to loadHK, which refills the shared
 * fragments list and sets a new MyFragmentAdapter. In every branch, the second page is a
 * SingleFragment. The "single" extra jumps to that page and changes the title.
 */
package com.ixdario.cn.activity.lighthousekeeper;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.appreciation.OrderAcitity;
import com.ixdario.cn.activity.lighthousekeeper.fragment.CalendarAndOrderDetailFragment;
import com.ixdario.cn.activity.lighthousekeeper.fragment.CycleFragment;
import com.ixdario.cn.activity.lighthousekeeper.fragment.SingleFragment;
import com.ixdario.cn.activity.lighthousekeeper.mode.LightKeeperData;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.mode.lightkeeper.LightKeeperStatus;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.ui.MyViewPager;

import java.util.ArrayList;

import org.json.JSONObject;

/***
 * 轻管家
 * 
 * @类名称 LightKeeperActivity
 */
public class LightKeeperActivity extends OrderAcitity {
	/**
	 * These stay null until the first reply reaches callBack, which calls initTab.
	 */
	private Button btn_left, btn_right;
	/**
	 * Shared with MyFragmentAdapter. loadHK clears and refills it before each new adapter is set.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private MyViewPager viewPager;
	private LightKeeperData data;// 轻管家数据；
	private int status = 0;// 轻管家状态；
	public static final int STATUS_HK = 0;
	public static final int  STATUS_ABC=3;
	/**
	 * When true, the cycle page is forced whatever the server status is.
	 */
	private boolean renew;
	private String tcname;
	//刷新订单列表；
	public static final int  ORDER_REFRESH=4;
	public static final int  HOME_USER=5;
	public static final int SINGLE_REFRESH=6;
	public TextView include_title_tv;
	@Override protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.light_keeper_select);
		include_title_tv=(TextView) findViewById(R.id.include_title_tv);
		intiViewStub();
		fragments.clear();
		viewPager = (MyViewPager) findViewById(R.id.fragment_container);
		// With scrolling off, pages change only through the tab buttons or setCurrentItem.
		viewPager.setCanScroll(false);
		data = (LightKeeperData) getIntent().getSerializableExtra("data");
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageSelected(int index) {
				// Keeps the tab style in step when code changes the page, such as the jump to page
				// 1 in loadHK.
				changeTabStyle(index);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override public void onPageScrollStateChanged(int arg0) {
			}
		});
		initNavigation();

		renew = getIntent().getBooleanExtra("renew", false);

		// Defaults to 0, which equals STATUS_HK, so a missing extra still fetches the status.
		status = getIntent().getIntExtra("status", 0);
		tcname = getIntent().getStringExtra("tcname");
		if (status == STATUS_ABC) {
			HttpRequest.sendABCPackage(this, LightKeeperActivity.this, tcname, "");
			include_title_tv.setText("轻管家");
		} else if (status == STATUS_HK) {//轻管家状态；
			HttpRequest.sendLightKeeper(LightKeeperActivity.this, this);
			include_title_tv.setText("轻管家");
		}


	}
	/**
	 * Reloads the status and shows the loading layout, with the extras of the intent passed in.
	 */
	@Override protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent lets loadHK's later getIntent read "single" from this new intent
		// instead of the first one.
		setIntent(intent);
		loadinglayoutOnClick();
		renew = getIntent().getBooleanExtra("renew", false);
		boolean single=   getIntent().getBooleanExtra("single", false);
		if (single) {
			// Switches the page and tab before the reply arrives. loadHK repeats the jump after it
			// rebuilds the pages.
			onClick(btn_right);
			include_title_tv.setText("日常清洁");
		}
		// This always sends the status request, even when the activity was started with
		// STATUS_ABC.
		HttpRequest.sendLightKeeper(LightKeeperActivity.this, this);
	}

	// 切换导航栏；
	private void changeTabStyle(int index) {

		// An index other than 0 or 1 leaves both buttons unchanged.
		switch (index) {
		case 0:
			btn_left.setBackgroundResource(R.drawable.hk_tab_left_on);
			btn_left.setTextColor(Color.WHITE);
			btn_right.setBackgroundResource(R.drawable.hk_tab_right_off);
			btn_right.setTextColor(Color.parseColor("#FF6D00"));
			break;
		case 1:
			btn_left.setBackgroundResource(R.drawable.hk_tab_left_off);
			btn_left.setTextColor(Color.parseColor("#FF6D00"));
			btn_right.setBackgroundResource(R.drawable.hk_tab_right_on);
			btn_right.setTextColor(Color.WHITE);
			break;
		}

	}

	@Override
	public void onClick(View v) {

		if (v==loadinglayout) {
			// A retry happens only while the error image shows, so taps during loading are
			// ignored.
			if (loadingImgError.getVisibility()==View.VISIBLE) {
				loadinglayoutOnClick();
				HttpRequest.sendLightKeeper(LightKeeperActivity.this, this);
			}
		}else {
			switch (v.getId()) {
			case R.id.btn_back:
			// The back button and the layout around it both close the screen.
			case R.id.relayout_back:
				Bakc();
				break;
			case R.id.btn_tab_left:
				// false skips the scroll animation. The style is set here directly as well.
				viewPager.setCurrentItem(0, false);
				changeTabStyle(0);
				break;
			case R.id.btn_tab_right:
				viewPager.setCurrentItem(1, false);
				changeTabStyle(1);
				break;
			}
		}
		

	}

	private void initTab() {
		btn_left = (Button) findViewById(R.id.btn_tab_left);
		btn_left.setOnClickListener(this);
		btn_right = (Button) findViewById(R.id.btn_tab_right);
		btn_right.setOnClickListener(this);
	}

	CalendarAndOrderDetailFragment calendarAndOrderDetailFragment;

	private void initNavigation() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.relayout_back).setOnClickListener(this);

	}

	@Override
	public void callBack(MessageData object) {
		// initTab looks up and binds the tab buttons again; loadHK rebuilds the page list.
		initTab();

		try {
			JSONObject root = new JSONObject(object.data);
			if (root.optInt("code") == 100) {
				// Both status URLs are parsed the same way. A code-100 reply whose URL contains
				// neither path leaves the pages and the loading layout as they were.
				if (object.url.contains("v1/user/lightKeeper/status/v2")) {// 轻管家；
					LightKeeperStatus lightKeeperStatus=JsonParse.getLightKeeperStatus(root.optJSONObject("value"), false, root.optLong("serverTime"));
					loadHK(lightKeeperStatus,tcname);
				} else if (object.url.contains("v1/user/lightKeeper/status/v40")) {
					LightKeeperStatus lightKeeperStatus=JsonParse.getLightKeeperStatus(root.optJSONObject("value"), false, root.optLong("serverTime"));
					loadHK(lightKeeperStatus,tcname);
				}
			} else {
				// Any code other than 100 shows the error state.
				loadingError();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Exceptions thrown inside loadHK also land here, so they end in the error state too.
			loadingError();
		}

	}

	/**
	 * "10", "15" or renew gives the cycle plan page, "11" to "13" the order detail, and "14" the
	 * calendar. Any other status keeps the pages shown and sets no adapter.
	 */
	private void loadHK(LightKeeperStatus lightKeeperStatus,String tcname) {
		// equals is called on status, so a null status throws into callBack's catch.
		if (lightKeeperStatus.status.equals("10")
				|| lightKeeperStatus.status.equals("15") || renew) {
			// 未办理；
			fragments.clear();
			CycleFragment cycleFragment = new CycleFragment(
					LightKeeperActivity.this, data);
			SingleFragment singleFragment = new SingleFragment(
					LightKeeperActivity.this);
			fragments.add(cycleFragment);
			fragments.add(singleFragment);
			viewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager()));
		} else if (lightKeeperStatus.status.equals("12")
				|| lightKeeperStatus.status.equals("13") || lightKeeperStatus.status.equals("11")) {
			// 待服务；
			fragments.clear();
			// "type" sets the mode of CalendarAndOrderDetailFragment: "orderdetail" here and
			// "calendar" for status "14". Only this branch passes tcname.
			Bundle b = new Bundle();
			b.putSerializable("data", lightKeeperStatus);
			b.putString("type", "orderdetail");
			b.putString("tcname",tcname);
			CalendarAndOrderDetailFragment fragment = new CalendarAndOrderDetailFragment(
					LightKeeperActivity.this);
			fragment.setArguments(b);
			// 单次；
			SingleFragment singleFragment = new SingleFragment(  LightKeeperActivity.this);
			
			fragments.add(fragment);
			fragments.add(singleFragment);
			viewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager()));
		} else if (lightKeeperStatus.status.equals("14")) {
			// 服务中；
			fragments.clear();
			Bundle b = new Bundle();
			b.putSerializable("data", lightKeeperStatus);
			b.putString("type", "calendar");
			// Kept in a field so onActivityResult can forward results to it. Other branches do not
			// reset it, so it can keep a fragment from an earlier "14" reply.
			calendarAndOrderDetailFragment = new CalendarAndOrderDetailFragment(
					LightKeeperActivity.this);
			calendarAndOrderDetailFragment.setArguments(b);
			// 单次；
			SingleFragment singleFragment = new SingleFragment(
					LightKeeperActivity.this);
			fragments.add(calendarAndOrderDetailFragment);
			fragments.add(singleFragment);
			viewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager()));
		}
		// Dismissed in every branch, including a status that matches none of them.
		customProgressBar.dismiss();
		boolean single=   getIntent().getBooleanExtra("single", false);
		if (single) {
			// setCurrentItem fires onPageSelected, which restyles the tabs for page 1.
			viewPager.setCurrentItem(1);
			include_title_tv.setText("日常清洁");
		}
		sendConfigData();
	}

	@Override
	public void callBackError(MessageData obData) {
		loadingError();
	}

	@Override public void sendConfigData() {
		// Only hidden, not removed from its parent, so a later retry through onClick can show it
		// again.
		if (loadinglayout != null) {
			animationDrawable.stop();
			loadinglayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the activity's fragments list directly, so the list must be filled before the adapter
	 * is set. A new adapter's pages replace the old ones rather than reusing them.
	 */
	class MyFragmentAdapter extends FragmentStatePagerAdapter {
		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			// Returns the instance loadHK already built instead of creating a new one.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Only the calendar fragment receives results, and only once a status "14" reply has
		// created it.
		if (calendarAndOrderDetailFragment != null) {
		calendarAndOrderDetailFragment.onActivityResult(arg0, arg1, arg2);
		}
	}
}
