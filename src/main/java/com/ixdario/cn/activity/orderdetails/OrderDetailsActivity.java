/*
 * Order detail screen that hands all its work to one of four view helpers, chosen from the
 * Serializable "order" extra. init picks the helper, sets its view as the content and then calls
 * setBaseView and setHeadIcon. The back key, destruction and successful network replies are
 * forwarded to whichever helper field is non-null. Only one field is ever set, so each else-if
 * chain reaches just that helper.
 */
package com.ixdario.cn.activity.orderdetails;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.orderdetails.view.AppreciationView;
import com.ixdario.cn.activity.orderdetails.view.FamilyView;
import com.ixdario.cn.activity.orderdetails.view.NewHomeView;
import com.ixdario.cn.activity.orderdetails.view.ThridService;
import com.ixdario.cn.mode.Order;
import com.ixdario.cn.object.MessageData;

import org.json.JSONObject;

/**
 * 
 * 订单详情页面
 * 
 *
 */
public class OrderDetailsActivity extends BaseActivity {
	
	private Order order;
	
	/**
	 * Read from the "flag" extra, false when the extra is absent.
	 */
	public boolean isBack;
	
	private Intent intent;
	
	private FamilyView familyView;
	private NewHomeView newHomeView;
	private AppreciationView appreciationView;
	private ThridService thridService;



	private void init() {
		intent = getIntent();
		order = (Order) intent.getSerializableExtra("order");
		isBack = intent.getBooleanExtra("flag", false);
		// Requires a non-null "order" extra with isthirdpartyorder set; "1" selects the
		// third-party helper before the category is checked.
		if (order.isthirdpartyorder.equals("1")) {
			thridService= new ThridService(this, order);
			setContentView(thridService.getView());
			thridService.setBaseView();
			thridService.setHeadIcon();
		}else {
			addSerive();	
		}

	}
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		init();
	}
	

	private void addSerive(){
		// Category "1" or isactivity 1 uses FamilyView, category "4" uses NewHomeView, and
		// anything else falls to AppreciationView.
		if (order.categoryid.equals("1") || order.isactivity==1) {
			//家政
			familyView = new FamilyView(this, order);
			setContentView(familyView.getView());
			familyView.setBaseView();
			familyView.setHeadIcon();
		}else
			//新家
            if (order.categoryid.equals("4")) {
            	
            	newHomeView = new NewHomeView(this, order);
				setContentView(newHomeView.getView());
				newHomeView.setBaseView();
				newHomeView.setHeadIcon();
			}
		else {
			appreciationView = new AppreciationView(this, order);
			setContentView(appreciationView.getView());
			appreciationView.setBaseView();
			appreciationView.setHeadIcon();
		}
		
		
	}
	
	   @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {

	        if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (familyView != null) {
				   familyView.backKey();
				}else if (newHomeView!=null) {
					newHomeView.backKey();
				}else if (appreciationView!=null) {
					appreciationView.backKey();
				}else if (thridService!=null) {
					thridService.backKey();
				}
	        }
	        // Returning true consumes every key, not only back, so the default back handling never
	        // runs and the helper's backKey decides.
	        return true;

	    }
	   
	   
	
	   @Override
	protected void onDestroy() {
		super.onDestroy();
		if (familyView != null) {
			familyView.ondestory();
		}else if (newHomeView!=null) {
			newHomeView.ondestory();
		}else if (appreciationView!=null) {
			appreciationView.ondestory();
		}else if (thridService!=null) {
			thridService.ondestory();
		}
	}


	@Override
	public void callBack(MessageData object) {
		try {
			JSONObject js = new JSONObject(object.data);
			// On code 100 the active helper reloads its data; other codes and parse errors are
			// ignored.
			if (js.optInt("code")==100) {
				if (familyView != null) {
					familyView.sendRequstData();
					  }else if (newHomeView!=null) {
						  newHomeView.sendRequstData();
					  }else if (appreciationView!=null) {
						  appreciationView.sendRequstData();
					  }else if (thridService!=null) {
						thridService.sendRequstData();;
					  } 
			}
		} catch (Exception e) {
		}
 
	}
}
