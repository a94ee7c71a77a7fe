/*
 * Shows an introduction page in a WebView and turns calls from its script into native navigation.
 * Script calls on Apply, exposed as xmgjExtend, post messages to mHandler so they run on the main
 * thread, where each is honoured only while the WebView still shows a page on guideUrl's host.
 * Message 0 starts ordering: a logged-in user either goes straight to LightKeeperActivity or,
 * through HttpRequest.chooseService and callBack, sees a CyCleDialog built from the parsed data.
 * Message 1 opens a link in BrowserActivity, routing through login when required. The WebView
 * stays hidden behind a loading animation until the page finishes.
 */
package com.ixdario.cn.activity.lighthousekeeper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.lighthousekeeper.mode.LightKeeperData;
import com.ixdario.cn.activity.lighthousekeeper.view.CyCleDialog;
import com.ixdario.cn.activity.webview.BrowserActivity;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.ui.LoadingAnimation;
import com.ixdario.cn.util.CallBackListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 轻管家首页
 */
public class GuidePage extends BaseActivity implements View.OnClickListener,
		CallBackListener {

	/**
	 * Created with the activity on the main thread, so script calls, which arrive on a WebView
	 * background thread, are handled on the UI thread here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Drops script requests once the WebView has left the guide host, so pages reached by
			// navigation cannot start ordering or open links.
			if (!isGuidePageLoaded()) {
				return;
			}
			switch (msg.what) {
			case 0:
				orderConfrim();
				break;
			case 1:
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) msg.obj;
				Iterator<Map.Entry<String, String>> entries = map.entrySet()
						.iterator();
				// experience always puts exactly one entry, so a single next() reads its url–title
				// pair.
				Map.Entry<String, String> entry = entries.next();
				String url = entry.getKey();
				String title = entry.getValue();

				// A null phone number means not logged in; a URL containing isLogin=true is kept
				// in webURL and the login screen is shown instead of the browser.
				if (configManager.getPhonenumber() == null
						&& url.contains("isLogin=true")) {
					webURL = url;
					LoginActivity("BrowserActivity", title);
				} else {
					Intent intent = new Intent(GuidePage.this,
							BrowserActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", title);
					startActivity(intent);
					pushAnimation();
				}
				break;
			default:
				break;
			}
		}
	};

	private WebView mWebView;
	private LoadingAnimation animation;
	private View animationView;
	private ViewGroup parent_guidepage;
	private boolean isError = false;
	private String guideUrl;

	/**
	 * Compares hosts case-insensitively; false while either URL is missing, such as before the
	 * first page has a URL.
	 */
	private boolean isGuidePageLoaded() {
		if (mWebView == null || guideUrl == null) {
			return false;
		}
		String current = mWebView.getUrl();
		if (current == null) {
			return false;
		}
		String host = Uri.parse(current).getHost();
		return host != null
				&& host.equalsIgnoreCase(Uri.parse(guideUrl).getHost());
	}

	/**
	 * Logged-in users with the single extra go directly to LightKeeperActivity; other logged-in
	 * users wait for the chooseService reply in callBack. Logged-out users go to login with the
	 * target name and the single flag as the text "true" or "false".
	 */
	private void orderConfrim() {
		MobclickAgent.onEvent(GuidePage.this, "lightHousekeeperOrder");
		if (configManager.getPhonenumber() != null) {
			if (getIntent().getBooleanExtra("single", false)) {
				skipSingleLightKeeperActivity();
			} else {
				HttpRequest.chooseService(this, this);
				return;
			}

		} else {
			this.LoginActivity("LightKeeperActivity", getIntent()
					.getBooleanExtra("single", false) + "");
		}

	}

	private void skipSingleLightKeeperActivity() {
		Intent intent = new Intent(GuidePage.this, LightKeeperActivity.class);
		intent.putExtra("single", true);
		// CLEAR_TOP brings back an existing LightKeeperActivity in the task and removes the
		// activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		GuidePage.this.startActivity(intent);
		GuidePage.this.pushAnimation();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guidepage_new);

		mWebView = (WebView) findViewById(R.id.webView_guide);
		// Clearing the cache makes the guide page load fresh each time the activity starts.
		mWebView.clearCache(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSaveFormData(false);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 percent the page is shown unless onReceivedError ran during this load; in
				// that case the flag is cleared and the error view stays up.
				if (newProgress == 100) {
					if (isError) {
						isError = false;
						return;
					}
					mWebView.setVisibility(View.VISIBLE);
					animation.loadingSucceed();
				}
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads in this same WebView, so the back key can walk its history.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				isError = true;
				mWebView.setVisibility(View.GONE);
				animation.loadingError();
				Log.d("sys", "guidepage onReceivedError");
			}
		});
		// Script on the page reaches Apply through the name xmgjExtend.
		mWebView.addJavascriptInterface(new Apply(), "xmgjExtend");
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		((TextView) findViewById(R.id.include_title_tv)).setText("轻管家");
		findViewById(R.id.relayout_more).setVisibility(View.INVISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(this);

		if (getIntent().getBooleanExtra("single", false)) {
			guideUrl = "http://www.app-vendor.example/lightkeeper/introduction/experience.html";
		} else {
			guideUrl = "http://www.app-vendor.example/lightkeeper/introduction/experience2.html";
		}
		mWebView.loadUrl(guideUrl);
		parent_guidepage = (ViewGroup) findViewById(R.id.parent_guidepage);

		animationView = findViewById(R.id.animation_layout);
		animationView.setOnClickListener(this);
		animation = new LoadingAnimation(this, parent_guidepage, animationView);

		// 先隐藏WebView
		mWebView.setVisibility(View.GONE);
		// The loading animation covers the hidden WebView until onProgressChanged reports a
		// finished load without an error.
		animation.startLoading();

		boolean renew = getIntent().getBooleanExtra("renew", false);
		// renew starts the order flow at once, without the guide-host check that script calls go
		// through.
		if (renew) {// 这里验证再次购买
			orderConfrim();
		}
		MobclickAgent.onEvent(GuidePage.this, "lightHousekeeperPage");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			Bakc();
			break;
		// Tapping the error view retries: hide the page, restart the animation and reload.
		case R.id.animation_layout:
			mWebView.setVisibility(View.GONE);
			animation.startLoading();
			mWebView.reload();
			break;
		}
	}

	private class Apply {
		@JavascriptInterface
		public void immediatelyOrder() {
			LogTools.v("immediatelyOrder");
			mHandler.sendEmptyMessage(0);
		}

		@JavascriptInterface
		public void experience(String url, String title) {
			// Packs url as key and title as value into a one-entry map for message 1.
			Message msg = new Message();
			msg.what = 1;
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put(url, title);
			msg.obj = hashMap;
			mHandler.sendMessage(msg);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first and leaves the screen only when there is none.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			} else {
				Bakc();
				return true;
			}
		}
		// Every key event is consumed, so other keys get no default handling.
		return true;
	}

	@Override
	public void callBack(MessageData object) {
		try {
			JSONObject root = new JSONObject(object.data);
			// Only code 100 from serviceChoose shows the dialog; other replies and parse errors
			// are ignored.
			if (root.optInt("code") == 100
					&& object.url
							.contains("v1/order/lightKeeper/serviceChoose")) {
				data = JsonParse.parseCycleLightKeeper(root);
				// The dialog is built once, with the data from the first reply, and reused for
				// later replies.
				if (cyCleDialog == null) {
					cyCleDialog = new CyCleDialog(GuidePage.this, data);
				}
				cyCleDialog.showPopoWindow();
			}

		} catch (Exception e) {
		}

	}

	private LightKeeperData data;
	private CyCleDialog cyCleDialog;

	@Override
	public void callBackError(MessageData obData) {

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		try {
			if (mWebView != null) {
				// Detaches the WebView from its parent before stopping and destroying it; any
				// exception during teardown is swallowed.
				ViewParent parent = mWebView.getParent();
				if (parent != null) {
					((ViewGroup) parent).removeView(mWebView);
				}

				mWebView.stopLoading();
				mWebView.getSettings().setJavaScriptEnabled(false);
				mWebView.clearHistory();
				mWebView.removeAllViews();
				mWebView.destroy();

			}
		} catch (Exception e) {
		}

	}
}
