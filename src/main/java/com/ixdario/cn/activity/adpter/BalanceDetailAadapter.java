/*
 * Feeds a list view with balance records and shows a single placeholder row when no records are
 * loaded. setList appends to the internal list instead of replacing it, so removAll must be called
 * first to start over, and removAll does not redraw on its own. getCount reports 1 for an empty
 * list so that getView can build the placeholder. The placeholder's height comes from
 * setListViewHeight, and it is tagged "empty_view" so it is never reused as a record row. Tapping
 * a record row opens ConsumeDetailActivity with that record passed under the key "balanceDetail".
 */
package com.ixdario.cn.activity.adpter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.money.ConsumeDetailActivity;
import com.ixdario.cn.mode.v4.BalanceDetail;
import com.ixdario.cn.tool.Tools;

import java.util.ArrayList;
import java.util.List;

public class BalanceDetailAadapter extends BaseAdapter {
	
	/**
	 * Caches a record row's sub-views and is stored as the row's tag, so a recycled row can skip
	 * the findViewById lookups.
	 */
	public class HolderView {
		public TextView balanceNum;
		public TextView balanceType;
		public TextView blanceTime;
		LinearLayout layout;
	}
	
	private LayoutInflater layoutInflater;
	
	/**
	 * Only assigned here and never reassigned; later calls only append to it or clear it.
	 */
	private List<BalanceDetail> list =new ArrayList<BalanceDetail>();
	
	private BaseActivity context;
	
	/**
	 * Height in pixels for the placeholder row; it stays 0 until setListViewHeight is called.
	 */
	private int emptyViewHeight;
	/**
	 * Appends rather than replaces, so two calls with 10 records each leave 20 rows. A null
	 * argument still triggers a redraw.
	 */
	public void setList(List<BalanceDetail> list) {
		if(list !=null )
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	public BalanceDetailAadapter(BaseActivity context) {
		layoutInflater=LayoutInflater.from(context);
		this.context = context;
	}
	/**
	 * Clears the list without notifying the view, so callers must follow with setList or
	 * notifyDataSetChanged to see the change.
	 */
	public void removAll(){
		if(list !=null )
		list.clear();
	}
	@Override
	public int getCount() {
		// An empty list yields 1, which is the placeholder row. getBalanceNum gives the real
		// count: with 0 records, getCount returns 1 and getBalanceNum returns 0.
		return list == null||list.size() == 0?1:list.size() ;
	}
	
	public int getBalanceNum() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Redraws only while the placeholder is showing, because record rows do not use this height.
	 */
	public void setListViewHeight(int h) {
		emptyViewHeight = h;
		if(list == null || list.size() == 0 )
		notifyDataSetChanged();
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup arg2) {	
		// The placeholder is inflated fresh each time and ignores any recycled view.
		if(list == null  || list.size() == 0) {
			view = layoutInflater.inflate(R.layout.empty_balance, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_empty_balance);
			ImageView img = (ImageView) view.findViewById(R.id.img_empty_balance);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img.getLayoutParams();
			layoutParams.width = Tools.dipToPixel(70);
			layoutParams.height = Tools.dipToPixel(70);
			img.setBackgroundResource(R.drawable.icon_nobalance);
			tv.setText("暂无数据");

			/**
			 *对该view设置tag，刷新数据时，通过tag判断，是否要刷新空空项页面 
			 */
			view.setLayoutParams(new AbsListView.LayoutParams(Tools.getScreenWidth(), emptyViewHeight));
			view.setBackgroundColor(context.getResources().getColor(R.color.bg));
			view.setTag("empty_view");
			return view;
		}else {
			/**
			 * 当tag为空项时，将其置null
			 */
			if (view != null && view.getTag() instanceof String) {
				String tag = (String)view.getTag();
				if (tag != null && tag.equals("empty_view")) {
					view = null;
				}
			}
		}
		
		HolderView holderView;
		if(view==null){
			view=layoutInflater.inflate(R.layout.balance_recorde_item, null);
			holderView=new HolderView(); 
			holderView.balanceType=(TextView)view.findViewById(R.id.balanceType);
			holderView.balanceNum = (TextView)view.findViewById(R.id.balanceNumItem);
			holderView.blanceTime=(TextView)view.findViewById(R.id.balanceTimeItem);
			holderView.layout = (LinearLayout)view.findViewById(R.id.layoutbalanceitem);
			view.setTag(holderView);
	    }else {
	    	holderView=(HolderView)view.getTag();
	    }
		BalanceDetail balanceDetail = list.get(position);
		// Positive amounts show in orange with an explicit "+", so 5 shows as "+5". Zero and
		// negative amounts show in grey as String.valueOf gives them.
		if (balanceDetail.balanceprice>0) {
			holderView.balanceNum.setTextColor(Color.parseColor("#ff6d00"));
			holderView.balanceNum.setText("+"+balanceDetail.balanceprice);
		}else{
			holderView.balanceNum.setTextColor(Color.parseColor("#555555"));
			holderView.balanceNum.setText(String.valueOf(balanceDetail.balanceprice));
		}
		holderView.balanceType.setText(balanceDetail.type_name);
		holderView.blanceTime.setText(balanceDetail.addtime);
		// A new listener is bound on every call, so a recycled row always opens the record it
		// currently shows.
		holderView.layout.setOnClickListener(new MyOnClickListener(balanceDetail));
		return view;

	}

	/**
	 * Captures one record. The push animation runs after startActivity.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private BalanceDetail balanceDetail;

		private MyOnClickListener(BalanceDetail balanceDetail) {
			this.balanceDetail = balanceDetail;
		}

		@Override
		public void onClick(View view) {
			Intent intent=new Intent(context, ConsumeDetailActivity.class);
			intent.putExtra("balanceDetail", balanceDetail);
			context.startActivity(intent);
			context.pushAnimation();
		}
	}
}
