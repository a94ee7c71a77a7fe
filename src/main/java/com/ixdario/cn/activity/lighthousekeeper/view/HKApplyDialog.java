/*
 * Shows a full-width dialog where the user picks one of three service frequencies, one of three
 * service cycles, a house type and any number of personal services, then asks the server for the
 * price of that combination. showApply inflates and wires the views once, and addData binds the
 * offer data to them. Each option listener writes its chosen index or service into the shared
 * apply object and calls changePrice. changePrice sends a request only once frequency, cycle and
 * house type are all chosen, and callBack shows the returned prices and enables the confirm
 * button. Confirm then opens the login screen or the submission screen, carrying apply along.
 */
package com.ixdario.cn.activity.lighthousekeeper.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.LoginActivity;
import com.ixdario.cn.activity.lighthousekeeper.GuidePage;
import com.ixdario.cn.activity.lighthousekeeper.SubmitApplyActivity;
import com.ixdario.cn.activity.lighthousekeeper.mode.IndividualService;
import com.ixdario.cn.activity.lighthousekeeper.mode.LightHouseKeeperApplyNew;
import com.ixdario.cn.config.CityCofig;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.lib.picasso.Picasso;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.util.CallBackListener;

import org.json.JSONObject;

/**
 * 灯塔管家申请弹出框
 */
public class HKApplyDialog implements CallBackListener {
	/**
	 * Host page; it also supplies configManager, customProgressBar and pushAnimation, and starts
	 * the next activities.
	 */
	private GuidePage mContext;
	private ScrollView apply_sc;
	private Button confirm;
	/** 申请数据 */
	private LightHouseKeeperApplyNew apply;
	
	/** 申请次数 */
	private LinearLayout applyTimes;
	/**
	 * Position 0, 1 and 2 here match serviceFrequency.get(0..2) and the TimeListener positions set
	 * in addData.
	 */
	private RelativeLayout frequency1_layout;
	private RelativeLayout frequency2_layout;
	private RelativeLayout frequency3_layout;
	private TextView frequency1;
	private TextView frequency2;
	private TextView frequency3;
	/**
	 * Badge for each frequency option, made visible only when frequencyShow holds 3 for that
	 * option's id.
	 */
	private ImageView isTeHui1;
	private ImageView isTeHui2;
	private ImageView isTeHui3;
	private TextView frequency1_description;
	private TextView frequency2_description;
	private TextView frequency3_description;
	
	/** 申请周期 */
	private LinearLayout applyCycle;
	private TextView cycle1;
	private TextView cycle2;
	private TextView cycle3;
	/**
	 * Badge for each cycle option, made visible only when cycleShow holds 3 for that cycle's id.
	 */
	private ImageView isChaoZhi1;
	private ImageView isChaoZhi2;
	private ImageView isChaoZhi3;
	/** 房型 */
	private LinearLayout house_type_layout;
	/** 个人服务 */
	private LinearLayout persionalService;
	/** 价格 */
	private TextView tejia;
	private TextView yuanjia;
	private TextView discountPrice;
	private TextView originalPrice;
	/**
	 * Single price shown in place of the original/discount pair when both prices are equal.
	 */
	private TextView hidePrice;
	private View parent;
	/**
	 * Created on the first showApply and reused afterwards; it stays null until then, which
	 * dismiss checks for.
	 */
	private Dialog popupWindow;
	
