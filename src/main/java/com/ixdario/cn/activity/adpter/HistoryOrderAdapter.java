/*
 * Lists a user's past apply orders (BegingApply), one row per order, showing its type name, the
 * operate time of its first handling status and a status label. getView reuses rows through a
 * ViewHolder stored as the view tag. getApplyStatus turns the order's handlingSatus code into
 * display text by searching the order's own handleStatus list. remove deletes an order from the
 * shared list and refreshes the view.
 */
package com.ixdario.cn.activity.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.mode.lightkeeper.BegingApply;
import com.ixdario.cn.mode.lightkeeper.HandleStatus;

import java.util.List;

public class HistoryOrderAdapter extends BaseAdapter {
	private Context mContext;
	private List<BegingApply> orders;

	public HistoryOrderAdapter(Context context, List<BegingApply> orders) {
		mContext = context;
		this.orders = orders;
	}
	public int getCount() {
		// A null list counts as empty, giving zero rows.
		return orders!=null&&orders.size() != 0 ? orders.size() : 0;
	}
	public Object getItem(int position) {
		return orders.get(position);
	}
	public void remove(int postion){
		orders.remove(postion);
		notifyDataSetChanged();
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if(convertView == null){
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.history_order_item,null);
			mHolder.historyOrderApplyType = (TextView) convertView.findViewById(R.id.historyOrderApplyType);
			mHolder.historyOrderApplyTime = (TextView) convertView.findViewById(R.id.historyOrderApplyTime);
			mHolder.historyOrderApplyStatus = (TextView) convertView.findViewById(R.id.historyOrderApplyStatus);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder)convertView.getTag();
		}
		BegingApply begingApply = orders.get(position);
		mHolder.historyOrderApplyType.setText(begingApply.content.lightKeeperTypeName);
		// Expects handleStatus to hold at least one entry; the time shown comes from its first
		// element.
		mHolder.historyOrderApplyTime.setText(begingApply.handleStatus.get(0).operateTime);
		
		// Code "14" gets grey text; every other code gets orange.
		if(begingApply.handlingSatus.equals("14")){  
			mHolder.historyOrderApplyStatus.setTextColor(Color.parseColor("#999999"));
		}else {
			mHolder.historyOrderApplyStatus.setTextColor(Color.parseColor("#ff732e"));
		}
		String s = getApplyStatus(begingApply.handleStatus,begingApply.handlingSatus);
		// When no handleStatus entry matches the code, the label is cleared rather than left
		// holding a recycled row's text.
		mHolder.historyOrderApplyStatus.setText(s!=null ? s : "");
		
		return convertView;
	}
	class ViewHolder{
		TextView historyOrderApplyType;
		TextView historyOrderApplyTime;
		TextView historyOrderApplyStatus;
	}
	/**
	 * Linear search that returns the description of the first entry whose status equals the given
	 * code, or null when none matches; for example, code "14" with entries whose statuses are "12"
	 * and "14" yields the second entry's description.
	 */
	public String getApplyStatus(List<HandleStatus> list,String status){
		String str = null;
		for(HandleStatus hS :list){
			if( hS.status.equals(status) ){
				str = hS.description;
				break;
			}
		}
		return str;
	}
	
}
