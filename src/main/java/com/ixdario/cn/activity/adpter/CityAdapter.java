/*
 * Binds a list of City entries to fixed-size buttons and highlights the one whose citycode equals
 * the held cityCode. A button's look depends on that match first and then on the city's status,
 * and cities with status 0 get no click listener. A tap stores the tapped city's code through
 * Refresh, which redraws, and then reports the position to the CityObject callback. The list is
 * held by reference, so after changing it the caller must call setList or Refresh to redraw.
 */
package com.ixdario.cn.activity.adpter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.mode.City;
import com.ixdario.cn.tool.Tools;

import java.util.List;

public class CityAdapter extends BaseAdapter {

	public class Holder {
		public LinearLayout layout_city;
		public TextView city_name;
		public TextView city_desc;
	}

	/**
	 * Stores the position rather than the City and reads the list at click time, so the position
	 * is looked up in whatever list is current when the tap happens.
	 */
	public class MyOnClickListener implements View.OnClickListener {

		private int postion;

		public MyOnClickListener(int postion) {
			this.postion = postion;
		}

		@Override
		public void onClick(View v) {
			// Highlights the tapped city before the callback runs, so the callback sees the grid
			// already updated.
			CityAdapter.this.Refresh(list.get(postion).citycode);
			CityAdapter.this.cityObject.citySelect(postion);
		}
	}

	public interface CityObject {
		/**
		 * Receives the tapped city's index in the adapter's list.
		 */
		public void citySelect(int postion);
	}

	private LayoutInflater layoutInflater;

	private List<City> list;

	/**
	 * null means no city is highlighted.
	 */
	private String cityCode = null;

	public void Refresh(String cityCode) {
		this.cityCode = cityCode;
		notifyDataSetChanged();
	}

	public void setList(List<City> list, String cityCode) {
		this.list = list;
		this.cityCode = cityCode;
		notifyDataSetChanged();
	}

	private CityObject cityObject;

	public CityAdapter(Context context,
			CityObject cityObject, List<City> list,
			String cityCode) {
		layoutInflater = LayoutInflater.from(context);
		this.cityObject = cityObject;
		this.list = list;
		this.cityCode = cityCode;
	}

	@Override
	public int getCount() {
		// A null list shows no items.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null and getItemId always returns 0, so callers read cities from their
		// own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Holder holder;
		if (convertView == null) {
			holder=new Holder();
			// Inflating against the parent with attachToRoot false gives the view layout params.
			// These are then overwritten with a fixed cell size of 75 by 40 dp.
			convertView=layoutInflater.inflate(R.layout.city_item, arg2,false);
			ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
			layoutParams.width = Tools.dipToPixel(75);
			layoutParams.height = Tools.dipToPixel(40);			
			holder.layout_city = (LinearLayout) convertView.findViewById(R.id.layout_city);
			holder.city_name = (TextView) convertView.findViewById(R.id.city_name);
			holder.city_desc = (TextView) convertView.findViewById(R.id.city_desc);
			convertView.setTag(holder);
		}else{
			holder=(Holder)convertView.getTag();
		}
		City city=list.get(position);
		// An empty description is hidden with GONE so the name takes its space.
		if(!TextUtils.isEmpty(city.desc)){
			holder.city_desc.setText(city.desc);
			holder.city_desc.setVisibility(View.VISIBLE);
		}else{
			holder.city_desc.setVisibility(View.GONE);
		}
		holder.city_name.setText(city.cityname);
		// The selection check comes before the status checks, so a selected city shows the hover
		// style whatever its status is.
		if (cityCode != null && city.citycode.equals(cityCode)) {
			//已选中
			holder.city_name.setTextColor(Color.WHITE);
			holder.layout_city.setBackgroundResource(R.drawable.button_city_hover);
			holder.city_desc.setTextColor(Color.WHITE);
		} else if (city.status==0 || city.status==2) {
			holder.city_name.setTextColor(Color.parseColor("#eaeaea"));
			holder.layout_city.setBackgroundResource(R.drawable.button_city_disabled);
			holder.city_desc.setTextColor(Color.parseColor("#eaeaea"));
		} else if (city.status==1) {
			holder.city_name.setTextColor(Color.parseColor("#999999"));
			holder.layout_city.setBackgroundResource(R.drawable.button_city_default);
			holder.city_desc.setTextColor(Color.parseColor("#999999"));
		}
		// Only status 0 blocks taps, so a status-2 city is drawn disabled but can still be tapped.
		// Setting the listener to null also clears a listener left on a recycled view.
		if (city.status != 0) {
			holder.layout_city.setOnClickListener(new MyOnClickListener(position));
		} else {
			holder.layout_city.setOnClickListener(null);
		}
		return convertView;
	}

}
