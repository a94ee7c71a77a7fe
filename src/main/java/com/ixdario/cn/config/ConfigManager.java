/*
 * Wraps the private preferences file "ixdario" with one getter and setter per setting, each save
 * committed synchronously. Some keys are built from input: the guide flag uses the app's version
 * name as its key, and service entries join a prefix with a name or id. Getters fall back to null,
 * false or 0, except version and channel, which fall back to values from Tools. clearConfig wipes
 * every key in the file at once.
 */
package com.ixdario.cn.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ixdario.cn.mode.AddressMode;
import com.ixdario.cn.tool.Tools;

public class ConfigManager {
	private SharedPreferences sharedPreferences;
	public ConfigManager(Context context) {
		sharedPreferences=context.getSharedPreferences("ixdario", context.MODE_PRIVATE);
	}
	
	/**
	 * 保存手机号码
	 */
	public void savephonenumber(String phonenumber){
		Editor editor=sharedPreferences.edit();
		editor.putString("phonenumber", phonenumber);
		editor.commit();
	}
	
	/**
	 * 获取手机号码
	 */
	public String getPhonenumber(){
		return sharedPreferences.getString("phonenumber", null);
	}
	
	/**
	 * 获取姓名
	 */
	public String getName(){
		return sharedPreferences.getString("name", null);
	}
	
	/**
	 * 保存姓名
	 */
	public void saveName(String name){
		Editor editor=sharedPreferences.edit();
		editor.putString("name", name);
		editor.commit();
	}
	/**
	 * 保存 获取验证码时给予的 手机标识
	 */
	public void saveDevice(String device){
		Editor editor=sharedPreferences.edit();
		editor.putString("device", device);
		editor.commit();
	}
	
	/**
	 * 获取验证码时给予的 手机标识
	 */
	public String getDevice(){
		return sharedPreferences.getString("device", null);
	}
	
	/**
	 * 获取IMSI
	 */
	public String getIMSI(){
		return sharedPreferences.getString("imsi", null);
	}
	
	/**
	 * 保存IMSI
	 */
	public void saveIMSI(String imsi){
		Editor editor=sharedPreferences.edit();
		editor.putString("imsi", imsi);
		editor.commit();
	}
	
	/**
	 * 引导界面是否以前出现过
	 */
	public boolean GuidanceImage(){
		// Keyed by the current version name, so a new version name reads false until its flag is
		// saved.
		return sharedPreferences.getBoolean(Tools.getVersionName(), false);
	}
	
	public void setFirstAlter(boolean viersion){
		Editor editor=sharedPreferences.edit();
		// Shares the "firstAlterShow" key with getFristAlter.
		editor.putBoolean("firstAlterShow",viersion );
		editor.commit();
	}
	
	public boolean getFristAlter(){
		return sharedPreferences.getBoolean("firstAlterShow", false);
	}
	/**
	 * 引导界面是否以前出现过
	 */
	public void GuidanceImage(boolean flag){
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(Tools.getVersionName(), flag);
		editor.commit();
	}

	/**
	 * 获取设备ID
	 */
	public String getdeviceId(){
		return sharedPreferences.getString("deviceId", null);
	}
	
	/**
	 * 保存设备ID
	 */
	public void savedeviceId(String deviceId){
		Editor editor=sharedPreferences.edit();
		editor.putString("deviceId", deviceId);
		editor.commit();
	}
	/**
	 * 获取cuid
	 */
	public String getcuid(){
		return sharedPreferences.getString("cuid", null);
	}
	
	/**
	 * 保存cuid
	 */
	public void savecuid(String cuid){
		Editor editor=sharedPreferences.edit();
		editor.putString("cuid", cuid);
		editor.commit();
	}
	
	/**
	 * 获取版本号
	 * @return
	 */
	public String getVersion(){
		// Falls back to the installed version name when the "version" key is absent.
		return sharedPreferences.getString("version", Tools.getVersionName());
	}
	/**
	 * 获取渠道号
	 * @return
	 */
	public String getChannel(){
		// The stored "trench" value wins; otherwise the integer channel is returned as text, so
		// channel 5 gives "5".
		int channel = Tools.getChannel();
		return sharedPreferences.getString("trench", channel+"");
	}
	/**
	 * 获取用户id
	 * @return
	 */
	public String getUserId(){
		// The key is "useId", the same one saveUserId writes.
		return sharedPreferences.getString("useId",null);
	}
	/**
	 * 保存传递用户id
	 * @param useId
	 */
	public void saveUserId(String useId) {
		Editor editor=sharedPreferences.edit();
		editor.putString("useId", useId);
		editor.commit();
	}
	
