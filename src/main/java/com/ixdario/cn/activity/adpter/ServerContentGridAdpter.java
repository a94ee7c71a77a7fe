/*
 * Fills a grid of GroupVo cards, each with a title, a description and an image loaded through
 * Picasso. The list is given once in the constructor and read by position in getView, and cells
 * are reused through the HodlderView tag.
 */
package com.ixdario.cn.activity.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.lib.picasso.Picasso;
import com.ixdario.cn.mode.GroupVo;

import java.util.List;

public class ServerContentGridAdpter extends BaseAdapter {
	private List<GroupVo> list;
	private LayoutInflater layoutInflater;
	private Context context;

	/**
	 * The context is kept because each image load calls Picasso.with on it.
	 */
	public ServerContentGridAdpter(Context context, List<GroupVo> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HodlderView holderView;
		if (convertView == null) {
			holderView = new HodlderView();
			convertView = layoutInflater.inflate(R.layout.h4_content_serivce,
					null);
			holderView.img = (ImageView) convertView
					.findViewById(R.id.hk_content_img);
			holderView.title = (TextView) convertView
					.findViewById(R.id.hk_content_tv);
			holderView.description = ((TextView) convertView
					.findViewById(R.id.hk_content_tv2));
			convertView.setTag(holderView);
		} else {
			holderView = (HodlderView) convertView.getTag();
		}
		GroupVo vo = list.get(position);
		holderView.title.setText(vo.title);
		holderView.description.setText(vo.description);
		// Picasso is asked to load only when the image URL is non-empty; otherwise the ImageView
		// is not touched in this call.
		if (!TextUtils.isEmpty(vo.image))
			Picasso.with(context).load(vo.image).into(holderView.img);
		return convertView;
	}

	/**
	 * Holds the three child views, which are looked up once for each inflated cell and stored as
	 * the cell's tag.
	 */
	public class HodlderView {
		private ImageView img;
		private TextView title;
		private TextView description;
	}

}
