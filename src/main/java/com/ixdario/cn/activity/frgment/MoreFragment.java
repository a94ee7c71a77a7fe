/*
 * Builds the user-center tab: it inflates the layout and wires click handlers that open a detail
 * screen when a stored phone number exists, or send the user to login when it does not. It also
 * fills in the balance, coupon count, name, badges and a horizontal strip of VIP privileges from
 * server replies. Every refresh goes through refreshUI, which runs on resume when tab index 4 is
 * selected, when the fragment becomes visible, or when a "userCenter" broadcast arrives. A
 * logged-out refresh shows placeholders and asks for privileges with an empty level; a logged-in
 * refresh asks for user details, and that reply then asks for the privileges of the user's VIP
 * level. All HTTP replies land in callBack, which dispatches on the request URL and the response
 * code. The customer-service entry checks the phone-state permission, initializes the chat SDK
 * once per process on a worker thread, then picks a peer and opens the chat screen.
 */
package com.ixdario.cn.activity.frgment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.m7.imkfsdk.chat.ChatActivity;
import com.m7.imkfsdk.chat.PeerDialog;
import com.moor.imkf.GetPeersListener;
import com.moor.imkf.IMChatManager;
import com.moor.imkf.InitListener;
import com.moor.imkf.model.entity.Peer;
import com.moor.imkf.utils.NetUtils;
import com.ixdario.cn.ApplicationData;
import com.ixdario.cn.R;
import com.ixdario.cn.activity.RefundRecordActivity;
import com.ixdario.cn.activity.TabActivity;
import com.ixdario.cn.activity.money.BalanceDetailActivity;
import com.ixdario.cn.activity.more.AlterLableActivity;
import com.ixdario.cn.activity.more.SelectAddresActictiy;
import com.ixdario.cn.activity.more.SiteActivity;
import com.ixdario.cn.activity.more.UserInfoActivity;
import com.ixdario.cn.activity.userCouponsvo.UserCouponsVoActivity;
import com.ixdario.cn.activity.webview.BrowserActivity;
import com.ixdario.cn.config.ConfigManager;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.lib.picasso.Picasso;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.mode.AddressModeList;
import com.ixdario.cn.mode.UpdateInfo;
import com.ixdario.cn.mode.UserMessage;
import com.ixdario.cn.mode.v4.VipRight;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.Statistics;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.tool.UpdateTool;
import com.ixdario.cn.ui.v4.MyScrollView;
import com.ixdario.cn.util.CallBackListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 更多Fragment界面
 */
@SuppressLint("ValidFragment")
public class MoreFragment extends Fragment implements CallBackListener, MyScrollView.MyScrollViewLinster {
    /**
     * Action that MyBroadcastReceiver is registered for; broadcasting it with any extras makes the
     * fragment call refreshUI.
     */
    public static final String USER_CENTER_ACTION = "userCenter";
    // 配置管理类
    private ConfigManager configManager = null;
    /**
     * Host activity, set by the one-argument constructor and set again in onAttach; it is used for
     * intents, transition animations, the progress bar and receiver registration.
     */
    private TabActivity baseActivity;

    /**
     * Root view inflated in onCreateView; every findViewById in this class goes through it, so
     * none of the lookups can run before onCreateView.
     */
    private View view;

    /**
     * Last user detail parsed in callBack; it stays null until a detail request succeeds, and
     * while it is null the avatar and name taps of a logged-in user do nothing.
     */
    private UserMessage userMessage;
    private LinearLayout group_layout;// 会员特权布局
    private TextView tv_balance;// 账户余额
    private TextView tv_couponsize;// 优惠券
    private ImageView mymore_leave;
    private ImageView mymore_sale;
    private ImageView user_head_icon;
    private TextView mymore_phone;// 手机号
    private TextView mymore_task;// 任务

    // 特权集合
    private List<VipRight> vipMessage;

    /**
     * Created and registered once in onCreateView, then unregistered and set back to null in
     * onDestroy; the null check there stops a second registration when the view is rebuilt.
     */
    private MyBroadcastReceiver broadcastReceiver;// 广播

    /**
     * No-argument constructor for the framework to re-create the fragment; baseActivity is then
     * filled in by onAttach.
     */
    public MoreFragment() {
    }

