/*
 * Shows membership privileges as icon-and-name cells, each bound from a VipRightMode through a
 * holder kept in the view's tag. Tapping a cell's icon opens its url in BrowserActivity under the
 * fixed title "会员特权". The context must be an Activity, because skipMyPower casts it to one for the
 * transition.
 */
package com.ixdario.cn.activity.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdario.cn.R;
import com.ixdario.cn.activity.webview.BrowserActivity;
import com.ixdario.cn.mode.VipRightMode;

import java.util.List;

public class VipRightAdpter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	/**
	 * Holds the list passed to the constructor itself, so setList clears and refills the caller's
	 * list too.
	 */
	public List<VipRightMode> vipRights;
	private Context context;
	
	public void setList(List<VipRightMode> list) {
		vipRights.clear();
		vipRights.addAll(list);
		notifyDataSetChanged();
	}

	public VipRightAdpter(Context context,List<VipRightMode> vipRight)
	{
		layoutInflater = LayoutInflater.from(context);
		vipRights = vipRight;
		this.context = context;
	}
	

	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing.
		return vipRights == null ? 0 : vipRights.size();
	}

	@Override
	public Object getItem(int position) {
		return vipRights.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final VipRightMode vipRight  = vipRights.get(position);
		// Views are looked up only when a row is inflated; recycled rows reuse the holder in their
		// tag.
		if(convertView == null){
			HolderView holderView = new HolderView();
			convertView = layoutInflater.inflate(R.layout.vipright_grid_item, null);
			holderView.viprightImagescaleType = (ImageView) convertView.findViewById(R.id.id_item_image);
			holderView.viprightImage = (ImageView) convertView.findViewById(R.id.img_vipright);
			holderView.viprightName = (TextView) convertView.findViewById(R.id.tv_viprightName);
			convertView.setTag(holderView);
		}
		HolderView holderView = (HolderView) convertView.getTag();
		Glide.with(context).load(vipRight.show_icon).into(holderView.viprightImage);
		holderView.viprightName.setText(vipRight.name);
		// Replaced on every bind so a recycled cell opens the privilege it now shows, not the one
		// it was inflated for.
		holderView.viprightImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				skipMyPower(context, vipRight);
			}
		});
		return convertView;
	}
	
	 public class HolderView{
		 public ImageView viprightImagescaleType;
		 public ImageView viprightImage;
		 public TextView viprightName;
		}
	 
	    /**
		 * 	跳转到详情页面
		 * @param context
		 * @param vipRight
		 */
		private void skipMyPower(Context context,VipRightMode vipRight){
			// Throws ClassCastException below if the context is not an Activity; the new page
			// slides in with pull_from_right.
			Intent intent = new Intent(context, BrowserActivity.class);
			intent.putExtra("url", vipRight.url);
			intent.putExtra("title", "会员特权");
			context.startActivity(intent);
			// 动画效果
			((Activity) context).overridePendingTransition(R.anim.pull_from_right, 0);
		}
}
