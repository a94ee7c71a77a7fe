/*
 * Inflates a titled three-column grid of selectable labels from a LableVo list and keeps the ids
 * of selected labels in selectList. A label's number field picks the mode: 1 means single choice,
 * and any other value caps how many labels may be selected. Each time a row is bound, the caller's
 * map gets an entry for parentId saying whether parenMin is met, and refreshButtonStatus is
 * called. getView hands over the root view and sets the listener that receives these callbacks.
 */
package com.ixdario.cn.ui.v4;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.mode.v4.LableVo;
import com.ixdario.cn.tool.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LableView {

	private Context context;
	private View view;
	private List<LableVo> list;
	private MyOnListener listener;
	private List<String> selectList = null;
	private HashMap<String, Boolean> map = null;

	/**
	 * initView runs before map is assigned. It only inflates views and sets the adapter, and map
	 * is not read until rows are bound.
	 */
	public LableView(Context context, List<LableVo> list, String content,
			int top, HashMap<String, Boolean> map) {
		this.context = context;
		this.list = list;
		initView(content, top);
		this.map = map;
	}

	private void initView(String content, int top) {
		view = LayoutInflater.from(context).inflate(R.layout.lable_view, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(content);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) title
				.getLayoutParams();
		// The top argument is in dp and is converted to pixels for the title's top margin.
		params.topMargin = Tools.dipToPixel(top);
		GridView gridView = (GridView) view.findViewById(R.id.gridview);
		gridView.setAdapter(new MyBaseAdpter());
		// Seeds selectList from the labels flagged as selected on entry, so limits and parenMin
		// checks count them.
		selectList = new ArrayList<String>();
		for (LableVo laboVo : this.list) {
			if (laboVo.isSelect) {
				selectList.add(laboVo.id);
			}
		}

		// Fixes the grid height for the number of rows, which is size/3 rounded up, with 30dp per
		// row plus 12dp spacing. For example, 7 labels give 3 rows and 3*30 + 3*12 = 126dp. An
		// empty list gives height 0.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
		if (this.list.size() % 3 == 0) {
			layoutParams.height = (this.list.size() / 3)
					* Tools.dipToPixel(30.0) + (this.list.size() / 3)
					* Tools.dipToPixel(12.0);
		} else {
			layoutParams.height = (this.list.size() / 3 + 1)
					* Tools.dipToPixel(30.0)
					+ (this.list.size() / 3 + 1) * Tools.dipToPixel(12.0);
		}
	}

	public View getView(MyOnListener listener) {
		this.listener = listener;
		return this.view;
	}

	public class MyBaseAdpter extends BaseAdapter {

		private LayoutInflater layoutInflater = LayoutInflater.from(context);

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the LableVo, so callers must index list
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView and finds its child views through the HolderView tag, inflating only
		 * when no recycled view is supplied.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView;
			if (convertView == null) {
				holderView = new HolderView();
				convertView = layoutInflater.inflate(R.layout.lable_item, null);
				holderView.content = (Button) convertView
						.findViewById(R.id.content);
				holderView.icon = (ImageView) convertView
						.findViewById(R.id.icon);

				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			LableVo lableVo = list.get(position);
			if (lableVo.isSelect) {
				holderView.icon.setVisibility(View.VISIBLE);
				holderView.content.setTextColor(Color.parseColor("#ff6d00"));
				holderView.content
						.setBackgroundResource(R.drawable.stroke_ff6d00_stroke_selector);
			} else {
				holderView.icon.setVisibility(View.GONE);
				holderView.content
						.setBackgroundResource(R.drawable.stroke_dddddd_lable_selector);
				holderView.content.setTextColor(Color.parseColor("#666666"));
			}

			holderView.content.setText(lableVo.name);
			// A new listener is attached on every bind, so it always holds the LableVo and
			// position of the row being shown.
			holderView.content.setOnClickListener(new MyOnListener(lableVo,
					position));

			// Every bind rewrites the map entry for this row's parentId. For example, with
			// parenMin 2 and one id in selectList, the entry becomes false.
			if (selectList.size() >= lableVo.parenMin) {
				map.put(lableVo.parentId, true);
			} else {
				map.put(lableVo.parentId, false);
			}
			// Fires after the map update on every row bind, so the listener sees the current
			// parentId state.
			if (listener != null) {
				listener.refreshButtonStatus();
			}
			return convertView;
		}

		public class HolderView {
			Button content;
			ImageView icon;
		}

		public class MyOnListener implements View.OnClickListener {
			public LableVo lableVo;
			public int postion;

			public MyOnListener(LableVo lableVo, int postion) {
				this.lableVo = lableVo;
				this.postion = postion;
			}

			@Override
			public void onClick(View v) {
				// Tapping a selected label clears its flag and removes its id from selectList. The
				// number limit does not apply to deselecting.
				if (lableVo.isSelect) {
					lableVo.isSelect = false;
					if (selectList.contains(lableVo.id)) {
						selectList.remove(lableVo.id);
					}

				} else {
					// In multi mode, number is the limit: with number 3 and three ids already
					// selected, a tap on an unselected label is ignored.
					if (lableVo.number != 1) {
						if (lableVo.number == selectList.size()) {
							return;
						}
					}
					selectSingle(lableVo, postion);
					selectList.add(lableVo.id);
				}
				// Rebinding rows redraws the selection and recomputes the map entries through the
				// adapter's getView.
				notifyDataSetChanged();
				if (listener != null) {
					// Reports the tapped label, whether it was just selected or deselected.
					listener.change(lableVo.id);
					listener.changeLableName(lableVo.name);
				}

			}

			/**
			 * 单选下的情况
			 * */
			public void selectSingle(LableVo lableVo, int postion) {
				// In single mode, every other label is cleared and each previously selected id is
				// reported to the listener before the caller adds the new id.
				if (lableVo.number == 1) {
					for (int i = 0; i < list.size(); i++) {
						LableVo vo = list.get(i);
						if (postion == i) {
							vo.isSelect = true;
						} else {
							vo.isSelect = false;
						}

						if (selectList.contains(vo.id)) {
							selectList.remove(vo.id);
							listener.change(vo.id);
							listener.changeLableName(vo.name);
						}
					}
				} else {
					// In multi mode, only the tapped label is flagged, and the caller adds its id.
					lableVo.isSelect = true;
				}
			}

		}
	}

	/**
	 * change and changeLableName receive each label whose selection changed. refreshButtonStatus
	 * is called after every row bind.
	 */
	public interface MyOnListener {
		void change(String id);

		void changeLableName(String name);

		void refreshButtonStatus();
	}
}
