/*
 * Fills a given vertical layout with one row per handling status, forming a track of description,
 * time and a dot. All of the work happens inside the constructor, so nothing needs to be called
 * afterwards.
 */
package com.ixdario.cn.activity.lighthousekeeper.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.mode.lightkeeper.HandleStatus;

import java.util.List;

/**
 * 灯塔管家-订单轨迹
 * 
 */
public class TimeLine {

	private LinearLayout layout;
	private LayoutInflater layoutInflater;

	public TimeLine(Context context, LinearLayout layout, List<HandleStatus> handleStatus) {
		layoutInflater = LayoutInflater.from(context);
		this.layout = layout;
		addView(handleStatus);
	}

	@SuppressLint("InflateParams")
	private void addView(List<HandleStatus> handleStatus) {
		// Rows are appended after whatever the layout already holds, so a second TimeLine on the
		// same layout adds a second track.
		for (int i = 0; i < handleStatus.size(); i++) {
			View view = layoutInflater.inflate(R.layout.key_route_item, null);
			HandleStatus handle = handleStatus.get(i);

			TextView name = (TextView) view.findViewById(R.id.img_time_path_message);
			TextView time = (TextView) view.findViewById(R.id.img_time_path_time);

			// A step without an operate time is drawn as not yet reached: grey text and a grey
			// dot.
			if (TextUtils.isEmpty(handle.operateTime)) {
				name.setTextColor(Color.parseColor("#aaaaaa"));
				time.setTextColor(Color.parseColor("#aaaaaa"));
				((ImageView) view.findViewById(R.id.img_time_path_status)).setImageResource(R.drawable.hk_circle_gray);
			}

			name.setText(handle.description);
			time.setText(handle.operateTime);

			// The first row hides its upward connector but keeps its space, and the last row drops
			// its downward line. Because of the else-if, a one-entry list hides only the upward
			// part.
			if (i == 0) {
				view.findViewById(R.id.img_time_path_up).setVisibility(View.INVISIBLE);
			} else if (i == handleStatus.size() - 1) {
				view.findViewById(R.id.img_time_path_line).setVisibility(View.GONE);
			}

			layout.addView(view);
		}
	}
}
