/*
 * Lets the user pick a reason and cancel an order whose id arrives under the extra ID. On start it
 * requests the cancel reasons. The reply fills reasons and the optional cancel_tip, and addReasons
 * builds one tappable row per reason with dividers between rows. SingleSelect records the chosen
 * row in selectReasonPois and shows the free-text box only for the "其它" reason. Submitting needs a
 * selection, shows cancel_tip in a confirm dialog when it is present, and then sends the cancel
 * request. A successful reply navigates to the order history or the tab screen, depending on
 * pushFrom.
 */
package com.ixdario.cn.activity.lighthousekeeper;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.TabActivity;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.UpdateDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CancelOrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.cancel_order);
        initNavigation();
        apply = getIntent().getStringExtra(ID);
        // pushFrom decides where cancelBack navigates after a successful cancel.
        pushFrom = getIntent().getBooleanExtra("pushFrom", false);
        change_reasons = (LinearLayout) findViewById(R.id.change_reasons);
        edit_reasons = (EditText) findViewById(R.id.edit_reasons);
        submit_cancel = (Button) findViewById(R.id.submit_cancel);
        submit_cancel.setOnClickListener(this);
        findViewById(R.id.submit_back).setOnClickListener(this);
        intiViewStub();
        // The reasons reply drives the whole screen, and until it arrives there are no rows to
        // choose from.
        HttpRequest.cancelHKOrderReasons(this, this, apply);
        title.setText("取消订单");
        btnRight.setVisibility(View.INVISIBLE);
    }

    public static final String ID = "id";
    /**
     * -1 means nothing is chosen. onClick refuses to submit in that state, which keeps the
     * reasons.get index in cancelOrder valid.
     */
    private int selectReasonPois = -1;
    private boolean pushFrom;
    private LinearLayout change_reasons;
    private Button btnRight;
    private EditText edit_reasons;
    private Button submit_cancel;
    private TextView title;
    private String apply;
    /**
     * Holds the cancel_tip text. When it is empty or absent, submitting cancels without a confirm
     * dialog.
     */
    private String content;
    private ArrayList<String> reasons = new ArrayList<String>();

    private void initNavigation() {
        title = ((TextView) findViewById(R.id.include_title_tv));
        btnRight = (Button) findViewById(R.id.btn_more);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.relayout_back).setOnClickListener(this);
    }

    @Override
    public void callBack(MessageData result) {
        // Every reply ends the progress state and hides the loading overlay before the URL decides
        // what happens next.
        customProgressBar.dismiss();
        sendConfigData();
        try {
            JSONObject root = new JSONObject(result.data);
            if (root.optInt("code") == 100) {
                // Replies are told apart by exact URL equality, so these strings must match the
                // request URLs character for character.
                if (result.url.equals("http://api.housekeeping.example/v1/order/lightKeeper/cancelApply")) {
                    // 取消成功回调
                    cancelBack();
                } else if (result.url.equals("http://api.housekeeping.example/v1/order/lightKeeper/cancelReasons")) {
                    // 获取取消理由回调
                    JSONObject value = root.optJSONObject("value");
                    JSONArray reason = value.optJSONArray("cancel_reasons");
                    content = value.optString("cancel_tip");
                    // optString turns each array entry into text. This order becomes the order of
                    // the rows and their indices.
                    for (int i = 0; i < reason.length(); i++) {
                        reasons.add(reason.optString(i));
                    }
                    addReasons();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void callBackError(MessageData obData) {
        customProgressBar.dismiss();
        customProgressBar.dismiss();
        sendConfigData();
        // Only a failed reasons request falls back to the retry overlay, since the screen is
        // unusable without reasons. A failed cancel only shows a toast.
        if (obData.url.equals("http://api.housekeeping.example/v1/order/lightKeeper/cancelReasons")) {
            loadingError();
        } else {
            ToastUtil.ToastShowBOTTOM(CancelOrderActivity.this, "网络请求失败");
        }
    }

    public void showDialog(String message) {
        final UpdateDialog updateDialog = new UpdateDialog(this);
        // The dialog's two buttons are relabelled here. dialog_btn_one only closes the dialog, and
        // dialog_btn_two closes it and sends the request.
        updateDialog.show(message);
        // 取消
        Button btn_confrim = (Button) updateDialog.dialog.findViewById(R.id.dialog_btn_one);
        // 确定
        Button btn_canle = (Button) updateDialog.dialog.findViewById(R.id.dialog_btn_two);
        btn_confrim.setText("取消");
        btn_canle.setText("确定");
        btn_confrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                updateDialog.dismiss();
            }
        });
        btn_canle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                updateDialog.dismiss();
                cancelOrder();
            }
        });

    }

    protected void cancelOrder() {
        customProgressBar.show("提交请求中");
        // For "其它", the trimmed text from edit_reasons is sent in place of the label. Any other
        // reason sends its own text.
        if (reasons.get(selectReasonPois).equals("其它")) {
            HttpRequest.sendCancelApply(CancelOrderActivity.this, this, edit_reasons.getText().toString().trim(), apply);
        } else {
            HttpRequest.sendCancelApply(CancelOrderActivity.this, this, reasons.get(selectReasonPois), apply);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == loadinglayout) {
            // The overlay retries only while its error image is showing, so taps during normal
            // loading are ignored.
            if (loadingImgError.getVisibility() == View.VISIBLE) {
                loadinglayoutOnClick();
                HttpRequest.cancelHKOrderReasons(this, this, apply);
            }
        } else
            switch (v.getId()) {
                case R.id.btn_back:
                case R.id.relayout_back:
                case R.id.submit_back:
                    Bakc();
                    break;
                case R.id.submit_cancel:
                    if (selectReasonPois == -1) {
                        ToastUtil.ToastShowBOTTOM(this, "请选择理由");
                        return;
                    } else {
                        if (!TextUtils.isEmpty(content)) {
                            showDialog(content);
                        } else {
                            cancelOrder();
                        }

                    }
                    break;
                default:
                    break;
            }
    }

    private void cancelBack() {
        Intent intent = new Intent();
        if (pushFrom) {
            intent.setClass(this, Historyorder.class);
        } else {
            intent.setClass(this, TabActivity.class);
        }
        // If the target already runs in this task, CLEAR_TOP finishes the activities above it,
        // including this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(0, R.anim.out_from_right);
    }

    @Override
    public void sendConfigData() {
        if (loadinglayout != null) {
            animationDrawable.stop();
            loadinglayout.setVisibility(View.GONE);
        }
    }

    /**
     * 添加理由
     */
    private void addReasons() {
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < reasons.size(); i++) {
            // Every row starts unselected, and its click listener carries the row index i, which
            // equals its index in reasons.
            View item = inflater.inflate(R.layout.cancel_order_reason_item, null);
            TextView tv = (TextView) item.findViewById(R.id.reason);
            tv.setText(reasons.get(i));
            ImageView imgselect = (ImageView) item.findViewById(R.id.reason_on);
            imgselect.setImageResource(R.drawable.select_off);
            item.setOnClickListener(new SingleSelect(i));
            change_reasons.addView(item);
            // No divider follows the last row, so n reasons give 2n-1 children, and SingleSelect
            // relies on that count.
            if (i != reasons.size() - 1) {
                change_reasons.addView(getLine());
            }
        }
    }

    private View getLine() {
        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        // The divider is 1 pixel high and inset on the left by the value Tools.dipToPixel returns
        // for 12.0.
        lineLp.leftMargin = Tools.dipToPixel(12.0);
        View line = new View(this);
        line.setLayoutParams(lineLp);
        line.setBackgroundColor(Color.parseColor("#efefef"));
        return line;
    }

    class SingleSelect implements View.OnClickListener {
        int position = -1;

        SingleSelect(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Tapping the row that is already chosen changes nothing.
            if (selectReasonPois != position) {
                if (reasons.get(position).equals("其它")) {
                    edit_reasons.setVisibility(View.VISIBLE);
                } else {
                    edit_reasons.setVisibility(View.GONE);
                }
                selectReasonPois = position;
                // 理由项与分隔线交替排列，理由项位于偶数下标
                for (int i = 0; i < (change_reasons.getChildCount() / 2 + 1); i++) {
                    // With 3 reasons there are 5 children, and 5 / 2 + 1 gives 3 passes over
                    // children 0, 2 and 4. Only the tapped row gets select_on.
                    ImageView img = ((ImageView) change_reasons.getChildAt(i * 2).findViewById(R.id.reason_on));
                    if (position == i) {
                        img.setImageResource(R.drawable.select_on);
                    } else {
                        img.setImageResource(R.drawable.select_off);
                    }
                }
            }
        }

    }
}
