/*
 * Hosts two order lists in one container and switches between them with two tabs: a cycle list and
 * a single list. When the view is created it requests the first page of cycle orders. jsonToBean
 * stores that response's value array, and callBack then opens the cycle tab if the array is
 * non-empty, or the single tab otherwise. Errors open the single tab. Each list view is created on
 * its first use, and addView records which one is attached so a view is never added twice.
 */
package com.ixdario.cn.activity.frgment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.TabActivity;
import com.ixdario.cn.activity.frgment.view.MyCycleOrderManage;
import com.ixdario.cn.activity.frgment.view.MySingleOrderManage;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.util.CallBackResultListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单
 */
public class OrderManagerFragment extends Fragment implements View.OnClickListener, CallBackResultListener {

    private boolean isFirst = true;
    private TabActivity baseActivity;
    private LinearLayout linearLayout;
    private View view;
    private TextView  tv_cycle, tv_single;
    private MyCycleOrderManage cycleView;
    private MySingleOrderManage singleView;
    /**
     * Set only by jsonToBean from a successful monthly-orders response; callBack reads it to
     * choose the first tab.
     */
    private JSONArray jsonArray;
    /**
     * Its values 1 and 2 match SINGLE_VIEW and CYCLE_VIEW, against which onClick compares it.
     */
    private int addView  = 0;//0没有，1单时间，2周期单
    private final int SINGLE_VIEW = 0x01;
    private final int CYCLE_VIEW = 0x02;
    
    
    /**
     * Stores the activity for use before attachment; onAttach later replaces it with the activity
     * the fragment is attached to.
     */
    public OrderManagerFragment(TabActivity activity){
        this.baseActivity = activity;
    }
    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		baseActivity = (TabActivity)activity;
	}


	public static OrderManagerFragment newInstance(TabActivity activity){
		return new OrderManagerFragment(activity);
	}

	/**
	 * The framework needs a public no-argument constructor to recreate the fragment; baseActivity
	 * is then set in onAttach.
	 */
	public OrderManagerFragment(){
		
	}
	

    @Override
    public void onResume() { 
        super.onResume();

            if(baseActivity != null && baseActivity.configManager.getPhonenumber() !=null && !isFirst ){
            }
        // Set after the first resume, so isFirst is true only during the first onResume.
        isFirst = false;
        
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
    	super.onHiddenChanged(hidden);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
        view = inflater.inflate(R.layout.order_manager_other, container, false);
        linearLayout = (LinearLayout) view.findViewById(R.id.my_order_conter);
        tv_cycle = (TextView) view.findViewById(R.id.tv_cycle);
        tv_single = (TextView) view.findViewById(R.id.tv_single);
        tv_cycle.setOnClickListener(this);
        tv_single.setOnClickListener(this);
        // Asks for page 1 with up to 10 items. The result passes through jsonToBean and then
        // callBack, which dismisses the progress bar.
        sendHKPApplyList(1, "10");
        return view;
    }

    public MyCycleOrderManage getCycleView() {
        return cycleView;
    }

    public MySingleOrderManage getSingleView() {
        return singleView;
    }

    public void onClick(View v) {
        // Each tab restyles the tab labels and detaches the other list. It creates its own list on
        // first use, or re-adds the list only when addView shows it is not attached, because
        // adding a view that already has a parent fails.
        switch (v.getId()) {
            case R.id.tv_cycle://周期单
                selectCycle();
                removeCycelView();
                if (cycleView == null) {
                    cycleView = new MyCycleOrderManage(baseActivity);
                    linearLayout.addView(cycleView.getView());
                } else {
                    if(addView != CYCLE_VIEW){
                        linearLayout.addView(cycleView.getView());
                    }
                }
                addView = 2;
                break;
            case R.id.tv_single:
                selectSingle();
                removeSingleView();
                if (singleView == null) {
                    singleView = new MySingleOrderManage(baseActivity);
                    linearLayout.addView(singleView.getView());
                } else {
                    if(addView != SINGLE_VIEW){
                        linearLayout.addView(singleView.getView());
                    }
                }
                addView = 1;
                break;
        }
    }
    private void removeCycelView(){
        if(singleView != null){
            View view  =  singleView.getView();
            // The view is removed only while it is attached, so repeated switching is harmless.
            if(view.getParent() != null){
                linearLayout.removeView(view);
            }
        }
    }
    private void removeSingleView(){
        if(cycleView != null){
            View view  =  cycleView.getView();
            if(view.getParent() != null){
                linearLayout.removeView(view);
            }
        }
    }
    /**恢复单次订单界面**/
    public void singleResume(){
        // Simulates a tab tap; it needs onCreateView to have run, because it reads view.
        onClick(view.findViewById(R.id.tv_single));
    }
    /**恢复周期订单界面**/
    public void cycleResume(){
        onClick(view.findViewById(R.id.tv_cycle));
    }

    private void selectCycle() {
        tv_cycle.setTextColor(Color.parseColor("#ffffff"));
        tv_single.setTextColor(Color.parseColor("#666666"));
        tv_cycle.setBackgroundResource(R.drawable.stroke_ff6d00__full_selector);
        tv_single.setBackgroundResource(R.drawable.stroke_eeeeee_selector);
    }

    private void selectSingle() {
        tv_single.setTextColor(Color.parseColor("#ffffff"));
        tv_cycle.setTextColor(Color.parseColor("#666666"));
        tv_single.setBackgroundResource(R.drawable.stroke_ff6d00__full_selector);
        tv_cycle.setBackgroundResource(R.drawable.stroke_eeeeee_selector);
    }
  
   @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data); 
    }
   
   public void sendHKPApplyList(int pageCount, String maxCount) {
	   baseActivity.customProgressBar.show("");
	   HttpRequest.sendHKCycleApplyList(baseActivity, this, String.valueOf(pageCount), maxCount);
   }

@Override
public void callBack(MessageData object) {
	baseActivity.customProgressBar.dismiss();
	// The tab choice rests on jsonArray, which jsonToBean filled before this callback.
	if (jsonArray != null && jsonArray.length() > 0) {
		selectCycle();
		cycleResume();
	} else {
		selectSingle();
		singleResume();
	}
	
}

@Override
public void callBackError(MessageData obData) {
	// On failure the single list is shown instead.
	baseActivity.customProgressBar.dismiss();
	selectSingle();
	singleResume();
}


@Override
public Object jsonToBean(String url, String json) {
	// Only the monthly-orders URL with code 100 updates jsonArray. Other responses and parse
	// errors return whatever jsonArray already holds, possibly null.
	if (url.contains("order/findLightKeeperOrdersByMonthly/v42")){
		try {
			JSONObject root = new JSONObject(json);
			if (root.optInt("code") == 100) {
				jsonArray = root.optJSONArray("value");
			}
		} catch (Exception e) {}
	}
	return jsonArray;
}
}
