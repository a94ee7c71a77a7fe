/*
 * Hosts the order screen: a ViewPager with two prebuilt pages, cycle orders from
 * MyCycleOrderManage and single orders from MySingleOrderManage. The user switches pages by
 * swiping or by tapping the two tab labels. Swipes arrive in onPageSelected and taps in onClick.
 * Both restyle the tabs with selectCycle or selectSingle, and onClick also moves the pager and
 * records currentItem. The back button opens a ShareDialog whose choice comes back through
 * selectItem.
 */
package com.ixdario.cn.activity.frgment.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.ui.ShareDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 我的订单
 * 
 */
public class MyOrderActivity extends BaseActivity implements ShareDialog.ShareListening {
	
	private ViewPager viewPager;
	/**
	 * The order of additions fixes the pager positions: cycle is 0 and single is 1, matching the
	 * cases in onPageSelected and onClick.
	 */
	private List<View> lists=new ArrayList<View>();
	private ViewPagerAdapter adapter;
	
	private TextView tv_cycle;
	private TextView tv_single;
	
	private int currentItem;
	private MyCycleOrderManage cycleView;
	private MySingleOrderManage singleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order);
		
		tv_cycle = (TextView) findViewById(R.id.tv_cycle);
		tv_single = (TextView) findViewById(R.id.tv_single);
		
		tv_cycle.setOnClickListener(this);
		tv_single.setOnClickListener(this);
		
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChart();
			}
		});
		
		// Each manager builds its own page view; the cycle manager also sends its first list
		// request while being constructed.
		cycleView = new MyCycleOrderManage(this);
		singleView = new MySingleOrderManage(this);

		lists.add(cycleView.getView());
		lists.add(singleView.getView());
		
		adapter=new ViewPagerAdapter(lists);
		viewPager=(ViewPager) findViewById(R.id.search_viewpager);
		viewPager.setAdapter(adapter);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					selectCycle();
					// Goes through onClick so the tab styling, pager position and currentItem are
					// set the same way as for a tab tap.
					cycleResume();
					currentItem = 0;
					break;
				case 1:
					selectSingle();
					singleResume();
					currentItem = 1;
					break;
				default:
					break;
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				Log.d("TAG", position + ":" + positionOffset + ":" + positionOffsetPixels);
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Opens on the cycle tab with its styling applied.
		cycleResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cycle:
			selectCycle();
			viewPager.setCurrentItem(0);
			currentItem = 0;
			break;
		case R.id.tv_single:
			selectSingle();
			viewPager.setCurrentItem(1);
			currentItem = 1;
			break;
		default:
			break;
		}
	}
	
	private void singleResume(){
		onClick(findViewById(R.id.tv_single));
	}
	
	private void cycleResume(){
		onClick(findViewById(R.id.tv_cycle));
	}
	
	private void selectCycle(){
		tv_cycle.setTextColor(Color.parseColor("#ffffff"));
		tv_single.setTextColor(Color.parseColor("#666666"));
		tv_cycle.setBackgroundResource(R.drawable.stroke_ff6d00__full_selector);
	    tv_single.setBackgroundResource(R.drawable.stroke_eeeeee_selector);
	}
	
	private void selectSingle(){
		tv_single.setTextColor(Color.parseColor("#ffffff"));
		tv_cycle.setTextColor(Color.parseColor("#666666"));
		tv_single.setBackgroundResource(R.drawable.stroke_ff6d00__full_selector);
	    tv_cycle.setBackgroundResource(R.drawable.stroke_eeeeee_selector);
	}
	
	public class ViewPagerAdapter extends PagerAdapter{
		
		List<View> viewLists;
		
		public ViewPagerAdapter(List<View> lists) {
			viewLists=lists;
		}
		
		@Override
		public int getCount() {
			return viewLists.size();
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key object, so an identity
			// comparison is enough.
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(viewLists.get(position));
		}
		
		/**
		 * Views stay in viewLists after destroyItem removes them from the pager, so the same
		 * instance is added back when its page is needed again.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(viewLists.get(position), 0);
			return viewLists.get(position);
		}
	}

	@Override
	public void selectItem(int postion) {
		switch (postion) {
		case 0:
			// Only shows the chosen position as a toast.
			ToastUtil.ToastShow(this, postion + "");
			break;
		case 1:
			ToastUtil.ToastShow(this, postion + "");
			break;
		default:
			break;
		}
	}
	
	private void showChart(){
		new ShareDialog(this, this).show();
   }
}
