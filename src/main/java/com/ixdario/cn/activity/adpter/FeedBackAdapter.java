/*
 * Shows a feedback conversation and picks one of two row layouts for each message from its type: 0
 * uses the service-message layout and 1 the user-message layout. Messages are copied into an
 * internal list when the adapter is built, and addMsg adds one at a time and redraws. The first
 * row shows its no_msg view and every other row hides it. Avatars load through Picasso when
 * head_url is not blank.
 */
package com.ixdario.cn.activity.adpter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.lib.picasso.Picasso;
import com.ixdario.cn.mode.FeedBackMsg;

import java.util.ArrayList;

public class FeedBackAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	/**
	 * The constructor copies the caller's items into this list, so later changes to the caller's
	 * list are not seen here.
	 */
	private ArrayList<FeedBackMsg> msg = new ArrayList<FeedBackMsg>();
	private BaseActivity context;
	
	public FeedBackAdapter(ArrayList<FeedBackMsg> msg, BaseActivity context) {
		if(msg != null)
			this.msg.addAll(msg);
		this.context = context;
		mInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// An empty list gives no rows; there is no placeholder row.
		return msg == null || msg.size() == 0? 0 : msg.size();
		
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The type must be 0 or 1 so that it fits the view type count of 2. ListView uses it to
		// give getView only recycled views of the matching layout.
		return msg == null || msg.size() == 0 ? 0 : msg.get(position).type;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	private int emptyViewHeight;

	public void setListViewHeight(int h) {
		emptyViewHeight = h;
		if (msg.size() == 0) {
			notifyDataSetChanged();
		}
	}

	public void addMsg(FeedBackMsg m) {
		msg.add(m);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Because of the view types, a recycled convertView always has the layout its holder was
		// built for.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (getItemViewType(position)) {
			case 0:
				convertView = mInflater.inflate(R.layout.feedback_service_msg, null);
				holder.head = (ImageView) convertView.findViewById(R.id.service_head_pic);
				holder.msg = (TextView) convertView.findViewById(R.id.service_msg);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.no_msg = (TextView) convertView.findViewById(R.id.no_msg);
				break;
			case 1:
				convertView = mInflater.inflate(R.layout.feedback_user_msg, null);
				holder.head = (ImageView) convertView.findViewById(R.id.user_head_pic);
				holder.msg = (TextView) convertView.findViewById(R.id.user_msg);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.no_msg = (TextView) convertView.findViewById(R.id.no_msg);
				break;
			}
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		// The no_msg view is reset on every bind, so recycled rows do not keep it showing.
		if (position==0) {
			holder.no_msg.setVisibility(View.VISIBLE);
		}else{
			holder.no_msg.setVisibility(View.GONE);
		}
		
		holder.msg.setText(msg.get(position).msg);
		holder.time.setText(msg.get(position).time);
		
		// A URL that is empty or only whitespace skips the image load.
		if (!TextUtils.isEmpty(msg.get(position).head_url.trim())) {
			Picasso.with(context).load(msg.get(position).head_url).into(holder.head);
		}
		
		return convertView;
	}

	static class ViewHolder{
		public ImageView head;
		public TextView msg;
		public TextView time;
		public TextView no_msg;
	}
	
}
