/*
 * Shows the payment page for the order named by the "applyId" extra, sends the request for the
 * chosen method (balance, WeChat or Alipay), then confirms the outcome by polling order detail.
 * onCreate requests the pay view. callBack routes each response by URL substring: the pay-view
 * response fills the shared play object and renders it through setPlay, and the payment responses
 * start WeChat payment, open the result page, or run an Alipay PayTask on a worker thread that
 * reports back through mHandler. onResume takes the stored pay code, reports it to the server and,
 * for some codes, schedules run(), which polls order detail until callBack settles the outcome or
 * six attempts are made. If a DialogTimer countdown runs out, overTime returns to TabActivity.
 */
package com.ixdario.cn.activity.v4h;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixdario.cn.R;
import com.ixdario.cn.Status;
import com.ixdario.cn.activity.TabActivity;
import com.ixdario.cn.activity.lighthousekeeper.mode.ApplyDetailVo;
import com.ixdario.cn.activity.more.RechargeActivity;
import com.ixdario.cn.activity.payenum.PayWay;
import com.ixdario.cn.activity.play.BasePayAcitivity;
import com.ixdario.cn.activity.play.mode.LightPlusPay;
import com.ixdario.cn.activity.server4h.ActivatePayActivity;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.DialogTimer;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.PayResult;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.BaseDialog;
import com.ixdario.cn.wxapi.AlipayActivty;

import java.util.HashMap;

import org.json.JSONObject;

public class HKPlusPayActivity extends BasePayAcitivity implements Runnable, View.OnClickListener, DialogTimer.OverTime {

