/*
 * Shows one housekeeper's profile and schedule. onCreate reads the "keeperId" extra and sends a
 * details request with the activity as listener. callBack parses the "value" object into a
 * HouseKeeperDetailsVo and a list of schedule days. initView then fills the header, counters and
 * wrapping tag rows, and initScheduleView builds a date column alongside rows of time slots. The
 * loading overlay is hidden on every callback. After a failure, a tap on the error layout resends
 * the request with the stored keeperId.
 */
package com.ixdario.cn.activity.more;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.lib.picasso.Picasso;
import com.ixdario.cn.mode.HouseKeeperDetailsVo;
import com.ixdario.cn.mode.HouseKeeperScheduleVo;
import com.ixdario.cn.mode.HouseKeeperTimeVo;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.util.CallBackListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管家信息
 */
public class HouseKeeperActivity extends BaseActivity implements CallBackListener {

    /**
     * Kept after onCreate so the retry in onClick can resend the same request.
     */
    private String keeperId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_keeper_home_page);
        initNav();

        // getStringExtra gives null when the extra is absent, and that value is passed to the
        // request unchanged.
        keeperId = getIntent().getStringExtra("keeperId");
        intiViewStub();
        // The request is sent last because the response handler writes into views that the content
        // view and title bar set-up must already have created.
        sendRequest(keeperId);
    }

    private void initView(HouseKeeperDetailsVo houseKeeperDetailsVo) {
        ImageView imageView = (ImageView) this.findViewById(R.id.img_head);                                                          // 管家头像
        // The head image loads only when both the details object and its head_path are non-null.
        if (houseKeeperDetailsVo != null && houseKeeperDetailsVo.head_path != null)
            Picasso.with(this).load(houseKeeperDetailsVo.head_path).into(imageView);                                            // 管家头像展示

        TextView head_desc = (TextView) this.findViewById(R.id.head_desc_content);
        TextView head_content = (TextView) this.findViewById(R.id.head_content);                                            // 管家名字
        TextView head_place_of_origin = (TextView) this.findViewById(R.id.head_place_of_origin);                            // 籍贯
        TextView head_age = (TextView) this.findViewById(R.id.head_age);                                                    // 年龄
        TextView head_cardnumber = (TextView) this.findViewById(R.id.head_cardnumber);                                      // 身份证号
        TextView tv_introduce = (TextView) this.findViewById(R.id.tv_introduce);                                            // 个人介绍内容
        TextView tv_count = (TextView) this.findViewById(R.id.tv_count);                                                    // 总共完成的服务单
        TextView tv_frequency = (TextView) this.findViewById(R.id.tv_frequency);                                            // 好评率

        ImageView head_bg = (ImageView) this.findViewById(R.id.head_bg);                                                    //背景图
        Picasso.with(this).load(houseKeeperDetailsVo.backgroundurl).into(head_bg);

        // Empty fields leave whatever text the layout already shows.
        if (!TextUtils.isEmpty(houseKeeperDetailsVo.housekeeperlevel))
            head_desc.setText(houseKeeperDetailsVo.housekeeperlevel);
        if (!TextUtils.isEmpty(houseKeeperDetailsVo.real_name))
            head_content.setText(houseKeeperDetailsVo.real_name);
        if (!TextUtils.isEmpty(houseKeeperDetailsVo.hometown))
            head_place_of_origin.setText(houseKeeperDetailsVo.hometown);               // 籍贯
        // Joins the age description with the number in parentheses, so age 32 shows as the
        // description followed by "(32)".
        head_age.setText(houseKeeperDetailsVo.agedes + "(" + houseKeeperDetailsVo.age + ")");
        head_cardnumber.setText("身份证: " + houseKeeperDetailsVo.card_num);
        if (!TextUtils.isEmpty(houseKeeperDetailsVo.hk_content))
            tv_introduce.setText(houseKeeperDetailsVo.hk_content);
        // complete is a double and the cast truncates it, so 12.0 becomes "12 单".
        tv_count.setText((int) houseKeeperDetailsVo.complete + " 单");

        // setText makes everything but the last character large, so "12 " is drawn at 20sp and "单"
        // at 12sp.
        setText(tv_count);

        ImageView headstatrs = (ImageView) this.findViewById(R.id.head_statrs);
        if (!TextUtils.isEmpty(houseKeeperDetailsVo.headstatrs))
            Picasso.with(this).load(houseKeeperDetailsVo.headstatrs).into(headstatrs);
        // favourablerate is an int, so 98 gives "98 %", and setText then shrinks only the "%".
        tv_frequency.setText(houseKeeperDetailsVo.favourablerate + " %");

        setText(tv_frequency);

        // tags stay null when the response had none; initEvaluateLabel tolerates null and an empty
        // list.
        initEvaluateLabel(houseKeeperDetailsVo.tags);                                                                           //用户评价

    }

    /**
     * The activity is passed as the CallBackListener it implements, so the result comes back
     * through callBack or callBackError.
     */
    private void sendRequest(String keeperId) {
        HttpRequest.sendHouseKeeperDetails(this, this, keeperId);
    }

    // 导航栏
    private void initNav() {
        // The back button and its surrounding layout both call Bakc, so a tap on either goes back.
        Button btn_back = (Button) this.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bakc();
            }
        });
        RelativeLayout relayout_back = (RelativeLayout) this.findViewById(R.id.relayout_back);
        relayout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bakc();
            }
        });

        RelativeLayout relayout_more = (RelativeLayout) this.findViewById(R.id.relayout_more);
        // INVISIBLE rather than GONE keeps the space of the "more" controls in the title bar.
        relayout_more.setVisibility(View.INVISIBLE);
        Button btn_more = (Button) this.findViewById(R.id.btn_more);
        btn_more.setVisibility(View.INVISIBLE);
        TextView include_title_tv = (TextView) this.findViewById(R.id.include_title_tv);
        include_title_tv.setText("管家信息");
    }

    @Override
    public void callBack(MessageData object) {
        // The loading overlay is hidden first, whatever the URL is and whether parsing succeeds.
        sendConfigData();
        try {
            JSONObject root = new JSONObject(object.data);
            // Only responses whose URL contains the details path are handled; any other response
            // is ignored after the overlay is hidden.
            if (object.url.contains("order/houserkeeper/details")) {
                // The profile fields come from "homepage", and "scheduletime" is read from this
                // same "value" object.
                root = root.optJSONObject("value");
                JSONObject homePage = root.optJSONObject("homepage");
                HouseKeeperDetailsVo houseKeeperDetailsVo = new HouseKeeperDetailsVo();
                houseKeeperDetailsVo.age = homePage.optInt("age");
                houseKeeperDetailsVo.agedes = homePage.optString("agedes");
                houseKeeperDetailsVo.backgroundurl = homePage.optString("backgroundurl");
                houseKeeperDetailsVo.headstatrs = homePage.optString("headstatrs");
                houseKeeperDetailsVo.card_num = homePage.optString("card_num");
                houseKeeperDetailsVo.complaint = homePage.optDouble("complaint");
                houseKeeperDetailsVo.gender = homePage.optString("gender");
                // Unlike the opt reads around it, getString throws JSONException when head_path is
                // absent, which jumps to the catch and builds no views at all.
                houseKeeperDetailsVo.head_path = homePage.getString("head_path");
                houseKeeperDetailsVo.hk_alias = homePage.optString("hk_alias");
                houseKeeperDetailsVo.real_name = homePage.optString("real_name");
                houseKeeperDetailsVo.hk_content = homePage.optString("hk_content");
                houseKeeperDetailsVo.hometown = homePage.optString("hometown");
                houseKeeperDetailsVo.rewardprice = homePage.optInt("rewardprice");
                houseKeeperDetailsVo.complete = homePage.optDouble("complete");
                houseKeeperDetailsVo.housekeeperlevel = homePage.optString("housekeeperlevel");
                // optInt truncates a fractional rate, so 97.5 is stored as 97.
                houseKeeperDetailsVo.favourablerate = homePage.optInt("favourablerate");
                JSONArray array = homePage.optJSONArray("tags");
                // tags is assigned only when the array exists and has at least one entry.
                if (array != null && array.length() != 0) {
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        list.add(array.optString(i));
                    }
                    houseKeeperDetailsVo.tags = list;
                }

                JSONArray scheduletime = root.optJSONArray("scheduletime");
                // The profile is rendered before the schedule. If scheduletime is missing, only
                // the profile appears.
                initView(houseKeeperDetailsVo);
                jsonParseTime(scheduletime);
            }
        } catch (JSONException e) {
            // Parse failures are only logged, and the overlay is already hidden at this point.
            e.printStackTrace();
        }
    }


    /**
     * 时间解析
     */
    private void jsonParseTime(JSONArray jsonArray) {
        // A missing or empty schedule leaves both schedule containers without children.
        if (jsonArray == null || jsonArray.length() == 0)
            return;

        List<HouseKeeperScheduleVo> list = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            HouseKeeperScheduleVo houScheduleVo = new HouseKeeperScheduleVo();
            // The date text is read from the key "data".
            houScheduleVo.date = jsonObject.optString("data");
            houScheduleVo.list = new ArrayList<>();
            JSONArray array = jsonObject.optJSONArray("timesvo");
            // A day without "timesvo" still gets an empty slot list, so it shows a date with no
            // slots.
            for (int j = 0; array != null && j < array.length(); j++) {
                JSONObject object = array.optJSONObject(j);
                HouseKeeperTimeVo houseKeeperTimeVo = new HouseKeeperTimeVo();
                // available is kept as text; getLable(HouseKeeperTimeVo) treats only "0" as the
                // first style.
                houseKeeperTimeVo.available = object.optString("available");
                houseKeeperTimeVo.time = object.optString("time");
                houScheduleVo.list.add(houseKeeperTimeVo);
            }
            list.add(houScheduleVo);
        }
        initScheduleView(list);
    }


    // 用户评价
    private void initEvaluateLabel(List<String> label) {
        LinearLayout v = (LinearLayout) findViewById(R.id.user_evaluation);
        // Tags are packed into rows with an estimated width: text bounds plus 17dp padding on each
        // side plus 8dp. With maxWidth 1000px and three tags of 400px, the running sum goes 400,
        // 800, then 1200 > 1000, so the third tag starts a new row and the sum resets to 400.
        int maxWidth = Tools.getScreenWidth() - (Tools.dipToPixel(14) * 2);
        int width = 0;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(lp);
        // The first row is added even when there are no tags, so the container always has at least
        // one row.
        v.addView(layout);                                                                                              //添加新的一行
        if (label != null && label.size() > 0) {
            for (int i = 0; i < label.size(); i++) {
                TextView textView = getLable(label.get(i));
                Rect rect = new Rect();
                textView.getPaint().getTextBounds(label.get(i), 0, label.get(i).length(), rect);
                int tvWidth = rect.width() + Tools.dipToPixel(17) * 2 + Tools.dipToPixel(8);           //17 是TextView的padding
                width += tvWidth;
                // A first tag that alone exceeds maxWidth leaves the initial row empty and goes
                // into a new row.
                if (width > maxWidth) {
                    layout = new LinearLayout(this);
                    layout.setLayoutParams(lp);
                    v.addView(layout);
                    width = tvWidth;
                }
                layout.addView(textView);
            }
        }
    }

    // 加载日程表
    private void initScheduleView(List<HouseKeeperScheduleVo> list) {

        LayoutInflater layoutInflater = LayoutInflater.from(this);

        LinearLayout group_schedule_day = (LinearLayout) this.findViewById(R.id.group_schedule_day);
        LinearLayout group_schedule_time = (LinearLayout) this.findViewById(R.id.group_schedule_time);

        // Each day adds one date view to the day column and one slot row to the time column, so
        // the two containers get children in the same order, one per day.
        for (HouseKeeperScheduleVo houseKeeperScheduleVo : list) {
            TextView day = getday(houseKeeperScheduleVo.date);                                                                                      //添加日期
            group_schedule_day.addView(day);

            // Inflated without a parent, so the root layout_ attributes of schedule_item are not
            // applied, and addView gives default params.
            LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.schedule_item, null);                                           //添加内容
            initSechedleItemView(houseKeeperScheduleVo.list, layout);
            group_schedule_time.addView(layout);
        }
    }

    private void initSechedleItemView(List<HouseKeeperTimeVo> list, LinearLayout layout) {

        for (HouseKeeperTimeVo houseKeeperTimeVo : list) {
            TextView lable = getLable(houseKeeperTimeVo);
            layout.addView(lable);
        }
    }

    /**
     * The height of 14dp and the top margin of 10dp match the slot labels from
     * getLable(HouseKeeperTimeVo), so each date lines up with its row of slots.
     */
    private TextView getday(String content) {
        TextView tv = new TextView(this);
        tv.setText(content);
        tv.setTextSize(12.0f);
        tv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Tools.dipToPixel(14));
        tv.setTextColor(Color.parseColor("#333333"));
        lp.topMargin = Tools.dipToPixel(10);
        tv.setLayoutParams(lp);
        return tv;
    }

    /**
     * Builds a tag pill. Its 17dp horizontal padding is the same value that initEvaluateLabel adds
     * when it estimates a tag's width.
     */
    private TextView getLable(String content) {                             // 用户评价
        TextView tv = new TextView(this);
        tv.setText(content);
        tv.setTextSize(11.0f);
        tv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Tools.dipToPixel(27));
        lp.rightMargin = Tools.dipToPixel(12);
        lp.bottomMargin = Tools.dipToPixel(6);
        tv.setLayoutParams(lp);
        tv.setPadding(Tools.dipToPixel(17), 0, Tools.dipToPixel(17), 0);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setBackgroundResource(R.drawable.stroke_e4e4e4_selector);
        return tv;
    }

    private TextView getLable(final HouseKeeperTimeVo houseKeeperTimeVo) {
        TextView textView = new TextView(this);
        textView.setText(houseKeeperTimeVo.time);
        // "0" gets the ccc24 background with dark text, and any other value gets the dddddd
        // background with white text.
        if (houseKeeperTimeVo.available.equals("0")) {
            textView.setBackgroundResource(R.drawable.stroke_ccc24_selector);
            textView.setTextColor(Color.parseColor("#2a2a2a"));
        } else {
            textView.setBackgroundResource(R.drawable.stroke_dddddd_selector);
            textView.setTextColor(Color.parseColor("#FFFFFF"));
        }

        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // A top padding of -1px lifts the text one pixel inside the fixed 34x14dp box.
        textView.setPadding(0, -1, 0, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Tools.dipToPixel(34), Tools.dipToPixel(14));
        params.rightMargin = Tools.dipToPixel(5);
        textView.setTextSize(10.5f);
        params.topMargin = Tools.dipToPixel(10);
        textView.setLayoutParams(params);
        return textView;
    }

    @Override
    public void callBackError(MessageData obData) {
        // Shows the error state. A tap on the loading layout then retries through onClick.
        loadingError();
    }

    /**
     * Callers always pass text ending in a unit character (" 单" or " %"). The text therefore has
     * at least one character, and end = length - 1 marks that unit; for "98 %" the span 0..3 is
     * 20sp and 3..4 is 12sp.
     */
    private void setText(TextView tv) {
        String content = tv.getText().toString();
        Spannable WordtoSpan = new SpannableString(content);
        int end = content.length() - 1;
        WordtoSpan.setSpan(new AbsoluteSizeSpan(Tools.spToPx(20)), 0, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        WordtoSpan.setSpan(new AbsoluteSizeSpan(Tools.spToPx(12)), end, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setText(WordtoSpan);
    }

    @Override
    public void onClick(View v) {
        // The retry runs only while the error image is visible, so taps during normal loading do
        // nothing.
        if (v == loadinglayout && loadingImgError.getVisibility() == View.VISIBLE) {
            loadinglayoutOnClick();
            sendRequest(keeperId);
        }
    }

    @Override
    public void sendConfigData() {
        // Guarded because the loading layout may not exist in this content view.
        if (loadinglayout != null) {
            animationDrawable.stop();
            loadinglayout.setVisibility(View.GONE);
        }
    }
}
