/*
 * Shows one page of the user's orders under four filter tabs, with pull-to-refresh, load-more
 * paging, a loading overlay and a banner counting orders not yet rated. A tab click or refresh
 * clears the list and asks sendSingleApplyList for page 1, and load-more asks for the next page.
 * Replies go through jsonToBean, which parses the order list and the unrated count, and then
 * through callBack or callBackError, which append rows or roll the page back. A generation counter
 * drops replies to requests made before the latest page 1 request. Row buttons open payment,
 * cancel, rating or detail screens, the first and last after a detail request.
 */
package com.ixdario.cn.activity.frgment.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.ApplicationData;
import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.Evaluate;
import com.ixdario.cn.activity.adpter.SingleOrderAdpter;
import com.ixdario.cn.activity.orderdetails.OrderDetailsActivity;
import com.ixdario.cn.activity.orderdetails.UnCommentOrderActivity;
import com.ixdario.cn.activity.play.PlayActivity;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.mode.Order;
import com.ixdario.cn.mode.v4.HKPLUSOrderVo;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.XXListView;
import com.ixdario.cn.util.CallBackListener;
import com.ixdario.cn.util.CallBackResultListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own tab click listener, HTTP result listener, adapter row-click handler and list
 * refresh listener, so all four paths share the same paging and filter fields.
 */
public class MySingleOrderManage implements View.OnClickListener, CallBackResultListener, SingleOrderAdpter.MyOnClickItem, XXListView.IXListViewListener {
    private View view;
    private TextView tvOne, tvTwo, tvThree, tvFour;
    private BaseActivity baseActivity;
    /**
     * One-based number of the page most recently requested; load-more raises it and a failed
     * load-more lowers it again.
     */
    private int pageCount = 1;
    /**
     * Kept as a string for the request and parsed back to an int in onLoadMore to tell whether a
     * full page came back.
     */
    private String pagesize = "10";
    private SingleOrderAdpter adapter;
    /**
     * Every row loaded so far for the current filter, across pages; the adapter is handed this
     * same list.
     */
    private List<HKPLUSOrderVo> hkplusOrderVos = new ArrayList<>();
    private XXListView listView;
    private RelativeLayout rlUncomment;
    private TextView tvUncomment;
    private ImageView ivUncomment;
    private ArrayList<TextView> textViews;
    private int noCommentCounts;//未评价订单数量
    /**
     * Filter state for the active tab, reused on refresh and load-more; tab two sends null here
     * and uses ispay instead.
     */
    private String pageState;
    private String ispay;
    /**
     * Size of the last page received, where 0 means an empty or missing list.
     */
    private int lastCount;//从服务器请求的数据list的count
    private int listGeneration;//每次从第一页请求时加一，旧请求的回复不再处理

