/*
 * Lays units out in a LinearLayout as rows of three cells, inflating a new houser_grid row each
 * time a row fills. addView keeps the counters number and row across calls and tags each cell with
 * "index,position". Clicking a cell parses that tag, highlights the cell, resets the cell
 * highlighted before it, and passes the index to HouserType. Child index in the layout is derived
 * as index / 3, so the layout must hold only rows added here, starting at child 0.
 */
package com.ixdario.cn.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.mode.Unit;
import com.ixdario.cn.tool.Tools;

import java.util.List;

public class HabitableView implements View.OnClickListener {

	private LinearLayout layout;

	private LayoutInflater layoutInflater;

	private LinearLayout layout_house_one;

	private TextView house_name_one;
	private TextView house_content_one;
	private LinearLayout layout_house_two;

	private TextView house_name_two;
	private TextView house_content_two;

	private LinearLayout layout_house_three;
	private TextView house_name_three;
	private TextView house_content_three;
	/**
	 * Position of the last filled cell in the current row, 1 to 3; 0 means the next unit needs a
	 * new row.
	 */
	private int row = 0;
	/**
	 * Units added over all addView calls, so the 0-based index of the current unit is number - 1.
	 */
	private int number;

	private View view;

	/**
	 * Last index reported to houserType; -1 before any click. A repeated click on the same cell is
	 * ignored.
	 */
	private int selectlocation = -1;

	/**
	 * Index of the highlighted cell, with lastrow holding its position in the row; -1 means none
	 * is highlighted yet.
	 */
	private int selectItem = -1;

	private HouserType houserType;

	private int lastrow = -1;

	public HabitableView(Context context, LinearLayout layout,
			HouserType houserType) {
		layoutInflater = LayoutInflater.from(context);
		this.layout = layout;
		this.houserType = houserType;

	}

	public void addView(List<Unit> unit_str) {
		for (int i = 0; i < unit_str.size(); i++) {
			Unit unit = unit_str.get(i);
			// A row is inflated for the first unit and after every third one.
			if (row == 0) {
				initView();
			}
			number++;
			row++;
			if (row == 1) {
				// For example, the fifth unit has number 5 and row 2, so its tag is "4,2".
				layout_house_one.setTag((number - 1) + "," + row);
				// 0 is View.VISIBLE.
				layout_house_one.setVisibility(0);
				house_name_one.setText(unit.name);
				// An empty content hides the content text for this cell.
				if (TextUtils.isEmpty(unit.content)) {
					house_content_one.setVisibility(View.GONE);
				} else {
					house_content_one.setText(unit.content);
				}

			} else if (row == 2) {

				layout_house_two.setTag((number - 1) + "," + row);
				layout_house_two.setVisibility(0);
				house_name_two.setText(unit.name);
				if (TextUtils.isEmpty(unit.content)) {
					house_content_two.setVisibility(View.GONE);
				} else {
					house_content_two.setText(unit.content);
				}

			} else if (row == 3) {
				layout_house_three.setTag((number - 1) + "," + row);
				layout_house_three.setVisibility(0);
				house_name_three.setText(unit.name);

				if (TextUtils.isEmpty(unit.content)) {
					house_content_three.setVisibility(View.GONE);
				} else {
					house_content_three.setText(unit.content);
				}

			}
			// Resets after units 3, 6, 9 and so on; because number spans calls, a later addView
			// keeps filling a partly filled row.
			if (number % 3 == 0) {
				row = 0;

			}
		}

	}

	private void initView() {

		// Inflated without a parent; layout.addView below supplies the LinearLayout params.
		view = layoutInflater.inflate(R.layout.houser_grid, null);
		layout_house_one = (LinearLayout) view.findViewById(R.id.layout_one);
		layout_house_two = (LinearLayout) view.findViewById(R.id.layout_two);
		layout_house_three = (LinearLayout) view
				.findViewById(R.id.layout_three);

		house_name_one = (TextView) view.findViewById(R.id.gird_name_one);
		house_name_two = (TextView) view.findViewById(R.id.gird_name_two);
		house_name_three = (TextView) view.findViewById(R.id.gird_name_three);

		house_content_one = (TextView) view.findViewById(R.id.gird_content_one);
		house_content_two = (TextView) view.findViewById(R.id.gird_content_two);
		house_content_three = (TextView) view
				.findViewById(R.id.gird_content_three);

		layout.addView(view);
		// Every row but the first gets a 7dp top margin. The params are read after addView because
		// the view has none until it is added.
		if (number != 0) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
					.getLayoutParams();
			params.topMargin = Tools.dipToPixel(7.0);
		}
		layout_house_one.setOnClickListener(this);

		layout_house_two.setOnClickListener(this);

