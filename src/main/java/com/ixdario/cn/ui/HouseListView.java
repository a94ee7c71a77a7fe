/*
 * Renders a list of CCCH or CYCZ items into a given LinearLayout as rows inflated from grid_item.
 * Each add method clears the layout first, so calling either one replaces whatever was drawn
 * before. Both methods load the item icon through Picasso, set the title and desc, and hide the
 * divider on the final row.
 */
package com.ixdario.cn.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.lib.picasso.Picasso;
import com.ixdario.cn.mode.CCCH;
import com.ixdario.cn.mode.CYCZ;
import com.ixdario.cn.tool.Tools;

import java.util.List;

public class HouseListView {

	private LinearLayout layout;
	private LayoutInflater layoutInflater;
	private Context context;
	
	/**
	 * Nothing is drawn here; the layout stays unchanged until an add method runs.
	 */
	public HouseListView (Context context, LinearLayout layout) {
		layoutInflater = LayoutInflater.from(context);
		this.layout = layout;
		this.context = context;
	}
	
	public void addViewCCCH(List<CCCH> list) {
		layout.removeAllViews();
		// An empty list leaves the layout empty after the clear, while a null list throws at
		// size().
		int lineCount = list.size();
		for(int i = 0; i < list.size(); i++) {
			CCCH item = list.get(i);
			View view = this.getView();
			ImageView icon = (ImageView) view.findViewById(R.id.house_icon);
			TextView name = (TextView) view.findViewById(R.id.house_name);
			TextView content = (TextView) view.findViewById(R.id.house_content);
			// The icon is fitted into a 41dp square converted through Tools.dipToPixel, and
			// centerCrop fills that square and trims the overflow.
			Picasso.with(context).load(item.icon).resize(Tools.dipToPixel(41.0), Tools.dipToPixel(41.0)).centerCrop().into(icon);
			name.setText(item.title);
			content.setText(item.desc);
			
			View line = view.findViewById(R.id.house_line);
			// For three items, rows 0 and 1 keep their divider and row 2 hides it; INVISIBLE keeps
			// the row height equal to the others.
			if(i == lineCount -1) {
				line.setVisibility(View.INVISIBLE);
			}
			
			layout.addView(view);
		}
	}
	
	public void addViewCYCZ(List<CYCZ> list) {
		layout.removeAllViews();
		int lineCount = list.size();
		for(int i = 0; i < list.size(); i++) {
			CYCZ item = list.get(i);
			View view = this.getView();
			ImageView icon = (ImageView) view.findViewById(R.id.house_icon);
			TextView name = (TextView) view.findViewById(R.id.house_name);
			TextView content = (TextView) view.findViewById(R.id.house_content);
			Picasso.with(context).load(item.icon).resize(Tools.dipToPixel(41.0), Tools.dipToPixel(41.0)).centerCrop().into(icon);
			name.setText(item.title);
			content.setText(item.desc);
			
			View line = view.findViewById(R.id.house_line);
			if(i == lineCount -1) {
				line.setVisibility(View.INVISIBLE);
			}
			
			layout.addView(view);
		}
	}

	/**
	 * Inflated without attaching, so each add method must add the row to the layout itself.
	 */
	private View getView() {
		return layoutInflater.inflate(R.layout.grid_item, null, false);
	}
}
