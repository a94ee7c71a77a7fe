/*
 * Shows a web page after an apply or order step, with user, device and push details appended to
 * the page URL as query parameters. Page scripts set the title bar through the xmgjExtend bridge,
 * which passes the text to the UI thread by a Handler message. Requests to one fixed host get an
 * empty reply, and any certificate error cancels loading. The back button, the close controls and
 * the back key with no history left all lead home, to one of two screens chosen by the "state"
 * extra.
 */
package com.ixdario.cn.activity.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.config.PushConfigManager;
import com.ixdario.cn.tool.Tools;

import java.io.IOException;
import java.io.InputStream;

public class PaySuccessBrowserActivity extends BaseActivity implements View.OnClickListener{
	private WebView webview;
	private TextView title;
	private Button btnBack;
	private Button btnClose;
	private RelativeLayout rlClose;
	private String id;
	private String state;

	private String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_browser_ps);
		webview = (WebView) findViewById(R.id.webView);
		// Cache and history are cleared before any load, so each opening starts with no earlier
		// pages to go back to.
		webview.clearCache(true);
		webview.clearHistory();
		WebSettings settings = webview.getSettings();
		settings.setSaveFormData(false);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		localStroe();
		
		// state and id must be read before the URL is built, because getUserInfo uses them to add
		// applyId or orderId.
		id = getIntent().getStringExtra("id");  
		name = getIntent().getStringExtra("votitle");  
		state = getIntent().getStringExtra("state");  
		
		// The "url" extra must be present, since getUserInfo calls contains on it. Every added
		// pair begins with '&', so that URL is expected to already carry a query string.
		String url= getIntent().getStringExtra("url")+getUserInfo(getIntent().getStringExtra("url"));
		webview.setWebViewClient(new MyWebViewClient());
		
		title = (TextView) findViewById(R.id.tv_title_title);
		btnBack = (Button) findViewById(R.id.btn_title_back);
		btnBack.setOnClickListener(this);
		btnClose = (Button) findViewById(R.id.btn_title_close);
		rlClose = (RelativeLayout) findViewById(R.id.rl_title_close);

		rlClose.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		webview.loadUrl(url);
		// Page scripts reach H5Interface under the name xmgjExtend.
		webview.addJavascriptInterface(new H5Interface(), "xmgjExtend");
	}


	/**
	 * 拼接地址
	 * @param url
	 * @return
	 */
	public String getUserInfo(String url){
		// Each named parameter is added only when its name does not already appear in the URL;
		// imei, ua and token are added whenever they are non-null. For example, a URL holding
		// "userid=7" skips userid, and the result starts with "&phone=".
		StringBuffer sbBuffer = new StringBuffer();
		/**
		 * 用户ID
		 * */
		if (!url.contains("userid=")) {
			// A missing stored value is joined in as the text "null", as Java string concatenation
			// does.
			sbBuffer.append("&userid="+configManager.getUserId());
		}

		/**
		 * 用户手机号
		 * */
		if (!url.contains("phone=")) {
			sbBuffer.append("&phone="+configManager.getPhonenumber());
		}
		/**
		 * 用户城市编号
		 * */

		if (!url.contains("cityCode=")) {
			sbBuffer.append("&cityCode="+cityCofig.getCityCode());
		}
		/**
		 * 版本号
		 * */
		if (!url.contains("version=")) {
			sbBuffer.append("&version="+configManager.getVersion());
		}
		/**
		 * 平台
		 * */
		if (!url.contains("platform=")) {
			// The platform value is always the constant 2.
			sbBuffer.append("&platform="+2);
		}
		/**
		 * 渠道号
		 * */
		if (!url.contains("channel=")) {
			sbBuffer.append("&channel="+configManager.getChannel());
		}
		/**
		 * 手机串号
		 */

		String  imei = Tools.getIMEI();
		if (imei!= null) {
			sbBuffer.append("&imei="+imei);
		}
		/**
		 * 手机型号
		 * */
		String  ua = Tools.getPhoneModel();
		if (ua!= null) {
			sbBuffer.append("&ua="+ua);
		}
		/**
		 * 系统版本号
		 * */
		String  versionSytem = Tools.getSDK();
		// sysversion is the only device value that is also skipped when already in the URL.
		if (versionSytem!= null && !url.contains("sysversion=")) {
			sbBuffer.append("&sysversion="+versionSytem);
		}
		PushConfigManager pushConfigManager=new PushConfigManager(PaySuccessBrowserActivity.this);
		String token = pushConfigManager.getPushClientId();
		if (token!= null) {
			sbBuffer.append("&token="+token);
		}
		// Only these two state values add the id; any other state adds neither.
		if ("applyId".equals(state)) {
			sbBuffer.append("&applyId="+id);

		}else if ("orderId".equals(state)) {
			sbBuffer.append("&orderId="+id);
		}
		return sbBuffer.toString();
	}
	
	
	private Handler handler = new Handler(){
		// Built on the main thread during field setup, so title changes run there; message 1
		// carries the new title text.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				title.setText((String)msg.obj);
				break;
			default:
				break;
			}
		};
	};
	private class MyWebViewClient extends WebViewClient {
		/**
		 * Every link is loaded in this same WebView and not handed to another app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			// The stream's read logs the URL and returns -1 at once, so pages from this host load
			// as empty HTML.
			if (url.contains("203.0.113.72")) {
				return new WebResourceResponse("text/html","UTF-8",
							new InputStream(){
								@Override
								public int read() throws IOException {
									Log.e("syx", "url:" + url);
									return -1;
								}
				});
			}
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		/**
		 * Any certificate error cancels the load rather than going on.
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel();
		}
	}
	/**
	 * 本地缓存处理
	 */
	private void localStroe() {
		
		// App cache is capped at 1024*1024*10 = 10485760 bytes and kept in the app's cache
		// directory.
		webview.getSettings().setDomStorageEnabled(true); 
        webview.getSettings().setAppCacheMaxSize(1024*1024*10);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath(); 
        webview.getSettings().setAppCachePath(appCachePath);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setAppCacheEnabled(true);
	}
	
	
	public class H5Interface {
		/**
		 * WebView calls bridge methods on a background thread, so the title is posted to the
		 * handler instead of being set here.
		 */
		@JavascriptInterface
		public void callNaviTitle(String message){
			Message msg = new Message();
			msg.what = 1;
			msg.obj = message;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		// All three controls behave the same way; a state other than applyId or orderId makes the
		// click do nothing.
		if (v == btnBack) {
			if ("applyId".equals(state)) {
				skipCycleHome();
				
			}else if ("orderId".equals(state)) {
				skipSingleHome();
			}
		}else if (v == btnClose) {
			if ("applyId".equals(state)) {
				skipCycleHome();
				
			}else if ("orderId".equals(state)) {
				skipSingleHome();
			}
		}else if (v == rlClose) {
			if ("applyId".equals(state)) {
				skipCycleHome();
				
			}else if ("orderId".equals(state)) {
				skipSingleHome();
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back first walks the WebView history; with none left it acts like the back button. Both
		// branches return true, so the key is consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (webview.canGoBack()) {
				webview.goBack();
				flag = true;
			}else {
				// 调用退出
				onClick(btnBack);
				flag = true;
			}
		}else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
