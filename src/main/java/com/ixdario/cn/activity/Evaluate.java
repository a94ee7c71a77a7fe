/*
 * Lets a customer rate a finished order on one of three levels, pick suggested tags, type a short
 * remark and attach up to nine photos before submitting. The order comes from the intent or is
 * fetched by id; initData turns its comment tips into tag arrays and any earlier rating, then
 * initevaluteLayout wires the level buttons and preselects one. Choosing a level draws a capped
 * number of distinct tags at random into wrapped rows, and tapping a tag toggles it in
 * selectEvaluate. On submit, photos upload one after another, each success starting the next
 * through countUp; the last one sends their URLs as JSON in a single comment request whose reply
 * reaches callBack. Photo picking scans the media store on a worker thread and opens a picker
 * activity through the handler.
 */
package com.ixdario.cn.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.moor.imkf.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.ixdario.cn.R;
import com.ixdario.cn.activity.selectpic.SelectPicActivity;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.mode.Order;
import com.ixdario.cn.mode.v4.ImgeVo;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.Statistics;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.EvaluateDialog;
import com.ixdario.cn.ui.MyGridView;
import com.ixdario.cn.util.CallBackResultListener;
import com.ixdario.cn.util.ImageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields here are shared by the level listener, the tag toggles, the upload callbacks and the
 * photo grid; evaluate and selectEvaluate together decide the level id and tag string that
 * submitComment sends.
 */
public class Evaluate extends BaseActivity {
    private EditText evaluate_content_text;
    private String orderId;
    private String[] label;
    /**
     * Filled in initData from the tips whose level text is 非常满意, 满意 and 不满意; the level listener
     * does nothing until all three arrays are non-empty.
     */
    private String[] good, normal, bad;
    private EvaluateDialog backDialog;
    /**
     * When true, a successful submit finishes this screen with RESULT_OK; when false, it calls
     * skipSingleHome instead.
     */
    private boolean flag;
    GridImgAdapter gridImgsAdapter;
    private ImageView ivGood, ivNormal, ivBad;
    private TextView tvGood, tvNormal, tvBad;
    private Order order;
    private final static int PICK_IMAGE_CODE = 200;
    private int screen_widthOffset;
    /**
     * Set to true by the level listener once tags can be shown and never cleared here; while true,
     * the back button opens the leave dialog instead of closing at once.
     */
    private boolean hasContent = false;// 是否已显示评价内容
    private Random random;
    /**
     * Overwritten in initData by the order's limit; it caps how many distinct tags a level shows.
     */
    private int evaluateNum = 6;// 服务评论标签的个数

    /**
     * 1 means 非常满意, 2 means 满意, 3 means 不满意; -1 or 0 means no level yet, which makes both submit
     * paths stop with a toast.
     */
    private int evaluate = -1;// 评论等级

    private boolean hasEvalute = true;

    /**
     * Distinct tags currently drawn for the chosen level; cleared each time the level changes.
     */
    private HashSet<String> showEvaluate = new HashSet<String>();
    private MyGridView my_imgs_GV;
    /**
     * Local paths of the chosen photos, replaced wholesale by the picker's result and uploaded in
     * index order on submit.
     */
    private ArrayList<String> images1 = new ArrayList<String>();
    /**
     * Gallery paths found by serchPhoto, newest first, handed to the picker in skipPhoto.
     */
    private ArrayList<String> filePath = new ArrayList<String>();

