/*
 * Shows user comments on a service, each with an avatar, a name or phone number, a score label, a
 * time, the text and an optional grid of photos; with no comments it shows one placeholder row
 * instead. getCount reports 1 for a null or empty list so the placeholder gets drawn. getView
 * picks between the two layouts and tells reused views apart by their tag: a HolderView for
 * comment rows, the string "empty_view" for the placeholder. Tapping a photo runs onItemClick,
 * which collects the grid cells' screen positions and opens ImageActivity with them and the image
 * data.
 */
package com.ixdario.cn.activity.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdario.cn.R;
import com.ixdario.cn.activity.more.ImageActivity;
import com.ixdario.cn.mode.v4.CommentVo;
import com.ixdario.cn.mode.v4.ScreenLocation;
import com.ixdario.cn.tool.Tools;

import java.util.ArrayList;
import java.util.List;

public class ServiceIntroduceUserAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	private List<CommentVo> list;
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Extra height added to the placeholder row; it is set by setListViewHeight and stays 0 until
	 * then.
	 */
	private int emptyViewHeight;

	public ServiceIntroduceUserAdapter(Context context, List<CommentVo> list) {
		this.list = list;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Appends to the existing list, which must be non-null and mutable; a null list1 only triggers
	 * a redraw.
	 */
	public void addList(List<CommentVo> list1) {

		if (list1 != null) {
			list.addAll(list1);
		}
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return (list == null || list.size() == 0) ? 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Redraws only while the placeholder is showing, since emptyViewHeight affects nothing else.
	 */
	public void setListViewHeight(int h) {
		this.emptyViewHeight = h;
		if (this.list == null || this.list.size() == 0)
			notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;

		if (list != null && list.size() != 0) {
			// 空数据视图不能复用为评论项
			if (convertView != null && convertView.getTag() instanceof String) {
				String str_tag = (String) convertView.getTag();
				if (str_tag != null && str_tag.equals("empty_view")) {
					// Dropping the view forces a fresh inflate below; otherwise the cast of its
					// String tag to HolderView would fail.
					convertView = null;
				}
			}
			CommentVo commentVo = list.get(position);
			if (convertView == null) {
				holderView = new HolderView();
				convertView = layoutInflater.inflate(R.layout.user_event_item,
						null);
				holderView.head = (ImageView) convertView
						.findViewById(R.id.user_head);
				holderView.name = (TextView) convertView
						.findViewById(R.id.user_phone);
				holderView.code = (TextView) convertView
						.findViewById(R.id.enven_code);
				holderView.serviceTime = (TextView) convertView
						.findViewById(R.id.event_time);
				holderView.content = (TextView) convertView
						.findViewById(R.id.even_content);
				holderView.onTimeImg = (ImageView) convertView
						.findViewById(R.id.img_on_time);
				holderView.onTimeTv = (TextView) convertView
						.findViewById(R.id.tv_on_time);
				holderView.gridView = (GridView) convertView
						.findViewById(R.id.gridview);
				convertView.setTag(holderView);
			}

			// Read back from the tag for both new and recycled rows.
			holderView = (HolderView) convertView.getTag();
			Glide.with(context)
					.load(commentVo.headUrl)
					.into(holderView.head);

			holderView.onTimeTv.setText(commentVo.code);
			if (TextUtils.isEmpty(commentVo.comment)) {
				holderView.content.setVisibility(View.GONE);
			} else {
				holderView.content.setText(commentVo.comment);
				holderView.content.setVisibility(View.VISIBLE);
			}
			holderView.serviceTime.setText(commentVo.time);

			// Falls back to the phone number when real_name is empty.
			if (!TextUtils.isEmpty(commentVo.real_name)) {
				holderView.name.setText(commentVo.real_name);
			} else {
				holderView.name.setText(commentVo.phone);
			}

			holderView.code.setText("  (" + commentVo.score_name + ")  ");
			// Comments with no photos hide the grid. Otherwise the grid gets a new
			// UserCommentAdpter on each bind and is sized to the number of rows it needs.
			if (commentVo.imgs == null || commentVo.imgs.size() == 0) {
				holderView.gridView.setVisibility(View.GONE);
			} else {
				holderView.gridView.setVisibility(View.VISIBLE);
				holderView.gridView.setAdapter(new UserCommentAdpter(context,
						commentVo.imgs));
				caculateHeight(holderView.gridView, commentVo.imgs.size());
				holderView.gridView.setOnItemClickListener(this);
			}
		} else {
			// The placeholder is inflated fresh on every call. It is screen width wide and
			// emptyViewHeight plus 160 dp tall, with the no-comment image fixed at 60 dp square.
			View v = layoutInflater.inflate(R.layout.empty_balance, null);
			TextView tv = (TextView) v.findViewById(R.id.tv_empty_balance);
			ImageView img = (ImageView) v.findViewById(R.id.img_empty_balance);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img
					.getLayoutParams();
			lp.width = Tools.dipToPixel(60);
			lp.height = Tools.dipToPixel(60);
			img.setBackgroundResource(R.drawable.empty_nocomment);
			tv.setText("暂无评论");
			v.setLayoutParams(new AbsListView.LayoutParams(Tools
					.getScreenWidth(), emptyViewHeight + Tools.dipToPixel(160)));
			v.setBackgroundColor(context.getResources().getColor(R.color.white));
			convertView = v;
			// The string tag marks this view so a later getView with comments will not reuse it as
			// a comment row.
			convertView.setTag("empty_view");

		}
		return convertView;
	}

	/**
	 * 按每行3张图计算图片网格的宽高
	 */
	private void caculateHeight(View img, int size) {
		int h = 0;
		// Rows are size divided by 3, rounded up. For example, 4 images give 1 full row plus 1 for
		// the remainder, so 2 rows and a height of 2 × 108 dp + 2 × 11 dp. The width is the screen
		// width minus 30 dp.
		int row = size / 3;
		if (size % 3 != 0) {
			row++;
		}
		h = Tools.dipToPixel(108) * row + Tools.dipToPixel(11) * row;
		// The grid's parent must be a LinearLayout for this cast to hold.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img
				.getLayoutParams();
		int w = Tools.getScreenWidth()-Tools.dipToPixel(30);
		lp.width = w;
		lp.height = h;
		img.setLayoutParams(lp);
	}

	public class HolderView {
		public TextView onTimeTv;
		public ImageView onTimeImg;
		public TextView content;
		public ImageView head;
		public TextView name;
		public TextView code;
		public TextView serviceTime;
		public GridView gridView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Builds one ScreenLocation for each grid item, in adapter order, from each child view's
		// on-screen position; the tapped position then picks left and top out of this list.
		ArrayList<ScreenLocation> list = new ArrayList<ScreenLocation>(
				parent.getCount());
		for (int i = 0; i < parent.getCount(); i++) {
			int[] screenLocation = new int[2];
			parent.getChildAt(i).getLocationOnScreen(screenLocation);
			ScreenLocation vo = new ScreenLocation();
			vo.x = screenLocation[0];
			vo.y = screenLocation[1];
			list.add(vo);
		}
		UserCommentAdpter userCommentAdpter = (UserCommentAdpter) parent
				.getAdapter();
		// ImageActivity receives the tapped cell's screen rectangle, every cell location, the
		// image list and the tapped index. The context must be an Activity for the transition
		// call, which turns off the default window animation.
		Intent intent = new Intent(context, ImageActivity.class);
		intent.putExtra("left", list.get(position).x)
				.putExtra("top", list.get(position).y)
				.putExtra("width", view.getWidth())
				.putExtra("height", view.getHeight()).putExtra("list", list)
				.putExtra("data", userCommentAdpter.getImgeVos())
				.putExtra("postion", position);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(0, 0);
	}

}
