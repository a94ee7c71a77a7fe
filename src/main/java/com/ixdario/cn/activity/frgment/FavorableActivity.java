/*
 * Loads one promotional activity by id, shows its banner, introduction and price, lets the user
 * choose an address, a time slot, remarks and a unit, and then submits an order. onCreate wires
 * the views and sends the activity request. callBack routes each response by its URL: activity
 * details fill the screen, available times build or reuse the TimeType popup, and a submit
 * response opens order confirmation. The fields id, units, addressId, areaId, address and
 * updateTime are shared between the time request and the order submission. Changing the address
 * clears the chosen time, so times must be fetched again.
 */
package com.ixdario.cn.activity.frgment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.appreciation.OrderAcitity;
import com.ixdario.cn.activity.more.Keeper;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.lib.picasso.Picasso;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.mode.AddressMode;
import com.ixdario.cn.mode.Hour;
import com.ixdario.cn.mode.Order;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.FavorableHouseTypeView;
import com.ixdario.cn.ui.TimeType;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优惠活动下单
 *
 */
public class FavorableActivity extends OrderAcitity implements View.OnClickListener, TimeType.TimeTypeListening,FavorableHouseTypeView.FavorableHouserTypeListener{

    private ScrollView sc,sc1;
    private ImageView img, btn_activity;
    private TextView title, tv_content;
    private LinearLayout layout_select_time, layout_select_address, layout_select_marks, layout_activity;
    private TextView select_address, time;
    private TextView tv_marks;
    private Button btn_confrim;
    /**
     * Copied from the chosen address and sent with the order as a decimal string.
     */
    public int areaId;
    private String address,addressId;//后面点击提交要用到
    private TimeType timeTypeView;
    private String id,units;
    /**
     * Timestamp of the chosen slot, set in changeData and sent as the order time.
     */
    private String updateTime;
    private TextView price;
    private View order_next;
    /**
     * True while the activity panel is expanded; it also drives whether sc is focusable.
     */
    private boolean  focusable = false;
    private LinearLayout button_layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lovefitness);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // The views must be looked up before the request is sent, because callBack writes into
        // them.
        this.initView(title);
        intiViewStub();
        initViewSubNext();
        // The activity id must be read before sendAcitityOrderRequst, which sends it together with
        // the city code.
        id =intent.getStringExtra("id");
        LogTools.v("id=="+id);
        sendAcitityOrderRequst();

    }




