/*
 * Shows a loading layout, saves the intent's playCode extra as a string through setPlayCode, then
 * closes itself, waiting one second first for two specific codes.
 */
package com.ixdario.cn.wxapi;

import android.os.Bundle;
import android.os.Handler;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;

public class AlipayActivty extends BaseActivity implements Runnable{//记录支付结果码后关闭
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_layout);
		Handler handler = new Handler();
		// A missing extra yields 0, which closes the activity at once.
		int playCode = getIntent().getIntExtra("playCode", 0);
		setPlayCode(playCode+"");
		//结果码为9000或4000时延迟一秒关闭，其余直接关闭
		if (playCode == 9000 || playCode == 4000) {
			handler.postDelayed(this, 1000);
		}else {
			finish();
		}
	}
	@Override
	public void run() {
		finish();
	}
}