		layout_house_three.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// With no HouserType, clicks do nothing.
		if (houserType != null) {
			String tag = (String) v.getTag();
			// A tag of "4,2" gives location 4 and row 2.
			int location = Integer.parseInt(tag.split(",")[0]);
			if (selectlocation != location) {
				int row = Integer.parseInt(tag.split(",")[1]);
				chilidSelectItem(location, row);
				houserType.changeLoaction(location);
				selectlocation = location;
			}

		}

	}

	/**
	 * Highlights the new cell, then resets the previous one using the stored selectItem and
	 * lastrow. For example, location 4 is child 4 / 3 = 1, cell 2.
	 */
	private void chilidSelectItem(int location, int row) {

		int count = location / 3;
		View view = layout.getChildAt(count);
		selectItem(view, row);
		if (selectItem != -1) {
			int last = selectItem / 3;
			View lastview = layout.getChildAt(last);
			selectdefault(lastview, lastrow);
		}

		selectItem = location;
		lastrow = row;
	}

	/**
	 * Highlights the cell at position row with the house_bg_on background and orange text;
	 * positions outside 1 to 3 are ignored.
	 */
	private void selectItem(View view, int row) {

		switch (row) {
		case 1:
			LinearLayout layout_one = (LinearLayout) view
					.findViewById(R.id.layout_one);
			layout_one.setBackgroundResource(R.drawable.house_bg_on);
			TextView house_content_one = (TextView) view
					.findViewById(R.id.gird_content_one);
			house_content_one.setTextColor(Color.parseColor("#ff722d"));
			TextView house_name_one = (TextView) view
					.findViewById(R.id.gird_name_one);
			house_name_one.setTextColor(Color.parseColor("#ff722d"));
			break;
		case 2:
			LinearLayout layout_two = (LinearLayout) view
					.findViewById(R.id.layout_two);
			layout_two.setBackgroundResource(R.drawable.house_bg_on);
			TextView house_content_two = (TextView) view
					.findViewById(R.id.gird_content_two);
			house_content_two.setTextColor(Color.parseColor("#ff722d"));

			TextView house_name_two = (TextView) view
					.findViewById(R.id.gird_name_two);
			house_name_two.setTextColor(Color.parseColor("#ff722d"));
			break;
		case 3:
			LinearLayout layout_three = (LinearLayout) view
					.findViewById(R.id.layout_three);
			layout_three.setBackgroundResource(R.drawable.house_bg_on);
			TextView house_content_three = (TextView) view
					.findViewById(R.id.gird_content_three);
			house_content_three
					.setTextColor(Color.parseColor("#ff722d"));
			TextView house_name_three = (TextView) view
					.findViewById(R.id.gird_name_three);
			house_name_three.setTextColor(Color.parseColor("#ff722d"));

			break;
		default:
			break;
		}
	}

	/**
	 * Restores the house_bg background and dark grey text for the cell at position row.
	 */
	private void selectdefault(View view, int row) {
		switch (row) {
		case 1:
			LinearLayout layout_one = (LinearLayout) view
					.findViewById(R.id.layout_one);
			layout_one.setBackgroundResource(R.drawable.house_bg);
			TextView house_content_one = (TextView) view
					.findViewById(R.id.gird_content_one);
			house_content_one.setTextColor(Color
					.parseColor("#333333"));
			TextView house_name_one = (TextView) view
					.findViewById(R.id.gird_name_one);
			house_name_one
					.setTextColor(Color
							.parseColor("#333333"));
			break;
		case 2:
			LinearLayout layout_two = (LinearLayout) view
					.findViewById(R.id.layout_two);
			layout_two.setBackgroundResource(R.drawable.house_bg);
			TextView house_content_two = (TextView) view
					.findViewById(R.id.gird_content_two);

			house_content_two.setTextColor(Color
					.parseColor("#333333"));

			TextView house_name_two = (TextView) view
					.findViewById(R.id.gird_name_two);
			house_name_two.setTextColor(Color
					.parseColor("#333333"));
			break;
		case 3:
			LinearLayout layout_three = (LinearLayout) view
					.findViewById(R.id.layout_three);
			layout_three.setBackgroundResource(R.drawable.house_bg);
			TextView house_content_three = (TextView) view
					.findViewById(R.id.gird_content_three);
			house_content_three.setTextColor(Color
					.parseColor("#333333"));
			TextView house_name_three = (TextView) view
					.findViewById(R.id.gird_name_three);
			house_name_three.setTextColor(Color
					.parseColor("#333333"));

			break;
		default:
			break;
		}
	}

	/**
	 * Receives the 0-based index of a newly selected unit.
	 */
	public interface HouserType {
		public void changeLoaction(int location);

	}
}
