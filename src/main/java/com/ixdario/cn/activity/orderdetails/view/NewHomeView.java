/*
 * Builds the order-details screen for one Order, inflating the same familyview layout as
 * FamilyView, so all the ids looked up here resolve against that layout. The constructor fills in
 * the title, category, time, address and price, then either hides the service section or fills it
 * with one label per service-content string. The owner calls setBaseView afterwards to pass the
 * root view, both action buttons, the refresh control and the time field to BaseView, and getView
 * returns that root. onClick routes the back, call and cancel clicks to inherited handlers.
 */
package com.ixdario.cn.activity.orderdetails.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.lighthousekeeper.view.FlowLayout;
import com.ixdario.cn.activity.orderdetails.OrderDetailsActivity;
import com.ixdario.cn.mode.Order;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.PullToRefreshView;

import java.math.BigDecimal;

/**
 * 新家开荒
 */
public class NewHomeView extends BaseView implements View.OnClickListener{
	boolean isExist=false;
	private LayoutInflater layoutInflater;
	private View view;

	private RelativeLayout relayout_back;
	private RelativeLayout relayout_more;
	
	private TextView title;
    private Button btn_more;
    private Button btn_back;
    private TextView order_time;
    
    private PullToRefreshView pullToRefreshView;

    /**
     * onClick hands onclickButton the visible text of these two buttons, not the Button objects
     * themselves.
     */
    private Button btnCall;
    private Button btnCanle;
	public NewHomeView(OrderDetailsActivity context,Order order) {
		super(context,order);
		layoutInflater = LayoutInflater.from(context);
		// No parent is given, so attributes on the root element that depend on a parent's layout
		// params are ignored until the host attaches the view.
		view=layoutInflater.inflate(R.layout.familyview,null);
		 
		relayout_back=(RelativeLayout) view.findViewById(R.id.relayout_back);
		relayout_more = (RelativeLayout) view.findViewById(R.id.relayout_more);
		title=(TextView) view.findViewById(R.id.include_title_tv);
		title.setText("订单详情");
		
		btn_more= (Button) view.findViewById(R.id.btn_more);
		btn_back= (Button) view.findViewById(R.id.btn_back);
		
		order_time=(TextView) view.findViewById(R.id.order_time);
		
		TextView order_address=(TextView) view.findViewById(R.id.order_address);
		TextView order_price=(TextView) view.findViewById(R.id.order_price);
        
        // Hidden with INVISIBLE, so these widgets keep their space in the title bar; no click
        // listener is set on them here.
        btn_more.setVisibility(View.INVISIBLE);
        relayout_more.setVisibility(View.INVISIBLE);
        relayout_back.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        
        TextView order_name=(TextView) view.findViewById(R.id.order_name); order_name.setText(order.categoryname);

        order_time.setText(Tools.getOrderServiceTime(order.servicestime));
        order_address.setText(order.address);
        // The decimal part is kept and trailing zeros are dropped, so "99.50" becomes "99.5元". A null or
        // unparseable realityprice throws.
        order_price.setText(BigDecimal.valueOf(Double.parseDouble(order.realityprice)).stripTrailingZeros().toPlainString()+"元");

        // Null and empty are treated alike: the divider and layout_size are set to GONE rather
        // than shown with nothing inside.
        if(order.servicecontent==null||order.servicecontent.size()==0){
        	((TextView) view.findViewById(R.id.line)).setVisibility(View.GONE);
        	((LinearLayout) view.findViewById(R.id.layout_size)).setVisibility(View.GONE);
        }else{
        	LinearLayout individual = (LinearLayout)view.findViewById(R.id.individual);

    		FlowLayout f = new FlowLayout(context);
    		// The FlowLayout fills its parent and gets Tools.dipToPixel(8) above and below; the
    		// margins belong to these params.
    		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
    		lp.topMargin=Tools.dipToPixel(8);
    		lp.bottomMargin=Tools.dipToPixel(8);
    		f.setLayoutParams(lp);
        	// Labels are added in list order, for example ["a","b"] gives two labels, and the
        	// single FlowLayout holding them is added to individual after the loop.
        	for(int i=0;i<order.servicecontent.size();i++){
                TextView textView= getLable(order.servicecontent.get(i),context);
                f.addView(textView);

            }
    		f.requestLayout();
    		individual.addView(f);
        }
        pullToRefreshView=(PullToRefreshView) view.findViewById(R.id.pullToRefreshView);
        // Passing this requires the class, by way of BaseView, to implement the header-refresh
        // listener that PullToRefreshView accepts.
        pullToRefreshView.setOnHeaderRefreshListener(this);
        btnCall=(Button) view.findViewById(R.id.btn_call);
        btnCall.setOnClickListener(this);
        btnCanle=(Button) view.findViewById(R.id.btn_canlce);
        btnCanle.setOnClickListener(this);
	}
	/**
	 * Routes the hardware back key to the same inherited back() that the on-screen back button and
	 * bar use.
	 */
	public void backKey() {
		back();
	}

	/**
	 * Not called from the constructor; BaseView receives these widgets only when the owner calls
	 * this method on the built view.
	 */
	public void setBaseView() {
		setView(view, btnCall, btnCanle, pullToRefreshView, order_time);
	}

	public View getView() {
		return view;
	}

	/**
	 * The parameter shadows the root field view, so these checks compare the clicked widget
	 * against each stored control in turn.
	 */
	@Override
	public void onClick(View view) {
		if(view==btn_back||view==relayout_back){
			back();
		}else if(view==btn_more||view==relayout_more){
			more();
		}else if(view==btnCall){
			onclickButton(btnCall.getText().toString());
		}else if(view==btnCanle){
			onclickButton(btnCanle.getText().toString());
		}
	}
    /**
     * 获取子标签
     */
    private TextView getLable(String content,Context context){
        TextView tv=new TextView(context);
        tv.setText(content);
        tv.setTextSize(14);
        tv.setGravity(Gravity.CENTER);
        Rect rect=new Rect();
        tv.getPaint().getTextBounds(content, 0, content.length(), rect);
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,Tools.dipToPixel(23));
        lp.rightMargin=Tools.dipToPixel(15);
        tv.setLayoutParams(lp);
        tv.setTextColor(Color.parseColor("#999999"));
        return tv;
    }
}
