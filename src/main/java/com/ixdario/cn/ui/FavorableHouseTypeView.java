/*
 * Builds a grid of selectable unit cells, three per row, from a JSON array, and keeps exactly one
 * cell highlighted. addView copies each JSON object into a string map, inflates a new three-cell
 * row each time the row counter wraps to zero, tags every filled cell with "index,cell", then
 * clicks the first cell. onClick reads that tag, and when the index differs from the current
 * selection it repaints the new and previous cells through chilidSelectItem and reports the unit
 * list and index to the listener. Cells are found again as child location / 3 of layout, which
 * holds only while the inflated rows are that layout's first children, in order.
 */
package com.ixdario.cn.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.tool.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavorableHouseTypeView implements View.OnClickListener {
    private LayoutInflater layoutInflater;
    /**
     * One map per JSON object, in array order; the list index is the location carried in each
     * cell's tag and passed to the listener.
     */
    private List<Map<String, String>> unit;
    private LinearLayout layout;
    private View view;
    private LinearLayout layout_house_one, layout_house_two, layout_house_three;
    private TextView house_name_one, house_name_two, house_name_three;
    private TextView house_content_one, house_content_two, house_content_three;
    /**
     * Position (1 to 3) of the cell being filled in the current row; 0 means the next unit needs a
     * freshly inflated row.
     */
    private int row = 0; //判断一行有几个item

    /**
     * Index of the unit last reported to the listener, used by onClick to ignore a repeat tap on
     * the same cell.
     */
    private int selectlocation = -1;    //已經選中位置(其價位置屬於LinearLayout)
    /**
     * 已經選中單元格
     */
    private int selectItem = -1;
    /**
     * Cell position within its row of the highlighted unit, needed together with selectItem to
     * find the cell to un-highlight.
     */
    private int lastrow = -1; //保存已經選中Item 是該行中的第幾個

    /**
     * Total cells placed so far; a multiple of 3 closes a row, and a nonzero value gives new rows
     * a top margin.
     */
    private int number;  //item个数
    /**
     * Cell of unit 0, clicked programmatically at the end of addView so the first unit starts
     * selected; stays null for an empty array.
     */
    private View firstView;
    private FavorableHouserTypeListener houserType;

    public FavorableHouseTypeView(Context context, LinearLayout layout,
                                  FavorableHouserTypeListener houserType) {
        this.layoutInflater = LayoutInflater.from(context);
        this.layout = layout;
        this.houserType = houserType;
    }

    /**
     * Example with 5 units: units 0–2 fill the first row with tags "0,1" "1,2" "2,3", number
     * reaches 3 so row resets to 0, then units 3 and 4 go into a second row as "3,1" and "4,2".
     */
    public void addView(JSONArray units) {
        unit = new ArrayList<Map<String, String>>();
        for (int i = 0; i < units.length(); i++) {
            Map<String, String> map = new HashMap<String, String>();
            JSONObject obj = units.optJSONObject(i);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                // optString turns every value, including numbers, into a string; only the "name"
                // key is read here, but the whole map reaches the listener.
                map.put(k, obj.optString(k));
            }

            unit.add(map);
        }
        for (int i = 0; i < unit.size(); i++) {
            // A row is inflated lazily, only when a unit needs it, so no empty row is added after
            // a count that is a multiple of 3.
            if (row == 0) {
                initView();
            }
            number++;
            row++;
            if (row == 1) {
                if (i == 0) {
                    firstView = layout_house_one;
                }
                // The tag is the only link from a clicked cell back to its unit: "index,position",
                // parsed again in onClick.
                layout_house_one.setTag(i + "," + row);
                layout_house_one.setVisibility(View.VISIBLE);
                house_name_one.setText(unit.get(i).get("name"));
                // The content text is hidden for every cell built here, so only the name shows.
                house_content_one.setVisibility(View.GONE);
            } else if (row == 2) {
                layout_house_two.setTag(i + "," + row);
                layout_house_two.setVisibility(View.VISIBLE);
                house_name_two.setText(unit.get(i).get("name"));
                house_content_two.setVisibility(View.GONE);
            } else if (row == 3) {
                layout_house_three.setTag(i + "," + row);
                layout_house_three.setVisibility(View.VISIBLE);
                house_name_three.setText(unit.get(i).get("name"));
                house_content_three.setVisibility(View.GONE);
            }
            // number rather than row decides the wrap, since row is 3 exactly when number is a
            // multiple of 3.
            if (number % 3 == 0)
                row = 0;
        }

        // No selection or listener call happens when the array is empty.
        if (firstView != null) {
            onClick(firstView);  //第一个默认是选中
        }
    }

    /**
     * 初始化一行三个单元格并添加到布局中
     */
    private void initView() {
        // Each call creates a new row and repoints the nine cell fields at it; earlier rows keep
        // their views but are reached later only through layout.getChildAt.
        view = layoutInflater.inflate(R.layout.favorable_houser_grid, null);
        layout_house_one = (LinearLayout) view
                .findViewById(R.id.favorable_layout_one);
        layout_house_two = (LinearLayout) view
                .findViewById(R.id.favorable_layout_two);
        layout_house_three = (LinearLayout) view
                .findViewById(R.id.favorable_layout_three);


        house_name_one = (TextView) view
                .findViewById(R.id.favorable_gird_name_one);
        house_name_two = (TextView) view
                .findViewById(R.id.favorable_gird_name_two);
        house_name_three = (TextView) view
                .findViewById(R.id.favorable_gird_name_three);
        house_content_one = (TextView) view
                .findViewById(R.id.favorable_gird_content_one);
        house_content_two = (TextView) view
                .findViewById(R.id.favorable_gird_content_two);
        house_content_three = (TextView) view
                .findViewById(R.id.favorable_gird_content_three);

        layout.addView(view);
        // number counts cells placed before this row, so it is 0 only for the first row; every
        // later row gets a 7 dp gap above it. The params object belongs to the view already added,
        // so changing it applies to that row.
        if (number != 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view
                    .getLayoutParams();
            layoutParams.topMargin = Tools.dipToPixel(7);
        }
        layout_house_one.setOnClickListener(this);
        layout_house_two.setOnClickListener(this);
        layout_house_three.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        if (houserType != null) {
            String tag = (String) v.getTag();
            // Expects the "index,position" tag written in addView; the index is the unit's
            // position in the list.
            int location = Integer.parseInt(tag.split(",")[0]); //选中位置
            // Selection, repainting and the listener call all sit behind this check and the null
            // check on houserType, so with no listener a tap changes nothing.
            if (selectlocation != location) {
                int row = Integer.parseInt(tag.split(",")[1]); //第几個單元格
                chilidSelectItem(location, row);
                houserType.changeLoaction(unit, location);
                selectlocation = location;
            }
        }
    }

    /**
     * 选中Item同时记录上次选中的Item
     *
     * @param location 屬於LinearLayout 這層的哪個Item
     * @param row      屬於自身Item所在的第幾個單元格
     */
    private void chilidSelectItem(int location, int row) {
        // Rows hold three cells, so location 4 maps to child 1, the second row, and the cell
        // within it comes from row.
        int count = location / 3;
        View view = layout.getChildAt(count);
        // The new cell is highlighted before the old one is reset; when both are the same cell the
        // reset would win, which onClick avoids by skipping a repeat location.
        selectItem(view, row);
        // -1 means nothing was highlighted yet, as on the first automatic click from addView.
        if (selectItem != -1) {
            int last = selectItem / 3;
            View lastview = layout.getChildAt(last);
            selectdefault(lastview, lastrow);
        }
        selectItem = location;
        lastrow = row;
    }

    /**
     * 选中当前位置Item
     *
     * @param view item所在LinearLayout
     * @param row  该Item所在LinearLayout位置
     */
    private void selectItem(View view, int row) {
        // Any row value other than 1, 2 or 3 leaves the view unchanged.
        switch (row) {
            case 1:
                LinearLayout layout = (LinearLayout) view
                        .findViewById(R.id.favorable_layout_one);
                layout.setBackgroundResource(R.drawable.house_bg_on);
                TextView house_content_one = (TextView) view
                        .findViewById(R.id.favorable_gird_content_one);
                house_content_one.setTextColor(Color.parseColor("#ff722d"));
                TextView house_name_one = (TextView) view
                        .findViewById(R.id.favorable_gird_name_one);
                house_name_one.setTextColor(Color.parseColor("#ff722d"));
                break;
            case 2:
                LinearLayout layout2 = (LinearLayout) view
                        .findViewById(R.id.favorable_layout_two);
                layout2.setBackgroundResource(R.drawable.house_bg_on);
                TextView house_content_two = (TextView) view
                        .findViewById(R.id.favorable_gird_content_two);
                house_content_two.setTextColor(Color.parseColor("#ff722d"));
                TextView house_name_two = (TextView) view
                        .findViewById(R.id.favorable_gird_name_two);
                house_name_two.setTextColor(Color.parseColor("#ff722d"));
                break;
            case 3:
                LinearLayout layout3 = (LinearLayout) view
                        .findViewById(R.id.favorable_layout_three);
                layout3.setBackgroundResource(R.drawable.house_bg_on);
                TextView house_content_three = (TextView) view
                        .findViewById(R.id.favorable_gird_content_three);
                house_content_three.setTextColor(Color.parseColor("#ff722d"));
                TextView house_name_three = (TextView) view
                        .findViewById(R.id.favorable_gird_name_three);
                house_name_three.setTextColor(Color.parseColor("#ff722d"));
                break;

        }
    }

    /**
     * 取消選中狀態
     */
    private void selectdefault(View view, int row) {
        // Mirror of selectItem: restores the normal background and grey text for the given cell
        // position; other values do nothing.
        switch (row) {
            case 1:
                LinearLayout layout = (LinearLayout) view
                        .findViewById(R.id.favorable_layout_one);
                layout.setBackgroundResource(R.drawable.house_bg);
                TextView house_content_one = (TextView) view
                        .findViewById(R.id.favorable_gird_content_one);
                house_content_one.setTextColor(Color.parseColor("#333333"));
                TextView house_name_one = (TextView) view
                        .findViewById(R.id.favorable_gird_name_one);
                house_name_one.setTextColor(Color.parseColor("#333333"));
                break;
            case 2:
                LinearLayout layout2 = (LinearLayout) view
                        .findViewById(R.id.favorable_layout_two);
                layout2.setBackgroundResource(R.drawable.house_bg);
                TextView house_content_two = (TextView) view
                        .findViewById(R.id.favorable_gird_content_two);
                house_content_two.setTextColor(Color.parseColor("#333333"));
                TextView house_name_two = (TextView) view
                        .findViewById(R.id.favorable_gird_name_two);
                house_name_two.setTextColor(Color.parseColor("#333333"));
                break;
            case 3:
                LinearLayout layout3 = (LinearLayout) view
                        .findViewById(R.id.favorable_layout_three);
                layout3.setBackgroundResource(R.drawable.house_bg);
                TextView house_content_three = (TextView) view
                        .findViewById(R.id.favorable_gird_content_three);
                house_content_three.setTextColor(Color.parseColor("#333333"));
                TextView house_name_three = (TextView) view
                        .findViewById(R.id.favorable_gird_name_three);
                house_name_three.setTextColor(Color.parseColor("#333333"));
                break;
        }
    }

    public interface FavorableHouserTypeListener {
        /**
         * @param location 那个单元选中
         */
        void changeLoaction(List<Map<String, String>> times, int location);
    }
}
