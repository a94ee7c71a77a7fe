/*
 * Drives an order-details screen: from one Order and the views handed over by its activity, it
 * renders a four-step progress bar, service time, price, coupon row, housekeeper avatars and two
 * action buttons. The button labels and styles are chosen from the order state, whether it is
 * paid, and how long remains before service. setView must run before setHeadIcon or refreshData,
 * because every lookup goes through the stored root view and buttons. Pull-to-refresh calls
 * sendRequstData, and the HTTP reply in callBack parses a fresh Order and runs refreshData again.
 * Button taps come back through onclickButton, which dispatches on the button's current label
 * text.
 */
package com.ixdario.cn.activity.orderdetails.view;

import java.math.BigDecimal;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.Status;
import com.ixdario.cn.activity.TabActivity;
import com.ixdario.cn.activity.more.HouseKeeperActivity;
import com.ixdario.cn.activity.orderdetails.CancelOrderActivity;
import com.ixdario.cn.activity.orderdetails.OrderDetailsActivity;
import com.ixdario.cn.activity.play.PlayActivity;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.lib.picasso.Picasso;
import com.ixdario.cn.mode.Order;
import com.ixdario.cn.mode.OrderKeeper;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.DialogTimer;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.PullToRefreshView;
import com.ixdario.cn.util.CallBackListener;
import com.ixdario.cn.util.FileUtil;

import org.json.JSONObject;

/**
 * One instance fills three listener roles: it receives HTTP replies and errors, pull-to-refresh
 * header events, and the countdown expiry from DialogTimer.
 */
