/*
 * Shows a pageable, pull-to-refresh list of cycle orders (HourOrderVo) and routes taps to payment,
 * activation, renewal or schedule screens. The constructor inflates fragment_cycle, wires
 * XXListView to the inner adapter and requests page 1 through HttpRequest.sendHKCycleApplyList,
 * with this object as the listener. jsonToBean appends each parsed page to orderVos. callBack or
 * callBackError stop the list's refresh and load-more state and hide the loading overlay.
 * onRefresh clears orderVos and restarts at page 1, while onLoadMore advances pageCount only when
 * the previous page came back full.
 */
package com.ixdario.cn.activity.frgment.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.lighthousekeeper.GuidePage;
import com.ixdario.cn.activity.lighthousekeeper.pay.PayHKActivity;
import com.ixdario.cn.activity.server4h.ActivatePayActivity;
import com.ixdario.cn.activity.v4h.CalendarActivity;
import com.ixdario.cn.activity.v4h.CalendarHKActivity;
import com.ixdario.cn.activity.v4h.HKPlusPayActivity;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.mode.v4.HourOrderVo;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.XXListView;
import com.ixdario.cn.util.CallBackResultListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 包钟 包周订单
 * 
 */
public class MyCycleOrderManage  implements CallBackResultListener, View.OnClickListener, XXListView.IXListViewListener{

	private BaseActivity baseActivity;
	
	private XXListView listview;
	private MyBaseAdpter adpter;
	/**
	 * Shared by the callbacks and the adapter: jsonToBean appends each page, onRefresh clears it,
	 * and the adapter reads it by position.
	 */
	private List<HourOrderVo> orderVos=new ArrayList<HourOrderVo>();
	private LayoutInflater layoutInflater;
	private int status;

	private View view;
	/**
	 * Row count of the most recent response; onLoadMore compares it with maxCount to decide
	 * whether another page can exist.
	 */
	private int lastCount;//上次加载的条数
	/**
	 * 1-based page index sent with each request; advanced by onLoadMore, reset by onRefresh and
	 * stepped back by callBackError.
	 */
	private int pageCount=1;
	/**
	 * Kept as a string because it goes straight into the request; onLoadMore parses it to compare
	 * with lastCount.
	 */
	private String maxCount="10";//每页最大条数

	public MyCycleOrderManage(BaseActivity baseActivity) {
		this.baseActivity=baseActivity;
		view=LayoutInflater.from(baseActivity).inflate(R.layout.fragment_cycle, null);
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(layoutParams);
		// initView runs before the first request so that listview and adpter are set before
		// callBack or callBackError can use them.
		initView();
		sendHKPApplyList(pageCount, maxCount);
		// isFirst is still false during the first call above, so that request shows the loading
		// overlay; every later request skips it.
		isFirst=true;
	}

