/*
 * Hosts a web page in a WebView and bridges it to native screens, pickers and network calls so the
 * page can drive a booking and order flow. Page script calls H5Interface methods, which run off
 * the UI thread, so most of them only wrap their arguments in a Message for handler, and handler
 * does the UI work by message code. Native pickers and activity results fill the order fields
 * (address, area, time, remarks) and push them back into the page through javascript: URLs.
 * sendReqsutDataConfrim then merges those fields into the page's order JSON. Network replies come
 * back to callBack, which picks a branch by matching a substring of the request URL.
 */
package com.ixdario.cn.activity.webview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.LoginActivity;
import com.ixdario.cn.activity.appreciation.OrderAcitity;
import com.ixdario.cn.activity.lighthousekeeper.GuidePage;
import com.ixdario.cn.activity.more.FeedbackActivity;
import com.ixdario.cn.activity.more.Keeper;
import com.ixdario.cn.activity.more.RechargeActivity;
import com.ixdario.cn.activity.server4h.Immediate4HActivity;
import com.ixdario.cn.activity.total.CategoryActivity;
import com.ixdario.cn.config.PushConfigManager;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.mode.ABCDetailsVo;
import com.ixdario.cn.mode.AddressMode;
import com.ixdario.cn.mode.AddressModeList;
import com.ixdario.cn.mode.Group;
import com.ixdario.cn.mode.GroupVo;
import com.ixdario.cn.mode.Hour;
import com.ixdario.cn.mode.Order;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.ABCDialog;
import com.ixdario.cn.ui.LoadingAnimation;
import com.ixdario.cn.ui.PushDialog;
import com.ixdario.cn.ui.ShareDialog;
import com.ixdario.cn.ui.TimeType;
import com.ixdario.cn.util.CallBackListener;
import com.ixdario.cn.wxapi.WeiXinShare;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript has to be on for the page bridge, so the lint warning about enabling it is suppressed
 * for the whole class.
 */
@SuppressLint("SetJavaScriptEnabled")
public class BrowserActivity extends OrderAcitity implements View.OnClickListener, CallBackListener, TimeType.TimeTypeListening, ShareDialog.ShareListening {

    /**
     * The only WebView on this screen; every native-to-page call is a loadUrl of a javascript: URL
     * on it.
     */
    private WebView webview;
    private Button btn_back, btn_more;
    private RelativeLayout relayout_back, relayout_more;
    private TextView title;
    private LoadingAnimation animation;
    private View animationView;
    private ViewGroup parent_h5;

