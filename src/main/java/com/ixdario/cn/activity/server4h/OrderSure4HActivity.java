/*
 * Confirms a periodic housekeeping order whose cycle, service and star level arrive as intent
 * extras, then submits it and opens payment. onCreate clears the stored addresses and starts two
 * requests. The address list reply supplies the default address, and the coupon reply, success or
 * code 110, always leads to a price request. Coupons chosen on the coupon screen or returned by
 * the coupon request are copied into data; requestPrice derives couponid from them before asking
 * for the price, and submission sends that couponid with the address, marks and preferred keeper
 * sex. The submit reply carries the applyid that opens the pay screen, and failed address, keeper
 * or coupon loads record errorUrl so a tap on the error overlay resends the same request.
 */
package com.ixdario.cn.activity.server4h;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.appreciation.OrderAcitity;
import com.ixdario.cn.activity.lighthousekeeper.mode.LightKeeperData;
import com.ixdario.cn.activity.more.Keeper;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.mode.AddressMode;
import com.ixdario.cn.mode.CashCoupon;
import com.ixdario.cn.mode.CategoryCoupon;
import com.ixdario.cn.mode.v4.ServicePriceVo;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.activity.userCouponsvo.UserCouponsVoActivity;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderSure4HActivity extends OrderAcitity {
	private Button btn_back,btn_comfrim;
	private RelativeLayout relayout_back;
	private OrderView orderView;
	private LinearLayout llAgreement;
	private TextView user_info;
	private LinearLayout group_layout;
	/**
	 * Holds the raw remark text without the sex prefix shown on screen; this raw text is what gets
	 * submitted.
	 */
	private String marks;
	/**
	 * Set only in requestPrice and reset in clearCoupon; submission sends whatever value it holds
	 * last.
	 */
	String couponid = null;
	private ImageView btn_clear;
	private TextView tv_coupon;
	private ImageView coupon_arrow;
	private LinearLayout layout_coupon;
	/**
	 * Holds the coupon currently applied; the inherited cashCoupon and categoryCoupon fields are
	 * kept in step with it.
	 */
	private LightKeeperData data;
	private String cycleId,serviceId,starId,cycleName,serviceName,starName;
	private TextView tvCycle,tvServer,tvStar;
	
    /**
     * Two price rows, used when the price reply lists two pay options.
     */
    private LinearLayout ll_price1,ll_price2;
    private TextView price1,price2,desc1,desc2;//多价格
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.ordersure_4h);
		Intent i=getIntent();
		cycleId=i.getStringExtra("cycleId");
		serviceId=i.getStringExtra("serviceId");
		starId=i.getStringExtra("starId");
		cycleName=i.getStringExtra("cycleName");
		serviceName=i.getStringExtra("serviceName");
		starName=i.getStringExtra("starName");
		data=new LightKeeperData();
		initNavigation();
		intiViewStub();
		// Both address stores are cleared before sendAddress refills them from the server.
		clearAddress();
		clearAllAddress();
		initView();
		sendAddress();
		// The reply to this coupon request triggers the first price request.
		sendCouponsRequest(serviceId);
	}
	
	/**
	 * 初始化View
	 */
	private void initView() {
		this.btn_comfrim=(Button) findViewById(R.id.btn_next);
		btn_comfrim.setOnClickListener(this);
		orderView=new OrderView(findViewById(R.id.layout_bg), this, this);
		user_info=(TextView) findViewById(R.id.user_info);
		group_layout=(LinearLayout) findViewById(R.id.group_layout);
		group_layout.setOnClickListener(this);
		
        ll_price1=(LinearLayout) findViewById(R.id.ll_price1);
        ll_price2=(LinearLayout) findViewById(R.id.ll_price2);
        price1=(TextView) findViewById(R.id.tv_price1);
        price2=(TextView) findViewById(R.id.tv_price2);
        desc1=(TextView) findViewById(R.id.tv_desc1);
        desc2=(TextView) findViewById(R.id.tv_desc2);
		
		llAgreement=(LinearLayout) findViewById(R.id.ll_ordersure_agreement);
		llAgreement.setOnClickListener(this);
		
		tv_coupon = (TextView) findViewById(R.id.tv_coupon);
		btn_clear = (ImageView) findViewById(R.id.btn_clear);
		btn_clear.setOnClickListener(this);
		
		coupon_arrow = (ImageView) findViewById(R.id.coupon_arrow);
		layout_coupon = (LinearLayout) findViewById(R.id.layout_coupon);
		layout_coupon.setOnClickListener(this);
		
		tvCycle=(TextView) findViewById(R.id.ordersure_cycle);
		tvServer=(TextView) findViewById(R.id.ordersure_server);
		tvStar=(TextView) findViewById(R.id.ordersure_star);
		
		tvCycle.setText(cycleName);
		tvServer.setText(serviceName);
		tvStar.setText(starName);
	}

	/**
	 * 初始化导航
	 */
	private void initNavigation() {
		btn_back=(Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		relayout_back=(RelativeLayout) findViewById(R.id.relayout_back);
		relayout_back.setOnClickListener(this);
		TextView tv_title=(TextView) findViewById(R.id.include_title_tv);
		tv_title.setText("订单确认");
	}
	
	/**
	 * 等待动画
	 */
	@Override
	public void sendConfigData() {
		// The overlay is stopped and hidden but stays in the layout.
		if(loadinglayout!=null){
			animationDrawable.stop();
			loadinglayout.setVisibility(View.GONE);		
		}
	}
	
	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View v) {
		if(v==btn_back || v==relayout_back){
			Bakc();
		}else if(v==btn_comfrim){
			sendReqsutDataConfrim();
		}else if(v.getId()==R.id.layout_select_address){
			// Both stay null when no address has been chosen yet.
			String address=null,id=null;
			if(orderView.addressMode!=null){
				address=orderView.addressMode.address;
				id=orderView.addressMode.id;
			}
			skipAddress(address,id);
		}else if(v==loadinglayout){
			if (loadingImgError.getVisibility() == View.VISIBLE) {
				loadinglayoutOnClick();
				if (errorUrl.contains("user/addr/list")) {
					sendAddress();
				} else if (errorUrl.contains("v1/user/lightKeeper/userKeepers")) {
					HttpRequest.hasHistoryKeeper(this, this);
				}else if(errorUrl.contains("v1/order/lightKeeper/coupons")){
                	sendCouponsRequest(serviceId);
                }
			}
		}else if(v==btn_clear){
			clearCoupon();
		}else if(v==layout_coupon){
			skipCoupon();
		}else if(v.getId()==R.id.layout_select_marks){
			// The remark screen returns marks and keeperSex under result code 104, handled in
			// onActivityResult.
			this.SkipRemark(marks, false,keeperSex);
		}else if(v==llAgreement){
			toSoftLines();
		}
	}

	/**
	 * 跳转优惠券列表
	 */
	private void skipCoupon() {
		// The chosen coupon comes back through onActivityResult as SucessOKCash or SucessOKFW.
		this.fromCycleUserCouponsVoActivity(data.cashCoupon, data.categoryCoupon, null, null, this.serviceId,null);
	}
	
	/**
	 * 清除优惠卷
	 */
	private void clearCoupon() {
		// Every coupon holder is reset, both the inherited fields and data, so requestPrice sends
		// a null couponid and fetches the price without a coupon.
		couponid=null;
		btn_clear.setVisibility(View.GONE);
		coupon_arrow.setVisibility(View.VISIBLE);
		tv_coupon.setText(null);
		cashCoupon=null;//现金券
		categoryCoupon=null;//专用卷
		data.cashCoupon = null;
		data.categoryCoupon = null;
		requestPrice();
	}
	
	/*
	 * 返回界面
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// A non-null address was picked on the address screen; clearing it after use stops it from
		// being applied again on the next resume.
		AddressMode address = getadAddressMode();
		if(address != null){
			orderView.setAddressMode(address);
			clearAddress();
		}
	}

	/**
	 * Starts at DEFAULT and is changed only by the remark result. At submit, MAN maps to "male",
	 * WOMEN to "female" and anything else to an empty string.
	 */
	private int keeperSex = Keeper.Sex.DEFAULT.getCode();
	/**
	 * 提交数据
	 */
	public void sendReqsutDataConfrim(){				
		AddressMode addressMode=orderView.addressMode;
		// The address is the only required input; without one, nothing is sent.
		if(addressMode==null){
			ToastUtil.ToastShow(this, "您还没有选择服务地址");
			return;
		}
        String sexStr = "";
        if(keeperSex == Keeper.Sex.MAN.getCode()){
        	sexStr = "male";
        }else if(keeperSex == Keeper.Sex.WOMEN.getCode()){
        	sexStr = "female";
        }
		String ruleid=null;
		int index=0;
		if(orderView!=null&&orderView.seleHashMap!=null&&orderView.seleHashMap.size()>0){
			Iterator<String> iterator = orderView.seleHashMap.keySet().iterator();
			while(iterator.hasNext()){
				String key = iterator.next();
				if(index==0){
					ruleid=key;
				}else{
					ruleid=ruleid+","+key;
				}
				index++;
			}
		}
		// The reply is handled in callBack under "lightKeeperPlus/submit".
		customProgressBar.show("正在提交订单");
		HttpRequest.sendPlusSendSubmit(
				this, 
				this, 
				addressMode.id, 
				serviceId, 
				cycleId, 
				starId,
				marks, 
				couponid, 
				sexStr);
	}

	/**
	 * 备注及优惠券界面返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on resultCode, not requestCode, so each returning screen is told apart by
		// the code it sets.
		switch (resultCode) {
		case 104://专家管家性别
			keeperSex = data.getIntExtra("keeperSex", Keeper.Sex.DEFAULT.getCode());
        	String keeperSexStr = null;
        	// Only codes 1 and 2 add a prefix. For example, keeperSex 2 with marks "X" displays
        	// "优先安排女管家。X" while marks stays "X" for submission.
        	switch (keeperSex) {
        	case 1:
        		keeperSexStr = "优先安排男管家。";
        		break;
        	case 2:
        		keeperSexStr = "优先安排女管家。";
        		break;
			}
			marks=data.getStringExtra("marks");
			String str = marks;
			if(keeperSexStr != null){
				str = keeperSexStr+marks;
			}
			orderView.setMarks(str);
			break;
		// Picking one coupon kind clears the other in data, so requestPrice sends only the new
		// coupon's id.
		case UserCouponsVoActivity.SucessOKCash://现金券
			cashCoupon=(CashCoupon) data.getSerializableExtra("coupon");
			setCouponsPrice(cashCoupon.coupons_name);
			this.data.cashCoupon=cashCoupon;
			this.data.categoryCoupon=null;
			requestPrice();
			break;
		case UserCouponsVoActivity.SucessOKFW://专用券
			categoryCoupon=(CategoryCoupon) data.getSerializableExtra("coupon");
			this.data.cashCoupon=null;
			setCouponsPrice(categoryCoupon.coupons_name);
			this.data.categoryCoupon=categoryCoupon;
			requestPrice();
			break;
		}
	}

	/////////////////以下接收回调/////////////////////
	@Override
	public void callBack(MessageData object) {
		// The overlay is hidden before parsing, so it goes away even if parsing throws.
		sendConfigData();
		try {
			JSONObject jsonobject = new JSONObject(object.data);
			int code=jsonobject.optInt("code");
			if(code==100){
				if(object.url.contains("lightKeeperPlus/submit")){
					customProgressBar.dismiss();
					toPayActivity(jsonobject);
				}else if(object.url.contains("user/addr/list")){
					JSONArray jsonarray=jsonobject.optJSONArray("value");
					addrssMode(JsonParse.jsonParserAddressModelist(jsonarray, this));
					List<AddressMode> addresslist=getaddrssModes();
					// The first address becomes the default; an empty list shows the no-address
					// state.
					if(addresslist.size()!=0){
						AddressMode address=addresslist.get(0);
						orderView.setAddressMode(address);
					}else{
						orderView.setAddressMode();
					}
				}else if(object.url.contains("lightKeeperPlus/getPrice")){
					customProgressBar.dismiss();
					List<ServicePriceVo> servicePrice=JsonParse.getServicePriceVo(jsonobject);
					updatePrice(servicePrice);
				}else if(object.url.contains("v1/order/lightKeeper/coupons")){
					// After lightKeeperCoupons, whichever inherited coupon is non-null is labelled
					// and copied into data. If both are set, the category coupon's name is shown
					// last and its id wins in requestPrice.
					lightKeeperCoupons(jsonobject.optJSONObject("value"));
					customProgressBar.dismiss();
					if(cashCoupon!=null){
						setCouponsPrice(cashCoupon.coupons_name);
						data.cashCoupon=cashCoupon;
					}
					if(categoryCoupon!=null){
						setCouponsPrice(categoryCoupon.coupons_name);
						data.categoryCoupon=categoryCoupon;
					}
					// Price is requested after the coupons arrive, so the first price already uses
					// any coupon they set.
					requestPrice();
				}
			}else{
				// Code 110 is handled per URL. Branches that return skip the toast below, while
				// the submit branch falls through so the server message is shown.
				if(code==110){
					if(object.url.contains("appoint/v3_50/avaliablelist")){
						customProgressBar.dismiss();
						JSONObject value=jsonobject.optJSONObject("value");
						String result=value.optString("result");
						if(!TextUtils.isEmpty(result)){
							// The result string picks the dialog: no time at all, or a later time
							// still free.
							if(result.equals("entire_no_time")){
								showAvailableSchedulingDialog(value.optString("message"));
							}else if(result.equals("later_have_time")){
								showTimeFull(value.optString("message"));
							}
						}
						return;
					}else if(object.url.contains("order/v3_50/submit")){
						// 提交订单失败：只提示消息
					}else if(object.url.contains("user/addr/list")){
						//客户地址
						orderView.setAddressMode();
						return;
					}else if(object.url.contains("coupons/unit/list/v2")){
						requestPrice();
						return;
					}else if(object.url.contains("v1/order/lightKeeper/coupons")){
						// With no coupons a price is still requested, so the price rows fill
						// either way.
						noCoupons();
						requestPrice();
						return;
					}
				}else if(code==101){
					customProgressBar.dismiss();
				}
				customProgressBar.dismiss();
				ToastUtil.ToastShow(this, jsonobject.optString("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogTools.i("e==="+e.getMessage());
		}
	}
	
	/**
	 * 网络请求出错
	 */
	private String errorUrl;
	@Override
	public void callBackError(MessageData obData) {
		customProgressBar.dismiss();
		sendConfigData();
		// Only these three loads get the retry overlay; any other failure, including price and
		// submit, only shows a toast.
		if (obData.url.contains("user/addr/list") || obData.url.contains("v1/user/lightKeeper/userKeepers") || 
				obData.url.contains("v1/order/lightKeeper/coupons")) {
			errorUrl = obData.url;
			loadingError();
		} else {
			ToastUtil.ToastShow(this, "网络错误");
		}
	}

	private void sendAddress() {
		// The address list is limited to the configured city code.
		String cityid = cityCofig.getCityCode();
		HttpRequest.allAddress(this, this, cityid);
	}
	
	private void requestPrice(){
		customProgressBar.show("请求中");
		// The category coupon is checked last, so with cash id "A" and category id "B" set,
		// couponid becomes "B". With neither set, couponid keeps its current value, which
		// clearCoupon resets to null.
		if(data.cashCoupon!=null){
			couponid=data.cashCoupon.coupons_id;
		}
		if(data.categoryCoupon!=null){
			couponid=data.categoryCoupon.coupons_id;
		}
		HttpRequest.getPlusGetPrice(
				this, 
				this, 
				cycleId, 
				serviceId, 
				starId, 
				couponid);
	}
	
	/**
	 * 获取现金券
	 * @param serviceid 服务ID
	 */
	private void sendCouponsRequest(String serviceid){
		customProgressBar.show("");
		HttpRequest.sendPlusCoupons(this, this, serviceid);
	}
	
	/**选择支付***/
	private void toPayActivity(JSONObject json){
		// Any server message is shown before the pay screen opens with the returned applyid.
		String message=json.optString("message");
		if(!TextUtils.isEmpty(message)){
			ToastUtil.ToastShow(this, message);
		}
		JSONObject value=json.optJSONObject("value");
		String applyid=value.optString("applyid");
		toHKPlusPayActivity(applyid, false);
	}
	
	/**优惠劵UI变化**/
	private void setCouponsPrice(String string){
		tv_coupon.setText(string);
		btn_clear.setVisibility(View.VISIBLE);
		coupon_arrow.setVisibility(View.GONE);
	}
	
    /**服务价格***/
    private void updatePrice(List<ServicePriceVo> servicePrice){
		if(servicePrice!=null&&servicePrice.size()>0){
			if(servicePrice.size()==2){
				ll_price1.setVisibility(View.VISIBLE);
				ll_price2.setVisibility(View.VISIBLE);
				price1.setVisibility(View.VISIBLE);
				price2.setVisibility(View.VISIBLE);
				desc1.setVisibility(View.VISIBLE);
				desc2.setVisibility(View.VISIBLE);
				ServicePriceVo one=servicePrice.get(0);
				ServicePriceVo two=servicePrice.get(1);
				// Equal prices collapse to one: 100 and 100 shows only "100元" with no
				// descriptions, while 100 and 90 shows both rows, each with its payname in
				// brackets.
				if(one.serviceprice==two.serviceprice){
					price2.setVisibility(View.GONE);
					desc1.setVisibility(View.GONE);
					desc2.setVisibility(View.GONE);
				}
				price1.setText(one.serviceprice+"元");
				price2.setText(two.serviceprice+"元");
				desc1.setText("("+one.payname+")");
				desc2.setText("("+two.payname+")");
			}else if(servicePrice.size()==1){
				ll_price1.setVisibility(View.VISIBLE);
				price1.setVisibility(View.VISIBLE);
				desc1.setVisibility(View.GONE);
				ServicePriceVo one=servicePrice.get(0);
				price1.setText(one.serviceprice+"元");
			}
		}
	}
}
