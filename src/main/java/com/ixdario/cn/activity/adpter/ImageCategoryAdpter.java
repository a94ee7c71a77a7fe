/*
 * Supplies an endlessly repeating set of BannerVo pages: getCount reports Integer.MAX_VALUE,
 * positions wrap onto the list by modulo, and getViewCounts gives the real size. Each page loads
 * its url as an image, with default and error drawables. Tapping a page that has a vurl opens
 * VideoPlayerToolActivity with the image and video addresses as extras.
 */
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
import com.ixdario.cn.activity.videoplayer.player.VideoPlayerToolActivity;
import com.ixdario.cn.config.ConfigManager;
import com.ixdario.cn.lib.picasso.Picasso;
import com.ixdario.cn.mode.v4.BannerVo;

import java.util.List;

public class ImageCategoryAdpter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<BannerVo> list;
	private Context context;
	private ConfigManager configManager = null;

	public ImageCategoryAdpter(Context context, List<BannerVo> list) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		configManager = new ConfigManager(context);
	}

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
			// Setting the tag before filling in img still works, because the tag holds the same
			// holder object that is filled in next.
			convertView.setTag(holderView);
			holderView.img = (ImageView) convertView.findViewById(R.id.banner_imgview);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// Inflated without a parent, so the page's layout params are set here to fill the parent.
		convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Requires a non-empty list; with 4 items, position 9 shows index 9 % 4 = 1.
		final BannerVo banner = list.get(position % list.size());
		if (!TextUtils.isEmpty(banner.url)) {
			Picasso.with(context).load(banner.url).placeholder(R.drawable.default_icon).error(R.drawable.error_icon).into(holderView.img);
		}
		holderView.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pages without a vurl do nothing when tapped.
				if (!TextUtils.isEmpty(banner.vurl)) {
					Intent intent = new Intent(context, VideoPlayerToolActivity.class);
					intent.putExtra("pic", banner.url);
					intent.putExtra("video", banner.vurl);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	public class HolderView {
		public ImageView img;
	}
}
