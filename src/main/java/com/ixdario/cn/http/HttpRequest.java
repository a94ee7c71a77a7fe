/*
 * Static helpers that turn the screens' arguments into a string-to-string parameter map and hand
 * it, with one endpoint, to ExampleRequest, which runs the request and reports back through the
 * supplied listener. Most methods build a fresh HashMap, so a call shares no state with any other.
 * A few methods instead add keys to a map the caller supplies, or take the URL from the caller.
 * Optional arguments are filtered in one of two ways: TextUtils.isEmpty drops both null and "",
 * while a plain null check still sends "". Several methods read the current city code from a new
 * CityCofig each time and add it only when that code is non-null.
 */
package com.ixdario.cn.http;

import android.content.Context;
import android.text.TextUtils;

import com.ixdario.cn.config.CityCofig;
import com.ixdario.cn.mode.CashCoupon;
import com.ixdario.cn.mode.CategoryCoupon;
import com.ixdario.cn.util.CallBackListener;
import com.ixdario.cn.util.CallBackResultListener;

import java.io.File;
import java.util.HashMap;

/**类名：HttpRequest
  * 作用：所有的网络请求类
  *
 */
public class HttpRequest {

	/**反馈意见查询列表*/
	public static void feedBackMsg(CallBackListener callBackListener, Context context){
		// The map stays empty, so this method adds no parameters of its own; most methods here
		// pass null as the fifth argument of ExampleRequest.send and true as the last.
		final String _url_ = "http://api.housekeeping.example/user/center/feedback/response";
		HashMap<String,String>  _map_ = new HashMap<String,String>();
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}
	
	/**退款记录查询列表*/
	public static void refundRecord(CallBackListener callBackListener, Context context){
		final String _url_ = "http://api.housekeeping.example/user/center/refundlist";
		HashMap<String,String>  _map_ = new HashMap<String,String>();
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}
	
	/**
	 * lightKeeperTypeId, unitId and individualService are put unconditionally, so an empty string
	 * is sent as an empty value. cycleId, couponsId and serivceTime are dropped when null or
	 * empty. For example, cycleId "" and individualService "" give a map that lacks cycleId but
	 * has individualService set to "". The parameter serivceTime goes out under the key
	 * serviceTime.
	 */
	public static void lightKeeperPrice(CallBackListener callBackListener,
            Context context,String lightKeeperTypeId,String unitId,String cycleId,String individualService,
            String couponsId,String serivceTime) {
		final String _url_ = "http://api.housekeeping.example/v1/order/lightKeeper/applyPrice/v2";
		HashMap<String, String> _map_ = new HashMap<String, String>();
		_map_.put("lightKeeperTypeId", lightKeeperTypeId);
        _map_.put("unitId", unitId);
        if (!TextUtils.isEmpty(cycleId))
            _map_.put("cycleId", cycleId);
        _map_.put("individualService", individualService);
        if(!TextUtils.isEmpty(couponsId)){
        	_map_.put("couponsId", couponsId);
        }
        if(!TextUtils.isEmpty(serivceTime)){
        	_map_.put("serviceTime", serivceTime);
        }
          ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}
	
