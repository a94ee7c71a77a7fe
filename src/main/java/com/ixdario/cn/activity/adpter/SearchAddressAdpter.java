/*
 * Backs a list view of address keyword suggestions, where each row shows an AddressKeyWord's name
 * above its district. The caller gives the first list to the constructor and later swaps in a new
 * one through add, which redraws the list; getView reads the current list by position and reuses
 * rows through a ViewHolder kept as the view's tag.
 */
package com.ixdario.cn.activity.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.mode.AddressKeyWord;
import com.ixdario.cn.tool.Tools;

import java.util.List;

/**
 * key搜索地址的适配器
 */
public class SearchAddressAdpter extends BaseAdapter {
	private List<AddressKeyWord> list;
	private LayoutInflater layoutInflater;

	public SearchAddressAdpter(Context context, List<AddressKeyWord> list) {
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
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

	/**
	 * This replaces the whole backing list rather than appending to it, so callers must pass the
	 * full new result set.
	 */
	public void add(List<AddressKeyWord> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int postion, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = layoutInflater.inflate(R.layout.address, null);
			viewHolder.tv_address = (TextView) view
					.findViewById(R.id.tv_address);
			viewHolder.tv_details = (TextView) view
					.findViewById(R.id.tv_details);
			// Each newly inflated row is forced to full width and a fixed 60 dp height, because
			// inflating with a null parent gives it no list layout params of its own.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, Tools.dipToPixel(60));
			view.setLayoutParams(lp);
			view.setTag(viewHolder);
		} else {
			// A recycled row already carries its ViewHolder, so no findViewById lookups are
			// repeated.
			viewHolder = (ViewHolder) view.getTag();
		}
		// 加入数据
		viewHolder.tv_address.setText(list.get(postion).name);
		viewHolder.tv_details.setText(list.get(postion).district);
		return view;
	}

	public class ViewHolder {
		public TextView tv_address;
		public TextView tv_details;
	}
}