	private LayoutInflater mInflater;
	
	
	public HKApplyDialog(GuidePage mContext) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
	}

	public void showApply(LightHouseKeeperApplyNew apply) {
		// The views are inflated and looked up only on the first call, so later calls rebind data
		// into the same views.
		if(popupWindow==null){
			popupWindow = new Dialog(mContext, R.style.MyDialog);
			parent = mInflater.inflate(R.layout.apply_new, null);
			
			tejia = (TextView) parent.findViewById(R.id.tejia);
			yuanjia = (TextView) parent.findViewById(R.id.yuanjia);
			discountPrice = (TextView) parent.findViewById(R.id.discountPrice);
			originalPrice = (TextView) parent.findViewById(R.id.originalPrice);
			// Strikes through the original price so that it reads as the pre-discount amount next
			// to discountPrice.
			originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			originalPrice.getPaint().setAntiAlias(true);// 抗锯齿
			
			applyTimes = (LinearLayout) parent.findViewById(R.id.applyTimes);
			frequency1_layout = (RelativeLayout) parent.findViewById(R.id.frequency1_layout);
			frequency2_layout = (RelativeLayout) parent.findViewById(R.id.frequency2_layout);
			frequency3_layout = (RelativeLayout) parent.findViewById(R.id.frequency3_layout);
			frequency1 = (TextView) parent.findViewById(R.id.frequency1);
			frequency2 = (TextView) parent.findViewById(R.id.frequency2);
			frequency3 = (TextView) parent.findViewById(R.id.frequency3);
			frequency1_description = (TextView) parent.findViewById(R.id.frequency1_description);
			frequency2_description = (TextView) parent.findViewById(R.id.frequency2_description);
			frequency3_description = (TextView) parent.findViewById(R.id.frequency3_description);
			isTeHui1 = (ImageView) parent.findViewById(R.id.isTeHui1);
			isTeHui2 = (ImageView) parent.findViewById(R.id.isTeHui2);
			isTeHui3 = (ImageView) parent.findViewById(R.id.isTeHui3);
			
			
			applyCycle = (LinearLayout) parent.findViewById(R.id.applyCycle);
			cycle1 = (TextView) parent.findViewById(R.id.cycle1);
			cycle2 = (TextView) parent.findViewById(R.id.cycle2);
			cycle3 = (TextView) parent.findViewById(R.id.cycle3);
			isChaoZhi1 = (ImageView) parent.findViewById(R.id.isChaoZhi1);
			isChaoZhi2 = (ImageView) parent.findViewById(R.id.isChaoZhi2);
			isChaoZhi3 = (ImageView) parent.findViewById(R.id.isChaoZhi3);
			
			
			house_type_layout =(LinearLayout) parent.findViewById(R.id.house_type_layout);
			persionalService = (LinearLayout) parent.findViewById(R.id.persionalService);
			
			apply_sc = (ScrollView) parent.findViewById(R.id.apply_sc);
			confirm = (Button)parent.findViewById(R.id.confirm);
			// Dimmed until callBack receives a valid price, which sets alpha back to 1.0 and
			// enables the button.
			confirm.setAlpha(0.5f);
			hidePrice = (TextView) parent.findViewById(R.id.hide_price);
			confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CityCofig cityCofig = new CityCofig(mContext);
					// A value of 0 from the city config means the service is not open in the
					// current city, so nothing is started.
					if (cityCofig.getOpenlightkeeper() == 0) {
						ToastUtil.ToastShow(mContext, "您所在的城市暂未开通此服务");
						return;
					}
					// 提交申请
					if (mContext.configManager.getPhonenumber() == null) {
						Intent intent = new Intent(mContext,LoginActivity.class);
						intent.putExtra("type", HKApplyDialog.this.apply);
						intent.putExtra("class", "SubmitApplyActivity");
						mContext.startActivity(intent);
						mContext.pushAnimation();
					} else {
						Intent intent = new Intent(mContext,SubmitApplyActivity.class);
						intent.putExtra("type", HKApplyDialog.this.apply);
						mContext.startActivity(intent);
						mContext.pushAnimation();
					}
				}
			});
		}
		
		
		
		popupWindow.setCancelable(true);
		popupWindow.setContentView(parent);
		popupWindow.getWindow().setWindowAnimations(R.style.mystyle);
		WindowManager.LayoutParams lp = popupWindow.getWindow()
				.getAttributes();
		// Widens the dialog window to the full screen width; the attributes must be written back
		// for the change to apply.
		lp.width = Tools.getScreenWidth();
		popupWindow.getWindow().setAttributes(lp);
		// A null argument keeps the previously bound data and the apply field, and the dialog is
		// shown as it was.
		if(apply!=null){
			this.apply = apply;
			addData(apply);
		}
		popupWindow.show();
		// Both close views are given fresh listeners on every call, replacing the earlier ones;
		// each dismisses only a showing dialog.
		parent.findViewById(R.id.close_dialog).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(popupWindow!=null&&popupWindow.isShowing()){
					popupWindow.dismiss();
				}
			}
		});
		
		parent.findViewById(R.id.close_img_position).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(popupWindow!=null&&popupWindow.isShowing()){
					popupWindow.dismiss();
				}
			}
		});
	}
	
	
	/**
	 * Builds a house-type chip: 13sp text, fixed 25dp height, 16dp side padding, and 6dp right and
	 * 10dp bottom margins that space chips in the flow.
	 */
	private TextView getLable(String content){
		TextView tv = new TextView(mContext);
		tv.setText(content);
		tv.setTextSize(13);
		tv.setGravity(Gravity.CENTER);
		Rect rect  = new Rect();
		tv.getPaint().getTextBounds(content, 0, content.length(), rect);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Tools.dipToPixel(25));
		lp.rightMargin = Tools.dipToPixel(6);
		lp.bottomMargin = Tools.dipToPixel(10);
		tv.setLayoutParams(lp);
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setPadding(Tools.dipToPixel(16), 0, Tools.dipToPixel(16), 0);
		tv.setBackgroundResource(R.drawable.stroke_f3f3f3_selector);
		return tv;
	}
	
	/**
	 * Wraps the house-type chips in a FlowLayout added as a single child; MyHouseTypeListener
	 * relies on it being child 0 and on chip index i matching houseTypes index i.
	 */
	private void addHouseType(LinearLayout layout,LightHouseKeeperApplyNew data){
		FlowLayout fl = new FlowLayout(mContext);
		LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		fl.setLayoutParams(lp);
		for (int i = 0; i < data.houseTypes.size(); i++) {
			TextView textView = getLable(data.houseTypes.get(i).name);
			textView.setOnClickListener(new MyHouseTypeListener(i));
			fl.addView(textView);
		}
		fl.requestLayout();
		layout.addView(fl);
	}
	/**
	 * 请求价格数据
	 */
	private void changePrice(){
		int house = apply.mHouseType;
		int mFrequency = apply.mFrequency;
		int mCycle = apply.mCycle;
		if(house!=-1&&mFrequency!=-1&&mCycle!=-1){
			String lightKeeperTypeId = apply.serviceFrequency.get(mFrequency).id + "";
			String unitId = apply.houseTypes.get(house).id+"";//房型id
			String cycleId = apply.serviceCycle.get(mCycle).id +"";//周期id
			// Joins the selected service ids in selection order, e.g. ids 5 then 8 give "5,8";
			// with none selected it stays null.
			String individualService = null;
			for (int i = 0; i < apply.individual.size(); i++) {
				IndividualService data =apply.individual.get(i);
				if(i==0){
					individualService = data.id+"";
				}else{
					individualService+=","+data.id+"";
				}	
			}
			mContext.customProgressBar.show("正在获取价格");
			// The reply arrives in callBack or callBackError, which close the progress bar shown
			// just above.
			HttpRequest.sendPeriodPirce(this, mContext, lightKeeperTypeId, unitId, cycleId, null, individualService);
			
		}
	}
	
	/**
	 * Reads indexes 0 to 2 of serviceFrequency and serviceCycle, so each list needs at least three
	 * entries or get throws; apply is the same object as data here because showApply assigns it
	 * first.
	 */
	private void addData(LightHouseKeeperApplyNew data){
		// 个人服务
		persionalService.removeAllViews();

		
		
		frequency1_layout.setOnClickListener(new TimeListener(0));
		frequency2_layout.setOnClickListener(new TimeListener(1));
		frequency3_layout.setOnClickListener(new TimeListener(2));
		frequency1.setText(data.serviceFrequency.get(0).displayName);
		frequency2.setText(data.serviceFrequency.get(1).displayName);
		frequency3.setText(data.serviceFrequency.get(2).displayName);
		frequency1_description.setText(data.serviceFrequency.get(0).description);
		frequency2_description.setText(data.serviceFrequency.get(1).description);
		frequency3_description.setText(data.serviceFrequency.get(2).description);
		// INVISIBLE rather than GONE keeps the badge's space, so the option layout does not shift.
		if(apply.frequencyShow.get("frequency"+apply.serviceFrequency.get(0).id)==3){
			isTeHui1.setVisibility(View.VISIBLE);
		}else{
			isTeHui1.setVisibility(View.INVISIBLE);
		}
		if(apply.frequencyShow.get("frequency"+apply.serviceFrequency.get(1).id)==3){
			isTeHui2.setVisibility(View.VISIBLE);
		}else{
			isTeHui2.setVisibility(View.INVISIBLE);
		}
		if(apply.frequencyShow.get("frequency"+apply.serviceFrequency.get(2).id)==3){
			isTeHui3.setVisibility(View.VISIBLE);
		}else{
			isTeHui3.setVisibility(View.INVISIBLE);
		}
		
		
		cycle1.setText(data.serviceCycle.get(0).displayName);
		cycle1.setOnClickListener(new CycleListener(0));
		cycle2.setText(data.serviceCycle.get(1).displayName);
		cycle2.setOnClickListener(new CycleListener(1));
		cycle3.setText(data.serviceCycle.get(2).displayName);
		cycle3.setOnClickListener(new CycleListener(2));
		
		if(apply.cycleShow.get("cycle"+apply.serviceCycle.get(0).id)==3){
			isChaoZhi1.setVisibility(View.VISIBLE);
		}else{
			isChaoZhi1.setVisibility(View.INVISIBLE);
		}
		
		if(apply.cycleShow.get("cycle"+apply.serviceCycle.get(1).id)==3){
			isChaoZhi2.setVisibility(View.VISIBLE);
		}else{
			isChaoZhi2.setVisibility(View.INVISIBLE);
		}
		
		if(apply.cycleShow.get("cycle"+apply.serviceCycle.get(2).id)==3){
			isChaoZhi3.setVisibility(View.VISIBLE);
		}else{
			isChaoZhi3.setVisibility(View.INVISIBLE);
		}
		
		// Cleared first so the FlowLayout from addHouseType ends up as the only child, at index 0.
		house_type_layout.removeAllViews();
		addHouseType(house_type_layout, data);
		persionalService.removeAllViews();
		if(data.individualService!=null&&data.individualService.size()!=0){
			for (int i = 0; i < data.individualService.size(); i++) {
				ViewGroup layout = (ViewGroup) mInflater.inflate(R.layout.apply_new_personal_service_item, null);
				ImageView img = (ImageView) layout.findViewById(R.id.img);
				String icon = data.individualService.get(i).icon;
				if(!TextUtils.isEmpty(icon)){
					Picasso.with(mContext).load(icon).into(img);
				}
				TextView personalServiceContent = (TextView) layout.findViewById(R.id.personalServiceContent);
				TextView personalServiceSecondContent = (TextView) layout.findViewById(R.id.personalServiceSecondContent);
				if(TextUtils.isEmpty(data.individualService.get(i).description)){
					personalServiceSecondContent.setVisibility(View.GONE);
				}else{
					personalServiceSecondContent.setText(data.individualService.get(i).description);
				}
				layout.setOnClickListener(new ServiceListener(i));
				// Tag 0 marks the item as unselected; ServiceListener toggles it between 0 and 1.
				layout.setTag(0);
				personalServiceContent.setText(data.individualService.get(i).name);
				// The last service item hides its divider line.
				if(i==data.individualService.size()-1){
					layout.findViewById(R.id.line).setVisibility(View.GONE);
				}
				persionalService.addView(layout);
			}
		}else{
			// With no personal services the whole section is hidden.
			parent.findViewById(R.id.person_layout).setVisibility(View.GONE);
		}
		
		// Caps the scroll area after layout but before drawing, when its measured height is known.
		ViewTreeObserver observer = apply_sc.getViewTreeObserver();
		observer.addOnPreDrawListener(new OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				int height = apply_sc.getMeasuredHeight();
				// Limit is 800/1280 of the screen height minus 19dp; e.g. a 1920px screen gives
				// 1920*800/1280 = 1200px minus 19dp. Multiplying before dividing keeps integer
				// precision.
				if(height>Tools.getScreenHeight()*800/1280-Tools.dipToPixel(19)){
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) apply_sc.getLayoutParams();
					lp.height = Tools.getScreenHeight()*800/1280-Tools.dipToPixel(19);
					apply_sc.setLayoutParams(lp);
				}
				// Removes itself so the cap is checked once per addData call rather than on every
				// frame.
				apply_sc.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
	}
	
	public void dismiss(){
		if(popupWindow!=null&&popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}
	
	/**
	 * Toggles one personal service on or off, using the view tag as its state, and requests a new
	 * price each time.
	 */
	class ServiceListener implements OnClickListener {
		private int position;

		public ServiceListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			ViewGroup vg = (ViewGroup) v;
			int tag = (Integer) vg.getTag();
			if(tag==0){
				vg.setTag(1);
				vg.findViewById(R.id.checkBox).setBackgroundResource(R.drawable.select);
				// Added at the end, so the id string built in changePrice follows click order.
				apply.individual.add(apply.individualService.get(position));
			}else{
				vg.setTag(0);
				vg.findViewById(R.id.checkBox).setBackgroundResource(R.drawable.unselect);
				apply.individual.remove(apply.individualService.get(position));
			}

			changePrice();
		}
	}
	
	/**
	 * Selects one of the three cycles; clicking the cycle already chosen does nothing.
	 */
	class CycleListener implements OnClickListener{
		private int position;
		public CycleListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			if(apply.mCycle != position){
				for (int i = 0; i < applyCycle.getChildCount(); i++) {
					// Each child of applyCycle is a group whose first child is the cycle label
					// being restyled.
					ViewGroup vg = (ViewGroup) applyCycle.getChildAt(i);
					TextView label =(TextView) vg.getChildAt(0);
					if(i==position){
						label.setBackgroundResource(R.drawable.stroke_ff6633_selector);
						label.setTextColor(Color.parseColor("#ffffff"));
					}else{
						label.setBackgroundResource(R.drawable.stroke_f3f3f3_selector);
						label.setTextColor(Color.parseColor("#666666"));
					}
					
				}
				apply.mCycle = position;
				changePrice();
			}
		}
	}

	/**
	 * Selects one of the three frequencies by restyling each option layout in applyTimes;
	 * re-clicking the current one does nothing.
	 */
	class TimeListener implements OnClickListener {
		private int position;

		public TimeListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			if (apply.mFrequency != position) {
				for (int i = 0; i < applyTimes.getChildCount(); i++) {
					ViewGroup linearLayout = (ViewGroup) applyTimes.getChildAt(i);
					if (i == position) {
						linearLayout.setBackgroundResource(R.drawable.stroke_orange_selector);
					} else {
						linearLayout.setBackgroundResource(R.drawable.stroke_gray_selector);
					}
				}
				apply.mFrequency = position;
				changePrice();
			}
		}
	}
	
	/**
	 * Selects a house type by restyling the chips inside the FlowLayout and storing the chip's
	 * index as mHouseType.
	 */
	class MyHouseTypeListener implements OnClickListener{
		private int position;
		public MyHouseTypeListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			if(apply.mHouseType != position){
				
				ViewGroup vg = (ViewGroup)house_type_layout.getChildAt(0);
				for (int i = 0; i < vg.getChildCount(); i++) {
					TextView label =(TextView) vg.getChildAt(i);
					if(i==position){
						label.setBackgroundResource(R.drawable.stroke_ff6633_selector);
						label.setTextColor(Color.parseColor("#ffffff"));
					}else{
						label.setBackgroundResource(R.drawable.stroke_f3f3f3_selector);
						label.setTextColor(Color.parseColor("#666666"));
					}
				
					apply.mHouseType = position;
				}
				// Called once after the loop, so one price request is sent per changed selection.
				changePrice();
			}
		}
	}

	@Override
	public void callBack(MessageData object) {
		// The progress bar is closed before parsing, so it closes even if parsing fails.
		mContext.customProgressBar.dismiss();
		try {
			JSONObject json = new JSONObject(object.data);
			JSONObject jsonObject = json.optJSONObject("value");
			// Only code 100 is treated as success; other codes show the server's message and leave
			// the current price and button state unchanged.
			if (json.optInt("code") == 100) {
				String originalPrice1 = jsonObject.optString("originalPrice");
				String realityPrice = jsonObject.optString("realityPrice");
				// With equal prices there is no discount, so the pair is hidden and the single
				// hidePrice is shown instead.
				if(originalPrice1.equals(realityPrice)){
					yuanjia.setVisibility(View.INVISIBLE);
					originalPrice.setVisibility(View.INVISIBLE);
					discountPrice.setVisibility(View.INVISIBLE);
					tejia.setVisibility(View.INVISIBLE);
					hidePrice.setVisibility(View.VISIBLE);
				}else{
					yuanjia.setVisibility(View.VISIBLE);
					originalPrice.setVisibility(View.VISIBLE);
					discountPrice.setVisibility(View.VISIBLE);
					tejia.setVisibility(View.VISIBLE);
					hidePrice.setVisibility(View.GONE);
				}
				originalPrice.setText("\u00a5"+originalPrice1);
				discountPrice.setText("\u00a5"+realityPrice);
				hidePrice.setText("\u00a5"+realityPrice);
				confirm.setEnabled(true);
				confirm.setAlpha(1.0f);
			}else{
				ToastUtil.ToastShow(mContext, json.optString("message"));
			}
		} catch (Exception e) {
			
		}
	}

	@Override
	public void callBackError(MessageData messageData) {
		// On a request error only the progress bar is closed; the price and confirm button keep
		// their earlier state.
		mContext.customProgressBar.dismiss();
	}
}
