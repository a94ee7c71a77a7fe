/*
 * Backs a ListView of orders with two row layouts: the light-keeper layout when an order's applyid
 * holds a real value, the ordinary layout otherwise, and one placeholder row when the list is
 * empty. getView sets status text, colours and up to two action buttons from state, ispay and
 * iscomment. The buttons carry MyOnClickListener, which acts on the button's current label, so the
 * labels written in getView double as commands. Pay and detail taps go through HttpRequest with
 * this adapter as the CallBackListener, and callBack turns the order-detail reply into a jump to
 * the pay or detail screen according to the operation tag sent with the request. The host activity
 * supplies the progress bar, call dialog and transition animation.
 */
package com.ixdario.cn.activity.adpter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.Evaluate;
import com.ixdario.cn.activity.TabActivity;
import com.ixdario.cn.activity.lighthousekeeper.AnyMessagesActivity;
import com.ixdario.cn.activity.lighthousekeeper.EvaluateHK;
import com.ixdario.cn.activity.lighthousekeeper.GuidePage;
import com.ixdario.cn.activity.more.HouseKeeperActivity;
import com.ixdario.cn.activity.orderdetails.CancelOrderActivity;
import com.ixdario.cn.activity.orderdetails.OrderDetailsActivity;
import com.ixdario.cn.activity.play.PlayActivity;
import com.ixdario.cn.activity.webview.BrowserActivity;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.mode.Order;
import com.ixdario.cn.mode.v4.UnComment;
import com.ixdario.cn.mode.v4.UnCommentKeepers;
import com.ixdario.cn.mode.v4.UnCommentUnits;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.util.CallBackListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderMangerAdpter extends BaseAdapter implements CallBackListener {

	private LayoutInflater layoutInflater;
	private BaseActivity context;	
	private List<UnComment> list;
	 /**
	  * View-type codes returned by getItemViewType; 0 and 1 must stay below getViewTypeCount (2)
	  * because ListView uses them as indexes into its recycle pools.
	  */
	 static int ORDER_LIGHTHER_KEEPER=1;
	 static int ORDER_NORMAL=0;
	 /**
	  * Returned only for the placeholder row; -1 equals Adapter.IGNORE_ITEM_VIEW_TYPE, so ListView
	  * does not put that row into its recycler.
	  */
	 static int NO_DATA=-1;
	 /**
	  * Height in pixels given to the placeholder row; 0 until setListViewHeight is called.
	  */
	 private int emptyViewHeight;	
	 /**
	  * Receives reschedule requests from rows whose reschedule button is enabled; while it is null
	  * those taps do nothing.
	  */
	 public ModifyOrderListen modifyOrderListen;
    /**
     * Starts with an empty list owned by the adapter; setList copies items into it rather than
     * keeping the caller's list.
     */
    public OrderMangerAdpter(BaseActivity context)
    {
    	layoutInflater=LayoutInflater.from(context);
    	this.context=context;
    	list=new ArrayList<UnComment>() ;
    }
    /**
     * Replaces the contents of the adapter's own list with the given items and redraws; a null
     * argument leaves the list empty, and later changes to the caller's list are not seen.
     */
    public void setList(List<UnComment> list)
    {
    	 this.list.clear();
    	if (list!=null) {
    		this.list.addAll(list);
		}    	
    	this.notifyDataSetChanged();
    }
	
	@Override
	public int getCount() {
		return list== null || list.size() == 0 ? 1 : list.size();
	}

	/**
	 * Redraws only while the placeholder is showing, since the height is used nowhere else.
	 */
	public void setListViewHeight(int h) {
		emptyViewHeight = h;
		if(list == null || list.size() == 0)
			notifyDataSetChanged();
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
	public View getView(final int postion, View view, ViewGroup parent) {
		HolderView holderView = null;
		HolderViewLightKeeper holderViewLightKeeper = null;
		
		// Placeholder row: inflated fresh each time, sized to the full screen width and
		// emptyViewHeight, and tagged with a string so a recycled copy can be recognised below.
		if (list==null || list.size()==0) {
			View v = layoutInflater.inflate(R.layout.empty_balance, null);
			TextView tv = (TextView) v.findViewById(R.id.tv_empty_balance);
			ImageView img = (ImageView) v.findViewById(R.id.img_empty_balance);
			// The image's params are cast to LinearLayout.LayoutParams, so the empty_balance
			// layout must keep the image inside a LinearLayout.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img.getLayoutParams();
			layoutParams.width = Tools.dipToPixel(70d);
			layoutParams.height = Tools.dipToPixel(90d);
			img.setBackgroundResource(R.drawable.empty_noorder);
			tv.setText("还没有相关订单");
			v.setLayoutParams(new AbsListView.LayoutParams(Tools.getScreenWidth(), emptyViewHeight));
			view = v;
			view.setTag("empty_view");
			return view;
			
        }
		// A recycled placeholder carries a String tag instead of a holder; dropping it forces a
		// fresh inflate so the holder casts below do not fail.
		if(view!=null)
		{
			if((view.getTag() instanceof String))
			{
				String tag=(String)view.getTag();
				if (tag!=null && tag.equals("empty_view")) {
					view=null;
				}
			}
			
		}
		
		final UnComment orderVo =  list.get(postion);
		
		int type = getItemViewType(postion);
		// Fresh rows cache their child views in a holder stored as the tag; reused rows read that
		// holder back, relying on ListView handing back only views of the same type.
		if (view == null) {
			if (type == ORDER_LIGHTHER_KEEPER) {
				view = layoutInflater.inflate(R.layout.order_hk_one, null);
				holderViewLightKeeper =new HolderViewLightKeeper();
				holderViewLightKeeper.houserGroup = (LinearLayout) view.findViewById(R.id.houser_layout);
				holderViewLightKeeper.serive_time = (TextView) view.findViewById(R.id.serive_time);
				holderViewLightKeeper.serive_content= (TextView) view.findViewById(R.id.serive_content);
				holderViewLightKeeper.order_name = (TextView) view.findViewById(R.id.order_name);
				holderViewLightKeeper.order_status = (TextView) view.findViewById(R.id.order_status);
				holderViewLightKeeper.hk_content = (TextView) view.findViewById(R.id.hk_content);
				holderViewLightKeeper.hkGroup = (LinearLayout) view.findViewById(R.id.hk_content_layout);
				holderViewLightKeeper.line_down = view.findViewById(R.id.line_down);
				holderViewLightKeeper.layout_xuyue=view.findViewById(R.id.layout_xuyue);
			    holderViewLightKeeper.hk_xuyue = (TextView) view.findViewById(R.id.hk_xuyue);
				holderViewLightKeeper.order_button_one=(Button) view.findViewById(R.id.order_button_one);
				holderViewLightKeeper.order_button_two=(Button) view.findViewById(R.id.order_button_two);
				holderViewLightKeeper.order_origin=view.findViewById(R.id.order_origin);
				view.setTag(holderViewLightKeeper);
				
				
				
			} else if (type == ORDER_NORMAL) {
				view = layoutInflater.inflate(R.layout.order_ordinary_one, null);
				holderView = new HolderView();
				holderView.houserGroup = (LinearLayout) view.findViewById(R.id.houser_layout);
				holderView.serive_time = (TextView) view.findViewById(R.id.serive_time);
				holderView.order_img = (ImageView) view.findViewById(R.id.order_img);
				holderView.order_name = (TextView) view.findViewById(R.id.order_name);
				holderView.order_status = (TextView) view.findViewById(R.id.order_status);
				holderView.order_project = (TextView) view.findViewById(R.id.order_project);
				holderView.order_price = (TextView) view.findViewById(R.id.order_price);
				holderView.order_button_one=(Button) view.findViewById(R.id.order_button_one);
				holderView.order_button_two=(Button) view.findViewById(R.id.order_button_two);
				holderView.order_origin=view.findViewById(R.id.order_origin);
				holderView.order_layout=view.findViewById(R.id.order_layout);
				holderView.line_down=view.findViewById(R.id.line_down);
				view.setTag(holderView);
			}
		} else {
			if (type == ORDER_NORMAL) {
				holderView = (HolderView) view.getTag();
			} else if (type == ORDER_LIGHTHER_KEEPER) {
				holderViewLightKeeper = (HolderViewLightKeeper) view.getTag();
			}

		}
        
		// Ordinary order: keeper names, icon, price and item line, then a status chosen by state:
		// 0 or 1 awaiting service, 2 finished, 4 in service.
		if (type==ORDER_NORMAL) {
			addHouseKeeper(holderView.houserGroup,orderVo.unCommentKeepers);
			holderView.order_button_two.setOnClickListener(new MyOnClickListener(orderVo));
			holderView.order_button_one.setOnClickListener(new MyOnClickListener(orderVo));
			// Tapping the row body fetches the order detail and then opens the detail screen (type
			// 1).
			holderView.order_layout.setOnClickListener(new MyLayoutOnClickListener(orderVo,1));
					
			holderView.order_name.setText(orderVo.category_name);
			holderView.serive_time.setText(orderVo.servicetime);
			Glide.with(context).load(orderVo.category_icon).into(holderView.order_img);
			holderView.order_price.setText("金额: "+orderVo.price+"元");
		    holderView.order_project.setText("项目: "+orderVo.unitsalias);
	        if (orderVo.state==1 || orderVo.state==0) {
	        	holderView.order_status.setText("待服务");
	        	holderView.order_status.setTextColor(Color.parseColor("#ff6d00"));
	        	holderView.order_status.setBackgroundResource(R.drawable.stroke_fff3e5_selector);
	        	holderView.order_button_one.setVisibility(View.GONE);
	        	holderView.order_button_two.setVisibility(View.VISIBLE);
				holderView.order_button_two.setText("联系客服");
				holderView.order_button_two.setTextColor(Color.parseColor("#999999"));
	        	holderView.order_button_two.setBackgroundResource(R.drawable.stroke_99999_selector);
			} else if(orderVo.state==2){
				holderView.order_status.setText("已完成");
	        	holderView.order_status.setTextColor(Color.parseColor("#aaaaaa"));
	        	holderView.order_status.setBackgroundResource(R.drawable.stroke_f8f8f8_btn_selector);
	        	holderView.order_button_one.setVisibility(View.GONE);
	        	// A finished order offers the review button only when iscomment is 0; with 1 the
	        	// button is hidden.
	        	if (orderVo.iscomment==0) {
	        		holderView.order_button_two.setText("去评价");
					holderView.order_button_two.setTextColor(Color.parseColor("#999999"));
					holderView.order_button_two.setBackgroundResource(R.drawable.stroke_99999_selector);
					holderView.order_button_two.setVisibility(View.VISIBLE);
				} else if(orderVo.iscomment==1){
					holderView.order_button_two.setVisibility(View.GONE);
				}
			}else if (orderVo.state==4) {
				holderView.order_status.setText("服务中");
				holderView.order_status.setTextColor(Color.parseColor("#ff6d00"));
				holderView.order_status.setBackgroundResource(R.drawable.stroke_fff3e5_selector);
				holderView.order_button_one.setVisibility(View.GONE);
	        	holderView.order_button_two.setVisibility(View.VISIBLE);
				holderView.order_button_two.setText("联系客服");
				holderView.order_button_two.setTextColor(Color.parseColor("#999999"));
	        	holderView.order_button_two.setBackgroundResource(R.drawable.stroke_99999_selector);
			}
	       
	        // The payment check runs after the state block and overrides it: any ispay other than
	        // 1 or 4 shows the awaiting-payment status with cancel and pay buttons. For example,
	        // state 2 with ispay 0 ends up showing awaiting payment, not finished.
	        if(orderVo.ispay==4 || orderVo.ispay==1){
	        	
	        }else {
	        	holderView.order_status.setText("待支付");
	        	holderView.order_status.setTextColor(Color.parseColor("#ff6d00"));
	        	holderView.order_status.setBackgroundResource(R.drawable.stroke_fff3e5_selector);
	        	holderView.order_button_one.setVisibility(View.VISIBLE);
	        	holderView.order_button_two.setVisibility(View.VISIBLE);

				// These labels are the commands read by MyOnClickListener, so changing the text
				// here means changing it there too.
				holderView.order_button_two.setText("立即支付");
				holderView.order_button_two.setTextColor(Color.parseColor("#ff6d00"));
	        	holderView.order_button_two.setBackgroundResource(R.drawable.stroke_ff6d00_order_selector);

				holderView.order_button_one.setText("取消订单");
				holderView.order_button_one.setTextColor(Color.parseColor("#999999"));
	        	holderView.order_button_one.setBackgroundResource(R.drawable.stroke_99999_selector);
			}
	        
	        // recently picks one of two backgrounds for the origin marker: 1 uses the filled
	        // shape, any other value the grey one.
	        if (orderVo.recently==1) {
	        	 holderView.order_origin.setBackgroundResource(R.drawable.order_month_full_15_shape);
			} else {
				 holderView.order_origin.setBackgroundResource(R.drawable.order_month_full_15_ddd_shape);
			}
	        
	        // The divider is hidden on the last row only.
	        if (postion==list.size()-1) {
	        	holderView.line_down.setVisibility(View.GONE);
			} else {
				holderView.line_down.setVisibility(View.VISIBLE);
			}
	        
			
			
		} else if(type == ORDER_LIGHTHER_KEEPER) {
		    holderViewLightKeeper.order_button_one.setOnClickListener(new MyOnClickListener(orderVo));
			holderViewLightKeeper.order_button_two.setOnClickListener(new MyOnClickListener(orderVo));
			// Tapping the renewal strip opens either a web page or the guide page (type 2).
			holderViewLightKeeper.layout_xuyue.setOnClickListener(new MyLayoutOnClickListener(orderVo,2));
			
			holderViewLightKeeper.order_name.setText(orderVo.title);
			holderViewLightKeeper.serive_time.setText(orderVo.servicetime);
			// The message line is hidden when msg is null or empty, so a recycled row does not
			// keep showing an earlier order's message.
			if(TextUtils.isEmpty(orderVo.msg))
			{
				holderViewLightKeeper.serive_content.setVisibility(View.GONE);
			}else {
				holderViewLightKeeper.serive_content.setText(orderVo.msg);
				holderViewLightKeeper.serive_content.setVisibility(View.VISIBLE);
			}
		    
			holderViewLightKeeper.order_name.setText(orderVo.title);
	        if (orderVo.state==1 || orderVo.state==0) {
	        	holderViewLightKeeper.order_status.setText("待服务");
	        	holderViewLightKeeper.order_status.setTextColor(Color.parseColor("#ff6d00"));
	        	holderViewLightKeeper.order_status.setBackgroundResource(R.drawable.stroke_fff3e5_selector);
	        	holderViewLightKeeper.order_button_one.setVisibility(View.VISIBLE);
	        	holderViewLightKeeper.order_button_two.setVisibility(View.VISIBLE);
	        	holderViewLightKeeper.order_button_one.setText("留言");
	        	holderViewLightKeeper.order_button_two.setText("申请改期");
	        	holderViewLightKeeper.order_button_one.setTextColor(Color.parseColor("#555555"));
				holderViewLightKeeper.order_button_one.setBackgroundResource(R.drawable.stroke_99999_selector);
	        	
	        	// The reschedule button is shown for every pending order but coloured orange only
	        	// when schedulemodifybutton is 1; a grey button still takes taps, which
	        	// MyOnClickListener ignores.
	        	if (orderVo.schedulemodifybutton==1) {
	        		holderViewLightKeeper.order_button_two.setTextColor(Color.parseColor("#FF6D00"));
		        	holderViewLightKeeper.order_button_two.setBackgroundResource(R.drawable.stroke_ff6d00_order_selector);
				} else {
					holderViewLightKeeper.order_button_two.setTextColor(Color.parseColor("#cccccc"));
		        	holderViewLightKeeper.order_button_two.setBackgroundResource(R.drawable.stroke_ccc_selector);
				}
	        	
			} else if(orderVo.state==2){
				holderViewLightKeeper.order_status.setText("已完成");
				holderViewLightKeeper.order_status.setTextColor(Color.parseColor("#aaaaaa"));
				holderViewLightKeeper.order_status.setBackgroundResource(R.drawable.stroke_f8f8f8_btn_selector);
				 if (orderVo.iscomment==0) {
		        	 holderViewLightKeeper.order_button_two.setText("去评价");
		        	 holderViewLightKeeper.order_button_two.setTextColor(Color.parseColor("#999999"));
		        	 holderViewLightKeeper.order_button_two.setBackgroundResource(R.drawable.stroke_99999_selector);
		        	 holderViewLightKeeper.order_button_two.setVisibility(View.VISIBLE);
				} else if(orderVo.iscomment==1){
					holderViewLightKeeper.order_button_two.setVisibility(View.GONE);
				}
				 holderViewLightKeeper.order_button_one.setVisibility(View.GONE);
			}else if (orderVo.state==4) {
				holderViewLightKeeper.order_status.setText("服务中");
				holderViewLightKeeper.order_status.setTextColor(Color.parseColor("#ff6d00"));
				holderViewLightKeeper.order_status.setBackgroundResource(R.drawable.stroke_fff3e5_selector);
				holderViewLightKeeper.order_button_one.setVisibility(View.GONE);
				holderViewLightKeeper.order_button_two.setVisibility(View.VISIBLE);
				holderViewLightKeeper.order_button_two.setText("联系客服");
				holderViewLightKeeper.order_button_two.setTextColor(Color.parseColor("#999999"));
				holderViewLightKeeper.order_button_two.setBackgroundResource(R.drawable.stroke_99999_selector);
			}
	        
	        // Same rule as the message line: unitsex is shown only when non-empty.
	        if(!TextUtils.isEmpty(orderVo.unitsex)) {
	        	holderViewLightKeeper.hk_content.setText(orderVo.unitsex);
	        	holderViewLightKeeper.hk_content.setVisibility(View.VISIBLE);
			}else {
				holderViewLightKeeper.hk_content.setVisibility(View.GONE);
			}
	        
	        if (orderVo.recently==1) {
	        	 holderViewLightKeeper.order_origin.setBackgroundResource(R.drawable.order_month_full_15_shape);
			} else {
				 holderViewLightKeeper.order_origin.setBackgroundResource(R.drawable.order_month_full_15_ddd_shape);
			}
	        
	        // Both strips are rebuilt from scratch on every bind, so recycled rows never keep
	        // earlier children.
	        addHkContent(holderViewLightKeeper.hkGroup,orderVo.unCommentUnits);
	        addHouseKeeper(holderViewLightKeeper.houserGroup,orderVo.unCommentKeepers);
			
	        if (postion==list.size()-1) {
	        	holderViewLightKeeper.line_down.setVisibility(View.GONE);
			} else {
				holderViewLightKeeper.line_down.setVisibility(View.VISIBLE);
			}  
	        
	        
	        // The divider view's height is set to 62dp when the renewal strip is shown and 10dp
	        // otherwise; it is set on every bind because recycled rows keep the previous height.
	        if (TextUtils.isEmpty(orderVo.renewmsg)) {
				holderViewLightKeeper.layout_xuyue.setVisibility(View.GONE);
				holderViewLightKeeper.line_down.getLayoutParams().height=Tools.dipToPixel(10d);
			} else {
				holderViewLightKeeper.layout_xuyue.setVisibility(View.VISIBLE);
				holderViewLightKeeper.hk_xuyue.setText(orderVo.renewmsg);
				holderViewLightKeeper.line_down.getLayoutParams().height=Tools.dipToPixel(62d);
			}  
	        
			
		}

		return view;
	}
	public void setModifyOrderListen(ModifyOrderListen modifyOrderListen) {
		this.modifyOrderListen = modifyOrderListen;
	}

	@Override
	public int getViewTypeCount() {
		
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		if (list!=null && list.size()>0) {
			if (list.get(position).applyid!=null && !list.get(position).applyid.equals("")
					&& list.get(position).applyid!=null && list.get(position).applyid!=""
					&& !list.get(position).applyid.equals("null")) {
				return ORDER_LIGHTHER_KEEPER;
			}
		} else {
			return NO_DATA;
		}
		 return ORDER_NORMAL;
	}
	
	 /**
	  * Opens the cancel screen for a result, using the request code from TabActivity so the host
	  * can refresh after it closes.
	  */
	 public void skipCancleOrder(String orderId)
		{
			Intent intent = new Intent(context, CancelOrderActivity.class);
			intent.putExtra("id", orderId);
			context.startActivityForResult(intent,TabActivity.ORDERMANAGERREQUEST);
			context.pushAnimation();
		}
	 /**
	  * Picks the light-keeper or ordinary review screen by the same applyid test as
	  * getItemViewType, and starts it for a result.
	  */
	 public void skipEven(UnComment order)
	 {
		Intent intent;
		 if (order.applyid!=null && !order.applyid.equals("")
					&& order.applyid!=null && !order.applyid.equals("null")) {
			 intent = new Intent(context, EvaluateHK.class);
		 } else {
			 intent = new Intent(context, Evaluate.class);
		 }
		 intent.putExtra("orderId", order.id);
		 context.startActivityForResult(intent,TabActivity.ORDERMANAGERREQUEST);
		 context.pushAnimation();
	 }
	 /**
	  * The Order passed here is the detail parsed in callBack, not a list item.
	  */
	 public void skipDetails(Order order)
	 {
     	Intent intent = new Intent(context, OrderDetailsActivity.class);
     	intent.putExtra("order", order);
     	context.startActivity(intent);
     	context.pushAnimation();
	 }
	 
	 public void skipHistriyMeeagse()
	 {
		Intent intent = new Intent(context, AnyMessagesActivity.class);
		context.startActivity(intent);
	    context.pushAnimation();
	 }
	 
	 public  void  skipPay(Order  order)
	{
	    Intent intent = new Intent(context, PlayActivity.class);
	    intent.putExtra("order", order);
	    context.startActivity(intent);
		context.pushAnimation();
		
	}
	 
	 /**
	  * Shows the host's progress bar and requests the order detail with a null operation tag;
	  * callBack reads that tag to go to payment. callBack and callBackError both dismiss the bar.
	  */
	 public void sendPay(String orderId)
	{
		    
	        context.customProgressBar.show("正在请求");
			HttpRequest.sendOrderDetailOther(this, context, orderId, null);
	}
	 
	 /**
	  * Same request as sendPay but tagged "1", which callBack turns into a jump to the detail
	  * screen.
	  */
	 public void sendDetails(String orderId)
	 {
		 context.customProgressBar.show("正在请求");
		 HttpRequest.sendOrderDetailOther(this, context, orderId,"1");
	 }
	
		@Override
		public void callBack(MessageData object){
			context.customProgressBar.dismiss();
			if(object.url.contains("order/detail"))
			 {
				 try {
					    JSONObject root=new JSONObject(object.data);
						int code= root.optInt("code");
						 if(code == 100)
						{
							Order order=JsonParse.jsonParseOrder(root);
							if(TextUtils.isEmpty(object.operation))
							{
								//去支付
								skipPay(order);
							}else if (object.operation.equals("1")) {
								//跳转细节
								skipDetails(order);
							}
						}else {
							ToastUtil.ToastShow(context, root.optString("message"));
						}
				 } catch (JSONException e) {
					e.printStackTrace();
				 }
			} else  if(object.url.contains("appoint/v3_50/avaliablelist/v40")){
			
			}
		}

		@Override
		public void callBackError(MessageData obData) {
			context.customProgressBar.dismiss();
		}
		 
		 /**
		  * Cached child views of the light-keeper row layout, stored as the row's tag.
		  */
		 public class HolderViewLightKeeper
		 {
			public TextView  serive_time;
			public TextView  serive_content;
			public TextView  order_name;
			public TextView order_status;
			public TextView  hk_content;
			public LinearLayout houserGroup;
			public LinearLayout hkGroup;
			public View order_origin;
			public Button  order_button_one;
			public Button  order_button_two;
			public View line_down;
			public View layout_xuyue;
			public TextView  hk_xuyue;
		 }
		 /**
		  * Cached child views of the ordinary row layout.
		  */
		 public class HolderView
		 {
			public TextView  serive_time;
			public ImageView  order_img;
			public TextView  order_name;
			public TextView order_status;
			public TextView  order_project;
			public TextView order_price;
			public LinearLayout houserGroup;
			public Button  order_button_one;
			public Button  order_button_two;
			public View order_origin;
			public View order_layout;
			public View  line_down;
		 }
		 
		 /**
		  * A new instance is made for each button on each bind and holds that row's order; the
		  * action is chosen from the button's text at tap time.
		  */
		 public class MyOnClickListener implements OnClickListener 
		 {
			    private UnComment order;
			 
				private MyOnClickListener(UnComment order) {
					this.order=order;
				}
				@Override
				public void onClick(View view) {
					if(view instanceof Button)
					{
						Button btn = (Button) view;
						if (btn.getText().equals("留言")) {
							skipHistriyMeeagse();
						}else if (btn.getText().equals("联系客服")) {
							context.showCallDialog();
						}else if (btn.getText().equals("申请改期")) {
							// Reschedule is forwarded only when it is enabled for this order and a
							// listener is set.
							if (order.schedulemodifybutton==1) {
								if(modifyOrderListen!=null)
								{
									modifyOrderListen.modifyOrderListener(order);
								}
							}
						
						}else if (btn.getText().equals("去评价")) {
							skipEven(order);
						}else if (btn.getText().equals("取消订单")) {
							skipCancleOrder(order.id);
						}else if (btn.getText().equals("立即支付")) {
							sendPay(order.id);
						}
					}
			
				}
		 }
		

	    public class MyLayoutOnClickListener implements OnClickListener 
		 {
			    private UnComment order;
			    private int type;
			 
				public MyLayoutOnClickListener(UnComment order,int type) {
					this.type=type;
					this.order=order;
				}
				@Override
				public void onClick(View v) {
					// type 1 opens the order detail through sendDetails; type 2 opens the renewal
					// target.
					if (type==1) {
						sendDetails(order.id);
					} else if(type==2)
					{
						// With suitVo present and a non-empty abc, opens BrowserActivity with
						// suitVo's name and url; otherwise, including when suitVo is null, opens
						// GuidePage.
						if(order.suitVo!=null)
						{
							if (!TextUtils.isEmpty(order.suitVo.abc)) {
								Intent	intent = new Intent(context, BrowserActivity.class);
								intent.putExtra("title", order.suitVo.name);
								intent.putExtra("url", order.suitVo.url);
								context.startActivity(intent);
								context.pushAnimation();
							} else {
								Intent	intent = new Intent(context, GuidePage.class);
								context.startActivity(intent);
								context.pushAnimation();
							}
						}else {
							Intent	intent = new Intent(context, GuidePage.class);
							context.startActivity(intent);
							context.pushAnimation();
						}
							
					}
		
				}
		 }
		 
		  
		 /**
		  * Rebuilds the unit strip: clears the old children, then adds one icon-and-name cell per
		  * unit, each 54dp wide, with a 46dp gap before every cell but the first. The list must
		  * not be null.
		  */
		 public void addHkContent(LinearLayout layout,List<UnCommentUnits> list)
			{
				layout.removeAllViews();
				for (int i = 0; i < list.size(); i++) {
					 View  view=layoutInflater.inflate(R.layout.hk_content_serivce, null);
					 // Added before its params are read: inflated with no parent, the view gets
					 // LinearLayout.LayoutParams only when addView generates them, so the cast
					 // below depends on this order.
					 layout.addView(view);
					 TextView  tv=(TextView) view.findViewById(R.id.hk_content_tv);
					 ImageView img =(ImageView) view.findViewById(R.id.hk_content_img);
					 UnCommentUnits units=list.get(i);
					 tv.setText(units.name);
					 Glide.with(context).load(units.icon).into(img);
					 LinearLayout.LayoutParams layoutParmas = (LinearLayout.LayoutParams) view.getLayoutParams();
					 layoutParmas.width=Tools.dipToPixel(54d);	
					 if (i!=0) {
						 layoutParmas.leftMargin=Tools.dipToPixel(46d);
				    }
				}	
			}
		 /**
		  * Rebuilds the keeper line: a grey placeholder label when the list is null or empty,
		  * otherwise one underlined name per keeper, each 8dp from the previous, that opens that
		  * keeper's page when tapped.
		  */
		 public void addHouseKeeper(LinearLayout  layout,List<UnCommentKeepers> keeper)
			{
			 layout.removeAllViews();
			 if (keeper== null || keeper.size() == 0) {
				
					 TextView  textView =new TextView(context);
					 textView.setTextColor(Color.parseColor("#aaaaaa"));
					 textView.setTextSize(12f);
					 textView.setText("分配中");
					 layout.addView(textView);
					 LinearLayout.LayoutParams	layoutParams=(LinearLayout.LayoutParams) textView.getLayoutParams();
					 layoutParams.leftMargin=Tools.dipToPixel(8d);
			} else
			{
				 for (int i = 0; i < keeper.size(); i++) {
					 TextView  textView =new TextView(context);
					 textView.setTextColor(Color.parseColor("#aaaaaa"));
					 textView.setTextSize(12f);
					 textView.setText(keeper.get(i).name);
					 // The id is kept as the tag so the click handler below can read it back; it
					 // is cast to String there.
					 textView.setTag(keeper.get(i).id);
					 textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					 textView.getPaint().setAntiAlias(true);
					 layout.addView(textView);
					 LinearLayout.LayoutParams	layoutParams=(LinearLayout.LayoutParams) textView.getLayoutParams();
					
					 textView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, HouseKeeperActivity.class);
							intent.putExtra("keeperId", (String)v.getTag());
							context.startActivity(intent);
							context.pushAnimation();
						}
					});
					 
					 layoutParams.leftMargin=Tools.dipToPixel(8d);
				}	
			}
			}

		 /**
		  * Implemented by the host to handle a reschedule request for an order.
		  */
		 public interface ModifyOrderListen
		 {
			 
			 public void modifyOrderListener(UnComment order);
			
		 }

}
