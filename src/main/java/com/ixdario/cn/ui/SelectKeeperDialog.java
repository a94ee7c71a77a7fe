/*
 * Presents an Android dialog that lists housekeepers for an order, lets the user pick them, and
 * reports the pick to a ChangeHouseKeeper listener. showDialog builds the dialog once, then on
 * each call rebuilds one row per keeper and restores checked rows from the selection map it
 * copies. Available keepers toggle checkboxes up to keepNum. A fully booked keeper instead
 * triggers an HTTP request; its callBack inserts a HouseKeeperScheduling view and animates the row
 * open, and changeData then records the chosen hour. The confirm, random and blank-area handlers
 * close any open schedule, and confirm passes the dialog's own selection map, hour and indexes to
 * the listener.
 */
package com.ixdario.cn.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.appreciation.OrderAcitity;
import com.ixdario.cn.activity.more.HouseKeeperActivity;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.lib.picasso.Picasso;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.mode.AddressMode;
import com.ixdario.cn.mode.Hour;
import com.ixdario.cn.mode.KeeperUsable;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.lighthousekeeper.HouseKeeperScheduling;
import com.ixdario.cn.util.CallBackListener;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the HTTP callback for the available-times request and as the time listener for the
 * scheduling view, so both results arrive through this object's methods.
 */
public class SelectKeeperDialog implements CallBackListener, HouseKeeperScheduling.TimeTypeListening {
    private LayoutInflater mInflater;
    private OrderAcitity mContext;
    private Dialog popupWindow;
    private LinearLayout parent;
    /**
     * These pixel sizes are computed once when the class loads; scrollHeight is the list height
     * while no schedule is open.
     */
    private static final int scrollHeight = Tools.dipToPixel(240);
    private static final int dateHeight = Tools.dipToPixel(56);
    /**
     * Starts at 185dp but is replaced in callBack by the height the scheduling view reports,
     * before openAnim reads it.
     */
    private int scheduleHeight = Tools.dipToPixel(185);

    /**
     * Duration in milliseconds; the height animations run for three quarters of it, 225 ms.
     */
    private int animTime = 300;
    /**
     * Row height, used to compute the scroll offset of a row in openAnim.
     */
    private int itemHeight = Tools.dipToPixel(65);
    private LinearLayout layout_keepers;
    private TextView tv_title;
    private String json;
    private int keepNum;
    private String id;
    private AddressMode addressMode;
    private LinearLayout layout_keeper_schedule;
    private ChangeHouseKeeper mListener;
    /**
     * showDialog replaces this with the caller's list, so the select flags written here land on
     * the caller's KeeperUsable objects.
     */
    private ArrayList<KeeperUsable> keepers = new ArrayList<>();
    private boolean isLishtKeeper = false;
    /**
     * When not -1, it indexes keepers and fullTextViews, and the layout_keeper_schedule field
     * holds that row's schedule container.
     */
    private int openSchedulePos = -1;//默认没有打开
    /**
     * The dialog's own selection, keyed by keeperid; showDialog fills it from the caller's map,
     * and confirm hands this map to the listener.
     */
    private ConcurrentHashMap<String, KeeperUsable> selectKeeper = new ConcurrentHashMap<>();
    private CustomScrollView scrollview;
    /**
     * One label per row, in the same order as keepers, so openSchedulePos can index it.
     */
    private ArrayList<TextView> fullTextViews = new ArrayList<>();
    private RelativeLayout layout_loading;
    private RotateAnimation rotate;
    private HouseKeeperScheduling timeTypeView;
    /**
     * While true, row clicks are ignored, so a second open or close cannot start in the middle of
     * an animation.
     */
    private boolean isAnimationStart = false;//动画开始
    /**
     * Hour picked in the scheduling view; null means no time is chosen yet, which makes confirm
     * drop the open keeper instead of selecting it.
     */
    private Hour changeData;
    /**
     * Indexes reported by the scheduling view and passed unchanged to the listener; -1 until a
     * time is picked.
     */
    private int titleIndex = -1;
    private int grideIndex = -1;


