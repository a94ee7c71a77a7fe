/*
 * Lists message history entries, styling the first row with a red dot and orange text while every
 * other row is gray. Each row's delete icon calls AnyMessagesActivity.deleteMsg with that row's
 * position. Removing the entry and refreshing the list are left to the activity.
 */
package com.ixdario.cn.activity.adpter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.lighthousekeeper.AnyMessagesActivity;
import com.ixdario.cn.activity.lighthousekeeper.mode.HistoryMessage;

import java.util.List;

public class HistoryMessageAdapter extends BaseAdapter {
	/**
	 * Must be an AnyMessagesActivity, because delete taps call its deleteMsg.
	 */
	private AnyMessagesActivity mContext;
	private List<HistoryMessage> historyMessages;

	public HistoryMessageAdapter(AnyMessagesActivity mContext,
			List<HistoryMessage> historyMessages) {
		this.mContext = mContext;
		this.historyMessages = historyMessages;
	}

	@Override
	public int getCount() {
		// There is no null check here, so the list passed to the constructor must be non-null.
		return historyMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return historyMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.leave_message_new_item, null);
			mHolder.indicator = (ImageView) convertView
					.findViewById(R.id.indicator);
			mHolder.leave_msg_time = (TextView) convertView
					.findViewById(R.id.leave_msg_time);
			mHolder.leave_msg_content = (TextView) convertView
					.findViewById(R.id.leave_msg_content);
			mHolder.delete_msg = (ImageView) convertView
					.findViewById(R.id.delete_msg);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Colours are set in both branches because a recycled row may still carry the other style
		// from its previous position.
		if (position == 0) {
			mHolder.indicator.setImageResource(R.drawable.circle_red);
			mHolder.leave_msg_time.setTextColor(Color.parseColor("#ff732e"));
			mHolder.leave_msg_content.setTextColor(Color.parseColor("#ff732e"));
		} else {
			mHolder.indicator.setImageResource(R.drawable.circle_gray);
			mHolder.leave_msg_time.setTextColor(Color.parseColor("#999999"));
			mHolder.leave_msg_content.setTextColor(Color.parseColor("#999999"));
		}
		// A new listener is created on each bind with the current position, so a recycled row
		// deletes the entry it now shows.
		mHolder.delete_msg.setOnClickListener(new DeleteMsgListener(position));
		mHolder.leave_msg_time.setText("留言时间:"
				+ historyMessages.get(position).addTime);
		mHolder.leave_msg_content.setText(historyMessages.get(position).content);
		return convertView;
	}

	class ViewHolder {
		ImageView indicator;
		TextView leave_msg_time;
		TextView leave_msg_content;
		ImageView delete_msg;
	}

	private class DeleteMsgListener implements View.OnClickListener {
		/**
		 * -1 means no row, and onClick ignores the tap in that case.
		 */
		private int position = -1;

		public DeleteMsgListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (position != -1) {
				mContext.deleteMsg(position);
			}
		}

	}
	public interface HistoryMessageListener{
		 void size(int size);
	}

}
