/*
 * Lists the user's refund records in a pull-to-refresh list. The request starts in onCreate, and
 * results come back through the inherited callBack and callBackError. A successful reply with code
 * 100 adds parsed refunds to the list, and a pull-to-refresh clears the list first; code 110
 * empties the list. If the first load fails, the shared loading overlay shows an error, and
 * tapping the overlay retries the request.
 */
package com.ixdario.cn.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.adpter.RefundRecordAdpter;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.mode.Refund;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.XListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class RefundRecordActivity extends BaseActivity {

    private XListView listView;
    private RefundRecordAdpter adapter;

    private TextView title;
    private Button btnRight;

    /**
     * Cleared on the first success reply, so only a failure before any success shows the error
     * overlay.
     */
    private boolean isFirst = true;

    /**
     * URL of the failed first load, checked in onClick to decide whether to retry.
     */
    private String errorUrl;

    private ArrayList<Refund> refunds = new ArrayList<Refund>();
    private boolean isPullToRedresh = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before intiViewStub and initNavigation, because both look up
        // views in it.
        setContentView(R.layout.refund_record);
        intiViewStub();
        initNavigation();
        initContent();
        HttpRequest.refundRecord(this, this);
    }

    @Override
    public void callBack(MessageData object) {
        customProgressBar.dismiss();
        listView.setRefreshTime(System.currentTimeMillis());
        // Calls the override below, which stops and hides the loading overlay.
        sendConfigData();
        isFirst = false;
        try {

            JSONObject root = new JSONObject(object.data);
            if (root.optInt("code") == 100) {
                if (object.url.contains("user/center/refundlist")) {
                    // Items from a pull-to-refresh replace the list; otherwise parsed items are
                    // added to the existing ones.
                    if (isPullToRedresh) {
                        refunds.clear();
                        listView.stopRefresh();
                    }
                    refunds.addAll(JsonParse.parseRefunds(root));
                    adapter.setList(refunds);

                }

            } else if (root.optInt("code") == 110) {
                // A code-110 reply empties the list and ends the refresh spinner.
                if (object.url.contains("user/center/refundlist")) {
                    refunds.clear();
                    listView.stopRefresh();
                    adapter.setList(refunds);
                }
            }
        } catch (Exception e) {
            // Bad JSON is only logged, and the list stays as it was.
            e.printStackTrace();
        }

    }

    @Override
    public void callBackError(MessageData obData) {
        customProgressBar.dismiss();
        sendConfigData();
        // Ends any pull-to-refresh spinner so the list does not stay stuck in refreshing.
        listView.stopRefresh();
        if (obData.url.contains("user/center/refundlist")) {

            if (isFirst) {
                errorUrl = obData.url;
                loadingError();
            }

        } else {
            // A failed request for any other URL only shows a toast.
            ToastUtil.ToastShow(this, "网络错误");
        }
    }

    @Override
    public void sendConfigData() {
        // loadinglayout is null until intiViewStub has run, so the check guards calls made before
        // then.
        if (loadinglayout != null) {
            animationDrawable.stop();
            loadinglayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        if (v == loadinglayout) {
            // A tap counts only while the error image is showing, so taps during loading are
            // ignored.
            if (loadingImgError.getVisibility() == View.VISIBLE) {

                loadinglayoutOnClick();
                // errorUrl is set whenever the error state shows here, since loadingError is
                // called only right after errorUrl is set.
                if (errorUrl.contains("user/center/refundlist")) {

                    HttpRequest.refundRecord(this, this);
                }

            }
            return;
        }
        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.relayout_back:
                Bakc();
                break;
        }
    }

    private void initContent() {
        listView = (XListView) findViewById(R.id.listview);
        adapter = new RefundRecordAdpter(this);
        listView.setAdapter(adapter);

        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                isPullToRedresh = true;
                HttpRequest.refundRecord(RefundRecordActivity.this, RefundRecordActivity.this);
            }

            @Override
            public void onLoadMore() {

            }

            @Override
            public void historyTime(long time, TextView tv_time) {
                // A negative time means there is no earlier refresh to show.
                if (time >= 0) {
                    tv_time.setText(Tools.showRuleTime(time, System.currentTimeMillis()));

                }
            }
        });

        ViewTreeObserver vto = listView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // The header height is subtracted so the adapter gets only the height available
                // for rows.
                int listViewHeight = listView.getMeasuredHeight()
                        - listView.getHeaderHeight();// 获取listview高度
                adapter.setListViewHeight(listViewHeight);
                LogTools.e("------------ " + listViewHeight);
                // The listener removes itself, so the height is measured once, on the first draw,
                // and returning true lets that draw go on.
                listView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    private void initNavigation() {
        title = (TextView) findViewById(R.id.include_title_tv);
        btnRight = (Button) findViewById(R.id.btn_more);
        // INVISIBLE rather than GONE keeps the button's space, so the title stays where it is.
        btnRight.setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.relayout_back).setOnClickListener(this);
        title.setText("退款记录");
    }
}