    /**
     * Stores collaborators only; no views exist until the first showDialog call.
     */
    public SelectKeeperDialog(OrderAcitity context, boolean isLishtKeeper, ChangeHouseKeeper mListener) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mListener = mListener;
        this.isLishtKeeper = isLishtKeeper;
    }

    /**
     * Clears the chosen hour, so a later confirm treats an open schedule as having no time picked.
     */
    public void resetTime() {
        changeData = null;
    }

    //弹出服务选择的dialog
    public void showDialog(String selectTime, ArrayList<KeeperUsable> keeper, ConcurrentHashMap<String,
            KeeperUsable> selectKeeper, int keepNum, String json, AddressMode addressMode, String id) {
        // Works as a toggle: if the dialog is already showing, it is only dismissed and none of
        // the arguments are used.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // The dialog, its views and every button handler are created only on the first show
            // and reused afterwards, so the selectTime check below applies only to that first
            // call.
            if (popupWindow == null) {
                popupWindow = new Dialog(mContext, R.style.MyDialog);
                parent = (LinearLayout) mInflater.inflate(R.layout.pop_selecthousekeeper, null);
                popupWindow.setContentView(parent);
                popupWindow.setCancelable(true);
                popupWindow.getWindow().setWindowAnimations(R.style.mystyle);
                if (TextUtils.isEmpty(selectTime)) {
                    parent.findViewById(R.id.group_layout).setVisibility(View.GONE);
                    parent.findViewById(R.id.sing_line).setVisibility(View.VISIBLE);
                }
                // Stretches the dialog window to the full screen width.
                WindowManager.LayoutParams lp = popupWindow.getWindow().getAttributes();
                lp.width = Tools.getScreenWidth();
                popupWindow.getWindow().setAttributes(lp);
                Button confirm = (Button) parent.findViewById(R.id.btn_confrim_housekeeper);
                Button btn_random = (Button) parent.findViewById(R.id.btn_random);
                scrollview = (CustomScrollView) parent.findViewById(R.id.listview_housekeeper);
                layout_keepers = (LinearLayout) parent.findViewById(R.id.layout_keepers);
                tv_title = (TextView) parent.findViewById(R.id.houserkeep_time);
                // Builds an endlessly repeating 500 ms spin about the view's centre, which runs on
                // layout_loading while the schedule request is pending.
                rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setFillAfter(true);
                rotate.setDuration(500);
                rotate.setInterpolator(new LinearInterpolator());
                rotate.setRepeatCount(-1);
                layout_loading = (RelativeLayout) parent.findViewById(R.id.layout_loading);
                layout_loading.setVisibility(View.GONE);
                // Registering a handler makes the overlay clickable, so it takes the taps that
                // land on it; the handler itself only logs.
                layout_loading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogTools.e("------------loading------------");

                    }
                });
                // Tapping outside the content dismisses without notifying the listener; an open
                // schedule's keeper is unmarked and its row is animated shut.
                parent.findViewById(R.id.blank).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                        scrollview.setCanScroll(true);
                        if (openSchedulePos != -1) {//未选择完管家就消失
                            keepers.get(openSchedulePos).select = false;
                            closeAnim(openSchedulePos, layout_keeper_schedule);
                        }
                    }
                });

                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConcurrentHashMap<String, KeeperUsable> selectKeeper = SelectKeeperDialog.this.selectKeeper;// the dialog's own map, not the caller's
                        dismissDialog();
                        // An open schedule with a chosen hour replaces the whole selection with
                        // that one keeper; an open schedule without an hour only deselects that
                        // keeper.
                        if (openSchedulePos != -1 && changeData != null) {
                            selectKeeper.clear();
                            selectKeeper.put(keepers.get(openSchedulePos).keeperid, keepers.get(openSchedulePos));//添加进选择的管家集合中
                            closeAnim(openSchedulePos, layout_keeper_schedule);//此方法会将原来的layout移除,所以必须选择在它前面
                        } else if (openSchedulePos != -1 && changeData == null) {
                            keepers.get(openSchedulePos).select = false;
                            closeAnim(openSchedulePos, layout_keeper_schedule);//此方法会将原来的layout移除,所以必须选择在它前面
                        }
                        //重新请求经纪人选择完毕
                        if (mListener != null && selectKeeper != null) {
                            // The listener gets the map itself, not a copy, with changeData (which
                            // may be null) and the two indexes; it is called even when nothing
                            // changed.
                            mListener.onKeeperSelectChange(selectKeeper, changeData, titleIndex, grideIndex);
                        }

                    }
                });

                btn_random.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Random assignment tells the listener first, then empties the selection,
                        // clears the select flag of each removed keeper, closes any open schedule
                        // and dismisses.
                        if (mListener != null) {
                            mListener.changeRandom();
                        }
                        //清空已选择，由后台随机分配
                        Set<String> keySet = selectKeeper.keySet();
                        // Removing entries while iterating is allowed here because the
                        // ConcurrentHashMap key-set iterator is weakly consistent and does not
                        // throw ConcurrentModificationException.
                        for(String key : keySet){
                            selectKeeper.get(key).select = false;
                            selectKeeper.remove(key);
                        }
                        if (openSchedulePos != -1) {//未选择完管家就消失
                            keepers.get(openSchedulePos).select = false;
                            closeAnim(openSchedulePos, layout_keeper_schedule);
                        }
                        dismissDialog();
                    }
                });

            }
            // The title is set on every call, even when the keeper list is empty.
            tv_title.setText("服务时间：" + selectTime);
            // Rows and state are rebuilt only for a non-empty list; a null or empty list leaves
            // the previous rows, selection and request parameters in place and still shows the
            // dialog.
            if (keeper != null && keeper.size() > 0) {
                this.keepers = keeper;
                this.selectKeeper.clear();
                // Copies the entries into the dialog's map; the values are the caller's
                // KeeperUsable objects, not copies.
                if (selectKeeper != null && selectKeeper.size() > 0) {
                    Set<Map.Entry<String, KeeperUsable>> entrySet = selectKeeper.entrySet();
                    for (Map.Entry<String, KeeperUsable> entry : entrySet){
                        this.selectKeeper.put(entry.getKey(),entry.getValue());
                    }
                }
                this.json = json;
                this.addressMode = addressMode;
                this.id = id;
                // A keepNum of 0 is treated as 1, so at least one keeper can always be checked.
                this.keepNum = keepNum == 0 ? 1 : keepNum;
                layout_keepers.removeAllViews();
                fullTextViews.clear();
                // Each row's listener captures its own checkbox, index and schedule container,
                // plus isuseful as it was when the row was built.
                for (int i = 0; i < keeper.size(); i++) {

                    View item = mInflater.inflate(R.layout.popup_selecthousekeeper_item, null);
                    TextView house_name = (TextView) item.findViewById(R.id.house_name);
                    ImageView housekeeper_icon = (ImageView) item.findViewById(R.id.housekeeper_icon);
                    // The avatar is loaded only when a URL is present; tapping it opens
                    // HouseKeeperActivity for that keeperid.
                    if (!TextUtils.isEmpty(keeper.get(i).headpic))
                        Picasso.with(mContext).load(keeper.get(i).headpic).into(housekeeper_icon);
                    final KeeperUsable keeperItem = keeper.get(i);
                    housekeeper_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String keeperId = keeperItem.keeperid;
                            Intent intent = new Intent(mContext, HouseKeeperActivity.class);
                            intent.putExtra("keeperId", keeperId);
                            mContext.startActivity(intent);
                              mContext.pushAnimation();
                        }
                    });
                    house_name.setText(keeper.get(i).name);
                    Button checkbox = (Button) item.findViewById(R.id.housekeeper_checkbox);//多选框
                    LinearLayout about = (LinearLayout) item.findViewById(R.id.layout_full);
                    LinearLayout layout_keeper_schedule = (LinearLayout) item.findViewById(R.id.layout_keeper_schedule);
                    TextView full = (TextView) item.findViewById(R.id.tv_keeper_full);
                    fullTextViews.add(full);
                    // An isuseful of 0 gives a checkbox row whose checked state comes from the
                    // selection map; both the map's object and the list's object are flagged,
                    // since they can be different instances.
                    if (keeper.get(i).isuseful == 0) {
                        checkbox.setVisibility(View.VISIBLE);
                        about.setVisibility(View.GONE);
                        KeeperUsable k = this.selectKeeper.get(keeper.get(i).keeperid);
                        if (k != null) {
                            checkbox.setBackgroundResource(R.drawable.light_checkbox_on);
                            k.select = true;
                            keepers.get(i).select = true;
                        } else {
                            checkbox.setBackgroundResource(R.drawable.light_checkbox_off);
                            keepers.get(i).select = false;
                        }
                    } else {
                        // Any other isuseful value shows the full-booking label and drops the
                        // keeper from a carried-over selection, so a booked keeper is never left
                        // checked.
                        KeeperUsable k = this.selectKeeper.get(keeper.get(i).keeperid);
                        if (k != null) {
                            k.select = false;
                            keepers.get(i).select = false;
                            this.selectKeeper.remove(keeper.get(i).keeperid);
                        }
                        checkbox.setVisibility(View.GONE);
                        about.setVisibility(View.VISIBLE);
                    }
                    item.setOnClickListener(new ItemClickListener(checkbox, i, layout_keeper_schedule, keeper.get(i).isuseful));
                    layout_keepers.addView(item);

                }

            }
            // The list always reopens scrolled to the top.
            scrollview.scrollTo(0, 0);
            popupWindow.show();

        }
    }


    /**
     * Runs three animations at once: it scrolls the list so the row sits at the top, grows the
     * row's schedule container from 0 to scheduleHeight plus dateHeight, and grows the scroll view
     * through zoomInScrollView.
     */
    private void openAnim(int position, LinearLayout layout_keeper_schedule) {
        isAnimationStart = true;
        // The target offset is itemHeight times position plus one pixel per row above; with
        // itemHeight at 130 px and position 3 it is 393 px.
        ValueAnimator itemAnimator = ValueAnimator.ofInt(scrollview.getScrollY(), itemHeight * position + position);
        itemAnimator.setDuration(animTime);
        itemAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int pos = (int) animation.getAnimatedValue();
                scrollview.scrollTo(0, pos);
            }
        });

        itemAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogTools.e("item上移onAnimationEnd");
                // On the opening path, only this scroll animation clears isAnimationStart.
                isAnimationStart = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                LogTools.e("item上移onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        itemAnimator.start();

        ValueAnimator scheduleAnimator = ValueAnimator.ofInt(0, scheduleHeight + dateHeight);
        scheduleAnimator.setDuration(animTime * 3 / 4);
        scheduleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogTools.e("排期长大onAnimationEnd");
                // Once the container has grown, the row's label changes and list scrolling is
                // locked while the schedule is open; 500 ms later the scheduling view's page limit
                // is set.
                if (openSchedulePos != -1) {
                    fullTextViews.get(openSchedulePos).setText("选择其他管家");
                    scrollview.setCanScroll(false);
                    scrollview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // closeAnim may null timeTypeView during the delay, hence the check.
                            if (timeTypeView != null) {
                                timeTypeView.setOffscreenPageLimit();
                            }
                        }
                    }, 500);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                LogTools.e("排期长大onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scheduleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                // The container is resized by rewriting its layout params on every frame.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout_keeper_schedule.getLayoutParams();
                lp.height = height;
                layout_keeper_schedule.setLayoutParams(lp);
            }
        });
        zoomInScrollView();
        scheduleAnimator.start();


    }

    /**
     * Shrinks the container from its current height to 0 and shrinks the scroll view back to
     * scrollHeight; the end step clears the open-schedule state.
     */
    private void closeAnim(int position, final LinearLayout layout_keeper_schedule) {
        isAnimationStart = true;
        ValueAnimator scheduleAnimator = ValueAnimator.ofInt(layout_keeper_schedule.getLayoutParams().height, 0);
        scheduleAnimator.setInterpolator(new DecelerateInterpolator());
        scheduleAnimator.setDuration(animTime * 3 / 4);
        scheduleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogTools.e("排期关闭 onAnimationEnd");

                // The end step uses the field rather than the parameter: it removes the scheduling
                // view, unlocks scrolling and sets openSchedulePos back to -1.
                if (openSchedulePos != -1) {
                    fullTextViews.get(openSchedulePos).setText("已约满,请选择其他时间");
                    SelectKeeperDialog.this.layout_keeper_schedule.removeAllViews();
                    scrollview.setCanScroll(true);
                    SelectKeeperDialog.this.layout_keeper_schedule = null;
                    timeTypeView = null;
                    openSchedulePos = -1;
                    isAnimationStart = false;
                }
            }


            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scheduleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout_keeper_schedule.getLayoutParams();
                lp.height = height;
                layout_keeper_schedule.setLayoutParams(lp);
            }
        });
        zoomOutScrollView();
        scheduleAnimator.start();

    }

    private void zoomInScrollView() {
        // Grows from 240dp to scheduleHeight plus dateHeight plus itemHeight; with the default
        // 185dp schedule that is 306dp, enough room for the row and its schedule.
        ValueAnimator scheduleAnimator = ValueAnimator.ofInt(scrollHeight, scheduleHeight + dateHeight + itemHeight);
        scheduleAnimator.setDuration(animTime * 3 / 4);
        scheduleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) scrollview.getLayoutParams();
                lp.height = height;
                scrollview.setLayoutParams(lp);
            }
        });
        scheduleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogTools.e("scrollview长大onAnimationEnd");

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                LogTools.e("scrollview长大onAnimationCancel");

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scheduleAnimator.start();
    }

    private void zoomOutScrollView() {
        // Mirrors zoomInScrollView, returning from the row-plus-schedule height to scrollHeight;
        // it starts from the current scheduleHeight, not from the view's measured height.
        ValueAnimator scheduleAnimator = ValueAnimator.ofInt(itemHeight + scheduleHeight + dateHeight, scrollHeight);
        scheduleAnimator.setDuration(animTime * 3 / 4);
        scheduleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogTools.e("scrollview减小onAnimationEnd");
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scheduleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) scrollview.getLayoutParams();
                lp.height = height;
                scrollview.setLayoutParams(lp);
            }
        });
        scheduleAnimator.start();
    }


    /**
     * Handles a tap on a whole row; what happens depends on the isuseful value captured when the
     * row was built.
     */
    private class ItemClickListener implements View.OnClickListener {
        private int position = -1;
        private Button checkbox;
        private LinearLayout layout_keeper_schedule;
        private int isuseful;

        ItemClickListener(Button checkbox, int pos, LinearLayout layout_keeper_schedule, int isuseful) {
            super();
            position = pos;
            this.layout_keeper_schedule = layout_keeper_schedule;
            this.isuseful = isuseful;
            this.checkbox = checkbox;
        }

        @Override
        public void onClick(View v) {
            // Clicks that arrive during any open or close animation are dropped.
            if (!isAnimationStart) {//动画未开始或者已经结束
                KeeperUsable keeper = keepers.get(position);
                // For a booked keeper, a selected row is closed and its hour forgotten; otherwise
                // its position and container are recorded and the available-times request is sent.
                if (isuseful == 1) {//接单数量满了的 只能单选
                    //尝试获取该经纪人的排期
                    if (keeper.select) {
                        keeper.select = false;
                        changeData = null;
                        closeAnim(position, layout_keeper_schedule);
                    } else {
                        //只能有一个经纪人被选择
                        openSchedulePos = position;
                        // When isLishtKeeper is true, the recorded position and container are
                        // reset at once and no request is made.
                        SelectKeeperDialog.this.layout_keeper_schedule = layout_keeper_schedule;
                        if (isLishtKeeper) {
                            openSchedulePos = -1;
                            SelectKeeperDialog.this.layout_keeper_schedule = null;
                            //轻管家的先不开
                            return;
                        }
                        // The spinner runs until callBack or callBackError hides it; the request
                        // carries json, the address and its id, the order id and this keeperid.
                        layout_loading.setVisibility(View.VISIBLE);
                        layout_loading.startAnimation(rotate);
                        HttpRequest.sendRequsTime(json, addressMode.address, SelectKeeperDialog.this, mContext, addressMode.id + "", id, keeper.keeperid, null, null, null);
                    }
                } else {
                    // For an available keeper, unchecking always works; checking works only while
                    // fewer than keepNum are selected. For example, with keepNum 2 and two already
                    // checked, a third tap only shows the limit toast.
                    if (keeper.select) {
                        keeper.select = false;
                        selectKeeper.remove(keeper.keeperid);
                        checkbox.setBackgroundResource(R.drawable.light_checkbox_off);
                    } else if (selectKeeper.size() < keepNum) {
                        keeper.select = true;
                        selectKeeper.put(keeper.keeperid, keeper);
                        checkbox.setBackgroundResource(R.drawable.light_checkbox_on);

                    } else {
                        ToastUtil.ToastShow(mContext, "选择的服务最多选择" + keepNum + "个管家");
                    }
                }

            }

        }


    }

    /**
     * 获取一条横线
     */
    private View getLine() {
        // Builds a full-width divider one pixel high in a light grey.
        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        View line = new View(mContext);
        line.setLayoutParams(lineLp);
        line.setBackgroundColor(Color.parseColor("#e4e4e4"));
        return line;
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    public void dismissDialog() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

    }

    /**
     * Implemented by the caller to receive the confirmed selection or a request for random
     * assignment.
     */
    public interface ChangeHouseKeeper {

        //管家选择完毕
        void onKeeperSelectChange(ConcurrentHashMap<String, KeeperUsable> keepers, Hour data, int title, int grid);

        //随机选择店员
        void changeRandom();

    }


    @Override
    public void callBack(MessageData object) {
        // The activity's progress bar is dismissed for every response, whether or not it
        // succeeded.
        mContext.customProgressBar.dismiss();
        try {
            JSONObject root = new JSONObject(object.data);
            // A code of 100 counts as success; among successful responses only the available-times
            // URL is handled, and the rest are ignored.
            if (root.optInt("code") == 100) {
                if (object.url.contains("appoint/v3_50/avaliablelist")) {
                    layout_loading.clearAnimation();
                    layout_loading.setVisibility(View.GONE);
                    // openSchedulePos was set by the row click before the request went out.
                    keepers.get(openSchedulePos).select = true;
                    JSONArray value = root.optJSONObject("value").optJSONArray("availabletimes");
                    timeTypeView = new HouseKeeperScheduling(mContext, this);
                    timeTypeView.setservicetimes(value);
                    layout_keeper_schedule.addView(timeTypeView.showPopoWindow());
                    // scheduleHeight must be updated before openAnim, which reads it for both the
                    // container and the scroll-view targets.
                    scheduleHeight = timeTypeView.setViewPagerHeigh(value);
                    openAnim(openSchedulePos, layout_keeper_schedule);
                }
            } else {
                // On any code other than 100 the pending open is abandoned; for the times request,
                // the result value decides which activity dialog shows the server message, and any
                // other result shows nothing.
                openSchedulePos = -1;
                layout_keeper_schedule = null;//重置
                if (object.url.contains("appoint/v3_50/avaliablelist")) {
                    JSONObject value = root.optJSONObject("value");
                    String result = value.optString("result");
                    layout_loading.clearAnimation();
                    layout_loading.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(result)) {
                        if (result.equals("entire_no_time")) {
                            //改地址时间查询，提示信息弹框
                            mContext.showAvailableSchedulingDialog(value.optString("message"));
                        } else if (result.equals("later_have_time")) {
                            //时间已经约满,提示选择其他时间
                            mContext.showTimeFull(value.optString("message"));
                        }
                    }

                } else {
                    // Failed responses from other URLs show the server message as a toast.
                    ToastUtil.ToastShow(mContext, root.optString("message"));
                }
            }

        } catch (Exception e) {
            // Parse failures, including a missing value object, are printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    @Override
    public void callBackError(MessageData obData) {
        // A network failure abandons the pending open and hides the spinner, so the row stays
        // closed.
        mContext.customProgressBar.dismiss();
        ToastUtil.ToastShow(mContext, "网络错误");
        openSchedulePos = -1;
        layout_keeper_schedule = null;//重置
        layout_loading.clearAnimation();
        layout_loading.setVisibility(View.GONE);
    }

    @Override
    public void changeData(Hour data, int titleIndex, int grideIndex) {
        // Called by the scheduling view when the user picks a time; the confirm handler reads
        // these three values.
        this.changeData = data;
        this.titleIndex = titleIndex;
        this.grideIndex = grideIndex;
    }
}
