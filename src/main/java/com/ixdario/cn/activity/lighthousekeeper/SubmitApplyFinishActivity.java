/*
 * Shows the confirmation screen after a housekeeping application is submitted, built from the
 * BegingApply passed in the launching intent. onCreate reads the intent extras, then initView
 * binds views, then setNewBegingApply fills them and sets the two bottom buttons from the handling
 * status and payment state. Button clicks are dispatched by the label text the buttons were given,
 * so the labels set in setNewBegingApply and setCanle decide whether a tap cancels, calls support
 * or opens payment. The "from" flag chosen at launch decides where back and the timer's overTime
 * callback lead.
 */
package com.ixdario.cn.activity.lighthousekeeper;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixdario.cn.R;
import com.ixdario.cn.Status;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.lighthousekeeper.pay.PayHKActivity;
import com.ixdario.cn.activity.lighthousekeeper.view.FlowLayout;
import com.ixdario.cn.activity.lighthousekeeper.view.TimeLine;
import com.ixdario.cn.activity.webview.BrowserActivity;
import com.ixdario.cn.mode.lightkeeper.BegingApply;
import com.ixdario.cn.tool.DialogTimer;
import com.ixdario.cn.tool.Tools;

/**
 * 提交完成之後
 */
public class SubmitApplyFinishActivity extends BaseActivity implements DialogTimer.OverTime, OnClickListener {

    private TextView title;
    private Button btn_back;//返回按钮
    private RelativeLayout relayout_back, relayout_more;
    private Button btn_canle;
    private Button btn_confrim;
    private BegingApply begingApply;

    private TextView hk_project;
    private TextView hk_houser;
    private TextView hk_address;
    private TextView hk_discountprice;
    private TextView hk_remakr;
    private LinearLayout hk_layout_remkar;
    private TextView tv_more;
    /**
     * True when the launching intent set "from"; back then calls Bakc() and overTime opens
     * Historyorder, otherwise both go to Home().
     */
    private boolean from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setSwipeBackEnable(false);
        Intent intent = getIntent();
        from = intent.getBooleanExtra("from", false);
        // begingApply has to be read before initView runs, because initView reads its coupon text.
        begingApply = (BegingApply) intent.getSerializableExtra("begingApply");
        setContentView(R.layout.submit_apply_hk_finsh);

