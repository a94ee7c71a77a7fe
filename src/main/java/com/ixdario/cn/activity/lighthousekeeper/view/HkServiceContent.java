/*
 * Fills a given horizontal LinearLayout with one inflated item per ServiceContent. Each item shows
 * its name and, when iconUrl is non-empty, an icon loaded with Picasso. A null list adds nothing.
 * Items are spaced with 42dp outer edges and 28dp between neighbours.
 */
package com.ixdario.cn.activity.lighthousekeeper.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.lib.picasso.Picasso;
import com.ixdario.cn.mode.lightkeeper.ServiceContent;
import com.ixdario.cn.tool.Tools;

import java.util.List;

public class HkServiceContent {
	private Context context;
	private LinearLayout layout;
	private LayoutInflater layoutInflater;

	public HkServiceContent(Context context, LinearLayout layout,
			List<ServiceContent> list) {
		this.layout = layout;
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		addView(list);
	}

	@SuppressLint("InflateParams")
	private void addView(List<ServiceContent> list) {
		if (list != null) {
			int len = list.size();
			for (int i = 0; i < len; i++) {
				ServiceContent serviceContent = list.get(i);
				View view = layoutInflater.inflate(R.layout.hk_service_cotent,
						null);
				ImageView img = (ImageView) view
						.findViewById(R.id.service_content_img);
				if (!TextUtils.isEmpty(serviceContent.iconUrl)) {
					Picasso.with(context).load(serviceContent.iconUrl)
							.into(img);
				}
				TextView content = (TextView) view
						.findViewById(R.id.service_content_tv);
				content.setText(serviceContent.name);
				// The item is added before its layout params are read, because the parent supplies
				// them on addView.
				layout.addView(view);
				LinearLayout.LayoutParams layoutParams = null;
				// A lone item gets no margins. With three items, the first gets left 42dp, the
				// second left 28dp, and the third left 28dp plus right 42dp.
				if (i == 0) {
					if (list.size() > 1) {
						// 第一个
						layoutParams = (LinearLayout.LayoutParams) view
								.getLayoutParams();
						layoutParams.leftMargin = Tools.dipToPixel(42);
						view.setLayoutParams(layoutParams);
					}

				} else {
					layoutParams = (LinearLayout.LayoutParams) view
							.getLayoutParams();
					layoutParams.leftMargin = Tools.dipToPixel(28);
					view.setLayoutParams(layoutParams);
					if (i == len - 1) {
						// 最后一个
						layoutParams = (LinearLayout.LayoutParams) view
								.getLayoutParams();
						layoutParams.rightMargin = Tools.dipToPixel(42);
						view.setLayoutParams(layoutParams);
					}
				}
			}
		}
	}
}
