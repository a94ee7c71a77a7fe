/*
 * Feeds a ListView of orders awaiting comment, inflating one of two row layouts per order, or a
 * single placeholder row when the list is empty. getItemViewType picks the layout from applyid: a
 * null, empty or "null" value gives the ordinary row, and any other value gives the housekeeper
 * row. getView fills a holder cached in the row's tag, then addHouseKeeper and initContent rebuild
 * the dynamic child views on every bind. Button taps go back to the MyOnClickItem given at
 * construction, while the renewal bar and keeper names start activities directly on the
 * BaseActivity. setListViewHeight should be called before an empty list is shown, since the
 * placeholder height otherwise stays at the int default of 0.
 */
package com.ixdario.cn.activity.adpter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.lighthousekeeper.GuidePage;
import com.ixdario.cn.activity.more.HouseKeeperActivity;
import com.ixdario.cn.activity.webview.BrowserActivity;
import com.ixdario.cn.mode.SelectDetailsOrder;
import com.ixdario.cn.mode.v4.UnComment;
import com.ixdario.cn.mode.v4.UnCommentKeepers;
import com.ixdario.cn.mode.v4.UnCommentUnits;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.util.CallBackListener;

import java.util.ArrayList;
import java.util.List;

public class UnCommentOrderAdpter extends BaseAdapter implements
		CallBackListener {

	private LayoutInflater layoutInflater;
	/**
	 * Created in the constructor and never reassigned; setList copies items into it, so later
	 * changes to the caller's list don't show until setList runs again.
	 */
	private List<UnComment> list;
	
	public static final int ORDER_NORMAL = 0;//普通订单
	public static final int ORDER_LIGHTHER_KEEPER = 1;//灯塔管家订单
	
	private SelectDetailsOrder selectDetailsOrder = null;
	private BaseActivity context;
	private MyOnClickItem myOnClickItem;

	/**
	 * Replaces all rows and redraws; passing an empty list switches the view to the single
	 * placeholder row.
	 */
	public void setList(List<UnComment> list) {
		this.list.clear();
		this.list.addAll(list);
        notifyDataSetChanged();
	}

	public UnCommentOrderAdpter(BaseActivity context, MyOnClickItem myOnClickItem) {
		layoutInflater = LayoutInflater.from(context);
		this.myOnClickItem = myOnClickItem;
		this.context = context;
		list = new ArrayList<>();
	}

	@Override
	public int getCount() {
		// Reports one row when there are no orders, so that getView's placeholder can fill the
		// list instead of leaving it blank.
		return list == null || list.size() == 0 ? 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(list != null && list.size() != 0){

			// A recycled placeholder carries the String tag "empty_view" instead of a holder;
			// dropping it forces a fresh order row, because casting that tag to a holder below
			// would throw ClassCastException.
			if(convertView != null && convertView.getTag() instanceof String){
				String tag = (String) convertView.getTag();
				if(tag != null && tag.equals("empty_view")){
					convertView = null;
				}
			}
			final UnComment order = list.get(position);
			HolderViewNomal holderViewHomal = null;
			HolderViewHK holderViewHK = null;
			//对convertView 进行赋值
			switch (getItemViewType(position)) {

				//随便管家
			case ORDER_NORMAL:
				
				// Child views are looked up once per inflation and kept in the tag;
				// getViewTypeCount makes the ListView hand back only rows of the same type, so the
				// holder cast below matches the layout.
				if(convertView == null){
					convertView = LayoutInflater.from(context).inflate(R.layout.order_ordinary_one_uncomment, null);
					holderViewHomal = new HolderViewNomal();
					holderViewHomal.serive_time = (TextView) convertView.findViewById(R.id.serive_time);
					holderViewHomal.order_name = (TextView) convertView.findViewById(R.id.order_name);
					holderViewHomal.order_status = (TextView) convertView.findViewById(R.id.order_status);
					holderViewHomal.order_project = (TextView) convertView.findViewById(R.id.order_project);
					holderViewHomal.order_price = (TextView) convertView.findViewById(R.id.order_price);
					holderViewHomal.order_group = (RelativeLayout) convertView.findViewById(R.id.order_group);
					holderViewHomal.order_img = (ImageView) convertView.findViewById(R.id.order_img);
					holderViewHomal.order_button_two = (Button) convertView.findViewById(R.id.order_button_two);
					holderViewHomal.order_button_one = (Button) convertView.findViewById(R.id.order_button_one);
					holderViewHomal.houser_group = (LinearLayout) convertView.findViewById(R.id.houser);
					convertView.setTag(holderViewHomal);
				}
				else{
					holderViewHomal = (HolderViewNomal) convertView.getTag();
				}

				// Set on every bind, not only on inflation, so a recycled row reports its current
				// order and position to the MyOnClickItem.
				holderViewHomal.order_button_one.setOnClickListener(new MyOnClickListener(order,position));
				
				holderViewHomal.serive_time.setText(order.servicetime);
				holderViewHomal.order_name.setText(order.title);
				// For a price of 88 the row reads "金额：88元".
				holderViewHomal.order_price.setText("金额："+ order.price +"元");
				holderViewHomal.order_project.setText("项目：" + order.unitsalias);
				Glide.with(context).load(order.category_icon).into(holderViewHomal.order_img);
				
				// Rebuilt on each bind because the keeper names differ per order.
				addHouseKeeper(holderViewHomal.houser_group,position);
				
				break;
				
				//灯塔管家
			case ORDER_LIGHTHER_KEEPER:
				if(convertView == null){
					convertView  = LayoutInflater.from(context).inflate(R.layout.order_hk_one_uncomment, null);
					holderViewHK = new HolderViewHK();
					
					holderViewHK.serive_time = (TextView) convertView.findViewById(R.id.serive_time);
					holderViewHK.order_name = (TextView) convertView.findViewById(R.id.order_name);
					holderViewHK.order_status = (TextView) convertView.findViewById(R.id.order_status);
					holderViewHK.order_project = (TextView) convertView.findViewById(R.id.order_project);
					holderViewHK.hk_content = (LinearLayout) convertView.findViewById(R.id.hk_content);
					holderViewHK.order_button_two = (Button) convertView.findViewById(R.id.order_button_two);
					holderViewHK.order_button_one = (Button) convertView.findViewById(R.id.order_button_one);
					holderViewHK.houser_group = (LinearLayout) convertView.findViewById(R.id.houser);
					holderViewHK.line_down = convertView.findViewById(R.id.line_down);
					holderViewHK.layout_xuyue = convertView.findViewById(R.id.layout_xuyue);
					holderViewHK.hk_xuyue = (TextView) convertView.findViewById(R.id.hk_xuyue);
					
					convertView.setTag(holderViewHK);
				}
				else{
					holderViewHK = (HolderViewHK) convertView.getTag();
				}
				holderViewHK.order_button_one.setOnClickListener(new MyOnClickListener(order,position));
				// Type 2 tells MyLayoutOnClickListener that this is the renewal bar.
				holderViewHK.layout_xuyue.setOnClickListener(new MyLayoutOnClickListener(order,2));
				//设置合同有效期
				if(! order.unitsex.equals("") && order.unitsex != ""){
					holderViewHK.order_project.setVisibility(View.VISIBLE);
					holderViewHK.order_project.setText(order.unitsex);
				}else{
					holderViewHK.order_project.setVisibility(View.GONE);
				}
				
				addHouseKeeper(holderViewHK.houser_group,position);
				
				holderViewHK.serive_time.setText(order.servicetime);
				holderViewHK.order_name.setText(order.title);
				List<UnCommentUnits> unCommentUnits = order.unCommentUnits;
				// Rows are recycled, so an order without units must clear hk_content, or the
				// previous order's unit icons would stay visible.
				if(unCommentUnits != null && unCommentUnits.size() >0){
					initContent(unCommentUnits.size(), holderViewHK.hk_content, unCommentUnits);
				}else{
					holderViewHK.hk_content.removeAllViews();
				}
				// With no renewal message the bar is hidden and line_down shrinks to 10dp; with
				// one, line_down grows to 62dp and the bar shows renewmsg.
				if(TextUtils.isEmpty(order.renewmsg)){
					holderViewHK.layout_xuyue.setVisibility(View.GONE);
					holderViewHK.line_down.getLayoutParams().height = Tools.dipToPixel(10);
				}else{
					holderViewHK.layout_xuyue.setVisibility(View.VISIBLE);
					holderViewHK.hk_xuyue.setText(order.renewmsg);
					 holderViewHK.line_down.getLayoutParams().height = Tools.dipToPixel(62);
				}
				break;
			}
		}else{
			// The placeholder is inflated fresh on every call: a 70x90dp image, a "no orders yet"
			// text, the full screen width and the height last given to setListViewHeight.
			View v = layoutInflater.inflate(R.layout.empty_balance,null);
			TextView tv = (TextView) v.findViewById(R.id.tv_empty_balance);
			ImageView img = (ImageView) v.findViewById(R.id.img_empty_balance);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img.getLayoutParams();
			layoutParams.width = Tools.dipToPixel(70);
			layoutParams.height = Tools.dipToPixel(90);
			img.setBackgroundResource(R.drawable.empty_noorder);
			tv.setText("还没有相关订单");
			v.setLayoutParams(new AbsListView.LayoutParams(Tools.getScreenWidth(),emptyViewHeight));
			v.setBackgroundColor(context.getResources().getColor(R.color.white));
			convertView = v;
			// This tag is what the check at the top of the order branch looks for when such a view
			// is handed back.
			convertView.setTag("empty_view");
		}
		return convertView;
	}
	/**
	 * Cached views for the housekeeper row layout, including the renewal bar and its spacer line.
	 */
	public class HolderViewHK{
		public TextView serive_time;
		public TextView order_status;
		public TextView order_name;
		public TextView order_project;
		public Button order_button_one;
		public Button order_button_two;
		public LinearLayout hk_content;
		public LinearLayout houser_group;
		public View layout_xuyue,line_down;
		public TextView hk_xuyue;
	}
	 /**
	  * Cached views for the ordinary row layout, which adds price and category icon.
	  */
	 public class HolderViewNomal{
		 public TextView serive_time;
		 public TextView order_status;
		 public TextView order_price;
		 public TextView order_name;
		 public TextView order_project;
		 public Button order_button_one;
		 public Button order_button_two;
		 public RelativeLayout order_group;
		 public ImageView order_img;
		 public LinearLayout houser_group;
		}
	 public class HolderViewLightKeeper{
		 
	 }
	@Override
	public int getViewTypeCount() {
		// Counts only the two order layouts; the placeholder is not one of them.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		
		// Returns -1 for an empty list, the value of AdapterView.ITEM_VIEW_TYPE_IGNORE, so the
		// placeholder is not kept for recycling; getView never asks for the type in that case. An
		// applyid of "null" gives ORDER_NORMAL, while "12" gives ORDER_LIGHTHER_KEEPER.
		return list != null && list.size() >0 ? list.get(position).applyid == null ||
				list.get(position).applyid.equals("") || list.get(position).applyid == null || 
				list.get(position).applyid == "" || list.get(position).applyid.equals("null")
				? ORDER_NORMAL : ORDER_LIGHTHER_KEEPER : -1;
	}
	

	/**
	 * Pixel height of the placeholder row; it stays 0 until setListViewHeight is called.
	 */
	private int emptyViewHeight;
	
	/**
	 * Redraws only while the placeholder is showing, since order rows don't use this height.
	 */
	public void setListViewHeight(int h) {
		emptyViewHeight = h;
		if(list == null || list.size() == 0){
			notifyDataSetChanged();
		}
	}

	/**
	 * Receives taps on an order row's first button, with the order and its list position.
	 */
	public interface MyOnClickItem{
		void buttonOnclick(UnComment order, int position);
	}
	
	public class MyOnClickListener implements View.OnClickListener{
		 
		private UnComment order;
		private int position;
		
		private MyOnClickListener(UnComment order,int position){
			this.order = order;
			this.position = position;
		}
		
		@Override
		public void onClick(View view) {
			
			myOnClickItem.buttonOnclick(order,position);
		}
	}
	
	/**
	 * Handles taps on the renewal bar; only type 2 does anything.
	 */
	public class MyLayoutOnClickListener implements View.OnClickListener{

		/**
		 * 按钮类型 2 续约信息
		 */
		private int type;
		private UnComment order;
		
		public MyLayoutOnClickListener(UnComment order,int type) {
			this.type = type;
			this.order = order;
		}
		
		@Override
		public void onClick(View v) {
			//续约
			if(type == 2){
				// The renewal page opens in BrowserActivity only when suitVo exists and its abc
				// field is non-empty; every other case falls back to GuidePage. Each start is
				// followed by pushAnimation for the transition.
				if(order.suitVo != null){
					//有续约服务页面
					if(!TextUtils.isEmpty(order.suitVo.abc)){
						Intent intent = new Intent(context, BrowserActivity.class);
						intent.putExtra("title", order.suitVo.name);
						intent.putExtra("url", order.suitVo.url);
						context.startActivity(intent);
						//设置activity的动画切换
						 context.pushAnimation();
					}else{
						Intent intent = new Intent(context, GuidePage.class);
						context.startActivity(intent);
						context.pushAnimation();
					}
					
				}else{
					Intent intent = new Intent(context, GuidePage.class);
					context.startActivity(intent);
					context.pushAnimation();
				}
			}
		}
		
	}
	@Override
	public void callBack(MessageData object) {
		
		
	}

	@Override
	public void callBackError(MessageData obData) {

		
	}

	/**
	 * Clears the layout, then adds one grey, underlined name per keeper; tapping a name opens
	 * HouseKeeperActivity with that keeper's id. An order with no keepers shows "分配中" instead.
	 */
	public void addHouseKeeper(LinearLayout layout,int position){
		layout.removeAllViews();
		 List<UnCommentKeepers> unCommentKeepers = list.get(position).unCommentKeepers;
		if (unCommentKeepers != null && unCommentKeepers.size() != 0) {
			
	    	if(unCommentKeepers != null && unCommentKeepers.size()>0){
	        	for(int i = 0 ; i < unCommentKeepers.size() ; i ++){
	        		TextView textView= new TextView(context);
	        		textView.setTextColor(Color.parseColor("#aaaaaa"));
	        		textView.setTextSize(12);
	        		textView.setText(unCommentKeepers.get(i).name);
	        		// The keeper id kept in the tag is read back and cast to String in the click
	        		// handler.
	        		textView.setTag(unCommentKeepers.get(i).id);
	        		textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	        		textView.getPaint().setAntiAlias(true);
	        		
	        		textView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, HouseKeeperActivity.class);
							intent.putExtra("keeperId", (String)v.getTag());
							context.startActivity(intent);
							context.pushAnimation();
						}
					});
	        		
	        		// The margin is set after addView because LinearLayout gives a view that has
	        		// no params its own LinearLayout.LayoutParams when adding it; before that
	        		// getLayoutParams returns null.
	        		layout.addView(textView);
	        		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
					layoutParams.leftMargin = Tools.dipToPixel(8);
	        	}
	    	}
		}else{
			TextView textView= new TextView(context);
    		textView.setTextColor(Color.parseColor("#aaaaaa"));
    		textView.setTextSize(12);
    		textView.setText("分配中");
    		layout.addView(textView);
    		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
			layoutParams.leftMargin = Tools.dipToPixel(8);
		}
	}
	
	/**
	 * Inflates one 54dp-wide icon-and-name item per unit into a cleared layout. Every item after
	 * the first gets a 46dp left margin, so in a row their starts fall 100dp apart, e.g. 0, 100
	 * and 200dp for three units.
	 */
	private void initContent(int size,LinearLayout layout,List<UnCommentUnits> list){
		layout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			View view = layoutInflater.inflate(R.layout.hk_content_serivce, null);
			layout.addView(view);
			TextView tv = (TextView) view.findViewById(R.id.hk_content_tv);
			ImageView img = (ImageView) view.findViewById(R.id.hk_content_img);
			UnCommentUnits unitsVo = list.get(i);
			tv.setText(unitsVo.name);
			Glide.with(context).load(unitsVo.icon).into(img);
			LinearLayout.LayoutParams layoutParmas = (LinearLayout.LayoutParams) view.getLayoutParams();
			layoutParmas.width = Tools.dipToPixel(54);
			if(i != 0){
				layoutParmas.leftMargin = Tools.dipToPixel(46);
			}
		}
	}
}
