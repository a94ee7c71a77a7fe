/*
 * Renders a grid of hour slots for one title group, where a tap toggles a single selection on or
 * off. gridIndex holds the selected position, with -1 meaning none. getView marks the selected
 * cell by putting true in its tabLayout's tag, and the click listener reads that tag to decide
 * between selecting and clearing. After each toggle the listener reports the hour, title index,
 * position and new state to GridAdpterLinstern. Slots whose disenable is "disable" are drawn as
 * full and ignore taps.
 */
package com.ixdario.cn.activity.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.mode.Hour;

import java.util.List;

public class CyClGridAdpter extends BaseAdapter {
	public final int countNumber=4;
	private LayoutInflater layoutInflater;
	private List<Hour> hours;
	private int titleIndex;

	public interface GridAdpterLinstern {
		/**
		 * check is true when the slot has just become selected and false when the selection was
		 * just cleared.
		 */
		void GriderViewChange(Hour hour,int titleIndex,int gridIndex,boolean check);
	}

	private GridAdpterLinstern gridAdpterLinstern;

	public class HolderView {
		public TextView time,tv_full;
		public LinearLayout tabLayout;
	}
	public class MyOnClickListener implements View.OnClickListener {

		private int position;
		private Hour hour;

		public MyOnClickListener(int position,Hour hour) {
			this.position=position;
			this.hour=hour;		
		}

		@Override
		public void onClick(View v) {
			if(position<=hours.size()-1 && !hour.disenable.equals("disable")){
			// Reads the flag set in getView. With gridIndex 2, tapping position 2 finds true,
			// clears the selection to -1 and reports false. Tapping position 3 instead selects 3
			// and reports true.
			boolean isSelect= (boolean) v.getTag();
			if(isSelect){
				setselectItem(-1);
				isSelect=false;
			}else{
				setselectItem(position);	
				isSelect=true;
			}
			gridAdpterLinstern.GriderViewChange(hours.get(position),titleIndex,position,isSelect);
			}
		}
	};

	/**
	 * hours and listHours point to the same list. gridIndex is the slot to show as selected at
	 * first, or -1 for none.
	 */
	public CyClGridAdpter(int titleIndex, Context context, List<Hour> hours,
			GridAdpterLinstern gridAdpterLinstern,int gridIndex) {
		layoutInflater = LayoutInflater.from(context);
		this.hours = hours;
		this.gridAdpterLinstern = gridAdpterLinstern;
		this.listHours= hours;
		this.titleIndex=titleIndex;
		this.gridIndex=gridIndex;
	}
	
	/**
	 * Field initializers run before the constructor body, so the value passed to the constructor
	 * wins over this -1.
	 */
	private int gridIndex=-1;

	public void setselectItem(int gridIndex) {
		this.gridIndex = gridIndex;
		notifyDataSetChanged();
	}

	private List<Hour> listHours = null;

	@Override
	public int getCount() {
		// listHours must be non-null, since it is dereferenced here.
		return  listHours.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if(convertView==null){
			convertView=layoutInflater.inflate(R.layout.tv_time, null);
			holderView=new HolderView();
			holderView.time=(TextView)convertView.findViewById(R.id.tv_time);
			holderView.tabLayout=(LinearLayout)convertView.findViewById(R.id.tabLayout);
			holderView.tv_full=(TextView) convertView.findViewById(R.id.tv_full);
			convertView.setTag(holderView);
		}else{
			holderView=(HolderView)convertView.getTag();
		}
		Hour hour =listHours.get(position);
		// Resets the flag first, because a recycled cell may still carry true from the position it
		// showed before.
		holderView.tabLayout.setTag(false);
		// The selection check comes before the "disable" check, so a full slot that was
		// preselected is drawn as selected.
		if (gridIndex==position) {
			holderView.tabLayout.setBackgroundResource(R.drawable.stroke_ff6d00_selector_5radius);
			holderView.tabLayout.setTag(true);
			holderView.time.setTextColor(Color.parseColor("#ff6d00"));
			holderView.time.setText(hour.hour);
			holderView.tv_full.setVisibility(View.GONE);
		}else if(hour.disenable.equals("disable")){
			holderView.tv_full.setVisibility(View.VISIBLE);
			holderView.tv_full.setText("约满");
			holderView.tabLayout.setBackgroundResource(R.drawable.stroke_d6d6d6_full_selector);
			holderView.tv_full.setTextColor(Color.parseColor("#aaaaaa"));
			holderView.time.setTextColor(Color.parseColor("#aaaaaa"));
			holderView.time.setText(hour.hour);
		} else {
			holderView.tv_full.setVisibility(View.GONE);
			holderView.tabLayout.setBackgroundResource(R.drawable.stroke_d6d6d6_selector);
			holderView.time.setTextColor(Color.parseColor("#333333"));
			holderView.time.setText(hour.hour);
		}
		// The listener is rebound on every call so a recycled cell reports its current position
		// and hour.
		holderView.tabLayout.setOnClickListener(new MyOnClickListener(position,hour));
		return convertView;
	}
}
