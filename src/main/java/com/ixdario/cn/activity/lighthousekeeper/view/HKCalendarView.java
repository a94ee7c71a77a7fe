/*
 * Shows one service order's month calendar in a paged view, plus that order's service content,
 * leave-message, evaluation and pay/renew controls. Page 100 is the month of the service time, and
 * page p is p−100 months away from it. Turning a page runs setTime, which updates the title, loads
 * or requests that month's orders through HttpRequest, and sets which directions may be paged.
 * Tapping a day loads that order's detail, and callBack routes both responses by URL. The shared
 * calendar field is re-seeded from date before each month calculation, because every helper moves
 * it.
 */
package com.ixdario.cn.activity.lighthousekeeper.view;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.Status;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.lighthousekeeper.AnyMessagesActivity;
import com.ixdario.cn.activity.lighthousekeeper.EvaluateHK;
import com.ixdario.cn.activity.lighthousekeeper.pay.PayHKActivity;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.mode.lightkeeper.ApplyForwaFinish;
import com.ixdario.cn.mode.lightkeeper.HkOrder;
import com.ixdario.cn.mode.lightkeeper.LeaveMessage;
import com.ixdario.cn.mode.lightkeeper.MonthlyOrder;
import com.ixdario.cn.mode.lightkeeper.ServiceContent;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.Statistics;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.CalendarDialog;
import com.ixdario.cn.ui.FixedSpeedScroller;
import com.ixdario.cn.ui.NoScrollViewPager;
import com.ixdario.cn.util.CallBackListener;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 灯塔管家的日历
 */
public class HKCalendarView implements ViewPager.OnPageChangeListener,HKCalendarItemView.CalendarItemViewListening,View.OnClickListener,CallBackListener{
	
	private BaseActivity context;
	
	/** 当前第一是否是显示的页面  */
	private boolean firstPageSelecte =false;
	
	private NoScrollViewPager viewpager; 
	
	public View view;
	
	/** 显示月份的布局  */
	private TextView calendar_time;
	
	/**
	 *  获取缓存对象
	 */
	private 	SparseArray<HKCalendarItemView> viewCache = null;  
	
	/**
	 * Page index that stands for the service month; the adapter and setTime subtract it from a
	 * position to get the month offset, so page 99 is the previous month.
	 */
	public final int MOVELOACTION = 100;
	
	/** 记录最后一次点击的位置  */
	private int lastPage = MOVELOACTION;
	
	/** 起始日期 计算返回对应日期的时候用  */
	private Date date;
	
	private Calendar calendar;
	
	/** 服务内容的集合  */
	private List<ServiceContent> lisContents;
	
	
	private CalendarDialog calendarDialog;
	
	private String orderId;
	
	/** 灯塔管家的评价类 状态变量  */
	public static Status.Eveluate eveluateEnum = Status.Eveluate.NORMAL;
	
	/** 评论按钮  */
	private Button btn_cofrim;
	
	/** 背景的线性布局  */
	private LinearLayout layout_comment;
	
	/** 订单详情对象  */
	private HkOrder hkOrder;
	
	/** 服务时间  */
	private String serviceTime;
	/** 留言信息  */
	private String leaveMessage;
	
	private Button btn_pay;
	
	public PagerAdapter mPagerAdapter;
	
	private LayoutInflater layoutInflater;
	
	private String applyId;
	private int cycloidType;
	
	private RenewClick renewClick;
	
	/**
	 * Start month of the service scope, compared in setTime to decide whether backward paging is
	 * allowed.
	 */
	private int statrMoth =0 ;
	/** 按页缓存的月度订单  */
	private SparseArray<List<MonthlyOrder>> sparseArray = null;
	private Date endDate;
	
