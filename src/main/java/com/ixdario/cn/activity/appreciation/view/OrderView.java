/*
 * Binds the order screen's address, time, coupon, remark and housekeeper rows to widgets found in
 * a parent view, sending their clicks to the listener the caller passes in. The constructor wires
 * the address, time, coupon and remark rows at once. The housekeeper section sits in a ViewStub
 * and is inflated only by initHouseKeeper, which must run before the methods that touch its
 * widgets or dialog. Selections form a chain: a new address clears the time, and a new time clears
 * the chosen housekeepers. seleHashMap holds those housekeepers and drives the icon row that
 * addView builds.
 */
package com.ixdario.cn.activity.appreciation.view;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.appreciation.OrderAcitity;
import com.ixdario.cn.lib.picasso.Picasso;
import com.ixdario.cn.mode.AddressMode;
import com.ixdario.cn.mode.Hour;
import com.ixdario.cn.mode.KeeperUsable;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.SelectKeeperDialog;
import com.ixdario.cn.ui.SelectKeeperDialog.ChangeHouseKeeper;
import com.ixdario.cn.ui.TimeType;

import java.util.ArrayList;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class OrderView 
{
	public LinearLayout layout_select_address;
	/**
	 * Chosen housekeepers keyed by string. restHouseKeeper clears each entry's select flag as it
	 * removes it, while changeRandom and changeHouseKeeper empty the map without touching the
	 * flags.
	 */
	public ConcurrentHashMap<String, KeeperUsable> seleHashMap = new ConcurrentHashMap<String, KeeperUsable>();
	private View houseKeeperView, btnclear, coupon_arrow;
	private LinearLayout layout_select,hklistviewicon;// 推荐分选择好的
	private LinearLayout layout_select_marks;
	private TextView select_address, select_coupon, tv_marks;
	public AddressMode addressMode;
	private LinearLayout layout_default;
	private TextView time, hk_random;
	public TimeType timeTypeView;
	private OrderAcitity context;
	private LinearLayout layout_coupon, layout_select_time;
	private LayoutInflater layoutInflater;
	private SelectKeeperDialog selectKeeperDialog;
	public KeeperUsable[] keeperUsables;
	private ImageView has_steamer;
	private TextView steamer_price;
	private boolean hasSteamer = true;
	/**
	 * Current time slot; setTime compares its format with the new one to decide whether the chosen
	 * housekeepers survive.
	 */
	public Hour hour;

	public OrderView(View view, OrderAcitity context, OnClickListener listener) {
		this.context = context;
		initAddress(view, listener);
		initTime(view, listener);
		initCounp(view, listener);
		initMarks(view, listener);
	}

	private void initMarks(View view, OnClickListener lister) 
	{
		tv_marks=(TextView) view.findViewById(R.id.tv_marks);
		layout_select_marks = (LinearLayout) view.findViewById(R.id.layout_select_marks);
		layout_select_marks.setOnClickListener(lister);
	}

	public void initHouseKeeper(View view, OnClickListener lister, ChangeHouseKeeper listening) 
	{
		// After inflation the stub leaves the hierarchy, so a second lookup would return null;
		// this guard inflates and wires the section only once.
		if (houseKeeperView == null) 
		{
			ViewStub viewStub = (ViewStub) view.findViewById(R.id.viewsub_hk);
			houseKeeperView = viewStub.inflate();
			layout_default = (LinearLayout) view.findViewById(R.id.layout_default);
			layout_default.setOnClickListener(lister);
			layout_select = (LinearLayout) view.findViewById(R.id.layout_select);
			layout_select.setOnClickListener(lister);
			hklistviewicon = (LinearLayout) view.findViewById(R.id.hklistviewicon);
			selectKeeperDialog = new SelectKeeperDialog(context, false, listening);
			hk_random = (TextView) view.findViewById(R.id.hk_random);
		}
	}

	public void restHouseKeeper() 
	{
		// layout_default is set only by initHouseKeeper, so the widget reset is skipped when the
		// section was never inflated, while the dialog's time is still reset if the dialog exists.
		if (layout_default!=null) 
		{
			layout_default.setVisibility(View.VISIBLE);
			layout_select.setVisibility(View.GONE);
			hklistviewicon.removeAllViews();
			hk_random.setText(null);
			if (seleHashMap != null) 
			{
				Set<String> set = seleHashMap.keySet();
				// A ConcurrentHashMap key set allows removal during iteration, so each keeper is
				// unflagged and removed in one pass.
				for (String str : set) 
				{
					seleHashMap.get(str).select = false;
					seleHashMap.remove(str);
				}
			}
		}
		if (selectKeeperDialog != null) 
		{
			selectKeeperDialog.resetTime();
		}
	}

	private void initSteamer(View view, OnClickListener lister) 
	{
		has_steamer = (ImageView) view.findViewById(R.id.has_steamer);
		has_steamer.setOnClickListener(lister);
		steamer_price = (TextView) view.findViewById(R.id.steamer_price);
	}

	public void changeSteamer() 
	{
		if (hasSteamer) 
		{
			has_steamer.setBackgroundResource(R.drawable.steamer_off);
			hasSteamer = false;
		} 
		else 
		{
			has_steamer.setBackgroundResource(R.drawable.steamer_on);
			hasSteamer = true;
		}
	}

	public void setSteamerPrice(String str) 
	{
		// For "20" the label reads "+20元".
		steamer_price.setText("+" + str + "元");
	}

	public boolean hasSteamer()
	{
		return hasSteamer;
	}

	private void initCounp(View view, OnClickListener lister) 
	{
		btnclear=view.findViewById(R.id.btn_clear);
		btnclear.setOnClickListener(lister);
		coupon_arrow=view.findViewById(R.id.coupon_arrow);
		layout_coupon = (LinearLayout) view.findViewById(R.id.layout_coupon);
		layout_coupon.setOnClickListener(lister);
		select_coupon = (TextView) view.findViewById(R.id.select_coupon);
	}

	private void initTime(View view, OnClickListener lister) 
	{
		layout_select_time = (LinearLayout) view.findViewById(R.id.layout_select_time);
		layout_select_time.setOnClickListener(lister);
		time = (TextView) view.findViewById(R.id.time);
	}

	private void initAddress(View view, OnClickListener lister) 
	{
		select_address = (TextView) view.findViewById(R.id.select_address);
		layout_select_address = (LinearLayout) view.findViewById(R.id.layout_select_address);
		layout_select_address.setOnClickListener(lister);
	}

	public void initTime() 
	{
		time.setText(null);
		timeTypeView = null;
		hour=null;
	}
	public void setAddressMode(AddressMode addressMode) 
	{
		select_address.setText(addressMode.address);
		// Runs before the assignment below so restTime compares against the previous address; the
		// first address ever set keeps any chosen time.
		restTime(addressMode);
		this.addressMode = addressMode;
	}

	public void restTime(AddressMode addressMode) 
	{
		if (this.addressMode != null) 
		{
			if (!addressMode.address.equals(this.addressMode.address)) 
			{
				initTime();
			}
		}
	}

	public void setTime(Hour str) 
	{
		// A different time slot, or none, drops the chosen housekeepers. Picking the same format
		// again keeps them.
		if(hour!=null)
		{
			if(str==null||!hour.format.equals(str.format))
			{
				restHouseKeeper();
			}
		}
		// After a null slot, hour is null, so the next setTime skips the comparison and keeps
		// whatever housekeepers are chosen.
		hour=str;
		if(hour==null)
		{
			time.setText(null);
		}
		else
		{
			time.setText(hour.format);
		}
	}
	
	public void setIndex(Hour hour,int childindex,int index) 
	{
		// timeTypeView must be assigned by the caller first; initTime sets it back to null.
		timeTypeView.setpostion(hour, childindex, index);
	}
	
	public void restCoup() 
	{
		btnclear.setVisibility(View.GONE);
		coupon_arrow.setVisibility(View.VISIBLE);
		select_coupon.setText(null);
	}

	/**
	 * Switches to random assignment by showing the fixed message, hiding the chosen-keeper row and
	 * emptying the map.
	 */
	public void changeRandom() {
		hk_random.setText("缘分是件很奇妙的事情");
		layout_default.setVisibility(View.VISIBLE);
		layout_select.setVisibility(View.GONE);
		hklistviewicon.removeAllViews();
		seleHashMap.clear();
	}

	public void setCopn(String str) {
		select_coupon.setText(str);
		btnclear.setVisibility(View.VISIBLE);
		coupon_arrow.setVisibility(View.GONE);
	}
	
	public void setMarks(String str)
	{
		tv_marks.setText(str);
	}

	public void changeHouseKeeper(ConcurrentHashMap<String, KeeperUsable> seleHashMap)
	{
		// Entries are copied into this view's own map, so later changes to the caller's map leave
		// this selection alone; the KeeperUsable objects themselves are shared.
		this.seleHashMap.clear();
		if(seleHashMap!=null&&seleHashMap.size()>0)
		{
			Set<Entry<String, KeeperUsable>> set=seleHashMap.entrySet();
			for(Map.Entry<String, KeeperUsable> entry:set)
			{
				this.seleHashMap.put(entry.getKey(), entry.getValue());
			}
		}
		if (this.seleHashMap.size() != 0) 
		{
			layout_default.setVisibility(View.GONE);
			layout_select.setVisibility(View.VISIBLE);
			// Draws from the caller's map, which at this point holds the same entries as the
			// field.
			addView(seleHashMap);
		}
		else
		{
			layout_default.setVisibility(View.VISIBLE);
			layout_select.setVisibility(View.GONE);
			hklistviewicon.removeAllViews();
			hk_random.setText(null);
		}
	}
	@SuppressLint("InflateParams")
	private void addView(ConcurrentHashMap<String, KeeperUsable> map)
	{
		hklistviewicon.removeAllViews();
		if (layoutInflater == null) 
		{
			layoutInflater = LayoutInflater.from(context);
		}
		int count=0;
		// len is the index of the last entry. For three keepers len is 2, so only the third view
		// hides its divider.
		int len=map.size()-1;
		for (Object key : map.keySet()) 
		{
			View view = layoutInflater.inflate(R.layout.hk, null);
			ImageView icon = (ImageView) view.findViewById(R.id.hk_icon);
			TextView name = (TextView) view.findViewById(R.id.hk_name);
			View viewline=view.findViewById(R.id.hk_line);
			hklistviewicon.addView(view);
			if(len==count)
			{
				viewline.setVisibility(View.GONE);
			}
			// Every icon after the first gets a 15dp left margin to space the row.
			if(count!=0)
			{
				LayoutParams lp=(LayoutParams) icon.getLayoutParams();
				lp.leftMargin=Tools.dipToPixel(15);
			}
			KeeperUsable supple = map.get(key);
			name.setText(supple.name);
			// Pictures load at 46dp square and centre-cropped; a keeper with an empty headpic
			// keeps the icon as inflated.
			if (!TextUtils.isEmpty(supple.headpic))
			{
				Picasso.with(context).load(supple.headpic).resize(Tools.dipToPixel(46), Tools.dipToPixel(46)).centerCrop().into(icon);
			}
			count++;
		}
	}
	
	public void restHk(View view, int keepernum)
	{
		
	}
	
	public void suceessHk(View view, int keepernum,String addrstr,String serviceType) 
	{
		// Needs keeperUsables and hour set and initHouseKeeper already called. The array is copied
		// into a list for the dialog, which receives the current map.
		ArrayList<KeeperUsable> keepers=new ArrayList<KeeperUsable>();
		for(int n=0;n<keeperUsables.length;n++)
		{
			keepers.add(keeperUsables[n]);
		}
		selectKeeperDialog.showDialog(hour.format,keepers, seleHashMap, keepernum,addrstr,addressMode,serviceType);
		// The icon row is redrawn right after the dialog opens, using whatever the map holds at
		// that moment.
		if (seleHashMap != null && seleHashMap.size() != 0) 
		{
			addView(seleHashMap);
		}
	}
}
