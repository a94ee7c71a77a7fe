/*
 * Runs a location request and reports it through the LocationError callback. init() creates the
 * client, registers the inner listener, applies the options and starts it. The listener compares
 * the result with the city code stored in CityCofig, chooses success or error, and then stops the
 * client. setError() must be called before init(), because several branches call the callback
 * directly.
 */
package com.ixdario.cn.tool;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixdario.cn.config.CityCofig;
import com.ixdario.cn.log.LogTools;

public class LocationTools {

    private CityCofig cityCofig;
    private LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;
    private LocationError error;
    /**
     * Set the listener for location results.
     *
     * @param error
     */
    public void setError(LocationError error) {
        this.error = error;
    }

    private Context context;

    public interface LocationError {
        public void loationError();

        public void locationSucceed(BDLocation location);

    }

    /**
     * Initialize the need to use the data.
     *
     * @param cityCofig
     * @param context
     */
    public LocationTools(CityCofig cityCofig, Context context) {
        this.cityCofig = cityCofig;
        this.context = context;
    }

    /**
     * Used only when no city is configured. A located city whose name contains Beijing or Shanghai
     * is shown in a toast and reported as success; any other city is reported as an error.
     */
    private void locationSucceed(BDLocation location) {
        String cityname = location.getCity();
        if ((cityname.contains("北京") || cityname.contains("上海"))) {
            ToastUtil.ToastShow(context, "当前城市:" + cityname);
            error.locationSucceed(location);
        } else {
            if (error != null) {
                error.loationError();
            }
        }

    }

    private void locationErro() {
        if (error != null) {
            error.loationError();
        }
    }

    /**
     * Initialize the parameter class location information.
     */
    private void InitLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// Set the locator
        // mode.
        option.setCoorType("gcj02");// Returns the coordinate type.
        int span = 1000;// Set the sampling period, unit is ms.
        option.setScanSpan(span);
        option.setIsNeedAddress(true);// Set whether to return the address
        // information.
        option.setOpenGps(true);// Enable GPS.
        mLocationClient.setLocOption(option);
    }

    /**
     * Initialize the relation class of location information.
     */

    public void init() {
        mLocationClient = new LocationClient(context);
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);

        // Initialize the parameter class location information.
        InitLocation();
        mLocationClient.start();

    }

    /**
     * Handles a location result; cityCofig is read here, so it must be non-null by then.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Compare the located cityCode with the configured one.
            String cityCode = location.getCityCode();
            // With a configured code there are three outcomes. An empty located code or a matching
            // code reports success with the location. A mismatch reports an error only when the
            // configured code is "131" or "289". Any other mismatch reports nothing.
            String oldCity = cityCofig.getCityCode();
            // 请选择城市 oldCity==null
            if (oldCity != null) {
                if (TextUtils.isEmpty(cityCode)) {
                    // 没有查到城市 定位失败
                    LogTools.v("定位失败");
                    error.locationSucceed(location);
                } else {
                    // 定位到城市
                    if (oldCity.equals(cityCode)) {
                        // 定位的城市和选择的是同一个城市
                        error.locationSucceed(location);
                    } else if(oldCity.equals("131") || oldCity.equals("289")){
                        // 选择的不是同一个城市 定位失败
                        error.loationError();
                    }
                }
            } else if (cityCode != null) {
                locationSucceed(location);
            } else {
                locationErro();
            }
            // Stopping after the first result makes each init() produce a single report, even
            // though the scan span asks for a fix every 1000 ms.
            mLocationClient.stop();

        }
    }

}
