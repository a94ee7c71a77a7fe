/*
 * Keeps the city code, city name and an integer flag in the private preferences file "xmgj_city",
 * one key each. Every save commits synchronously, so a get right after it reads the new value.
 */
package com.ixdario.cn.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class CityCofig {
	private SharedPreferences sharedPreferences;
	public CityCofig(Context context) {
		sharedPreferences = context.getSharedPreferences("xmgj_city", context.MODE_PRIVATE);
	}
	/**
	 * 保存 城市编号
	 * @param code
	 */
	public void saveCityCode(String code){
		Editor editor = sharedPreferences.edit();
		editor.putString("code", code);
		editor.commit();
	}
	/**
	 * 获取城市编号
	 * @return
	 */
	public String getCityCode(){
		// Null until a code has been saved.
		return sharedPreferences.getString("code", null);
	}
	/**
	 * 保存城市名
	 * @param cityName
	 */
	public void saveCityName(String cityName){
		Editor editor = sharedPreferences.edit();
		editor.putString("cityName", cityName);
		editor.commit();
	}
	/**
	 * 获取城市名
	 * @return
	 */
	public String getCityName(){
		return sharedPreferences.getString("cityName", null);
	}
	/**
	 * 是否开启灯火管家
	 * @return
	 */
	public int getOpenlightkeeper(){
		// Returns 0 until a value has been saved.
		return sharedPreferences.getInt("openlightkeeper", 0);
	}
	/**
	 * 是否开启灯火管家
	 * @param openlightkeeper
	 */
	public void saveOpenlightkeeper(int openlightkeeper){
		Editor editor = sharedPreferences.edit();
		editor.putInt("openlightkeeper", openlightkeeper);
		editor.commit();
	}
}