	private ImageView img_left,img_right;
	public HKCalendarView(BaseActivity context,ApplyForwaFinish applyForwaFinish,RenewClick renewClick, int cycloidType){
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		view = layoutInflater.inflate(R.layout.calendarview, null);
		viewCache = new SparseArray<HKCalendarItemView>();  
		
		
		btn_pay = (Button) view.findViewById(R.id.btn_pay);
		viewpager = (NoScrollViewPager) view.findViewById(R.id.viewpager);
		viewpager.setOnPageChangeListener(this);
		mPagerAdapter = new PagerAdapter() {

			// Counts instantiateItem calls; on the third call firstPageSelecte is set, so
			// onPageSelected ignores the callbacks fired while the first pages are built.
			int count =0 ;
			@Override
			public int getCount() {
				// Returns a practically unbounded page count so paging is limited only by the
				// direction locks that setTime sets on the view pager.
				return Integer.MAX_VALUE;
			}

			@Override
			public Object instantiateItem(View collection, int position ) {
				// Builds a page's item view only on a cache miss, reusing the shared calendar
				// moved to that page's month.
				HKCalendarItemView calendView = viewCache.get(position);
				count ++;
				if (calendView == null) {
					calendar.setTime(date);
					calendar.add(Calendar.MONTH, position - MOVELOACTION);
					// Only the service month gets the orders and order id that came with the
					// constructor data; other months start empty and are filled by callBack.
					if(position == MOVELOACTION){
						calendView = new HKCalendarItemView(HKCalendarView.this.context, calendar,HKCalendarView.this,position,sparseArray.get(position),orderId);
					}else{
						calendView = new HKCalendarItemView(HKCalendarView.this.context, calendar,HKCalendarView.this,position,null,null);
					}
					viewCache.put(position, calendView);
				}
				((ViewPager) collection).addView(calendView.getView(), 0);
				if(count == 3)
					firstPageSelecte = true;
				return calendView.getView();
			}

			@Override
			public void destroyItem(View collection, int position, Object view) {
				((ViewPager) collection).removeView((View) view);
				// Dropping the destroyed page from viewCache makes later responses for that page
				// skip it in showCalendar.
				viewCache.remove(position);
				
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == (View) object;
			}

		};
		viewpager.setAdapter(mPagerAdapter);
		lisContents = applyForwaFinish.serviceContents;
		btn_cofrim = (Button) view.findViewById(R.id.btn_hk_evaluate);
		btn_cofrim.setOnClickListener(this);
		img_left = (ImageView) view.findViewById(R.id.img_left);
		img_left.setOnClickListener(this);
		img_right = (ImageView) view.findViewById(R.id.img_right);
		img_right.setOnClickListener(this);
		
		layout_comment = (LinearLayout) view.findViewById(R.id.layout_comment);
		layout_comment.setOnClickListener(this);
		if(applyForwaFinish.isLeaveMeaage)
			layout_comment.setVisibility(View.VISIBLE);
		else
			layout_comment.setVisibility(View.GONE);
		
		serviceTime = applyForwaFinish.serviceTime;
		serviceContent(serviceTime,lisContents);
		calendar = Calendar.getInstance();
		// Keeps the first ten characters, the yyyy-MM-dd part of a "yyyy-MM-dd HH:mm:ss" service
		// time, so the text must be at least that long.
		date = Tools.getDate(serviceTime.substring(0,10));
		
		calendar.setTime(Tools.getDate(applyForwaFinish.serviceScope.startDay));
		statrMoth = Tools.getCurrentMoth(calendar);
		endDate = Tools.getDate(applyForwaFinish.serviceScope.endDay);
		
		orderId = applyForwaFinish.orderId;
		hkOrder = applyForwaFinish.order;
		calendar_time = (TextView) view.findViewById(R.id.calendar_time);
		
		sparseArray = new SparseArray<List<MonthlyOrder>>();		
		
		// Seeds the cache for page 100 with the orders already received, so the first setTime
		// shows them without a network request.
		sparseArray.put(MOVELOACTION, applyForwaFinish.monthlyOrders);
		// Needs date, calendar, calendar_time, sparseArray and endDate already set, and runs
		// before setCurrentItem so that page 100 is built with them.
		setTime(calendar, MOVELOACTION);
		viewpager.setCurrentItem(MOVELOACTION, false);
		
		calendarDialog = new CalendarDialog(context);
		btn_pay.setOnClickListener(this);
		/*初始化支付状态*/
		if(applyForwaFinish.payStatus!=1){
			btn_pay.setVisibility(View.GONE);
		}
		if(applyForwaFinish.isAllOrdersFinished){
			btn_pay.setText("续约");
			btn_pay.setVisibility(View.VISIBLE);
		}
		this.applyId = applyForwaFinish.applyId;
		setVelocity();
		this.renewClick = renewClick;
		this.cycloidType = cycloidType;
	}
	