	/**用户是否有光管家*/
	public static void hasHistoryKeeper(CallBackListener callBackListener, Context context){
		// No arguments besides the listener and context; the map is left empty.
		final String _url_ = "http://api.housekeeping.example/v1/user/lightKeeper/userKeepers";
		HashMap<String, String> _map_=new HashMap<String, String>();
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**单次服务查询房型*/
	public static void singleLightKeeperHouseType(CallBackListener callBackListener,
            Context context,String categoryId) {
		final String _url_ = "http://api.housekeeping.example/unit/once/unit/list";
		HashMap<String, String> _map_ = new HashMap<String, String>();
		// When categoryId is null or empty the request goes out with an empty map rather than an
		// empty categoryId value.
		if(!TextUtils.isEmpty(categoryId)){
			_map_.put("categoryId", categoryId);
		}
        ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**单次服务查询单次服务*/
	public static void singleLightKeeperIndividualService(CallBackListener callBackListener,
            Context context,String categoryId,String houseTypeId) {
		final String _url_ = "http://api.housekeeping.example/unit/once/individual/list";
		HashMap<String, String> _map_ = new HashMap<String, String>();
		// Each filter is independent, so any one of the two keys can be present without the other:
		// categoryId "5" with houseTypeId null sends only categoryId.
		if(!TextUtils.isEmpty(categoryId)){
			_map_.put("categoryId", categoryId);
		}
		if(!TextUtils.isEmpty(houseTypeId)){
			_map_.put("houseTypeId", houseTypeId);
		}
        ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}


	/**搜索百度地图*/
	public static void baiduSearchAddress(String url, String keyWord, CallBackListener callBackListener, Context context) {
		// Unlike the other helpers, this goes through sendBasicRequest, with a caller-supplied URL
		// and an empty map; the keyword travels as the fifth argument, not as a map entry.
		HashMap<String, String> _map_ = new HashMap<String, String>();
		ExampleRequest.sendBasicRequest(callBackListener, context, url, _map_,keyWord,true);

	}

	/** 轻管家服务取消订单查询取消理由*/
	public static void cancelHKOrderReasons(CallBackListener callBackListener, Context context, String applyId){
		 String url = "http://api.housekeeping.example/v1/order/lightKeeper/cancelReasons";
		HashMap<String, String> _map_ = new HashMap<String, String>();
		// applyId is put even when null or empty; no filtering happens here.
		_map_.put("applyId", applyId);
		ExampleRequest.send(callBackListener, context, url, _map_, null,true);
	}
	/**取消订单查询取消理由*/
	public static void cancelOrderReasons(CallBackListener callBackListener, Context context, String orderid){
		 String url = "http://api.housekeeping.example/order/cancel/reasons";
		HashMap<String, String> _map_ = new HashMap<String, String>();
		// This endpoint takes the lowercase key orderid, while the light keeper endpoints in this
		// class take applyId or orderId, so the key spelling must stay as it is.
		_map_.put("orderid", orderid);
		ExampleRequest.send(callBackListener, context, url, _map_, null,true);
	}
	/**查询支付服务费*/
	public static void payAfterService(CallBackListener callBackListener, Context context, String orderid){
		 String url = "http://api.housekeeping.example/pay/afterservice";
		HashMap<String, String> _map_ = new HashMap<String, String>();
		// Same single-key shape as cancelOrderReasons, with orderid put unconditionally.
		_map_.put("orderid", orderid);
		ExampleRequest.send(callBackListener, context, url, _map_, null,true);
	}
	
	/**提交订单评论*/
	public static void submitOrderComment(CallBackListener callBackListener, Context context,String orderId, String levelId,
			String code, String comment){
		final String url = "http://api.housekeeping.example/ordercomment/submit/v2";
		HashMap<String,String> _map_ = new HashMap<String,String>();
		// orderId and levelId are always put; code and comment only when non-empty, so a rating
		// with no text sends two keys.
		_map_.put("orderId", orderId);
		_map_.put("levelId", levelId);
		if(!TextUtils.isEmpty(code)){
			_map_.put("code", code);
		}
		if(!TextUtils.isEmpty(comment)){
			_map_.put("comment", comment);
		}
		ExampleRequest.send(callBackListener, context, url, _map_,null,true);
	}
	
	/**兑换优惠券*/
	public static void exchangeCode(CallBackListener callBackListener, Context context,String code,String unitIds,
			String unitId,String individualService,String lightKeeperTypeId,String cycleId){
		final String _url_ = "http://api.housekeeping.example/coupons/exchange/v2";
		HashMap<String,String> _map_ = new HashMap<String,String>();
		// couponsCode is always put. unitIds, unitId and individualService are only null-checked,
		// so "" is still sent, whereas lightKeeperTypeId and cycleId use isEmpty. With unitId ""
		// and cycleId "", unitId is sent empty and cycleId is omitted.
		_map_.put("couponsCode",code);
		if(unitIds != null){
			_map_.put("unitIds",unitIds);
		}
		if(unitId != null) {
			_map_.put("unitId",unitId);
		}
		if(individualService != null){
			_map_.put("individualService",individualService);
		}
		if(!TextUtils.isEmpty(lightKeeperTypeId)){
			_map_.put("lightKeeperTypeId", lightKeeperTypeId);
		}
		if(!TextUtils.isEmpty(cycleId)){
			_map_.put("cycleId", cycleId);
		}
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}
	
	

	/**查询蒸汽价格*/
	public static void requestSteamerPrice(CallBackListener callBackListener, Context context){
		// Parameterless price query: the map is left empty.
		final String _url_ = "http://api.housekeeping.example/unit/steamer/price";
		HashMap<String,String>  _map_ = new HashMap<String,String>();
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	
	
	/**查询支付服务费*/
	public static void requestPrice(CallBackListener callBackListener, Context context,String categoryid,
			String units, String coupons, String convertCode,String timestamp){
		final String _url_ = "http://api.housekeeping.example/unit/price";
		HashMap<String,String>  _map_ = new HashMap<String,String>();
		// categoryid and units are always put. The last three are optional, and the timestamp
		// argument is sent under the key serviceTime, not timestamp.
		_map_.put("categoryid", categoryid);
		_map_.put("units", units);
		if(!TextUtils.isEmpty(coupons)){
			_map_.put("coupons", coupons);
		}
		if(!TextUtils.isEmpty(convertCode)){
			_map_.put("convertCode", convertCode);
		}
		if(!TextUtils.isEmpty(timestamp)){
			_map_.put("serviceTime", timestamp);
			}
		
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}
	
	/**新管家*/
	public static void homeClean(CallBackListener callBackListener, Context context,String groupid){
		final String _url_ = "http://api.housekeeping.example/unit/categorygroup/v2";
		HashMap<String,String>  _map_ = new HashMap<String,String>();
		// groupid is put unconditionally, even when null.
		_map_.put("groupid", groupid);
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}
	
	/**精选保洁*/
	public static void homeCleanSelection(CallBackListener callBackListener, Context context,String categoryid){
		final String _url_ = "http://api.housekeeping.example/unit/list/v3";
		HashMap<String,String>  _map_ = new HashMap<String,String>();
		// Single categoryid entry, put unconditionally.
		_map_.put("categoryid", categoryid);
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**
	 * 发送保洁信息请求
	 * @param categoryid返回来的保洁id
	 * @param units返回来的保洁名字
	 * @param addressid地址id
	 * @param areaId地址区域id
	 * @param updateTime期望时间
	 * @param marks服务信息
	 * @param cashCoupon现金卷
	 * @param categoryCoupon品类卷
	 *
	 */
	public static void sendOrder(String categoryid,String units,String addressid,String areaId, String updateTime,String marks,
			CashCoupon cashCoupon,CategoryCoupon categoryCoupon,String price, String realityprice, CallBackListener callBackListener, Context context,String preKeeperIds,
								 String address, String keeperGender){
		final String _url_ = "http://api.housekeeping.example/order/v3_50/submit";
		HashMap<String,String>  _map_ = new HashMap<String,String>();
		// categoryid is the only one of the leading arguments that is filtered; units, addressid,
		// areaId, address and time are put as given, nulls included.
		if(!TextUtils.isEmpty(categoryid)){
			_map_.put("categoryid", categoryid);
		}
		_map_.put("units", units);
		// ordersource is a fixed "2" here; sendOrderH5 writes the same value into its caller's
		// map.
		_map_.put("ordersource","2");
		_map_.put("addressid", addressid);//地址
		_map_.put("areaId", areaId);
		_map_.put("address", address);
		_map_.put("time", updateTime);//期望时间
		if(!TextUtils.isEmpty(keeperGender)){
			// The keys carry an extraParam. prefix but are still flat entries in the same map.
			// Concatenating "" to a String leaves its content unchanged, so keeperGender is sent
			// as given.
			_map_.put("extraParam.keeperGender", keeperGender + "");
		}
		if(!TextUtils.isEmpty(preKeeperIds)) {
			_map_.put("extraParam.preKeeperIds", preKeeperIds);
		}
		if(marks != null){
			_map_.put("remarks", marks);//记录
		}
		// Both coupon kinds share the single key coupons. The category coupon is put second, so
		// when both objects are non-null its coupons_id replaces the cash coupon's. For example,
		// cash "A" and category "B" send coupons=B.
		if(cashCoupon != null){
			_map_.put("coupons", cashCoupon.coupons_id);//现金卷id
		}
		if(categoryCoupon != null){
			_map_.put("coupons", categoryCoupon.coupons_id);//品类卷id
		}
		//当前城市code
		CityCofig cityCode = new CityCofig(context);
		String code = cityCode.getCityCode();
		if(code != null){
			_map_.put("cityCode", code);
		}
		// price and realityprice are sent exactly as the caller formatted them; nothing here
		// computes or checks them.
		_map_.put("price", price);//价格
		_map_.put("realityprice", realityprice);//实际价格
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}


	/**提交H5活动优惠券订单*/
	public static void sendOrderH5(CallBackListener callBackListener, Context context,HashMap<String,String> _map_){
		final String _url_ = "http://api.housekeeping.example/coupons/activity/submitCoupons";

		// The caller's map is modified in place: ordersource and cityCode are written into it,
		// replacing any values the caller had put under those keys, and the same map object is
		// then sent.
		_map_.put("ordersource","2");

		//当前城市code
		CityCofig cityCode = new CityCofig(context);
		String code = cityCode.getCityCode();
		if(code != null){
			_map_.put("cityCode", code);
		}

		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**发送计费卡请求*/
	public static void sendRequestCard(String categoryids, String units, 
			CallBackListener callBackListener, Context context,String st){
		final String _url_ = "http://api.housekeeping.example/order/cartn/v2";
		HashMap<String,String>  _map_ = new HashMap<String,String>();
		// categoryids is always put. units and st are only null-checked, so "" is still sent, and
		// st goes out under the key serviceTime.
		_map_.put("categoryids", categoryids);//发送品类id
		if(units != null){
			_map_.put("units", units);//发送品类名字
		}
		if(st != null){
			_map_.put("serviceTime", st);//发送时间戳
		}
		//当前城市code
		CityCofig cityCode = new CityCofig(context);
		String code = cityCode.getCityCode();
		if(code != null){
			_map_.put("cityCode", code);
		}
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**
	 * 发送时间请求
	 * @param units保洁名字品类
	 * @param address地址
	 * @param addressid地址id
	 * @param categoryid  品类id
	 */
	public static void sendRequsTimeCycle(String units,String address, CallBackListener callBackListener, Context context,
								   String addressid,String categoryid,String keeperids, String lightKeeperTypeId, String cycleId, String houseTypeId, String individualService){
		final String _url_ = "http://api.housekeeping.example/appoint/v3_50/lightkeeper/avaliablelist";
		HashMap<String,String>  _map_ = new HashMap<String,String>();
		// units, address and addressid are put unconditionally. Each of the other six optional
		// keys is added only when non-empty.
		_map_.put("units", units);
		_map_.put("address", address);
		_map_.put("addressid", addressid);
		if(!TextUtils.isEmpty(individualService)){
			_map_.put("individualService", individualService);
		}
		if(!TextUtils.isEmpty(houseTypeId)){
			_map_.put("houseTypeId", houseTypeId);
		}
		if(!TextUtils.isEmpty(cycleId)){
			_map_.put("cycleId", cycleId);
		}
		if(!TextUtils.isEmpty(lightKeeperTypeId)){
			_map_.put("lightKeeperTypeId", lightKeeperTypeId);
		}
		if(!TextUtils.isEmpty(categoryid)) {
			_map_.put("categoryid", categoryid);
		}
		if(!TextUtils.isEmpty(keeperids)) {
			_map_.put("keeperids", keeperids);
		}

		//当前城市code
		CityCofig cityCode = new CityCofig(context);
		String code = cityCode.getCityCode();
		if(code != null){
			_map_.put("cityCode", code);
		}
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**
	 * 发送时间请求
	 * @param units保洁名字品类
	 * @param address地址
	 * @param addressid地址id
	 * @param categoryid  品类id
	 */
	public static void sendRequsTime(String units,String address, CallBackListener callBackListener, Context context,
			 String addressid,String categoryid,String keeperids,String lightKeeperTypeId, String houseTypeId,String individualService){
		final String _url_ = "http://api.housekeeping.example/appoint/v3_50/avaliablelist";
		HashMap<String,String>  _map_ = new HashMap<String,String>();
		// Same endpoint family as sendRequsTimeCycle but without cycleId, and the filters are
		// mixed. categoryid and keeperids use isEmpty, while lightKeeperTypeId, houseTypeId and
		// individualService are only null-checked, so "" is still sent for those three.
		_map_.put("units", units);
		_map_.put("address", address);
		_map_.put("addressid", addressid);//地址ID
		if(!TextUtils.isEmpty(categoryid)) {
			_map_.put("categoryid", categoryid);
		}

		if(!TextUtils.isEmpty(keeperids)) {
			_map_.put("keeperids", keeperids);
		}
		//当前城市code
		CityCofig cityCode = new CityCofig(context);
		String code = cityCode.getCityCode();
		if(code != null){
			_map_.put("cityCode", code);
		}
		if(lightKeeperTypeId != null){
			_map_.put("lightKeeperTypeId", lightKeeperTypeId);
		}
		if(houseTypeId != null){
			_map_.put("houseTypeId", houseTypeId);
		}
		if(individualService != null){
			_map_.put("individualService", individualService);
		}

		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**发送保洁列表请求*/
	public static void sendRequstList(CallBackListener callBackListener, Context context,String categoryid){
		final String _url_ = "http://api.housekeeping.example/unit/listn";
		HashMap<String,String>  _map_ = new HashMap<String,String>();

		// categoryid is put unconditionally, even when null.
		_map_.put("categoryid", categoryid);
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**
	 * address, addressid, time and units are put as given; categoryid is put only when non-empty.
	 * The city code comes from CityCofig when one is available.
	 */
	public static void sendAvailableKeeper(CallBackListener callBackListener,
			Context context,String address,String addressid,String time,String categoryid,String units) {
		final String url="http://api.housekeeping.example/order/availablekeeper";
		HashMap<String, String> _map_ = new HashMap<String, String>();
		_map_.put("address", address);
		_map_.put("addressid", addressid);
		_map_.put("time", time);//期望时间
		if(!TextUtils.isEmpty(categoryid)){
			_map_.put("categoryid", categoryid);
		}
		_map_.put("units", units);
		CityCofig cityCode = new CityCofig(context);
		String code = cityCode.getCityCode();
		if(code != null){
			_map_.put("cityCode", code);
		}
		ExampleRequest.send(callBackListener, context, url, _map_,null,true);
	}


	/**
	 * 获取用户的保洁历史订单请求
	 * @param callBackListener
	 * @param context
	 */
	public static void getHistoryOrder(CallBackListener callBackListener,
			Context context) {
		// The map is left empty, so this method adds no parameters of its own.
		final String url="http://api.housekeeping.example/v1/user/lightKeeper/getUserApplication";
		HashMap<String, String> _map_ = new HashMap<String, String>();
		ExampleRequest.send(callBackListener, context, url, _map_,null,true);
	}

	public static void sendLeaveMessage(CallBackListener callBackListener,
			Context context, String content) {
		final String url="http://api.housekeeping.example/v1/user/lightKeeper/leaveMessage";
		HashMap<String, String> _map_ = new HashMap<String, String>();
		// content is put unconditionally; an empty message is still sent.
		_map_.put("content", content);
		ExampleRequest.send(callBackListener, context, url, _map_, null,true);
	}

	public static void getLeaveMessage(CallBackListener callBackListener,
			Context context) {
		// The map is left empty, so this method adds no parameters of its own.
		final String url="http://api.housekeeping.example/v1/user/lightKeeper/getUserMessage";
		HashMap<String, String> _map_ = new HashMap<String, String>();
		ExampleRequest.send(callBackListener, context, url, _map_, null,true);
	}

	public static void deleteLeaveMessage(CallBackListener callBackListener,
			Context context, String id) {
		final String url="http://api.housekeeping.example/v1/user/lightKeeper/deleteMessage";
		HashMap<String, String> _map_ = new HashMap<String, String>();
		// The id argument goes out under the key messageId.
		_map_.put("messageId", id);
		ExampleRequest.send(callBackListener, context, url, _map_, null,true);
	}

	/**请求某城市的所有地址信息*/
	public static void sendAddAll(CallBackListener callBackListener, Context context,String cityCode){
		final String _url_ = "http://api.housekeeping.example/user/addr/list";
		HashMap<String,String>  _map_ = new HashMap<String,String>();
		// Same endpoint as allAddress, but cityCode is put unconditionally here, whereas
		// allAddress omits the key when the code is null.
		_map_.put("cityCode", cityCode);
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	public static void sendAvailablekeeperForLightkeeper(CallBackListener callBackListener,
			Context context,String individualService,String addressid,String HouseTypeId,String times,String lightKeeperTypeId) {
		// All five values are put unconditionally. The house type key is spelled HouseTypeId here,
		// and map keys are case-sensitive, so the spelling must stay as it is.
		final String _url_ = "http://api.housekeeping.example/appoint/v3_50/availablekeeperforlightkeeper";
		HashMap<String,String>  _map_ = new HashMap<String,String>();
		_map_.put("individualService", individualService);
		_map_.put("addressid", addressid);
		_map_.put("HouseTypeId", HouseTypeId);
		_map_.put("times", times);
		_map_.put("lightKeeperTypeId", lightKeeperTypeId);
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**周期服务可使用的优惠券*/
	public static void sendLightKeeperCoupons(CallBackListener callBackListener,
			Context context,String unitId,String individualService,String lightKeeperTypeId,String cycleId) {
		final String _url_ = "http://api.housekeeping.example/v1/order/lightKeeper/coupons";
		HashMap<String,String>  _map_ = new HashMap<String,String>();
		// Every key is optional, so with all four arguments null or empty the request carries an
		// empty map. sendPlusCoupons uses the same endpoint with only lightKeeperTypeId.
		if(!TextUtils.isEmpty(unitId)){
			_map_.put("unitId", unitId);
		}
		if(!TextUtils.isEmpty(individualService)){
			_map_.put("individualService", individualService);
		}
		if(!TextUtils.isEmpty(lightKeeperTypeId)){
			_map_.put("lightKeeperTypeId", lightKeeperTypeId);
		}
		if(!TextUtils.isEmpty(cycleId)){
			_map_.put("cycleId", cycleId);
		}
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**验证服务时间*/
	public static void verifyCycleTime(CallBackListener callBackListener,Context context,
			String lightKeeperTypeId,String unitId,String addressId,String areaId,
			String remark,String cycleId,String cityCode,String individualService,String couponsId,String serviceTimeOfWeek) {
		final String _url_ = "http://api.housekeeping.example/v1/order/lightKeeper/verifyServiceTime";
		HashMap<String,String>  _map_ = new HashMap<String,String>();
		// Unlike the CityCofig-based methods, cityCode comes from the caller and is put
		// unconditionally. source is a fixed "2", and couponsId is only null-checked, so "" is
		// still sent.
		_map_.put("lightKeeperTypeId", lightKeeperTypeId);
		_map_.put("unitId", unitId);
		if(!TextUtils.isEmpty(individualService)){
			_map_.put("individualService", individualService);
		}
		_map_.put("addressId", addressId);
		if(!TextUtils.isEmpty(remark)){
			_map_.put("remark", remark);
		}
		if(!TextUtils.isEmpty(serviceTimeOfWeek)){
			_map_.put("serviceTimeOfWeek", serviceTimeOfWeek);//发送字符串时间
		}
		_map_.put("cityCode", cityCode);
		_map_.put("cycleId", cycleId);
		_map_.put("source", "2");
		_map_.put("areaId", areaId);
		if(couponsId != null){
			_map_.put("couponsId", couponsId);
		}
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**提交*/
	public static void sendApplySubmit(CallBackListener callBackListener,
			Context context, String lightKeeperTypeId,String unitId,
			String addressId, String areaId, String remark, String cycleId,
			String cityCode, String individualService, String couponsId,
			String serviceTimeOfWeek,String keepers) {
		// Builds the same parameter set as verifyCycleTime, with the same filters and the fixed
		// source "2", plus an optional keepers entry. A key changed in one of these two methods is
		// not changed in the other.
		final String _url_ = "http://api.housekeeping.example/v1/order/lightKeeper/applySubmit";
	    HashMap<String,String>  _map_ = new HashMap<String,String>();
	    _map_.put("lightKeeperTypeId", lightKeeperTypeId);
	    _map_.put("unitId", unitId);
		if(!TextUtils.isEmpty(individualService)){
			_map_.put("individualService", individualService);
		}
		_map_.put("addressId", addressId);
		if(!TextUtils.isEmpty(remark)){
			_map_.put("remark", remark);
		}
		if(!TextUtils.isEmpty(serviceTimeOfWeek)){
			_map_.put("serviceTimeOfWeek", serviceTimeOfWeek);//发送字符串时间
		}
		if(!TextUtils.isEmpty(keepers)){
			_map_.put("keepers", keepers);//轻管家服务人员
		}
		_map_.put("cityCode", cityCode);
		_map_.put("cycleId", cycleId);
		_map_.put("source", "2");
		_map_.put("areaId", areaId);
		if(couponsId != null){
			_map_.put("couponsId", couponsId);
		}
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**用户状态查询*/
	public static void sendLightKeeper(CallBackListener callBackListener,
			Context context) {
		// The two sendLightKeeper overloads hit the same endpoint with an empty map. This one
		// passes null as the fifth argument, and the other passes the caller's action.
		final String _url_ = "http://api.housekeeping.example/v1/user/lightKeeper/status/v40";
		HashMap<String,String>  _map_ = new HashMap<String,String>();
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**用户状态查询，action 随回复带回*/
	public static void sendLightKeeper(CallBackListener callBackListener,
			Context context, String action) {
		final String _url_ = "http://api.housekeeping.example/v1/user/lightKeeper/status/v40";
		// The map is created inline and is empty; action is the only value this overload adds.
		ExampleRequest.send(callBackListener, context, _url_, new HashMap<String,String>(), action,true);
	}

	/**查询提交时的具体服务价格*/
	public static void sendPeriodPirce(CallBackListener callBackListener,
			Context context,String lightKeeperTypeId,String unitId,String cycleId,String couponsId,String individualService) {
		// lightKeeperTypeId and unitId are only null-checked, while the other three use isEmpty.
		// The endpoint lacks the v2 suffix that lightKeeperPrice uses, and there is no serviceTime
		// parameter.
		final String _url_ = "http://api.housekeeping.example/v1/order/lightKeeper/applyPrice";
		HashMap<String,String>  _map_ = new HashMap<String,String>();
		if(lightKeeperTypeId != null){
			_map_.put("lightKeeperTypeId", lightKeeperTypeId);
		}
		if(unitId != null){
			_map_.put("unitId", unitId);
		}
		if(!TextUtils.isEmpty(cycleId)){
			_map_.put("cycleId", cycleId);
		}
		if(!TextUtils.isEmpty(couponsId)){
			_map_.put("couponsId", couponsId);
		}
		if(!TextUtils.isEmpty(individualService)){
			_map_.put("individualService", individualService);
		}
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**取消申请*/
	public static void sendCancelApply(CallBackListener callBackListener,
			Context context, String cancelReason,String applyId) {
		final String _url_ = "http://api.housekeeping.example/v1/order/lightKeeper/cancelApply";
		HashMap<String,String>  _map_ = new HashMap<String,String>();
		// applyId is always put; cancelReason only when non-empty, so a cancellation without a
		// reason sends one key.
		_map_.put("applyId", applyId);
		if(!TextUtils.isEmpty(cancelReason)){
			_map_.put("cancelReason", cancelReason);
		}
		ExampleRequest.send(callBackListener, context, _url_, _map_,null,true);
	}

	/**保洁历史订单详情查询*/
	public static void sendOrderDetail(CallBackListener callBackListener,
			Context context, String orderId) {
		final String _url_ = "http://api.housekeeping.example/order/detail";
		HashMap<String,String>  _map_ = new HashMap<String,String>();
		// The orderId argument is sent under the lowercase key orderid.
		_map_.put("orderid", orderId);
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**
	 * Same endpoint and map as sendOrderDetail; the only difference is that type is passed as the
	 * fifth argument of send instead of null.
	 */
	public static void sendOrderDetailOther(CallBackListener callBackListener,
											Context context, String orderId, String type) {
		final String _url_ = "http://api.housekeeping.example/order/detail";
		HashMap<String,String>  _map_ = new HashMap<String,String>();
		_map_.put("orderid", orderId);
		ExampleRequest.send(callBackListener, context, _url_, _map_, type,true);
	}

	/**历史订单详情查询*/
	public static void sendLightHousekeeperOrderDetail(CallBackListener callBackListener,
			Context context, String orderId) {
		final String _url_ = "http://api.housekeeping.example/v1/order/lightKeeper/orderDetail";
		HashMap<String,String>  _map_ = new HashMap<String,String>();
		// This endpoint takes camel-case orderId, unlike sendOrderDetail's orderid.
		_map_.put("orderId", orderId);
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**轻管家类型信息*/
	public static void sendServiceCom(CallBackListener callBackListener,
			Context context) {
		// Parameterless lookup: the map is left empty.
		final String _url_ = "http://api.housekeeping.example/v1/common/lightKeeper/typeInfo";
		HashMap<String,String>  _map_ = new HashMap<String,String>();
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**时间查询*/
	public static void sendTimeRange(CallBackListener callBackListener,
			Context context, String startTime, String endTime,int position) {
		final String _url_ = "http://api.housekeeping.example/v1/order/lightKeeper/ordersOfDateRange";
		HashMap<String,String>  _map_ = new HashMap<String,String>();
		// startTime and endTime go out as startDate and endDate. position is not in the map: it
		// becomes a string (3 becomes "3") and is passed as the fifth argument.
		_map_.put("startDate", startTime);
		_map_.put("endDate", endTime);
		ExampleRequest.send(callBackListener, context, _url_, _map_,position+"",true);
	}

	/**查询是否有正在申请服务申请*/
	public static void sendCheckStatus(CallBackListener callBackListener,
			Context context) {
		// Parameterless check: the map is left empty.
		final String _url_ = "http://api.housekeeping.example/v1/order/lightKeeper/applyingOrder";
		HashMap<String,String>  _map_ = new HashMap<String,String>();
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**申请明细*/
	public static void sendApplyDetail(CallBackListener callBackListener,
			Context context, String applyId) {
		final String _url_ = "http://api.housekeeping.example/v1/order/lightKeeper/applyDetail";
		HashMap<String,String>  _map_ = new HashMap<String,String>();
		// applyId is put unconditionally.
		_map_.put("applyId", applyId);
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**
	 * 发送cityName得到cityCode请求
	 * @param callBackListener
	 * @param context
	 */
	public static void sendCityList(CallBackListener callBackListener,
			Context context) {
		// The map is left empty; no city name is put here.
		final String _url_ = "http://api.housekeeping.example/city/list";
		HashMap<String,String>  _map_ = new HashMap<String,String>();
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**根据关键字检索地址*/
	public static void sendAddressKeyWord(String cityCode,String keyWord,CallBackListener callBackListener,
			Context context) {
		final String _url_ = "http://api.housekeeping.example/v1/common/address/suggestion";
		HashMap<String,String>  _map_ = new HashMap<String,String>();
		// The cityCode argument goes out under the key cityId. keyWord is sent twice: as a map
		// entry and again as the fifth argument of send.
		_map_.put("cityId", cityCode);
		_map_.put("keyWord", keyWord);
		ExampleRequest.send(callBackListener, context, _url_, _map_, keyWord,true);
	}
	/**
	 * 发送购买优惠卷请求
	 * @param context
	 * @param callBackListener
	 * @param categoryid品类id
	 * @param cityCode城市code
	 */
	public static void sendAcitityOrderRequst(Context context,CallBackListener callBackListener,String categoryid,String cityCode){
		final String _url_ = "http://api.housekeeping.example/order/activityn";
		HashMap<String,String>  _map_ = new HashMap<String,String>();
			// Both values are put unconditionally. Note the argument order here: context comes
			// before the listener.
			_map_.put("categoryid", categoryid);//品类id
			_map_.put("cityCode",cityCode);//城市编号
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**更新版本号请求*/
	public static void sendUpdate(CallBackListener callBackListener,
			Context context) {
		// Parameterless request: the map is left empty.
		final String _url_ = "http://api.housekeeping.example/user/center/upgrade";
		HashMap<String,String>  _map_ = new HashMap<String,String>();
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**初始化网络
	 * @param context*/
	public static void sendInit(CallBackListener callBackListener,
			Context context) {
		// Parameterless request: the map is left empty.
		final String _url_ = "http://api.housekeeping.example/start/init";
		HashMap<String,String>  _map_ = new HashMap<String,String>();
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**
	 * phone and code are both put unconditionally.
	 */
	public static void Login(CallBackListener callBackListener,
			Context context,String phone,String code) {
		final String _url_ = "http://api.housekeeping.example/user/login/validate";
		HashMap<String,String>  _map_ = new HashMap<String,String>();
		_map_.put("phone", phone);
		_map_.put("code", code);
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**获取验证码*/
	public static void SMS(CallBackListener callBackListener,Context context,String phone,String  code){
		final String _url_="http://api.housekeeping.example/user/login/getcode";
		HashMap<String,String>  _map_ = new HashMap<String,String>();
		// Same two keys as Login, both put unconditionally, but sent to the code endpoint.
		_map_.put("phone", phone);
		_map_.put("code", code);
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/** 发送评论信息*/
	public static void Comment(CallBackListener callBackListener,Context context,HashMap<String,String> _map_,String _url_){
		// A pure pass-through: the caller supplies both the map and the URL, and nothing is added
		// or checked.
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**轻管家评论*/
	public static void lightComment(CallBackListener callBackListener,Context context,HashMap<String,String> _map_){
		// Delegates to Comment with a fixed endpoint. submitOrderCommentV4 reaches the same
		// endpoint but builds its own map and passes false as the last argument, whereas this path
		// passes true.
		Comment(callBackListener, context, _map_, "http://api.housekeeping.example/ordercomment/submit/v4");
	}

	/**获取订单价格请求*/
	public static void OrderPriceURL(CallBackListener callBackListener,Context context,String _url_,String id){
		// The URL comes from the caller; the only parameter added is the id, under the key
		// categoryid.
		HashMap<String,String> _map_ = new HashMap<String,String>();
		_map_.put("categoryid", id);
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}
	
	
	/**
	 * 向网络请求优惠卷数据
	 * @param callBackListener网络回调
	 * @param context
	 * @param units品类名称
	 */
	public static void couponsuserAvailable(CallBackListener callBackListener,Context context,String units){
		final String _url_="http://api.housekeeping.example/coupons/unit/list/v2";
		HashMap<String,String> _map=new HashMap<String,String>();
		// units is only null-checked, so "" is sent while null leaves the map empty.
		if(units != null){
			_map.put("units", units);
		}
		ExampleRequest.send(callBackListener, context, _url_, _map, null,true);
	}
	/**请求轮播图
	 * @param listener 接口回调
	 * @param context 上下文*/
	public static void Banner(CallBackListener listener,Context context){
		// Parameterless request: the map is left empty.
		final String _url="http://api.housekeeping.example/mainpage/view";
		HashMap<String,String> _map=new HashMap<String,String>();
		ExampleRequest.send(listener, context, _url, _map, null,true);
	}
	/**用户信息的请求
	 * @param listener 监听
	 * @param context 上下文*/
	public static void UserMessageRequst(CallBackListener listener,Context context){
		// Parameterless request: the map is left empty.
		final String _url_="http://api.housekeeping.example/user/center/detail";
		HashMap<String,String> _map=new HashMap<String,String>();
		ExampleRequest.send(listener, context, _url_, _map, null,true);
	}

	/**向网络请求所有的地址信息*/
	/**@param callBackListener回调接口
	 * @param context 上下文*/
	public static void allAddress(CallBackListener callBackListener,
			Context context,String code) {
		final String _url_ = "http://api.housekeeping.example/user/addr/list";// 向网络发起的请求
		HashMap<String, String> _map_ = new HashMap<String, String>();// 存放map请求对象
		// cityCode is included only when non-null, so a null code requests the list without a city
		// filter key.
		if(code != null){
			_map_.put("cityCode", code);
		}
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}
	/**
	 * 订单请求
	 *
	 */
	public static void orderList(CallBackListener callBackListener,Context context,HashMap<String,String> _map_) {
		// The caller's map is sent unchanged to the fixed endpoint; all filtering is up to the
		// caller.
		final String _url_ = "http://api.housekeeping.example/order/list";// 向网络发起的请求
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}
	/**轻管家支付服务费查询服务费*/
	public static void lightKeeperPayView(CallBackListener callBackListener,
			Context context,String applyId) {
		final String _url_ = "http://api.housekeeping.example/v1/order/lightKeeper/payView";// 向网络发起的请求
		HashMap<String, String> _map_ = new HashMap<String, String>();// 存放map请求对象
		// applyId is put unconditionally.
		_map_.put("applyId", applyId);
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**轻管家plus支付服务费查询服务费*/
	public static void lightKeeperPlusPayView(CallBackListener callBackListener,
										  Context context,String applyId) {
		// Same one-key shape as lightKeeperPayView, sent to the plus endpoint.
		final String url = "http://api.housekeeping.example//lightKeeperPlus/payView";// 向网络发起的请求
		HashMap<String, String> _map_ = new HashMap<String, String>();// 存放map请求对象
		_map_.put("applyId", applyId);
		ExampleRequest.send(callBackListener, context, url, _map_, null,true);
	}
	
	/**轻管家支付*/
	public static void lightKeeperPay(CallBackListener callBackListener,
			Context context,String url,HashMap<String, String> _map_) {
		// Both the URL and the map come from the caller; this method only forwards them.
		ExampleRequest.send(callBackListener, context, url, _map_, null,true);
	}
	
	/**
	 * Same forwarding as lightKeeperPay: the caller supplies the URL and the map.
	 */
	public static void PayClientNotify(CallBackListener callBackListener,
			Context context,String url,HashMap<String, String> _map_) {
		ExampleRequest.send(callBackListener, context, url, _map_, null,true);
	}
	/**增加地址
	  * @param context  
	  *
	 */
	public static void addAddress(CallBackListener callBackListener, Context context,HashMap<String,String> _map_) {
		final String _url_="http://api.housekeeping.example/user/addr/add";
		// Sends the caller's map as is; the caller must supply every address field.
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**修改地址
	  * @param context  
	  *
	 */
	public static void alterAddress(CallBackListener callBackListener, Context context,HashMap<String,String> _map_) {
		final String _url_="http://api.housekeeping.example/user/addr/alter";
		// Sends the caller's map as is, like addAddress, to the alter endpoint.
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**删除地址
	  * @param context  
	  *
	 */
	public static void delAddress(CallBackListener callBackListener, Context context,HashMap<String,String> _map_,String action) {
		final String _url_="http://api.housekeeping.example/user/addr/del";
		// action is passed as the fifth argument of send, the same way the action overload of
		// sendLightKeeper passes it.
		ExampleRequest.send(callBackListener, context, _url_, _map_, action,true);
	}

	/**反馈意见信息
	  * @param context  
	  *
	 */
	public static void feed(CallBackListener callBackListener, Context context,
			HashMap<String,String> _map_) {
		final String _url_="http://api.housekeeping.example/user/center/feedback";
		// Sends the caller's map unchanged.
		ExampleRequest.send(callBackListener, context, _url_, _map_,null,true);
	}

	/**用户等级列表
	  * @param context  
	  *
	 */
	public static void vipLeve(CallBackListener callBackListener,
			Context context) {
		final String _url_="http://api.housekeeping.example/viplevel/list";
		HashMap<String,String> _map_= new HashMap<String,String>();
		
		// Parameterless list request: the map is left empty.
		ExampleRequest.send(callBackListener, context, _url_, _map_,null,true);
	}

	/**用户等级的图片
	  * @param context  
	  *
	 */
	public static void vipImage(CallBackListener callBackListener,
			Context context) {
		final String _url_="http://api.housekeeping.example/viplevel/picn";
		HashMap<String,String> _map_=new HashMap<String,String>();
		// Parameterless request: the map is left empty.
		ExampleRequest.send(callBackListener, context, _url_, _map_,null,true);
	}

	/**修改用户信息的请求
	  * @param context  
	  *
	 */
	public static void alterUser(CallBackListener callBackListener,
			Context context, HashMap<String,String> _map_) {
		final String _url_="http://api.housekeeping.example/user/center/updaterealname";
		// Sends the caller's map unchanged.
		ExampleRequest.send(callBackListener, context, _url_, _map_,null,true);
	}

	/**取消订单
	  * @param context  
	  *
	 */
	public static void cancle(CallBackListener callBackListener, Context context,
			String cancelReason, String orderid) {
		final String _url_="http://api.housekeeping.example/order/cancel";
		HashMap<String, String> _map_=new HashMap<String, String>();
		_map_.put("orderid", orderid);
		
		// The emptiness check runs on the trimmed reason, so "   " is left out, but a reason that
		// passes is sent untrimmed, surrounding spaces included.
		if(!TextUtils.isEmpty(cancelReason.trim())){
			_map_.put("cancelReason", cancelReason);
		}
		ExampleRequest.send(callBackListener, context, _url_, _map_,null,true);
	}

	/**通用请求接口*/
	public static void unityInterface(CallBackListener callBackListener,
			Context context,String _url_,HashMap<String, String> _map_) {
		// Generic forwarding: the URL and map are sent as given.
		ExampleRequest.send(callBackListener, context, _url_, _map_,null,true);
	}

	/**
	 * 查询服务项目
	 * @param callBackListener
	 * @param context
	 */
	public static void chooseService(CallBackListener callBackListener,
			Context context) {
		// Parameterless request: the map is left empty.
		final String _url_="http://api.housekeeping.example/v1/order/lightKeeper/serviceChoose";
		HashMap<String,String> _map_=new HashMap<String,String>();
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**
	 * 请求语音验证码
	 * @param callBackListener
	 * @param context
	 * @param _map_
	 */
	public static void voicecode(CallBackListener callBackListener,
			Context context, HashMap<String,String> _map_) {
		final String _url_="http://api.housekeeping.example/user/login/voicecode";
		// Sends the caller's map unchanged.
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**
	 * 请求售后服务
	 * @param applyId
	 * @param context
	 * @param callBackListener
	 */
	public static void lightAfter(String applyId, Context context,
			CallBackListener callBackListener) {
		final String _url_="http://api.housekeeping.example/v1/order/lightKeeper/afterservice";
		HashMap<String, String> _map_=new HashMap<String, String>();
		// applyId is put unconditionally.
		_map_.put("applyId", applyId);
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**
	 * 请求验证码
	 * @param context
	 * @param callBackListener
	 */
	public static void generateCode(Context context,
			CallBackListener callBackListener) {
		// Parameterless request: the map is left empty.
		final String _url_="http://api.housekeeping.example/user/login/v1/checkcode";
		HashMap<String,String> _map_=new HashMap<String,String>();
		ExampleRequest.send(callBackListener, context, _url_, _map_,null,true);
	}

	/**
	 * 请求推送详情
	 * @param context
	 * @param callBackListener
	 * @param push_id
	 * @param push_log_id
	 */
	public static void sendPush(Context context,
			CallBackListener callBackListener, String push_id,
			String push_log_id) {
		final String _url_="http://api.housekeeping.example/push/user/getPushDetail";
		HashMap<String,String> _map_=new HashMap<String,String>();
		// Both push identifiers are put unconditionally.
		_map_.put("push_id", push_id);
		_map_.put("push_log_id", push_log_id);
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**
	 * 请求保洁阿姨的详情
	 * @param context
	 * @param callBackListener
	 * @param keeperId
	 */
	public static void sendHouseKeeperDetails(Context context,
			CallBackListener callBackListener, String keeperId) {
		final String _url_="http://api.housekeeping.example/order/houserkeeper/details";
		HashMap<String,String> _map_=new HashMap<String,String>();
		// The single keeperId argument is sent under the plural key keeperids.
		_map_.put("keeperids", keeperId);
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**
	 * unitName goes out under the key tcname, and position is passed as the fifth argument. The
	 * endpoint is the v2 status path, not the v40 path that sendLightKeeper uses.
	 */
	public static void sendABCPackage(Context context,
			CallBackListener callBackListener, String unitName,String position) {
		final String _url_="http://api.housekeeping.example/v1/user/lightKeeper/status/v2";
		HashMap<String,String> _map_=new HashMap<String,String>();
		_map_.put("tcname", unitName);//ABC套餐名称
		ExampleRequest.send(callBackListener, context, _url_, _map_, position,true);
	}

	public static void sendABCDetails(Context context,
			CallBackListener callBackListener, String unitName) {
		final String _url_="http://api.housekeeping.example/v1/order/lightKeeper/serviceChoose/v2";
		HashMap<String,String> _map_=new HashMap<String,String>();
		// unitName goes out under tcname, with null as the fifth argument.
		_map_.put("tcname", unitName);//ABC套餐名称
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}


	/**
	 * 获取用户标签
	 */    
	public static void sendUserLable(Context context,
			CallBackResultListener callBackResultListener) {
		// Uses sendResultTask, which takes a CallBackResultListener instead of a CallBackListener;
		// the map is empty.
		final String _url_="http://api.housekeeping.example/userGroup/getTags";
		HashMap<String,String> _map_=new HashMap<String,String>();
		ExampleRequest.sendResultTask(callBackResultListener, context, _url_, _map_, null,true);
	}

	/**
	 * 请求未提交的评价
	 * @param context
	 * @param callBackListener
	 */
	public static void unComment(
			CallBackListener callBackListener, Context context,String page,String limit) {
		final String _url_="http://api.housekeeping.example/order/notComment/v40";
		HashMap<String,String> _map_=new HashMap<String,String>();
		// page and limit are passed through as strings, put unconditionally.
		_map_.put("page", page);
		_map_.put("limit", limit);
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**
	 * 请求用户标签确认
	 */
	public static void sendConfrimLable(Context context,
			CallBackResultListener callBackResultListener,
			HashMap<String,String> hashMap) {
		final String _url_="http://api.housekeeping.example/userGroup/add";
		// The caller's map is forwarded unchanged through sendResultTask.
		ExampleRequest.sendResultTask(callBackResultListener, context, _url_, hashMap, null,true);
	}

	/**我的订单——订单统计数据*/
	public static void sendOrderYearCount(Context context,
			CallBackResultListener callBackResultListener) {
		// The map is left empty; the request goes through sendResultTask.
		final String _url_="http://api.housekeeping.example/order/yearlyCount/v40";
		HashMap<String,String> _map_=new HashMap<String,String>();
		ExampleRequest.sendResultTask(callBackResultListener, context, _url_, _map_, null,true);
	}

	/**我的订单——某月的订单*/
	public static void sendOrerMonthList(Context context,
			CallBackResultListener callBackResultListener, String month) {
		final String _url_="http://api.housekeeping.example/order/monthlyList/v40";
		HashMap<String,String> _map_=new HashMap<String,String>();
		// month is put as given; its format is decided by the caller.
		_map_.put("month", month);
		ExampleRequest.sendResultTask(callBackResultListener, context, _url_, _map_, null,true);
	}

	/**查询可预约时间*/
	public static void sendAfterOrderTime(
			CallBackResultListener callBackResultListener, Context context,HashMap<String,String> _map_) {
		// The caller's map is forwarded as the full parameter set, through sendResultTask.
		final String _url_="http://api.housekeeping.example/appoint/v3_50/avaliablelist/v40";
		ExampleRequest.sendResultTask(callBackResultListener, context, _url_, _map_, null,true);
	}

	/**
	 * 提交订单评论v4
	 * @param callBackListener
	 * @param context
	 * @param at_orderId
	 * @param at_levelId
	 * @param at_mLabels
	 * @param at_commentStr
	 * @param at_pics
	 */
	public static void submitOrderCommentV4(CallBackListener callBackListener,Context context, String at_orderId, String at_levelId,
			String at_mLabels, String at_commentStr, String at_pics) {
		final String _url_="http://api.housekeeping.example/ordercomment/submit/v4";
		HashMap<String, String> _map_ = new HashMap<String, String>();
		// orderId and levelId are always put; code, comment and imgs only when non-empty.
		// at_mLabels is sent under the key code, and at_pics under imgs.
		_map_.put("orderId", at_orderId);
		_map_.put("levelId", at_levelId);
		
		if(!TextUtils.isEmpty(at_mLabels)){
			_map_.put("code", at_mLabels);
		}
		
		if(!TextUtils.isEmpty(at_commentStr)){
			_map_.put("comment", at_commentStr);
		}
		
		if(!TextUtils.isEmpty(at_pics)){
			_map_.put("imgs", at_pics);
		}
		
		// The last argument is false here, while every other send call in this class passes true.
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,false);
	}

	/**
	 * 提交评论图片
	 * @param callBackListener
	 * @param context
	 * @param b 图片数据
	 */
	public static void submitOrderCommentV4Pic(
			CallBackResultListener callBackListener, Context context,
			byte[] b) {
		final String _url_="http://api.housekeeping.example/ordercomment/pic/upload";
		HashMap<String, String> _map_ = new HashMap<String, String>();
		// The bytes are uploaded through sendToUpFilePic under the part name uploadFile, with an
		// empty map for extra fields.
		String fileKey="uploadFile";
		ExampleRequest.sendToUpFilePic(callBackListener, context, fileKey, _url_, _map_, b);
	}

	public static void VipRightList(
			CallBackListener callBackListener, Context context,
			String vip_level) {
		// Same endpoint and single vip_level key as getUserVipRight.
		final String _url_="http://api.housekeeping.example/viplevel/getVipRightList";
		HashMap<String, String> _map_ = new HashMap<String, String>();
		_map_.put("vip_level", vip_level);
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**
	 * 周期服务时间修改接口
	 * @param callBackResultListener
	 * @param context
	 * @param map
	 */
	public static void subMitmodify(
			CallBackResultListener callBackResultListener, Context context,
			HashMap<String, String> map) {
		final String _url_="http://api.housekeeping.example/appoint/v3_50/submitmodify/v40";
		// The caller's map is forwarded through sendResultTask to the modify endpoint.
		ExampleRequest.sendResultTask(callBackResultListener, context, _url_, map, null,true);
	}

	/**
	 * 已提交评论列表
	 * @param context
	 * @param callBackListener
	 * @param map
	 */
	public static void sendCommentList(
			Context context, CallBackListener callBackListener,HashMap<String, String> map) {
		final String _url_="http://api.housekeeping.example/ordercomment/commentList";
		// The caller's map is forwarded unchanged; note the context-first argument order.
		ExampleRequest.send(callBackListener, context, _url_, map, null,true);
	}

	/**
	 * 同时请求头像上传修改用户信息
	 * @param at_imagePath
	 * @param context
	 * @param callBackResultListener
	 */
	public static void updateUserInfoAndUploadphoto(
			String at_imagePath, Context context,
			final CallBackResultListener callBackResultListener) {
		final String _url_="http://api.housekeeping.example/user/center/updateheadPath/v4.0";
		HashMap<String, String> _map_ = new HashMap<String, String>();
		// The path is both put as the ph_file value and opened as a File for the part also named
		// ph_file. new File does not check that the path exists.
		_map_.put("ph_file", at_imagePath);
		ExampleRequest.sendToUpFile(callBackResultListener, context, "ph_file", _url_, _map_, new File(at_imagePath));
	}

	/**
	 * 账户详情
	 * @param context
	 * @param callBackListener
	 * @param maxresult 每一页显示条数
	 * @param currentpage 显示页
	 */
	public static void getUserBalanceDetail(Context context,
			CallBackListener callBackListener, String maxresult,
			String currentpage)
	{
		final String _url_="http://api.housekeeping.example/balancePayLog/list";//向网络请求余额详情的接口
		HashMap<String, String> _map_=new HashMap<String, String>();
		// maxresult and currentpage are put unconditionally.
		_map_.put("maxresult", maxresult);
		_map_.put("currentpage", currentpage);
		ExampleRequest.send(callBackListener,context, _url_,_map_,null,true);
	}

	public static void getUserVipRight(CallBackListener callBackListener, Context context,
									  String vip_level) {
		// Identical request to VipRightList, with the same endpoint, key and flags.
		final String _url_="http://api.housekeeping.example/viplevel/getVipRightList";
		HashMap<String, String> _map_ = new HashMap<String, String>();
		_map_.put("vip_level", vip_level);
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}

	/**轻管家plus——查询可选项*/
	public static void getPlusGetChoose(CallBackListener callBackListener, Context context
										) {
		// Parameterless request: the map is left empty.
		final String url = "http://api.housekeeping.example/lightKeeperPlus/getChoose";
		HashMap<String, String> _map_=new HashMap<String, String>();
		ExampleRequest.send(callBackListener,context, url,_map_,null,true);
	}
	/**轻管家plus——查询价格
	 * @param cycle               年周期服务ID
	 * @param service             每周服务次数ID{1，2}（未发送）
	 * @param keeper              星级（未发送）
	 * @param coupon              优惠卷ID*/
	public static void getPlusGetPrice(CallBackListener callBackListener, Context context,
												String cycle,String service,String keeper,String coupon) {
		final String url = "http://api.housekeeping.example/lightKeeperPlus/getPrice";
		HashMap<String, String> _map_=new HashMap<String, String>();
		// The cycle argument is sent as cycle_id and coupon as coupons_id, each only when
		// non-empty.
		if(!TextUtils.isEmpty(cycle)){
			_map_.put("cycle_id",cycle);
		}
		if(!TextUtils.isEmpty(service)){
		}
		if(!TextUtils.isEmpty(keeper)){
		}
		if(!TextUtils.isEmpty(coupon)){
			_map_.put("coupons_id",coupon);
		}
		ExampleRequest.send(callBackListener,context,url,_map_,null,true);
	}

	/**
	 * 轻管家plus——查询可使用优惠卷列表
	 * @param callBackListener
	 * @param context
	 * @param lightKeeperTypeId 保洁ID
	 */
	public static void sendPlusCoupons(CallBackListener callBackListener, Context context,
			String lightKeeperTypeId) {
			final String url="http://api.housekeeping.example/v1/order/lightKeeper/coupons";
		HashMap<String, String> _map_=new HashMap<String, String>();
		// Same endpoint as sendLightKeeperCoupons, filtered only by lightKeeperTypeId; an empty id
		// sends an empty map.
		if(!TextUtils.isEmpty(lightKeeperTypeId)) {
			_map_.put("lightKeeperTypeId", lightKeeperTypeId);
		}
			ExampleRequest.send(callBackListener, context, url, _map_, null,true);
	}
	/**轻管家plus——提交申请
	 * @param addressId         地址ID
	 * @param lightKeeperTypeId 保洁ID
	 * @param cycleId           周期服务ID
	 * @param keeperLevel       星级
	 * @param remark            备注
	 * @param couponsId         优惠卷ID
	 * @param gender            性别*/
	public static void sendPlusSendSubmit(CallBackListener callBackListener, Context context,
			String addressId,String lightKeeperTypeId,String cycleId,String keeperLevel,String remark,String couponsId,String gender) {
		final String _url_="http://api.housekeeping.example/lightKeeperPlus/submit";
		HashMap<String, String> _map_=new HashMap<String,String>();
		// source is a fixed "2" and is always sent. Every other key is optional, and keeperLevel
		// goes out as keeper_level.
		_map_.put("source", "2");
		if(!TextUtils.isEmpty(addressId)) {
			_map_.put("addressId",addressId);
		}
		if(!TextUtils.isEmpty(lightKeeperTypeId)){
			_map_.put("lightKeeperTypeId",lightKeeperTypeId);
		}
		if(!TextUtils.isEmpty(cycleId)){
			_map_.put("cycleId",cycleId);
		}
		if(!TextUtils.isEmpty(keeperLevel)){
			_map_.put("keeper_level",keeperLevel);
		}
		if(!TextUtils.isEmpty(remark)){
			_map_.put("remark",remark);
		}
		if(!TextUtils.isEmpty(couponsId)){
			_map_.put("couponsId",couponsId);
		}
		if(!TextUtils.isEmpty(gender)){
			_map_.put("gender",gender);
		}
		ExampleRequest.send(callBackListener, context, _url_, _map_, null,true);
	}
	/**
	 * 查询激活开启信息
	 * @param id        申请ID
	 * */
	public static void sendHKPLUSActivationDeatisl(String id,Context context, CallBackListener callBackListener) {
		final String url = "http://api.housekeeping.example/lightKeeperPlus/getBaspeakVo";
		HashMap<String, String> _map_=new HashMap<String,String>();
		// The id argument is sent as applyId.
		_map_.put("applyId", id);
		ExampleRequest.send(callBackListener, context, url, _map_,null,true);
	}
	/**
	 * 提交激活开启信息
	 * @param id        申请ID
	 * @param time      每周服务时间
	 * */
	public static void sendHKPUSActivationSubmit(String id, String time,
			Context context, CallBackListener callBackListener) {

		final String url = "http://api.housekeeping.example/lightKeeperPlus/submitBaspeak";
		HashMap<String, String> _map_=new HashMap<String,String>();
		// applyId and serviceTimeOfWeek are both put unconditionally.
		_map_.put("applyId", id);
		_map_.put("serviceTimeOfWeek",time);
		ExampleRequest.send(callBackListener, context, url, _map_, null,true);
	}
	/**
	 * 轻管家Plus 获取留言
	 * @param applyId        订单ID
	 * */
	public static void sendGetLeaveMessage(Context context,
			CallBackListener callBackListener, String applyId) {
		final String url = "http://api.housekeeping.example/leaveMessage/getMessages";
		HashMap<String, String> _map_=new HashMap<String,String>();
		// The applyId argument goes out under the key orderId, the key the leaveMessage endpoints
		// expect.
		_map_.put("orderId", applyId);
		ExampleRequest.send(callBackListener, context, url, _map_, null,true);
	}
	/**
	 * 轻管家Plus 添加留言
	 * @param id 申请ID
	 * @param message 留言信息
	 * */
	public static void sendAddMessage(Context context,
			CallBackListener callBackListener, String id, String message) {
		final String url = "http://api.housekeeping.example/leaveMessage/add";
		HashMap<String, String> _map_=new HashMap<String,String>();
		// orderId is always put; message only when non-empty, so an empty message sends just
		// orderId.
		_map_.put("orderId", id);
		if(!TextUtils.isEmpty(message)) {
			_map_.put("message", message);
		}
		ExampleRequest.send(callBackListener, context, url, _map_, null,true);
	}
	/**轻管家Plus 删除留言*/
	public static void sendDeleteMessage(Context context,
			CallBackListener callBackListener, String id) {
		final String url = "http://api.housekeeping.example/leaveMessage/delete";
		HashMap<String, String> _map_=new HashMap<String,String>();
		// The id argument goes out under the key messageId.
		_map_.put("messageId", id);
		ExampleRequest.send(callBackListener, context, url, _map_, null,true);
	}
	
	public static void sendHKPApplyList(Context context,
			CallBackResultListener callBackResultListener) {
		// The map is left empty; the request goes through sendResultTask.
		HashMap<String, String> _map_=new HashMap<String,String>();
		String url="http://api.housekeeping.example/lightKeeperPlus/getLightKeeperPlusVos";
		ExampleRequest.sendResultTask(callBackResultListener, context, url, _map_, null,true);
	}
	public static void sendHkPlusMonth(Context context,
			CallBackResultListener callBackResultListener, String applyId) {
		// applyId is put unconditionally, and the request goes through sendResultTask.
		String url="http://api.housekeeping.example/lightKeeperPlus/month";
		HashMap<String, String> _map_ = new HashMap<String, String>();
		_map_.put("applyId", applyId);
		ExampleRequest.sendResultTask(callBackResultListener, context, url, _map_, null,true);
	}
	
	public static void sendHKPlusMonthList(Context context,
			CallBackResultListener callBackResultListener, String applyId,
			String month) {
		// applyId and month are both put unconditionally.
		String url="http://api.housekeeping.example/lightKeeperPlus/monthlyList";
		HashMap<String, String> _map_ = new HashMap<String, String>();
		_map_.put("applyId", applyId);
		_map_.put("month", month);
		ExampleRequest.sendResultTask(callBackResultListener, context, url, _map_, null,true);
	}
	public static void sendHkGetUnits(Context context,
			CallBackListener callBackListener, String applyId) {
		// The applyId argument is sent under the key orderId.
		String url="http://api.housekeeping.example/lightKeeperPlus/getUnits";
		HashMap<String, String> _map_=new HashMap<>();
		_map_.put("orderId", applyId);
		ExampleRequest.send(callBackListener, context, url, _map_, null, true);
	}
	public static void sendHKCycleApplyList(Context context, CallBackResultListener callBackResultListener, String currentpage, String maxresult) {
		// Paging values are put unconditionally, and the request goes through sendResultTask.
		HashMap<String, String> _map_=new HashMap<>();
		_map_.put("currentpage", currentpage);
		_map_.put("maxresult", maxresult);
		String url="http://api.housekeeping.example/order/findLightKeeperOrdersByMonthly/v42";
		ExampleRequest.sendResultTask(callBackResultListener, context, url, _map_, null,true);
	}
	public static void sendSingleApplyList(Context context,
			CallBackResultListener callBackResultListener, String currentpage, String maxresult, String state,String ispay) {
		// Same endpoint as sendSingleUncommentList, which uses the CallBackListener path. Here
		// state and ispay are optional filters added only when non-empty.
		HashMap<String, String> _map_=new HashMap<>();
		_map_.put("currentpage", currentpage);
		_map_.put("maxresult", maxresult);
		if(!TextUtils.isEmpty(state)){
			_map_.put("state",state);
		}
		if(!TextUtils.isEmpty(ispay)){
			_map_.put("ispay",ispay);
		}
		String url="http://api.housekeeping.example/order/findOrdersByMonthly/v42";
		ExampleRequest.sendResultTask(callBackResultListener, context, url, _map_, null,true);
	}
	/**
	 *
	 * @param context
	 * @param callBackListener
	 * @param applyId
	 */
	public static void sendCycleApplyDetail(Context context, CallBackListener callBackListener, String applyId) {
		// applyId is put unconditionally.
		HashMap<String, String> _map_=new HashMap<>();
		_map_.put("applyId", applyId);
		String url="http://api.housekeeping.example/order/lightKeeperPayVo/v42";
		ExampleRequest.send(callBackListener, context, url, _map_, null,true);
	}
	public static void sendSingleUncommentList(Context context, CallBackListener callBackListener, String currentpage, String maxresult, String iscomment) {
		// Same endpoint as sendSingleApplyList, but iscomment is always put, even when null.
		HashMap<String, String> _map_=new HashMap<>();
		_map_.put("currentpage", currentpage);
		_map_.put("maxresult", maxresult);
		_map_.put("iscomment", iscomment);
		String url="http://api.housekeeping.example/order/findOrdersByMonthly/v42";
		ExampleRequest.send(callBackListener, context, url, _map_, null,true);
		
	}
	/**
	 * 轻管家订单月份
	 * @param applyId 轻管家申请ID
	 * */
	public static void sendHkMonth(Context context, CallBackResultListener callBackResultListener, String applyId) {
		// applyId is put unconditionally, and the request goes through sendResultTask.
		String  url="http://api.housekeeping.example/order/getDate/v42";
		HashMap<String, String> _map_=new HashMap<>();
		_map_.put("applyId", applyId);
		ExampleRequest.sendResultTask(callBackResultListener, context, url, _map_, null,true);
	}
	/**
	 * 轻管家订单月订单记录
	 * @param applyId 轻管家申请ID
	 * @param month 月份
	 * */
	public static void sendHKMonthList(Context context,
			CallBackResultListener callBackResultListener, String applyId,
			String month) {
		// applyId and month are both put unconditionally, and the request goes through
		// sendResultTask.
		String url="http://api.housekeeping.example/order/lightKeeperOrders/v42";
		HashMap<String, String> _map_=new HashMap<>();
		_map_.put("applyId", applyId);
		_map_.put("month", month);
		ExampleRequest.sendResultTask(callBackResultListener, context, url, _map_, null,true);
	}
	
	
}