/** 发送活动订单信息请求 */
    private void sendAcitityOrderRequst() {
        // The response comes back through callBack on the order/activityn branch, or through
        // callBackError.
        HttpRequest.sendAcitityOrderRequst(this,this,id, cityCofig.getCityCode());
    }


    private void initView(String titleText) {
        btn_activity = (ImageView) findViewById(R.id.img_activity);
        btn_activity.setOnClickListener(this);
        order_next = findViewById(R.id.order_next);

        sc =(ScrollView)findViewById(R.id.activity_sc);
        sc.setFocusable(focusable);
        sc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from intercepting touches so this inner scroll view can scroll
                // inside the outer one; returning false still lets the scroll view handle the
                // event itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return  false;
            }
        });

        layout_activity = (LinearLayout) findViewById(R.id.layout_activity);
        button_layout = (LinearLayout) findViewById(R.id.button_layout);
        button_layout.setOnClickListener(this);
        initViewControlls();
        sc1 = (ScrollView) findViewById(R.id.sc1);

        RelativeLayout relayout_more = (RelativeLayout) findViewById(R.id.relayout_more);
        Button btn_more = (Button) findViewById(R.id.btn_more);
        btn_more.setOnClickListener(this);
        // INVISIBLE hides the more button but keeps its space in the title bar.
        relayout_more.setVisibility(View.INVISIBLE);

        Button btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        RelativeLayout relayout_back = (RelativeLayout) findViewById(R.id.relayout_back);
        relayout_back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.include_title_tv);
        title.setText(titleText);

    }

    private void initViewControlls() {

        img = (ImageView) findViewById(R.id.img);
        tv_content = (TextView) findViewById(R.id.tv_content);
        layout_select_time = (LinearLayout) findViewById(R.id.layout_select_time);
        layout_select_time.setOnClickListener(this);
        select_address = (TextView) findViewById(R.id.select_address);
        layout_select_address = (LinearLayout) findViewById(R.id.layout_select_address);
        layout_select_address.setOnClickListener(this);
        time = (TextView) findViewById(R.id.time);

        tv_marks = (TextView) findViewById(R.id.tv_marks);
        layout_select_marks = (LinearLayout) findViewById(R.id.layout_select_marks);
        layout_select_marks.setOnClickListener(this);
    }

    /****初始化时间**/
    private void initTime() {

        // Dropping timeTypeView makes the next time pick build a new TimeType from a new server
        // list.
        time.setText(null);
        timeTypeView =null;
    }
    private void sendRequstTime(){
        String address2 =select_address.getText().toString();
        // Time slots depend on the address, so without one no request is sent.
        if (address2.length() ==0) {
            ToastUtil.ToastShow(this,"地址不能为空");
        }else {
            customProgressBar.show("");
            // Sends the unit payload, the address text and id, and the activity id; callBack
            // dismisses the progress bar.
            HttpRequest.sendRequsTime(json(), address2, this, this,addressId,id,null,null,null,null);
        }

    }
    @Override
    public void onClick(View view) {
        if (view == layout_select_time) {//选择时间
            sendRequstTime();
        } else if (view == layout_select_address) {//选择地址
            skipAddress(select_address.getText().toString(),addressId);
        } else if (view == btn_confrim) {//确认提交
            sendReqsutDataConfrim();
        } else if (view == loadinglayout) {//加载异常 可以点击的控件
            loadinglayoutOnClick();
            sendAcitityOrderRequst();
        }else if (view ==button_layout || view ==btn_activity){
            if (!focusable) {
                focusable = true;
                btn_activity.setBackgroundResource(R.drawable.activity_arrow_up);

                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) layout_activity.getLayoutParams();
                layoutParams2.topMargin = 0;
                layoutParams2.height = Tools.dipToPixel(212);
                layout_activity.setPadding(0, Tools.dipToPixel(50), 0, 0);
                layout_activity.setLayoutParams(layoutParams2);
            } else {
                focusable = false;
                // When collapsing, sc scrolls back to the top first so the short panel starts at
                // its beginning.
                sc.scrollTo(0, 0);
                btn_activity.setBackgroundResource(R.drawable.activity_arrow_down);

                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) layout_activity.getLayoutParams();
                layoutParams2.topMargin = Tools.dipToPixel(142);
                layoutParams2.height = Tools.dipToPixel(70);
                layout_activity.setPadding(0, Tools.dipToPixel(0), 0, 0);
                layout_activity.setLayoutParams(layoutParams2);
            }
            sc.setFocusable(focusable);
        }else if (view == layout_select_marks) {//选择备注
            SkipRemark(tv_marks.getText().toString(), true,Keeper.Sex.DEFAULT.getCode());
        }else if (view.getId() == R.id.relayout_back || view.getId() == R.id.btn_back){
            Bakc();
        }
    }

    @Override
    public void callBack(MessageData object) {
        // Dismissed before parsing so that every response, including ones that fail, ends the
        // spinner.
        customProgressBar.dismiss();
        try {
            JSONObject root = new JSONObject(object.data);
            // Code 100 is success; the request URL then decides which screen update applies.
            if (root.optInt("code") == 100) {
                if (object.url.contains("order/v3_50/submit")) {
                    Order order = JsonParse.jsonParseOrder(new JSONObject(object.data));
                    skipConfrimOrder(root.optString("message"), order);
                } else if (object.url.contains("order/activityn")) {
                    // Activity details: the outer scroll returns to the top and the loading
                    // overlay is removed before the content is filled in.
                    sc1.smoothScrollTo(0, 0);
                    sendConfigData();
                    JSONObject value = root.optJSONObject("value");
                    JSONObject activity = value.optJSONObject("activity");
                    String banner = activity.optString("banner");
                    String introduction = activity.optString("introduction");
                    String titles =activity.optString("activityname");
                    if (!TextUtils.isEmpty(banner)) {
                        Picasso.with(this)
                                .load(banner)// 地址
                                .into(img);
                    }
                   tv_content.setText(introduction);
                    title.setText(titles);
                    boolean isfirstparticipate= value.optBoolean("isfirstparticipate");
                    // If isfirstparticipate is false, the join stub is inflated and the order bar
                    // and form are hidden. The method returns before addresses and units are
                    // processed.
                    if (!isfirstparticipate){
                        ViewStub viewStub = (ViewStub) findViewById(R.id.viewsub_join);
                        viewStub.inflate();
                        tv_content.setText(introduction);
                        order_next.setVisibility(View.GONE);
                        findViewById(R.id.layout_favorable).setVisibility(View.GONE);
                        return;
                    }
                   JSONArray jaddress = value.optJSONArray("useraddress");
                    // Old addresses are cleared before parsing. The first address is preselected
                    // only if its apartment field is non-empty.
                    clearAddress();
                   jsonAddresList(jaddress);
                    List<AddressMode> listModes = getaddrssModes();
                    if (listModes.size() != 0) {
                        AddressMode addressMode = listModes.get(0);
                        if (!TextUtils.isEmpty(addressMode.apartment)) {
                            address = addressMode.address;
                            addressId = addressMode.id;
                            select_address.setText(address);
                            areaId = addressMode.areaid;

                        }
                   }

                    JSONArray unitlist = activity.optJSONArray("unitlist");
                    // With exactly one unit, its price and id are used directly and the picker is
                    // hidden; otherwise the picker is built. For example, [{id:"7",price:"99"}]
                    // gives the price text "￥99" and units "7".
                    if (unitlist.length() == 1) {
                        String prices = unitlist.optJSONObject(0).optString("price");
                        price.setText("￥" + prices);
                        units = unitlist.optJSONObject(0).optString("id");
                        findViewById(R.id.favorable_housetype).setVisibility(View.GONE);
                    } else {
                        showHouseTypeView(unitlist);
                    }
                }else if(object.url.contains("appoint/v3_50/avaliablelist")){
                    JSONArray value = root.optJSONObject("value").optJSONArray("availabletimes");
                    // A TimeType is built on the first request. It is rebuilt, and the shown time
                    // cleared, only when the new list's string differs from the stored one;
                    // otherwise the old choice is kept. The popup is shown in every case.
                    if (timeTypeView == null) {
                        timeTypeView = new TimeType(this, this);
                        timeTypeView.setservicetimes(value);
                    } else {
                        if (!timeTypeView.getservicetimes().equals(value.toString())) {
                            timeTypeView = new TimeType(this, this);
                            timeTypeView.setservicetimes(value);
                            time.setText("");
                        }
                    }
                    timeTypeView.showPopoWindow();
                }
            } else {
                if (root.optInt("code") == 110) {
                    // For the times request, code 110 with result "entire_no_time" opens the
                    // scheduling dialog and "later_have_time" shows the full-slot notice. Any
                    // other result returns without a toast.
                    if (object.url.contains("appoint/v3_50/avaliablelist")){
                        JSONObject value  =root.optJSONObject("value");
                        String result = value.optString("result");
                        if (!TextUtils.isEmpty(result)) {
                            if (result.equals("entire_no_time")) {
                                showAvailableSchedulingDialog(value.optString("message"));
                                return;
                            }
                            if (result.equals("later_have_time")) {
                                showTimeFull(value.optString("message"));
                                return;
                            }
                        }
                        return;
                    }
                    if (object.url.contains("order/v3_50/submit")) {
                        // A rejected submit clears the chosen time, so the user must choose a slot
                        // again.
                        initTime();
                    }
                }
                ToastUtil.ToastShowBOTTOM(this, root.optString("message"));
            }
        }catch (Exception e){
            // Any exception, such as a missing value or activity object, is only logged; the
            // progress bar was already dismissed.
            Log.v("dongjie","Exception"+e.getMessage());
        }
    }




    private void initViewSubNext() {

        price = (TextView) findViewById(R.id.price);
        TextView txt = (TextView) findViewById(R.id.original_price);
        // The original price view is reused to show a fixed suffix after the price, with its left
        // margin set to 0.
        txt.setText("元起");
        LinearLayout.LayoutParams lp= (LinearLayout.LayoutParams) txt.getLayoutParams();
        lp.leftMargin = 0;
        txt.setVisibility(View.VISIBLE);
        btn_confrim = (Button) findViewById(R.id.btn_next);
        btn_confrim.setOnClickListener(this);
        btn_confrim.setText("提交订单");
    }
    @Override
    public void callBackError(MessageData obData) {
        // Any network failure switches to the loading-error state, whose layout retries through
        // onClick.
        loadingError();
    }

    @Override
    public void changeData(Hour data) {
        // Called by TimeType: format is shown to the user and timestamp is kept for submission.
        String _time = data.format;
        updateTime = data.timestamp;
        time.setText(_time);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode, not requestCode: 101 returns an address and 104 returns remarks.
        switch (resultCode) {
            case 101://地址
                AddressMode addressMode = (AddressMode) data.getSerializableExtra("AddressMode");
                if (addressMode != null) {
                    select_address.setText(addressMode.address);
                    // resetTime must run before this.address is overwritten, because it compares
                    // the new address with the old one.
                    resetTime(addressMode.address);
                    this.address=addressMode.address;
                    this.addressId=addressMode.id;
                    this.areaId = addressMode.areaid;
                }
                break;
            case 104://备注
                tv_marks.setText(data.getStringExtra("marks"));
                break;

        }
    }

    /****地址发生改变是否需要重新获取时间**/
    private void resetTime(String address) {
        // The time is cleared only when an earlier address existed and differs, so setting the
        // first address keeps any time.
        if (this.address != null && !this.address.equals(address)) {
            initTime();
        }
    }
    /**
     * 发送请求 提交请求
     */
    public void sendReqsutDataConfrim() {

        //发送网路请求 
        if (time.getText().length() == 0) {
            // Time is checked before address, so only the first missing field is reported.
            ToastUtil.ToastShow(this, "时间不能为空");
        } else if (select_address.getText().toString().trim().length() == 0) {
            ToastUtil.ToastShow(this, "地址不能为空");
        } else {
            customProgressBar.show("正在提交订单");
            // The price text without its leading "￥" is passed twice as both amounts; for example,
            // "￥99" gives "99". areaId is sent as a string.
            HttpRequest.sendOrder(id, json(), addressId, areaId + "", updateTime,
                    tv_marks.getText().toString(), null, null, price.getText().toString().substring(1), price.getText().toString().substring(1), this, this,null,address,null);
        }
    }
    /**
     * Builds a one-entry object that maps the selected unit id to the quantity "1"; units "7"
     * gives {"7":"1"}. If put throws, the method returns null.
     */
    private String json(){
        String json = null;
        try{
            JSONObject jsonObject  =  new JSONObject();
            jsonObject.put(units, "1");
            json = jsonObject.toString();
        }catch(Exception e){}
        return json;
    }

    @Override
    public void sendConfigData() {
        // Acts only while the loading overlay exists. It stops the animation, removes the overlay
        // from layout_bg, and reveals the banner and the panel.
        if (loadinglayout != null) {
            animationDrawable.stop();
            loading_img.clearAnimation();
            loadinglayout.setVisibility(View.GONE);
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.layout_bg);
            relativeLayout.removeView(loadinglayout);
            img.setVisibility(View.VISIBLE);
            layout_activity.setVisibility(View.VISIBLE);
        }
    }

    private void showHouseTypeView(JSONArray unitlist) {
        LinearLayout gridview = (LinearLayout) findViewById(R.id.favorable_housetype);
        // The picker fills favorable_housetype, and each choice comes back through changeLoaction.
        FavorableHouseTypeView habitableView = new FavorableHouseTypeView(this, gridview, this);
        habitableView.addView(unitlist);
    }
    @Override
    public void changeLoaction(List<Map<String, String>> unit, int postion) {

            // postion indexes the unit maps passed by the picker; the chosen id becomes units and
            // the price is shown with "￥".
            units = unit.get(postion).get("id");
            price.setText("￥"+unit.get(postion).get("price"));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up an address saved by the base class, applies it as a 101 result does, then calls
        // clearAddress.
        AddressMode addressMode = getadAddressMode();
        if(addressMode !=null){
            select_address.setText(addressMode.address);
            resetTime(addressMode.address);
            this.address=addressMode.address;
            this.addressId=addressMode.id;
            this.areaId = addressMode.areaid;
            clearAddress();
        }
    }
}
