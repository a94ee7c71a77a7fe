/*
 * Shows the rating screen for one order. It reads an HKEvaluate from the launching intent and
 * lists its service items. It then either shows an earlier review read-only or lets the user pick
 * stars and type a comment. Confirm posts the order id, star count and optional comment through
 * HttpRequest.lightComment. The reply arrives in callBack, which on success hands the comment and
 * score back to the caller.
 */
package com.ixdario.cn.activity.lighthousekeeper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.lighthousekeeper.view.HkEvaluateServiceContent;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.mode.lightkeeper.HKEvaluate;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.ToastUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 轻管家评论界面
 */
public class CommentActivity extends BaseActivity implements RatingBar.OnRatingBarChangeListener, View.OnClickListener {

    private Intent intent;

    private RatingBar ratingBar;
    private Button btn_confrim;
    private EditText edtite_comment;
    private TextView tv_servivcecontent;

    private TextView title;

    //头部控件
    private RelativeLayout relayout_back, relayout_more;
    private Button btn_back, btn_more;

    private String orderId;
    /**
     * Star count captured when the request is sent; callBack returns this value, not the bar's
     * current one.
     */
    int score = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hk_light_evaluate);

        // Kept so callBack can reuse it as the result intent, adding the message and score extras
        // to it.
        intent = getIntent();

        relayout_more = (RelativeLayout) findViewById(R.id.relayout_more);
        btn_more = (Button) findViewById(R.id.btn_more);

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        relayout_back = (RelativeLayout) findViewById(R.id.relayout_back);
        relayout_back.setOnClickListener(this);


        btn_more.setVisibility(View.INVISIBLE);
        relayout_more.setVisibility(View.INVISIBLE);

        title = (TextView) findViewById(R.id.include_title_tv);
        title.setText("服务评价");

        ratingBar = (RatingBar) findViewById(R.id.comment_send_layout_rb);
        ratingBar.setOnRatingBarChangeListener(this);
        btn_confrim = (Button) findViewById(R.id.btn_confrim);
        btn_confrim.setOnClickListener(this);
        edtite_comment = (EditText) findViewById(R.id.edtite_comment);

        tv_servivcecontent = (TextView) findViewById(R.id.tv_servivcecontent);

        // The "hkEvaluate" extra must be present; if it is missing, getOrderId on the next line
        // throws NullPointerException.
        HKEvaluate hkEvaluate = (HKEvaluate) getIntent().getSerializableExtra("hkEvaluate");

        orderId = hkEvaluate.getOrderId();
        LinearLayout serLayout = (LinearLayout) findViewById(R.id.service_layout);
        new HkEvaluateServiceContent(this, serLayout, hkEvaluate.getList());

        // When iscommit is 1, the stored comment and score are shown and locked. The edit box is
        // disabled, the bar only displays, and confirm is hidden, so no second request can be
        // sent.
        if (hkEvaluate.getIscommit() == 1) {
            edtite_comment.setText(hkEvaluate.getEvaluateMessage());
            edtite_comment.setEnabled(false);
            ratingBar.setRating(hkEvaluate.getScore());
            ratingBar.setIsIndicator(true);
            btn_confrim.setVisibility(View.INVISIBLE);
        } else {
            // Starts at zero stars, so sendRequeData refuses to send until the user picks a
            // rating.
            ratingBar.setRating(0);
        }

    }

    @Override
    public void callBack(MessageData messageData) {
        // The dialog was shown in sendRequeData; callBackError dismisses it too, so it closes on
        // either outcome.
        customProgressBar.dismiss();
        JSONObject object;
        try {
            object = new JSONObject(messageData.data);
            // Code 100 is the only reply treated as success; any other code shows the server's
            // "message" text and keeps the screen open.
            if (object.optInt("code") == 100) {
                intent.putExtra("message", edtite_comment.getText()
                        .toString());
                intent.putExtra("score", score);
                // Result code 103 tells the caller the review was stored, with the typed comment
                // and the sent score as extras.
                setResult(103, intent);// 设置返回值
                Bakc();
            } else {
                ToastUtil.ToastShow(this, object.optString("message"));
            }
        } catch (Exception e1) {
        }
    }

    @Override
    public void callBackError(MessageData messageData) {
        ToastUtil.ToastShow(this, "网络异常");
        customProgressBar.dismiss();
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating,
                                boolean fromUser) {
        // The float is truncated, so 3.5 stars picks the three-star label. Zero is pushed back to
        // one star, so the bar is not left at zero stars from this listener.
        switch ((int) rating) {
            case 0:
                this.ratingBar.setRating(1);
                break;
            case 1:
                tv_servivcecontent.setText("非常不满意");
                break;
            case 2:
                tv_servivcecontent.setText("不满意");
                break;
            case 3:
                tv_servivcecontent.setText("一般");
                break;
            case 4:
                tv_servivcecontent.setText("满意");
                break;
            case 5:
                tv_servivcecontent.setText("非常满意");
                break;

            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Back closes the screen through Bakc; confirm starts the request.
        if (v == btn_back) {
            Bakc();
        } else if (v == btn_confrim) {
            sendRequeData();
        }
    }

    /**
     * 发送请求
     */
    private void sendRequeData() {

        // Truncates a partial rating, so 4.5 stars is sent as "4".
        score = (int) ratingBar.getRating();

        // Zero means no star was picked; nothing is sent and the progress dialog is not shown.
        if (score == 0) {
            ToastUtil.ToastShow(this, "请选择评星");
        } else {

            customProgressBar.show("正在评论订单");

            HashMap<String, String> hashMap = new HashMap<String, String>();

            hashMap.put("orderid", orderId);

            hashMap.put("score", score + "");
            // The "comment" key is sent only when text was typed; an empty box posts just the
            // order id and score.
            if (edtite_comment.getText().length() != 0) {

                hashMap.put("comment", edtite_comment.getText().toString());

            }
            // The activity is passed as listener, so the reply reaches callBack or callBackError.
            HttpRequest.lightComment(this, this, hashMap);
        }

    }
}