	/**
	 * 设置时间
	 * @param calendar
	 * @param position
	 */
	private void setTime(Calendar calendar,int position){
		/** 计算当前页对应的月份 */
		calendar.setTime(date);
		// Example: position 102 moves the calendar two months past the service month.
		calendar.add(Calendar.MONTH,position - MOVELOACTION);
		
		/** 设置标题时间 */
		calendar_time.setText(Tools.getDate(calendar));
		
		/** 通过接口获取请求数据  */
		sendHttpRegion(position, calendar);
		
		// Leaves the calendar on the first day of the previous month; backward paging stays
		// allowed (0) while the start month is not after the month read from that calendar,
		// otherwise it is locked (1).
		Date date = beforeDateMonth(calendar, position);
		if(statrMoth <= Tools.getCurrentMoth(calendar)){
			viewpager.setDirectionUp(0);
		}else{
			viewpager.setDirectionUp(1);
		}
		
		date = nextDateMonth(calendar, position);
		/** 下个月超出服务结束日期时禁止向后翻 */
		if(endDate.getTime() < date.getTime()){
			viewpager.setDirectionNext(2);
		}else{
			viewpager.setDirectionNext(0);
		}
	}
	
	
	/**
	 * 发送区域的时间请求
	 * @param postion
	 * @param calendar
	 */
	private void sendHttpRegion(int postion,Calendar calendar){
		// The page position is passed along as the request's operation, so callBack can find the
		// page the answer belongs to.
		List<MonthlyOrder> list = sparseArray.get(postion);
		/*先缓存起来*/
		if(list ==null){
			calendarDialog.show("正在请求网络", Tools.dipToPixel(200.0));
			HttpRequest.sendTimeRange(this, context,Tools.getStartDate(calendar), Tools.getEndDate(calendar), postion);
			// Empties every cached month, including the seeded page 100, so returning to any page
			// later sends a new request.
			sparseArray.clear();
		}else{
			/*有数据先返回*/
			HKCalendarItemView hkCalendarItemView= viewCache.get(postion);
			if(hkCalendarItemView!=null){
				// Cached orders are applied immediately, but only if that page's view has already
				// been built.
				hkCalendarItemView.setTime(list, orderId,true);
			}
		}
	}

	/**
	 * 下个月的 日期
	 * @param calendar
	 * @param position
	 * @return 下个月的第一天
	 */
	private Date nextDateMonth(Calendar calendar,int position){
		calendar.setTime(date);
		calendar.add(Calendar.MONTH, position - MOVELOACTION + 1);
		/**
		 * 设置为该月的第一天
		 */
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTime();
	}
	
