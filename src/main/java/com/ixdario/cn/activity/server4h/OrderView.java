/*
 * Wraps the order form's address row and marks row. The constructor finds their views in the given
 * layout and sends taps on both rows to the caller's listener, and the owner then fills them
 * through setAddressMode and setMarks. The address row shows either the chosen address with a
 * contact line of phone and stored name, or a prompt with the contact line hidden. Views are
 * looked up only in the constructor, so the setters work only on an instance that has been built.
 */
package com.ixdario.cn.activity.server4h;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.appreciation.OrderAcitity;
import com.ixdario.cn.config.ConfigManager;
import com.ixdario.cn.mode.AddressMode;
import com.ixdario.cn.mode.KeeperUsable;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 4H
 * 订单控件封装类
 */
public class OrderView {
	private OrderAcitity context;
	/**
	 * Supplies the stored user name that is appended to the contact line; it is created from the
	 * activity in the constructor.
	 */
	private final ConfigManager configManager;
	//标识
	private TextView tv_marks;
	private LinearLayout layout_select_marks;
	// 选择的地址相关
	public AddressMode addressMode;
	// 用户选择的地址
	private TextView select_address;
	
	
	// 添加的服务地址
	public RelativeLayout layout_select_address;
	// 联系人电话
	private TextView user_info;
	/**
	 * 选择的包裹MAP
	 */
	public ConcurrentHashMap<String, KeeperUsable> seleHashMap = new ConcurrentHashMap<String, KeeperUsable>();
	
	
	/**
	 * 设置选择的地址文字和地址相关Mode
	 * 
	 * @param addressMode
	 */
	public void setAddressMode(AddressMode addressMode) {
		// The text is set before the field is assigned, so a null argument throws here and leaves
		// the previous addressMode in place.
		select_address.setText(addressMode.address);
		StringBuffer sBuffer = new StringBuffer();
		String phoneTmp = addressMode.phone;
		// The contact line is the phone, two spaces, then the name if one is stored; phone "138"
		// with name "A" gives "138  A", and with no name the trailing spaces remain.
		sBuffer.append(phoneTmp + "  ");
		if (!TextUtils.isEmpty(configManager.getName())) {
			String name = configManager.getName();
			sBuffer.append(name);
		}
		user_info.setText(sBuffer.toString());
		user_info.setVisibility(View.VISIBLE);
		this.addressMode = addressMode;
	}

	/**
	 * 未选择地址时隐藏联系人并显示提示文字
	 */
	public void setAddressMode() {
		// Only the visible text changes here; the addressMode field keeps any earlier selection.
		user_info.setVisibility(View.GONE);
		select_address.setText("请添加服务地址");
	}

	// 地址
	private void initAddress(View mainView, View.OnClickListener lister) {
		select_address = (TextView) mainView.findViewById(R.id.select_address);
		user_info = (TextView) mainView.findViewById(R.id.user_info);
		layout_select_address = (RelativeLayout) mainView
				.findViewById(R.id.layout_select_address);
		layout_select_address.setOnClickListener(lister);
	}
	
	//标记
	private void initMarks(View mainView,  View.OnClickListener lister) {
		tv_marks = (TextView) mainView.findViewById(R.id.tv_marks);
		
		layout_select_marks = (LinearLayout) mainView.findViewById(R.id.layout_select_marks);
		layout_select_marks.setOnClickListener(lister);
		
	}
	
	
	
	public OrderView(View mainView,  OrderAcitity context,
			View.OnClickListener lister) {
		this.context = context;
		// ConfigManager is built before the views are looked up, so it is ready by the time
		// setAddressMode can be called.
		configManager = new ConfigManager(context);
		// 服务地址
		initAddress(mainView, lister);
		//标记
		initMarks(mainView, lister);
	}

	public void setMarks(String string) {
		tv_marks.setText(string);
	}

	

}
