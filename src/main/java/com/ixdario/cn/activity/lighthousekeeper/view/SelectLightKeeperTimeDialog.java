/*
 * Builds and drives a full-width dialog in which the user picks weekly service time points for a
 * booking. `show` copies the per-round availability JSON into `servicetimes`, then builds a
 * horizontal row of day tabs and one `GridView` page per bookable day inside a `ViewPager`. Grid
 * clicks edit two shared lists: `selectTime` holds the chosen hours in time order, and
 * `selectPosition` holds one grid index per day tab, or -1. `refreshTime` rebuilds pages and tabs
 * from `servicetimes[refreshPosition]`. Confirming reports through the listener directly for a
 * single pick; otherwise it goes through the activity, whose network replies arrive in `callBack`.
 */
package com.ixdario.cn.activity.lighthousekeeper.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.lighthousekeeper.SubmitCycleLightKeeper;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.mode.Hour;
import com.ixdario.cn.mode.Servicetime;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.MyViewPager;
import com.ixdario.cn.util.CallBackListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectLightKeeperTimeDialog implements OnPageChangeListener, CallBackListener {

    private final int countNumber = 4;// 每行显示数量
    /**
     * Horizontal step in dp for one day tab; `moveTitle` and `onPageSelected` multiply a tab index
     * by its pixel value to get the scroll offset.
     */
    public static int space = 47;// 距离
    private LinearLayout grouplayout;// 时间容器
    private HorizontalScrollView horizontalScrollView;// 时间外框
    /**
     * Pages for the `ViewPager`, one per day whose allfull is "0", in day order; `mPagerAdapter`
     * serves them by index.
     */
    private ArrayList<View> grids = null;// GridView集合
    /**
     * Chosen hours, kept in ascending time order by `GridClickListener`; the first entry is
     * labelled as the first service in the summary.
     */
    private ArrayList<Hour> selectTime = new ArrayList<Hour>();// 服务的时间
    /**
     * One entry per day tab holding the chosen grid index in that day's grid, or -1; each new
     * `GridAdpter` reads its highlighted cell from here, so it must be at least as long as the day
     * list.
     */
    private ArrayList<Integer> selectPosition = new ArrayList<Integer>();
    private SubmitCycleLightKeeper context;
    private Dialog popupWindow;// 弹出的对话框
    private JSONObject obj;
    /**
     * How many time points must be chosen; 1 switches the dialog to single-pick mode (no summary,
     * swipeable pages, direct confirm).
     */
    private int frequency = -1;// 服务时间段的个数
    private String bottomtext;// 提示文本
    private View popoView;
    /**
     * Set by `addPageTitle` to the first day tab with allfull "0"; `show` opens that tab when no
     * earlier selection exists.
     */
    private int fristAllFull = -1;// 第一个不约满标签
    private TextView clear_time;
    private LinearLayout layout_select_time;// 服务时间容器
    /**
     * Tab currently drawn as highlighted; `changeTitle` un-highlights it before highlighting the
     * new one.
     */
    private int lastTabIndex = -1;// 上一个选择标签
    /**
     * Index into `servicetimes` choosing which round's availability the grids show; `TabListener`
     * derives it from how many selected tabs lie before the clicked tab.
     */
    private int refreshPosition = 0;
    /**
     * Maps pager page index to day tab index; filled together with `titleHashMap` in
     * `addGridViewS`.
     */
    private SparseIntArray viewPagerMap = new SparseIntArray();
    /**
     * Maps day tab index to pager page index; `TabListener` reads it at construction, so
     * `addGridViewS` must run before `addPageTitle`.
     */
    private SparseIntArray titleHashMap = new SparseIntArray();
    private MyViewPager viewPager;
    /**
     * One `JSONArray` of day objects per selection round; each day carries dayofweek, date,
     * allfull and an hours array.
     */
    private JSONArray[] servicetimes;// 时间数据
    private LayoutInflater inflater;


    public JSONArray[] getServicetimes() {
        return servicetimes;
    }

    public void setServicetimes(JSONArray[] servicetimes) {
        this.servicetimes = servicetimes;
    }

    public void setObj(JSONObject obj) {
        this.obj = obj;
    }

    public JSONObject getObj() {
        return obj;
    }

    /**
     * Only stores the activity, its inflater and the listener; nothing is built until `show` is
     * called.
     */
    public SelectLightKeeperTimeDialog(SubmitCycleLightKeeper context,
                                       LightKeeperSelectTimeListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        mListener = listener;
    }

    /******************
     * Start 监听器
     *****************/
    public interface LightKeeperSelectTimeListener {
        /**
         * Receives the chosen hours and the per-tab grid positions, both as the dialog's own live
         * lists.
         */
        public void onTimeConfirm(ArrayList<Hour> time,
                                  ArrayList<Integer> pisitionList);
    }

    private LightKeeperSelectTimeListener mListener;
    /******************
     * End 监听器
     *****************/

    public void show(JSONObject obj, JSONArray[] servicetime, int frequency,
                     final ArrayList<Hour> lastTime,
                     final ArrayList<Integer> lastPosition, int movePosition) {
        // Calling `show` while the dialog is visible only closes it; the data arguments are
        // ignored in that case.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            this.obj = obj;
            // A partial earlier selection (some but fewer than frequency times) survives only if
            // the new data's earliest slot falls in the same week as the first kept time. When it
            // survives, only rounds from `lastTime.size()` on are replaced. Example: frequency 3
            // with one kept time replaces rounds 1 and 2 and keeps round 0.
            if (lastTime.size() > 0 && lastTime.size() < frequency) {
                // Earliest offered slot is taken as the first hour of the first day of round 0.
                long newTime = servicetime[0].optJSONObject(0)
                        .optJSONArray("hours").optJSONObject(0)
                        .optLong("realtimestamp");
                long oldTime = lastTime.get(0).realtimestamp;
                Calendar oldCalendar = Calendar.getInstance();
                Calendar newCalendar = Calendar.getInstance();
                oldCalendar.setTimeInMillis(oldTime);
                newCalendar.setTimeInMillis(newTime);
                if (!isSameWeek(oldCalendar, newCalendar)) {
                    lastTime.clear();
                    for (int i = 0; i < servicetimes.length; i++) {
                        servicetimes[i] = servicetime[i];
                    }
                    for (int i = 0; i < selectPosition.size(); i++) {
                        lastPosition.set(i, -1);
                    }
                } else {
                    int sc = lastTime.size();
                    for (int i = sc; i < servicetimes.length; i++) {
                        servicetimes[i] = servicetime[i];
                    }
                }
            } else {
                // No partial selection: allocate one array per round and copy every round;
                // `servicetime` must hold at least frequency entries. An empty `lastPosition` is
                // seeded with -1 for each day of round 0.
                servicetimes = new JSONArray[frequency];
                if (lastPosition.size() == 0) {
                    for (int i = 0; i < servicetime[0].length(); i++) {
                        lastPosition.add(-1);
                    }
                }
                for (int i = 0; i < servicetimes.length; i++) {
                    servicetimes[i] = servicetime[i];
                }
            }
            // From here on the dialog edits its own lists, so the caller's lists are changed only
            // by the steps above.
            selectTime.clear();
            selectPosition.clear();
            selectTime.addAll(lastTime);
            selectPosition.addAll(lastPosition);
            bottomtext = obj.optString("bottomtext");
            popoView = inflater.inflate(R.layout.popo_timeview_lightkeeper,
                    null);
            layout_select_time = (LinearLayout) popoView
                    .findViewById(R.id.layout_select_time);
            viewPager = (MyViewPager) popoView.findViewById(R.id.viewpager);
            viewPager.setOnPageChangeListener(this);
            TextView tv_title = (TextView) popoView.findViewById(R.id.tv_title);
            // Multi-pick shows the server's top text and locks swiping, so pages change only
            // through tab clicks. Single pick allows swiping and hides the clear row, the summary
            // and the divider lines.
            if (frequency > 1) {
                tv_title.setText(obj.optString("toptext"));
                viewPager.setCanScroll(false);
            } else {
                viewPager.setCanScroll(true);
                tv_title.setText("请选择服务时间");
                popoView.findViewById(R.id.layout_clear).setVisibility(View.GONE);
                popoView.findViewById(R.id.line_1).setVisibility(View.GONE);
                popoView.findViewById(R.id.sc).setVisibility(View.GONE);
                popoView.findViewById(R.id.scheduling_line_down).setVisibility(View.GONE);
            }
            clear_time = (TextView) popoView.findViewById(R.id.clear_time);
            clear_time.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clearing keeps `selectPosition` at its old length, all -1, and returns the
                    // grids to round 0.
                    if (selectTime.size() > 0) {
                        refreshPosition = 0;
                        selectTime.clear();
                        int size = selectPosition.size();
                        selectPosition.clear();
                        for (int i = 0; i < size; i++) {
                            selectPosition.add(-1);
                        }
                        setSelectTime();
                        refreshTime();
                    }
                }
            });
            TextView tv_light_desctibe = (TextView) popoView
                    .findViewById(R.id.tv_light_desctibe);
            tv_light_desctibe.setText("请指定每周服务的" + frequency + "个时间点");
            this.frequency = frequency;
            grouplayout = (LinearLayout) popoView
                    .findViewById(R.id.grouplayout);
            horizontalScrollView = (HorizontalScrollView) popoView
                    .findViewById(R.id.scrollview);
            Button schedulingConfrim = (Button) popoView
                    .findViewById(R.id.scheduling_confrim);
            schedulingConfrim.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Fewer than frequency choices only shows a hint. A single pick is reported
                    // and closed at once. Multi-pick is handed to the activity's `verifyTime` with
                    // this dialog; `callBack` handles a reply whose url contains
                    // verifyServiceTime.
                    if (selectTime.size() < SelectLightKeeperTimeDialog.this.frequency) {
                        ToastUtil.ToastShow(context, "请选择"
                                + SelectLightKeeperTimeDialog.this.frequency + "个时间");
                    } else {
                        if ( SelectLightKeeperTimeDialog.this.frequency == 1 ) {
                            if ( mListener != null ) mListener.onTimeConfirm(selectTime, selectPosition);// 点击确定按钮接口
                            dismiss();
                        } else context.verifyTime( SelectLightKeeperTimeDialog.this,selectTime);
                    }
                }
            });
            // Pages must be built before tabs because each `TabListener` reads `titleHashMap`,
            // which `addGridViewS` fills.
            grids = new ArrayList<View>();
            refreshPosition = 0;
            addGridViewS(servicetimes[refreshPosition]);
            addPageTitle(servicetimes[refreshPosition]);
            popupWindow = new Dialog(context, R.style.MyDialog);
            popupWindow.setContentView(popoView);
            popupWindow.getWindow().setWindowAnimations(R.style.mystyle);
            popupWindow.setOnShowListener(new OnShowListener() {

                @Override
                public void onShow(DialogInterface arg0) {
                    // With multi-pick and nothing chosen yet, a hint to pick the first time
                    // appears when the dialog opens.
                    if (SelectLightKeeperTimeDialog.this.frequency > 1 && selectTime.size() == 0) {
                        ToastUtil.ToastShow(context, "请选择首次服务时间");
                    }
                }
            });
            popupWindow.show();
            // Summary and window width are applied after `show`, so they act on the live window.
            setSelectTime();
            WindowManager.LayoutParams lp = popupWindow.getWindow()
                    .getAttributes();
            lp.width = Tools.getScreenWidth();
            popupWindow.getWindow().setAttributes(lp);
            // Initial tab: an explicit `movePosition` wins, else the first bookable day when
            // nothing was chosen, else the first tab holding a choice. `performClick` runs that
            // tab's `TabListener`, which moves the pager and rebuilds for the matching round;
            // full-day tabs have no listener, so clicking them does nothing.
            if (movePosition != -1) {
                grouplayout.getChildAt(movePosition).performClick();
            } else if (fristAllFull != -1 && lastTime.size() == 0) {
                grouplayout.getChildAt(fristAllFull).performClick();
            } else if (lastTime.size() > 0) {
                for (int i = 0; i < lastPosition.size(); i++) {
                    if (lastPosition.get(i) != -1) {
                        grouplayout.getChildAt(i).performClick();
                        break;
                    }
                }
            }
            // An ACTION_UP above the top of poplayout closes the dialog, acting as an outside tap;
            // every touch on the root view is consumed.
            popoView.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int height = SelectLightKeeperTimeDialog.this.popoView
                            .findViewById(R.id.poplayout).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            SelectLightKeeperTimeDialog.this.dismiss();
                        }
                    }
                    return true;
                }
            });
            // Pager height comes from round 0's first day.
            setViewPagerHeigh(servicetimes[0]);
        }
    }

    /**
     * Empties the chosen hours and closes; `selectPosition` is left as it is.
     */
    public void clearTime() {
        selectTime.clear();
        dismiss();
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Runs 200 ms later on the popup view's queue: scrolls to index × space pixels and highlights
     * the tab without un-highlighting any other (before is -1).
     */
    private void moveTitle(final int titleIndex) {
        popoView.postDelayed(new Runnable() {

            @Override
            public void run() {
                Log.e("sys", "titleIndex " + titleIndex);
                SelectLightKeeperTimeDialog.this.horizontalScrollView
                        .smoothScrollTo(titleIndex
                                * Tools.dipToPixel(SelectLightKeeperTimeDialog.space), 0);
                changeTitle(-1, titleIndex);
            }
        }, 200);
    }

    /**
     * 添加头部
     *
     * @param serArray
     */
    @SuppressLint("InflateParams")
    private void addPageTitle(JSONArray serArray) {
        // Rebuilds the whole tab row, one tab per day, with its index as tag. Days with allfull
        // "0" get a `TabListener`, and the first of them is recorded in `fristAllFull`. Days with
        // "1" are greyed, show "(约满)" and get no listener.
        grouplayout.removeAllViews();
        boolean firstAll = true;// 是否是第一个可约时间
        for (int i = 0; i < serArray.length(); i++) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            JSONObject jsonObject = serArray.optJSONObject(i);
            View view = layoutInflater.inflate(R.layout.pagertitle, null);
            view.setTag(i);// 位置标志
            ImageView is_select = (ImageView) view
                    .findViewById(R.id.is_select);
            // Check mark appears only in multi-pick mode and only when that day already has a
            // chosen cell.
            if (selectPosition.get(i) != -1 && frequency > 1) {
                is_select.setVisibility(View.VISIBLE);
            } else {
                is_select.setVisibility(View.GONE);
            }
            TextView tvtoday = (TextView) view.findViewById(R.id.tv_today);
            tvtoday.setText(jsonObject.optString("dayofweek"));
            String allfull = jsonObject.optString("allfull");
            // The allfull flag is kept as the text's tag so `setTitleViewBackground` can skip
            // recolouring full days.
            tvtoday.setTag(allfull);
            TextView tv_week = (TextView) view.findViewById(R.id.tv_week);
            tv_week.setText(jsonObject.optString("date"));
            if (allfull.equals("0")) {
                if (firstAll) {
                    fristAllFull = i;
                    firstAll = false;
                }
                view.setOnClickListener(new TabListener(i));
            }

            LinearLayout layoutpageline = (LinearLayout) view
                    .findViewById(R.id.layoutpageline);
            tvtoday.setTextColor(Color.parseColor("#333333"));
            tv_week.setTextColor(Color.parseColor("#333333"));
            layoutpageline.setVisibility(View.GONE);
            if (allfull.equals("1")) {
                tvtoday.setTextColor(Color.parseColor("#aaaaaa"));
                tv_week.setTextColor(Color.parseColor("#aaaaaa"));
                tv_week.setText("(约满)");
                layoutpageline.setVisibility(View.GONE);
            }
            grouplayout.addView(view);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Page changes, whether from swipes or `setCurrentItem`, re-highlight the tab for that
        // page and scroll the tab row.
        LogTools.e("页数------ " + arg0);
        int get = viewPagerMap.get(arg0);
        // Scroll offset is tab × space, one step less when moving left, so the tab before stays in
        // view. Example: going from tab 5 to tab 3 with space 47 gives 2 × 47 dp in pixels; a
        // result at or below zero is clamped to 0.
        int x = get * Tools.dipToPixel(space);
        if (lastTabIndex > get) {
            x -= Tools.dipToPixel(space);
        }
        if (x <= 0)
            x = 0;
        changeTitle(lastTabIndex, get);
        horizontalScrollView.smoothScrollTo(x, 0);
    }

    /**
     * 改变头部
     *
     * @param before
     * @param select
     */
    private void changeTitle(int before, int select) {
        // A before value of -1 skips un-highlighting; either way the selected tab becomes
        // `lastTabIndex`.
        if (before != -1) {
            View beforView = grouplayout.getChildAt(before);
            setTitleViewBackground(beforView, false);
        }
        View lastView = grouplayout.getChildAt(select);// 点击的头部
        setTitleViewBackground(lastView, true);
        lastTabIndex = select;

    }

    private void setTitleViewBackground(View view, boolean select) {
        TextView tvtoday = (TextView) view.findViewById(R.id.tv_today);
        TextView tv_week = (TextView) view.findViewById(R.id.tv_week);
        LinearLayout layoutpageline = (LinearLayout) view.findViewById(R.id.layoutpageline);
        // Full days (tag "1") keep their grey colours whether selected or not; other tabs turn
        // orange with an underline when selected.
        if (!tvtoday.getTag().equals("1")) {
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

    /****************************
     * Start ViewPager数据绑定
     ****************************/
    PagerAdapter mPagerAdapter = new PagerAdapter() {

        // The page objects are the grid views themselves, so identity comparison suffices.
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            // Page count follows `grids`; `addGridViewS` sets the adapter again after refilling
            // `grids`, which makes the pager rebuild its pages.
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
     * 添加时间表
     *
     * @param servicetimes
     */
    private void addGridViewS(JSONArray servicetimes) {
        // Rebuilds pages and both index maps for one round. k counts only bookable days, so full
        // days get no page. Example: allfull values [1,0,0] give pages 0 and 1 for tabs 1 and 2,
        // with `viewPagerMap` {0:1, 1:2} and `titleHashMap` {1:0, 2:1}.
        viewPagerMap.clear();
        titleHashMap.clear();
        grids.clear();
        int k = -1;
        for (int i = 0; i < servicetimes.length(); i++) {
            JSONObject serJsonObject = servicetimes.optJSONObject(i);
            if (serJsonObject.optString("allfull").equals("0")) {
                k++;
                JSONArray hourArray = serJsonObject.optJSONArray("hours");
                Servicetime servicetime = new Servicetime();
                servicetime.hours = new ArrayList<Hour>();
                servicetime.location = i;
                for (int j = 0; j < hourArray.length(); j++) {
                    JSONObject jsonObject = hourArray.optJSONObject(j);
                    Hour hour = new Hour();
                    hour.format = (jsonObject.optString("format"));
                    hour.hour = (jsonObject.optString("hour"));
                    hour.timestamp = (jsonObject.optString("timestamp"));
                    hour.realtimestamp = (jsonObject.optLong("realtimestamp"));
                    hour.disenable = jsonObject.optString("disenable");
                    servicetime.hours.add(hour);
                }
                View view = LayoutInflater.from(context).inflate(
                        R.layout.gridview, null);
                GridView gridView = (GridView) view
                        .findViewById(R.id.gridview);
                // The day's tab index, not its page index, is passed on, so the adapter reads and
                // writes `selectPosition` by tab.
                GridAdpter gridAdpter = new GridAdpter(servicetime.location,
                        servicetime.hours);
                gridView.setAdapter(gridAdpter);
                viewPagerMap.put(k, servicetime.location);
                titleHashMap.put(servicetime.location, k);
                grids.add(view);
            }
        }
        viewPager.setAdapter(mPagerAdapter);
    }


    /**
     * Height fits four cells per row using the first day's hour count. Rows = ceil(len/4); height
     * = 35 dp × rows + 26 dp + 6 dp × (rows − 1). Example: 10 hours gives 3 rows, 105 + 26 + 12 =
     * 143 dp in pixels.
     */
    public int setViewPagerHeigh(JSONArray serArray) {
        JSONArray hourArray = serArray.optJSONObject(0).optJSONArray("hours");
        LinearLayout.LayoutParams layoutParams = (LayoutParams) viewPager
                .getLayoutParams();
        int len = hourArray.length();
        int row = len / 4;
        if (len % 4 != 0) {
            row = row + 1;
        }
        layoutParams.height = Tools.dipToPixel(35.0) * row
                + Tools.dipToPixel(26.0) + (row - 1) * Tools.dipToPixel(6.0);
        return layoutParams.height;
    }

    /**
     * 判断是否是同一周
     *
     * @param c1
     * @param c2
     * @return
     */
    public boolean isSameWeek(Calendar c1, Calendar c2) {
        // Weeks are compared by `WEEK_OF_YEAR`, with a Sunday (`DAY_OF_WEEK` 1) counted in the
        // preceding week, so a week runs Monday through Sunday. Only these adjusted week numbers
        // are compared.
        int c11 = 0, c22 = 0;
        if (c1.get(Calendar.DAY_OF_WEEK) == 1) {
            c11 = c1.get(Calendar.WEEK_OF_YEAR) - 1;
        } else {
            c11 = c1.get(Calendar.WEEK_OF_YEAR);
        }
        if (c2.get(Calendar.DAY_OF_WEEK) == 1) {
            c22 = c2.get(Calendar.WEEK_OF_YEAR) - 1;
        } else {
            c22 = c2.get(Calendar.WEEK_OF_YEAR);
        }
        if (c11 != c22) {
            return false;
        }
        return true;
    }

    /**
     * 未选择时间时显示提示文本
     */
    private void addEmptyTimeView() {
        // Multi-pick only: splits the bottom text at a literal '|' (the regex character class [|])
        // and shows the first two parts as two orange centred lines; the text needs at least two
        // parts.
        if (frequency != 1) {
            layout_select_time.removeAllViews();
            String[] s = bottomtext.split("[|]");
            LinearLayout.LayoutParams l1 = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            l1.topMargin = Tools.dipToPixel(9.0);
            TextView tv1 = new TextView(context);
            tv1.setTextColor(Color.parseColor("#ff6d00"));
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextSize(12);
            tv1.setLayoutParams(l1);
            tv1.setText(s[0]);
            LinearLayout.LayoutParams l2 = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            l2.topMargin = Tools.dipToPixel(5.0);
            TextView tv2 = new TextView(context);
            tv2.setTextColor(Color.parseColor("#ff6d00"));
            tv2.setGravity(Gravity.CENTER);
            tv2.setTextSize(12);
            tv2.setLayoutParams(l2);
            tv2.setText(s[1]);
            layout_select_time.addView(tv1);
            layout_select_time.addView(tv2);
        }
    }

    /**
     * 设置数据
     */
    private void setSelectTime() {
        // Rebuilds the summary of chosen times for multi-pick. An empty selection shows the hint
        // text and greys the clear button; otherwise each time is listed with a dot and the clear
        // button turns orange.
        if (frequency != 1 && selectTime != null) {
            layout_select_time.removeAllViews();
            if (selectTime.size() == 0) {
                addEmptyTimeView();
                clear_time.setTextColor(Color.parseColor("#868686"));
            } else {
                for (int j = 0; j < selectTime.size(); j++) {
                    // Formatted as "MM月dd日  (EE) HH:mm" with "星期" shortened to "周"; the first
                    // entry gets " (首次)" appended.
                    String formatTime = Tools.getDateFormat(
                            selectTime.get(j).realtimestamp,
                            "MM月dd日  (EE) HH:mm").replace("星期", "周");
                    if (j == 0) {
                        formatTime = formatTime + " (首次)";
                    }
                    TextView tv = getSetviceTime(j);
                    tv.setText("  " + formatTime);
                    LinearLayout l = new LinearLayout(context);
                    l.setOrientation(LinearLayout.HORIZONTAL);
                    ImageView point = new ImageView(context);
                    point.setImageResource(R.drawable.circle_444);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            Tools.dipToPixel(3.0), Tools.dipToPixel(3.0));
                    lp.gravity = Gravity.CENTER_VERTICAL;
                    // Dots after the first are pushed down 2.5 dp, matching the 5 dp top margin
                    // that `getSetviceTime` gives those rows.
                    if (j != 0)
                        lp.topMargin = Tools.dipToPixel(2.5);
                    point.setLayoutParams(lp);
                    l.addView(point);
                    l.addView(tv);
                    layout_select_time.addView(l);
                }
                clear_time.setTextColor(Color.parseColor("#ff6d00"));
            }
        }
    }

    /**
     * Single-line, end-ellipsized summary row; every row after the first gets a 5 dp top margin.
     */
    private TextView getSetviceTime(int position) {
        TextView tv = new TextView(context);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextColor(Color.rgb(68, 68, 68));
        tv.setTextSize(11);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (position != 0)
            lp.topMargin = Tools.dipToPixel(5.0);
        tv.setLayoutParams(lp);
        return tv;
    }

    @Override
    public void callBack(MessageData object) {
        try {
            JSONObject root = new JSONObject(object.data);
            // Code 100 is handled per request url, code 510 only for the availability list, and
            // any other code only hides the progress bar.
            if (root.optInt("code") == 100) {
                if (object.url
                        .contains("appoint/v3_50/lightkeeper/avaliablelist")) {
                    // Takes as many day arrays from availabletimes as there are rounds.
                    JSONArray availabletimes = root.optJSONObject("value")
                            .optJSONArray("availabletimes");
                    JSONArray[] newServiceTimes = new JSONArray[servicetimes.length];
                    for (int i = 0; i < newServiceTimes.length; i++) {
                        newServiceTimes[i] = availabletimes.optJSONArray(i);
                    }
                    long oldTime = servicetimes[0].optJSONObject(0)
                            .optJSONArray("hours").optJSONObject(0)
                            .optLong("realtimestamp");
                    long newTime = newServiceTimes[0].optJSONObject(0)
                            .optJSONArray("hours").optJSONObject(0)
                            .optLong("realtimestamp");
                    Calendar oldCalendar = Calendar.getInstance();
                    Calendar newCalendar = Calendar.getInstance();
                    oldCalendar.setTimeInMillis(oldTime);
                    newCalendar.setTimeInMillis(newTime);
                    // In the same week, rounds already used by the current choices are kept and
                    // only rounds from `selectTime.size()` on are replaced. In a new week every
                    // round is replaced, all choices are dropped and the grids return to round 0.
                    if (isSameWeek(newCalendar, oldCalendar)) {
                        int sc = selectTime.size();
                        for (int i = sc; i < servicetimes.length; i++) {
                            servicetimes[i] = newServiceTimes[i];
                        }
                    } else {
                        for (int i = 0; i < servicetimes.length; i++) {
                            servicetimes[i] = newServiceTimes[i];
                        }
                        selectTime.clear();
                        for (int i = 0; i < selectPosition.size(); i++) {
                            selectPosition.set(i, -1);
                        }
                        refreshPosition = 0;
                    }
                    context.customProgressBar.dismiss();
                    refreshTime();
                } else if (object.url
                        .contains("v1/order/lightKeeper/verifyServiceTime")) {
                    JSONArray value = root.optJSONArray("value");
                    // An absent or empty value array means every chosen time was accepted: report,
                    // close and hide progress.
                    if (value == null || value.length() == 0) { // 可用
                        if ( mListener != null ) mListener.onTimeConfirm(selectTime, selectPosition);// 点击确定按钮接口
                        dismiss();
                        context.customProgressBar.dismiss();
                    } else {
                        // value lists rejected timestamps; the scan starts from the first entry
                        // and stops at the first later entry that is smaller.
                        long earliestTime = value.optLong(0);
                        for (int i = 0; i < value.length(); i++) {
                            long time = value.optLong(i);
                            if (earliestTime > time) {
                                earliestTime = time;
                                break;
                            }
                        }
                        int firstUnusableTimePosi = -1;
                        ArrayList<Hour> usableTime = new ArrayList<>();
                        // Chosen times before the first one equal to that timestamp are kept; the
                        // index of the match is recorded.
                        for (int i = 0; i < selectTime.size(); i++) {
                            long time = selectTime.get(i).realtimestamp;
                            if (time == earliestTime) {
                                firstUnusableTimePosi = i;
                                break;
                            } else {
                                usableTime.add(selectTime.get(i));
                            }
                        }
                        int needGoPosition = -1;// 需要跳转的标签
                        if (firstUnusableTimePosi != -1) {
                            // Finds the tab holding the n-th choice by counting tabs with a choice
                            // in tab order, then clears it and every later tab. Example: choices
                            // on tabs 1, 3 and 5 with the second time rejected: the count reaches
                            // 1 at tab 3, so tabs 3 and 5 are cleared.
                            int pos = -1;
                            for (int i = 0; i < selectPosition.size(); i++) {
                                if (selectPosition.get(i) != -1) {
                                    pos++;
                                    if (pos == firstUnusableTimePosi) {
                                        selectPosition.set(i, -1);
                                        needGoPosition = i;
                                        break;
                                    }
                                }
                            }
                        }
                        for (int i = selectPosition.size() - 1; i > needGoPosition; i--) {
                            selectPosition.set(i, -1);
                        }
                        // Jumps to the cleared tab, keeps only the accepted earlier times,
                        // redraws, and asks the activity for fresh availability with this dialog
                        // as callback.
                        grouplayout.getChildAt(needGoPosition).performClick();
                        selectTime.clear();
                        selectTime.addAll(usableTime);
                        refreshTime();
                        setSelectTime();
                        context.sendRequstTime(this);
                        ToastUtil.ToastShow(context, "选择时间不可用，请从新选择");
                    }
                }
            } else if (root.optInt("code") == 510) {
                // Code 510 on the availability list resets the selection, reports it empty to the
                // listener, closes, drops the data and lets the activity show the server message.
                if (object.url.contains("appoint/v3_50/lightkeeper/avaliablelist")) {
                    context.customProgressBar.dismiss();
                    selectTime.clear();
                    for (int i = 0; i < selectPosition.size(); i++) {
                        selectPosition.set(i, -1);
                    }
                    setSelectTime();
                    if ( mListener != null ) mListener.onTimeConfirm(selectTime, selectPosition);// 点击确定按钮接口
                    dismiss();
                    servicetimes = null;
                    obj = null;
                    context.showAvailableSchedulingDialog(root
                            .optString("message"));
                }
            } else {
                context.customProgressBar.dismiss();
            }
        } catch (Exception e) {
            // Any parse or runtime failure only hides the progress bar.
            context.customProgressBar.dismiss();
            e.printStackTrace();
        }
    }

    @Override
    public void callBackError(MessageData obData) {
        // Network errors rebuild the current view from the data already held.
        context.customProgressBar.dismiss();
        refreshTime();
        ToastUtil.ToastShow(context, "网络错误");
    }

    private void requestTime() {
        // Asks the activity to fetch availability, with this dialog receiving the reply in
        // `callBack` or `callBackError`.
        context.sendRequstTime(this);
    }

    private void refreshTime() {
        // Keeps the current page index, rebuilds pages and tabs for the current round, highlights
        // the tab that page now maps to, and restores the page without animation. If the round has
        // different bookable days, the same index can point to another day.
        LogTools.e("refreshTime position " + refreshPosition + "次数是 " + (refreshPosition + 1));
        int page = viewPager.getCurrentItem();
        addGridViewS(servicetimes[refreshPosition]);
        addPageTitle(servicetimes[refreshPosition]);
        changeTitle(lastTabIndex, viewPagerMap.get(page));
        viewPager.setCurrentItem(page, false);
    }


    /**
     * Adapter for one day's grid; `tabIndex` is that day's tab, and the highlighted cell mirrors
     * `selectPosition` at that tab.
     */
    class GridAdpter extends BaseAdapter {
        private ArrayList<Hour> hours = new ArrayList<Hour>();
        private int selectGridIndex = -1;// 选择的gridview
        private int maxNum;
        private int tabIndex;// 头部的标签

        /**
         * Removing then re-adding at `tabIndex` replaces that entry in place, keeping the list
         * length.
         */
        public void setselectItem(int gridIndex) {
            this.selectGridIndex = gridIndex;
            selectPosition.remove(tabIndex);
            selectPosition.add(tabIndex, gridIndex);
            notifyDataSetChanged();
        }

        GridAdpter(int titleIndex, List<Hour> hours) {
            maxNum = hours.size();
            this.hours.addAll(hours);
            this.tabIndex = titleIndex;
            this.selectGridIndex = selectPosition.get(tabIndex);
        }

        @Override
        public int getCount() {
            return hours.size();
        }

        @Override
        public Object getItem(int position) {
            return hours.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            HolderView holderView = null;
            // Inflated cells are reused through the holder stored in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tv_time, null);
                holderView = new HolderView();
                holderView.time = (TextView) convertView
                        .findViewById(R.id.tv_time);
                holderView.tabLayout = (LinearLayout) convertView
                        .findViewById(R.id.tabLayout);
                holderView.tv_full = (TextView) convertView
                        .findViewById(R.id.tv_full);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            Hour hour = hours.get(position);
            // The chosen cell gets the orange outline; disabled hours show "约满" in grey; the rest
            // use the plain outline. Every cell gets a click listener, and `onClick` filters out
            // disabled hours.
            if (selectGridIndex == position) {// 选择的
                holderView.tabLayout
                        .setBackgroundResource(R.drawable.stroke_ff6d00_selector_5radius);
                holderView.time.setTextColor(Color.parseColor("#ff6d00"));
                holderView.time.setText(hour.hour);
                holderView.tv_full.setVisibility(View.GONE);
                holderView.tabLayout.setOnClickListener(new GridClickListener(
                        position, hour));
            } else {
                if (hour.disenable.equals("disable")) {
                    holderView.tv_full.setVisibility(View.VISIBLE);
                    holderView.tv_full.setText("约满");
                    holderView.tabLayout
                            .setBackgroundResource(R.drawable.stroke_d6d6d6_full_selector);
                    holderView.tv_full.setTextColor(Color.parseColor("#aaaaaa"));
                    holderView.time.setTextColor(Color.parseColor("#aaaaaa"));
                    holderView.time.setText(hour.hour);
                } else {
                    holderView.tv_full.setVisibility(View.GONE);
                    holderView.tabLayout
                            .setBackgroundResource(R.drawable.stroke_d6d6d6_selector);
                    holderView.time.setTextColor(Color.parseColor("#333333"));
                    holderView.time.setText(hour.hour);
                }
                holderView.tabLayout.setOnClickListener(new GridClickListener(
                        position, hour));
            }
            return convertView;

        }

        public class HolderView {
            public TextView time;
            public TextView tv_full;
            public LinearLayout tabLayout;
        }

        public class GridClickListener implements OnClickListener {

            private int position;
            private Hour hour;

            public GridClickListener(int position, Hour hour) {
                this.position = position;// 位置而已
                this.hour = hour;
            }

            @Override
            public void onClick(View v) {
                // Taps outside the hour list or on disabled hours are ignored.
                if (position > maxNum - 1 || hour.disenable.equals("disable")) {
                    return;
                }
                long newTime = hour.realtimestamp;
                Calendar newCalendar = Calendar.getInstance();
                newCalendar.setTimeInMillis(newTime);
                // Tapping the chosen cell: single pick ignores it; multi-pick deselects it,
                // removes that hour, drops chosen times on later days of the year and clears every
                // tab after this one, so the chain after it is cut.
                if (selectGridIndex == position) {
                    if(frequency == 1) {
                        return;
                    } else {
                        setselectItem(-1);
                        selectTime.remove(hour);
                        ArrayList<Hour> removePosi = new ArrayList<Hour>();
                        for (int i = 0; i < selectTime.size(); i++) {
                            long selectedTime = selectTime.get(i).realtimestamp;
                            Calendar oldCalendar = Calendar.getInstance();
                            oldCalendar.setTimeInMillis(selectedTime);
                            if (oldCalendar.get(Calendar.DAY_OF_YEAR) > newCalendar
                                    .get(Calendar.DAY_OF_YEAR)) {
                                removePosi.add(selectTime.get(i));
                            }
                        }
                        for (int i = selectPosition.size() - 1; i > tabIndex; i--) {
                            selectPosition.set(i, -1);
                        }
                        selectTime.removeAll(removePosi);
                    }
                } else {
                    // First choice: stored directly, and the hint for the next ordinal is shown if
                    // that ordinal has not been hinted yet.
                    if (selectTime.size() == 0) {
                        setselectItem(position);
                        selectTime.add(hour);
                        if (selectTime.size() < frequency && !pop.contains(selectTime.size() + 1)) {
                            ToastUtil.ToastShow(context, "请选择" + "第"
                                    + (selectTime.size() + 1) + "次服务时间");
                            pop.add(selectTime.size() + 1);
                        }
                    } else {
                        // Single pick replaces the whole selection with this hour and redraws only
                        // the summary.
                        if ( frequency == 1) {
                            selectTime.clear();
                            int size = selectPosition.size();
                            selectPosition.clear();
                            for (int i = 0; i < size; i++) {
                                selectPosition.add(-1);
                            }
                            setselectItem(position);
                            selectTime.add(hour);
                            setSelectTime();
                            return;
                        }
                        Calendar oldCalendar = Calendar.getInstance();
                        long selectedTime = selectTime.get(0).realtimestamp;
                        oldCalendar.setTimeInMillis(selectedTime);
                        boolean hasInsert = false;
                        // A chosen time on the same day of the year is overwritten in place, so
                        // each day holds at most one time.
                        for (int i = 0; i < selectTime.size(); i++) {
                            selectedTime = selectTime.get(i).realtimestamp;
                            oldCalendar.setTimeInMillis(selectedTime);
                            if (oldCalendar.get(Calendar.DAY_OF_YEAR) != newCalendar
                                    .get(Calendar.DAY_OF_YEAR)) {
                                continue;
                            }
                            selectTime.set(i, hour);
                            setselectItem(position);
                            hasInsert = true;
                            if (selectTime.size() < frequency && !pop.contains(selectTime.size() + 1)) {
                                ToastUtil.ToastShow(context, "请选择" + "第"
                                        + (selectTime.size() + 1) + "次服务时间");
                                pop.add(selectTime.size() + 1);
                            }
                            break;
                        }
                        // Otherwise the new time is placed by order. Later than all: appended,
                        // dropping the last time when full. Earlier than entry j: inserted at j,
                        // everything after it dropped and later tabs cleared. Example: [Tue, Thu,
                        // Sat] plus Wed gives [Tue, Wed].
                        if (!hasInsert) {
                            int sz = selectTime.size();
                            for (int j = 0; j < sz; j++) {
                                long old = selectTime.get(j).realtimestamp;
                                if (newTime >= old) {
                                    if (j == sz - 1 && newTime > old) {
                                        // When full, the last time is removed and the highest tab
                                        // with a choice is cleared; the loop stops before tab 0.
                                        // Example: frequency 2 with [Mon, Wed] plus Fri gives
                                        // [Mon, Fri].
                                        if (selectTime.size() == frequency) {
                                            selectTime.remove(frequency - 1);
                                            int tabSize = selectPosition.size();
                                            for (int i = tabSize - 1; i > 0; i--) {
                                                if (selectPosition.get(i) != -1) {
                                                    selectPosition.set(i, -1);
                                                    break;
                                                }
                                            }
                                        }
                                        selectTime.add(hour);
                                        selectPosition.set(tabIndex, position);
                                        if (selectTime.size() < frequency
                                                && !pop.contains(selectTime.size() + 1)) {
                                            ToastUtil
                                                    .ToastShow(context,
                                                            "请选择"
                                                                    + "第"
                                                                    + (selectTime
                                                                    .size() + 1)
                                                                    + "次服务时间");
                                            pop.add(selectTime.size() + 1);
                                        }
                                    }
                                } else {
                                    selectTime.add(j, hour);
                                    int size = selectTime.size();
                                    for (int i = size - 1; i > j; i--) {
                                        selectTime.remove(i);
                                    }
                                    int tabSize = selectPosition.size();
                                    for (int i = tabSize - 1; i > tabIndex; i--) {
                                        selectPosition.set(i, -1);
                                    }

                                    break;
                                }
                            }
                            setselectItem(position);
                        }
                    }
                }
                // New adapters read the updated `selectPosition`, so the grids and the summary are
                // rebuilt after every handled tap.
                refreshTime();
                setSelectTime();
            }
        }
    }

    /**
     * Ordinals whose "choose the n-th time" hint was already shown; nothing in this class clears
     * it, so each hint appears at most once per dialog instance.
     */
    private List<Integer> pop=new ArrayList<Integer>();

    private class TabListener implements OnClickListener {
        private int viewpagerPosition = -1;
        private int tabPosition;

        TabListener(int tabPosition) {
            // Page index is captured when the tab is built, from the map `addGridViewS` just
            // filled.
            viewpagerPosition = titleHashMap.get(tabPosition);
            this.tabPosition = tabPosition;
        }

        @Override
        public void onClick(View v) {
            // Moves the pager; `onPageSelected` then highlights this tab.
            viewPager.setCurrentItem(viewpagerPosition);
            ArrayList<Integer> selectTabIndex = new ArrayList<Integer>();
            for (int i = 0; i < selectPosition.size(); i++) {
                if (selectPosition.get(i) != -1) {
                    selectTabIndex.add(i);
                }
            }
            // The round is the number of tabs with a choice before this tab. Past all of them, it
            // is their count, capped at frequency − 1 when full. With no choices the round stays
            // unchanged. Example: choices on tabs [1,4] with frequency 3 give round 1 for tab 3
            // and round 2 for tab 6.
            for (int i = 0; i < selectTabIndex.size(); i++) {
                if (tabPosition <= selectTabIndex.get(i)) {
                    refreshPosition = i;
                    break;
                } else if (i == selectTabIndex.size() - 1
                        && tabPosition > selectTabIndex
                        .get(selectTabIndex.size() - 1)) {
                    refreshPosition = selectTabIndex.size() == frequency ? frequency - 1
                            : selectTabIndex.size();
                }
            }
            refreshTime();
        }

    }
}