	/**
	 * 获取上个月的第一天
	 * @param calendar
	 * @return
	 */
	public Date beforeDateMonth(Calendar calendar, int postion) {
		calendar.setTime(date);
		calendar.add(Calendar.MONTH, postion - MOVELOACTION - 1);
		/**
		 * 设置为该月的第一天
		 */
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTime();
	}
	
	
	
	
	/**
	 * 服务内容
	 * @param time    服务时间
	 */
	private void serviceContent(String time,List<ServiceContent> lisContents){
		// Parses the full "yyyy-MM-dd HH:mm:ss" service time and shows it as month and day; if
		// parsing fails, only the title is left unchanged and the content list is still rebuilt.
		TextView service_content = (TextView) view.findViewById(R.id.service_content);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = simpleDateFormat.parse(time);
			SimpleDateFormat sFormat = new SimpleDateFormat("MM月dd日");
			service_content.setText(sFormat.format(date)+" 服务内容:");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		LinearLayout service_layout = (LinearLayout) view.findViewById(R.id.service_layout);
		// Clearing the layout first keeps a reload from adding a second copy of the content list.
		service_layout.removeAllViews();
		new HkServiceContent(context, service_layout, lisContents);
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	
	/** 设置当前页数   */
	private int currentPage;
	
	@Override
	public void onPageSelected(int position) {
		/*第一个回调 这个 会调用*/
		if(firstPageSelecte){
			setTime(calendar, position);
			
			/*统计翻动*/
			Statistics.statisticsActionDic(context,"Evaluate","Slide");
		}
		currentPage = position;
	}

	@Override
	public void canlenItemOnlick(int gridIndex,Object monthlyOrder) {
		/** 统计点击页面  */
		Statistics.statisticsActionDic(context,"Evaluate","Click");
		
		// Clears the checked state of the previously clicked page's view only when another page is
		// clicked and that view is still cached.
		if(gridIndex != lastPage && lastPage!=-1){
			HKCalendarItemView hkCalendarItemView = viewCache.get(lastPage);
			if(hkCalendarItemView!=null)
				hkCalendarItemView.restChecked();
		}
		lastPage = gridIndex;
		// Clicks that carry no MonthlyOrder only move the selection; an order click remembers its
		// id and time, then fetches its detail.
		if(monthlyOrder instanceof MonthlyOrder){
			MonthlyOrder index  = (MonthlyOrder) monthlyOrder;
			orderId = index.orderId;
			serviceTime =  index.serviceTime;
			calendarDialog.show("正在请求网络", Tools.dipToPixel(200.0));
			HttpRequest.sendLightHousekeeperOrderDetail(this, context, orderId);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == btn_cofrim){
			Statistics.statisticsActionDic(context,"Message","lightHousekeeperCalendar");
			skipLeaveMessage(new LeaveMessage(leaveMessage,lisContents,orderId,serviceTime));
		}else if(v == btn_pay){
			if(btn_pay.getText().toString().equals("续约")){
				if(renewClick !=null)
					renewClick.renewOnclick();
			}else{
				Statistics.statisticsActionDic(context, "Pay",
						"lightHousekeeperCalendar");
				Intent i = new Intent(context, PayHKActivity.class);
				i.putExtra("orderId", applyId);
				i.putExtra("cycloidType", cycloidType);
				i.putExtra("laterPay", true);
				context.startActivity(i);
				context.pushAnimation();
			}
		}else if(v == img_left){
			if(viewpager.getDirectionUp() == 1)
				return;
			// Arrow buttons move one page with animation, unless the direction is locked by
			// setTime.
			viewpager.setCurrentItem(currentPage - 1,true);
		}else if(v == img_right){
			if(viewpager.getDirectionNext() == 2)
				return;
			viewpager.setCurrentItem(currentPage + 1,true);
		}else if(v == layout_comment){
			/*点击评价*/
			Statistics.statisticsActionDic(context,"Evaluate","lightHousekeeperCalendar");
			skipEvaluate(hkOrder);
		}
	}
	
	/**
	 * 设置ViewPage切换动画速度慢
	 */
	private void setVelocity(){
		try {
			// Replaces the view pager's private scroller through reflection so page changes last
			// 500 ms; if the field cannot be reached, the exception is ignored and the default
			// scroller stays.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(context,new AccelerateInterpolator());
			field.set(viewpager, scroller);
			scroller.setmDuration(500);
		} catch (Exception e) {}
	}

	/**
	 * 获得返回值	 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are told apart by result code rather than request code: one returns an updated
		// order, the other a leave message.
		switch (resultCode) {
		case 103:
			hkOrder = (HkOrder) data.getSerializableExtra("order");
			break;
		case 106:
			leaveMessage = data.getStringExtra("message");
			break;
		}
	}

	@Override
	public void callBack(MessageData object) {
		calendarDialog.dismiss();
		try {
			JSONObject root = new JSONObject(object.data);
			// Only responses with code 100 are handled; any parse error is logged, and the loading
			// dialog has already been closed.
			if (root.optInt("code") == 100) {
				if (object.url
						.contains("v1/order/lightKeeper/ordersOfDateRange")) {
					// 请求区域的订单返回
					JSONArray value = root.optJSONArray("value");
					// An empty or missing month list leaves the page as it was.
					if(value==null || value.length() ==0)
						return;
					 List<MonthlyOrder> list = JsonParse.getMonthlyOrder(root.optJSONArray("value"));
					 Integer postion = Integer.parseInt(object.operation);
					 showCalendar(postion,list);
				} else if (object.url
						.contains("v1/order/lightKeeper/orderDetail")) {
					// 请求订单的详情
					hkOrder = JsonParse
							.getHkOrder(root.optJSONObject("value"));
					serviceContent(hkOrder.serviceTime,hkOrder.serviceContents);
					leaveMessage = hkOrder.message;
					// The evaluation entry is shown only when the loaded order's status is "2".
					if(hkOrder.status.equals("2")){
						layout_comment.setVisibility(View.VISIBLE);
					}else
						layout_comment.setVisibility(View.GONE);
					lisContents = hkOrder.serviceContents;
				}
			}
		} catch (Exception e) {
			LogTools.v("Exception==" + e.getMessage());
		}
	}
	
	private void showCalendar(int postion,List<MonthlyOrder> list){
		HKCalendarItemView hkCalendarItemView= viewCache.get(postion);
		if(hkCalendarItemView!=null){
			// Skips updating when the page was destroyed before the answer arrived or when no
			// orders came back.
			if(list.size() !=0)
			hkCalendarItemView.setTime(list, null,false);
		}
	}

	@Override
	public void callBackError(MessageData obData) {
		calendarDialog.dismiss();
	}

	public void onResume(){
		// The shared static state is reset right after refetching the detail, so a successful
		// evaluation triggers only one reload.
		if (eveluateEnum.getCode() == Status.Eveluate.SUCESS.getCode()) {
			// 请求订单详情
			HttpRequest.sendLightHousekeeperOrderDetail(this,context, hkOrder.orderId);
			eveluateEnum = Status.Eveluate.NORMAL;
		}
	}
	
	/**
	 * 调至评价
	 * @param hkOrder
	 */
	private void skipEvaluate(HkOrder hkOrder){
		Intent i = new Intent(context, EvaluateHK.class);
		i.putExtra("order", hkOrder);
		// Opens evaluation with request code 1; its result comes back through onActivityResult.
		context.startActivityForResult(i, 1);
		context.pushAnimation();
	}
	
	private void skipLeaveMessage(LeaveMessage leaveMessage){
		Intent i = new Intent(context, AnyMessagesActivity.class);
		i.putExtra("leaveMessage", leaveMessage);
		context.startActivity(i);
		context.pushAnimation();
	}

	public interface RenewClick{
		public void renewOnclick();
	}
	
}
