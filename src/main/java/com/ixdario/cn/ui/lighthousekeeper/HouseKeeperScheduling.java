/*
 * Builds a date-and-hour picker view from a JSON array of days, where each day has "dayofweek",
 * "date", "allfull" and an "hours" array. Call order matters: the constructor, then
 * setservicetimes, then showPopoWindow, which inflates the layout, adds one clickable title per
 * day to a horizontal strip and one hour grid page per bookable day (allfull "0") to a ViewPager.
 * Two SparseIntArrays translate between page positions and day indexes, because days with allfull
 * "1" get a title but no page. Hour picks come back through GriderViewChange and are forwarded to
 * TimeTypeListening, and the stored day and hour let a later showPopoWindow restore the previous
 * choice.
 */
package com.ixdario.cn.ui.lighthousekeeper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.adpter.GridAdpter;
import com.ixdario.cn.mode.Hour;
import com.ixdario.cn.mode.Servicetime;
import com.ixdario.cn.tool.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HouseKeeperScheduling
		implements ViewPager.OnPageChangeListener, GridAdpter.GridAdpterLinstern ,View.OnClickListener {
	public Context context;
	private LayoutInflater layoutInflater;
	private ViewPager viewPager; // 日历控件
	private LinearLayout grouplayout;
	private HorizontalScrollView horizontalScrollView;// 日期标题
	private View popoView;
	private JSONArray servicetimes;
	private Handler handler;
	/**
	 * Width in dp of one day title; scroll offsets are multiples of it.
	 */
	public static  int space=47;

	private final int countNumber = 4;
	private ArrayList<View> grids = null;
	private int lastTitle = 0;
	/**
	 * Hour slot picked in the selected day's grid, or -1 when none has been picked.
	 */
	private int grideIndex = -1;
	/**
	 * Index into servicetimes of the selected day, or -1 before any choice.
	 */
	private int titleIndex = -1;
	/**
	 * Maps page position to day index; titleHashMap holds the reverse, day index to page position.
	 */
	private SparseIntArray viewPagerMap;
	private SparseIntArray titleHashMap;
	public TimeTypeListening timeTypeListening;
	public View showPopoWindow() {
		layoutInflater = LayoutInflater.from(context);
		popoView = layoutInflater.inflate(R.layout.popo_timeview, null);
		viewPager = (ViewPager) popoView.findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(this);
		grouplayout = (LinearLayout) popoView.findViewById(R.id.grouplayout);
		horizontalScrollView = (HorizontalScrollView) popoView.findViewById(R.id.scrollview);
		horizontalScrollView.setPadding(3, 0, 3, 0);
		popoView.findViewById(R.id.scheduling_confrim).setVisibility(View.GONE);
		popoView.findViewById(R.id.scheduling_title).setVisibility(View.GONE);
		popoView.findViewById(R.id.scheduling_line_up).setVisibility(View.GONE);
		popoView.findViewById(R.id.scheduling_line_down).setVisibility(View.GONE);
		popoView.findViewById(R.id.scheduling_content).setVisibility(View.GONE);
		
		grids = new ArrayList<>();
		addPageTitle(servicetimes);
		addGridViewS(servicetimes);
		setCheckedLocation();
		setViewPagerHeigh(servicetimes);
		return popoView;
	}

	/**
	 * Sizes the pager from the first day's hour count at four per row, e.g. 10 hours gives row 2,
	 * rowF 2.5, so 3 rows and 26 + 35·3 + 6·2 = 143 dp converted to pixels.
	 */
	public int setViewPagerHeigh(JSONArray serArray) {
		JSONObject obj = serArray.optJSONObject(0);
		JSONArray hourArray = obj.optJSONArray("hours");
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
		int len = hourArray.length();
		int row = len / 4;
		float rowF = len / 4.0f;

		if (row != rowF) {
			row = row + 1;
		}
		layoutParams.height = Tools.dipToPixel(26)+ Tools.dipToPixel(35) * row + Tools.dipToPixel(6) * (row - 1);
		return layoutParams.height;
	}

	/**
	 * Runs after titles and grids exist, since moveLocation reads grouplayout children,
	 * titleHashMap and grids.
	 */
	private void setCheckedLocation() {
		if(handler==null)
		   handler = new Handler();
	   	if (titleIndex != -1) {
			lastTitle = titleIndex;
		}
		moveLocation(grideIndex);
	}

	private void moveLocation(int grideIndex) {

		// With no hour picked, the first bookable day is highlighted, or day 0 if none is
		// bookable. Title 0 is cleared first because addPageTitle highlights it while titleIndex
		// is -1.
		if (grideIndex == -1) {
			final int titleIndex2 = fristAllFull == -1 ? 0 : fristAllFull;
			titleIndex = titleIndex2;
			lastTitle = titleIndex2;
			View beforView = grouplayout.getChildAt(0);
			setTitleViewBackground(beforView, false);

			View lastView = grouplayout.getChildAt(titleIndex2);
			setTitleViewBackground(lastView, true);

		} else {
			// Restores a previous pick: finds that day's page and reselects the hour in its grid
			// adapter.
			int _viewPagerlocation = titleHashMap.get(titleIndex);
			View lastGrideview = grids.get(_viewPagerlocation);
			GridView lastGridView = (GridView) lastGrideview.findViewById(R.id.gridview);
			GridAdpter astGridAdpter = (GridAdpter) lastGridView.getAdapter();
			astGridAdpter.setselectItem(grideIndex);

			// The pager already shows page 0, so no page-selected callback would move the title
			// highlight, and changeTitle does it directly; any other page reaches onPageSelected
			// through setCurrentItem.
			if (_viewPagerlocation == 0) {
				changeTitle(0, lastTitle);
			} else {
				viewPager.setCurrentItem(_viewPagerlocation);
			}
		}

		moveTitle(titleIndex);
	}

	/**
	 * Scrolls the strip after a 200 ms delay so the chosen title starts at the left edge, e.g.
	 * index 3 gives 3·47 = 141 dp.
	 */
	private void moveTitle(final int titleIndex) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				horizontalScrollView.smoothScrollTo(titleIndex * Tools.dipToPixel(space), 0);
			}
		}, 200);
	}

	/**
	 * Clears the highlight at child index before, applies it at last, and records last as the
	 * highlighted title.
	 */
	private void changeTitle(int before, int last) {
		View beforView = grouplayout.getChildAt(before);
		setTitleViewBackground(beforView, false);

		View lastView = grouplayout.getChildAt(last);
		setTitleViewBackground(lastView, true);

		lastTitle = last;
	}

	public void setservicetimes(JSONArray servicetimes) {
		this.servicetimes = servicetimes;
	}
	public String getservicetimes() {
		return this.servicetimes.toString();
	}
	/**
	 * Builds one page per day whose allfull is "0", keeping the day's real index in location so
	 * pages and titles can be matched both ways.
	 */
	private void addGridViewS(JSONArray servicetimes) {
		viewPagerMap = new SparseIntArray();
		titleHashMap = new SparseIntArray();
		List<Servicetime> list = new ArrayList<>();
		for (int i = 0; i < servicetimes.length(); i++) {
			JSONObject serJsonObject = servicetimes.optJSONObject(i);
			
			if(serJsonObject.optString("allfull").equals("0")){
				
				JSONArray hourArray = serJsonObject.optJSONArray("hours"); 
				Servicetime servicetime = new Servicetime();
				servicetime.hours = new ArrayList<Hour>();
				servicetime.location = i;// 记录真实的Location,在添加数据的时候，把不能用的Location过滤
				addHours(hourArray, servicetime.hours);
				list.add(servicetime);
				
			}
			
		}

		for (int i = 0; i < list.size(); i++) {
			Servicetime servicetime = list.get(i);
			View view = LayoutInflater.from(context).inflate(R.layout.gridview, null);
			GridView gridView = (GridView) view.findViewById(R.id.gridview);
			GridAdpter gridAdpter = new GridAdpter(servicetime.location, context, servicetime.hours, this);
			
			gridView.setAdapter(gridAdpter);
			// Page i and day location are linked in both maps; e.g. if day 1 is full, day 2
			// becomes page 1.
			viewPagerMap.put(i, servicetime.location);
			titleHashMap.put(servicetime.location, i);
			grids.add(view);
		}

		// grids must be filled before the adapter is set, since getCount reads its size.
		viewPager.setAdapter(mPagerAdapter);
	}

	/**
	 * Keeps every grid page alive; call it only after showPopoWindow, because grids is null before
	 * then.
	 */
	public void setOffscreenPageLimit() {
		if (viewPager != null)
		viewPager.setOffscreenPageLimit(grids.size());
	}

	/**
	 * Pages are the prebuilt views in grids, so instantiateItem returns the view itself and
	 * isViewFromObject compares by identity.
	 */
	PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return (grids.size());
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

	private void setTitleViewBackground(View view, boolean select) {
		TextView tvtoday = (TextView) view.findViewById(R.id.tv_today);
		TextView tv_week = (TextView) view.findViewById(R.id.tv_week);
		LinearLayout layoutpageline = (LinearLayout) view.findViewById(R.id.layoutpageline);

		// Full days, whose tv_today tag is "1", keep their grey styling and are never highlighted.
		if (!(tvtoday.getTag()).equals("1")) {
			if (select) {
				tvtoday.setTextColor(Color.parseColor("#ff6d00"));
				tv_week.setTextColor(Color.parseColor("#ff6d00"));
				layoutpageline.setVisibility(View.VISIBLE);
			} else {
				tvtoday.setTextColor(Color.parseColor("#333333"));
				tv_week.setTextColor(Color.parseColor("#333333"));
				layoutpageline.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Called by a grid adapter when an hour is tapped; titlePostion is that grid's day index.
	 */
	@Override
	public void GriderViewChange(Hour hour,int titlePostion, int grideIndex) {
		if (grideIndex != -1) {
			// A pick on another day clears the old day's grid so only one hour is ever marked.
			// While titleIndex is -1, SparseIntArray.get returns 0, so page 0's grid is the one
			// cleared.
			if (titlePostion != titleIndex) {
				View lastGrideview = grids.get(titleHashMap.get(titleIndex));
				GridView lastGridView = (GridView) lastGrideview.findViewById(R.id.gridview);
				GridAdpter gridAdpter = (GridAdpter) lastGridView.getAdapter();
				gridAdpter.setselectItem(-1);
			}

		}
		titleIndex = titlePostion;
		this.grideIndex = grideIndex;
		
		if(timeTypeListening!=null){
			timeTypeListening.changeData(hour,titleIndex, grideIndex);
		}
	}
	
	public HouseKeeperScheduling(Context context,TimeTypeListening timeTypeListening) {
		this.context = context;
		this.timeTypeListening=timeTypeListening;
	}

	@Override
	public void onPageScrollStateChanged(int index) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Moves the title highlight to the page's day and scrolls the strip. When paging left, one
	 * title width is subtracted so the previous day stays visible, e.g. from day 4 to day 2 gives
	 * 2·47 − 47 = 47 dp; the result is clamped at 0.
	 */
	@Override
	public void onPageSelected(int count) {
		int get = viewPagerMap.get(count);
		int x = get * Tools.dipToPixel(space);
		if (lastTitle > get) {
			x = x - Tools.dipToPixel(space);
		}

		if (x <= 0)
			x = 0;
		changeTitle(lastTitle, get);
		horizontalScrollView.smoothScrollTo(x, 0);
	}

	/**
	 * Copies the four string fields of each hour object; missing keys come back from optString as
	 * empty strings.
	 */
	private void addHours(JSONArray houArray, List<Hour> list) {
		for (int i = 0; i < houArray.length(); i++) {
			JSONObject jsonObject = houArray.optJSONObject(i);
			Hour hour = new Hour();
			hour.format = jsonObject.optString("format");
			hour.hour = jsonObject.optString("hour");
			hour.timestamp = jsonObject.optString("timestamp");
			hour.disenable = jsonObject.optString("disenable");
			list.add(hour);
		}

	}

	/**
	 * Index of the first day whose allfull is "0", found by addPageTitle; firstAll makes sure only
	 * the first such day is stored.
	 */
	private int fristAllFull = -1;
	private boolean firstAll = true;

	/**
	 * Each title view is tagged with its day index, and its tv_today with the allfull string;
	 * onClick and setTitleViewBackground read these tags.
	 */
	@SuppressLint("InflateParams") private void addPageTitle(JSONArray serArray) {
		 
			for (int i = 0; i < serArray.length(); i++) {
				LayoutInflater layoutInflater = LayoutInflater.from(context);
				JSONObject jsonObject = serArray.optJSONObject(i);
				View view = layoutInflater.inflate(R.layout.pagertitle, null);
				view.setTag(i);
				TextView tvtoday = (TextView) view.findViewById(R.id.tv_today);
				tvtoday.setText(jsonObject.optString("dayofweek"));

				String allfull = jsonObject.optString("allfull");
				tvtoday.setTag(allfull);

				TextView tv_week = (TextView) view.findViewById(R.id.tv_week);
				tv_week.setText(jsonObject.optString("date"));

				if (allfull.equals("0")) {
					if (firstAll) {
						fristAllFull = i;
						firstAll = false;
					}
				}

				LinearLayout layoutpageline = (LinearLayout) view.findViewById(R.id.layoutpageline);
				// Title 0 starts highlighted only when no day was chosen before; otherwise
				// moveLocation highlights the stored day.
				if (i == 0 && titleIndex==-1) {
					tvtoday.setTextColor(Color.parseColor("#ff6d00"));
					tv_week.setTextColor(Color.parseColor("#ff6d00"));
					layoutpageline.setVisibility(View.VISIBLE);
				} else {
					tvtoday.setTextColor(Color.parseColor("#333333"));
					tv_week.setTextColor(Color.parseColor("#333333"));
					layoutpageline.setVisibility(View.GONE);
				}

				// Full days are greyed, labelled as booked up and never underlined, overriding the
				// styling set just above.
				if (allfull.equals("1")) {
					tvtoday.setTextColor(Color.parseColor("#aaaaaa"));
					tv_week.setTextColor(Color.parseColor("#aaaaaa"));
					tv_week.setText("(约满)");
					layoutpageline.setVisibility(View.GONE);
				}

				view.setOnClickListener(this);
				grouplayout.addView(view);
			}
		

	}

	/**
	 * Switches to the tapped day's page; onPageSelected then updates the highlight and scroll
	 * position.
	 */
	@Override
	public void onClick(View v) {
		int select = (int) v.getTag();
		TextView tv_today=(TextView)v.findViewById(R.id.tv_today);
		String isfull=(String)tv_today.getTag();
		
		// Taps on the current day or on a full day do nothing, so titleHashMap is never asked for
		// a day that has no page.
		if(select!=lastTitle){// 没有被选中
			
			if(!isfull.equals("1")){
			View beforView = grouplayout.getChildAt(lastTitle);
			setTitleViewBackground(beforView,false);
			
			setTitleViewBackground(v, true);
			viewPager.setCurrentItem(titleHashMap.get(select));
		  }
		
		}
		
	}
	/**
	 * Receives the picked hour with its day index and its slot index in that day's grid.
	 */
	public interface TimeTypeListening {
		
		public void changeData(Hour hour,int titleIndex,int grideIndex);
		
	}

}
