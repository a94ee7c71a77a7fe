/*
 * On each broadcast it receives, creates a WeChat API instance and registers the app with it.
 */
package com.ixdario.cn.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// 将该app注册到微信
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		// Constants here resolves to this package's wxapi class, not the weibo interface.
		api.registerApp(Constants.APP_ID);
	}
}
