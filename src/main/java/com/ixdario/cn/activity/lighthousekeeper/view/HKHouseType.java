/*
 * Shows house types as a full-width bottom dialog of buttons in two-column rows and reports the
 * tapped type to a listener. The first showPopoWindow call builds the dialog and its buttons;
 * later calls re-show that same dialog, so a list passed then is not used. A tap highlights the
 * chosen button, resets the previously chosen one found by its index id, notifies the listener and
 * closes the dialog.
 */
package com.ixdario.cn.activity.lighthousekeeper.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.lighthousekeeper.mode.HkHouse;
import com.ixdario.cn.tool.Tools;

import java.util.List;

/**
 * 灯塔管家房子类型
 */

public class HKHouseType implements View.OnClickListener{

	private Dialog popupWindow;
	private LayoutInflater layoutInflater;
	private View popoView;
	private Context context;
	private LinearLayout layout_hk_housetype;
	private HKHouseTypeLister houseTypeLister;
	
	/**
	 * Index of the selected button; -1 means nothing is selected yet.
	 */
	private int lastIndex = -1;
	
	public HKHouseType(Context context,HKHouseTypeLister houseTypeLister){
		this.houseTypeLister = houseTypeLister;
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	public void showPopoWindow(List<HkHouse> unitS){
        // A fresh view is inflated on every call, but only the first one is placed in the dialog.
        popoView=layoutInflater.inflate(R.layout.pop_hk_housetype, null);
        if(popupWindow != null){
        	popupWindow.show();
        }else{
        	popupWindow = new Dialog(context,R.style.MyDialog);
        	popupWindow.setCancelable(true);
        	popupWindow.setContentView(popoView);
        	popupWindow.getWindow().setWindowAnimations(R.style.mystyle);
        	WindowManager.LayoutParams lp = popupWindow.getWindow().getAttributes();    
            // Sets the dialog to the full screen width.
            lp.width = Tools.getScreenWidth();
            popupWindow.getWindow().setAttributes(lp);  
        	layout_hk_housetype = (LinearLayout) popoView.findViewById(R.id.layout_hk_housetype);
    		addView(unitS);
        	popupWindow.show();
        	
        	/**如果 点击到外层的布局那么 去除popupwindow*/
        	View popview = popoView.findViewById(R.id.poplayout);
        	popview.setOnTouchListener(new View.OnTouchListener() {  
        	  @Override
        	  public boolean onTouch(View v, MotionEvent event) {  
        	    // Any touch that ends on the outer layout closes the dialog; returning true
        	    // consumes every touch there.
        	    if (event.getAction() == MotionEvent.ACTION_UP && popupWindow!=null) {  
        	    	popupWindow.dismiss();
        	    }
        	    return true;
        	  }
        	}); 
        }
	}
	
	@SuppressLint("InflateParams")
	private void addView(List<HkHouse> units){
		View layoutView = null;
		Button button;
		for(int i=0;i<units.size();i++){
			LinearLayout.LayoutParams layoutParams;
			// Even indexes start a new row and use its left button; odd indexes reuse that row's
			// right button. For example, five types give three rows, and the fifth type sits alone
			// on the left of the third row.
			if (i % 2 == 0) {
				/**左边 布局  */
				layoutView = layoutInflater.inflate(R.layout.hk_period_item,null);
				layout_hk_housetype.addView(layoutView);
				// Every row from the second on gets an 11 dp top gap.
				if(i>=2){
					layoutParams = (LinearLayout.LayoutParams) layoutView.getLayoutParams();
					layoutParams.topMargin = Tools.dipToPixel(11.0);
					layoutView.setLayoutParams(layoutParams);
				}
				button = (Button) layoutView.findViewById(R.id.btn_period_left);
			} else {
				button = (Button) layoutView.findViewById(R.id.btn_period_right);
			}
			HkHouse unit = units.get(i);
			button.setVisibility(View.VISIBLE);
			 /** 设置Id 方便点击时按下标查找按钮  */
			button.setId(i);
			button.setOnClickListener(this);
			button.setText(unit.name);
			button.setTag(unit);
		}
	}

	@Override
	public void onClick(View v) {
		int index =  Integer.valueOf(v.getId());
		// Tapping the already selected type does nothing, and the dialog stays open.
		if(index !=lastIndex){
			changeStaust(v,true);
			if(lastIndex != -1){
				changeStaust(layout_hk_housetype.findViewById(lastIndex),false);
			}
			lastIndex = index;
			
			houseTypeLister.changeHouse((HkHouse)v.getTag());
			popupWindow.dismiss();
		}
		
	}
	
	private void changeStaust(View view2,boolean staust){
			Button btnView = (Button) view2;
			// True gives the highlighted background with white text; false restores the default
			// background with grey text.
			if(staust){
				btnView.setBackgroundResource(R.drawable.selector_hk_housetype_hover);
				btnView.setTextColor(Color.WHITE);
			}else{
				btnView.setBackgroundResource(R.drawable.selector_hk_housetype_default);
				btnView.setTextColor(Color.parseColor("#666666"));
			}
	}


	public interface HKHouseTypeLister{
		public void changeHouse(HkHouse house);
	}
	
}
