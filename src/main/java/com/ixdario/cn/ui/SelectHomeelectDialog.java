/*
 * Shows a full-width, single-choice grid of HomeCleanUnit items, two per row, and reports the
 * chosen item through ChangeSelectItem when the confirm button is pressed. showDialog builds the
 * dialog only once, and addView fills the grid and highlights the preselected id.
 * HouseTypeListener moves the highlight using selectlocation (item index) and lastrow (column 1 or
 * 2). These two must stay in step, because the grid row holding index i is child i / 2. onClick
 * rejects an empty choice, sets the item's count to 1 and sends a one-element list.
 */
package com.ixdario.cn.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.mode.HomeCleanUnit;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;

import java.util.ArrayList;
import java.util.List;

public class SelectHomeelectDialog implements OnClickListener {
	private Context context;
	private LayoutInflater mInflater;
	private Dialog popupWindow;
	/**
	 * Index into list of the highlighted item, or -1 when nothing is highlighted; lastrow holds
	 * that item's column, 1 for left and 2 for right.
	 */
	private int selectlocation = -1;
	private int lastrow = -1;
	private List<HomeCleanUnit> list;
	private View parent;
	private HomeCleanUnit childunit;
	private  ChangeSelectItem linster;
	public interface ChangeSelectItem{
		public void onSelectChange(ArrayList<HomeCleanUnit> selectlist);
	}
	public SelectHomeelectDialog(Context context,ChangeSelectItem linster) {
		super();
		this.context = context;
		this.linster = linster;
		mInflater = LayoutInflater.from(context);
	}
	public void showDialog(ArrayList<HomeCleanUnit> list,ArrayList<HomeCleanUnit> selectList ){
		// Acts as a toggle: a call while the dialog is showing only dismisses it. Once the dialog
		// is built, later calls just show it again, so their list and selectList arguments are
		// ignored.
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
			return;
		}else if(popupWindow == null){
			popupWindow = new Dialog(context, R.style.MyDialog);
			parent = (RelativeLayout) mInflater.inflate(R.layout.introduce_selection_home_dialog, null);
			popupWindow.setContentView(parent);
			popupWindow.getWindow().setWindowAnimations(R.style.mystyle);
			// A tap on the root view outside the content dismisses the dialog without reporting a
			// choice.
			parent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			WindowManager.LayoutParams lp = popupWindow.getWindow().getAttributes();
			lp.width = Tools.getScreenWidth();
			popupWindow.getWindow().setAttributes(lp);
			
			final LinearLayout introduce_content = (LinearLayout) parent.findViewById(R.id.introduce_content);
			ViewTreeObserver vto = introduce_content.getViewTreeObserver();
			// 内容高度超过屏幕 80% 减去 45dp 时限制其高度
			vto.addOnPreDrawListener(new OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					// For example, with a 2000 px screen and 45dp = 135 px, the cap is 1600 - 135
					// = 1465 px, so a 1700 px content is cut to 1465. The listener removes itself,
					// so the check runs only before the first draw.
					int height = introduce_content.getMeasuredHeight();
					if (height > (Tools.getScreenHeight() * 0.8 - Tools.dipToPixel(45))) {
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) introduce_content.getLayoutParams();
						params.height = (int) (Tools.getScreenHeight() * 0.8 - Tools.dipToPixel(45));
						introduce_content.setLayoutParams(params);
					}
					introduce_content.getViewTreeObserver().removeOnPreDrawListener(this);
					return true;
				}

			});
			parent.findViewById(R.id.comfrim).setOnClickListener(this);
			// The preselection is compared with item ids, not positions. With an empty selectList
			// the id 0 is used, so an item whose id is 0 starts highlighted.
			int id = 0;
			if(selectList != null && selectList.size() != 0){
				id = selectList.get(0).id;   
			}
			addView(list,id);
			// The list is stored for the click handlers and onClick, which look items up by index.
			this.list = list;
		}
		popupWindow.show();
	}
	/**
	 * row counts cells in the current grid row: 0 means a new houser_grid view is inflated, and
	 * the pre-increment gives 1 for the left cell or 2 for the right cell. number counts items and
	 * resets row after each even count. For example, five items fill views 0 and 1 with indexes
	 * 0–3 and put index 4 in the left cell of view 2. That view's right cell keeps its layout
	 * defaults.
	 */
	public void addView(ArrayList<HomeCleanUnit> list,int selectPostion ) {
		LinearLayout parent = (LinearLayout) this.parent.findViewById(R.id.introduce_houe_type_layout);
		// Clears any earlier rows so a rebuild does not append a second grid.
		parent.removeAllViews();
		int row = 0;
		LinearLayout layout_house_one = null, layout_house_two = null;
		TextView house_name_one = null, house_name_two = null, house_content_one = null, house_content_two = null;
		int number = 0;
		for (int i = 0; i < list.size(); i++) {
			HomeCleanUnit house_size_vo = list.get(i);
			if (row == 0) {
				View view = mInflater.inflate(R.layout.houser_grid, null);
				layout_house_one = (LinearLayout) view.findViewById(R.id.layout_one);
				layout_house_two = (LinearLayout) view.findViewById(R.id.layout_two);
				house_name_one = (TextView) view.findViewById(R.id.gird_name_one);
				house_name_two = (TextView) view.findViewById(R.id.gird_name_two);
				house_content_one = (TextView) view.findViewById(R.id.gird_content_one);
				house_content_two = (TextView) view.findViewById(R.id.gird_content_two);
				layout_house_one.setBackgroundResource(R.drawable.stroke_aaa_selector);
				layout_house_two.setBackgroundResource(R.drawable.stroke_aaa_selector);
				LinearLayout.LayoutParams params_one = (LinearLayout.LayoutParams) layout_house_one.getLayoutParams();
				params_one.height = Tools.dipToPixel(30);
				params_one.rightMargin = 0;
				LinearLayout.LayoutParams params_two = (LinearLayout.LayoutParams) layout_house_two.getLayoutParams();
				params_two.height = Tools.dipToPixel(30);
				params_two.leftMargin = Tools.dipToPixel(5);
				parent.addView(view);
				LinearLayout.LayoutParams linerParams = (LinearLayout.LayoutParams) view.getLayoutParams();
				// Only rows after the first get the 12dp top gap.
				if (number != 0) {
					linerParams.topMargin = Tools.dipToPixel(12);
				}
			}
			number++;
			if (++row == 1) {
				// The tag is "index,column", for example "3,2" for index 3 in the right cell.
				// HouseTypeListener splits it back into the two numbers.
				layout_house_one.setTag(new StringBuilder().append(i).append(",").append(row).toString());
				layout_house_one.setOnClickListener(new HouseTypeListener(i));
				layout_house_one.setVisibility(View.VISIBLE);
				house_name_one.setText(house_size_vo.purename);
				house_name_one.setTextSize(13);
				house_name_one.setTextColor(Color.parseColor("#666666"));
				// On a match, both the index and the column are recorded so a later tap can
				// un-highlight this cell.
				if(house_size_vo.id == selectPostion){
					layout_house_one.setBackgroundResource(R.drawable.stroke_and_solid_fff8f2_selector);
					house_name_one.setTextColor(Color.parseColor("#ff6d00"));
					selectlocation = i;
					lastrow = row;
				}
				house_content_one.setVisibility(View.GONE);
			} else if (row == 2) {
				layout_house_two.setTag(new StringBuilder().append(i).append(",").append(row).toString());
				layout_house_two.setOnClickListener(new HouseTypeListener(i));
				layout_house_two.setVisibility(View.VISIBLE);
				house_name_two.setText(house_size_vo.purename);
				house_name_two.setTextSize(13);
				house_name_two.setTextColor(Color.parseColor("#666666"));
				house_content_two.setVisibility(View.GONE);
				if(house_size_vo.id == selectPostion){
					layout_house_two.setBackgroundResource(R.drawable.stroke_and_solid_fff8f2_selector);
					house_name_two.setTextColor(Color.parseColor("#ff6d00"));
					selectlocation = i;
					lastrow = row;
				}
			}
			if (number % 2 == 0) {
				row = 0;
			}
		}
	}

	private class HouseTypeListener implements OnClickListener {
		private int mPosition;

		HouseTypeListener(int position) {
			mPosition = position;
		}
		@Override
		public void onClick(View view) {
			// childunit is updated on every tap, even when the highlight does not move.
			childunit = list.get(mPosition);
			String tag = (String) view.getTag();
			int location = Integer.parseInt(tag.split(",")[0]);
			// Tapping the already-highlighted item does nothing.
			if (selectlocation != location) {
				int row = Integer.parseInt(tag.split(",")[1]);
				chilidSelectItem(location, row);
				SelectHomeelectDialog.this.selectlocation = location;
				Log.v("HomeSelect", "selectlocation==" + selectlocation);
			}
		}

		/**
		 * Runs before onClick updates selectlocation, so selectlocation still names the old item
		 * here. For example, old index 3 (view 1, column 2) and new index 4: child 2's left cell
		 * is highlighted, child 1's right cell is reset, and lastrow becomes 1.
		 */
		private void chilidSelectItem(int location, int row) {
			int t = location / 2;
			LinearLayout parent = (LinearLayout) SelectHomeelectDialog.this.parent
					.findViewById(R.id.introduce_houe_type_layout);
			View view = parent.getChildAt(t);
			SelectHomeelectDialog.this.selectItem(view, row);
			if (selectlocation != -1) {
				int last = selectlocation / 2;
				View lastview = parent.getChildAt(last);
				SelectHomeelectDialog.this.selectdefault(lastview, lastrow);
			}
			lastrow = row;
		}
	}

	/**
	 * Highlights one cell of a grid row view, chosen by row as column 1 or 2; any other row value
	 * changes nothing.
	 */
	private void selectItem(View view, int row) {
		switch (row) {
		case 1:
			LinearLayout layout_one = (LinearLayout) view.findViewById(R.id.layout_one);
			layout_one.setBackgroundResource(R.drawable.stroke_and_solid_fff8f2_selector);
			TextView house_name_one = (TextView) view.findViewById(R.id.gird_name_one);
			house_name_one.setTextColor(Color.parseColor("#ff6d00"));
			break;
		case 2:
			LinearLayout layout_two = (LinearLayout) view.findViewById(R.id.layout_two);
			layout_two.setBackgroundResource(R.drawable.stroke_and_solid_fff8f2_selector);
			TextView house_name_two = (TextView) view.findViewById(R.id.gird_name_two);
			house_name_two.setTextColor(Color.parseColor("#ff6d00"));
			break;
		}
	}

	/**
	 * Reverts a cell to the stroke_ccc_selector background and grey text. This differs from the
	 * stroke_aaa_selector background that addView sets initially.
	 */
	private void selectdefault(View view, int row) {
		switch (row) {
		case 1:
			LinearLayout layout_one = (LinearLayout) view.findViewById(R.id.layout_one);
			layout_one.setBackgroundResource(R.drawable.stroke_ccc_selector);
			TextView house_content_one = (TextView) view.findViewById(R.id.gird_content_one);
			house_content_one.setTextColor(Color.parseColor("#666666"));
			TextView house_name_one = (TextView) view.findViewById(R.id.gird_name_one);
			house_name_one.setTextColor(Color.parseColor("#666666"));
			break;
		case 2:
			LinearLayout layout_two = (LinearLayout) view.findViewById(R.id.layout_two);
			layout_two.setBackgroundResource(R.drawable.stroke_ccc_selector);
			TextView house_content_two = (TextView) view.findViewById(R.id.gird_content_two);
			house_content_two.setTextColor(Color.parseColor("#666666"));
			TextView house_name_two = (TextView) view.findViewById(R.id.gird_name_two);
			house_name_two.setTextColor(Color.parseColor("#666666"));
			break;
		}
	}
	@Override
	public void onClick(View v) {
		// Confirming with nothing selected shows a prompt toast and keeps the dialog open.
		if(selectlocation == -1 ){
			ToastUtil.ToastShow( context, "请选择服务");
			return;
		}
		if(linster != null ){
			ArrayList<HomeCleanUnit> selectlist = new ArrayList<HomeCleanUnit>();
			// The item inside list is changed in place to count 1 before it is wrapped in a new
			// one-element list.
			HomeCleanUnit item = list.get(selectlocation);
			item.count = 1;
			selectlist.add(item);
			linster.onSelectChange(selectlist);
		}
		// The dialog closes after a valid confirm even when no listener was given.
		if(popupWindow != null ){
			popupWindow.dismiss();
		}
	}
}
