package com.ixdario.cn.activity.adpter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.LoginActivity;
import com.ixdario.cn.activity.webview.BrowserActivity;
import com.ixdario.cn.config.ConfigManager;
import com.ixdario.cn.lib.picasso.Picasso;
import com.ixdario.cn.mode.Banner;
import com.ixdario.cn.tool.Statistics;
import com.ixdario.cn.util.FileUtil;

import java.util.List;

public class ImageAdpter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Banner> list;
	private Context context;
	private ConfigManager configManager = null;
	private ImageAdpterListening imageAdpterListening;

	public ImageAdpter(Context context, List<Banner> list, ImageAdpterListening imageAdpterListening) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		this.imageAdpterListening = imageAdpterListening;
		configManager = new ConfigManager(context);
	}

	public static interface ImageAdpterListening {
		public void ImageAdpterChange(Banner banner);
	}

	/**
	 * The real banner count, as opposed to the endless count from getCount.
	 */
	public int getViewCounts() {
		return list.size();
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.banner_view, null);
			holderView = new HolderView();
			holderView.img = (ImageView) convertView.findViewById(R.id.banner_imgview);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// Inflated without a parent, so the page gets its layout params here, filling the parent
		// in both directions.
		convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The list must be non-empty; with 3 banners, position 7 maps to index 7 % 3 = 1, the
		// second banner.
		final Banner banner = list.get(position % list.size());
		if (!TextUtils.isEmpty(banner.getPic())) {
			Picasso.with(context).load(banner.getPic()).into(holderView.img);
		}
		holderView.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String url = banner.getUrl();
				if (!TextUtils.isEmpty(url)) {
					Statistics.statisticsActionDic(context, "top:" + banner.getId(), "banner");
					if (url.startsWith("self://")) {
						if (imageAdpterListening != null) imageAdpterListening.ImageAdpterChange(banner);
					} else {
						// 记录点击：时间戳|page_index:banner ID,
						final String cotent = String.format("%s", System.currentTimeMillis() + "|page_index:" + banner.getId() + ",");
						FileUtil.saveContent(cotent);

						// A missing phone number is taken as not logged in; the class name and URL
						// extras let the login screen continue on to the browser.
						if (banner.getUrl().contains("isLogin=true") && configManager.getPhonenumber() == null) {
							Intent intent = new Intent(context, LoginActivity.class);
							intent.putExtra("class", "BrowserActivity");
							intent.putExtra("url", banner.getUrl());
							intent.putExtra("title", banner.getTitle());
							context.startActivity(intent);
							((BaseActivity) context).pushAnimation();
						} else {
							Intent intent = new Intent(context, BrowserActivity.class);
							intent.putExtra("url", banner.getUrl());
							intent.putExtra("title", banner.getTitle());
							context.startActivity(intent);
							((BaseActivity) context).pushAnimation();
						}
					}
				}
			}
		});
		return convertView;
	}

	public class HolderView {
		public ImageView img;
	}
}
