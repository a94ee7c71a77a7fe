/*
 * Builds a bottom dialog for choosing a service day and hour from a JSON schedule. It has a
 * horizontal strip of day titles, a ViewPager with one hour grid per bookable day, a tip line and
 * a confirm button. setservicetimes must supply the schedule before showPopoWindow, which rebuilds
 * all views on every opening and restores the last confirmed day and hour. Grid taps arrive
 * through GriderViewChange and change only the working fields; confirm copies those into the back*
 * fields and passes the hour to TimeTypeListening, so closing without confirming discards the
 * change.
 */
package com.ixdario.cn.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.adpter.GridAdpter;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.mode.Hour;
import com.ixdario.cn.mode.Servicetime;
import com.ixdario.cn.tool.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeType implements ViewPager.OnPageChangeListener, GridAdpter.GridAdpterLinstern,
		View.OnClickListener {
	public Context context;
	private Dialog popupWindow;
	private LayoutInflater layoutInflater;
	private JSONArray servicetimes;
	private ViewPager viewPager;
	private HorizontalScrollView horizontalScrollView;
	/**
	 * Maps a page position to a day position in servicetimes; filled by addGridViewS.
	 */
	private SparseIntArray viewPagerMap;
	/**
	 * Maps a day position to its page position. SparseIntArray.get returns 0 for a day that has no
	 * page, such as a full day.
	 */
	private SparseIntArray titleHashMap;
	/**
	 * Number of hour cells per grid row, used when sizing the pager.
	 */
	private final int countNumber = 4;
	public TimeTypeListening timeTypeListening;
	private LinearLayout grouplayout;
	private Button schedulingConfrim;
	private Hour selectHour;
	private Hour backHour;
	private TextView scheduling_content;

	private ArrayList<View> grids = null;

	public TimeType(Context context,TimeTypeListening timeTypeListening) {
		this.context = context;
		this.timeTypeListening = timeTypeListening;

	}


	/**
	 * Calling this while the dialog is showing dismisses it instead of reopening.
	 */
	public void showPopoWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			// The working selection starts from the last confirmed one, so edits from a session
			// closed without confirming are dropped.
			titleIndex = backTitleIndex;
			selectHour = backHour;
			grideIndex = backGrideIndex;
			layoutInflater = LayoutInflater.from(context);
			popoView = layoutInflater.inflate(R.layout.popo_timeview, null);
			viewPager = (ViewPager) popoView.findViewById(R.id.viewpager);
			viewPager.setOnPageChangeListener(this);
			horizontalScrollView = (HorizontalScrollView) popoView
					.findViewById(R.id.scrollview);
			grouplayout = (LinearLayout) popoView.findViewById(R.id.grouplayout);
			gropu = popoView.findViewById(R.id.layout_group);

			schedulingConfrim = (Button) popoView
					.findViewById(R.id.scheduling_confrim);
			schedulingConfrim.setOnClickListener(this);
			scheduling_content = (TextView) popoView
					.findViewById(R.id.scheduling_content);
			// Must be reset before addGridViewS fills it. addPageTitle runs first because it
			// computes fristAllFull and creates the title views that setCheckedLocation uses.
			grids = new ArrayList<View>();
			addPageTitle(servicetimes);
			addGridViewS(servicetimes);
			popupWindow = new Dialog(context, R.style.MyDialog);
			popupWindow.setContentView(popoView);
			popupWindow.getWindow().setWindowAnimations(R.style.mystyle);
			WindowManager.LayoutParams params = popupWindow.getWindow()
					.getAttributes();
			params.width = Tools.getScreenWidth();
			popupWindow.getWindow().setAttributes(params);
			// Needs the titles, grids and titleHashMap built above, and creates the Handler that
			// moveTitle posts to.
			setCheckedLocation();
			
			popoView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int height = popoView.findViewById(R.id.poplayout).getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							popupWindow.dismiss();
						}
					}
					return true;
				}
			});
			// Writes the computed height into the pager's existing layout params before the dialog
			// first lays out.
			setViewPagerHeigh(servicetimes);
			popupWindow.show();
				// After one second, raises the offscreen limit to the page count so every grid
				// page stays attached once it has been created.
				popoView.postDelayed(new Runnable() {
					@Override
					public void run() {
					setViewPageSize();
					}
				}, 1000);



			// Shows the confirmed hour's price text again. Because setTips ignores empty text, the
			// layout's own tip remains when there is none.
			if (selectHour != null) {
				setTips(selectHour.adjustpricetext);
			}

		}
	}

	private View popoView;

	/**
	 * Last confirmed hour cell, day position and hour, where -1 and null mean nothing is
	 * confirmed. These are written by confirm and setpostion and read by showPopoWindow.
	 */
	private int backGrideIndex = -1;
	private int backTitleIndex = -1;

	/**
	 * Day position of the latest hour tap; onClick uses it to decide which tip a title tap shows.
	 */
	private int selectDayIndex = -1;

	/**
	 * Only stores the values; they take effect at the next showPopoWindow.
	 */
	public void setpostion(Hour hour, int titlePostion, int gridPostion) {
		backTitleIndex = titlePostion;
		backGrideIndex = gridPostion;
		backHour = hour;
	}

	/**
	 * The height is rows × 35dp, plus 26dp, plus a 6dp gap between rows, where rows is the first
	 * day's hour count divided by countNumber and rounded up. For example, 10 hours gives 3 rows
	 * and 3×35 + 26 + 2×6 = 143dp.
	 */
	public int setViewPagerHeigh(JSONArray servicetimes) {
		JSONArray JsonArray = servicetimes.optJSONObject(0).optJSONArray(
				"hours");
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewPager
				.getLayoutParams();
		int len = JsonArray.length();
		int row = len / countNumber;
		float row2 = (float) len / (float) countNumber;
		LogTools.i("len==" + len);
		LogTools.i("len % countNumber==" + row2);
		LogTools.i("row==" + row);
		// The integer and float quotients differ only when len is not a multiple of countNumber,
		// so this step rounds up.
		if (row != row2) {
			row = row + 1;
		}
		LogTools.i("row==" + row);
		linearParams.height = Tools.dipToPixel(35) * row
				+ Tools.dipToPixel(26) + (row - 1)
				* Tools.dipToPixel(6);
		return linearParams.height;
	}


	/**
	 * Position of the day title currently highlighted, kept up to date by changeTitle,
	 * moveLocation and onPageSelected.
	 */
	private int lastTitle = 0;

	private void setCheckedLocation() {

		if (handler == null) {
			handler = new Handler();
		}
		if (titleIndex != -1) {
			lastTitle = titleIndex;
		}
		moveLocation(grideIndex);

	}

	private Handler handler;

	/**
	 * index is the confirmed hour cell. At -1, the first non-full day becomes the current title
	 * and is highlighted in place of day 0. Otherwise the cell is marked in its day's grid and the
	 * pager moves to that day's page. Page 0 is handled directly, because selecting the page
	 * already shown does not fire onPageSelected.
	 */
	private void moveLocation(int index) {

		if (index == -1) {
			titleIndex = fristAllFull;
			lastTitle = titleIndex;
			setTitleViewBackground(grouplayout.getChildAt(0), false);
			if (titleIndex != -1) {
				setTitleViewBackground(grouplayout.getChildAt(titleIndex), true);
			}
		} else {
			int _viewPagerlocation = titleHashMap.get(titleIndex);

			GridView lastGridView = (GridView) grids.get(_viewPagerlocation)
					.findViewById(R.id.gridview);
			GridAdpter astGridAdpter = (GridAdpter) lastGridView.getAdapter();
			astGridAdpter.setselectItem(index);
			if (_viewPagerlocation == 0) {
				changeTitle(0, lastTitle);
			} else {
				viewPager.setCurrentItem(_viewPagerlocation);
			}

		}

		moveTitle(titleIndex);
	}

	/**
	 * Scrolls the strip to location × space dp. The 200ms delay lets this run after the caller has
	 * shown the dialog.
	 */
	private void moveTitle(int location) {
		final int l = location;

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				horizontalScrollView.smoothScrollTo(
						l * Tools.dipToPixel(space), 0);
			}
		}, 200);
	}

	/**
	 * Unhighlights title before, highlights title last and records last. Full days are left
	 * unchanged by setTitleViewBackground.
	 */
	private void changeTitle(int before, int last) {
		View beforView = grouplayout.getChildAt(before);
		setTitleViewBackground(beforView, false);
		View lastView = grouplayout.getChildAt(last);
		setTitleViewBackground(lastView, true);
		lastTitle = last;
	}

	private void dissPopoWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * New data resets the first-free-day search and is read only when the dialog is next built.
	 */
	public void setservicetimes(JSONArray servicetimes) {
		this.servicetimes = servicetimes;
		firstAll = true;
		fristAllFull = -1;
	}

	public String getservicetimes() {
		return servicetimes.toString();
	}

	/**
	 * Index of the first day with allfull "0". firstAll is reset by setservicetimes, so this is
	 * recomputed for each new schedule.
	 */
	private int fristAllFull = -1;	
	private boolean firstAll = true;
	/**
	 * The pages are the prebuilt views in grids. instantiateItem returns the view itself as the
	 * page key, which isViewFromObject compares by identity.
	 */
	PagerAdapter mPagerAdapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return grids.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(grids.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(grids.get(position));
			return grids.get(position);
		}
	};

	/**
	 * Only days whose allfull is "0" get a page, in schedule order, and each GridAdpter gets its
	 * day position back as titlePostion. For example, allfull values 1, 0, 0 give pages for days 1
	 * and 2, so viewPagerMap is {0:1, 1:2} and titleHashMap is {1:0, 2:1}.
	 */
	private void addGridViewS(JSONArray servicetimes) {
		viewPagerMap = new SparseIntArray();
		titleHashMap = new SparseIntArray();

		List<Servicetime> servicetimeList = new ArrayList<Servicetime>();

		for (int i = 0; i < servicetimes.length(); i++) {
			JSONObject serJsonObject = servicetimes.optJSONObject(i);
			String allFull = serJsonObject.optString("allfull");
			if (allFull.equals("0")) {
				JSONArray hourArray = serJsonObject.optJSONArray("hours");

				Servicetime servicetime = new Servicetime();
				servicetime.hours = new ArrayList<Hour>();
				servicetime.location = i;
				addHours(hourArray, servicetime.hours);
				servicetimeList.add(servicetime);
			}
		}

		for (int i2 = 0; i2 < servicetimeList.size(); i2++) {
			Servicetime servicetime = servicetimeList.get(i2);
			View view = LayoutInflater.from(context).inflate(
					R.layout.gridview, null);
			GridView gridView = (GridView) view.findViewById(R.id.gridview);
			GridAdpter gridAdpter = new GridAdpter(servicetime.location,
					context, servicetime.hours, this);
			gridView.setAdapter(gridAdpter);
			viewPagerMap.put(i2, servicetime.location);
			titleHashMap.put(servicetime.location, i2);
			grids.add(view);
		}
		viewPager.setAdapter(mPagerAdapter);

	}

	public void setViewPageSize() {
		viewPager.setOffscreenPageLimit(grids.size());
	}

	/**
	 * Scroll step per day title, in dp, used by moveTitle and onPageSelected.
	 */
	public static int space = 47;

	@Override
	public void onClick(View v) {
		// Committing here lets the next opening restore this selection. selectHour is null if no
		// hour has been tapped or confirmed yet.
		if (v == schedulingConfrim) {
			backGrideIndex = grideIndex;
			backTitleIndex = titleIndex;
			backHour = selectHour;
			dissPopoWindow();
			if (timeTypeListening != null) {
				timeTypeListening.changeData(selectHour);
			}
		} else {
			// The title view carries its day position as its tag, and its tv_today child carries
			// allfull; both are set in addPageTitle.
			int select = (Integer) v.getTag();
			
			String isfull=	(String)v.findViewById(R.id.tv_today).getTag();
			// Taps on full days are ignored. Otherwise the highlight moves and the pager switches
			// to that day's page.
			if (select != lastTitle ) {
				if(isfull.equals("1")){
					return;
				}
				setTitleViewBackground(grouplayout.getChildAt(lastTitle), false);
				setTitleViewBackground(v, true);
				viewPager.setCurrentItem(titleHashMap.get(select));
			}

			// The selected hour's price text appears only on the day that holds the selection; any
			// other day shows the fixed default tip.
			if (selectDayIndex == select) {
				if (selectHour != null) {
					setTips(selectHour.adjustpricetext);
					gropu.setVisibility(View.VISIBLE);
				}
			} else {
				setTips("由于交通问题，管家到达时间会有半小时浮动");
				gropu.clearAnimation();
			} 
		}
	}

	/**
	 * Container of the tip line, slid into view by TranslateAnimationY.
	 */
	private View gropu;

	/**
	 * The selected style uses the highlight colour with a visible underline, and the other style
	 * uses the plain colour with the line hidden. Views of full days (tag "1") keep their greyed
	 * look.
	 */
	private void setTitleViewBackground(View view, boolean setSelect) {
		TextView tvtoday = (TextView) view.findViewById(R.id.tv_today);
		TextView tv_week = (TextView) view.findViewById(R.id.tv_week);
		LinearLayout layoutpageline= (LinearLayout) view.findViewById(R.id.layoutpageline);
		
		if (tvtoday.getTag().equals("1")) {
			return;
		}
		if (setSelect) {
			tvtoday.setTextColor(Color.parseColor("#ff6d00"));
			tv_week.setTextColor(Color.parseColor("#ff6d00"));
			layoutpageline.setVisibility(View.VISIBLE);
		} else {

			tvtoday.setTextColor(Color.parseColor("#333333"));
			tv_week.setTextColor(Color.parseColor("#333333"));
			layoutpageline.setVisibility(View.GONE);
		}
	}


	/**
	 * Working day position and hour cell, changed by grid taps and copied into the back* fields on
	 * confirm.
	 */
	private int titleIndex = -1;
	private int grideIndex = -1;

	/**
	 * Called by a GridAdpter when an hour cell is tapped. A selection on another day is cleared
	 * first, so at most one grid shows a selected cell. Price text that is not blank slides the
	 * tip container into view; otherwise the default tip appears without animation.
	 */
	@Override
	public void GriderViewChange(Hour hour, int titlePostion, int gridewPostion) {
		if (grideIndex != -1 && titlePostion != titleIndex) {
			View beforView = grids.get(titleHashMap.get(titleIndex));
			GridView gridview = (GridView) beforView
					.findViewById(R.id.gridview);

			GridAdpter gridAdpter = (GridAdpter) gridview.getAdapter();
			gridAdpter.setselectItem(-1);
		}
		selectHour = hour;
		titleIndex = titlePostion;
		grideIndex = gridewPostion;
		selectDayIndex = titlePostion;
		if (!TextUtils.isEmpty(hour.adjustpricetext)
				&& hour.adjustpricetext.trim().length() > 0) {
			TranslateAnimationY(gropu);
			setTips(hour.adjustpricetext);
		} else {
			gropu.setVisibility(View.VISIBLE);
			setTips("由于交通问题，管家到达时间会有半小时浮动");
		}
	}

	/**
	 * Slides the view up from 130dp below its place over 300ms, and fillAfter keeps it at the end
	 * position.
	 */
	private void TranslateAnimationY(View view) {
		TranslateAnimation sca = new TranslateAnimation(0, 0, Tools.dipToPixel(130), 0);
		sca.setDuration(300);
		sca.setFillAfter(true);
		view.startAnimation(sca);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Empty text leaves the current tip unchanged.
	 */
	private void setTips(String string) {
		if (!TextUtils.isEmpty(string)) {
			scheduling_content.setText(string);
		}

	}


	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Maps the page to its day and scrolls the strip there, one title less when moving back to an
	 * earlier day. For example, going to day 3 from day 5 scrolls to 3×47 - 47 = 94dp, and
	 * negative results are clamped to 0.
	 */
	@Override
	public void onPageSelected(int position) {
		int location = viewPagerMap.get(position);
		int locate = location * Tools.dipToPixel(space);
		if (lastTitle > location) {
			locate = locate - Tools.dipToPixel(space);
		}
		if (locate <= 0) {
			locate = 0;
		}
		changeTitle(lastTitle, location);
		horizontalScrollView.smoothScrollTo(locate, 0);
	}

	public interface TimeTypeListening {
		void changeData(Hour hour);
	}

	/**
	 * Copies each hour's fields as strings in array order, so list position matches the grid cell
	 * index.
	 */
	private void addHours(JSONArray jsonArray, List<Hour> hours) {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			Hour hour = new Hour();
			hour.format = jsonObject.optString("format");
			hour.hour = jsonObject.optString("hour");
			hour.timestamp = jsonObject.optString("timestamp");
			hour.disenable = jsonObject.optString("disenable");
			hour.adjustpricetext = jsonObject.optString("adjustpricetext");
			hours.add(hour);
		}
	}

	/**
	 * Adds one title per schedule day, full ones included, so a child's index in grouplayout
	 * equals its day position. Day 0 starts highlighted only when no day is confirmed. Full days
	 * are greyed, show a fixed label in place of the date, and never show the underline.
	 */
	@SuppressLint("InflateParams")
	private void addPageTitle(JSONArray servicetimes) {
		for (int i = 0; i < servicetimes.length(); i++) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			JSONObject jsonObject = servicetimes.optJSONObject(i);
			View view = layoutInflater.inflate(R.layout.pagertitle, null);
			view.setTag(i);
			TextView tvtoday = (TextView) view.findViewById(R.id.tv_today);
			tvtoday.setText(jsonObject.optString("dayofweek"));
			String allfull=jsonObject.optString("allfull");
			tvtoday.setTag(allfull);
			TextView tv_week = (TextView) view.findViewById(R.id.tv_week);
			tv_week.setText(jsonObject.optString("date"));
			
			if(allfull.equals("0")&&firstAll){
				fristAllFull=i;
				firstAll=false;
			}
			LinearLayout layoutpageline= (LinearLayout) view.findViewById(R.id.layoutpageline);
			if (i == 0&&titleIndex==-1) {
				tvtoday.setTextColor(Color.parseColor("#ff6d00"));
				tv_week.setTextColor(Color.parseColor("#ff6d00"));
				layoutpageline.setVisibility(View.VISIBLE);
			} else {
				tvtoday.setTextColor(Color.parseColor("#333333"));
				tv_week.setTextColor(Color.parseColor("#333333"));
				layoutpageline.setVisibility(View.GONE);
			}
			if(allfull.equals("1")){
				tvtoday.setTextColor(Color.parseColor("#aaaaaa"));
				tv_week.setTextColor(Color.parseColor("#aaaaaa"));
				tv_week.setText("(约满)");
				layoutpageline.setVisibility(View.GONE);
			}
			view.setOnClickListener(this);
			grouplayout.addView(view);
		}
	}

}
