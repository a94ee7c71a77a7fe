/*
 * Builds a screen for picking a new day and time: after the layout is set, the title bar is set up
 * and a horizontal row gets one item per timestamp from CalculationDay.getTodays(), each showing a
 * weekday label and an MM/dd date. Tapping a day highlights it, restores the previously chosen
 * item, tracked by lastIndex, and reveals a time section with three hour rows. Clicks on the back
 * button and back layout go to onClick, which calls Bakc().
 */
package com.ixdario.cn.activity.v4h;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.tool.CalculationDay;
import com.ixdario.cn.tool.Tools;

import java.util.List;

public class HKPLUSChangeActivity extends BaseActivity {

    private LinearLayout hk_plus_layout_today, hk_plus_layout, hk_plus_layout_time;
    private TextView hkplus_desc_matter, hkpuls_curren_time, hkpuls_next_time, hkpuls_desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hkpluschang_time);
        initView();
        // initLayout must come after setContentView because it looks up views in the layout that
        // call installs.
        initLayout();
    }

    private void initView() {
        findViewById(R.id.relayout_more).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_more).setVisibility(View.INVISIBLE);
        View btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        View relayout_back = findViewById(R.id.relayout_back);
        relayout_back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.include_title_tv);
        title.setText("更改时间");
    }

    /**
     * The day row is filled only here and is never cleared, so child index i matches the position
     * given to MyOnClickListener(i), which the click handler relies on through
     * getChildAt(lastIndex).
     */
    private void initLayout() {
        hk_plus_layout_today = (LinearLayout) findViewById(R.id.hk_plus_layout_today);
        hk_plus_layout = (LinearLayout) findViewById(R.id.hk_plus_layout);
        hk_plus_layout_time = (LinearLayout) findViewById(R.id.hk_plus_layout_time);
        addLayoutToady(CalculationDay.getTodays());
    }

    /**
     * The time container is cleared first, so picking another day replaces the rows instead of
     * stacking them. It always gets three 30dp rows, with a 10dp gap above each row after the
     * first.
     */
    private void addLayoutTime() {
        hk_plus_layout.setVisibility(View.VISIBLE);
        hk_plus_layout_time.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        for (int i = 0; i < 3; i++) {
            View view = layoutInflater.inflate(R.layout.hkplus_item_hour, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Tools.dipToPixel(30));
            if (i != 0) {
                layoutParams.topMargin = Tools.dipToPixel(10);
            }
            view.setLayoutParams(layoutParams);
            hk_plus_layout_time.addView(view);
        }
    }

    /**
     * Child index of the selected day item in hk_plus_layout_today, or -1 before any day is
     * tapped.
     */
    private int lastIndex = -1;

    public void addLayoutToady(List<Long> time) {
        // The width left after 88dp is split into sevenths with integer division. For example, if
        // the screen is 1080px and 88dp converts to 264px, each item is 816 / 7 = 116px wide.
        int width = Tools.getScreenWidth() - Tools.dipToPixel(88);
        width = width / 7;
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        for (int i = 0; i < time.size(); i++) {
            View view = layoutInflater.inflate(R.layout.hour_time_item, null);
            Long week_time = time.get(i);
            view.setTag(week_time);
            TextView weekDay = (TextView) view.findViewById(R.id.hk_plus_week_item);
            String weeek_day = Tools.getOrderServiceTime(week_time);
            weekDay.setText(weeek_day);
            view.setOnClickListener(new MyOnClickListener(i));
            TextView today = (TextView) view.findViewById(R.id.hk_plus_today_item);
            today.setText(Tools.getDateFormat(week_time, "MM/dd"));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, Tools.dipToPixel(50));
            // Each item gets an 11dp left margin, and only the last one also gets an 11dp right
            // margin, so both ends of the row have the same spacing.
            layoutParams.leftMargin = Tools.dipToPixel(11);
            if (i == time.size() - 1) {
                layoutParams.rightMargin = Tools.dipToPixel(11);
            }
            view.setLayoutParams(layoutParams);
            hk_plus_layout_today.addView(view);
        }
    }


    public class MyOnClickListener implements View.OnClickListener {
        private int postion;

        public MyOnClickListener(int postion) {
            this.postion = postion;
        }

        public void onClick(View view) {
            // The highlight is applied before the lastIndex check, so tapping the already selected
            // day re-applies the same style and returns without rebuilding the time rows.
            view.setBackgroundResource(R.drawable.stroke_fff6ef_selector);
            view.findViewById(R.id.hk_plus_icon_item).setVisibility(View.VISIBLE);
            if (lastIndex != -1) {
                if (lastIndex == this.postion) return;
                // The previous item is found by child index and reset to a white background with
                // its icon hidden.
                if (lastIndex != -1 && postion != lastIndex) {
                    hk_plus_layout_today.getChildAt(lastIndex).findViewById(R.id.hk_plus_icon_item).setVisibility(View.INVISIBLE);
                    hk_plus_layout_today.getChildAt(lastIndex).setBackgroundColor(Color.WHITE);
                }
            }
            lastIndex = postion;
            addLayoutTime();
        }
    }

    public void onClick(View view) {
        Bakc();
    }
}