    private String applyId;
    /**
     * Counts order-detail requests made by run(). callBack compares it with 6 to decide whether to
     * poll again.
     */
    private int sendCount;
    private static final int RQF_PAY = 1;
    /**
     * Read from the boolean extra "from". It decides whether back simply closes the page or opens
     * ActivatePayActivity.
     */
    private boolean IS_FORM_LIST;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pay);
        initView();
        applyId = this.getIntent().getStringExtra("applyId");
        IS_FORM_LIST = this.getIntent().getBooleanExtra("from", false);
        // The response to this request creates play, which setPlay, the balance tip and all three
        // payment senders read.
        HttpRequest.lightKeeperPlusPayView(this, this, applyId);
    }

    private void initView() {
        intiViewStub();
        create();
        btn_check.setBackgroundResource(R.drawable.play_circle_off);
        LinearLayout add_line_group = (LinearLayout) findViewById(R.id.add_line_group);
        int scWidth = Tools.getScreenWidth();
        int imgNum;
        // imgNum is the ceiling of scWidth / 66, so the tiled line images span the whole width.
        // For example, 1080 % 66 = 24, which gives 16 + 1 = 17 images.
        if (scWidth % 66 == 0) {
            imgNum = scWidth / 66;
        } else {
            imgNum = (scWidth / 66) + 1;
        }
        for (int i = 0; i < imgNum; i++) {
            ImageView img = new ImageView(this);
            img.setScaleType(ImageView.ScaleType.MATRIX);
            img.setImageResource(R.drawable.light_addr_line);
            add_line_group.addView(img);
        }
    }


    @Override
    public void overTime() {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing TabActivity forward and finishes the
        // activities above it.
        Intent intent = new Intent(this, TabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(0, R.anim.out_from_right);
    }

    private DialogTimer dialogTimer;

    @Override
    protected void onResume() {
        super.onResume();
        String code = getPlayCode();
        // The code is cleared as soon as it is read, so a later resume does not report or poll a
        // second time.
        setPlayCode(null);
        if (code != null) {
            sendCallbackData(code);
            // Every code is reported to the server, but only these three start polling, with the
            // first order-detail check 200ms later.
            if (code.equals("9000") || code.equals("8000") || code.equals("0")) {
                mHandler.postDelayed(this, 200);
            }
        }
    }

    private void sendCallbackData(String playcode) {
        String url = "https://api2.pay-service.example/pay/client/notify";
        HashMap<String,String> hashMap = new HashMap<String,String>();
        hashMap.put("orderid",applyId);
        hashMap.put("code", playcode);
        hashMap.put("payType", "4");
        if (this != null) {
            HttpRequest.PayClientNotify(this, this, url, hashMap);
        }
    }

    /**
     * Runs on the thread that created the activity. It receives the Alipay result sent from the
     * worker thread as RQF_PAY, and postDelayed(this, ...) also uses it to schedule run().
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RQF_PAY:
                    PayResult payResult = new PayResult((String) msg.obj);
                    String code = payResult.getResultStatus();
                    Intent intent = new Intent(HKPlusPayActivity.this, AlipayActivty.class);
                    // The Alipay result status is converted to an int and passed to AlipayActivty
                    // as the "playCode" extra.
                    intent.putExtra("playCode", Integer.parseInt(code));
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };
    private LightPlusPay play = null;

    @Override
    public void run() {
        customProgressBar.show("正在链接服务器检查订单信息");
        sendCount++;
        HttpRequest.sendApplyDetail(this, this, applyId);
    }

    @Override
    public void onClick(View view) {
        if (view == btn_back || view == relayout_back) {
            if (IS_FORM_LIST) {
                Bakc();
            } else {
                // When the page was not opened from the list, back opens ActivatePayActivity with
                // apply_type "3" and an empty title instead of closing.
                skipActivatePayActivity("3", false, "", applyId);
            }
        } else if (view == btn_confrim) {
            // The flags are set through selectPayType and tested in this order, so balance takes
            // priority if more than one is true.
            if (btnBalance) {
                sendBalanceRequestData();
            } else if (wx) {
                sendPayWX();
            } else if (alipay) {
                sendAlipaySendRequstData();
            }
        } else if (loadinglayout == view) {
            // Tapping the loading layout retries the pay-view request that fills play.
            loadinglayoutOnClick();
            HttpRequest.lightKeeperPlusPayView(this, this, applyId);
        } else if (tv_panie == view) {
            Intent intent = new Intent(this, RechargeActivity.class);
            startActivity(intent);
            pushAnimation();
        } else if (view == play_layout_balance || view == btn_check) {
            // Choosing balance shows the current balance from play before marking the balance
            // option.
            tv_play_tips.setText("使用余额支付,目前余额为" + play.balance + "元");
            selectPayType(true, false, false);
        } else if (view == play_layout_alipay || view == btn_alpay) {
            selectPayType(false, false, true);
        } else if (view == play_layout_wx || view == btn_wxplay) {
            selectPayType(false, true, false);
        }
    }

    private void showDialog() {
        BaseDialog baseDialog = new BaseDialog(this);
        baseDialog.showDialog("充值余额", "更换支付方式", "当前余额不足，您可以充值余额或更换支付方式");
        baseDialog.setLinster(new BaseDialog.DialogButtonConfrim() {
            @Override
            public void btnConfrim(int type) {
                // Only button type 0 is handled, which opens recharge by going through the
                // tv_panie branch of onClick. Other types do nothing here.
                switch (type) {
                    case 0:
                        onClick(tv_panie);
                        break;
                }
            }
        });
    }

    private void sendBalanceRequestData() {
        // Uses the same comparison as the tip text in setPlay. With balance 50 and realityprice 80
        // the insufficient-balance dialog appears; with balance 80 the request is sent with
        // balanceprice 80.
        if (play.balance < play.realityprice) {
            showDialog();
        } else {
            customProgressBar.show("正在支付中...");
            String url = "https://api2.pay-service.example/pay/balance";
            HashMap<String,String> hashMap = new HashMap<String,String>();
            hashMap.put("orderid", applyId);
            int balanceprice = play.realityprice;
            hashMap.put("modeOfPayment", PayWay.BALANCE.getCode() + "");
            hashMap.put("balanceprice", balanceprice + "");
            hashMap.put("payType", "4");
            com.ixdario.cn.http.HttpRequest.lightKeeperPay(this, this, url, hashMap);
        }
    }

    public void sendPayWX() {
        customProgressBar.show("正在支付中...");
        String url = "https://api2.pay-service.example/pay/weixin/order";
        HashMap<String,String> hashMap = new HashMap<String,String>();
        hashMap.put("orderid", applyId);
        hashMap.put("modeOfPayment", PayWay.WECHAT_AND_BALANCE.getCode() + "");
        // WeChat and Alipay send nodiscountsprice, while the balance request sends realityprice.
        hashMap.put("price", play.nodiscountsprice + "");
        hashMap.put("payType", "4");
        com.ixdario.cn.http.HttpRequest.lightKeeperPay(this, this, url, hashMap);
    }

    public void sendAlipaySendRequstData() {
        customProgressBar.show("正在支付中...");
        String url = "https://api2.pay-service.example/pay/alipay/getpayinfo";
        HashMap<String,String> hashMap = new HashMap<String,String>();
        hashMap.put("out_trade_no", applyId);
        hashMap.put("subject", "家政服务");
        hashMap.put("body", play.typeName);
        hashMap.put("modeOfPayment", PayWay.ALIPAY_ONLINE.getCode() + "");
        hashMap.put("total_fee", play.nodiscountsprice + "");
        hashMap.put("payType", "4");
        com.ixdario.cn.http.HttpRequest.lightKeeperPay(this, this, url, hashMap);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the same path as the back button. The method returns true for every
        // key, so no key event reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClick(btn_back);
        }
        return true;
    }

    @Override
    public void sendConfigData() {
        // Stops the loading animation and removes the overlay once the pay-view data has arrived.
        if (loadinglayout != null) {
            animationDrawable.stop();
            loading_img.clearAnimation();
            loadinglayout.setVisibility(View.GONE);
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.layout_bg);
            relativeLayout.removeView(loadinglayout);
        }
    }

    @Override
    public void callBack(MessageData object) {
        try {
            JSONObject root = new JSONObject(object.data);
            int result = root.optInt("code");
            // A code of 100 is dispatched by URL substring. Any other code dismisses progress and,
            // apart from the 110 cases below, shows the server's message.
            if (result == 100) {
                if (object.url.contains("/lightKeeperPlus/payView")) {
                    customProgressBar.dismiss();
                    play = new LightPlusPay();
                    play.currenTime = root.optLong("servertime");
                    JsonParse.LighthPlusPay(root.optJSONObject("value"), play);
                    sendConfigData();
                    setPlay(0);
                } else if (object.url.contains("pay/weixin/order")) {
                    customProgressBar.dismiss();
                    JsonParse.jsonParseWXPay(root.optJSONObject("value"), api, this);
                } else if (object.url.contains("pay/balance")) {
                    customProgressBar.dismiss();
                    skipHKPlusPay(play.finish_html, "成功", play.applyId, "applyId");
                } else if (object.url.contains("pay/alipay/getpayinfo")) {
                    customProgressBar.dismiss();
                    final String value = root.optString("value");
                    // PayTask.pay is run off the main thread, and its result string is returned to
                    // mHandler as an RQF_PAY message.
                    Thread payThread = new Thread() {
                        public void run() {
                            PayTask alipay = new PayTask(HKPlusPayActivity.this);
                            String result = alipay.pay(value);
                            Message msg = new Message();
                            msg.what = RQF_PAY;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    payThread.start();
                } else if (object.url.contains("v1/order/lightKeeper/applyDetail")) {
                    ApplyDetailVo order = JsonParse.getApplyDetailVoThree(root.optJSONObject("value"));
                    // A cash or finish status opens the success page and an error status opens the
                    // failure page. Any other status polls again until a conclusive status arrives
                    // or the count reaches six.
                    if (order.isPay == Status.PAY.CASH.getCode() || order.isPay == Status.PAY.FINISH.getCode()) {
                        customProgressBar.dismiss();
                        skipHKPlusPay(play.finish_html, "支付成功", play.applyId, "applyId");
                    } else if (order.isPay == Status.PAY.EORRER.getCode()) {
                        customProgressBar.dismiss();
                        skipHKPlusPay(play.finish_html, "支付失败", play.applyId, "applyId");
                    } else {
                        // Polls from onResume give sendCount 1 to 6, so the first check comes at
                        // 200ms and up to five more follow 10s apart. At exactly 6 the page shows
                        // the abnormal-payment result.
                        if (sendCount == 6) {
                            customProgressBar.dismiss();
                            skipHKPlusPay(play.finish_html, "支付异常", play.applyId, "applyId");
                        } else if (sendCount < 6) {
                            // Here this is the activity as a Runnable, so run() is posted again
                            // after 10 seconds.
                            mHandler.postDelayed(this, 10000);
                        }
                    }
                }
            } else {
                customProgressBar.dismiss();
                // A 110 reply to an Alipay or WeChat order request triggers a direct order-detail
                // check instead of a toast. That check does not go through run(), so it does not
                // raise sendCount.
                if (result == 110) {
                    if (object.url.contains("pay/alipay/getpayinfo")) {
                        customProgressBar.show("正在支付中...");
                        HttpRequest.sendApplyDetail(this, this, applyId);
                        return;
                    }
                    if (object.url.contains("pay/weixin/order")) {
                        customProgressBar.show("正在支付中...");
                        HttpRequest.sendApplyDetail(this, this, applyId);
                        return;
                    }
                }
                ToastUtil.ToastShowBOTTOM(this, root.optString("message"));
            }
        } catch (Exception e) {
            // Any exception while parsing only dismisses the progress bar, with no message to the
            // user.
            customProgressBar.dismiss();
        }
    }

    @Override
    public void callBackError(MessageData obData) {
        customProgressBar.dismiss();
        loadingError();
    }


    public void setPlay(int monery) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.pay_content);
        // The container is cleared first, so reloading the pay view replaces the summary instead
        // of appending to it. The coupon row is added only when a coupon name is present.
        layout.removeAllViews();

        View view = LayoutInflater.from(this).inflate(R.layout.hkpay_plus_item, null);
        TextView serivce_type = (TextView) view.findViewById(R.id.serivce_type);
        serivce_type.setText(play.typeName);
        layout.addView(view);
        addView(layout, "服务内容 ", play.serviceContent);
        addView(layout, "服务周期 ", play.serviceCycle);
        addView(layout, "服务频次 ", play.serviceFrequency);
        addView(layout, "原价金额 ", play.price + "元");
        if (!TextUtils.isEmpty(play.coupons_name)) {
            addView(layout, "优  惠  劵 ", play.coupons_name);
        }
        layout.addView(addViewLine());
        addViewPlus(layout, play.realityprice, play.nodiscountsprice);

        pay_later_layout.setVisibility(View.GONE);

        alertTime();

        if (TextUtils.isEmpty(play.payContent)) {
            findViewById(R.id.pay_view).setVisibility(View.GONE);
        } else {
            TextView tv_content = (TextView) findViewById(R.id.pay_tips_content);
            tv_content.setText(play.payContent);
        }
        // Ends by selecting balance as the default method, through the same onClick branch as a
        // tap.
        onClick(play_layout_balance);

        if (play.balance >= play.realityprice) {
            tv_panie.setText("充值享受优惠服务");
        } else {
            tv_panie.setText("您的余额不足,充值享受优惠服务");
        }
    }

    private void alertTime() {
        // The countdown is created only for the WAIPAY status, and only once per activity even if
        // the pay view reloads. Otherwise the countdown is hidden and the blank spacer is set to
        // 12dp.
        if (play.ispay == Status.PAY.WAIPAY.getCode()) {
            if (dialogTimer == null) {
                dialogTimer = new DialogTimer(countdown_time, play.currenTime, play.submintTime, this, play.cancelduration);
                dialogTimer.setOverTime(this);
            }
        } else {
            countdown_time.setVisibility(View.GONE);
            findViewById(R.id.blank).getLayoutParams().height = Tools.dipToPixel(12);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending callbacks stops scheduled run() polls after the activity is gone, and
        // the countdown timer is shut down as well.
        mHandler.removeCallbacks(this);
        if (dialogTimer != null) {
            dialogTimer.ondestroy();
        }
    }

    private void sendAfterService(String orderId) {
        customProgressBar.show("正在提交");
    }

    public void skipActivatePayActivity(String apply_type, boolean flag, String title, String applyId) {
        // Forwards the apply type, flag, title and applyId as extras to ActivatePayActivity.
        Intent intent = new Intent(this, ActivatePayActivity.class);
        intent.putExtra("apply_type", apply_type);
        intent.putExtra("flag", flag);
        intent.putExtra("applyId", applyId);
        intent.putExtra("title", title);
        startActivity(intent);
        pushAnimation();
    }
}
