/*
 * List adapter that shows one image per ServiceDescription, loading its pic address through
 * Picasso into a recycled row view. Each row keeps its ImageView in a HolderView tag, so
 * findViewById runs only when the row is first inflated.
 */
package com.ixdario.cn.activity.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixdario.cn.R;
import com.ixdario.cn.lib.picasso.Picasso;
import com.ixdario.cn.mode.ServiceDescription;

import java.util.List;

/**
 * 服务介绍：每行一张服务描述图片
 */
public class ServiceIntroduceAdapter extends BaseAdapter {
	private List<ServiceDescription> list;
	private Context context;
	private LayoutInflater layoutInflater;

	public ServiceIntroduceAdapter(Context context, List<ServiceDescription> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list asks for no positions.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			// Inflated without a parent, so layout params declared on the item's root are not
			// applied.
			convertView = layoutInflater.inflate(R.layout.service_introduce_item, null);
			holderView.img = (ImageView) convertView.findViewById(R.id.img_introduce);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		String pic = list.get(position).pic;
		// 没有图片地址时不加载
		if (!TextUtils.isEmpty(pic)) {
			Picasso.with(context).load(pic).into(holderView.img);
		}
		return convertView;
	}

	public class HolderView {
		public ImageView img;
	}
}
