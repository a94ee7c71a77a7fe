/*
 * Shows a dialog for choosing a service time slot: a horizontal strip of day titles sits above a
 * ViewPager that holds one grid of hours for each day whose allfull is "0". The caller must pass
 * the day array through setservicetimes before showPopoWindow. showPopoWindow inflates the layout,
 * builds the titles before the pages and then restores the last confirmed selection. Two
 * SparseIntArrays translate between a day's position in the title strip and its page position,
 * because full days get a title but no page. Grid taps arrive through GriderViewChange and change
 * the working selection. The confirm button copies that selection into the back* fields and hands
 * the hour to TimeTypeListening.
 */
package com.ixdario.cn.ui.v4;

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
import android.view.animation.Animation;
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

public class TimeChangeType implements ViewPager.OnPageChangeListener,GridAdpter.GridAdpterLinstern,View.OnClickListener{

    public Context context;
    private View popoView;
    private Dialog popupWindow;
    //上面题目的布局
    private LinearLayout grouplayout;
    private LayoutInflater layoutInflater;
    private HorizontalScrollView horizontalScrollView;
    private ViewPager viewPager;
    private Button schedulingConfrim;
    private TextView scheduling_content;
    private View gropu;
    //传递进来的数组
    private JSONArray servicetimes;
    //viewpager进来的元素的位置
    private SparseIntArray viewPagerMap;
    //标题位置
    private SparseIntArray titleHashMap;
    /**
     * Horizontal step, in dp, between title positions; moveTitle and onPageSelected multiply a
     * title index by its pixel value to get a scroll offset.
     */
    public static int space=47;
    private Handler handler;

    /**
     * Grid columns per row, used only to turn a day's hour count into a row count for the pager
     * height.
     */
    private final int countNumber = 4;

    private ArrayList<View> grids = null;
    /**
     * Title-strip index of the currently highlighted title; changeTitle and onPageSelected keep it
     * in step with the visible page.
     */
    private int lastTitle = 0;
    public TimeTypeListening timeTypeListening;
    /**
     * The back* fields hold the last confirmed selection and survive dismissal; selectHour,
     * grideIndex and titleIndex are the working copy that showPopoWindow resets from them.
     */
    private Hour backHour;
    private int backGrideIndex = -1;
    private int backTitleIndex = -1;
    /**
     * Title index of the day on which an hour was last tapped; onClick compares it with a tapped
     * title to decide which tip to show.
     */
    private int selectDayIndex = -1;
    private Hour selectHour;
    private int grideIndex = -1;
    private int titleIndex = -1;
    public TimeChangeType(Context context,TimeTypeListening timeTypeListening) {
        this.context = context;
        this.timeTypeListening = timeTypeListening;
    }


