/*
 * Feeds the message history to a ListView, one row per HistoryMessage with a time, the content and
 * a delete icon. Rows are reused through a ViewHolder kept in the view's tag. Each time a row is
 * bound it gets a listener holding that row's position, which passes the tap back to
 * OrderMessagesActivity.deleteMsg. The adapter reads the same list object that the activity
 * changes, so notifyDataSetChanged shows removals.
 */
package com.ixdario.cn.activity.server4h.message;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.lighthousekeeper.mode.HistoryMessage;
import com.ixdario.cn.tool.Tools;

import java.util.List;

/**
 *	给管家留言历史消息列表适配器（新）
 *
 */
public class OrderMessagesAdapter extends BaseAdapter {

	private OrderMessagesActivity mContext;
	private List<HistoryMessage> historyMessages;

	public OrderMessagesAdapter(OrderMessagesActivity context,List<HistoryMessage> historyMessages) {
		this.mContext = context;
		// The list is kept by reference, which lets the activity's removals show up here.
		this.historyMessages = historyMessages;
	}

	@Override
	public int getCount() {
		return historyMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return historyMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids shift when earlier rows are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.order_message_new_item, null);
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
		// 第一条高亮显示
		if (position == 0) {
			// Both colors are set on every bind because a reused row keeps whatever color it had
			// before; the first row gets the highlight color and the others a second color.
			mHolder.leave_msg_time.setTextColor(Color.parseColor("#ff732e"));
			mHolder.leave_msg_content.setTextColor(Color.parseColor("#ff732e"));
		} else {
			mHolder.leave_msg_time.setTextColor(Color.parseColor("#999999"));
			mHolder.leave_msg_content.setTextColor(Color.parseColor("#999999"));
		}
		// A new listener is attached on each bind so that a reused row reports its current
		// position rather than the one it was inflated for.
		mHolder.delete_msg.setOnClickListener(new DeleteMsgListener(position));
		// createtime is formatted with the pattern yyyy-MM-dd HH:mm:ss before it is shown.
		String time= Tools.getDate(historyMessages.get(position).createtime,"yyyy-MM-dd HH:mm:ss");
		mHolder.leave_msg_time.setText(time);
		mHolder.leave_msg_content.setText(historyMessages.get(position).content);
		return convertView;
	}

	private class DeleteMsgListener implements View.OnClickListener{
		private int position = -1;
		public DeleteMsgListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// -1 is the initial value; a listener built with a real position always passes the
			// check.
			if(position!=-1){
				mContext.deleteMsg(position);
			}
		}
		
	}
	
	class ViewHolder {
		TextView leave_msg_time;// 历史留言时间
		TextView leave_msg_content;// 历史留言
		ImageView delete_msg;
	}
}