    /**
     * Built when the activity is constructed, so it runs on the main thread; message 272 is the
     * one serchPhoto posts after its scan, so the picker is started from the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 272) {
                skipPhoto();
            }

        }

    };
    /**
     * Index in images1 of the next photo to upload; it returns to 0 on any upload failure, in
     * callBackError and at the start of callBack, so a new submit starts from the first photo.
     */
    private int countUp = 0;
    /**
     * Results of the photo uploads, one entry per successful upload, recreated on each submit.
     */
    private List<ImgeVo> imgeVos = null;
    /**
     * JSON array of imgeVos built after the last upload; stays null when no photos are attached.
     */
    private String imgs;
    /**
     * Turns true at the end of the first tag rebuild of any level, so tags are auto-selected only
     * if level 1 is the first level whose tags get built.
     */
    private boolean isFirst = false;// 禁止重复的点击非常满意标签
    /**
     * Tag texts the user has selected; joined with | when submitting.
     */
    private HashSet<String> selectEvaluate = new HashSet<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluate_layout2);
        // orderId is used only when no order object is passed, to fetch the details.
        this.orderId = getIntent().getStringExtra("orderId");
        flag = getIntent().getBooleanExtra("flag", false);
        this.order = (Order) getIntent().getSerializableExtra("order");
        ((TextView) this.findViewById(R.id.include_title_tv)).setText("服务评价");
        this.findViewById(R.id.btn_back).setOnClickListener(this);
        ((RelativeLayout) this.findViewById(R.id.relayout_more)).setVisibility(View.INVISIBLE);
        this.random = new Random();
        // Must run before initData, because initData reaches the level listener, which sets the
        // images and colours of these views.
        initSmile();
        // Without an order in the intent, the detail request answers in callBack, which parses the
        // order and calls initData there.
        if (null == order) {
            HttpRequest.sendOrderDetail(this, this, this.orderId);
        } else {
            this.initData();
        }
        initChose();
        MobclickAgent.onEvent(this, "orderSucess");// 订单评价
        mSwipeBackLayout.setEnableGesture(false);// 禁用滑动返回
    }

    private void initSmile() {
        ivGood = (ImageView) findViewById(R.id.iv_good_evaluate);
        ivNormal = (ImageView) findViewById(R.id.iv_normal_evaluate);
        ivBad = (ImageView) findViewById(R.id.iv_bad_evaluate);
        tvGood = (TextView) findViewById(R.id.tv_good_evaluate);
        tvNormal = (TextView) findViewById(R.id.tv_normal_evaluate);
        tvBad = (TextView) findViewById(R.id.tv_bad_evaluate);
    }

    private void initChose() {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // Each grid cell is a fifth of the screen width after taking off three 2dp gaps, e.g. 1080
        // px wide at 3x density gives (1080 - 18) / 5 = 212 px.
        screen_widthOffset = (display.getWidth() - Tools.dipToPixel(2) * 3) / 5;

        my_imgs_GV = (MyGridView) findViewById(R.id.my_goods_GV);

        gridImgsAdapter = new GridImgAdapter();
        my_imgs_GV.setAdapter(gridImgsAdapter);
        gridImgsAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one tag view: 11sp text, 27dp high, 17dp side padding and a 12dp right margin;
     * initEvaluateLabel and the level listener add 2×17dp + 12dp to the text width to lay out
     * rows.
     */
    private TextView getLable(String s) {
        TextView tv = new TextView(this);
        tv.setText(s);
        tv.setTextSize(11.0F);
        tv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, Tools.dipToPixel(27));
        lp.rightMargin = Tools.dipToPixel(12);
        lp.bottomMargin = Tools.dipToPixel(6);
        tv.setLayoutParams(lp);
        tv.setPadding(Tools.dipToPixel(17), 0, Tools.dipToPixel(17), 0);

        tv.setTextColor(Color.parseColor("#555555"));
        tv.setBackgroundResource(R.drawable.stroke_e4e4e4_selector);
        return tv;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Once a level has shown its tags, leaving asks for confirmation; otherwise the
                // screen closes at once with RESULT_OK.
                if (hasContent) {
                    showBackDialog();
                } else {
                    Intent mIntent = new Intent();
                    setResult(RESULT_OK, mIntent);
                    Bakc();
                }
                break;
            case R.id.submit_evaluate:// 提交评论
                MobclickAgent.onEvent(this, "orderComment");// 订单完成—评论提交
                // Reset per attempt, so results from an earlier failed attempt are not sent again.
                imgeVos = new ArrayList<ImgeVo>();
                imgs = null;
                customProgressBar.show("提交评论中");
                if (images1 != null && images1.size() > 0) {
                    // Starts the upload chain at countUp, which the resets elsewhere keep at 0
                    // between attempts.
                    byte[] b = ImageUtils.bitmapToString(images1.get(countUp));
                    submitImages(b);
                } else {
                    submitComment();
                }
                break;
        }
    }

    private void submitImages(byte[] b) {
        // The level is checked before any photo is sent, so nothing uploads when no level is
        // chosen.
        if (evaluate <= 0) {
            ToastUtil.ToastShow(this, "请选择评价等级");
            customProgressBar.dismiss();
        } else {
            HttpRequest.submitOrderCommentV4Pic(new CallBackResultListener() {
                @Override
                public Object jsonToBean(String method, String markParams) {
                    try {
                        JSONObject jsonObject = new JSONObject(markParams);
                        int code = jsonObject.optInt("code");
                        if (code == 100) {
                            JSONObject value = jsonObject
                                    .optJSONObject("value");
                            ImgeVo imgeVo = new ImgeVo();
                            imgeVo.big_img = value.optString("big_img");
                            imgeVo.sm_img = value.optString("sm_img");
                            imgeVos.add(imgeVo);
                        } else {
                            countUp = 0;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The raw text becomes the bean, which callBack parses again to decide whether
                    // to continue.
                    return markParams;
                }

                @Override
                public void callBackError(MessageData obData) {
                    customProgressBar.dismiss();
                    countUp = 0;
                }

                @Override
                public void callBack(MessageData object) {
                    try {
                        JSONObject jsonObject = new JSONObject(
                                (String) object.bean);
                        int code = jsonObject.optInt("code");
                        if (code == 100) {
                            // Counts the finished upload, e.g. with 3 photos the third success
                            // makes countUp 3 equal to the size and triggers the comment request,
                            // while 1 or 2 send the next photo.
                            countUp = countUp + 1;
                            if (countUp == images1.size()) {

                                LogTools.v("imgeVos===" + imgeVos.size());
                                Gson gson = new Gson();
                                imgs = gson.toJson(imgeVos);
                                submitComment();
                            } else if (countUp < images1.size()) {
                                byte[] b;
                                b = ImageUtils.bitmapToString(images1.get(countUp));
                                submitImages(b);
                            }
                        } else {
                            countUp = 0;
                            customProgressBar.dismiss();
                            ToastUtil.ToastShow(Evaluate.this, jsonObject.optString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, this, b);
        }
    }

    /**
     * Turns the chosen level into the server's tip id, joins the selected tags and sends both with
     * the remark text and the photo JSON; the reply goes to callBack.
     */
    private void submitComment() {
        if (evaluate <= 0) {
            ToastUtil.ToastShow(this, "请选择评价等级");
            customProgressBar.dismiss();
        } else {
            String levelId = "0";
            switch (evaluate) {
                case 1:
                    // Only the first three tips are searched; if none has the matching level text,
                    // levelId stays "0".
                    for (int i = 0; i < 3; i++) {
                        if (order.ordercomment.commenttips.get(i).level
                                .equals("非常满意")) {
                            levelId = order.ordercomment.commenttips.get(i).id;
                        }
                    }
                    break;
                case 2:
                    for (int i = 0; i < 3; i++) {
                        if (order.ordercomment.commenttips.get(i).level
                                .equals("满意")) {
                            levelId = order.ordercomment.commenttips.get(i).id;
                        }
                    }
                    break;
                case 3:
                    for (int i = 0; i < 3; i++) {
                        if (order.ordercomment.commenttips.get(i).level
                                .equals("不满意")) {
                            levelId = order.ordercomment.commenttips.get(i).id;
                        }
                    }
                    break;
            }
            String code = "";
            int i = 0;
            // Joins tags with |, e.g. tags A and B give "A|B"; the order is the set's iteration
            // order, and an empty set gives "".
            for (String string : selectEvaluate) {
                if (i == 0) {
                    code += string;
                } else {
                    code += "|" + string;
                }
                i++;
            }

            // imgs is null when no photos were attached.
            HttpRequest.submitOrderCommentV4(this, this, order.id, levelId,
                    code, evaluate_content_text.getText() + "", imgs);
        }

    }

    /**
     * Shows the rating area, binds each level layout to its own listener and preselects a level;
     * it needs the tag arrays and evaluate from initData.
     */
    private void initevaluteLayout() {
        this.findViewById(R.id.has_not_evaluate_layout).setVisibility(View.VISIBLE);

        this.evaluate_content_text = (EditText) findViewById(R.id.evaluate_content_text);

        final TextView textNums = (TextView) findViewById(R.id.textNums);
        evaluate_content_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows 100 minus the typed length, e.g. 30 characters display "70/100".
                textNums.setText((100 - s.length()) + "/" + 100);
            }
        });

        LinearLayout has_not_evaluate_content_layout = (LinearLayout) this
                .findViewById(R.id.has_not_evaluate_content_layout);

        LinearLayout has_not_evaluate = (LinearLayout) this
                .findViewById(R.id.has_not_evaluate);

        LinearLayout good_evaluate_layout = (LinearLayout) this
                .findViewById(R.id.good_evaluate_layout);
        LinearLayout normal_evaluate_layout = (LinearLayout) this
                .findViewById(R.id.normal_evaluate_layout);
        LinearLayout bad_evaluate_layout = (LinearLayout) this
                .findViewById(R.id.bad_evaluate_layout);

        // All three listeners share the same level row and tag container; only the level number
        // differs.
        EvaluteLevelListener evaluteLevelListener = new EvaluteLevelListener(1,
                has_not_evaluate, has_not_evaluate_content_layout);
        good_evaluate_layout.setOnClickListener(evaluteLevelListener);
        normal_evaluate_layout.setOnClickListener(new EvaluteLevelListener(2,
                has_not_evaluate, has_not_evaluate_content_layout));
        bad_evaluate_layout.setOnClickListener(new EvaluteLevelListener(3,
                has_not_evaluate, has_not_evaluate_content_layout));

        findViewById(R.id.submit_evaluate).setOnClickListener(this);

        // 默认等级为好评，已评价过则为已评等级
        int savedLevel = evaluate;
        // Cleared so the listener's evaluate != level test passes and the preselected level
        // actually builds its tags.
        evaluate = -1;
        if (savedLevel == 2) {
            normal_evaluate_layout.performClick();
        } else if (savedLevel == 3) {
            bad_evaluate_layout.performClick();
        } else {
            // Any saved level other than 2 or 3, including none, selects level 1 by calling its
            // listener with the good layout as the clicked view.
            evaluteLevelListener.onClick(good_evaluate_layout);
        }
        // If the listener did nothing because a tag array was empty, the saved level is put back.
        if (evaluate == -1) {
            evaluate = savedLevel;
        }
    }

    /**
     * Shows the leave-confirmation dialog, creating it and its two listeners only on first use.
     */
    private void showBackDialog() {
        MobclickAgent.onEvent(this, "commentAlert");

        if (backDialog == null) {
            backDialog = new EvaluateDialog(this);
            backDialog
                    .showDialog(
                            -1,
                            "继续评价",
                            "不想评价，离开此页",
                            "有未提价交的评价，您的评价将会给小马的服务质量、管家素质提升带来很大帮助。确定离开此页面吗？");

            // Leaving dismisses the dialog, returns RESULT_OK and logs the "leave" action.
            backDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backDialog.dismiss();
                    Intent mIntent = new Intent();
                    setResult(RESULT_OK, mIntent);
                    Bakc();
                    // 埋点
                    Statistics.statisticsActionDic(Evaluate.this, "leave",
                            "commentAlertShow");
                }
            });
            // Staying only logs "continue" and dismisses, keeping the entered content.
            backDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 埋点
                    Statistics.statisticsActionDic(Evaluate.this, "continue",
                            "commentAlertShow");
                    backDialog.dismiss();
                }
            });
        } else {
            // Later calls reuse the dialog and the listeners bound on first use, only showing it
            // again.
            backDialog
                    .showDialog(
                            -1,
                            "继续评价",
                            "不想评价，离开此页",
                            "有未提价交的评价，您的评价将会给小马的服务质量、管家素质提升带来很大帮助。确定离开此页面吗？");
        }
    }

    /**
     * Adds the given tags to v in rows that wrap at the screen width; the levelId parameter is not
     * read, and the array parameter hides the evaluate field.
     */
    private void initEvaluateLabel(LinearLayout v, String[] evaluate,
                                   String levelId) {
        // Usable row width is the screen width minus 16dp on each side.
        int maxWidth = Tools.getScreenWidth() - Tools.dipToPixel(16) * 2;

        int width = 0;
        // 创建一个可以自适应的LinearLayout
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = new LinearLayout(Evaluate.this);
        layout.setLayoutParams(lp);
        v.addView(layout);
        if (evaluate.length > 0) {
            for (int i = 0; i < evaluate.length; i++) {
                final TextView tv = getLable(evaluate[i]);
                Rect rect = new Rect();
                String keyword = evaluate[i];
                tv.getPaint().getTextBounds(keyword, 0, keyword.length(), rect);
                tv.setOnClickListener(new EvaluateLabel());
                // Each tag needs its text width plus 17dp padding on both sides plus its 12dp
                // right margin.
                int tvWidth = rect.width() + Tools.dipToPixel(17) * 2
                        + Tools.dipToPixel(12);
                width = width + tvWidth;
                // Starts a new row and counts only this tag in it, e.g. with a 1000 px limit,
                // widths 400, 400, 300 give rows [400, 400] and [300].
                if (width > maxWidth) {
                    // 如果超出屏幕一行显示所有标签的宽度，则另起一行显示
                    layout = new LinearLayout(Evaluate.this);
                    layout.setLayoutParams(lp);
                    v.addView(layout);
                    width = tvWidth;
                }
                layout.addView(tv);
            }
        }
    }

    /**
     * Reads the tag limit, commit flag, the three tag lists and any earlier rating from the order,
     * then builds the rating UI.
     */
    private void initData() {
        evaluateNum = (order.ordercomment.limit);
        if (order.iscommit == 0) {
            hasEvalute = false;
        } else {
            hasEvalute = true;
        }

        // Expects at least three comment tips; a tip whose level text matches none of the three
        // leaves its array unset.
        for (int ii = 0; ii < 3; ii++) {

            if (order.ordercomment.commenttips.get(ii).level.equals("不满意")) {

                // 坏评论
                bad = new String[order.ordercomment.commenttips.get(ii).codes
                        .size()];// 评论标签
                for (int j = 0; j < bad.length; j++) {
                    bad[j] = order.ordercomment.commenttips.get(ii).codes.get(j);
                }

            } else if (order.ordercomment.commenttips.get(ii).level
                    .equals("满意")) {
                // 一般评论
                normal = new String[order.ordercomment.commenttips.get(ii).codes
                        .size()];// 评论标签
                for (int j = 0; j < normal.length; j++) {
                    normal[j] = order.ordercomment.commenttips.get(ii).codes
                            .get(j);
                }
            } else if (order.ordercomment.commenttips.get(ii).level
                    .equals("非常满意")) {
                // 好评论
                good = new String[order.ordercomment.commenttips.get(ii).codes
                        .size()];// 评论标签
                for (int j = 0; j < good.length; j++) {
                    good[j] = order.ordercomment.commenttips.get(ii).codes
                            .get(j);
                }
            }
        }

        // A levelid of "0" means no earlier rating; otherwise the matching tip's level text
        // becomes evaluate 1, 2 or 3.
        String levelid = order.ordercomment.levelid;

        if (!levelid.equals("0")) {
            // 表示用户已经评价过了
            for (int i = 0; i < 3; i++) {

                if (levelid.equals(order.ordercomment.commenttips.get(i).id)) {

                    if (order.ordercomment.commenttips.get(i).level
                            .equals("不满意")) {
                        evaluate = 3;
                    } else if (order.ordercomment.commenttips.get(i).level
                            .equals("满意")) {
                        evaluate = 2;
                    } else if (order.ordercomment.commenttips.get(i).level
                            .equals("非常满意")) {
                        evaluate = 1;
                    }
                }
            }
        }

        initevaluteLayout();
    }

    @Override
    public void callBack(MessageData object) {
        try {
            // Any reply ends the current attempt, so the upload index and progress dialog are
            // reset first.
            countUp = 0;
            customProgressBar.dismiss();
            JSONObject jsonObject = new JSONObject(object.data);
            int code = jsonObject.optInt("code");
            if (code == 100) {
                // A detail reply supplies the order that onCreate could not take from the intent.
                if (object.url.contains("order/detail")) {
                    order = JsonParse.jsonParseOrder(jsonObject);
                    this.initData();
                } else if (object.url.contains("ordercomment/submit/v4")) {
                    ToastUtil.ToastShow(this, "感谢您的评价，我们会再接再厉！");

                    // See flag: either return to the caller with RESULT_OK and a slide-out
                    // animation, or go home.
                    if (flag) {
                        final Intent intent = new Intent();
                        this.setResult(RESULT_OK, intent);
                        this.finish();
                        this.overridePendingTransition(0, R.anim.out_from_right);
                    } else {
                        skipSingleHome();
                    }
                } else {
                    ToastUtil.ToastShow(this, jsonObject.optString("message"));
                }
            } else {
                ToastUtil.ToastShow(this, jsonObject.optString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.ToastShowBOTTOM(this, "出现异常");
        }
    }

    // <-------------------------------------网络回调-------------------------

    @Override
    public void callBackError(MessageData obData) {
        // A failed request also rewinds countUp, so the next submit starts with the first photo.
        customProgressBar.dismiss();
        countUp = 0;
    }

    /**
     * Photo grid showing the chosen photos plus one add tile while fewer than nine are chosen.
     */
    class GridImgAdapter extends BaseAdapter implements ListAdapter {
        @Override
        public int getCount() {
            // e.g. 3 photos give 4 cells, the fourth being the add tile; 9 photos give 9 cells and
            // no add tile.
            return images1.size() < 9 ? images1.size() + 1 : 9;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new item view and tags it with a new holder; convertView is not
            // reused.
            View view = LayoutInflater.from(Evaluate.this).inflate(
                    R.layout.selectpic_show_grid_item, null);
            ViewHolder holder;
            if (view != null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(Evaluate.this).inflate(
                        R.layout.selectpic_show_grid_item, null);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.add_IB = (ImageView) view.findViewById(R.id.add_IB);
            holder.delete_IV = (ImageView) view.findViewById(R.id.delete_IV);

            // Cells are square, screen_widthOffset pixels on each side.
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(screen_widthOffset,
                    screen_widthOffset);
            view.setLayoutParams(param);

            // With no photos the only cell is the add tile, which starts the gallery scan.
            if (images1.size() == 0) {
                holder.delete_IV.setVisibility(View.GONE);
                Glide.with(Evaluate.this)
                        .load(Integer.valueOf(R.drawable.comment_btn_photo_normal)).into(holder.add_IB);
                holder.add_IB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        serchPhoto();
                    }
                });
            } else {
                // The cell just after the last photo is the add tile.
                if (position == images1.size()) {
                    holder.delete_IV.setVisibility(View.GONE);
                    Glide.with(Evaluate.this)
                            .load(Integer.valueOf(R.drawable.comment_btn_photo_normal)).into(holder.add_IB);
                    holder.add_IB.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            serchPhoto();
                        }
                    });
                } else {
                    Glide.with(Evaluate.this)
                            .load(images1.get(position)).into(holder.add_IB);
                    holder.delete_IV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is captured when the view is built; removing it shifts
                            // later photos down, and the refresh rebuilds every cell with new
                            // positions.
                            images1.remove(position);
                            gridImgsAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
            return view;
        }

        class ViewHolder {
            ImageView delete_IV, add_IB;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker returns the full selection under "photos", so the list is replaced rather
        // than merged; skipPhoto passes the current selection in so it can be kept.
        if (requestCode == PICK_IMAGE_CODE && resultCode == RESULT_OK
                && null != data) {
            images1 = (ArrayList<String>) data.getExtras()
                    .getSerializable("photos");
            gridImgsAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the picker with the scanned gallery paths, the current selection and its count.
     */
    protected void skipPhoto() {
        Intent intent = new Intent(Evaluate.this, SelectPicActivity.class);
        intent.putStringArrayListExtra("path", filePath);
        intent.putStringArrayListExtra("img_path", images1);
        intent.putExtra("selected", images1.size());
        startActivityForResult(intent, PICK_IMAGE_CODE);
        pushAnimationBottom();
    }

    /**
     * Collects gallery image paths off the main thread, then asks the handler to open the picker.
     */
    private void serchPhoto() {
        // Cleared before the scan so every tap rebuilds the list from scratch.
        filePath.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 按时间倒序来查询手机上的图片
                String sort = MediaStore.Images.Media.DATE_ADDED + " desc";
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver contentResolver = getContentResolver();
                // 只查询jpeg、png、jpg格式的图片
                Cursor cursor = contentResolver.query(uri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png",
                                "image/jpg"}, sort);
                Log.e("TAG", cursor.getCount() + "");
                while (cursor.moveToNext()) {
                    // 获取到图片的地址
                    String pathString = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    Log.v("dongjie", "path==" + pathString);
                    // Null paths and those under /system are skipped.
                    if (pathString != null && !pathString.startsWith("/system")) {
                        filePath.add(pathString);
                    }
                }
                cursor.close();
                // Posting to the handler moves skipPhoto onto the main thread after filePath is
                // fully built.
                Message msg = Message.obtain();
                msg.what = 272;
                handler.sendMessage(msg);

            }
        }).start();
    }

    /**
     * Click handler for one rating level; rebuilds the tag rows and the smiley highlight when the
     * level changes.
     */
    private class EvaluteLevelListener implements View.OnClickListener {
        private int level = -1;
        private ViewGroup levelLayout;
        private ViewGroup evaluateContentLayout;

        EvaluteLevelListener(int level, ViewGroup levelLayout,
                             ViewGroup evaluateContentLayout) {
            super();
            this.level = level;
            this.levelLayout = levelLayout;
            this.evaluateContentLayout = evaluateContentLayout;
        }

        // 服务评价等级

        @Override
        public void onClick(View v) {
            // Does nothing until initData has filled all three tag arrays with at least one tag
            // each.
            if (good != null && good.length > 0 && bad != null && bad.length > 0 &&
                    normal != null && normal.length > 0) {
                hasContent = true;
                findViewById(R.id.relayout).setVisibility(View.VISIBLE);
                findViewById(R.id.submit_evaluate).setVisibility(View.VISIBLE);
                // Tapping the level already chosen keeps its tags and selections unchanged.
                if (evaluate != level) {
                    showEvaluate.clear();
                    selectEvaluate.clear();
                    evaluateContentLayout.removeAllViews();
                    ((View) evaluateContentLayout.getParent())
                            .setVisibility(View.VISIBLE);
                    evaluateContentLayout.setVisibility(View.VISIBLE);
                    // Hides the marker in every level option, assuming each child of the level row
                    // holds a group whose second child is the marker.
                    for (int i = 0; i < levelLayout.getChildCount(); i++) {
                        ((ViewGroup) ((ViewGroup) levelLayout.getChildAt(i))
                                .getChildAt(1)).getChildAt(1).setVisibility(
                                View.INVISIBLE);
                    }
                    if (1 == level) {
                        ivGood.setImageResource(R.drawable.smile_good_clicked);
                        ivNormal.setImageResource(R.drawable.smile_normal_normal);
                        ivBad.setImageResource(R.drawable.smile_bad_normal);
                        tvGood.setTextColor(Color.parseColor("#FF6D00"));
                        tvNormal.setTextColor(Color.parseColor("#555555"));
                        tvBad.setTextColor(Color.parseColor("#555555"));
                    } else if (2 == level) {
                        ivGood.setImageResource(R.drawable.smile_good_normal);
                        ivNormal.setImageResource(R.drawable.smile_normal_selected);
                        ivBad.setImageResource(R.drawable.smile_bad_normal);
                        tvGood.setTextColor(Color.parseColor("#555555"));
                        tvNormal.setTextColor(Color.parseColor("#FF6D00"));
                        tvBad.setTextColor(Color.parseColor("#555555"));
                    } else if (3 == level) {
                        ivGood.setImageResource(R.drawable.smile_good_normal);
                        ivNormal.setImageResource(R.drawable.smile_normal_normal);
                        ivBad.setImageResource(R.drawable.smile_bad_clicked);
                        tvGood.setTextColor(Color.parseColor("#555555"));
                        tvNormal.setTextColor(Color.parseColor("#555555"));
                        tvBad.setTextColor(Color.parseColor("#FF6D00"));
                    }
                    // The clicked view has the same structure, so its marker is made visible.
                    ViewGroup v1 = (ViewGroup) v;

                    ((ViewGroup) v1.getChildAt(1)).getChildAt(1).setVisibility(
                            View.VISIBLE);
                    evaluate = level;
                    String[] levelLabels = level == 1 ? good : level == 2 ? normal : bad;
                    // Capped by the distinct tag count so the draw loop can end, e.g. a limit of 6
                    // and tags ["a", "b", "b"] give showNum 2.
                    int showNum = Math.min(evaluateNum,
                            new HashSet<String>(Arrays.asList(levelLabels)).size());
                    switch (level) {
                        case 1:
                            // The loop ends only once showNum distinct labels have been drawn,
                            // because duplicates are absorbed by the set. showNum is capped at the
                            // number of distinct entries in the label array.
                            while (showEvaluate.size() < showNum) {

                                showEvaluate.add(good[random.nextInt(good.length)]);
                            }
                            break;
                        case 2:
                            while (showEvaluate.size() < showNum) {

                                showEvaluate.add(normal[random.nextInt(normal.length)]);
                            }
                            break;
                        case 3:
                            while (showEvaluate.size() < showNum) {

                                showEvaluate.add(bad[random.nextInt(bad.length)]);
                            }
                            break;
                    }
                    // The array follows the set's iteration order, not the order in which tags
                    // were drawn.
                    String[] evaluates = new String[showEvaluate.size()];
                    int j = 0;
                    for (String string : showEvaluate) {
                        evaluates[j] = string;
                        j++;
                    }

                    // Same row wrapping as initEvaluateLabel: 16dp side margins, and each tag
                    // takes its text width plus 46dp.
                    int maxWidth = Tools.getScreenWidth()
                            - Tools.dipToPixel(16) * 2;
                    int width = 0;
                    // 创建一个可以自适应的LinearLayout
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    LinearLayout layout = new LinearLayout(Evaluate.this);
                    layout.setLayoutParams(lp);
                    evaluateContentLayout.addView(layout);
                    if (evaluates.length > 0) {
                        for (int i = 0; i < evaluates.length; i++) {
                            final TextView tv = getLable(evaluates[i]);
                            Rect rect = new Rect();
                            String keyword = evaluates[i];
                            tv.getPaint().getTextBounds(keyword, 0,
                                    keyword.length(), rect);
                            EvaluateLabel evaluateLabel = new EvaluateLabel();
                            tv.setOnClickListener(evaluateLabel);
                            // Each level-1 tag is selected as it is built, but only the first time
                            // any level builds its tags.
                            if (!isFirst && level == 1) {
                                evaluateLabel.onClick(tv);
                            }

                            int tvWidth = rect.width() + Tools.dipToPixel(17)
                                    * 2 + Tools.dipToPixel(12);
                            width = width + tvWidth;
                            if (width > maxWidth) {
                                // 如果超出屏幕一行显示所有标签的宽度，则另起一行显示
                                layout = new LinearLayout(Evaluate.this);
                                layout.setLayoutParams(lp);
                                evaluateContentLayout.addView(layout);
                                width = tvWidth;
                            }
                            layout.addView(tv);
                        }
                    }
                    // From here on, level-1 tags start unselected whenever that level is chosen
                    // again.
                    isFirst = true;

                }
            }
        }

    }

    /**
     * Toggle for one tag view; each view has its own listener, so the state is per tag.
     */
    private class EvaluateLabel implements View.OnClickListener {
        private boolean select = false;// 标签的选中状态，默认未选中

        @Override
        public void onClick(View v) {
            if (select) {
                select = false;
                v.setBackgroundResource(R.drawable.stroke_e4e4e4_selector);
                ((TextView) v).setTextColor(Color.parseColor("#333333"));
                // Selection is tracked by tag text; since shown tags come from a set, texts are
                // unique on screen.
                selectEvaluate.remove("" + ((TextView) v).getText());
            } else {
                select = true;
                v.setBackgroundResource(R.drawable.stroke_ff6d00__full_selector);
                ((TextView) v).setTextColor(Color.parseColor("#ffffff"));
                selectEvaluate.add("" + ((TextView) v).getText());
            }
        }

    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The hardware back key takes the same path as the title bar's back button, including the
        // leave dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClick(findViewById(R.id.btn_back));
        }
        // Returning true marks every key as handled, so the default back behaviour does not close
        // the screen; leaving happens only through the btn_back branch.
        return true;
    }
}