public class BaseView implements CallBackListener, PullToRefreshView.OnHeaderRefreshListener,
        DialogTimer.OverTime {
    /**
     * Root layout used for every findViewById here; it stays null until setView stores it.
     */
    private View view;
    private OrderDetailsActivity orderDetailsActivity;
    private PullToRefreshView pullToRefreshView;
    /**
     * btnCall is the left action and btnCanle the right one; the label text set on them is also
     * the key that onclickButton matches on.
     */
    private Button btnCall, btnCanle;
    private Order order;
    /**
     * Stays null until initDataHead inflates the stub; once set, the avatar name, image and layout
     * fields below are bound.
     */
    private ViewStub viewsub_head_three;
    private View headIconThree;
    private TextView iconNameOne, iconNameTwo, iconNameThree;
    private ImageView iconImageViewOne, iconImageViewTwo, iconImageViewThree;
    private LinearLayout layout_one, layout_two, layout_three;
    /**
     * The four arrays for image ids, text ids, off drawables and on drawables are parallel and
     * indexed by progress step 0 to 3, so they must keep the same length and order; setStatusOne
     * reads all four with the same index.
     */
    private int[] orderImageStatus = {R.id.img_orderdetail_one,
            R.id.img_orderdetail_two, R.id.img_orderdetail_threee,
            R.id.img_orderdetail_four};
    private int[] orderTextStatus = {R.id.tv_orderdetail_one,
            R.id.tv_orderdetail_two, R.id.tv_orderdetail_three,
            R.id.tv_orderdetail_four};
    private int[] orderImageOff = {R.drawable.order_detial_0_off,
            R.drawable.order_detial_1_off, R.drawable.order_detial_2_off,
            R.drawable.order_detial_3_off};
    private int[] orderImageOn = {R.drawable.order_detial_0_on,
            R.drawable.order_detial_1_on, R.drawable.order_detial_2_on,
            R.drawable.order_detial_3_on};
    /**
     * The three connector lines between the four steps, read by setStatusLine and partly hidden by
     * thridServiceStatus.
     */
    private int[] orderLineStatus = {R.id.line_orderdetail_one,
            R.id.line_orderdetail_two, R.id.line_orderdetail_threee};
    private TextView orderTime, order_textview;
    /**
     * Keeper ids filled by initHouseKeeperHead and read by the avatar touch listeners when a touch
     * happens. When the list has fewer keepers, the unused ids keep their earlier value, which
     * starts at 0.
     */
    long fristId = 0, twoId = 0, threeId = 0;

    private LinearLayout countdownLayout;
    private TextView countdownTime;
    // 订单时间，订单提交时间，订单取消值
    private DialogTimer dialogTimer;

    /**
     * Only stores the activity and the order; no view is touched until setView.
     */
    public BaseView(OrderDetailsActivity context, Order order) {
        this.orderDetailsActivity = context;
        this.order = order;
    }

    /**
     * Renders the stored order, then shows the coupon divider, row and name only when couponname
     * is non-empty; nothing here hides them again.
     */
    public void setHeadIcon() {
        refreshData(order);
        if (!TextUtils.isEmpty(order.couponname)) {
            TextView couponline = (TextView) view
                    .findViewById(R.id.coupon_line);
            couponline.setVisibility(View.VISIBLE);
            LinearLayout coLinearLayout = (LinearLayout) view
                    .findViewById(R.id.layout_coupon);
            coLinearLayout.setVisibility(View.VISIBLE);
            TextView couponname = (TextView) view
                    .findViewById(R.id.coupon_name);
            couponname.setText(order.couponname);
        }
    }

    /**
     * Binds the views that the rest of the class reads, so it must be called first. It also hides
     * the third step right away for third-party orders.
     */
    public void setView(View view, Button btnCall, Button btnCanle,
                        PullToRefreshView pullToRefreshView, TextView orderTime) {
        this.view = view;
        this.btnCall = btnCall;
        this.btnCanle = btnCanle;
        this.pullToRefreshView = pullToRefreshView;
        this.orderTime = orderTime;
        order_textview = (TextView) view.findViewById(R.id.order_textview);
        // Default tip; orderStatus replaces it with order.tips when that is non-empty.
        order_textview.setText("如果取消订单，请提前2小时联系客服取消。");
        countdownLayout = (LinearLayout) view
                .findViewById(R.id.countdown_layout);
        countdownTime = (TextView) view.findViewById(R.id.countdown_time);
        thridServiceStatus();
    }

    /**
     * Returns to TabActivity with status 6; FLAG_ACTIVITY_CLEAR_TOP closes the activities above an
     * existing TabActivity in the task, including this screen.
     */
    public void more() {
        Intent intent = new Intent(orderDetailsActivity, TabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("status", 6);
        orderDetailsActivity.startActivity(intent);
        orderDetailsActivity.overridePendingTransition(0,
                R.anim.out_from_right);
    }

    /**
     * Uses the activity's own back handling when its isBack flag is set, otherwise falls back to
     * the tab screen.
     */
    public void back() {
        if (orderDetailsActivity.isBack) {
            orderDetailsActivity.Bakc();
        } else {
            more();
        }
    }

    /**
     * Requests the order by id with this object as listener; the reply comes back in callBack or
     * callBackError.
     */
    public void sendRequstData() {
        HttpRequest.sendOrderDetail(this, orderDetailsActivity, order.id);
    }

    /**
     * 切换控制器进入取消订单界面
     */
    public void puhsViewController() {
        // Opens the cancel screen for this order id with the activity's push animation.
        Intent intent = new Intent(orderDetailsActivity,
                CancelOrderActivity.class);
        intent.putExtra("id", order.id);
        orderDetailsActivity.startActivity(intent);
        orderDetailsActivity.pushAnimation();
    }

    // 订单是否已支付成功
    private boolean getOrderPaySuccess(int pay) {
        // Both the FINISH and the CASH payment codes count as paid.
        return pay == Status.PAY.FINISH.getCode() || pay == Status.PAY.CASH.getCode();
    }

    // 刷新订单状态
    private void refresOrderStatus(Order order) {
        int status = Integer.parseInt(order.state);
        setStatusOne(0);
        setStatusLine(0);
        switch (status) {
            case 1:
                setStatusOne(1);
                setStatusLine(1);
                break;
            case 2:
                setStatusOne(3);
                setStatusLine(2);
                break;
            case 4:
                setStatusOne(2);
                setStatusLine(2);
                break;
            default:
                break;
        }
        // 显示支付状态
        TextView textView = (TextView) view
                .findViewById(orderTextStatus[0]);
        // The first step's label tests the raw ispay value 1, not the FINISH or CASH check that
        // refreshData uses for the buttons.
        if (order.ispay == 1) {
            textView.setText("已确认");
        } else {
            textView.setText("待支付");
        }

    }

    /**
     * Lights steps 0 through select inclusive in orange and greys the rest. For example, select 1
     * turns steps 0 and 1 on and steps 2 and 3 off.
     */
    private void setStatusOne(int select) {
        for (int i = 0; i < orderImageStatus.length; i++) {
            ImageView imageView = (ImageView) view
                    .findViewById(orderImageStatus[i]);
            TextView tv = (TextView) view.findViewById(orderTextStatus[i]);
            if (i <= select) {
                imageView.setImageResource(orderImageOn[i]);
                tv.setTextColor(Color.parseColor("#ff6d00"));
            } else {
                imageView.setImageResource(orderImageOff[i]);
                tv.setTextColor(Color.parseColor("#999999"));
            }
        }
    }

    private void setStatusLine(int select) {
        for (int i = 0; i < orderLineStatus.length; i++) {
            View line = view.findViewById(orderLineStatus[i]);
            if (i <= select) {
                line.setBackgroundColor(Color.parseColor("#ff6d00"));
            } else {
                line.setBackgroundColor(Color.parseColor("#999999"));
            }
        }
    }

    /**
     * Picks the tip visibility, the avatars and both button labels from the state code and isPay.
     * The labels set here must match the literals that onclickButton compares.
     */
    private void orderStatus(Order order, boolean isPay) {
        if (!TextUtils.isEmpty(order.tips)) {
            order_textview.setText(order.tips);
        }
        // The tip is hidden by default and shown again only in the branches below that call
        // setVisibility(VISIBLE).
        order_textview.setVisibility(View.GONE);
        // Cancelling is offered only while seriveTime minus currentTime is at least
        // cancelinterval, all in the same units as the server sends. For example, service 10000,
        // current 2000 and interval 7200 give 8000 >= 7200, so the cancel button is shown.
        long seriveTime = Long.parseLong(order.servicestime);
        // Confirmed orders show only the placeholder avatar from initDataHead, not real keepers.
        if (order.state.equals(Status.Order.CONFIRMED.getCode())) {
            initDataHead();
            // Inside the cancel window the left button is cancel; the right button is contact for
            // paid orders and pay-now in yellow for unpaid ones.
            if (seriveTime - order.currentTime >= order.cancelinterval) {
                setButtonCall("取消订单",
                        R.drawable.button_green_selector, View.VISIBLE);
                if (isPay) {
                    setButtonCanle("联系客服",
                            R.drawable.button_green_selector,
                            View.VISIBLE);
                } else {
                    setButtonCanle("立即支付",
                            R.drawable.button_yellow_selector,
                            View.VISIBLE);
                }
            } else {
                // Too close to service time: the tip is shown, the left button becomes contact,
                // and the right button is pay-now or hidden once paid.
                order_textview.setVisibility(View.VISIBLE);
                setButtonCall("联系客服", R.drawable.button_green_selector,
                        View.VISIBLE);
                if (isPay) {
                    hideCanle();
                } else {
                    setButtonCanle("立即支付",
                            R.drawable.button_yellow_selector,
                            View.VISIBLE);
                }
            }
        } else if (order.state.equals(Status.Order.SERVICE.getCode())) {
            // Same button rules as the confirmed state, but the tip is always visible and real
            // avatars are drawn whenever a keeper list exists.
            order_textview.setVisibility(View.VISIBLE);
            if (order.orderKeepers != null) {
                showHeadIcon();
            }
            if (seriveTime - order.currentTime >= order.cancelinterval) {
                setButtonCall("取消订单",
                        R.drawable.button_green_selector, View.VISIBLE);
                if (isPay) {
                    setButtonCanle("联系客服",
                            R.drawable.button_green_selector,
                            View.VISIBLE);
                } else {
                    setButtonCanle("立即支付",
                            R.drawable.button_yellow_selector,
                            View.VISIBLE);
                }
            } else {
                setButtonCall("联系客服", R.drawable.button_green_selector,
                        View.VISIBLE);
                if (isPay) {
                    hideCanle();
                } else {
                    setButtonCanle("立即支付",
                            R.drawable.button_yellow_selector,
                            View.VISIBLE);
                }
            }

        } else if (order.state.equals(Status.Order.SERVICEING.getCode())) {
            // In service there is no cancel option at all: contact on the left, plus pay-now only
            // while unpaid.
            if (order.orderKeepers != null) {
                showHeadIcon();
            }
            setButtonCall("联系客服", R.drawable.button_green_selector,
                    View.VISIBLE);
            if (!isPay) {
                setButtonCanle("立即支付",
                        R.drawable.button_yellow_selector,
                        View.VISIBLE);
            } else {
                hideCanle();
            }
        } else if (order.state.equals(Status.Order.COMPLETE.getCode())) {
            // Completed and paid hides both buttons; completed but unpaid still offers contact and
            // pay-now.
            if (order.orderKeepers != null) {
                showHeadIcon();
            }
            if (isPay) {
                // 已完成 已支付
                hideButtonStatus();
            } else {
                setButtonCall("联系客服", R.drawable.button_green_selector,
                        View.VISIBLE);
                setButtonCanle("立即支付",
                        R.drawable.button_yellow_selector,
                        View.VISIBLE);
            }

        } else if (order.state.equals(Status.Order.CANCEL.getCode())) {
            // A cancelled order leaves this screen for the tab screen.
            more();
        }
    }

    /**
     * Sets label, background and visibility together, so later label checks see exactly what this
     * call set.
     */
    private void setButtonCanle(String text, int resid, int isVisible) {
        btnCanle.setText(text);
        btnCanle.setBackgroundResource(resid);
        btnCanle.setVisibility(isVisible);
    }

    private void setButtonCall(String text, int resid, int isVisible) {
        btnCall.setText(text);
        btnCall.setBackgroundResource(resid);
        btnCall.setVisibility(isVisible);
    }

    // 刷新界面数据
    public void refreshData(Order order) {
        // Pay status is computed once and shared with orderStatus. The other helpers read the
        // order field, which callBack assigns before calling here, so the field and the parameter
        // agree.
        boolean isPay = getOrderPaySuccess(order.ispay);
        orderStatus(order, isPay);
        orderTime.setText(Tools.getOrderServiceTime(order.servicestime));
        TextView price = (TextView) view.findViewById(R.id.order_price);
        // The fractional part is kept and trailing zeros are dropped: "99.90" shows as "99.9元". A
        // non-numeric price throws NumberFormatException.
        price.setText(BigDecimal.valueOf(Double.parseDouble(order.realityprice)).stripTrailingZeros().toPlainString() + "元");
        refresOrderStatus(order);
        // Runs last so the countdown decision uses the same refreshed order.
        Timer(order);
    }

    // 已完成，已支付
    private void hideButtonStatus() {
        // Used only for a completed and paid order, where no action remains.
        hideCanle();
        hideCall();
    }

    private void hideCall() {
        btnCall.setVisibility(View.GONE);
    }

    private void hideCanle() {
        btnCanle.setVisibility(View.GONE);
    }

    /**
     * Callers check that orderKeepers is non-null before calling. The ids are captured first so
     * the touch listeners created below have them.
     */
    public void showHeadIcon() {
        initHouseKeeperHead();
        if (!order.isthirdpartyorder.equals("1")) {
            // Inflates the avatar stub on first use.
            if (headIconThree == null) {
                initDataHead();
            }
            // An empty list loads no keeper. Sizes above three
            // fall to default, and only the first three keepers are shown.
            switch (order.orderKeepers.size()) {
                case 0:
                    break;
                case 1:
                    LoadHeadOne();
                    break;
                case 2:
                    initTwoDataHead();
                    break;
                case 3:
                    initThreeDataHead();
                    break;
                default:
                    initThreeDataHead();
                    break;
            }
        }
    }

    /**
     * 三个家政工都不为空的情况当中
     */
    private void initThreeDataHead() {
        // All three slots are visible. Each listener opens the keeper profile on ACTION_DOWN and
        // returns false, so the touch is not consumed.
        layout_two.setVisibility(View.VISIBLE);
        layout_one.setVisibility(View.VISIBLE);
        layout_three.setVisibility(View.VISIBLE);
        layout_one.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    skipHouseKeeper(fristId + "");
                }
                return false;
            }

        });
        layout_two.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    skipHouseKeeper(twoId + "");
                }
                return false;
            }
        });
        layout_three.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    skipHouseKeeper(threeId + "");
                }
                return false;
            }
        });
        // 家政工一：
        OrderKeeper orderKeeper = order.orderKeepers.get(0);
        iconNameOne.setText(orderKeeper.name);
        // The avatar is fetched only when headpic is non-empty, resized to head_icon in both
        // dimensions, with nouser shown while loading and on error; otherwise the ImageView keeps
        // its current image.
        if (orderKeeper.headpic != null && orderKeeper.headpic.length() > 0)
            Picasso.with(orderDetailsActivity)
                    .load(orderKeeper.headpic).placeholder(R.drawable.nouser)
                    .error(R.drawable.nouser)
                    .resize((int) orderDetailsActivity.getResources().getDimension(R.dimen.head_icon), (int) orderDetailsActivity.getResources().getDimension(R.dimen.head_icon))
                    .into(iconImageViewOne);

        // 家政工二：
        OrderKeeper orderKeeper1 = order.orderKeepers.get(1);
        iconNameTwo.setText(orderKeeper1.name);
        if (orderKeeper1.headpic != null && orderKeeper1.headpic.length() > 0)
            Picasso.with(orderDetailsActivity)
                    .load(orderKeeper1.headpic)
                    .resize((int) orderDetailsActivity.getResources().getDimension(R.dimen.head_icon), (int) orderDetailsActivity.getResources().getDimension(R.dimen.head_icon))
                    .placeholder(R.drawable.nouser).error(R.drawable.nouser)
                    .into(iconImageViewTwo);

        // 家政工三：
        OrderKeeper orderKeeper2 = order.orderKeepers.get(2);
        iconNameThree.setText(orderKeeper2.name);
        if (orderKeeper2.headpic != null && orderKeeper2.headpic.length() > 0)
            Picasso.with(orderDetailsActivity)
                    .load(orderKeeper2.headpic)
                    .resize((int) orderDetailsActivity.getResources().getDimension(R.dimen.head_icon), (int) orderDetailsActivity.getResources().getDimension(R.dimen.head_icon))
                    .placeholder(R.drawable.nouser).error(R.drawable.nouser)
                    .into(iconImageViewThree);
        // With three keepers the gaps are 40dp. initTwoDataHead sets them to 10dp, so each layout
        // mode rewrites these margins in place.
        LinearLayout.LayoutParams layoutParams_two = (LinearLayout.LayoutParams) layout_two
                .getLayoutParams();
        layoutParams_two.leftMargin = Tools.dipToPixel(40);
        LinearLayout.LayoutParams layoutParams_three = (LinearLayout.LayoutParams) layout_three
                .getLayoutParams();
        layoutParams_three.leftMargin = Tools.dipToPixel(40);
    }

    /**
     * 两个家政工的时候调用方法
     */
    private void initTwoDataHead() {
        // Two keepers use the outer slots. The middle slot is made INVISIBLE rather than GONE so
        // it still takes up space, and its name is cleared.
        layout_two.setVisibility(View.INVISIBLE);// 因为有两个家政工，所以中间的一定是空的
        iconNameTwo.setText("");
        layout_one.setVisibility(View.VISIBLE);
        layout_three.setVisibility(View.VISIBLE);
        layout_one.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    skipHouseKeeper(fristId + "");
                }
                return false;
            }

        });
        layout_three.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The right-hand slot holds the second keeper, so it opens twoId.
                    skipHouseKeeper(twoId + "");
                }
                return false;
            }
        });
        // 家政工一：
        OrderKeeper orderKeeper = order.orderKeepers.get(0);
        iconNameOne.setText(orderKeeper.name);
        if (!TextUtils.isEmpty(orderKeeper.headpic)) {
            Picasso.with(orderDetailsActivity).load(orderKeeper.headpic)
                    .resize((int) orderDetailsActivity.getResources().getDimension(R.dimen.head_icon), (int) orderDetailsActivity.getResources().getDimension(R.dimen.head_icon))
                    .placeholder(R.drawable.nouser).error(R.drawable.nouser)
                    .into(iconImageViewOne);
        }
        // 家政工二：
        OrderKeeper orderKeeper1 = order.orderKeepers.get(1);
        // The second keeper's name goes into the third slot, matching the listener above.
        iconNameThree.setText(orderKeeper1.name);
        if (!TextUtils.isEmpty(orderKeeper1.headpic)) {
            Picasso.with(orderDetailsActivity)
                    .load(orderKeeper1.headpic)
                    .resize((int) orderDetailsActivity.getResources().getDimension(R.dimen.head_icon), (int) orderDetailsActivity.getResources().getDimension(R.dimen.head_icon))
                    .placeholder(R.drawable.nouser).error(R.drawable.nouser)
                    .into(iconImageViewThree);
        }
        LinearLayout.LayoutParams layoutParams_two = (LinearLayout.LayoutParams) layout_two
                .getLayoutParams();
        layoutParams_two.leftMargin = Tools.dipToPixel(10);
        LinearLayout.LayoutParams layoutParams_three = (LinearLayout.LayoutParams) layout_three
                .getLayoutParams();
        layoutParams_three.leftMargin = Tools.dipToPixel(10);
    }

    /**
     * 只有一个家政工的时候调用此方法
     */
    private void LoadHeadOne() {
        // A single keeper is centred in the middle slot, and both outer slots are removed from
        // layout.
        layout_one.setVisibility(View.GONE);
        layout_three.setVisibility(View.GONE);
        layout_two.setVisibility(View.VISIBLE);

        layout_two.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    skipHouseKeeper(fristId + "");
                }
                return false;
            }
        });
        OrderKeeper orderKeeper = order.orderKeepers.get(0);
        iconNameTwo.setText(orderKeeper.name);
        if (!TextUtils.isEmpty(orderKeeper.headpic)) {
            // This load has no resize call, unlike the loads for two or three keepers.
            Picasso.with(orderDetailsActivity)
                    .load(orderKeeper.headpic).placeholder(R.drawable.nouser)
                    .error(R.drawable.nouser)
                    .into(iconImageViewTwo);
        }
    }

    /**
     * 动态建立管家信息布局
     */
    public void initDataHead() {
        // Skipped for third-party orders. The stub is inflated once, guarded by the null check,
        // because a ViewStub can only be inflated one time.
        if (!order.isthirdpartyorder.equals("1")) {
            if (viewsub_head_three == null) {
                viewsub_head_three = (ViewStub) view
                        .findViewById(R.id.head_layout_three);
                headIconThree = viewsub_head_three.inflate();
                iconNameOne = (TextView) headIconThree
                        .findViewById(R.id.head_tv_one);
                iconImageViewOne = (ImageView) headIconThree
                        .findViewById(R.id.head_img_one);
                iconNameTwo = (TextView) headIconThree
                        .findViewById(R.id.head_tv_two);
                iconImageViewTwo = (ImageView) headIconThree
                        .findViewById(R.id.head_img_two);
                iconNameThree = (TextView) headIconThree
                        .findViewById(R.id.head_tv_three);
                iconImageViewThree = (ImageView) headIconThree
                        .findViewById(R.id.head_img_three);
                layout_one = (LinearLayout) headIconThree
                        .findViewById(R.id.head_layout_one);
                layout_two = (LinearLayout) headIconThree
                        .findViewById(R.id.head_layout_two);
                layout_three = (LinearLayout) headIconThree
                        .findViewById(R.id.head_layout_three);
            }
            // Resets the middle slot to the default avatar and hides the outer slots, leaving a
            // single centred placeholder until real keepers are drawn.
            Picasso.with(orderDetailsActivity)
                    .load(R.drawable.nouser)
                    .resize((int) orderDetailsActivity.getResources().getDimension(R.dimen.head_icon), (int) orderDetailsActivity.getResources().getDimension(R.dimen.head_icon))
                    .into(iconImageViewTwo);
            layout_one.setVisibility(View.GONE);
            layout_three.setVisibility(View.GONE);
        }
    }

    // 获取家政工的具体信息ID
    private void initHouseKeeperHead() {
        // An empty or null list leaves all three ids untouched. Otherwise ids are copied only for
        // positions that exist: a list of 2 sets fristId and twoId.
        if (order.orderKeepers == null || order.orderKeepers.size() == 0) {
            return;
        } else {
            fristId = order.orderKeepers.get(0).keeper_id;
            if (order.orderKeepers.size() > 1) {
                twoId = order.orderKeepers.get(1).keeper_id;
            }
            if (order.orderKeepers.size() > 2) {
                threeId = order.orderKeepers.get(2).keeper_id;
            }
        }
    }

    /**
     * The keeper id is passed as a String extra under the key "keeperId".
     */
    private void skipHouseKeeper(String id) {
        Intent intent = new Intent(orderDetailsActivity,
                HouseKeeperActivity.class);
        intent.putExtra("keeperId", id);
        orderDetailsActivity.startActivity(intent);
    }

    @Override
    public void callBack(MessageData object) {
        // The progress bar is dismissed on every reply. Only code 100 on an order/detail URL
        // re-renders; a code-100 reply for another URL does not complete the refresh header.
        orderDetailsActivity.customProgressBar.dismiss();
        try {
            JSONObject root = new JSONObject(object.data);
            if (root.optInt("code") == 100) {
                if (object.url.contains("order/detail")) {
                    order = JsonParse.jsonParseOrder(root);
                    // The server time becomes currentTime, so the cancel-window check in
                    // orderStatus uses the server clock, not the device clock.
                    order.currentTime = root.optLong("servertime");
                    refreshData(order);
                    pullToRefreshView.onHeaderRefreshComplete(System
                            .currentTimeMillis());
                }
            } else {
                pullToRefreshView.onHeaderRefreshComplete();
            }
        } catch (Exception e) {
            // Any JSON parse error or exception during rendering only ends the refresh animation,
            // so the previous content stays on screen.
            pullToRefreshView.onHeaderRefreshComplete();
        }

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull gesture just re-requests the order; the result arrives asynchronously in
        // callBack.
        sendRequstData();
    }

    @Override
    public void callBackError(MessageData obData) {
        // A failed request closes both the progress bar and the refresh header.
        orderDetailsActivity.customProgressBar.dismiss();
        pullToRefreshView.onHeaderRefreshComplete();
    }

    /**
     * 是否为第三方服务
     */
    private void thridServiceStatus() {
        if (order.isthirdpartyorder.equals("1")) {
            view.findViewById(orderImageStatus[2]).setVisibility(
                    View.GONE);
            view.findViewById(orderTextStatus[2]).setVisibility(
                    View.GONE);
            view.findViewById(orderLineStatus[1])
                    .setVisibility(View.GONE);
        }
    }

    // 执行具体操作
    public void onclickButton(String text) {
        // Dispatches on the button's label, so these literals must equal the ones set in
        // orderStatus. Each action appends a timestamped operate_order code through FileUtil: 4
        // for contact, 2 for pay, 1 for cancel.
        if (text.equals("联系客服")) {
            orderDetailsActivity.showCallDialog();
            FileUtil.saveContent(System.currentTimeMillis() + "|operate_order:" + 4 + ",");
        } else if (text.equals("立即支付")) {
            FileUtil.saveContent(System.currentTimeMillis() + "|operate_order:" + 2 + ",");
            Intent intent = new Intent(orderDetailsActivity,
                    PlayActivity.class);
            // The whole Order is passed to PlayActivity as an extra, together with flag set to
            // true.
            intent.putExtra("order", order);
            intent.putExtra("flag", true);
            orderDetailsActivity.startActivity(intent);
            orderDetailsActivity.pushAnimation();
        } else if (text.equals("取消订单")) {
            FileUtil.saveContent(System.currentTimeMillis() + "|operate_order:" + 1 + ",");
            puhsViewController();
        }
    }

    //计时器
    private void Timer(Order order) {
        // An order waiting for payment gets a DialogTimer, created only once; later refreshes keep
        // the first timer and its original times. Any other order hides the countdown, moves the
        // list below rl_layout and stops any existing timer.
        boolean isLaterPay = isLaterPay();
        if (isLaterPay) {
            if (dialogTimer == null) {
                dialogTimer = new DialogTimer(countdownTime, order.currentTime,
                        order.submintTime, orderDetailsActivity, order.cancelduration);
                dialogTimer.setOverTime(this);
            }
        } else {
            countdownLayout.setVisibility(View.GONE);
            countdownTime.setVisibility(View.GONE);
            RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) pullToRefreshView
                    .getLayoutParams();
            // With the countdown gone, the list is anchored directly below rl_layout.
            relativeLayout.addRule(RelativeLayout.BELOW, R.id.rl_layout);
            ondestory();
        }
    }

    // 是否延迟支付
    private boolean isLaterPay() {
        // Only the WAIPAY code counts as pay-later; every other pay code takes the non-countdown
        // path in Timer.
        return order.ispay == Status.PAY.WAIPAY.getCode();
    }

    @Override
    public void overTime() {
        // When the countdown expires, the screen leaves for the tab screen.
        more();
    }

    public void ondestory() {
        // Does nothing when no timer was ever created.
        if (dialogTimer != null)
            dialogTimer.ondestroy();
    }
}