    /**
     * 发送确定订单所需要的数据
     */
    private String address_id;
    /**
     * Set together with address_id and areaId, either by setAddressAll or by onResume after the
     * address picker returns; both the time request and order submission refuse to run while this
     * is empty.
     */
    private String address;
    private String marks;
    /**
     * Raw timestamp of the chosen slot, taken from Hour.timestamp in changeData and sent as "time"
     * when the order is submitted.
     */
    private String serviceTime;
    /**
     * Display form of the chosen slot; selectServiceTime(null) sets it back to null, and
     * sendReqsutDataConfrim checks this field, not serviceTime, to decide whether a time has been
     * picked.
     */
    private String formatedServiceTime;
    /**
     * Stays 0 until an address is applied, and is sent as "area_id" with the order.
     */
    public int areaId;
    //分享所需数据
    private String shareTitle;
    /**
     * The share fields are filled by handler case 11 just before the share dialog opens, and
     * selectItem reads them once the user picks a target.
     */
    private String shareContent;
    private String shareUrl;
    /**
     * Package type from the last immediatelyOrder call, kept so the ABC details reply in callBack
     * can pass it to ABCDialog.
     */
    private String tcname;
    //处理H5调用的handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes match the H5Interface senders: 0 clickTime, 1 clickAddress, 2 submitOrder, 3
            // clickRemark, 4 setAddressAll, 5 isLogin, 6 closed, 7 dial_call, 8 callClient, 9
            // pushClient, 10 nextViewControllerUrl, 11 goShareTitleContentUrl; any other code goes
            // straight to super.
            switch (msg.what) {
                case 0:
                    // Available times depend on the address, so nothing is requested until one has
                    // been chosen.
                    if (TextUtils.isEmpty(address)) {
                        ToastUtil.ToastShow(BrowserActivity.this, "地址不能为空");
                        return;
                    }
                    customProgressBar.show("");
                    HashMap<String, String> hashMap = (HashMap<String, String>) msg.obj;
                    // The map from clickTime holds only "untis", so the category argument here is
                    // null; the reply reaches callBack under the "appoint/v3_50/avaliablelist"
                    // branch.
                    HttpRequest.sendRequsTime(hashMap.get("untis"), address, BrowserActivity.this, BrowserActivity.this, address_id, hashMap.get("cateroyId"), null, null, null, null);
                    break;
                case 1:
                    skipAddress(address, address_id);
                    break;
                case 2:
                    try {
                        // The page's order JSON arrives as text; if it doesn't parse, the stack
                        // trace is printed and nothing is submitted.
                        sendReqsutDataConfrim(new JSONObject((String) msg.obj));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    // Opens the remark editor with the current text; the edited remark comes back
                    // in onActivityResult with result code 104.
                    SkipRemark(marks, true, Keeper.Sex.DEFAULT.getCode());
                    break;
                case 4:
                    // Case 4 is posted by setAddressAll after it has set address and address_id on
                    // the bridge thread; this pushes them into the page on the UI thread.
                    selectAddress(address_id, address);
                    break;
                case 5:
                    // User details go only to pages on the host this screen was opened with;
                    // requests from any other host are ignored.
                    if (!isStartHost(webview.getUrl())) {
                        break;
                    }
                    // A null phone number is taken to mean not logged in. Login is started for a
                    // result, and result code 110 in onActivityResult then sends the user details
                    // to the page.
                    if (configManager.getPhonenumber() == null) {
                        Intent intent = new Intent(BrowserActivity.this, LoginActivity.class);
                        intent.putExtra("class", "Activity");
                        startActivityForResult(intent, 0);
                        pushAnimation();
                    } else {
                        try {
                            giveMeUserInfo(getUser_2());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 6:
                    Bakc();
                    break;
                case 7:
                    showCallDialog((String) msg.obj);
                    break;
                case 8:
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        // The page's "other_param" object becomes a GroupVo, and pushActivity
                        // decides which native screen or URL it leads to.
                        GroupVo groupVo = JsonParse.getGroupVo(jsonObject.optJSONObject("other_param"));
                        pushActivity(groupVo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 9: {
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        // optString yields "" for a missing key, so the request is still sent; its
                        // reply opens a PushDialog in callBack.
                        String pushId = jsonObject.optString("push_id");
                        String pushLongId = jsonObject.optString("id");
                        requestPush(pushId, pushLongId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 10:
                    // Logged-in users go straight to the 4-hour service screen; others go to login
                    // with that screen's name as the target.
                    if (configManager.getPhonenumber() != null) {
                        Intent intent = new Intent(BrowserActivity.this, Immediate4HActivity.class);
                        startActivity(intent);
                        pushAnimation();
                    } else {
                        LoginActivity("Immediate4HActivity", "");
                    }
                    break;
                case 11:
                    HashMap<String, String> hashMaps = (HashMap<String, String>) msg.obj;
                    // The share text is stored before the dialog opens because the dialog only
                    // reports a position, and selectItem rebuilds the share from these fields.
                    shareTitle = hashMaps.get("title");
                    shareContent = hashMaps.get("content");
                    shareUrl = hashMaps.get("url");
                    showChart();
                    break;
            }
            super.handleMessage(msg);

        }
    };
    /**
     * Set by onReceivedError and consumed when progress reaches 100. A failed load therefore keeps
     * the WebView hidden behind the error view, and the flag is clear again for the next load.
     */
    private boolean isError = false;
    /**
     * Host of the current top-level page, set in onCreate and whenever pushActivity loads a new
     * URL; MyWebViewClient keeps links to this host in the WebView.
     */
    private String pageHost;
    private ABCDialog abcDialog = null;

    private void requestPush(String push_id, String push_log_id) {
        HttpRequest.sendPush(this, this, push_id, push_log_id);
    }

    /**
     * Copies every key of the page JSON as a string, then writes the native values over it, so
     * native values win on a key clash. For example, {"time":"x","count":2} is sent with count "2"
     * and time replaced by serviceTime.
     */
    public void sendReqsutDataConfrim(JSONObject jsonObject) {

        // Checks are in order, time before address, so only the first missing item is reported.
        if (TextUtils.isEmpty(formatedServiceTime)) {
            ToastUtil.ToastShow(BrowserActivity.this, "时间不能为空"); // 服务时间
            return;
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtil.ToastShow(BrowserActivity.this, "地址不能为空"); // 地址
            return;
        }
        customProgressBar.show("正在提交订单");
        HashMap<String, String> sendData = new HashMap<>();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // optString turns numbers and nested objects or arrays into their text, so the request
            // map holds only strings.
            String value = jsonObject.optString(key);
            sendData.put(key, value);
        }
        sendData.put("addressid", address_id);
        sendData.put("area_id", areaId + "");
        sendData.put("address", address);
        sendData.put("time", serviceTime);
        // remarks is added only when there is some, so an empty remark leaves the key out rather
        // than sending "".
        if (!TextUtils.isEmpty(marks)) {
            sendData.put("remarks", marks);
        }
        HttpRequest.sendOrderH5(this, this, sendData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser);
        webview = (WebView) findViewById(R.id.webView);
        // Clearing the cache, disk files included, on every open makes the page load fresh each
        // time the screen starts.
        webview.clearCache(true);
        isError = false;
        WebSettings settings = webview.getSettings();
        settings.setSaveFormData(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);//webview加载js
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Storage settings are applied before the first loadUrl so the first page already has DOM
        // storage.
        localStroe();
        String geturl = getIntent().getStringExtra("url");
        // The extra launch "url" must be present or contains throws. getUserInfo returns text that
        // starts with "&", so this only forms a valid query when the URL already has one; for
        // example "p?isLogin=true" becomes "p?isLogin=true&userid=...".
        if (geturl.contains("isLogin=true") && configManager.getPhonenumber() != null) {
            geturl = geturl + getUserInfo(geturl);
        }
        pageHost = Uri.parse(geturl).getHost();
        webview.loadUrl(geturl);

        // Exposes H5Interface to page script under the name xmgjExtend; only its methods marked
        // @JavascriptInterface can be called.
        webview.addJavascriptInterface(new H5Interface(), "xmgjExtend");
        // Extends MyWebViewClient, so the host-based link routing still applies, and adds request
        // filtering and error handling on top.
        webview.setWebViewClient(new MyWebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // 拦截该地址的请求，返回空页面
                if (url.contains("221.179.131.72")) {
                    final String finalUrl = url;
                    // The stream's first read returns -1, so the page gets an empty HTML body for
                    // matching requests, and the requested URL is logged.
                    return new WebResourceResponse("text/html", "UTF-8", new InputStream() {
                        @Override
                        public int read() throws IOException {
                            Log.e("syx", "url:" + finalUrl);
                            return -1;
                        }
                    });
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Hides the page and switches the loading view to its error state; tapping that
                // view (animation_layout in onClick) reloads.
                isError = true;
                webview.setVisibility(View.GONE);
                animation.loadingError();
            }

        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress reaches 100 even after an error, so the flag decides between revealing
                // the page and just resetting itself.
                if (newProgress == 100) {
                    if (isError) { // 加载出错
                        isError = false;
                    } else {
                        webview.setVisibility(View.VISIBLE);
                        animation.loadingSucceed();
                    }
                }
            }
        });
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        relayout_back = (RelativeLayout) findViewById(R.id.relayout_back);
        relayout_back.setOnClickListener(this);

        // 标题栏
        title = (TextView) findViewById(R.id.include_title_tv);
        // Title comes from the launching intent, with a fixed default when none is given.
        String tt = getIntent().getStringExtra("title");
        if (tt != null) {
            title.setText(tt);
        } else {
            title.setText("服务介绍");
        }
        relayout_more = (RelativeLayout) findViewById(R.id.relayout_more);
        btn_more = (Button) findViewById(R.id.btn_more);
        // The right-hand title-bar button isn't used on this screen, so both its container and the
        // button are hidden.
        relayout_more.setVisibility(View.INVISIBLE);
        btn_more.setVisibility(View.INVISIBLE);
        parent_h5 = (ViewGroup) findViewById(R.id.parent_h5);
        animationView = findViewById(R.id.animation_layout);
        animationView.setOnClickListener(this);
        // The WebView stays hidden while the loading animation runs, until onProgressChanged
        // reveals it or onReceivedError shows the error state.
        animation = new LoadingAnimation(this, parent_h5, animationView);
        webview.setVisibility(View.GONE);
        animation.startLoading();
        // Clears stored address selections before the first onResume, which pushes any address
        // returned by getadAddressMode into the page.
        clearAddress();
        clearAllAddress();
    }

    /**
     * Turns on DOM storage and a 10 MB (1024 * 1024 * 10 = 10,485,760 bytes) application cache in
     * the app's cache directory, with file access allowed.
     */
    private void localStroe() {
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setAppCacheMaxSize(1024 * 1024 * 10);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webview.getSettings().setAppCachePath(appCachePath);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setAppCacheEnabled(true);
    }

    /***
     * 分享弹框回调
     * */
    @Override
    public void selectItem(int postion) {
        // Positions 0 and 1 are passed through unchanged as the share target; any other position
        // does nothing.
        switch (postion) {
            case 0:
            case 1:
                WeiXinShare.getWeiXinShare().weiChat(this, postion, shareUrl, shareTitle, shareContent);
                break;
        }
    }

    /**
     * 转义后放入单引号包裹的js字符串
     */
    private static String escapeJs(String value) {
        // A null value returns the word null, so inside the quotes the page receives the string
        // 'null'. Backslashes are doubled first so the backslashes added for quotes and line
        // breaks aren't doubled again; for example O'Neil becomes O\'Neil.
        if (value == null) {
            return "null";
        }
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    public void selectAddress(String address_id, String address) {
        // Calls the page's selectAddress function with both values as quoted, escaped JS strings.
        webview.loadUrl("javascript:selectAddress('" + escapeJs(address_id) + "','" + escapeJs(address) + "')");
    }

    public void setRemark(String remarks) {
        webview.loadUrl("javascript:setRemark('" + escapeJs(remarks) + "')");
    }

    public void selectServiceTime(String selectServiceTime) {
        // Passing null clears both the page's time and formatedServiceTime, so submission is
        // refused until a new slot is picked.
        if (selectServiceTime == null) {
            selectServiceTime = "";
            formatedServiceTime = null;
        }
        // Callers other than initTime pass the JSON text built by getTime.
        webview.loadUrl("javascript:selectServiceTime('" + selectServiceTime + "')");
    }

    public void giveMeUserInfo(String usrInfo) {
        webview.loadUrl("javascript:giveMeUserInfo('" + usrInfo + "')");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Branches on resultCode, not requestCode: 104 carries an edited remark in the "marks"
        // extra, and 110 follows a login, after which the user details are sent to the page.
        switch (resultCode) {
            case 104:
                marks = intent.getStringExtra("marks");
                setRemark(marks);
                break;
            case 110:
                try {
                    giveMeUserInfo(getUser_2());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Cached time picker, reused while the available times stay the same; initTime drops it so the
     * next reply builds a new one.
     */
    private TimeType timeTypeView;

    private void initTime() {
        selectServiceTime(null);
        timeTypeView = null;
    }

    /**
     * Resets the chosen time only when an earlier address exists and differs. onResume calls this
     * before overwriting address, so the first address ever chosen keeps the time.
     */
    private void resetTime(String addressTime) {
        if (address != null && !address.equals(addressTime)) {
            initTime();
        }
    }

    /**
     * Each standard parameter is appended only if its name isn't already in the URL, while imei,
     * ua and token are appended whenever they are non-null. For example, a URL already containing
     * "phone=" keeps its own phone and gets no second one.
     */
    public String getUserInfo(String url) {
        StringBuffer buffer = new StringBuffer();
        if (!url.contains("userid=")) {
            buffer.append("&userid=" + configManager.getUserId());
        }
        if (!url.contains("phone=")) {
            buffer.append("&phone=" + configManager.getPhonenumber());
        }
        if (!url.contains("cityCode=")) {
            buffer.append("&cityCode=" + cityCofig.getCityCode());
        }
        if (!url.contains("version=")) { //版本号
            buffer.append("&version=" + configManager.getVersion());
        }
        if (!url.contains("platform=")) {
            buffer.append("&platform=" + "2");
        }
        if (!url.contains("channel=")) {//渠道
            buffer.append("&channel=" + configManager.getChannel());
        }
        String ime_i = Tools.getIMEI();
        if (ime_i != null) {
            buffer.append("&imei=" + ime_i);
        }
        String phoneModel = Tools.getPhoneModel();
        if (phoneModel != null) {
            buffer.append("&ua=" + phoneModel);
        }
        String sdk = Tools.getSDK();
        if (sdk != null && !url.contains("sysversion=")) {//系统版本
            buffer.append("&sysversion=" + sdk);
        }
        PushConfigManager pushConfigManager = new PushConfigManager(this);
        String pushToken = pushConfigManager.getPushClientId();
        if (pushToken != null) {
            buffer.append("&token=" + pushToken);
        }
        return buffer.toString();
    }

    /** Only pages on the host that this screen was opened on get the user's details. */
    private boolean isStartHost(String url) {
        // Compares with the host of the launch URL, not pageHost, so this gate stays on the
        // starting host even after pushActivity loads other pages. A null URL, or one without a
        // host, gives false, and the comparison ignores case.
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(getIntent().getStringExtra("url")).getHost());
    }

    /**
     * Builds the same user and device fields as getUserInfo, as one JSON object for
     * giveMeUserInfo; org.json drops any key whose value is null.
     */
    private String getUser_2() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userid", configManager.getUserId());
        jsonObject.put("phone", configManager.getPhonenumber());
        jsonObject.put("cityCode", cityCofig.getCityCode());
        jsonObject.put("version", configManager.getVersion());
        jsonObject.put("platform", "2");
        jsonObject.put("version", configManager.getVersion());
        jsonObject.put("channel", configManager.getChannel());
        String ime_i = Tools.getIMEI();
        if (ime_i != null) {
            jsonObject.put("imei", ime_i);
        }
        String phoneModel = Tools.getPhoneModel();
        if (phoneModel != null) {
            jsonObject.put("ua", phoneModel);
        }
        String sdk = Tools.getSDK();
        if (sdk != null) {//系统版本
            jsonObject.put("sysversion", sdk);
        }
        PushConfigManager pushConfigManager = new PushConfigManager(this);
        String pushToken = pushConfigManager.getPushClientId();
        if (pushToken != null) {
            jsonObject.put("token", pushToken);
        }
        return jsonObject.toString();
    }

    /**
     * Always returns true, so the WebView never navigates on its own. URLs on pageHost, or with no
     * host at all, load in place; URLs on other hosts go to an outside app, and a missing handler
     * app is caught and ignored.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String host = Uri.parse(url).getHost();
            if (host == null || host.equalsIgnoreCase(pageHost)) {
                view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }

    /**
     * 申明一个Class 并向h5提供方法供调用
     */
    public class H5Interface {
        @JavascriptInterface
        public void clickTime(String untis) {
            Message message = new Message();
            message.what = 0;
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("untis", untis);
            message.obj = hashMap;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void clickAddress() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }

        /***
         * 提交方法
         * */
        @JavascriptInterface
        public void submitOrder(String json) {
            Message message = new Message();
            message.what = 2;
            message.obj = json;
            handler.sendMessage(message);
        }

        //备注
        @JavascriptInterface
        public void clickRemark() {
            Message message = new Message();
            message.what = 3;
            handler.sendMessage(message);
        }

        //ABC类型 立即预约
        @JavascriptInterface
        public void immediatelyOrder(String type) {
            // tcname has to be set before the request because the reply handler in callBack reads
            // it to build the ABC dialog.
            tcname = type;
            HttpRequest.sendABCDetails(BrowserActivity.this, BrowserActivity.this, type);
        }

        //地址回调
        @JavascriptInterface
        public void setAddressAll(String string) {
            // Parses the page's address array, stores it through addrssMode and reads the stored
            // list back. Only the first entry is applied, and only when its apartment is
            // non-empty, after which case 4 pushes it to the page; any parse or lookup error
            // leaves everything unchanged.
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(string);
                AddressModeList addressModeList = new AddressModeList();
                List<AddressMode> addressModeList1 = JsonParse.jsonParserAddressModelist(jsonArray, BrowserActivity.this);
                BrowserActivity.this.addrssMode(addressModeList1);
                addressModeList1 = getaddrssModes();
                addressModeList.list = addressModeList1;
                if (addressModeList.list.size() != 0) {
                    AddressMode addressMode = addressModeList.list.get(0);
                    if (!TextUtils.isEmpty(addressMode.apartment)) {
                        address = addressMode.address;
                        address_id = addressMode.id;
                        areaId = addressMode.areaid;
                        Message message = new Message();
                        message.what = 4;
                        handler.sendMessage(message);
                    }
                }

            } catch (Exception e) {

            }
        }

        @JavascriptInterface
        public void isLogin() throws JSONException {

            Message message = new Message();
            message.what = 5;
            handler.sendMessage(message);

        }

        /**
         * 关闭
         */
        @JavascriptInterface
        public void closed() {
            Message message = new Message();
            message.what = 6;
            handler.sendMessage(message);
        }

        /***
         * 拨打电话
         */
        @JavascriptInterface
        public void dial_call(String number) {
            Message message = new Message();
            message.obj = number;
            message.what = 7;
            handler.sendMessage(message);
        }

        /**
         * 跳转客户端入口
         */
        @JavascriptInterface
        public void callClient(String urljson) {
            // obtain(handler) sets the target, and sendMessage sets it again, so the result is the
            // same as with new Message().
            Message message = Message.obtain(handler);
            message.what = 8;
            message.obj = urljson;
            handler.sendMessage(message);
        }

        /**
         * PUSH唤起接口群
         */
        @JavascriptInterface
        public void pushClient(String values) {
            Message message = Message.obtain(handler);
            message.what = 9;
            message.obj = values;
            handler.sendMessage(message);
        }

        /***
         * 打开4小时即时服务
         */
        @JavascriptInterface
        public void nextViewControllerUrl() {
            Message message = Message.obtain(handler);
            message.what = 10;
            handler.sendMessage(message);
        }

        /***
         * 分享接口
         */
        @JavascriptInterface
        public void goShareTitleContentUrl(String title, String content, String url) {
            Message message = Message.obtain(handler);
            message.what = 11;
            HashMap<String, String> map = new HashMap<>();
            map.put("title", title);
            map.put("content", content);
            map.put("url", url);
            message.obj = map;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the loading or error view hides the page and reloads it; the back button and
        // back layout both close the screen.
        if (v.getId() == R.id.animation_layout) {
            webview.setVisibility(View.GONE);
            animation.startLoading();
            webview.reload(); // 再次加载
        } else {
            Bakc();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's own history and closes the screen only when there
        // is none; other keys return false so normal handling goes on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                Bakc();
            }
            return true;
        }
        return false;
    }

    @Override
    public void changeData(Hour item) {
        formatedServiceTime = item.format;
        serviceTime = item.timestamp;
        try {
            selectServiceTime(getTime(serviceTime, formatedServiceTime));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, serviceTime "123" and formatedServiceTime "t" give
     * {"serviceTime":"123","formatedServiceTime":"t"}.
     */
    public String getTime(String serviceTime, String formatedServiceTime) throws JSONException {
        JSONObject pJsonObject = new JSONObject();
        pJsonObject.put("serviceTime", serviceTime);
        pJsonObject.put("formatedServiceTime", formatedServiceTime);

        return pJsonObject.toString();
    }

    @Override
    public void callBackError(MessageData obData) {
        // On a failed request only the progress dialog is closed; no message is shown.
        customProgressBar.dismiss();
    }

    @Override
    public void callBack(MessageData object) {
        customProgressBar.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(object.data);
            if (jsonObject.optInt("code") == 100) {
                if (object.url.contains("appoint/v3_50/avaliablelist")) {
                    JSONObject valued = jsonObject.optJSONObject("value");
                    JSONArray availabletimes = valued.optJSONArray("availabletimes");
                    // The picker is built on the first reply; later it is rebuilt only when the
                    // slot list text differs from the cached one, and then the page's chosen time
                    // is cleared because it may no longer exist.
                    if (timeTypeView == null) {
                        timeTypeView = new TimeType(BrowserActivity.this, BrowserActivity.this);
                        timeTypeView.setservicetimes(availabletimes);
                    } else { //可用时间有变化则重建
                        boolean isnotequal = !timeTypeView.getservicetimes().equals(availabletimes.toString());
                        if (isnotequal) {
                            timeTypeView = new TimeType(BrowserActivity.this, BrowserActivity.this);
                            timeTypeView.setservicetimes(availabletimes);
                            selectServiceTime(null);
                        }
                    }
                    timeTypeView.showPopoWindow();
                    //提交数据
                } else if (object.url.contains("coupons/activity/submitCoupons")) {
                    // The order is parsed from the whole reply, not just "value", and passed on
                    // with the server message.
                    Order order = JsonParse.jsonParseOrder(new JSONObject(object.data));
                    skipConfrimOrder(jsonObject.optString("message"), order);
                } else if (object.url.contains("push/user/getPushDetail")) {
                    GroupVo groupVo = JsonParse.getGroupVo(jsonObject.optJSONObject("value"));
                    PushDialog pushDialog = new PushDialog(this, groupVo);
                    pushDialog.setListener(new PushDialog.DialogOnClickListener() {
                        @Override
                        public void changeOnClickListener(GroupVo groupVo) {
                            pushActivity(groupVo);
                        }
                    });
                    pushDialog.showDiloag();
                } else if (object.url.contains("v1/order/lightKeeper/serviceChoose/v2")) {
                    JSONObject jsonObjects = jsonObject.optJSONObject("value");
                    ABCDetailsVo abcDetailsVos = JsonParse.getABCDetails(jsonObjects);
                    abcDialog = new ABCDialog(this, abcDetailsVos, tcname);
                    abcDialog.showPopoWindow();
                }
            } else if (jsonObject.optInt("code") == 110 && object.url.contains("appoint/v3_50/avaliablelist")) {
                JSONObject valued = jsonObject.optJSONObject("value");
                String result = valued.optString("result");
                if (!TextUtils.isEmpty(result)) {
                    if (result.equals("entire_no_time")) {
                        showAvailableSchedulingDialog(valued.optString("message"));
                    } else if (result.equals("later_have_time")) {
                        showTimeFull(valued.optString("message"));
                    }
                }
            } else {
                ToastUtil.ToastShowBOTTOM(BrowserActivity.this, jsonObject.optString("message"));
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up an address the picker stored while this screen was paused. The page is updated
        // first, then the time is reset if the address changed, and the stored selection is
        // cleared so the next resume doesn't apply it again.
        AddressMode addressMode = getadAddressMode();
        if (addressMode != null) {
            selectAddress(addressMode.id, addressMode.address);
            resetTime(addressMode.address);
            address = addressMode.address;
            address_id = addressMode.id;
            areaId = addressMode.areaid;
            clearAddress();  // 清空
        }
    }

    /***
     * 跳转块客户端
     */
    private void pushActivity(GroupVo groupVo) {
        // Checked in this order: the lightkeeper flag, then a URL, then category info, and
        // otherwise a group screen by id and title.
        if (groupVo.islightkeeper == 1) {
            skipLightKeeper();
        } else if (!TextUtils.isEmpty(groupVo.url)) {//跳新的页面
            String url = groupVo.url;
            if (url.startsWith("self://")) {//跳客户端
                String substring = groupVo.url.substring(7);
                if (substring.equals("会员服务")) {
                    skipRechargeActivity();
                } else if (substring.equals("意见反馈")) {
                    skipFeedbackActivity();
                } else if (substring.equals("服务介绍")) {
                    serviceIntroduce();
                } else if (substring.equals("轻管家单次")) {
                    skipSingSerivce();
                } else if (substring.equals("xx")) {

                }
            } else if (groupVo.url.contains("isLogin=true") && configManager.getPhonenumber() == null && isStartHost(url)) {
                Intent intenta = new Intent(this, LoginActivity.class);
                intenta.putExtra("class", "BrowserActivity");
                intenta.putExtra("url", groupVo.url);
                startActivity(intenta);
                pushAnimation();
            } else {
                if (url.contains("isLogin=true") && configManager.getPhonenumber() != null && isStartHost(url)) {
                    url = url + getUserInfo(url);
                }
                // pageHost follows the newly loaded page, so link routing in MyWebViewClient now
                // keeps links to that host in place.
                pageHost = Uri.parse(url).getHost();
                webview.loadUrl(url);
            }
        } else if (groupVo.categoryInfo != null) {
            pushActivity(groupVo.categoryInfo.categoryid, groupVo.categoryInfo.name, groupVo.categoryInfo.displaytype);
        } else {
            skipClean(groupVo.id, groupVo.title);
        }
    }

    /**
     * 跳转会员服务
     */
    public void skipRechargeActivity() {
        Intent intents = new Intent(this, RechargeActivity.class);
        startActivity(intents);
        pushAnimation();
    }

    /**
     * 跳转意见反馈
     */
    private void skipFeedbackActivity() {
        // Feedback needs a logged-in user; otherwise login is opened with this screen's name and
        // title.
        if (configManager.getPhonenumber() != null) {
            Intent intents = new Intent(this, FeedbackActivity.class);
            startActivity(intents);
            pushAnimation();
        } else {
            LoginActivity("FeedbackActivity", "意见反馈");
        }
    }

    private void skipSingSerivce() {
        Intent intent = new Intent(this, GuidePage.class);
        intent.putExtra("single", true);
        startActivity(intent);
        pushAnimation();
    }

    /**
     * 服务介绍
     */
    private void serviceIntroduce() {
        // Opens another instance of this screen on the service introduction URL from resources,
        // with a fixed title.
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("url", getResources().getString(R.string.fuwujieshao));
        intent.putExtra("title", "服务介绍");
        startActivity(intent);
        pushAnimation();
    }

    private void skipClean(String id, String name) {
        final Intent intent = new Intent(this, CategoryActivity.class);
        intent.putExtra("groupid", id);
        intent.putExtra("title", name);
        // Attaches a fresh, empty Group under "Group" alongside the id and title.
        Group group = new Group();
        intent.putExtra("Group", group);
        startActivity(intent);
        pushAnimation();
    }

    /**
     * 分享
     */
    private void showChart() {
        // This activity is the dialog's listener, so the chosen target comes back to selectItem.
        new ShareDialog(this, this).show();
    }
}
