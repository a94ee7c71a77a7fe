/*
 * Inflates one row per service item into a given horizontal LinearLayout, setting its icon and
 * name. The work is done once, from the constructor; nothing is kept for later updates. Margins
 * are chosen so the first and last rows get wider outer gaps than the inner spacing.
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

/**
 * 轻管家服务内容小界面
 */
public class HkEvaluateServiceContent {

	private LinearLayout layout;
	private LayoutInflater layoutInflater;
	private Context context;

	public HkEvaluateServiceContent(Context context, LinearLayout layout,
			List<ServiceContent> serviceContents) {
		this.layout = layout;
		this.layoutInflater = LayoutInflater.from(context);
		this.context = context;
		addView(serviceContents);
	}

	/**
	 * 添加布局
	 */
	@SuppressLint("InflateParams")
	private void addView(List<ServiceContent> serviceContents) {

		// A null list adds nothing, and an empty list adds no rows.
		if (serviceContents != null) {
			int len = serviceContents.size();
			for (int i = 0; i < len; i++) {
				ServiceContent serviceContent = serviceContents.get(i);
				View view = layoutInflater.inflate(R.layout.hk_service_cotent,
						null);
				ImageView img = (ImageView) view
						.findViewById(R.id.service_content_img);
				// The icon is loaded only when a URL is present; otherwise the image view keeps
				// its layout default.
				if (!TextUtils.isEmpty(serviceContent.iconUrl)) {
					Picasso.with(context).load(serviceContent.iconUrl)
							.into(img);
				}
				TextView content = (TextView) view
						.findViewById(R.id.service_content_tv);
				content.setText(serviceContent.name);
				// Inflated with a null root, the view has no layout params until addView gives it
				// LinearLayout defaults. The getLayoutParams casts below therefore rely on this
				// line running first.
				layout.addView(view);

				// 添加边距
				if (i == 0) {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
					params.leftMargin = Tools.dipToPixel(32);
					view.setLayoutParams(params);
				} else {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
					params.leftMargin = Tools.dipToPixel(28);
					view.setLayoutParams(params);
					if (i == len - 1) {
						LinearLayout.LayoutParams paramLayoutParams = (LinearLayout.LayoutParams) view
								.getLayoutParams();
						paramLayoutParams.rightMargin = Tools.dipToPixel(32);
						view.setLayoutParams(paramLayoutParams);
					}
				}
			}
		}
	}

}