    public MoreFragment(TabActivity activity) {
        this.baseActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mymore_layout, container, false);
        // ConfigManager is built from the host activity; throughout the class, a non-null
        // getPhonenumber() is the test for being logged in.
        configManager = new ConfigManager(baseActivity);
        if (broadcastReceiver == null) {
            broadcastReceiver = new MyBroadcastReceiver();
            registerReceiver(broadcastReceiver);
        }
        // initControls must run before initClick, because the click setup uses user_head_icon and
        // mymore_phone, which initControls looks up.
        initControls();
        initClick();
        return view;
    }

    /**
     * Set after the slide-in layout animation is attached to the privilege scroll view, so the
     * animation is configured only on the first initpower call.
     */
    private boolean isFirst = false;

    /**
     * Rebuilds the privilege strip by clearing group_layout and inflating one 60 by 80 dp item per
     * VipRight, whose icon opens that privilege's url. A null or empty list leaves the current
     * items in place.
     */
    private void initpower(List<VipRight> message) {
        if (message != null && message.size() > 0) {
            group_layout.removeAllViews();
            int size = message.size();
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (int i = 0; i < size; i++) {
                final VipRight vipRight = message.get(i);
                // This local view only exists inside the loop; the scroll-view lookup further down
                // uses the fragment's root view field.
                View view = inflater.inflate(R.layout.mymore_power_item, null);
                ImageView icon = (ImageView) view.findViewById(R.id.power_icon);
                String s_icon = vipRight.show_icon;
                // A null show_icon leaves the item's icon empty, but its title and click handler
                // are still set.
                if (s_icon != null) {
                    Picasso.with(baseActivity)
                            .load(s_icon)
                            .into(icon);
                }
                icon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        skipMyPower(vipRight);
                    }
                });
                TextView title = (TextView) view.findViewById(R.id.power_title);
                title.setText(vipRight.name);
                PowerListener listener = new PowerListener(i, icon, title);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Tools
                        .dipToPixel(60), Tools.dipToPixel(80));
                // The first item gets a 12 dp left margin, the last a 12 dp right margin, and the
                // others 10 dp on the left. With three items this gives 12 left, 10 left, 12
                // right; a single item takes only the first branch, so 12 dp on the left.
                if (i == 0) {
                    params.leftMargin = Tools.dipToPixel(12);
                } else if (i == size - 1) {
                    params.rightMargin = Tools.dipToPixel(12);
                } else {
                    params.leftMargin = Tools.dipToPixel(10);
                }
                view.setLayoutParams(params);
                group_layout.addView(view);
            }
        }
        // The layout animation is attached to the HorizontalScrollView rather than group_layout,
        // and only once, guarded by isFirst.
        if (!isFirst) {
            HorizontalScrollView hs = (HorizontalScrollView) view.findViewById(R.id.hs);
            // 动画
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.power_right);
            // The 2000 ms duration overrides whatever the animation resource sets. A delay of 0.4
            // is a fraction of that duration, so each child starts 800 ms after the previous one,
            // in normal order.
            animation.setDuration(2000);
            LayoutAnimationController lac = new LayoutAnimationController(animation);
            lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
            lac.setDelay(0.4f);
            hs.setLayoutAnimation(lac);
            isFirst = true;
        }
    }

    /**
     * 点击特权
     */
    private class PowerListener implements View.OnClickListener {
        private ImageView icon;
        private TextView title;
        private int position = -1;

        PowerListener(int position, ImageView icon, TextView title) {
            this.position = position;
            this.icon = icon;
            this.title = title;
        }


        /**
         * Shows the item's title text as a toast.
         */
        @Override
        public void onClick(View v) {
            ToastUtil.ToastShow(getActivity(), title.getText().toString());
        }
    }

    /**
     * 特权
     *
     * @param vipright
     */
    private void skipMyPower(VipRight vipright) {
        // Opens the in-app browser on the privilege's url with a fixed page title; pushAnimation
        // is called after startActivity so the transition applies to the new screen.
        Intent intent = new Intent(baseActivity, BrowserActivity.class);
        intent.putExtra("url", vipright.url);
        intent.putExtra("title", "会员特权");
        baseActivity.startActivity(intent);
        baseActivity.pushAnimation();
    }

    /**
     * 账户余额
     */
    private void skipMyBalabce() {
        // Opens the balance detail screen; callers check the login state before calling this.
        Intent intent = new Intent(baseActivity, BalanceDetailActivity.class);
        baseActivity.startActivity(intent);
        baseActivity.pushAnimation();
    }

    /**
     * Title bar overlay whose alpha scrollToY drives from the scroll offset.
     */
    private View llTitle;

    /**
     * 初始化控制器变量
     **/
    private void initControls() {
        // 更多页面滑动监听
        MyScrollView scrollview = (MyScrollView) view.findViewById(R.id.mymore_scrollview);
        // Registers this fragment as the scroll listener, so scrollToY receives every vertical
        // offset.
        scrollview.setMyScrollViewLinster(this);
        llTitle = view.findViewById(R.id.include_title);
        // The title bar starts fully transparent and fades in as the page scrolls.
        llTitle.setAlpha(0.0f);
        llTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are consumed only while the bar is at least partly visible; at alpha 0
                // they pass through to the content underneath.
                return llTitle.getAlpha() > 0;
            }
        });
        tv_balance = (TextView) view.findViewById(R.id.mymore_balance);
        tv_couponsize = (TextView) view.findViewById(R.id.mymore_couponsize);
        group_layout = (LinearLayout) view.findViewById(R.id.group_layout);// 会员特权
        mymore_phone = (TextView) view.findViewById(R.id.mymore_phone);
        mymore_leave = (ImageView) view.findViewById(R.id.mymore_leave);
        mymore_sale = (ImageView) view.findViewById(R.id.mymore_sale);
        user_head_icon = (ImageView) view.findViewById(R.id.mymore_usericon);// 登录按钮
        mymore_ll = (LinearLayout) view.findViewById(R.id.mymore_ll);
        // 底部留白
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Appends a blank block, as wide as the screen and 50 dp high, to the end of mymore_ll as
        // bottom padding.
        lp.width = Tools.getScreenWidth();
        lp.height = Tools.dipToPixel(50);
        LinearLayout layout = new LinearLayout(baseActivity);
        layout.setLayoutParams(lp);
        mymore_ll.addView(layout);
    }

    /**
     * 添加事件方法
     **/
    private void initClick() {
        // Logged in with userMessage loaded: opens the profile screen, passing the loaded user
        // message. Logged in without it: nothing happens. Logged out: opens login with the
        // "LoginCoupon" target and a bottom-up transition.
        user_head_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (configManager.getPhonenumber() != null) {
                    if (userMessage != null) {
                        Intent intent = new Intent(baseActivity, UserInfoActivity.class);
                        intent.putExtra("userMessage", userMessage);
                        baseActivity.startActivity(intent);
                        baseActivity.pushAnimation();
                    }
                } else {
                    baseActivity.LoginActivity("LoginCoupon", "");
                    baseActivity.pushAnimationBottom();
                }
            }
        });
        // Same routing as the avatar tap, so tapping the name or phone text behaves the same way.
        mymore_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (configManager.getPhonenumber() != null) {
                    if (userMessage != null) {
                        Intent intent = new Intent(baseActivity, UserInfoActivity.class);
                        intent.putExtra("userMessage", userMessage);
                        baseActivity.startActivity(intent);
                        baseActivity.pushAnimation();
                    }
                } else {
                    baseActivity.LoginActivity("LoginCoupon", "");
                    baseActivity.pushAnimationBottom();
                }
            }
        });
        // mymore_task is looked up here, not in initControls; refreshUI and callBack change its
        // visibility, which works because both run only after onCreateView.
        mymore_task = (TextView) view.findViewById(R.id.mymore_task);
        mymore_task.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseActivity, AlterLableActivity.class);
                startActivity(intent);
                baseActivity.pushAnimation();
            }
        });
        LinearLayout mymore_amount = (LinearLayout) view.findViewById(R.id.mymore_amount);// 账户余额
        mymore_amount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The login fallback passes "BalanceDetailActivity" as its target and, unlike the
                // avatar tap, plays no bottom-up transition.
                if (configManager.getPhonenumber() != null) {
                    skipMyBalabce();
                } else {
                    baseActivity.LoginActivity("BalanceDetailActivity", "");
                }
            }
        });
        LinearLayout layout_recharge = (LinearLayout) view.findViewById(R.id.layout_recharge);// 充值
        layout_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistics event is recorded on every tap, whether or not the user is logged
                // in.
                Statistics.statisticsActionDic(baseActivity, "memberService", "individualCenter");
                if (configManager.getPhonenumber() != null) {
                }
            }
        });
        LinearLayout setting_layout_rl_2_4 = (LinearLayout) view
                .findViewById(R.id.setting_layout_rl_2_4);
        setting_layout_rl_2_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users go straight to refund records; otherwise login is opened with
                // the refund-record target and its title.
                if (configManager.getPhonenumber() != null) {
                    Intent intent = new Intent(baseActivity, RefundRecordActivity.class);
                    startActivity(intent);
                    baseActivity.pushAnimation();
                } else {
                    baseActivity.LoginActivity("RefundRecordActivity", "退款记录");
                }
            }
        });
        LinearLayout layout_address = (LinearLayout) view.findViewById(R.id.layout_address);// 地址
        layout_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Statistics.statisticsActionDic(baseActivity, "address", "individualCenter");
                // sendAddress only starts the request; the address screen opens later, from
                // callBack, once the reply arrives.
                if (configManager.getPhonenumber() != null) {
                    sendAddress();
                } else {
                    baseActivity.LoginActivity("address", "");
                }
            }
        });
        LinearLayout layout_coupon = (LinearLayout) view.findViewById(R.id.coupon);// 优惠券
        layout_coupon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Statistics.statisticsActionDic(baseActivity, "coupons", "individualCenter");
                if (configManager.getPhonenumber() != null) {
                    Intent intent = new Intent(getActivity(), UserCouponsVoActivity.class);
                    // The coupon screen is opened with the boolean "type" extra set to true.
                    intent.putExtra("type", true);
                    startActivity(intent);
                    baseActivity.pushAnimation();
                } else {
                    baseActivity.LoginActivity("UserCouponsVoActivity", "");
                }
            }
        });
        LinearLayout setting_layout_rl_2_7 = (LinearLayout) view
                .findViewById(R.id.setting_layout_rl_2_7);// 在线客服
        setting_layout_rl_2_7.setOnClickListener(new View.OnClickListener() {// 在线客服

            @Override
            public void onClick(View v) {
                // Goes through the permission check before the customer-service SDK is
                // initialized.
                initIMSDK();
            }
        });
        LinearLayout site_soft = (LinearLayout) view.findViewById(R.id.site_soft);// 关于
        site_soft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SiteActivity.class));
                baseActivity.pushAnimation();
            }
        });
    }

    /**
     * Converts the pixel offset to dp and sets alpha to dp/30 below 30 dp, or to 1 from 30 dp on.
     * Example: a 15 dp scroll gives alpha 0.5, and 45 dp gives 1.
     */
    @Override
    public void scrollToY(int scrolly) {
        float pixTodip = Tools.PixTodip(scrolly);
        if (pixTodip < 30) {
            float sp = pixTodip / 30;
            llTitle.setAlpha(sp);
        } else {
            llTitle.setAlpha(1);
        }
    }

    /**
     * Container for the page's rows, set in initControls; the bottom spacer is appended to it.
     */
    private LinearLayout mymore_ll;

    /**
     * The receiver is registered on the host activity, so onDestroy must unregister it from that
     * same activity.
     */
    private void registerReceiver(BroadcastReceiver broadcastReceiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(USER_CENTER_ACTION);

        baseActivity.registerReceiver(broadcastReceiver, intentFilter);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a TabActivity; any other activity makes this cast throw a
        // ClassCastException.
        baseActivity = (TabActivity) activity;
    }

    /**
     * Hands the host to the one-argument constructor so baseActivity is set before onAttach.
     */
    public static MoreFragment newInstance(TabActivity baseActivity) {
        return new MoreFragment(baseActivity);
    }

    @Override
    public void onResume() {
        super.onResume();

        // On resume, data reloads only when the host's selected tab is 4; other tabs wait until
        // onHiddenChanged shows this fragment.
        if (baseActivity.selctTab == 4) {
            refreshUI();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when the fragment is shown again through show and hide, and reloads the data each
        // time.
        if (!hidden) {
            refreshUI();
        }
    }

    /**
     * 更新UI
     */
    public void refreshUI() {
        // Logged out: shows the login prompt, hides the badges and task entry, resets the avatar
        // to the default drawable and zeroes the balance and coupon count.
        if (configManager.getPhonenumber() == null) {
            mymore_phone.setText("点击登录");
            mymore_leave.setVisibility(View.GONE);
            mymore_sale.setVisibility(View.GONE);
            Glide.with(baseActivity).load(R.drawable.mymore_user)
                    .into(user_head_icon);
            tv_balance.setText(String.valueOf("0"));
            tv_couponsize.setText(String.valueOf("0"));
            mymore_task.setVisibility(View.GONE);
            // 普通用户
            HttpRequest.VipRightList(this, baseActivity, "");

        } else {
            // Logged in: the detail reply fills the views and then asks for the privileges of the
            // user's level.
            sendRequestData();
        }
    }


    /**
     * 请求数据
     */
    private void sendRequestData() {
        // The reply reaches callBack with a URL containing user/center/detail.
        HttpRequest.UserMessageRequst(this, baseActivity);
    }

    private void initIMSDK() {
        // Below API 23 the permission is granted at install, so init runs at once. On newer
        // versions init runs if the permission is already held; otherwise a request is made, and
        // its result is handled in onRequestPermissionsResult with the same request code.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            init();
        } else if (ContextCompat.checkSelfPermission(baseActivity, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            init();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                            0x1111);
        }
    }

    /**
     * 初始化客服
     */
    private void init() {
        // With no data connection, a toast is shown and the method returns before the progress bar
        // appears.
        if (!NetUtils.hasDataConnection(baseActivity)) {
            Toast.makeText(baseActivity, "当前没有网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        // The progress bar is dismissed right away when the SDK is already initialized, or else by
        // the init success or failure callback.
        baseActivity.customProgressBar.show("正在加载...");
        // ApplicationData.isKFSDK is a process-wide flag; oninitSuccess sets it to true and
        // onInitFailed sets it to false, so a failed attempt is retried on the next tap.
        if (ApplicationData.isKFSDK) {//如果已经初始化过了
            baseActivity.customProgressBar.dismiss();
            getPeers();
        } else {//如果没有初始化过
            startKFService();
        }
    }

    private void startKFService() {

        // The init listener is set before init is called on the worker thread, so the success or
        // failure callback cannot fire before a listener is in place.
        new Thread() {
            @Override
            public void run() {

                // 设置初始化监听
                IMChatManager.getInstance().setOnInitListener(new InitListener() {

                    // 初始化成功后会回调这个方法
                    @Override
                    public void oninitSuccess() {
                        ApplicationData.isKFSDK = true;
                        baseActivity.customProgressBar.dismiss();
                        getPeers();
                        Log.d("MobileApplication", "sdk初始化成功");
                    }

                    // 初始化失败后会回调这个方法
                    @Override
                    public void onInitFailed() {
                        ApplicationData.isKFSDK = false;
                        baseActivity.customProgressBar.dismiss();

                        Toast.makeText(baseActivity, "客服初始化失败,请填写正确的accessid", Toast.LENGTH_SHORT)
                                .show();
                        Log.d("MobileApplication", "sdk初始化失败,请填写正确的accessid");
                    }
                });
                // An empty user id or phone is replaced by the fixed value xmgj before both are
                // passed to the SDK init.
                String name = configManager.getUserId();// 用户标识
                String phone = configManager.getPhonenumber();
                if (TextUtils.isEmpty(name)) {
                    name = "xmgj";
                }
                if (TextUtils.isEmpty(phone)) {
                    phone = "xmgj";
                }

                // Passes the application instance, a message action string, an access id, and the
                // phone and user name prepared above.
                IMChatManager.getInstance().init(ApplicationData.getInstance(), "android.intent.action.message",
                        "YOUR_ACCESS_ID", phone,
                        name);
            }
        }.start();
    }

    /**
     * 获取在线客服列表
     */
    private void getPeers() {
        // Asks the SDK for available peers; the callback decides between a peer-picker dialog and
        // opening chat directly.
        IMChatManager.getInstance().getPeers(new GetPeersListener() {

            @Override
            public void onSuccess(List<Peer> peers) {
                // More than one peer opens PeerDialog with the list and type "init"; exactly one
                // opens chat with its id; none opens chat with an empty peer id. onFailed does
                // nothing, so a failure gives no feedback.
                if (peers.size() > 1) {// 对接多个在线客服
                    PeerDialog dialog = new PeerDialog();
                    Bundle b = new Bundle();
                    // The peer list is cast to Serializable so it can be placed in the dialog's
                    // Bundle.
                    b.putSerializable("Peers", (Serializable) peers);
                    b.putString("type", "init");
                    dialog.setArguments(b);
                    dialog.show(getFragmentManager(), "");
                } else if (peers.size() == 1) {//  对接一个客服
                    startChatActivity(peers.get(0).getId());
                } else {// 不对接任何客服
                    startChatActivity("");
                }

            }

            @Override
            public void onFailed() {
            }

        });
    }

    /**
     * 打开客服聊天
     *
     * @param peerId 联系人ID
     */
    private void startChatActivity(String peerId) {
        // Opens the chat screen with the chosen peer id, which may be empty, in the "PeerId"
        // extra.
        Intent chatIntent = new Intent(baseActivity, ChatActivity.class);

        chatIntent.putExtra("PeerId", peerId);
        startActivity(chatIntent);
    }

    /**
     * 请求更新
     */
    private void sendUpdate() {
        // The progress text is shown until callBack or callBackError dismisses it; the reply URL
        // contains user/center/upgrade.
        baseActivity.customProgressBar.show("正在检查新版本...");
        HttpRequest.sendUpdate(this, baseActivity);
    }

    /**
     * 获取地址
     */
    private void sendAddress() {
        baseActivity.customProgressBar.show("正在检查地址...");
        // The host's current city code is sent with the address list request.
        final String code = baseActivity.cityCofig.getCityCode();
        HttpRequest.allAddress(this, baseActivity, code);
    }

    /**
     * 回调
     */
    @Override
    public void callBack(MessageData object) {
        // The progress bar is dismissed first, for every reply, including detail and privilege
        // replies that never showed it.
        baseActivity.customProgressBar.dismiss();
        try {
            JSONObject root = new JSONObject(object.data);
            // Code 100 means success, and the handler is chosen by which path the request URL
            // contains; the first matching branch wins.
            if (root.optInt("code") == 100) {
                if (object.url
                        .contains("user/center/upgrade")) {
                    JSONObject value = root.optJSONObject("value");
                    if (value != null) {
                        UpdateInfo updateInfo = new UpdateInfo();
                        JsonParse.jsonParseUpdate(updateInfo, value);
                        new UpdateTool(baseActivity).showUpdateDialog(updateInfo);
                    }
                } else if (object.url.contains("user/addr/list")) {// 获取地址
                    // Clears the application-wide address cache, refills it from the value array
                    // and reads it back. The first address's id is passed as addressId when the
                    // list is not empty, and "from" is set to true.
                    ApplicationData applicationData = (ApplicationData) baseActivity.getApplication();
                    applicationData.clearAddress();
                    JSONArray value = root.optJSONArray("value");
                    AddressModeList addressModeList = new AddressModeList();
                    applicationData.addAddress(JsonParse.jsonParserAddressModelist(value, baseActivity));
                    addressModeList.list = applicationData.getAddressModes();
                    Intent intent = new Intent(getActivity(), SelectAddresActictiy.class);
                    intent.putExtra("from", true);
                    intent.putExtra("addressModeList", addressModeList);
                    if (addressModeList.list != null && addressModeList.list.size() != 0) {
                        intent.putExtra("addressId", addressModeList.list.get(0).id);
                    }
                    startActivity(intent);
                    baseActivity.pushAnimation();
                } else if (object.url.contains("user/center/detail")) {
                    userMessage = JsonParse.jsonParseUserMessage(root);
                    // The balance is cast to int, which drops the fraction, so a balance of 12.9
                    // shows as "12".
                    tv_balance.setText(String.valueOf((int) userMessage.getBalance()));
                    tv_couponsize.setText(String.valueOf(userMessage.couponsize));
                    // A non-empty real name is shown; a null or empty one falls back to the phone
                    // number.
                    if (userMessage.getRealname() != null && !"".equals(userMessage.getRealname())) {
                        mymore_phone.setText(userMessage.getRealname());
                    } else {
                        mymore_phone.setText(userMessage.phone);
                    }
                    // The task entry is shown only for new users and hidden again for everyone
                    // else on each detail reply.
                    if (userMessage.isnewuser) {// 如果是新用户
                        mymore_task.setVisibility(View.VISIBLE);
                    } else {
                        mymore_task.setVisibility(View.GONE);
                    }
                    String vip = userMessage.vip_icon;
                    String sale = userMessage.sale_icon;
                    String head = userMessage.head_path;
                    // An empty avatar or badge URL leaves that view as refreshUI left it; badges
                    // become visible only when their URL is present.
                    if (!TextUtils.isEmpty(head)) {
                        Glide.with(baseActivity).load(head)
                                .into(user_head_icon);
                    }
                    if (!TextUtils.isEmpty(vip)) {
                        mymore_leave.setVisibility(View.VISIBLE);
                        Glide.with(baseActivity).load(vip)
                                .into(mymore_leave);
                    }
                    if (!TextUtils.isEmpty(sale)) {
                        mymore_sale.setVisibility(View.VISIBLE);
                        Glide.with(baseActivity).load(sale)
                                .into(mymore_sale);
                    }
                    // Chains the privilege request with the user's VIP level, so the strip
                    // refreshes after every detail reply.
                    int level = userMessage.getViplevel();
                    // 特权
                    HttpRequest.VipRightList(this, baseActivity,
                            String.valueOf(level));

                } else if (object.url.contains("viplevel/getVipRightList")) {
                    // The parsed privilege list is kept in vipMessage and passed to initpower to
                    // rebuild the strip.
                    vipMessage = JsonParse.jsonParseUserVipMessage(root);
                    initpower(vipMessage);

                }
            } else {
                // Code 110 means no data. For addresses it opens the picker with an empty list and
                // no "from" extra; for upgrade it reports the latest version; for detail it is
                // ignored. Any other code, or 110 on another URL, shows the server's message.
                if (root.optInt("code") == 110) {// 没有地址
                    if (object.url.contains("user/addr/list")) {// 获取地址
                        AddressModeList addressModeList = new AddressModeList();
                        addressModeList.list = new ArrayList<>();
                        Intent intent = new Intent(getActivity(), SelectAddresActictiy.class);
                        intent.putExtra("addressModeList", addressModeList);
                        startActivity(intent);
                        baseActivity.pushAnimation();
                        return;
                    } else if (object.url
                            .contains("user/center/upgrade")) {
                        ToastUtil.ToastShow(getActivity(), "已是最新版本");
                        return;
                    } else if (object.url.contains("user/center/detail")) {// 忽略掉
                        return;
                    }
                }
                ToastUtil.ToastShowBOTTOM(getActivity(), root.optString("message"));
            }
        } catch (Exception e) {
            // Any exception, including a JSON parse failure, is logged and swallowed, so the
            // screen keeps its previous values.
            LogTools.v("trace==" + e.getMessage());
        }

    }

    @Override
    public void callBackError(MessageData obData) {
        // Any request failure dismisses the progress bar and shows a generic network error toast
        // at the bottom.
        baseActivity.customProgressBar.dismiss();
        ToastUtil.ToastShowBOTTOM(getActivity(), "网络异常");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the activity it was registered on and clears the field, so the receiver
        // is never unregistered twice.
        if (broadcastReceiver != null) {
            baseActivity.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }

    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only the phone-state request from initIMSDK is handled; init runs only when the
            // first result is granted, and a denial does nothing.
            case 0x1111:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    init();
                }
                break;
            default:
                break;

        }
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores the intent's contents and reloads the whole user center.
            refreshUI();
        }
    }

}