        // initView must run before setNewBegingApply, which writes into the TextViews and buttons
        // that initView looks up.
        initView();
        setNewBegingApply(begingApply);
        MobclickAgent.onEvent(this, "lightHousekeeperSubmitOrder");//轻管家提交订单
    }

    /**
     * Builds one 30dp-high, 13sp grey label with a 13dp right margin, used for each item in the
     * individual-services row.
     */
    private TextView getLable(String content) {
        TextView tv = new TextView(this);
        tv.setText(content);
        tv.setTextSize(13);
        tv.setGravity(Gravity.CENTER);

        Rect rect = new Rect();
        tv.getPaint().getTextBounds(content, 0, content.length(), rect);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Tools.dipToPixel(30));
        lp.rightMargin = Tools.dipToPixel(13);
        tv.setLayoutParams(lp);
        tv.setTextColor(Color.parseColor("#666666"));
        return tv;
    }

    // 设置甬服务订单信息
    private void setNewBegingApply(BegingApply begingApply) {
        LinearLayout individual = (LinearLayout) findViewById(R.id.individual);
        individual.removeAllViews();
        // A null or empty list shows a single "无" label instead of a FlowLayout.
        if (begingApply.content.list == null || (begingApply.content.list.size() == 0)) {
            TextView textView = getLable("无");
            individual.addView(textView);
        } else {
            FlowLayout f = new FlowLayout(this);

            for (int i = 0; i < begingApply.content.list.size(); i++) {
                TextView textView = getLable(begingApply.content.list.get(i).name);
                f.addView(textView);
            }
            f.requestLayout();
            individual.addView(f);
        }

        // With no service time, both the project row and its hk_view are hidden rather than
        // showing an empty value.
        String servieTime = begingApply.content.serviceTime;
        if (!TextUtils.isEmpty(servieTime)) {
            hk_project.setText(servieTime);
        } else {
            findViewById(R.id.hk_view).setVisibility(View.GONE);
            findViewById(R.id.layout_project).setVisibility(View.GONE);
        }
        hk_houser.setText(begingApply.content.unit);
        hk_address.setText(begingApply.content.address);

        TextView formatedPrice = (TextView) findViewById(R.id.price);
        formatedPrice.setText(begingApply.content.formatedCyclePrice);
        hk_discountprice.setText(begingApply.content.formatedFrequency);
        if (TextUtils.isEmpty(begingApply.content.remark)) {
            hk_remakr.setText("无");
        } else {
            hk_remakr.setText(begingApply.content.remark);
            // The remark row is only looked up and given a click listener when there is a remark
            // to show.
            hk_layout_remkar = (LinearLayout) findViewById(R.id.layout_remakr);
            hk_layout_remkar.setOnClickListener(this);
        }
        String warmPrompt = begingApply.content.warmPrompt;
        TextView systemHint = (TextView) findViewById(R.id.systemHint);
        if (!TextUtils.isEmpty(warmPrompt)) {
            systemHint.setText(warmPrompt);
            systemHint.setVisibility(View.VISIBLE);
        } else {
            systemHint.setVisibility(View.GONE);
        }

        // 添加订单时间轴
        LinearLayout key_route_layout = (LinearLayout) findViewById(R.id.key_route_layout);
        new TimeLine(this, key_route_layout, begingApply.handleStatus);

        // "11" lets setCanle decide, based on remaining time, whether cancel is offered. "14" and
        // "12" never offer cancel. Any other code leaves both buttons as the layout defines them.
        if (begingApply.handlingSatus.equals("11")) {
            setCanle(begingApply);
        } else if (begingApply.handlingSatus.equals("14") || begingApply.handlingSatus.equals("12")) {

            // Paid orders keep only the call-support button. Unpaid ones also get a yellow pay
            // button in the right slot.
            if (isPay(begingApply.isPay)) {
                btn_confrim.setText("呼叫客服");
                btn_confrim.setBackgroundResource(R.drawable.button_green_selector);
                btn_canle.setVisibility(View.GONE);
            } else {
                btn_confrim.setText("呼叫客服");
                btn_confrim.setBackgroundResource(R.drawable.button_green_selector);
                btn_canle.setText("立即支付");
                btn_canle.setBackgroundResource(R.drawable.button_yellow_selector);
            }
        }
    }

    /**
     * Offers "取消申请" only while the start is at least cancelService hours away. With cancelService
     * = 24 the limit is 24*60*60*1000 = 86,400,000 ms, so a start 30 hours ahead (108,000,000 ms)
     * still allows cancelling and one 20 hours ahead does not. Inside that window a paid order
     * shows only call support and an unpaid one shows call support plus pay.
     */
    private void setCanle(BegingApply begingApply) {
        if (begingApply.startTime - begingApply.currenTime >= begingApply.cancelService * 60 * 60 * 1000) {
            if (isPay(begingApply.isPay)) {
                btn_confrim.setText("取消申请");
                btn_confrim.setBackgroundResource(R.drawable.button_green_selector);
                btn_canle.setText("呼叫客服");
                btn_canle.setBackgroundResource(R.drawable.button_green_selector);
            } else {
                btn_canle.setText("立即支付");
                btn_canle.setBackgroundResource(R.drawable.button_yellow_selector);
                btn_confrim.setText("取消申请");
                btn_confrim.setBackgroundResource(R.drawable.button_green_selector);
            }
        } else {
            if (isPay(begingApply.isPay)) {
                btn_confrim.setVisibility(View.GONE);
                btn_canle.setText("呼叫客服");
                btn_canle.setBackgroundResource(R.drawable.button_green_selector);
            } else {
                //没支付的情况下
                btn_confrim.setText("呼叫客服");
                btn_confrim.setBackgroundResource(R.drawable.button_green_selector);
                btn_canle.setText("立即支付");
                btn_canle.setBackgroundResource(R.drawable.button_yellow_selector);
            }
        }
    }

    /**
     * Callback for DialogTimer.OverTime. It reuses the launching intent and its extras to reopen
     * Historyorder, and CLEAR_TOP drops the activities above it.
     */
    @Override
    public void overTime() {
        if (from) {
            Intent intent = getIntent();
            intent.setClass(this, Historyorder.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//关闭栈中以上的Activity
            startActivity(intent);
            overridePendingTransition(0, R.anim.out_from_right);
        } else {
            Home();
        }

    }

    private void initView() {
        relayout_more = (RelativeLayout) findViewById(R.id.relayout_more);
        tv_more = (TextView) findViewById(R.id.btn_more);
        relayout_more.setOnClickListener(this);
        relayout_more.setVisibility(View.VISIBLE);
        tv_more.setVisibility(View.VISIBLE);
        tv_more.setText("服务介绍");
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        relayout_back = (RelativeLayout) findViewById(R.id.relayout_back);
        relayout_back.setOnClickListener(this);

        title = (TextView) findViewById(R.id.include_title_tv);
        title.setText("我的轻管家");
        initHkContent();

        // btn_canle is the right-hand button and btn_confrim the left. Either one can end up
        // holding any of the three action labels.
        btn_canle = (Button) findViewById(R.id.hk_right_btn);
        btn_canle.setOnClickListener(this);
        btn_confrim = (Button) findViewById(R.id.hk_left_btn);
        btn_confrim.setOnClickListener(this);

        LinearLayout hk_layoutCoupon = (LinearLayout) findViewById(R.id.layout_coupon);
        // Without coupon text the coupon row is hidden and hk_coupon is left unset.
        if (TextUtils.isEmpty(begingApply.content.userCouponsVo)) {
            hk_layoutCoupon.setVisibility(View.GONE);
        } else {
            TextView hk_coupon = (TextView) findViewById(R.id.hk_coupon);
            hk_coupon.setText(begingApply.content.userCouponsVo);
        }
    }

    //去支付
    private void sendPayActivity(String orderId) {
        Intent intent = new Intent(this, PayHKActivity.class);

        intent.putExtra("orderId", orderId);
        // The pay screen is opened with cycloidType 1 and the application id as orderId.
        intent.putExtra("cycloidType", 1);
        startActivity(intent);
        pushAnimation();
    }

    private void initHkContent() {
        hk_project = (TextView) findViewById(R.id.hk_project);
        hk_houser = (TextView) findViewById(R.id.hk_houser);
        hk_address = (TextView) findViewById(R.id.hk_address);
        hk_discountprice = (TextView) findViewById(R.id.hk_discountprice);
        hk_remakr = (TextView) findViewById(R.id.hk_remarks);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_back || v == relayout_back) {
            if (from) {
                Bakc();
            } else {
                Home();
            }
        } else if (v == relayout_more || v == tv_more) {
            //服务介绍
            Intent intent = new Intent(this, BrowserActivity.class);
            intent.putExtra("url", getResources().getString(R.string.qinggunajiafuwujieshao));
            intent.putExtra("title", "服务介绍");
            startActivity(intent);
            pushAnimation();
        } else {
            if (v == btn_confrim || v == btn_canle) {
                Button btButton = (Button) v;
                // The action comes from the label, so these strings must match exactly the ones
                // set in setNewBegingApply and setCanle. A label with no match does nothing.
                String text = (String) btButton.getText();
                if (text.equals("取消申请")) {
                    // 取消订单
                    sendCanleOrder();
                } else if (text.equals("呼叫客服")) {
                    showCallDialog();
                } else if (text.equals("立即支付")) {
                    sendPayActivity(begingApply.content.applyId);
                }
            }
        }
    }

    private void sendCanleOrder() {
        Intent intent = new Intent(this, CancelOrderActivity.class);
        // The apply id goes under the key "id", along with the entry flag, so the cancel screen can
        // return the same way.
        intent.putExtra("id", begingApply.content.applyId);
        intent.putExtra("pushFrom", from);
        startActivity(intent);
        pushAnimation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same route as the on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClick(btn_back);
        }
        // Returns true for every key, so all key events are consumed here, not only back.
        return true;
    }

    // 是否已经支付
    private boolean isPay(int ispay) {
        // An order counts as paid when its isPay code equals either the CASH or the FINISH code
        // from Status.PAY.
        return ispay == Status.PAY.CASH.getCode() || ispay == Status.PAY.FINISH.getCode();
    }
}