    /**
     * Acts as a toggle: when the dialog is already showing it is only dismissed, otherwise every
     * view, page and map is rebuilt from servicetimes.
     */
    public void showPopoWindow(String afterTime) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Restoring from the confirmed values drops any hour that was tapped but not confirmed
            // before the last dismissal.
            titleIndex = backTitleIndex;
            selectHour = backHour;
            grideIndex = backGrideIndex;
            layoutInflater = LayoutInflater.from(context);
            popoView = layoutInflater.inflate(R.layout.popo_change_timeview, null);
            viewPager = (ViewPager) popoView
                    .findViewById(R.id.viewpager);
            viewPager.setOnPageChangeListener(this);
            grouplayout = (LinearLayout) popoView
                    .findViewById(R.id.grouplayout);
            horizontalScrollView = (HorizontalScrollView) popoView
                    .findViewById(R.id.scrollview);
            gropu = popoView
                    .findViewById(R.id.layout_group);
            schedulingConfrim = (Button) popoView.findViewById(R.id.scheduling_confrim);
            schedulingConfrim.setOnClickListener(this);
            scheduling_content = (TextView) popoView.findViewById(R.id.scheduling_content);
            grids = new ArrayList<View>();
            // Titles must exist before the grids and before setCheckedLocation, because page
            // selection and highlighting read grouplayout children and fristAllFull, which
            // addPageTitle sets.
            addPageTitle(servicetimes);
            addGridViewS(servicetimes);
            popupWindow = new Dialog(context, R.style.MyDialog);
            popupWindow.setContentView(popoView);
            popupWindow.getWindow().setWindowAnimations(R.style.mystyle);
            TextView after_order_time = (TextView) popoView.findViewById(R.id.after_order_time);
            after_order_time.setText(afterTime);
            WindowManager.LayoutParams lp = popupWindow.getWindow().getAttributes();
            lp.width = Tools.getScreenWidth();
            popupWindow.getWindow().setAttributes(lp);
            // Runs after addGridViewS, since it needs titleHashMap and grids to restore the grid
            // selection.
            setCheckedLocation();
            // An ACTION_UP above the top edge of poplayout closes the dialog; returning true
            // consumes every touch on the root view.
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
            // The height comes from the first day's hour count only, even when that day is full.
            setViewPagerHeigh(servicetimes);
            final LinearLayout popoLayout = (LinearLayout) popoView.findViewById(R.id.popo_layout);
            popoView.findViewById(R.id.change_popo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveBottom(popoLayout);
                }
            });
            popupWindow.show();
            // One second after showing, the offscreen page limit is raised to the page count so
            // that every grid page stays attached.
            popoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setViewPageSize();
                }
            },1000);

            if(selectHour!=null) {
                setTips(selectHour.adjustpricetext);
            }
        }
    }

    /**
     * Slides the panel in from just below the screen (screen height plus 10 dp) over 600 ms, makes
     * it visible when the slide starts, and one second after it ends calls moveTop to slide it
     * back out.
     */
    public void moveBottom(final LinearLayout view) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, Tools.getScreenHeight()+Tools.dipToPixel(10), 0);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        moveTop(view);

                    }
                },1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        translateAnimation.setDuration(600);
        translateAnimation.setFillAfter(true);
        view.startAnimation(translateAnimation);
    }

    /**
     * Reverse of moveBottom; fill-after keeps the view at the off-screen end position once the
     * animation finishes.
     */
    public void moveTop(View view) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0 , 0, Tools.getScreenHeight()+Tools.dipToPixel(10));
        translateAnimation.setDuration(600);
        translateAnimation.setFillAfter(true);
        view.startAnimation(translateAnimation);
    }

    /**
     * 储存position
     * @param hour
     * @param titleIndex
     * @param grideIndex
     */
    public void setpostion(Hour hour, int titleIndex, int grideIndex) {

        // Only stores the values; they take effect at the next showPopoWindow, which copies them
        // into the working selection.
        this.backTitleIndex = titleIndex;
        this.backGrideIndex = grideIndex;
        this.backHour = hour;
    }

    /**
     * 根据第一天的时间段数量计算ViewPager需要多大的高度
     *
     * @param serArray
     * @return
     */
    public int setViewPagerHeigh(JSONArray serArray) {
        // Worked example: 10 hours gives row 2 from integer division and 2.5 as a float; they
        // differ, so row becomes 3 and the height is 26 + 3*35 + 2*6 = 143 dp. With 8 hours, row
        // stays 2 and the height is 102 dp.
        JSONObject serJsonObject = serArray.optJSONObject(0);
        JSONArray houArray = serJsonObject.optJSONArray("hours");
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        int len = houArray.length();
        int row = (len / countNumber);
        float rowF = len / (float) countNumber;
        LogTools.i("len==" + len);
        LogTools.i("len % countNumber==" + rowF);
        LogTools.i("row==" + row);
        if (row != rowF) {
            row = row + 1;
        }
        LogTools.i("row==" + row);
        // Header of 26 dp, then 35 dp per row and 6 dp between rows; each term is converted to
        // pixels separately.
        layoutParams.height = Tools.dipToPixel(26) + row * Tools.dipToPixel(35) + (row - 1) * Tools.dipToPixel(6);
        return layoutParams.height;
    }

    /*
     *grid被选中的位置
     *
     */
    private void setCheckedLocation() {
        // moveTitle posts on this handler, so it has to exist before moveLocation runs.
        if (handler == null) {
            handler = new Handler();
        }
        // lastTitle is seeded from the restored title so that changeTitle and onPageSelected know
        // which title to clear.
        if (titleIndex != -1) {
            lastTitle = titleIndex;
        }
        moveLocation(grideIndex);

    }

    /**
     * An index of -1 means nothing has been confirmed yet, so the first day whose allfull is "0"
     * is highlighted instead. That index is -1 when every day is full, and then no title is
     * highlighted. Child 0 is cleared because
     * addPageTitle highlights it when titleIndex is -1.
     */
    private void moveLocation(int grideIndex) {
        if (grideIndex == -1) {
            titleIndex = fristAllFull;
            lastTitle = titleIndex;
            setTitleViewBackground(grouplayout.getChildAt(0), false);
            if (titleIndex != -1) {
                setTitleViewBackground(grouplayout.getChildAt(titleIndex), true);
            }
        } else {
            // Converts the title index to a page index; the grid adapter on that page is told
            // which cell to mark.
            int _viewPagerlocation = titleHashMap.get(titleIndex);
            GridView lastGridView = (GridView) grids.get(_viewPagerlocation).findViewById(R.id.gridview);
            GridAdpter astGridAdpter = (GridAdpter) lastGridView.getAdapter();
            astGridAdpter.setselectItem(grideIndex);
            // The new adapter already shows page 0, so setCurrentItem would not reach
            // onPageSelected; the title highlight is changed directly instead. Other pages get
            // their highlight through onPageSelected.
            if (_viewPagerlocation == 0) {
                changeTitle(0, lastTitle);
            } else {

                viewPager.setCurrentItem(_viewPagerlocation);
            }
        }
        moveTitle(titleIndex);
    }

    /**
     * Delayed by 200 ms and scrolls the strip so that the title at titleIndex starts at titleIndex
     * * space dp.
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
     * Clears the highlight on one title, sets it on another and records the latter as lastTitle;
     * setTitleViewBackground leaves full days untouched.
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

    public void setservicetimes(JSONArray servicetimes) {
        this.servicetimes = servicetimes;
    }

    public String getservicetimes() {
        return servicetimes.toString();
    }

    /**
     * Pages are the views built in addGridViewS, so instantiateItem returns the view itself and
     * isViewFromObject only has to compare references.
     */
    PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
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
     * 根据数据setGridView内容
     *
     * @param servicetimes
     */
    private void addGridViewS(JSONArray servicetimes) {
        // Example: allfull values "1","0","0" give pages 0 and 1 for titles 1 and 2, so
        // viewPagerMap is {0:1, 1:2} and titleHashMap is {1:0, 2:1}. A get on a missing key
        // returns 0.
        viewPagerMap = new SparseIntArray();
        titleHashMap = new SparseIntArray();
        Servicetime servicetime;
        List<Servicetime> list = new ArrayList<Servicetime>();
        JSONArray houArray;
        for (int i = 0; i < servicetimes.length(); i++) {
            JSONObject serJsonObject = servicetimes.optJSONObject(i);
            String allfull = serJsonObject.optString("allfull");
            // Full days get no page; their titles stay in the strip, and onClick ignores them.
            if (allfull.equals("0")) {
                houArray = serJsonObject.optJSONArray("hours");
                servicetime = new Servicetime();
                servicetime.hours = new ArrayList<Hour>();
                servicetime.location = i;
                addHours(houArray, servicetime.hours);
                list.add(servicetime);
            }
        }
        for (int i = 0; i < list.size(); i++) {
            servicetime = list.get(i);
            View view = LayoutInflater.from(context).inflate(R.layout.gridview, null);
            GridView gridView = (GridView) view.findViewById(R.id.gridview);
            // The adapter is given the title index, which it reports back as titlePostion in
            // GriderViewChange.
            GridAdpter gridAdpter = new GridAdpter(servicetime.location, context, servicetime.hours, this);
            gridView.setAdapter(gridAdpter);
            viewPagerMap.put(i, servicetime.location);//记录viewPager中的position在grouplayout中对应的位置
            titleHashMap.put(servicetime.location, i);
            grids.add(view);
        }
        viewPager.setAdapter(mPagerAdapter);
    }

    public void setViewPageSize() {
        viewPager.setOffscreenPageLimit(grids.size());// 设置缓存pageview数量和size一致的话init方法只走一次。
    }

    //选中的哪天时间
    @Override
    public void onClick(View v) {
        // Confirm makes the working selection permanent, closes the dialog and passes the hour to
        // the listener; that hour is null if nothing was chosen.
        if(v==schedulingConfrim){
            backGrideIndex = grideIndex;
            backTitleIndex = titleIndex;
            backHour = selectHour;
            dissPopoWindow();
            if (timeTypeListening != null) {
                timeTypeListening.changeData(selectHour);
            }
        }else {
            //选中日期
            int select = (Integer) v.getTag();
            String isfull = (String) v.findViewById(R.id.tv_today).getTag();
            // Here only the tapped title is highlighted and the page is changed; the page change
            // reaches onPageSelected, which updates lastTitle.
            if (select != lastTitle) {
                //判断该日期是否是满单
                if (isfull.equals("1")) {
                    return;
                }
                setTitleViewBackground(grouplayout.getChildAt(lastTitle), false);
                setTitleViewBackground(v, true);
                //这里传进去的position是在整个布局中的位置，但是跳转需要的是在viewpager滑动的位置，所以映射好
                viewPager.setCurrentItem(titleHashMap.get(select));
            }
            // The price tip for the selected hour returns only when the user goes back to the day
            // that holds the selection; any other day shows the default traffic notice and drops
            // the panel's fill-after animation.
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

    //设置，title，是选中还是未被选中的背景
    private void setTitleViewBackground(View view, boolean select) {
        TextView tvtoday = (TextView) view.findViewById(R.id.tv_today);
        TextView tv_week = (TextView) view.findViewById(R.id.tv_week);
        LinearLayout layoutpageline = (LinearLayout) view.findViewById(R.id.layoutpageline);
        // Full days are skipped, so the grey colours and the "(约满)" label from addPageTitle are
        // never overwritten by a highlight.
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

    /**
     * Index of the first day whose allfull is "0", or -1 if none is found; moveLocation uses it
     * when no grid cell has been confirmed.
     */
    private int fristAllFull = -1;

    @Override
    public void GriderViewChange(Hour hour, int titlePostion, int gridewPostion) {
        // A selection can exist only on one day, so the cell marked on another day's page is
        // cleared before the new one is stored.
        if (grideIndex != -1) {
            if (titlePostion!=titleIndex) {
                //先消除前一个被选中的效果
                GridView gridView = (GridView) grids.get(titleHashMap.get(titleIndex)).findViewById(R.id.gridview);
                GridAdpter gridAdpter = (GridAdpter) gridView.getAdapter();
                gridAdpter.setselectItem(-1);
            }
        }
        selectHour = hour;
        titleIndex = titlePostion;
        this.grideIndex = gridewPostion;
        selectDayIndex = titlePostion;

        // Whitespace-only text counts as empty: such hours get the default notice, without the
        // slide animation.
        if (!TextUtils.isEmpty(hour.adjustpricetext) && hour.adjustpricetext.trim().length() > 0) {
            TranslateAnimationY(gropu);
            setTips(hour.adjustpricetext);
        } else {
            gropu.setVisibility(View.VISIBLE);
            setTips("由于交通问题，管家到达时间会有半小时浮动");
        }
    }

    /**
     * Slides the view up from 130 dp below its place over 300 ms and keeps the end position
     * through fill-after.
     */
    private void TranslateAnimationY(View view) {

        TranslateAnimation tr = new TranslateAnimation(0, 0, Tools.dipToPixel(130), 0);
        tr.setDuration(300);
        tr.setFillAfter(true);
        view.startAnimation(tr);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Empty text is ignored, so the previous tip stays visible.
     */
    private void setTips(String tips) {
        if (!TextUtils.isEmpty(tips)) {
            scheduling_content.setText(tips);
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
        // Example with space 47: moving from title 5 to title 3 gives x = 3*47 - 47 = 94 dp, which
        // keeps the title to the left in view; title 0 scrolls to 0.
        int title = viewPagerMap.get(arg0);
        int x = title * Tools.dipToPixel(space);
        if (lastTitle > title) {
            x -= Tools.dipToPixel(space);
        }
        // The subtraction can make x negative for title 0, so it is clamped at the start of the
        // strip.
        if (x <= 0) {
            x = 0;
        }
        changeTitle(lastTitle, title);
        horizontalScrollView.smoothScrollTo(x, 0);

    }

    /**
     * Never reset in this class, so fristAllFull keeps the index found the first time addPageTitle
     * sees a day with allfull "0".
     */
    private boolean firstAll = true;

    /**
     * Copies five string fields of each hour; optString yields an empty string for a missing key,
     * so absent fields become "" and are never null.
     */
    private void addHours(JSONArray houArray, List<Hour> list) {
        JSONObject jsonObject;
        Hour hour;
        for (int i = 0; i < houArray.length(); i++) {
            jsonObject = houArray.optJSONObject(i);
            hour = new Hour();
            hour.format = jsonObject.optString("format");
            hour.hour = jsonObject.optString("hour");
            hour.timestamp = jsonObject.optString("timestamp");
            hour.disenable = jsonObject.optString("disenable");
            hour.adjustpricetext = jsonObject.optString("adjustpricetext");
            list.add(hour);
        }
    }

    /**
     *
     * 标题的初始化
     *
     * @param serArray
     */
    @SuppressLint("InflateParams")
    private void addPageTitle(JSONArray serArray) {

        // Creates one title for every day, full or not, so a day's title index matches its index
        // in serArray.
        for (int i = 0; i < serArray.length(); i++) {
            LayoutInflater layoutInflater2 = LayoutInflater.from(context);
            JSONObject jsonObject = serArray.optJSONObject(i);
            View view = layoutInflater2.inflate(R.layout.pagertitle, null);
            view.setTag(i);
            TextView tvtoday = (TextView) view.findViewById(R.id.tv_today);
            tvtoday.setText(jsonObject.optString("dayofweek"));
            String allfull = jsonObject.optString("allfull");
            tvtoday.setTag(allfull);
            TextView tv_week = (TextView) view.findViewById(R.id.tv_week);
            tv_week.setText(jsonObject.optString("date"));
            if (allfull.equals("0") && firstAll) {
                fristAllFull = i;
                firstAll = false;
            }
            LinearLayout layoutpageline = (LinearLayout) view.findViewById(R.id.layoutpageline);
            // Title 0 gets the default highlight only when no title is being restored;
            // moveLocation later corrects it if title 0 is full or not the first open day.
            if (i == 0&&titleIndex==-1) {
                tvtoday.setTextColor(Color.parseColor("#ff6d00"));
                tv_week.setTextColor(Color.parseColor("#ff6d00"));
                layoutpageline.setVisibility(View.VISIBLE);
            } else {
                tvtoday.setTextColor(Color.parseColor("#333333"));
                tv_week.setTextColor(Color.parseColor("#333333"));
                layoutpageline.setVisibility(View.GONE);
            }
            // Full days are greyed out and their date is replaced by the "(约满)" label, which
            // overrides the highlight set just above.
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
     * 监听接口
     */
    public interface TimeTypeListening {
        /**
         * Called only from the confirm button, with the working hour that was just copied into
         * backHour.
         */
        void changeData(Hour backHour);
    }
}
