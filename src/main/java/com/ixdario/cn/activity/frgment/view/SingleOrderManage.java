/*
 * Shows the user's orders in a pull-to-refresh list, loading pages of 20 and fetching the next
 * page when scrolling stops at a visible footer. The class is the callback for both list and
 * single-order detail requests and tells them apart by URL. Tapping an order opens details,
 * payment or evaluation and sets the activity's refresh status to 2. onResume then reloads the
 * whole list (status 1), or for status 2 refreshes the tapped order after 200 ms or removes a
 * cancelled one, and resets the status to 0.
 */
package com.ixdario.cn.activity.frgment.view;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixdario.cn.R;
import com.ixdario.cn.Status;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.Evaluate;
import com.ixdario.cn.activity.adpter.OrderMangerAdpter;
import com.ixdario.cn.activity.orderdetails.OrderDetailsActivity;
import com.ixdario.cn.activity.play.PlayActivity;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.mode.Order;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.CustomProgressBar;
import com.ixdario.cn.ui.XListView;
import com.ixdario.cn.util.CallBackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleOrderManage implements XListView.IXListViewListener,
		OrderMangerAdpter.MyOnClickItem, CallBackListener,AbsListView.OnScrollListener,Runnable
{

	public long updateTime;
	private List<Order> infoList = null;
	private OrderMangerAdpter orderMangerAdpter;
	private BaseActivity baseActivity;
	private XListView listView;
	/**
	 * Page size sent as maxresult; a response with at least this many orders shows the footer,
	 * which allows another page to load.
	 */
	private final int maxresult = 20;
	private int currentpage = 1;
	private CustomProgressBar progressBar;
	/**
	 * True when the next list response replaces the list (refresh) rather than appending a page.
	 */
	private boolean upPull = false;
	/**
	 * Index of the order last tapped, used afterwards by sendRequstOrder and by the detail
	 * callback to update or delete that row.
	 */
	private int postion;
	private View footerView;
	private View view;
	private LinearLayout loadinglayout;
	private int refreshStatus;
	private Handler handler;

	public SingleOrderManage(BaseActivity baseActivity)
	{
		view = LayoutInflater.from(baseActivity).inflate(
				R.layout.ordermanger_sing, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(layoutParams);
		this.baseActivity = baseActivity;
		infoList = new ArrayList<Order>();
		progressBar = new CustomProgressBar(baseActivity);
		initViewContrll();
		handler = new Handler();
	}

	public View getView()
	{
		return view;
	}

	public void initViewContrll()
	{
		listView = (XListView) view.findViewById(R.id.listview);
		orderMangerAdpter = new OrderMangerAdpter(baseActivity, this);
		listView.setAdapter(orderMangerAdpter);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(SingleOrderManage.this);
		ViewTreeObserver vto = listView.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
		{
			@Override
			public boolean onPreDraw()
			{
				// Measured once just before the first draw, without the header's height; the
				// listener then removes itself so later draws skip this.
				int height = listView.getMeasuredHeight()
						- listView.getHeaderHeight();
				orderMangerAdpter.setListViewHeight(height);
				listView.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
		refreshStatus = baseActivity.getRefreshStatus();
		// The first page loads on creation only when the refresh status is 0.
		if (refreshStatus == 0)
		{
			progressBar.show("正在请求数据");
			sendRequstData();
		}
	}

	private void addFooterView()
	{
		if (footerView == null)
		{
			footerView = View.inflate(baseActivity, R.layout.refresh_footer,
					null);
		}
		listView.addFooterView(footerView);
	}

	private void removeFooterView()
	{
		if (listView.getFooterViewsCount() != 0)
			listView.removeFooterView(footerView);
	}

	public synchronized void sendRequstData()
	{
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("maxresult", maxresult + "");
		hashMap.put("currentpage", currentpage + "");
		HttpRequest.orderList(this, baseActivity, hashMap);
	}
	
	


	public void onResume()
	{
		 // The cancelled id is read and cleared together, so a cancellation is handled on this
		 // resume only.
		 String cancelOrderId = baseActivity.getCancelOrderId();
		 if(cancelOrderId!=null)
		 baseActivity.setCancelOrderId(null);
		 
		// 按刷新状态更新列表
		 refreshStatus = baseActivity.getRefreshStatus();
		 if(refreshStatus==1)
		 {
			progressBar.show("正在请求数据");
			upPull = true;
			currentpage = 1;
			sendRequstData();
		 }
		 else if(refreshStatus==2)
		 {
			if(cancelOrderId==null) 
			 //更新当前订单状态
			 handler.postDelayed(this, 200); 
			else
			{
			  //取消订单后
				int postion = currentOrderPostion(cancelOrderId);
				if(postion!=-1)
				{
				  orderMangerAdpter.deleteOrder(postion);
				}
			}
		 }

		 // Reset so that a later resume with no new tap does nothing.
		 baseActivity.setRefreshStatus(0);
	}
	
	
	//  订单在订单列表的位置
	private int currentOrderPostion(String orderId)
	{
	   Order order;	
	   for(int i = 0;i<infoList.size();i++)
	   {
		   order = infoList.get(i);
		   if(order.id.equals(orderId))
		   {
			   return i;
		   }
	   }
	   
	   return -1;
	}


	public synchronized void sendRequstOrder()
	{
		progressBar.show("正在请求数据");
		int size = infoList.size();
		// Guards postion against a list that has shrunk: with 3 orders and postion 3,
		// size<postion+1 returns without a request.
		if(size==0)
		 return;
		else if(size<postion+1)
		{
		  return;	
		}
		HttpRequest.sendOrderDetail(this, baseActivity, infoList.get(postion).id);
	}
    
	@Override
	public void callBack(MessageData object)
	{
		progressBar.dismiss();
		listView.setRefreshTime(System.currentTimeMillis());
		orderMangerAdpter.setFristLoading(false);
		try
		{
			JSONObject root = new JSONObject(object.data);
			// Code 100 carries data. Code 110 on a list request empties the list when refreshing
			// and hides the loading layout and the footer.
			if (root.optInt("code") == 100)
			{
				if (object.url.contains("order/list"))
				{
					addDataOrder(root);

				} 
				else if (object.url.contains("order/detail"))
				{
				   Order order = JsonParse.jsonParseOrder(root);
				   order.currentTime = root.optLong("servertime");
				   // An order that the server now reports as cancelled is removed from the list
				   // rather than updated in place.
				   if(order.state.equals(Status.Order.CANCEL.getCode()))
				   {
					 orderMangerAdpter.deleteOrder(postion); 
					 
					 return;
				   }
				   orderMangerAdpter.refreshOrderStatus(postion, order);
				}
			} 
			else if (root.optInt("code") == 110)
			{
				if (object.url.contains("order/list"))
				{
					if (upPull)
						orderMangerAdpter.removeAll();
					if (loadinglayout != null)
						loadinglayout.setVisibility(View.GONE);
					removeFooterView();
				}
			} 
		} 
		catch (Exception e)
		{

		}
		listView.stopRefresh();

	}

	private void addDataOrder(JSONObject root) throws JSONException
	{
		JSONArray value = root.optJSONArray("value");
		// On refresh the list is cleared before parsing so page 1 replaces old content; otherwise
		// the new orders are appended to the loaded ones.
		if (upPull)
			infoList.clear();
		JsonParse.jsonPaserOrderList(value, infoList, root.optLong("servertime"));
		orderMangerAdpter.setList(infoList);
		if (upPull)
			listView.setSelection(0);
		// Example: 20 orders returned equals maxresult, so the footer stays and the next page can
		// load; 7 orders removes it and paging ends.
		if (value.length() >= maxresult)
		{
			if (listView.getFooterViewsCount() == 0)
				addFooterView();
		} 
		else
			removeFooterView();
	}

	@Override
	public void onLoadMore()
	{

	}

	@Override
	public void onRefresh()
	{
		currentpage = 1;
		upPull = true;
		sendRequstData();
	}

	@Override
	public void layoutItem(Order order, int postion,String moveText,boolean hide)
	{
		this.postion  = postion;
		
		MobclickAgent.onEvent(baseActivity, "orderTable");
		
		baseActivity.setRefreshStatus(2);
		
		// With hide set, the pay label opens the order details and any other label goes through
		// buttonOnclick; without hide, the details open.
		if(hide)
		{
			//去支付
			if(moveText.equals("去支付"))
			  skipActitiy(order);
			else     
			  buttonOnclick(order, moveText, postion);
		}
		else
		{
			//去查看
			 skipActitiy(order);
		}
	}
	
	
	private void skipActitiy(Order order)
	{
		Intent intent = new Intent(baseActivity, OrderDetailsActivity.class);
		intent.putExtra("order", order);
		intent.putExtra("isBack", true);
		baseActivity.startActivity(intent);
		baseActivity.pushAnimation();
	}

	@Override
	public void buttonOnclick(Order order, String text, int postion)
	{
		MobclickAgent.onEvent(baseActivity, "orderTable");
		baseActivity.setRefreshStatus(2);
		this.postion = postion;
		if (text.equals("去支付"))
		{
			Intent intent = new Intent(baseActivity, PlayActivity.class);
			intent.putExtra("order", order);
			baseActivity.startActivity(intent);
			baseActivity.pushAnimation();
		} 
		else if (text.equals("去评价")||text.equals("已评价"))
		{
			Intent intent = new Intent(baseActivity, Evaluate.class);
			intent.putExtra("order", order);
			baseActivity.startActivity(intent);
			baseActivity.pushAnimation();
		}
	}

	@Override
	public void callBackError(MessageData obData)
	{
		progressBar.dismiss();
		// When loading a further page fails, currentpage is stepped back so the next scroll asks
		// for the same page again: page 3 failing returns currentpage to 2, and the retry requests
		// page 3.
		if (!upPull && currentpage > 1 && obData != null && obData.url != null
				&& obData.url.contains("order/list"))
			currentpage--;
		listView.stopRefresh();
		ToastUtil.ToastShowBOTTOM(baseActivity, "网络超时");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Paging starts only when scrolling stops on the last row while a footer is shown, meaning
		// the previous page was full.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1
				&& listView.getFooterViewsCount() != 0)
		{
			currentpage++;
			upPull = false;
			sendRequstData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{

	}

	/**
	 * Posted from onResume after 200 ms to fetch the tapped order's detail again as a single
	 * order, not as a list page.
	 */
	@Override
	public void run()
	{
		progressBar.show("正在请求数据");
		upPull = false;
		sendRequstOrder();
	}

	@Override
	public void historyTime(long time, TextView tv)
	{
		// Negative times are skipped; other times are shown relative to the current clock through
		// Tools.showRuleTime.
		if(time<0)
		 return;
		
		tv.setText(Tools.showRuleTime(time,System.currentTimeMillis()));
	}

}
