/*
 * Shows the service agreement for the ABServe passed in the launching intent's "type" extra, and
 * lets the user accept or dismiss it. Confirm returns result code 0x6B with the launch intent,
 * while cancel and the back key close without setting a result, and all three close with the same
 * slide-down exit animation.
 */
package com.ixdario.cn.activity.lighthousekeeper;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.mode.lightkeeper.ABServe;

public class LighthouseKeeperIntroduce extends BaseActivity {

	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lighthousekeeperintroduce);
		mSwipeBackLayout.setEnableGesture(false);
		intent = getIntent();

		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.INVISIBLE);

		TextView title = (TextView) findViewById(R.id.include_title_tv);
		// The "type" extra is required: if it is absent, type is null and reading type.name on the
		// next line throws a NullPointerException.
		ABServe type = (ABServe) getIntent().getSerializableExtra("type");
		title.setText(type.name + "服务协议");

		TextView btn_more = (TextView) findViewById(R.id.btn_more);
		btn_more.setText("取消");
		btn_more.setOnClickListener(this);

		Button btn_confrim = (Button) findViewById(R.id.btn_confrim);
		btn_confrim.setOnClickListener(this);

		TextView message = (TextView) findViewById(R.id.message);
		message.setText(type.agreementContent);

	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_confrim:
			// The result carries the original launch intent, so the caller gets back the same
			// extras it sent, including "type".
			setResult(0x6B, intent);
			finish();
			// Called right after finish(): 0 gives the screen being revealed no entry animation,
			// while this screen leaves with anim_down_exit.
			overridePendingTransition(0, R.anim.anim_down_exit);
			break;
		case R.id.btn_more:
			finish();
			overridePendingTransition(0, R.anim.anim_down_exit);
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, R.anim.anim_down_exit);
		}
		// Returns true for every key code, so no key reaches the default handling; only back does
		// anything here.
		return true;
	}

}
