/*
 * Base screen that every other screen extends: it sets up swipe-back, the progress bar, config
 * helpers and registration with AppManager in onCreate, and MobclickAgent tracking in onResume and
 * onPause. It offers shared helpers for dialogs, navigation with matching transition animations,
 * app-wide values kept on ApplicationData, and a loading overlay built from a ViewStub. Network
 * results come back through callBack and callBackError, which do nothing here and are meant to be
 * overridden. The loading overlay needs intiViewStub to run once after setContentView before
 * loadinglayoutOnClick or loadingError are used, and subclasses can override sendConfigData to
 * hide it after a response.
 */
package com.ixdario.cn.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixdario.cn.ApplicationData;
import com.ixdario.cn.R;
import com.ixdario.cn.activity.lighthousekeeper.LightKeeperActivity;
import com.ixdario.cn.activity.lighthousekeeper.mode.ApplyDetailVo;
import com.ixdario.cn.activity.lighthousekeeper.pay.PayHKActivity;
import com.ixdario.cn.activity.lighthousekeeper.pay.PayHkSucceed;
import com.ixdario.cn.activity.more.RemarkActivity;
import com.ixdario.cn.activity.orderdetails.CancelOrderActivity;
import com.ixdario.cn.activity.orderdetails.OrderDetailsActivity;
import com.ixdario.cn.activity.play.PlaySucceed;
import com.ixdario.cn.activity.play.mode.LightPlusPay;
import com.ixdario.cn.activity.sericeexplain.ServiceIntroduce;
import com.ixdario.cn.activity.sericeexplain.ServiceShow;
import com.ixdario.cn.activity.server4h.ActivatePayActivity;
import com.ixdario.cn.activity.v4h.CalendarActivity;
import com.ixdario.cn.activity.v4h.CalendarHKActivity;
import com.ixdario.cn.activity.v4h.HKPlusPayActivity;
import com.ixdario.cn.activity.v4h.PackageActivationActivity;
import com.ixdario.cn.activity.webview.BrowserActivity;
import com.ixdario.cn.activity.webview.PaySuccessBrowserActivity;
import com.ixdario.cn.config.CityCofig;
import com.ixdario.cn.config.ConfigManager;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.lib.SwipeBackLayout;
import com.ixdario.cn.lib.app.SwipeBackActivity;
import com.ixdario.cn.mode.Order;
import com.ixdario.cn.mode.ServiceDescription;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.CustomProgressBar;
import com.ixdario.cn.ui.DownDialog;
import com.ixdario.cn.util.CallBackListener;

import java.util.List;

public class BaseActivity extends SwipeBackActivity implements CallBackListener, OnClickListener {

    /**
     * Swipe-back container from SwipeBackActivity, set up in onCreate.
     */
    public SwipeBackLayout mSwipeBackLayout;

    public ConfigManager configManager = null;

    public LinearLayout layout;

    public CityCofig cityCofig;

    public CustomProgressBar customProgressBar;

    /**
     * The most recent dialog from either CreateDialog overload. The call dialogs' buttons dismiss
     * this field, so they act on whichever dialog was created last.
     */
    public DownDialog dialog;

    /**
     * Read only by LoginActivity(String, String), so a subclass must set it before calling that
     * overload.
     */
    public String webURL;

    /**
     * Passed as the "id" extra by LoginActivity(String, String), with the same timing rule as
     * webURL.
     */
    public String activityId = "";

    public AppManager appManager;

    // viewStub 加载
    public View loadinglayout;
    /**
     * Filled by intiViewStub; they stay null until it runs.
     */
    public ImageView loading_img, loadingImgError;
    public AnimationDrawable animationDrawable;
    public TextView loaing_text;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first so that getSwipeBackLayout has a layout to return.
        super.onCreate(savedInstanceState);

        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setScrimColor(0);
        mSwipeBackLayout.setEdgeTrackingEnabled(1);
        mSwipeBackLayout.setEdgeSize(50);
        customProgressBar = new CustomProgressBar(this);