    public MySingleOrderManage(BaseActivity baseActivity) {
        // The layout has no parent, so explicit match-parent params are set before the caller
        // attaches the view.
        view = LayoutInflater.from(baseActivity).inflate(R.layout.fragment_single, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        this.baseActivity = baseActivity;
        initView();
    }

    /**
     * Order matters here: initTitle must fill textViews and initContent must create listView and
     * adapter before onClick(tvOne) runs, because that call uses both to show the loading overlay
     * and send the first request.
     */
    private void initView() {
        rlUncomment = (RelativeLayout) view.findViewById(R.id.rl_fragment_single_uncomment);
        tvUncomment = (TextView) view.findViewById(R.id.tv_fragment_single_uncomment);
        ivUncomment = (ImageView) view.findViewById(R.id.iv_fragment_single_uncomment);
        tvOne = (TextView) view.findViewById(R.id.tv_fragment_single_one);
        tvTwo = (TextView) view.findViewById(R.id.tv_fragment_single_two);
        tvThree = (TextView) view.findViewById(R.id.tv_fragment_single_three);
        tvFour = (TextView) view.findViewById(R.id.tv_fragment_single_four);
        initTitle();
        initContent();
        onClick(tvOne);
        rlUncomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseActivity, UnCommentOrderActivity.class);
                baseActivity.startActivity(intent);
                baseActivity.pushAnimation();
            }
        });
    }

    private void initContent() {
        listView = (XXListView) view.findViewById(R.id.listview);
        listView.setPullLoadEnable(true);
        adapter = new SingleOrderAdpter(baseActivity, this);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        ViewTreeObserver vto = listView.getViewTreeObserver();
        // Waits for the first measure pass so the list's real height can be handed to the adapter.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int height = listView.getMeasuredHeight();
                adapter.setListViewHeight(height);
                LogTools.e("------------ " + height);
                // Removes itself so the height is read only once; returning true lets this frame
                // draw as usual.
                listView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    private void initTitle() {
        textViews = new ArrayList<TextView>();
        textViews.add(tvOne);
        textViews.add(tvTwo);
        textViews.add(tvThree);
        textViews.add(tvFour);
        tvOne.setOnClickListener(this);
        tvTwo.setOnClickListener(this);
        tvThree.setOnClickListener(this);
        tvFour.setOnClickListener(this);
    }

    public View getView() {
        return view;
    }

    /**
     * Matches by equals against the four tabs, records the matching index (0 to 3) in
     * ApplicationData, and colours that tab orange and the other three grey.
     */
    private void showTextTitle(TextView textView) {
        for (int i = 0; i < textViews.size(); i++) {
            TextView textView1 = textViews.get(i);
            if (textView.equals(textView1)) {
                ApplicationData.getInstance().setSinglePosition(i);
                textView1.setTextColor(Color.parseColor("#ff6d00"));
            } else {
                textView1.setTextColor(Color.parseColor("#aaaaaa"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clears the rows and shows the loading overlay before the switch; only the four tab ids
        // below go on to send a request.
        hkplusOrderVos.clear();
        listView.setPullLoadEnable(true);
        intiViewStub();
        switch (v.getId()) {
            case R.id.tv_fragment_single_one:
                showTextTitle(tvOne);
                // Each tab sets both filter fields so that refresh and load-more repeat the same
                // query; for example, tab three stores state "4" with ispay null and asks for page
                // 1.
                pageState = "1";
                ispay = null;
                pageCount = 1;
                sendSingleApplyList(pageCount, pagesize, pageState, ispay);
                break;
            case R.id.tv_fragment_single_two:
                showTextTitle(tvTwo);
                pageState = null;
                ispay = "6";
                pageCount = 1;
                sendSingleApplyList(pageCount, pagesize, null, ispay);
                break;
            case R.id.tv_fragment_single_three:
                showTextTitle(tvThree);
                pageState = "4";
                ispay = null;
                pageCount = 1;
                sendSingleApplyList(pageCount, pagesize, "4", ispay);
                break;
            case R.id.tv_fragment_single_four:
                showTextTitle(tvFour);
                pageState = "2";
                ispay = null;
                pageCount = 1;
                sendSingleApplyList(pageCount, pagesize, "2", ispay);
                break;
        }
    }

    /**
     * Returns the parsed order list only for the monthly-orders endpoint when the reply code is
     * 100. Any other URL, any other code, or an exception while parsing (for example a missing
     * "value" object) gives null.
     */
    @Override
    public Object jsonToBean(String interfaceUrl, String dataJson) {
        if (interfaceUrl.equals("http://api.housekeeping.example/order/findOrdersByMonthly/v42")) {
            try {
                JSONObject jsonObject = new JSONObject(dataJson);
                if (jsonObject.optInt("code") == 100) {
                    JSONObject object = jsonObject.optJSONObject("value");
                    // The unrated count is updated only here, on a successful parse, and
                    // showUnComment reads it afterwards.
                    noCommentCounts = object.optInt("nocommentorderscount");
                    JSONArray jsonArray = object.optJSONArray("orders");
                    return JsonParse.getSingleOrderVo(jsonArray);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void callBack(MessageData object) {
        // Both spinners are stopped and the overlay hidden on every reply, whatever the URL or
        // content, so the UI never stays stuck loading.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(System.currentTimeMillis());
        sendConfigData();
        showUnComment();
        if (object.url.equals("http://api.housekeeping.example/order/findOrdersByMonthly/v42")) {
            if (null != object.bean) {
                List<HKPLUSOrderVo> orderVos = (List<HKPLUSOrderVo>) object.bean;
                // For example, a page of 7 orders sets lastCount to 7; because 7 is below the page
                // size of 10, the next load-more shows no-more-data instead of sending a request.
                if (orderVos != null && orderVos.size() > 0) {
                    lastCount = orderVos.size();
                } else {
                    lastCount = 0;
                }
                Log.d("TAG1", hkplusOrderVos.size() + "");
                // Pages accumulate here. onClick and onRefresh clear the list before asking for
                // page 1, and replies to requests sent before the latest page 1 request are
                // dropped in sendSingleApplyList, so appending never mixes filters or repeats the
                // first page.
                hkplusOrderVos.addAll(orderVos);
                // Turns off load-more only when the list is empty after this page is added,
                // meaning page 1 came back with no orders.
                if (hkplusOrderVos != null && hkplusOrderVos.size() == 0) {
                    listView.setPullLoadEnable(false);
                }
                Log.d("TAG2", hkplusOrderVos.size() + "");
                adapter.addList(hkplusOrderVos);
                Log.d("TAG3", hkplusOrderVos.size() + "");
            }
        }
    }

    /**
     * Ends the spinners and hides the overlay just as a success does, so a failed request never
     * leaves the list in a loading state.
     */
    @Override
    public void callBackError(MessageData obData) {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(System.currentTimeMillis());
        // A failed load-more asks for the same page again next time.
        if (pageCount > 1) {
            pageCount--;
        }
        sendConfigData();
        showUnComment();
        try {
            JSONObject jsonObject = new JSONObject(obData.data);
            // A code of 100 inside an error reply empties both the local list and the adapter, so
            // the screen shows no rows.
            if (jsonObject.optInt("code") == 100) {
                hkplusOrderVos.clear();
                adapter.setList(hkplusOrderVos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Button clicks are dispatched by the button's visible label text, so a label that matches
     * none of the four does nothing. A click on anything other than a Button opens the order
     * details.
     */
    @Override
    public void buttonOnclick(View v, HKPLUSOrderVo orderVo, int position) {
        // The order id comes from the row list by position, so position must be a valid index into
        // hkplusOrderVos.
        String orderId = hkplusOrderVos.get(position).id;
        if (v instanceof Button) {
            String content = ((Button) v).getText().toString();
            if ("联系客服".equals(content)) {
                baseActivity.showCallDialog();
            } else if ("立即支付".equals(content)) {
                sendPay(orderId);
            } else if ("取消订单".equals(content)) {
                baseActivity.skipCancleOrder(orderId);
            } else if ("去评价".equals(content)) {
                Intent intent = new Intent(baseActivity, Evaluate.class);
                intent.putExtra("orderId", orderVo.id);
                baseActivity.startActivity(intent);
                baseActivity.pushAnimation();
            }
        } else {
            sendDetails(orderId);
        }
    }

    /**
     * The banner shows whenever the last parsed count is non-zero and is hidden at 0; it is
     * refreshed after every list reply, success or error.
     */
    private void showUnComment() {
        if (noCommentCounts != 0) {
            rlUncomment.setVisibility(View.VISIBLE);
            tvUncomment.setText("您有" + noCommentCounts + "个订单未评价哦，鼓励一下管家吧");
        } else {
            rlUncomment.setVisibility(View.GONE);
        }
    }

    /**
     * 订单详情（其它）
     *
     * @param orderid
     */
    public void sendDetails(String orderid) {
        // The progress dialog is dismissed in both callbacks, on success and on failure alike.
        baseActivity.customProgressBar.show("正在请求");
        HttpRequest.sendOrderDetailOther(new CallBackListener() {
                                             @Override
                                             public void callBack(MessageData object) {
                                                 baseActivity.customProgressBar.dismiss();
                                                 // Branches on the operation value carried back in
                                                 // the reply: an empty value opens payment and "1"
                                                 // opens the detail screen. This call sends "1",
                                                 // while sendPay sends null.
                                                 if (object.url.contains("order/detail")) {
                                                     try {
                                                         JSONObject jsonObject = new JSONObject(object.data);
                                                         if (jsonObject.optInt("code") == 100) {
                                                             Order order = JsonParse.jsonParseOrder(jsonObject);
                                                             if (TextUtils.isEmpty(object.operation)) {
                                                                 skipPay(order);
                                                             } else if (object.operation.equals("1")) {
                                                                 skipDetails(order);
                                                             }
                                                         } else {
                                                             // On a non-100 code the server's message is shown as
                                                             // a toast and no screen is opened.
                                                             ToastUtil.ToastShow(baseActivity, jsonObject.optString("message"));
                                                         }
                                                     } catch (JSONException e) {
                                                         e.printStackTrace();
                                                     }
                                                 }
                                             }

                                             @Override
                                             public void callBackError(MessageData obData) {
                                                 baseActivity.customProgressBar.dismiss();
                                             }
                                         }, baseActivity, orderid,
                "1");
    }

    /**
     * Same detail request as sendDetails, but passes null as the operation, so the reply takes the
     * empty-operation branch to skipPay.
     */
    public void sendPay(String orderid) {
        baseActivity.customProgressBar.show("正在请求");
        HttpRequest.sendOrderDetailOther(new CallBackListener() {
                                             @Override
                                             public void callBack(MessageData object) {
                                                 baseActivity.customProgressBar.dismiss();
                                                 if (object.url.contains("order/detail")) {
                                                     try {
                                                         JSONObject jsonObject = new JSONObject(object.data);
                                                         if (jsonObject.optInt("code") == 100) {
                                                             Order order = JsonParse.jsonParseOrder(jsonObject);
                                                             if (TextUtils.isEmpty(object.operation)) {
                                                                 skipPay(order);
                                                             } else if (object.operation.equals("1")) {
                                                                 skipDetails(order);
                                                             }
                                                         } else {
                                                             ToastUtil.ToastShow(baseActivity, jsonObject.optString("message"));
                                                         }
                                                     } catch (JSONException e) {
                                                         e.printStackTrace();
                                                     }
                                                 }
                                             }

                                             @Override
                                             public void callBackError(MessageData obData) {
                                                 baseActivity.customProgressBar.dismiss();
                                             }
                                         }, baseActivity, orderid,
                null);
    }

    /**
     * Any page 1 request starts a new generation. Replies from earlier requests, whether page 1 or
     * load-more, no longer match and are dropped before they reach callBack or callBackError.
     */
    public void sendSingleApplyList(int pageCount, String pageSize, String pageState, String pagePay) {
        if (pageCount == 1) {
            listGeneration++;
        }
        // Captured in a final local so that each anonymous listener compares its own request's
        // generation with the latest one.
        final int generation = listGeneration;
        HttpRequest.sendSingleApplyList(baseActivity, new CallBackResultListener() {
            @Override
            public Object jsonToBean(String interfaceUrl, String dataJson) {
                // Parsing is passed through without the generation check, since it changes only
                // the unrated count and returns a value.
                return MySingleOrderManage.this.jsonToBean(interfaceUrl, dataJson);
            }

            @Override
            public void callBack(MessageData object) {
                if (generation == listGeneration) {
                    MySingleOrderManage.this.callBack(object);
                }
            }

            @Override
            public void callBackError(MessageData obData) {
                if (generation == listGeneration) {
                    MySingleOrderManage.this.callBackError(obData);
                }
            }
        }, String.valueOf(pageCount), pageSize, pageState, pagePay);
    }

    /**
     * Passes the parsed Order as an intent extra and starts the payment screen with the activity's
     * push animation; skipDetails does the same for the detail screen.
     */
    public void skipPay(Order order) {
        Intent intent = new Intent(baseActivity, PlayActivity.class);
        intent.putExtra("order", order);
        baseActivity.startActivity(intent);
        baseActivity.pushAnimation();
    }

    public void skipDetails(Order order) {
        Intent intent = new Intent(baseActivity, OrderDetailsActivity.class);
        intent.putExtra("order", order);
        baseActivity.startActivity(intent);
        baseActivity.pushAnimation();
    }

    public View loadinglayout;
    public ImageView loading_img;
    public AnimationDrawable animationDrawable;

    /**
     * Finds the overlay, makes it visible, registers this class as its click listener, and
     * restarts the frame animation on each call. It runs on every tab click, so the overlay covers
     * the list until sendConfigData hides it.
     */
    public void intiViewStub() {
        loadinglayout = view.findViewById(R.id.viewsub_loading);
        loadinglayout.setVisibility(View.VISIBLE);
        loading_img = (ImageView) loadinglayout.findViewById(R.id.loading_img);
        loadinglayout.setOnClickListener(this);
        loading_img.setBackgroundResource(R.drawable.anim_loading);
        animationDrawable = (AnimationDrawable) loading_img.getBackground();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    /**
     * 停止加载动画
     */
    public void sendConfigData() {
        // The null check covers calls made before intiViewStub has run; after construction it has
        // always run, because initView clicks the first tab.
        if (loadinglayout != null) {
            animationDrawable.stop();
            loading_img.clearAnimation();
            loadinglayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads page 1 with the current tab's filter. Clearing the list and stopping load-more first
     * means the reply starts a fresh list.
     */
    @Override
    public void onRefresh() {
        hkplusOrderVos.clear();
        adapter.notifyDataSetChanged();
        listView.setPullLoadEnable(true);
        listView.stopLoadMore();
        pageCount = 1;
        sendSingleApplyList(pageCount, pagesize, pageState, ispay);
    }

    @Override
    public void onLoadMore() {
        listView.stopRefresh();
        // A page shorter than pagesize means the server has no more orders, so no request is sent.
        // A full page of 10 moves on to the next page.
        if (lastCount < Integer.valueOf(pagesize)) {
            listView.noDateLoadMore();
        } else {
            pageCount++;
            sendSingleApplyList(pageCount, pagesize, pageState, ispay);
        }
    }

    @Override
    public void historyTime(long startTime, TextView tv_time) {
        // A negative start time leaves the label text unchanged.
        if (startTime >= 0) {
            long current = System.currentTimeMillis();
            String showRuleTime = Tools.showRuleTime(startTime, current);
            tv_time.setText(showRuleTime);
        }
    }

    /**
     * Ignores position and reloads the whole first page with the current filter.
     */
    public void refreshPay(int position) {
        onRefresh();
    }
}
