/*
 * Holds app-wide state that screens share through the static instance: coupon lists, addresses, a
 * play code, a position and a refresh status. onCreate creates the lists, starts push, publishes
 * the instance, creates storage directories and loads face text on a background thread.
 * getInstance returns null until onCreate has set it.
 */
package com.ixdario.cn;

import android.app.Application;
import android.os.Environment;

import com.igexin.sdk.PushManager;
import com.m7.imkfsdk.utils.FaceConversionUtil;
import com.ixdario.cn.mode.AddressMode;
import com.ixdario.cn.mode.CashCoupon;
import com.ixdario.cn.mode.CategoryCoupon;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApplicationData extends Application {
    public static ApplicationData globalContext;// 全局参数
    public static final int REFRESHALLORDER = 1;
	
    /**
     * Worked out once at class load from the external storage root; FILE_DIR and Family_DIR sit
     * under it.
     */
    public static String APP_DIR = Environment.getExternalStorageDirectory()+ File.separator + "IxdaRio";
    public static String FILE_DIR = APP_DIR + File.separator + "file";
	public static String Family_DIR = APP_DIR + File.separator + "family";


	public static String cookies = null;

	public  static boolean isKFSDK=false;
	
	/**
	 * 存储优惠券的list
	 */
	
	public   List<CategoryCoupon> categoryCoupons;
	public   List<CashCoupon> cashCoupons;
	public   List<AddressMode>addressModes;
	public   AddressMode addressMode;
    public   String  playCode;
	public String getPlayCode() {
		return playCode;
	}
	public void setPlayCode(String playCode) {
		this.playCode = playCode;
	}
	public int getSinglePosition() {
		return singlePosition;
	}
	public void setSinglePosition(int singlePosition) {
		this.singlePosition = singlePosition;
	}
	private int singlePosition;

	/**
	 * Runs first in onCreate, so the lists exist before any add or clear call.
	 */
	private void initData(){
		categoryCoupons=new ArrayList<CategoryCoupon>();
		cashCoupons=new ArrayList<CashCoupon>();
		addressModes=new ArrayList<AddressMode>();
	}
	public  void  clearAddress(){
		addressModes.clear();
	}
	public List<AddressMode> getAddressModes() {
		return addressModes;
	}
	/**
	 * A null or empty list changes nothing; otherwise every item is appended and duplicates are
	 * kept.
	 */
	public void addAddress(List<AddressMode> add){
		if(add==null || add.size()==0){
			return;
		}
		addressModes.addAll(add);
	}
	/**
	 * Each argument is added on its own, so a cash coupon with a null category coupon only grows
	 * cashCoupons.
	 */
	public  void  addCoupons(CashCoupon cashCoupon,CategoryCoupon categoryCoupon){
		if(cashCoupon!=null){
			cashCoupons.add(cashCoupon);
		}
		if(categoryCoupon!=null){
			categoryCoupons.add(categoryCoupon);
		}
	}
	/**
	 * Leaves addressModes untouched.
	 */
	public void clearAll(){
		cashCoupons.clear();
		categoryCoupons.clear();
	}
	public  List<CashCoupon> getCashCoupons(){
		return cashCoupons;
	}
	public  List<CategoryCoupon> getCategoryCoupons(){
		return categoryCoupons;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		initData();
		PushManager.getInstance().initialize(this.getApplicationContext());
		globalContext = this;
		// mkdirs also creates APP_DIR when it is missing.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(FILE_DIR);
			if (!file.exists()) {
				file.mkdirs();
			}
			File family = new File(Family_DIR);
			if (!family.exists()) {
				family.mkdirs();
			}
		}
		// The thread needs getInstance, which is set above before it starts.
		new Thread(new Runnable() {

			@Override
			public void run() {
				FaceConversionUtil.getInstace().getFileText(
						ApplicationData.getInstance());
			}
		}).start();
	}

	// 单例模式中获取唯一的ApplicationData实例
	public static ApplicationData getInstance() {
		return globalContext;
	}

	/**
	 * Starts at 0 until set.
	 */
	private int refreshStatus;

	public int getRefreshStatus() {
		return refreshStatus;
	}

	public void setRefreshStatus(int refreshStatus) {
		this.refreshStatus = refreshStatus;
	}
}