        appManager = AppManager.getAppManager();
        // Registers this screen with the shared AppManager; onDestroy removes it again with
        // finishActivity.
        appManager.addActivity(this);
        configManager = new ConfigManager(this);
        mSwipeBackLayout.setEnableGesture(true);
        cityCofig = new CityCofig(this);

    }

    public void CreateDialog(String messgae, String btn1, String btn2,
                                OnClickListener onClickListener, OnClickListener onClickListener1) {
        // Only the two-button overload dismisses a dialog that is still showing before it replaces
        // the field.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new DownDialog(messgae, btn1, btn2, this, onClickListener,
                onClickListener1);
        dialog.show();
    }

    public void CreateDialog(String messgae, String btn1,
                                OnClickListener onClickListener) {
        dialog = new DownDialog(messgae, btn1, this, onClickListener);
        dialog.show();
    }

    public void disMissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Shows the hotline from R.string.phoneNumber. "确定" dials through Tools.openSystemPhone and
     * "取消" only closes the dialog.
     */
    public void showCallDialog() {
        CreateDialog("客服热线:" + getString(R.string.phoneNumber), "取消", "确定", new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                Tools.openSystemPhone(BaseActivity.this, "4000000000");
            }
        });
    }

    /**
     * Same dialog as showCallDialog(), but it shows and dials the number the caller passes in.
     */
    public void showCallDialog(final String phoneNumber) {
        CreateDialog("客服热线:" + phoneNumber, "取消", "确定", new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                Tools.openSystemPhone(BaseActivity.this, phoneNumber);
            }
        });
    }

    public void Home() {
        Intent intent = new Intent(this, TabActivity.class);
        // With CLEAR_TOP, an existing TabActivity in the task is brought forward and the screens
        // above it are finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(0, R.anim.out_from_right);
    }

    /**
     * Does the same as OrderToHome(4).
     */
    public void OrderToHome() {
        Intent intent = new Intent(this, TabActivity.class);
        intent.putExtra("status", 4);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(0, R.anim.out_from_right);
    }

    public void OrderToHome(int status) {
        Intent intent = new Intent(this, TabActivity.class);
        intent.putExtra("status", status);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(0, R.anim.out_from_right);
    }

    /**
     * Passes pushViewContoller to TabActivity as the "push" extra, so TabActivity decides which
     * screen to open next.
     */
    public void Home(String pushViewContoller) {
        Intent intent = new Intent(this, TabActivity.class);
        intent.putExtra("push", pushViewContoller);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(0, R.anim.out_from_right);
    }

    public void skipLightKeeper() {
        Intent intent = new Intent(this, LightKeeperActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(0, R.anim.out_from_right);
    }

    /**
     * Opens ActivatePayActivity with fixed extras and closes this screen.
     */
    public void skipLightHKKeeper(String applyId) {
        Intent intent = new Intent(this, ActivatePayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("apply_type", "no_bancle");
        intent.putExtra("flag", "false");
        intent.putExtra("isback", false);
        intent.putExtra("applyId", applyId);
        startActivity(intent);
        finish();
        overridePendingTransition(0, R.anim.out_from_right);
    }

    public void skipLightKeeper(int status, String tcname) {
        Intent intent = new Intent(this, LightKeeperActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("tcname", tcname);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(0, R.anim.out_from_right);
    }

    /**
     * Closes this screen and slides it out to the right. onKeyDown calls it for the back key.
     */
    public void Bakc() {
        finish();
        overridePendingTransition(0, R.anim.out_from_right);
    }

    /**
     * Unlike Home and OrderToHome, this does not set CLEAR_TOP and does not finish this screen.
     */
    public void skipCycleHome() {
        Intent intent = new Intent(this, TabActivity.class);
        intent.putExtra("status", 4);
        startActivity(intent);

        overridePendingTransition(0, R.anim.out_from_right);
    }

    public void skipSingleHome() {
        Intent intent = new Intent(this, TabActivity.class);
        intent.putExtra("status", 6);
        startActivity(intent);
        overridePendingTransition(0, R.anim.out_from_right);
    }

    /**
     * Must be called right after startActivity or finish so it sets that transition's animation.
     */
    public void pushAnimation() {
        overridePendingTransition(R.anim.pull_from_right, 0);
    }

    public void pushAnimationBottom() {
        overridePendingTransition(R.anim.pull_from_bottom, 0);
    }

    public void pushAnimationTop() {
        overridePendingTransition(0, R.anim.pull_from_top);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen through Bakc. The method always returns false, so the
        // event is never marked as handled, and other keys get no handling here.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            Bakc();
        return false;
    }

    public void SkipRemark(String marks, boolean lighthousekeeper, int sex) {
        Intent intent = new Intent(this, RemarkActivity.class);
        intent.putExtra("marks", marks);
        intent.putExtra("lighthousekeeper", lighthousekeeper);
        intent.putExtra("keeperSex", sex);
        // Request code 0; a subclass reads the reply in onActivityResult.
        startActivityForResult(intent, 0);
        pushAnimation();
    }

    public void skipActitiyHkPlaySucceed(ApplyDetailVo order, int type,
                                         int status) {
        Intent intent = new Intent(this, PayHkSucceed.class);
        intent.putExtra("type", type);
        intent.putExtra("order", order);
        intent.putExtra("status", status);
        startActivity(intent);
        finish();
        pushAnimation();
    }

    public void skipHKPlusPay(String url, String title, LightPlusPay vo) {
        Intent intent = new Intent(this, PaySuccessBrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("id", vo.applyId);
        // Builds the title shown on the next screen by joining typeName, "PLUS·" and
        // serviceContent. vo must not be null, because its fields are read.
        intent.putExtra("votitle", vo.typeName + "PLUS·" + vo.serviceContent);
        startActivity(intent);
        finish();
        pushAnimation();
    }

    public void skipHKPlusPay(String url, String title, String id, String state) {
        Intent intent = new Intent(this, PaySuccessBrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        intent.putExtra("state", state);
        startActivity(intent);
        finish();
        pushAnimation();
    }

    public void skipCalendarActivity(String applyId) {
        Intent intent = new Intent(this, CalendarActivity.class);
        intent.putExtra("applyId", applyId);
        startActivity(intent);
    }

    public void skipCalendarHKActivity(String applyId) {
        Intent intent = new Intent(this, CalendarHKActivity.class);
        intent.putExtra("applyId", applyId);
        startActivity(intent);
    }

    public void skipActitiyPlaySucceed(Order order, int type, int status,
                                       String from) {
        Intent intent = new Intent(this, PlaySucceed.class);
        intent.putExtra("type", type);
        intent.putExtra("order", order);
        intent.putExtra("status", status);
        // "from" is added only when it is not null, so the next screen reads the extra as missing
        // rather than null.
        if (from != null)
            intent.putExtra("from", from);
        startActivity(intent);
        finish();
        pushAnimation();
    }

    public void skipActitiyEvaluate(Order order) {
        Intent intent = new Intent(this, Evaluate.class);
        intent.putExtra("order", order);
        startActivity(intent);
        finish();
        pushAnimation();
    }

    public void setPlayCode(String code) {
        // The cast needs the app's Application class to be ApplicationData. These four accessors
        // keep play code and refresh status there, so every screen shares them.
        ApplicationData applicationData = (ApplicationData) getApplication();
        applicationData.setPlayCode(code);
    }

    public String getPlayCode() {
        ApplicationData applicationData = (ApplicationData) getApplication();
        return applicationData.getPlayCode();
    }

    public int getRefreshStatus() {
        ApplicationData applicationData = (ApplicationData) getApplication();
        return applicationData.getRefreshStatus();
    }

    public void setRefreshStatus(int refreshStatus) {
        ApplicationData applicationData = (ApplicationData) getApplication();
        applicationData.setRefreshStatus(refreshStatus);
    }

    @Override
    public void callBack(MessageData object) {

    }

    @Override
    public void callBackError(MessageData obData) {

    }

    public void sendRequstDataOrder(String categoryId) {
        String url = "http://api2.service.example/unit/list";
        // This activity is both the context and the listener, so the reply comes back to callBack
        // or callBackError.
        HttpRequest.OrderPriceURL(this, this, url, categoryId);
    }

    /**
     * Empty hook; RefundRecordActivity overrides it to hide the loading overlay once a response
     * arrives.
     */
    public void sendConfigData() {

    }

    /**
     * Opens the login screen with the target class, title, webURL and activityId, so login can
     * continue to that page afterwards.
     */
    public void LoginActivity(String _class, String title) {
        startActivity(new Intent(this, LoginActivity.class)
                .putExtra("class", _class).putExtra("url", webURL)
                .putExtra("title", title)
                .putExtra("id", activityId));
        pushAnimation();
    }

    public void LoginActivity(String toController, String title, int price,
                              String cateroyId) {
        startActivity(new Intent(this, LoginActivity.class)
                .putExtra("class", toController).putExtra("title", title)
                .putExtra("id", cateroyId).putExtra("price", price));
        pushAnimation();
    }

    public void LoginActivity(String toController, String title, String cateroyId) {
        startActivity(new Intent(this, LoginActivity.class).putExtra("class", toController).putExtra("title", title).putExtra("id", cateroyId));
        // This overload slides in from the bottom; the other two slide in from the right.
        pushAnimationBottom();
    }

    /**
     * viewStub
     */
    public void intiViewStub() {
        // A ViewStub can be inflated only once, because inflate replaces the stub in the view
        // tree, so a second call finds no stub. Call it once after setContentView.
        ViewStub viewStub = (ViewStub) findViewById(R.id.viewsub_loading);
        loadinglayout = viewStub.inflate();
        loadingImgError = (ImageView) loadinglayout.findViewById(R.id.loading_img_error);
        loading_img = (ImageView) loadinglayout
                .findViewById(R.id.loading_img);
        // Taps on the overlay go to onClick, where a subclass can tell them apart by comparing the
        // view with loadinglayout.
        loadinglayout.setOnClickListener(this);
        loading_img.setBackgroundResource(R.drawable.anim_loading);
        animationDrawable = (AnimationDrawable) loading_img.getBackground();
        // The text is looked up on the whole window rather than on loadinglayout. This works
        // because the stub has already been inflated.
        loaing_text = (TextView) findViewById(R.id.loading_text);
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    /**
     * Puts the overlay back into loading mode (spinner shown, error image hidden, animation
     * restarted) before a retry. It assumes intiViewStub has already run.
     */
    public void loadinglayoutOnClick() {
        if (loadinglayout.getVisibility() == View.GONE) {
            loadinglayout.setVisibility(View.VISIBLE);
        }
        loading_img.setVisibility(View.VISIBLE);
        loadingImgError.setVisibility(View.GONE);
        animationDrawable.start();
        loaing_text.setText("正在加载中...");
    }

    /**
     * Switches the overlay to its error state by showing the error image, stopping and hiding the
     * spinner and setting the failure text.
     */
    public void loadingError() {
        if (loadinglayout != null) {
            loadinglayout.setVisibility(View.VISIBLE);
        }
        if (loadingImgError != null) {
            loadingImgError.setVisibility(View.VISIBLE);
        }
        if (loading_img != null) {
            animationDrawable.stop();
            loading_img.clearAnimation();
            loading_img.setVisibility(View.GONE);
            loaing_text.setText("网络加载失败");
        }
    }

    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appManager.finishActivity(this);
    }

    public void toSoftLines(){
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("title", "示例公司服务协议");// 标题
        intent.putExtra("url", "http://m.service.example/h5/lightkeeper_plus/apply.html?source=1#/agreement");
        startActivity(intent);
        pushAnimation();
    }
    public void pushActivity(String id, String title, int price){
        Intent intent = new Intent(this, ServiceIntroduce.class);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        startActivity(intent);
        pushAnimation();
    }
    /**
     * 按服务名称打开服务介绍
     */
    public void skipServiceIntroduce(String name) {
        String[] names = {"家庭清洁", "专业除螨", "家电清洗", "新居开荒", "租房大扫除", "深度清洁"};
        String[] ids = {"1", "2", "3", "4", "8", "9"};
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                pushActivity(ids[i], name, 0);
            }
        }
    }

    /**
     * 服务介绍是否显示：品类没有介绍时返回null
     */
    public List<ServiceDescription> getServiceHide(String categoryId) {
        // getHavdes is called first on the same ServiceShow instance, and getServiceIntroduce is
        // called only if it did not return 0.
        ServiceShow serviceShow = new ServiceShow(configManager, this);
        if (serviceShow.getHavdes(categoryId) == 0) {
            return null;
        }
        return serviceShow.getServiceIntroduce();
    }

    public void pushViewController(Order order) {
        Intent intent = new Intent(this, OrderDetailsActivity.class);
        intent.putExtra("order", order);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        pushAnimation();
    }

    /**
     * Adds a new full-width horizontal row to project and stores it in layout, so later addView
     * calls can fill that row.
     */
    public void addLayout(LinearLayout project) {
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);
        project.addView(layout);
    }

    public void addView(LinearLayout layout, View view, boolean flag, int dip) {
        // Width 0 with weight 1 gives each view in the row an equal share. For example, three
        // views each take one third, minus any margins.
        LayoutParams layoutParams = new LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 1);
        if (flag) {
            // The margin is given in dip and converted to pixels by Tools.dipToPixel, so only
            // views after the first need flag set.
            layoutParams.leftMargin = Tools.dipToPixel(dip);
        }
        layout.addView(view, layoutParams);
    }

    public void sendHKPayActivity(String orderId) {
        Intent intent = new Intent(this, PayHKActivity.class);
        intent.putExtra("orderId", orderId);
        startActivity(intent);
        pushAnimation();
    }

    public void toHKPlusPayActivity(String applyId, boolean from) {
        Intent intent = new Intent(this, HKPlusPayActivity.class);
        intent.putExtra("applyId", applyId);
        if (from) {
            // "from" is added only when it is true, so the next screen sees a missing extra when
            // it is false.
            intent.putExtra("from", from);
        }
        startActivity(intent);
        pushAnimation();
    }

    public void toPackageActivationActivity(String applyId) {
        Intent intent = new Intent(this, PackageActivationActivity.class);
        intent.putExtra("applyId", applyId);
        startActivity(intent);
        pushAnimation();
    }

    public void skipCancleOrder(String orderId) {
        Intent intent = new Intent(this, CancelOrderActivity.class);
        intent.putExtra("id", orderId);
        startActivity(intent);
        pushAnimation();
    }
}
