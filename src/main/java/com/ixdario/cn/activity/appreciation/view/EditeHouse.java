/*
 * Watches the activity's housesize field and stores each non-empty value as an integer in the
 * activity's square. Once typing pauses for half a second, it clears the chosen cash and category
 * coupons and requests the coupons available for the activity's current order JSON. An empty field
 * calls showPriceAndTime instead.
 */
package com.ixdario.cn.activity.appreciation.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixdario.cn.activity.appreciation.ComfrimOrderActivity;
import com.ixdario.cn.http.HttpRequest;

public class EditeHouse implements TextWatcher
{
  
	private ComfrimOrderActivity conteActivity;

	private CaculateNewHomePrice newHomePrice;
	
	public EditeHouse(ComfrimOrderActivity activity)
	{
	   conteActivity = activity;
	   
	   conteActivity.housesize.addTextChangedListener(this);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after)
	{
		// Cancelling the pending run before every edit restarts the 500 ms wait, so only the last
		// change in a burst of typing sends a request.
		if(newHomePrice!= null)
		{
			conteActivity.housesize.removeCallbacks(newHomePrice); 
			newHomePrice= null;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count)
	{

	}

	@Override
	public void afterTextChanged(Editable s)
	{
		if(s.length()>0)
		{
			conteActivity.square = Integer.parseInt(s+"");
			if(newHomePrice==null)
			 newHomePrice= new CaculateNewHomePrice();
			// 0.5秒后检查是不是还输入了
			conteActivity.housesize.postDelayed(newHomePrice, 500); 
		}
		else
		 conteActivity.showPriceAndTime();
	}
	
	
	private class CaculateNewHomePrice implements Runnable
	{
		@Override
		public void run()
		{
			conteActivity.cashCoupon=null;
			conteActivity.categoryCoupon=null;
			conteActivity.orderView.restCoup();
			HttpRequest.couponsuserAvailable(conteActivity, conteActivity, conteActivity.json());
		}
	}

}
