/*
 * Lists priced service units with add and subtract controls so the user can choose quantities.
 * Each HomeCleanUnit carries its own count, and selectList holds the units the user has picked.
 * Every add or subtract click updates the count, the row's number text and selectList, then passes
 * the selection to the ChangeSelectItem listener. setDefaultSelection seeds counts and selectList
 * from earlier choices, and getSelectList hands the same list object to the caller.
 */
package com.ixdario.cn.activity.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.lib.picasso.Picasso;
import com.ixdario.cn.mode.HomeCleanUnit;
import com.ixdario.cn.util.FileUtil;

import java.util.ArrayList;

public class ServiceAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private ArrayList<HomeCleanUnit> list;
	/**
	 * Shared by every row's click listeners and returned as it is by getSelectList, so callers see
	 * later changes.
	 */
	private ArrayList<HomeCleanUnit> selectList = null;/* 选中service列表 */
	private Context context;
	/**
	 * May be null; both click branches check before calling it.
	 */
	private ChangeSelectItem selectChangeListener;// 选择发生变化时相应该接口

	public ServiceAdapter(Context context, ArrayList<HomeCleanUnit> list,
			ChangeSelectItem selectChangeListener) {
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
		this.selectList = new ArrayList<HomeCleanUnit>();
		this.context = context;
		this.selectChangeListener = selectChangeListener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public ArrayList<HomeCleanUnit> getSelectList() {
		return selectList;
	}

	// 设置默认值选中项
	public void setDefaultSelection(ArrayList<HomeCleanUnit> infos) {
		if (infos != null) {
			selectList.clear();
			// 遍历数据项，标记出未选择的项数据为0
			for (int i = 0; i < list.size(); i++) {
				list.get(i).count = 0;
				for (int j = 0; j < infos.size(); j++) {
					if (list.get(i).id == infos.get(j).id) {
						list.get(i).count = infos.get(j).count;
						selectList.add(list.get(i));
						break;
					}
				}
			}
		}
	}

	@Override
	public View getView(int postion, View view, ViewGroup arg2) {
		HolderView holderView = null;
		if (view == null) {
			holderView = new HolderView();
			view = layoutInflater.inflate(R.layout.serve_adpter, null);
			holderView.title = (TextView) view.findViewById(R.id.title);
			holderView.subtract = (Button) view.findViewById(R.id.btn_subtract);
			holderView.number = (TextView) view.findViewById(R.id.tv_number);
			holderView.add = (Button) view.findViewById(R.id.btn_add);
			holderView.img = (ImageView) view.findViewById(R.id.img);
			holderView.price = (TextView) view.findViewById(R.id.price);
			holderView.layout_subtract = view
					.findViewById(R.id.layout_subtract);
			holderView.layout_add = view.findViewById(R.id.layout_add);
			holderView.bg_line = (TextView) view.findViewById(R.id.bg_line);
			holderView.discount_price = (TextView) view
					.findViewById(R.id.discount_price);
			view.setTag(holderView);
		} else {
			holderView = (HolderView) view.getTag();
		}
		HomeCleanUnit priceInfo = list.get(postion);
		// Only the last row hides its divider line.
		if (postion == (list.size() - 1)) {
			holderView.bg_line.setVisibility(View.GONE);
		} else {
			holderView.bg_line.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(priceInfo.icon)) {
			Picasso.with(context).load(priceInfo.icon).into(holderView.img);
		}

		holderView.title.setText(priceInfo.purename);

		// discount_price is written only when pricealias is non-empty.
		if (!TextUtils.isEmpty(priceInfo.pricealias)) {
			holderView.discount_price.setText(priceInfo.pricealias);
		}
		// 设置选择个数
		holderView.number.setText(priceInfo.count + "");
		if (priceInfo.count > 0) {
			holderView.add.setBackgroundResource(R.drawable.add_off);
			holderView.number.setText(String.valueOf(priceInfo.count));
		} else {
			holderView.number.setText("0");
			holderView.add.setBackgroundResource(R.drawable.add_off);
		}
		// New listeners are attached on every bind, so a recycled row's controls act on the unit
		// it shows now. All four controls share one handler, which tells add from subtract by the
		// id of the clicked view.
		holderView.add.setOnClickListener(new MyOnClickListener(
				holderView.number, priceInfo, holderView.subtract, holderView.add));
		holderView.layout_add.setOnClickListener(new MyOnClickListener(
				holderView.number, priceInfo, holderView.subtract, holderView.add));
		holderView.subtract.setOnClickListener(new MyOnClickListener(
				holderView.number, priceInfo, holderView.subtract, holderView.add));
		holderView.layout_subtract
				.setOnClickListener(new MyOnClickListener(holderView.number,
						priceInfo, holderView.subtract, holderView.add));
		return view;
	}

	/**
	 * Captures the row's number text, unit and buttons at bind time and changes the unit's count
	 * directly.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		public TextView number;
		public HomeCleanUnit priceInfo;
		public Button subtr;
		public Button add;

		public MyOnClickListener(TextView t, HomeCleanUnit priceInfo,
				Button subtr, Button add) {
			this.number = t;
			this.priceInfo = priceInfo;
			this.add = add;
			this.subtr = subtr;
		}

		@Override
		public void onClick(View v) {
			// Add has no upper bound: each click increments count, and the contains check keeps
			// the unit in selectList only once.
			if (v.getId() == R.id.btn_add || v.getId() == R.id.layout_add) {
				add.setBackgroundResource(R.drawable.add_off);
				priceInfo.count++;
				number.setText(priceInfo.count + "");
				if(!selectList.contains(priceInfo))
				selectList.add(priceInfo);
				number.setVisibility(View.VISIBLE);
				subtr.setVisibility(View.VISIBLE);

				if (selectChangeListener != null) {
					selectChangeListener.onSelectChange(selectList);
				}

			} else if (v.getId() == R.id.btn_subtract
					|| v.getId() == R.id.layout_subtract) {
				// Subtract acts only on units already in selectList, so it does nothing for an
				// unselected unit. Count never drops below 0, and when it reaches 0 the unit
				// leaves selectList.
				if (selectList.contains(priceInfo)) {
					// Passes a line with the current time, the text service_choice and the unit id
					// to FileUtil.saveContent before the count changes.
					FileUtil.saveContent(System.currentTimeMillis()+ "|service_choice："+ 0+""+priceInfo.id+",");
					if (priceInfo.count > 0) {
						priceInfo.count--;
					}
					number.setText(priceInfo.count + "");
					if (priceInfo.count == 0) {

						selectList.remove(priceInfo);
						subtr.setBackgroundResource(R.drawable.reduce);
						this.add.setBackgroundResource(R.drawable.add_off);
					}

					if (selectChangeListener != null) {
						selectChangeListener.onSelectChange(selectList);
					}
				}
			}
		}
	}

	public class HolderView {
		public TextView title;
		public TextView bg_line;
		public View layout_subtract;
		public Button subtract;
		public TextView number;
		public View layout_add;
		public Button add;
		public ImageView img;
		public TextView price;
		public TextView content;
		public TextView discount_price;
	}

	/**
	 * 选择变化时所响应的接口
	 */
	public interface ChangeSelectItem {
		/**
		 * Receives the adapter's selectList object itself after each change.
		 */
		void onSelectChange(ArrayList<HomeCleanUnit> selectedList);
	}

}
