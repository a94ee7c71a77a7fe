/*
 * Builds a vertical timeline inside the given LinearLayout, adding one inflated row per
 * ServiceRecord as soon as the object is constructed. Each row shows the record's name and operate
 * time. A row is greyed when its time is empty, and the connector lines are trimmed at both ends
 * of the list. The map icon appears only when the status is "20" and a time is present.
 */
package com.ixdario.cn.activity.lighthousekeeper.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.mode.lightkeeper.ServiceRecord;

import java.util.List;

/**
 * 灯管家TimeLine
 */
public class HkTimeLine {
	/** 父控件 **/
	private LinearLayout layout;
	/**
	 * Created from the constructor's context and reused to inflate every row.
	 */
	private LayoutInflater layoutInflater;
	
	public HkTimeLine (Context context, LinearLayout layout, List<ServiceRecord> list) {
		layoutInflater = LayoutInflater.from(context);
		this.layout = layout;
		addView(list);
	}
	
	/**
	 * 添加View数据
	 * @param list
	 */
	private void addView(List<ServiceRecord> list) {
		if(list != null) {
			for(int i = 0; i < list.size(); i++) {
				ServiceRecord sr = list.get(i);
				
				// With a null root, the row's top-level layout_ attributes are not applied, so
				// layout.addView gives the row the parent's default params.
				View view = layoutInflater.inflate(R.layout.hk_route_item, null);
				TextView msg  = (TextView) view.findViewById(R.id.img_time_path_message);
				TextView time = (TextView) view.findViewById(R.id.img_time_path_time);
				ImageView mapimg = (ImageView) view.findViewById(R.id.mapimg);
				
				msg.setText(sr.name);
				time.setText(sr.operateTime);
				
				// 时间为空时，文字和圆点显示为灰色
				if(TextUtils.isEmpty(sr.operateTime)) {
					msg.setTextColor(Color.parseColor("#aaaaaa"));
					time.setTextColor(Color.parseColor("#aaaaaa"));
					ImageView dot = (ImageView) view.findViewById(R.id.img_time_path_status);// 抽象的点
					dot.setImageResource(R.drawable.hk_circle_gray);
				}
				
				// 如果是第一条或最后一条，需要特殊处理
				if(i == 0 ) { // 第一条不显示上边正线条
					view.findViewById(R.id.img_time_path_up).setVisibility(View.INVISIBLE);
				}
				if(i == list.size() - 1) { // 最后一条不显示下边正线条
					// GONE rather than INVISIBLE frees the space, so no blank segment is left
					// below the final dot.
					view.findViewById(R.id.img_time_path_line).setVisibility(View.GONE);
				}
				
				// 是否显示地图按钮
				if(sr.status.equals("20") && !TextUtils.isEmpty(sr.operateTime)) {
					mapimg.setVisibility(View.VISIBLE);
				} else {
					mapimg.setVisibility(View.INVISIBLE);
				}
				
				layout.addView(view);
			}
		}
	}
}