	/**
	 * 保存是否退出登录
	 * @param logout
	 */
	public void saveLogout(boolean logout){
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("logout",logout);
		editor.commit();
	}
	
	/**
	 * 获取是否已经退出登录
	 * @return
	 */
	public boolean getLogOut(){
		return sharedPreferences.getBoolean("logout", false);
	}
	
	/**
	 * 清除所有保存数据
	 */
	public void clearConfig(){
		Editor editor = sharedPreferences.edit();
		// Removes every key in this file, guide flags and address included, not only login data.
		editor.clear();
		editor.commit();
	}
	
	/**
	 * 保存地址对象
	 * @param addressMode
	 */
	public void saveAddrMode(AddressMode addressMode){
		Editor editor = sharedPreferences.edit();
		// A null putString removes the key, so after saving null getAddressMode returns null.
		if (null==addressMode) {
			editor.putString("addressMode_id", null);
			editor.putString("addressMode_address", null);
			editor.putInt("areaid", 0);
		}else {
			editor.putString("addressMode_id", addressMode.id);
			editor.putString("addressMode_address", addressMode.address);
			editor.putInt("addressMode_areaid", addressMode.areaid);
		}
		editor.commit();
	}
	
	/**
	 * 获取地址对象
	 * @return
	 */
	public AddressMode getAddressMode(){
		AddressMode addressMode = new AddressMode();
		String id = sharedPreferences.getString("addressMode_id", null);
		// The id alone decides whether an address exists; address may still be null and areaid 0.
		if (null==id) {
			return null;
		}
		addressMode.id = id;
		addressMode.address = sharedPreferences.getString("addressMode_address", null);
		addressMode.areaid = sharedPreferences.getInt("addressMode_areaid", 0);
		return addressMode;
	}
	
	/**
	 * 保存地址id
	 * @param id
	 */
	public void saveAddressId(String id){
		Editor editor = sharedPreferences.edit();
		editor.putString("addressId", id);
		editor.commit();
	}
	/**
	 * 获取地址Id
	 * @return
	 */
	public String getAddressId(){
		return sharedPreferences.getString("addressId", null);
	}
	
	
	/**
	 * 保存提醒标记
	 * @param date
	 */
	public void saveRemind(int  date){
		Editor editor = sharedPreferences.edit();
		editor.putInt("remind", date);
		editor.commit();
	}
	
	/**
	 * 续签提醒过的日期
	 */
	public int getRenew(){
		return sharedPreferences.getInt("renew", 0);
	}
	
	public void saveRenew(int date){
		Editor editor = sharedPreferences.edit();
		editor.putInt("renew", date);
		editor.commit();
	}
	
	/**
	 * 服务介绍是否不再显示
	 */
	public boolean getServiceHide(String name){
		// The key joins prefix and name, so "abc" reads "servicehideabc", false if never set.
		return sharedPreferences.getBoolean("servicehide" + name, false);
	}
	
	/**
	 * 户型动画是否出现过
	 */
	public boolean getHouseImage(){
		return sharedPreferences.getBoolean("houseImage", false);
	}
	
	public void saveHouseImage(boolean flag){
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("houseImage", flag);
		editor.commit();
	}
	
	/**
	 * 品类是否有服务介绍
	 */
	public int getHavdes(String id){
		// Returns 0 when no value is stored under "havdes" plus the id.
		return sharedPreferences.getInt("havdes" + id, 0);
	}
	
	/**
	 * 服务介绍的版本
	 */
	public long getServiceExplainVersion(long categoryId){
		// Category 12 uses key "serviceexplain12"; 0 means no version has been saved yet.
		return sharedPreferences.getLong("serviceexplain" + categoryId, 0);
	}
	
	public void saveServiceExplainVersion(long categoryId, long version){
		Editor editor = sharedPreferences.edit();
		editor.putLong("serviceexplain" + categoryId, version);
		editor.commit();
	}
	
	public boolean getOpinionRedmin(){
		return sharedPreferences.getBoolean("opinion", false);
	}
	public void saveOpinionRedmin(boolean opinion){
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("opinion", opinion);
		editor.commit();
	}

}
