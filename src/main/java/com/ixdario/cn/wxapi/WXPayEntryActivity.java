/*
 * Receives WeChat pay results. onCreate and onNewIntent pass the intent to the SDK's handleIntent,
 * which calls back onReq or onResp.
 */
package com.ixdario.cn.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {//微信支付结果：记录结果码后关闭
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_layout);
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		// false means the intent carried nothing the SDK could handle, so the activity closes at
		// once.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest intent when the running activity is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		//errCode 0 成功，-1 错误，-2 取消；支付页面在onResume中处理
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// Only pay responses store their code, as text, but every response closes the
			// activity.
			setPlayCode(resp.errCode + "");
		}
		finish();
	}
}
