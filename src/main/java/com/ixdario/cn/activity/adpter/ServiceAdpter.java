/*
 * Fills a grid of service items from a list, each row showing a name and a picture loaded with
 * Picasso, and enlarges the one chosen item while shrinking the rest. notRefresh stores the chosen
 * position and asks for a rebind, so getView applies restView to that position and zoom to every
 * other row. While nothing is chosen (location -1), rows keep their base size. Each holder records
 * the inflated default size of the relayout container, so a recycled row is put back to that size
 * before any resize.
 */
package com.ixdario.cn.activity.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.lib.picasso.Picasso;
import com.ixdario.cn.mode.lightkeeper.ABServe;
import com.ixdario.cn.tool.Tools;

import java.util.List;

public class ServiceAdpter extends BaseAdapter {
	/**
	 * Spacer width passed to zoomSpace once an item is chosen, replacing the 28 used for lists of
	 * more than two items.
	 */
	float space=21.5f;
	private LayoutInflater layoutInflater;
	private List<ABServe> list;
	/**
	 * -1 means no item is chosen.
	 */
	private int location=-1;
	private Context myContext;

	public ServiceAdpter(Context context, List<ABServe> dataList) {
		this.list = dataList;
		this.layoutInflater = LayoutInflater.from(context);
		myContext=context;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldeView holdeView;
		// New rows are inflated and their child lookups cached in the holder; recycled rows reuse
		// the holder stored in the tag.
		if (convertView == null) {
			holdeView = new HoldeView();
			convertView = layoutInflater.inflate(R.layout.note_item, parent, false);
			holdeView.img = (ImageView) convertView.findViewById(R.id.img);
			holdeView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			LinearLayout.LayoutParams rDefault = (LinearLayout.LayoutParams) convertView.findViewById(R.id.relayout).getLayoutParams();
			// Read only at first inflation, before any resize, so these hold the layout's own
			// defaults.
			holdeView.relWidth = rDefault.width;
			holdeView.relHeight = rDefault.height;
			convertView.setTag(holdeView);
		} else {
			holdeView = (HoldeView) convertView.getTag();
		}
		// Lists of more than two items get wider spacers (28), a 96 image and an 8 title margin,
		// each passed through Tools.dipToPixel.
		if (list.size() > 2) {
			zoomSpace(convertView, 28.0);
			zoomImageView(convertView);
			RelativeLayout.LayoutParams params_title = (RelativeLayout.LayoutParams) holdeView.tv_name.getLayoutParams();
            params_title.topMargin=Tools.dipToPixel(8.0);
		}
		LinearLayout.LayoutParams rParams = (LinearLayout.LayoutParams) convertView.findViewById(R.id.relayout).getLayoutParams();
		// Restores the container size a recycled row may have kept from restView, so only the
		// chosen row stays large.
		rParams.width = holdeView.relWidth;
		rParams.height = holdeView.relHeight;
		// 刷新（初始化）
		if (position == location) {
				restView(convertView);
			} else if (location != -1) {
				zoom(convertView);
		}
		holdeView.tv_name.setText(list.get(position).name);
		// Picasso loads the picture at this row's URL into the cached image view.
		Picasso.with(myContext).load(list.get(position).servicePicUrl).into(holdeView.img);
		return convertView;
	}

	private void zoomImageView(View view) {
		ImageView img = (ImageView) view.findViewById(R.id.img);
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) img.getLayoutParams();
		params1.height = Tools.dipToPixel(96.0);
		params1.width = Tools.dipToPixel(96.0);
		img.setLayoutParams(params1);
	}

	private void zoomSpace(View view, double f) {
		View view1 = view.findViewById(R.id.view1);
		View view2 = view.findViewById(R.id.view2);
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) view1.getLayoutParams();
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) view2.getLayoutParams();
		params1.width = Tools.dipToPixel(f);
		params2.width = Tools.dipToPixel(f);
		view1.setLayoutParams(params1);
		view2.setLayoutParams(params2);

	}

	public void restView(View v) {
		zoomSpace(v, space);
		ImageView img = (ImageView) v.findViewById(R.id.img);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img.getLayoutParams();
		// 40 × 2.6 = 104 for both image sides and for the container width; the container height is
		// 179.
		layoutParams.width = Tools.dipToPixel(40 * 2.6);
		layoutParams.height = Tools.dipToPixel(40 * 2.6);
		img.setLayoutParams(layoutParams);
		
		
		TextView teView=(TextView)v.findViewById(R.id.tv_name);
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) teView.getLayoutParams();
		lp.topMargin=Tools.dipToPixel(12.0);
		teView.setTextSize(16);
		
		
		RelativeLayout rLayout = (RelativeLayout) v.findViewById(R.id.relayout);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rLayout.getLayoutParams();
		params.width = Tools.dipToPixel(40 * 2.6);
		params.height = Tools.dipToPixel(179.0);
		// Grows the image from half to full size about its centre while fading in from 0.5 to full
		// opacity over 200 ms; fillAfter keeps the end state.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(scaleAnimation);
		animationSet.setDuration(200);
		animationSet.setFillAfter(true);
		img.startAnimation(animationSet);
	}

	public void zoom(View v) {
		zoomSpace(v, space);
		ImageView img = (ImageView) v.findViewById(R.id.img);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img.getLayoutParams();
		// 40 × 1.69 = 67.6, a smaller image than the 104 of the chosen row.
		layoutParams.width = Tools.dipToPixel(40 * 1.69);
		layoutParams.height = Tools.dipToPixel(40 * 1.69);
		img.setLayoutParams(layoutParams);
		
		
		TextView teView=(TextView)v.findViewById(R.id.tv_name);
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) teView.getLayoutParams();
		lp.topMargin=Tools.dipToPixel(5.0);
		teView.setTextSize(10.4f);
		
		
		// Starts at twice the size and settles to normal while fading to 0.5 opacity over 50 ms;
		// fillAfter leaves the row half transparent.
		ScaleAnimation scaleAnimation = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(scaleAnimation);
		animationSet.setDuration(50);
		animationSet.setFillAfter(true);
		img.startAnimation(animationSet);
	}

	public void notRefresh(int position) { // 记住position 重新刷新传入recy的position
											// 在gridview里的position 然后重新刷新
		location = position;
		notifyDataSetChanged();
	}

	/**
	 * Holder kept as the row's tag: the cached child views plus the default container size.
	 */
	class HoldeView {
		public ImageView img;
		public TextView tv_name;
		public int relWidth;
		public int relHeight;

	}

}
