/*
 * Shows comment images from an ImgeVo list, one plain ImageView per item, loaded from sm_img
 * through Glide. Views are created and sized once by caculateHeight; recycled views are only
 * reloaded.
 */
package com.ixdario.cn.activity.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixdario.cn.mode.v4.ImgeVo;
import com.ixdario.cn.tool.Tools;

import java.util.ArrayList;

public class UserCommentAdpter extends BaseAdapter {

	private Context context;
	/**
	 * Holds the caller's list object itself, so changes made through getImgeVos show only after
	 * notifyDataSetChanged.
	 */
	private ArrayList<ImgeVo> imgeVos;
	public ArrayList<ImgeVo> getImgeVos() {
		return imgeVos;
	}

	public UserCommentAdpter(Context context,ArrayList<ImgeVo> imgeVos){
		this.context = context;
		this.imgeVos = imgeVos;
	}
	@Override
	public int getCount() {
		
		return imgeVos.size();
	}

	@Override
	public Object getItem(int position) {
		
		return imgeVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			
			ImageView img = new ImageView(context);
			img.setAdjustViewBounds(true);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			convertView = img;
			caculateHeight(convertView);
		}
		Glide.with(context).load(imgeVos.get(position).sm_img).into(((ImageView)convertView));
		return convertView;
	}
	/**
	 * 适配图片的大小
	 */
	private void caculateHeight(View img){
		// Fits three images across the width minus 52dp: on a 1080px screen where dipToPixel(52)
		// gives 156, each is (1080-156)/3 = 308px wide.
		int h = Tools.dipToPixel(108);
		int w = (Tools.getScreenWidth()-Tools.dipToPixel(52)) / 3;
		AbsListView.LayoutParams lp = 
				new AbsListView.LayoutParams(w, h);
		img.setLayoutParams(lp);
		
	}

}
