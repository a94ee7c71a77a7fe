/*
 * Shows a web page whose address and title arrive as intent extras, and returns an "agree" result
 * when the page's script calls back. The page loads with the web view hidden behind a
 * LoadingAnimation. The chrome client reveals the page at full progress unless the web view client
 * recorded an error, and tapping the animation layout reloads it. The script bridge runs off the
 * UI thread, so it only posts a message to mHandler, which sets result code 107 and leaves through
 * Bakc.
 */
package com.ixdario.cn.activity.lighthousekeeper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.appreciation.OrderAcitity;
import com.ixdario.cn.ui.LoadingAnimation;

public class Agreement extends OrderAcitity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorable_h5);
        intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        findViewById(R.id.btn_back).setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.include_title_tv);
        titleText.setText(title);
        findViewById(R.id.btn_more).setVisibility(View.INVISIBLE);
        mWebView = (WebView) findViewById(R.id.web_view);
        // Drops cached resources, including disk files, so each opening fetches the page again.
        mWebView.clearCache(true);
        mWebView.loadUrl(url);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSaveFormData(false);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int newProgress) {
                // Progress reaches 100 even after a failed load. isError, set by onReceivedError,
                // keeps the view hidden for that one cycle and is then cleared, so a later
                // successful reload can show the page.
                if (newProgress == 100) {
                    if (isError) {
                        isError = false;
                    } else {
                        mWebView.setVisibility(View.VISIBLE);
                        animation.loadingSucceed();
                    }
                }

            }

        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                view.loadUrl(url);
                // 如果不需要其他对点击链接事件的处理返回true，否则返回false
                return true;
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                isError = true;
                mWebView.setVisibility(View.GONE);
                animation.loadingError();
            }

        });
        // The page calls agreements() under the JavaScript name xmgjExtend, so this name must
        // match what the page script uses.
        mWebView.addJavascriptInterface(new Agree(), "xmgjExtend");

        parent_agreement = (ViewGroup) findViewById(R.id.parent_agreement);
        animationView = findViewById(R.id.animation_layout);
        animationView.setOnClickListener(this);
        animation = new LoadingAnimation(this, parent_agreement, animationView);
        // The web view stays hidden until the first load finishes, so the user sees the loading
        // animation meanwhile.
        mWebView.setVisibility(View.GONE);
        animation.startLoading();

    }

    private class Agree {

        @JavascriptInterface
        public void agreements() {
            Log.d("sys", "js同意协议 ");
            mHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                Bakc();
                break;
            case R.id.animation_layout:
                mWebView.setVisibility(View.GONE);
                animation.startLoading();
                mWebView.reload();
                break;
            default:
                break;
        }
    }

    private Intent intent;
    private WebView mWebView;
    private String url, title;
    private LoadingAnimation animation;
    private ViewGroup parent_agreement;
    private View animationView;
    /**
     * Created in a field initializer, so it binds to the thread that builds the activity, the main
     * thread. handleMessage ignores msg.what and reuses the launching intent as the result data.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            intent.putExtra("agree", true);
            setResult(107, intent);
            Bakc();
        }
    };
    private boolean isError = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the web view's history and closes the activity only on its first page.
        // True is returned for every key, so no key event reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                Bakc();
            }
        }

        return true;
    }

}
