/*
 * Shows the user's saved addresses and marks the one whose id matches addressId as selected, with
 * a visible select label and the #ff6d00 colour. setAddress, setList and setAddData each update
 * addressId and redraw; getView then compares every row it binds against that id. Binding the
 * matching row also stores its AddressMode in the application's shared ApplicationData, so that
 * global value is set as the list is drawn.
 */
package com.ixdario.cn.activity.adpter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdario.cn.ApplicationData;
import com.ixdario.cn.R;
import com.ixdario.cn.mode.AddressMode;

import java.util.List;

/**
 * 选择地址界面地址列表适配器
 */
public class SelectAddresAdpter extends BaseAdapter {
	private List<AddressMode> lists;
	/**
	 * Id of the selected address; null means no row is marked.
	 */
	private String addressId;
	private LayoutInflater layoutInflater;
	private ApplicationData applicationData;

	public SelectAddresAdpter(Context context, List<AddressMode> lists,
			String addressId) {
		this.lists = lists;
		this.addressId = addressId;
		layoutInflater = LayoutInflater.from(context);
		// The context must be an Activity, since this cast is how the adapter reaches the
		// application object.
		applicationData = (ApplicationData) ((Activity) context)
				.getApplication();
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 设置添加之后的数据
	 * 
	 * @param addressMode
	 */
	public void setAddData(AddressMode addressMode) {
		// The new address goes to the top of the list and becomes the selection at once.
		addressId = addressMode.id;
		lists.add(0, addressMode);
		notifyDataSetChanged();
	}

	/**
	 * 设置列表和id
	 * 
	 * @param list
	 * @param id
	 */
	public void setList(List<AddressMode> list, String id) {
		this.lists = list;
		this.addressId = id;
		notifyDataSetChanged();
	}

	/**
	 * 设置选中位置
	 * 
	 * @param id
	 */
	public void setAddress(String id) {
		this.addressId = id;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		HolderView holderView;
		if (view == null) {
			holderView = new HolderView();
			view = layoutInflater.inflate(R.layout.select_address_adpter, null);
			holderView.title = (TextView) view.findViewById(R.id.address_name);
			holderView.tv_select = (TextView) view.findViewById(R.id.select_tv);
			holderView.bg_line = view.findViewById(R.id.bg_line);
			view.setTag(holderView);
		} else {
			holderView = (HolderView) view.getTag();
		}

		AddressMode addressMode = lists.get(position);
		holderView.title.setText(addressMode.address);
		// Each AddressMode must have a non-null id for this comparison. Both branches set
		// visibility and colours, so a recycled row does not keep the previous selection look.
		if (addressId != null && addressMode.id.equals(addressId)) {
			holderView.tv_select.setVisibility(View.VISIBLE);
			holderView.title.setTextColor(Color.parseColor("#ff6d00"));
			holderView.tv_select.setTextColor(Color.parseColor("#ff6d00"));
			// Written only when the selected row is actually bound, so ApplicationData changes
			// only after a redraw that reaches that row.
			applicationData.addressMode = addressMode;
		} else {
			holderView.tv_select.setVisibility(View.INVISIBLE);
			holderView.title.setTextColor(Color.parseColor("#666666"));
			holderView.tv_select.setTextColor(Color.parseColor("#666666"));
		}
		return view;
	}

	public class HolderView {
		public TextView title;
		public TextView tv_select;
		public View bg_line;
	}
}