	public View getView() {
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		listview=(XXListView) view.findViewById(R.id.listview);
		adpter=new MyBaseAdpter(baseActivity);
		listview.setAdapter(adpter);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		// The list's height is unknown until layout, so it is read in the first pre-draw pass and
		// handed to the adapter, which sizes the empty-state row to fill the list.
		ViewTreeObserver vto = listview.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
			public boolean onPreDraw() {
                int height=listview.getMeasuredHeight();
                adpter.setListViewHeight(height);
                // Removing the listener makes this a one-time measurement; otherwise it would run
                // before every draw.
                listview.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
	}

	public class MyBaseAdpter extends BaseAdapter {
		private Context context;
		private int listViewHeight;

		public MyBaseAdpter(Context context) {
			this.context = context;
			// The inflater is stored in the outer field, so getView depends on this constructor
			// having run first.
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// An empty list still reports one row, which getView fills with the "no orders"
			// placeholder; e.g. zero orders give a count of 1 and three orders a count of 3.
			return orderVos != null && orderVos.size() != 0? orderVos.size():1;
		}

		@Override
		public Object getItem(int position) {
			return orderVos.get(position);
		}

		/**
		 * Only triggers a redraw; the rows were already appended to orderVos by jsonToBean.
		 */
		public void addList() {
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			if(orderVos != null && orderVos.size() != 0){
				// A recycled placeholder carries the String tag "empty_view" instead of a
				// HolderView; dropping it forces a fresh hour_item inflation, so the placeholder's
				// tag is never cast to HolderView below.
				if (convertView != null && convertView.getTag() instanceof String) {
					String str = (String) convertView.getTag();
					if (str != null && str.equals("empty_view")) {
						convertView = null;
					}
				}
				
				final HourOrderVo vo=orderVos.get(position);
				HolderView holderView=null;
				if(convertView==null){
					holderView = new HolderView();
					convertView=layoutInflater.inflate(R.layout.hour_item, null);
					holderView.name=(TextView) convertView.findViewById(R.id.hk_plus_name);//服务内容
					holderView.payStauts=(TextView) convertView.findViewById(R.id.hk_plus_pay);//支付状态
					holderView.price=(TextView) convertView.findViewById(R.id.hk_plus_price);//支付金额
					holderView.number=(TextView) convertView.findViewById(R.id.hk_plus_number);//剩余
					holderView.address=(TextView) convertView.findViewById(R.id.hk_plus_address);//服务地点
					holderView.serverTime=(TextView) convertView.findViewById(R.id.hk_plus_time);//时间
					holderView.btn_one=(Button) convertView.findViewById(R.id.order_button_one);//按钮1
					holderView.btn_two=(Button) convertView.findViewById(R.id.order_button_two);//按钮2
					convertView.setTag(holderView);
				}else{
					holderView=(HolderView) convertView.getTag();
				}
				
				holderView.name.setText(vo.service_content);
				holderView.price.setText(vo.price+"元");
				holderView.number.setText(vo.service_times+"次, 剩余"+vo.no_service_time+"次");
				holderView.address.setText(vo.attr);
				holderView.serverTime.setText(vo.creat_time);
				// New listeners are attached on every bind, so a recycled row always acts on the
				// order it currently shows.
				holderView.btn_one.setOnClickListener(new MyOnClickListener(vo));
				holderView.btn_two.setOnClickListener(new MyOnClickListener(vo));
				convertView.setOnClickListener(new MyOnClickListener(vo));
				
				// Paid orders of apply_type "3" are styled by apply_state (11 or 12 offer
				// activation, 14 shows activated); other paid orders show ended when
				// no_service_time is 0 and offer renewal when is_rebuy is 1; unpaid orders offer
				// payment.
				if (vo.is_pay == 1) {
					if ("3".equals(vo.apply_type)) {
						
						switch (vo.apply_state) {
							case 11:
							case 12:
								holderView.payStauts.setText("已支付");
								holderView.btn_one.setTextColor(Color.parseColor("#ff6d00"));
								holderView.btn_one.setVisibility(View.VISIBLE);
								holderView.btn_two.setVisibility(View.VISIBLE);
								holderView.btn_two.setText("联系客服");								
								holderView.btn_one.setText("套餐激活");
								holderView.btn_one.setBackgroundResource(R.drawable.stroke_ff6d00_order_selector);
								holderView.btn_two.setBackgroundResource(R.drawable.stroke_99999_selector);
								break;
							case 14:
								holderView.payStauts.setText("已激活");
								holderView.btn_one.setVisibility(View.VISIBLE);
								holderView.btn_two.setVisibility(View.GONE);
								holderView.btn_one.setText("联系客服");
								holderView.btn_one.setTextColor(Color.parseColor("#999999"));
								holderView.btn_one.setBackgroundResource(R.drawable.stroke_99999_selector);
								break;
							default:
								break;
						}
					}else{
						if (vo.no_service_time == 0) {
							holderView.payStauts.setText("已结束");
						}else {
							holderView.payStauts.setText("使用中");
						}
						//续约
						if (vo.is_rebuy == 1) {
							holderView.btn_one.setTextColor(Color.parseColor("#ff6d00"));
							holderView.btn_one.setVisibility(View.VISIBLE);
							holderView.btn_two.setVisibility(View.VISIBLE);
							holderView.btn_two.setText("联系客服");
							holderView.btn_one.setText("续约");
							holderView.btn_one.setBackgroundResource(R.drawable.stroke_ff6d00_order_selector);
							holderView.btn_two.setBackgroundResource(R.drawable.stroke_99999_selector);
						}else {
							holderView.btn_one.setVisibility(View.VISIBLE);
							holderView.btn_two.setVisibility(View.GONE);
							holderView.btn_one.setText("联系客服");
							holderView.btn_one.setTextColor(Color.parseColor("#999999"));
							holderView.btn_one.setBackgroundResource(R.drawable.stroke_99999_selector);
						}
					}
				}else {
					holderView.payStauts.setText("待支付");
					holderView.btn_one.setTextColor(Color.parseColor("#ff6d00"));
					holderView.btn_one.setVisibility(View.VISIBLE);
					holderView.btn_two.setVisibility(View.VISIBLE);
					holderView.btn_two.setText("联系客服");
					holderView.btn_one.setText("立即支付");
					holderView.btn_one.setBackgroundResource(R.drawable.stroke_ff6d00_order_selector);
					holderView.btn_two.setBackgroundResource(R.drawable.stroke_99999_selector);
				}
			}else{
				// The placeholder is inflated fresh each time and sized to the screen width and
				// the measured list height, so it covers the list area; before the first pre-draw
				// pass listViewHeight is still 0.
				View v=layoutInflater.inflate(R.layout.empty_balance,null);
				TextView tv=(TextView) v.findViewById(R.id.tv_empty_balance);
				ImageView img=(ImageView) v.findViewById(R.id.img_empty_balance);
				LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) img.getLayoutParams();
				layoutParams.width=Tools.dipToPixel(70);
				layoutParams.height=Tools.dipToPixel(90);
				img.setBackgroundResource(R.drawable.empty_noorder);
				tv.setText("还没有相关订单");
				v.setLayoutParams(new AbsListView.LayoutParams(Tools.getScreenWidth(),listViewHeight));
				v.setBackgroundColor(context.getResources().getColor(R.color.white));
				convertView=v;
				// This tag is what the recycling check at the top of getView looks for.
				convertView.setTag("empty_view");
			}
			return convertView;
		}

		public class HolderView {
			TextView name;//服务内容
			TextView price;//支付金额
			TextView number;//总次数,剩余次数
			TextView serverTime;//申请时间
			TextView address;//服务地点
			TextView payStauts;//支付状态
			Button btn_one;	//按钮1
			Button btn_two;	//按钮2
		}
		
		public void setListViewHeight(int listViewHeight) {
			this.listViewHeight = listViewHeight;
			// Only the placeholder depends on the height, so a redraw is requested only while the
			// list is empty.
			if(orderVos == null || orderVos.size() == 0){
				notifyDataSetChanged();
			}
		}

		public class MyOnClickListener implements View.OnClickListener {
			
			private HourOrderVo vo;
			
			public MyOnClickListener(HourOrderVo vo) {
				this.vo=vo;
			}

			@Override
			public void onClick(View v) {
				// Buttons are told apart by their current text, so these strings must match the
				// labels set in getView exactly; a tap on the row itself opens a screen chosen
				// from the order's type, payment and state.
				if (v instanceof Button) {
					Button btn = (Button) v;
					if (btn.getText().equals("联系客服")) {
					    baseActivity.showCallDialog();
					} else if (btn.getText().equals("套餐激活")) {
						baseActivity.toPackageActivationActivity(vo.applyId+"");
					}else if (btn.getText().equals("续约")) {
						Intent intent=new Intent(baseActivity,GuidePage.class);
						baseActivity.startActivity(intent);
						baseActivity.pushAnimation();
					}else if (btn.getText().equals("立即支付")) {
						//跳转到支付页面 
						if ("3".equals(vo.apply_type)) {
							Intent intent=new Intent(baseActivity,HKPlusPayActivity.class);
							intent.putExtra("applyId", vo.applyId+"");
							intent.putExtra("from", true);
							baseActivity.startActivity(intent);
							baseActivity.pushAnimation();
						} else {
							sendPayActivity(vo.applyId+"");
						}
					}
				}else{
					// For apply_type "3", paid state 11 or 12 opens activation with flag and
					// isback true, and state 14 opens the schedule. Unpaid orders open activation
					// with both false. Other types open CalendarHKActivity once paid.
					if("3".equals(vo.apply_type)){
						if(vo.is_pay==1){
							switch (vo.apply_state) {
								case 11:
								case 12:
									skipActivatePayActivity(vo, true, true);
									break;
								case 14:
									skipCalendarActivity(vo.applyId+"");
									break;
								default:
									break;
							}
						}else{
							skipActivatePayActivity(vo, false, false);
						}
					}else{
						if(vo.is_pay==1){
							skipCalendarHKActivity(vo.applyId+"");
						}else{
							skipActivatePayActivity(vo, false, false);
						}
					}
				}
			}
		}

		/**
		 * 到支付
		 * @param orderId
		 */
		private void sendPayActivity(String orderId) {
			Intent intent=new Intent(baseActivity,PayHKActivity.class);
			intent.putExtra("orderId", orderId);
			intent.putExtra("cycloidType", 1);
			baseActivity.startActivity(intent);
			baseActivity.pushAnimation();
		}

		/**
		 * 跳到排期中的页面
		 * 
		 * @param applyId 申请Id
		 */
		public void skipCalendarActivity(String applyId) {
			Intent intent=new Intent(baseActivity,CalendarActivity.class);
		    intent.putExtra("applyId",applyId);
		    intent.putExtra("islist", "islist");
		    baseActivity.startActivity(intent);
		    baseActivity.pushAnimation();
		}
		
		/**
		 * 跳到排期中的页面
		 * 
		 * @param applyId 申请Id
		 */
		public void skipCalendarHKActivity(String applyId) {
			Intent intent=new Intent(baseActivity,CalendarHKActivity.class);
		    intent.putExtra("applyId",applyId);
		    intent.putExtra("islist", "islist");
		    baseActivity.startActivity(intent);
		    baseActivity.pushAnimation();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object jsonToBean(String url, String str) {
		if (url.contains("order/findLightKeeperOrdersByMonthly/v42")) {
			try {
				JSONObject json = new JSONObject(str);
				// Only code 100 is treated as success; any other code, or an exception while
				// parsing, returns null without appending rows.
				if (json.optInt("code") == 100) {
					JSONArray jsonArray = json.optJSONArray("value");
					if (jsonArray != null && jsonArray.length() > 0) {
						// E.g. a page of 10 rows sets lastCount to 10, letting onLoadMore request
						// the next page. A page of 4 rows, or a missing or empty array, ends
						// paging.
						lastCount = jsonArray.length();
					}else {
						lastCount = 0;
					}
					List<HourOrderVo> hourlist = JsonParse.getHKCycleList(jsonArray);
					// Rows are appended rather than replaced, so pages accumulate until onRefresh
					// clears them.
					orderVos.addAll(hourlist);
					return orderVos;
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

	@Override
	public void callBackError(MessageData obData) {
		listview.setRefreshTime(System.currentTimeMillis());
		listview.stopRefresh();
		listview.stopLoadMore();
		// A failed load-more asks for the same page again next time.
		if (pageCount > 1) {
			pageCount--;
		}
		sendConfigData();
	}

	@Override
	public void callBack(MessageData object) {
		// Hides the loading overlay, if it was shown, before the list is redrawn with the rows
		// jsonToBean added.
		sendConfigData();
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(System.currentTimeMillis());
		adpter.addList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		listview.setPullLoadEnable(true);
		listview.stopLoadMore();
		// Clearing before the request empties the list at once, so getCount falls back to the
		// placeholder row until page 1 arrives.
		orderVos.clear();
		adpter.notifyDataSetChanged();
		pageCount=1;
		sendHKPApplyList(pageCount, maxCount);
	}
	
	@Override
	public void onLoadMore() {
		listview.stopRefresh();
		// A short page means the server has no more rows; e.g. with maxCount "10", a lastCount of
		// 7 stops loading, while a lastCount of 10 requests page pageCount+1.
		if (lastCount < Integer.valueOf(maxCount)) {
			listview.noDateLoadMore();
		} else {
			pageCount++;
			sendHKPApplyList(pageCount, maxCount);
		}
	}
	
	/**
	 * 历史的时间
	 * @param lasTime
	 * @param tv_time
	 */
	@Override
	public void historyTime(long lasTime,TextView tv_time){
		// A negative time leaves the label unchanged.
		if (lasTime >= 0){
			tv_time.setText(Tools.showRuleTime(lasTime,System.currentTimeMillis()));
		}
	}
	
	/**
	 * False until the constructor's first request has been sent; decides whether sendHKPApplyList
	 * shows the loading overlay.
	 */
	private boolean isFirst;
	
	/**
	 * 发送包钟申请列表接口
	 */
	public void sendHKPApplyList(int pageCount,String maxCount) {
		if (!isFirst) {
			intiViewStub();
		}
		HttpRequest.sendHKCycleApplyList(baseActivity,this,String.valueOf(pageCount),maxCount);
	}
	
	public View loadinglayout;
	public ImageView loading_img;
	public AnimationDrawable animationDrawable;
	
	/**
	 * 初始化加载
	 */
	public void intiViewStub() {
		// Each call looks the overlay up again and restarts the anim_loading frame animation,
		// which sendConfigData later stops.
		loadinglayout = view.findViewById(R.id.viewsub_loading);
		loadinglayout.setVisibility(View.VISIBLE);
		loading_img = (ImageView) loadinglayout.findViewById(R.id.loading_img);
		loadinglayout.setOnClickListener(this);
		//启动动画
		loading_img.setBackgroundResource(R.drawable.anim_loading);
		animationDrawable = (AnimationDrawable) loading_img.getBackground();
		if (animationDrawable != null) {
			animationDrawable.start();
		}
	}
	
	/**
	 * 取消动画
	 */
	public void sendConfigData(){
		// loadinglayout is null until intiViewStub has run, which lets both callbacks call this
		// unconditionally.
		if(loadinglayout != null){
			animationDrawable.stop();
			loading_img.clearAnimation();
			loadinglayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 跳到申请支付页面
	 * @param vo 订单
	 */
	private void skipActivatePayActivity(HourOrderVo vo,boolean flag,boolean isback){
		// Unpacks the order into the extras ActivatePayActivity receives; flag and isback pass
		// through unchanged.
		skipActivatePayActivity(vo.apply_type,flag,vo.service_content,String.valueOf(vo.applyId),isback);
	}
	
	
	
	/**
	 * 跳到申请支付页面
	 * 
	 * @param applyId
	 *            申请ID
	 */
	public void skipActivatePayActivity(String apply_type,boolean flag,String title,String applyId,boolean isback){
		Intent intent=new Intent(baseActivity,ActivatePayActivity.class);
		intent.putExtra("apply_type", apply_type);
		intent.putExtra("flag", flag);
		intent.putExtra("applyId",applyId);
		intent.putExtra("isback", isback);
		intent.putExtra("title", title);
		baseActivity.startActivity(intent);
		baseActivity.pushAnimation();
	}
}
