/*
 * Runs the confirm-booking screen for a cleaning service. It takes the chosen service units and
 * display type from the launching intent, shows them as labels and requests the order cart, whose
 * success response leads to a price request. Time, address, coupon, remark and unit choices each
 * update shared fields (hour, units, coupons, marks, keeperSex) and, where they affect cost,
 * trigger a new price request. Every server reply comes back through callBack or callBackError and
 * is routed by matching substrings of the request URL. An order can be submitted only after a
 * price response has filled servicePrice and a time and address are set.
 */
package com.ixdario.cn.activity.appreciation;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.appreciation.view.OrderView;
import com.ixdario.cn.activity.more.Keeper;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.mode.AddressMode;
import com.ixdario.cn.mode.CashCoupon;
import com.ixdario.cn.mode.CategoryCoupon;
import com.ixdario.cn.mode.HomeCleanList;
import com.ixdario.cn.mode.HomeCleanPrice;
import com.ixdario.cn.mode.HomeCleanUnit;
import com.ixdario.cn.mode.Hour;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.ui.SelectHomeelectDialog;
import com.ixdario.cn.ui.SelectInputDialog;
import com.ixdario.cn.ui.SelectMultiselectDialog;
import com.ixdario.cn.ui.TimeType;
import com.ixdario.cn.activity.userCouponsvo.UserCouponsVoActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认预约管家清洁化界面
 *
 */
public class ComfrimOrderActivity extends OrderAcitity implements TimeType.TimeTypeListening,
        SelectHomeelectDialog.ChangeSelectItem, SelectMultiselectDialog.ChangeSelectItem,
        SelectInputDialog.ChangeSelectItem {

    /**
     * Holds the chosen hour, address, selected keepers and coupon label; submission reads the hour
     * and address from here, not from the activity's own fields.
     */
    private OrderView orderView;
    private Button btn_back, btn_more, btn_comfrim;
    private RelativeLayout relayout_back, relayout_more;
    /**
     * Current unit selection. It is replaced by onSelectChange and drives the labels, the JSON
     * payload and the coupon unit ids.
     */
    private ArrayList<HomeCleanUnit> units;
    /**
     * Full list of selectable units, passed to whichever selection dialog showList opens.
     */
    private ArrayList<HomeCleanUnit> allList;
    /**
     * Service id from the intent extra "id", sent with the cart, time, price and order requests.
     */
    private String id;
    private LinearLayout group_layout;
    /**
     * The three selection dialogs are created on first use in showList and reused afterwards.
     */
    private SelectHomeelectDialog homeelectDialog = null;
    private SelectMultiselectDialog multiselectDialog = null;
    private SelectInputDialog inputDialog = null;
    //用户的备注的信息
    private String marks;
    //管家性别
    private int keeperSex = Keeper.Sex.DEFAULT.getCode();
    /**
     * Despite its name, this view shows noDiscountPrice with a strike-through; the price view
     * shows the discounted realityPrice.
     */
    private TextView realityPrice;
    private TextView price;
    /**
     * Stays null until the first unit/price response arrives; submission refuses to proceed while
     * it is null.
     */
    private HomeCleanPrice servicePrice;
    private TextView serivceTime;
    /**
     * Display type from the intent. Values 1 to 4 choose the payload encoding in json() and the
     * dialog in showList; any other value makes json() return null.
     */
    private int type;
    private TextView user_info;
    /**
     * Last time picked through changeData. timeStamp() reads this copy, while submission reads
     * orderView.hour.
     */
    private Hour hour;

    /**
     * Intent extras are read before the views are built because addLable iterates units. If the
     * "allItem" extra is missing, reading displayType throws a NullPointerException. The first
     * cart request is sent with a null timestamp because no hour has been chosen yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_order);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        String name = intent.getStringExtra("title");
        HomeCleanList priceInfoList = (HomeCleanList) intent.getSerializableExtra("allItem");
        allList = (ArrayList<HomeCleanUnit>) intent.getSerializableExtra("all");
        type = priceInfoList.displayType;
        units = priceInfoList.units;
        initNavigation(name);
        intiViewStub();
        clearAddress();
        clearAllAddress();
        initView();
        HttpRequest.sendRequestCard(id, json(), this, this, timeStamp());
    }

    /**
     * Callback from the time picker. The price is requested again because requestPrice sends the
     * chosen timestamp.
     */
    @Override
    public void changeData(Hour hour) {
        this.hour = hour;
        orderView.setTime(hour);
        requestPrice();
    }

    /**
     * group_layout must be looked up before addLable, which fills it. The strike-through flag
     * marks the original price as crossed out.
     */
    private void initView() {
        btn_comfrim = (Button) findViewById(R.id.btn_next);
        btn_comfrim.setOnClickListener(this);
        orderView = new OrderView(findViewById(R.id.layout_bg), this, this);
        user_info = (TextView) findViewById(R.id.user_info);
        group_layout = (LinearLayout) findViewById(R.id.group_layout);
        group_layout.setOnClickListener(this);
        addLable();
        realityPrice = (TextView) findViewById(R.id.reality_price);
        price = (TextView) findViewById(R.id.price);
        realityPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        serivceTime = (TextView) findViewById(R.id.serive_time);
    }

    /**
     * Rebuilds the label row from scratch, one TextView per unit. For example, an area-priced unit
     * (minArea 30) with count 0 and number 80 shows purename+unitName+"80"+unit, while a
     * count-priced unit with count 3 shows purename+"x3".
     */
    private void addLable() {
        group_layout.removeAllViews();
        for (HomeCleanUnit vo : units) {
            TextView tv = new TextView(this);
            if (vo.minArea != 0) {
                //最小面积不为0则代表是根据面积来记费的。
                if (vo.count != 0) {
                    tv.setText(vo.purename + vo.unitName + vo.count + vo.unit);
                } else {
                    tv.setText(vo.purename + vo.unitName + vo.number + vo.unit);
                }
            } else {
                //根据数量记费的
                tv.setText(vo.purename + "x" + vo.count);
            }
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setTextSize(13f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(params);
            group_layout.addView(tv);
        }
    }

    /**
     * The "more" button is hidden because this screen has no extra menu. Back is wired on both the
     * button and its surrounding layout.
     */
    private void initNavigation(String name) {
        relayout_more = (RelativeLayout) findViewById(R.id.relayout_more);
        btn_more = (Button) findViewById(R.id.btn_more);
        relayout_more.setOnClickListener(this);
        relayout_more.setVisibility(View.INVISIBLE);
        btn_more.setVisibility(View.INVISIBLE);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        relayout_back = (RelativeLayout) findViewById(R.id.relayout_back);
        relayout_back.setOnClickListener(this);
        TextView base = (TextView) findViewById(R.id.include_title_tv);
        base.setText(name);
    }

    /**
     * Called at the start of every response, success or error, to stop the loading animation and
     * hide the loading layout.
     */
    @Override
    public void sendConfigData() {
        if (loadinglayout != null) {
            animationDrawable.stop();
            loadinglayout.setVisibility(View.GONE);
        }

    }

    /**
     * Dispatches by view identity for fields and by resource id for views inside the order layout.
     */
    @Override
    public void onClick(View v) {
        if (v == btn_back || v == relayout_back) {
            Bakc();
        } else if (v == btn_comfrim) {
            sendReqsutDataConfrim();
        } else if (v.getId() == R.id.layout_select_time) {
            sendRequstTime();
        } else if (v.getId() == R.id.layout_select_address) {
            // The local id shadows the service id field, so the address screen receives the saved
            // address's id.
            String address = null;
            String id = null;
            if (orderView.addressMode != null) {
                address = orderView.addressMode.address;
                id = orderView.addressMode.id;
            }
            skipAddress(address, id);
        } else if (v == loadinglayout) {
            // Tapping the loading layout retries the cart request only when the error image is
            // showing, not while data is still loading.
            if (loadingImgError.getVisibility() == View.VISIBLE) {
                loadinglayoutOnClick();
                HttpRequest.sendRequestCard(id, json(), this, this, timeStamp());
            }
        } else if (v.getId() == R.id.btn_clear) {
            clearCouponButton();
        } else if (v.getId() == R.id.layout_coupon) {
            skipUserCouponsVoActivity(cashCoupon, categoryCoupon, json(),
                    getUnitIds());
        } else if (v.getId() == R.id.layout_select_marks) {
            // Display type 4 opens the remark screen with its boolean flag set to true; every
            // other type opens it with the flag set to false.
            if (type == 4) {
                SkipRemark(marks, true, keeperSex);
            } else {
                SkipRemark(marks, false, keeperSex);
            }

        } else if (v == group_layout) {
            showList();
        }
    }

    /**
     * Each dialog reports the user's new selection back through onSelectChange. For a type outside
     * 1 to 4, tapping the labels does nothing.
     */
    private void showList() {
        if (type == 1) {
            if (homeelectDialog == null) {
                homeelectDialog = new SelectHomeelectDialog(this, this);
            }
            homeelectDialog.showDialog(allList, units);
        } else if (type == 2) {
            if (multiselectDialog == null) {
                multiselectDialog = new SelectMultiselectDialog(this, this);
            }
            multiselectDialog.showDialog(allList, units);
        } else if (type == 3
                || type == 4) {
            if (inputDialog == null) {
                inputDialog = new SelectInputDialog(this, this);
            }
            inputDialog.showDialog(allList, units);
        }
    }

    /**
     * For type 1 the steamerId values are appended with no separator, so a single unit gives just
     * its steamerId. Other types join unit ids with commas, e.g. ids 5 and 7 give "5,7".
     */
    private String getUnitIds() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < units.size(); i++) {
            HomeCleanUnit v = units.get(i);
            if (type == 1) {
                sb.append(v.steamerId);
            } else {
                if (i == 0) {
                    sb.append(v.id);
                } else {
                    sb.append("," + v.id);
                }
            }

        }
        return sb.toString();
    }

    /**
     * Drops both coupon kinds, resets the coupon label and requests the price again with an empty
     * coupon id.
     */
    public void clearCouponButton() {
        cashCoupon = null;
        categoryCoupon = null;
        orderView.restCoup();
        requestPrice();
    }

    // 服务预约地址返回后，重新设置地址
    @Override
    protected void onResume() {
        super.onResume();
        // When mode is null, the current address and selected keepers are left unchanged.
        AddressMode mode = getadAddressMode();
        if (mode != null) {
            orderView.setAddressMode(mode);
            // 重置选择的管家，
            orderView.restHouseKeeper();
            // 清空地址
            clearAddress();
        }

    }

    /**
     * Checks run in a fixed order: time, then address, then price. If the price has not arrived
     * yet, it is requested again and the user must tap submit a second time.
     */
    public void sendReqsutDataConfrim() {
        Hour hour = orderView.hour;
        AddressMode mode = orderView.addressMode;
        if (hour == null) {
            ToastUtil.ToastShow(this, "您还没有选择服务时间");
            return;
        }
        if (mode == null) {
            ToastUtil.ToastShow(this, "您还没有选择服务地址");
            return;
        }
        if (servicePrice == null) {
            ToastUtil.ToastShow(this, "价格获取中，请稍后再试");
            requestPrice();
            return;
        }
        // A default keeperSex leaves gender as an empty string; only the man and woman codes map
        // to "male" and "female".
        String gender = "";
        if (keeperSex == Keeper.Sex.MAN.getCode()) {
            gender = "male";
        } else if (keeperSex == Keeper.Sex.WOMEN.getCode()) {
            gender = "female";
        }
        String keys = null;
        // 选择的管家，以逗号分隔
        int t = 0;

        // Joins the selected keeper keys in the map's iteration order, e.g. keys a and b give
        // "a,b". keys stays null when no keeper is selected.
        if (orderView != null && orderView.seleHashMap != null
                && orderView.seleHashMap.size() > 0) {
            for (String key : orderView.seleHashMap.keySet()) {
                if (t == 0) {
                    keys = key;
                } else {
                    keys = keys + "," + key;

                }
                t++;
            }
        }
        customProgressBar.show("正在提交订单");
        // The order carries both prices from the last price response, so a stale servicePrice
        // would be sent unchanged if a choice changed without a fresh price reply.
        HttpRequest.sendOrder(id, json(), mode.id, mode.areaid + "",
                hour.timestamp, marks, cashCoupon, categoryCoupon,
                servicePrice.noDiscountPrice, servicePrice.realityPrice, this,
                this, keys, mode.address, gender);

    }

    /**
     * Returns null until a time has been picked.
     */
    private String timeStamp() {
        return hour == null ? null : hour.timestamp;
    }

    /**
     * Available times depend on the address, so the request is blocked without one. The reply is
     * handled in the avaliablelist branch of callBack.
     */
    private void sendRequstTime() {
        AddressMode mode = orderView.addressMode;
        if (mode == null) {
            ToastUtil.ToastShow(this, "地址不能为空");
        } else {
            customProgressBar.show("");
            HttpRequest.sendRequsTime(json(), mode.address, this, this, "" + mode.id, id, null,
                    null, null, null);
        }

    }

    /**
     * Encodes the current selection as a JSON object mapping unit id to quantity, with the layout
     * chosen by type; any other type yields null.
     */
    public String json() {
        String json = null;
        switch (type) {
            case 1:
                json = selectTypeOne();
                break;
            case 2:
                json = selectTypeTwo();
                break;
            case 3:
                json = selectTypeThree();
                break;
            case 4:
                json = selectTypeFoure();
                break;
            default:
                break;
        }
        return json;

    }

    /**
     * Sends only the first unit, with quantity fixed at 1, e.g. id 12 gives {"12":1}. An empty
     * units list throws inside the try, so null is returned.
     */
    private String selectTypeOne() {
        String jsonString = null;
        try {
            JSONObject object = new JSONObject();
            object.put(units.get(0).id + "", 1);
            jsonString = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * Maps every unit id to its count, e.g. {"3":2,"5":1}; an empty list gives "{}". Exceptions
     * are swallowed silently and the method returns null.
     */
    private String selectTypeTwo() {
        String jsonString = null;
        try {
            JSONObject object = new JSONObject();
            for (HomeCleanUnit info : units) {
                object.put(info.id + "", info.count);
            }
            jsonString = object.toString();
        } catch (Exception e) {

        }
        return jsonString;
    }

    /**
     * Sends only the first unit with its count. An empty list makes the method return null.
     */
    private String selectTypeThree() {
        String jsonString = null;
        try {
            JSONObject object = new JSONObject();
            object.put(units.get(0).id + "", units.get(0).count);
            jsonString = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;

    }

    private String selectTypeFoure() {
        String jsonString = null;
        try {
            JSONObject object = new JSONObject();
            HomeCleanUnit unit = units.get(0);
            // For decimal units the amount is sent as a scaled integer: number 2.5 with decimal 1
            // becomes 2.5 × 10 = 25. The conversion to int truncates, so any digits past the given decimal
            // places are dropped. With decimal 0, count is sent unchanged.
            if (unit.decimal != 0) {
                // Going through String.valueOf keeps the decimal digits as written, so 2.3 times
                // 10 gives exactly 23 instead of risking 22 from binary floating-point error.
                double c = Math.pow(10, unit.decimal);
                int count = new BigDecimal(String.valueOf(unit.number))
                        .multiply(BigDecimal.valueOf(c)).intValue();
                object.put(unit.id + "", count);
            } else {
                object.put(unit.id + "", unit.count);
            }

            jsonString = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    // 备注界面和优惠券界面返回过来的数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            // 优惠券返回的数据
            case UserCouponsVoActivity.SucessOKCash:
                cashCoupon = (CashCoupon) data
                        .getSerializableExtra("coupon");
                categoryCoupon = null;
                setCashCoupon(cashCoupon);
                requestPrice();
                break;
            case UserCouponsVoActivity.SucessOKFW:
                categoryCoupon = (CategoryCoupon) data
                        .getSerializableExtra("coupon");
                cashCoupon = null;
                setCategoryCoupon(categoryCoupon);
                requestPrice();
                break;
            // Result from the remark screen. Keeper sex codes 1 and 2 add a preference sentence in
            // front of the displayed text only; marks itself is stored and later submitted without
            // it.
            case 104:
                keeperSex = data.getIntExtra("keeperSex", Keeper.Sex.DEFAULT.getCode());
                String remarkType = null;
                switch (keeperSex) {
                    case 1:
                        remarkType = "优先安排男管家。";
                        break;
                    case 2:
                        remarkType = "优先安排女管家。";
                        break;
                }
                marks = data.getStringExtra("marks");
                String showMarks = marks;
                if (remarkType != null) {
                    showMarks = remarkType + marks;
                }
                orderView.setMarks(showMarks);
                break;
        }
    }

    // 选择优惠券来显示
    private void setCashCoupon(CashCoupon coupon) {
        String tetString;
        tetString = coupon.coupons_name;
        orderView.setCopn(tetString);
    }

    private void setCategoryCoupon(CategoryCoupon coupon) {
        String tetString;
        tetString = coupon.coupons_name;
        orderView.setCopn(tetString);
    }


    // 属性改变请求价格
    public void requestPrice() {
        if (type == 4 && units.size() == 0) {
            return;
        }
        customProgressBar.show("加载中");
        String id = "";
        if (cashCoupon != null) {
            id = cashCoupon.coupons_id;
        } else if (categoryCoupon != null) {
            id = categoryCoupon.coupons_id;
        }
        // this.id is the service id; the local id here holds the coupon id.
        HttpRequest.requestPrice(this, this, this.id, json(), id, "",
                timeStamp());
    }

    // response
    @Override
    public void callBackError(MessageData object) {
        customProgressBar.dismiss();
        sendConfigData();
        if (object.url.contains("unit/steamer/price")
                || object.url.contains("order/cartn/v2")
                || object.url.contains("user/addr/list")
                || (object.url.contains("unit/list/v3")
                && type == 3)
                || (object.url.contains("unit/list/v3")
                && type == 4)) {
            loadingError();
        } else {
            ToastUtil.ToastShow(this, "网络错误");
        }
    }

    // 解析订单购物车数据
    private void JsonPaserCard(String str) throws JSONException {
        clearAddress();
        clearAllAddress();
        BaseJsonCard(str);
        if (cashCoupon != null) {
            setCashCoupon(cashCoupon);
        } else if (categoryCoupon != null) {
            setCategoryCoupon(categoryCoupon);
        } else {
            orderView.restCoup();
        }
        // The user line shows the stored phone number, followed by realname when the cart supplied
        // one.
        if (realname != null) {
            user_info.setText((configManager.getPhonenumber() + " " + realname));
        } else {
            user_info.setText((configManager.getPhonenumber()));
        }

    }

    /**
     * Code 100 is handled per URL. Code 110 has special handling for some URLs. Every other case
     * falls through to a toast of the server message. The finally block dismisses the progress bar
     * on every path, including the early returns.
     */
    @Override
    public void callBack(MessageData object) {
        if (!object.url.equals("appoint/v3_50/avaliablelist")) {
            customProgressBar.dismiss();
        }
        sendConfigData();
        try {
            JSONObject object1 = new JSONObject(object.data);
            if (object1.optInt("code") == 100) {
                if (object.url.contains("order/cartn/v2")) {
                    JsonPaserCard(object.data);
                    List<AddressMode> list = getaddrssModes();
                    // Pre-fills the address with the first saved one only when none is selected
                    // yet and its apartment field is non-empty, then requests the price.
                    if (list.size() != 0) {
                        AddressMode addressMode = orderView.addressMode;
                        AddressMode addressTempMode = list.get(0);
                        if (addressMode == null
                                && !TextUtils.isEmpty(addressTempMode.apartment)) {
                            orderView.setAddressMode(addressTempMode);
                        }
                    }
                    requestPrice();
                }
                if (object.url.contains("order/v3_50/submit")) {
                    String message = object1.optString("message");
                    skipConfrimOrder(message, JsonParse.jsonParseOrder(new JSONObject(object.data)));
                }
                if (object.url.contains("appoint/v3_50/avaliablelist")) {
                    customProgressBar.dismiss();
                    JSONObject resultObject = object1.optJSONObject("value");
                    JSONArray resultArray = resultObject.optJSONArray("availabletimes");
                    // The time picker is reused while the server's available-times string is
                    // unchanged. Otherwise it is rebuilt and the chosen time is cleared, since
                    // that slot may no longer be offered.
                    if (orderView.timeTypeView == null) {
                        orderView.timeTypeView = new TimeType(this, this);
                        orderView.timeTypeView.setservicetimes(resultArray);
                    } else {
                        if (!orderView.timeTypeView.getservicetimes().equals(
                                resultArray.toString())) {
                            orderView.timeTypeView = new TimeType(this, this);
                            orderView.timeTypeView.setservicetimes(resultArray);
                            orderView.setTime(null);
                        }
                    }
                    orderView.timeTypeView.showPopoWindow();
                    return;
                }
                if (object.url.contains("user/addr/list")) {
                    JSONArray array = object1.optJSONArray("value");
                    addrssMode(JsonParse.jsonParserAddressModelist(array, this));
                    List<AddressMode> list = getaddrssModes();
                    // Unlike the cart branch, the first saved address is applied unconditionally
                    // here.
                    if (list.size() != 0) {
                        AddressMode addressMode = list.get(0);
                        orderView.setAddressMode(addressMode);
                    }
                    return;
                }
                if (object.url.contains("unit/price")) {
                    // 获得数据
                    servicePrice = JsonParse.parseHomeCleanPrice(object.data);
                    realityPrice.setText(servicePrice.noDiscountPrice + "元");
                    price.setText(servicePrice.realityPrice + "元");
                    // Prices are compared as strings. For example, "120" and "100" show a
                    // struck-through 120元, while equal prices or an original of "0" hide it. "100"
                    // and "100.0" would count as different.
                    if (!servicePrice.noDiscountPrice
                            .equals(servicePrice.realityPrice)) {
                        if (!servicePrice.noDiscountPrice.equals("0")) {
                            realityPrice.setVisibility(View.VISIBLE);
                        } else {
                            realityPrice.setVisibility(View.INVISIBLE);
                        }
                    } else {

                        realityPrice.setVisibility(View.INVISIBLE);
                    }
                    serivceTime.setText(servicePrice.serviceDescription);
                    return;
                }
                // After the usable coupons are stored, the coupon label is refreshed and the price
                // is requested again.
                if (object.url.contains("coupons/unit/list/v2")) {
                    // 可以用的优惠券
                    JSONObject jsonObject = object1.optJSONObject("value");
                    availableCoupons(jsonObject);
                    if (cashCoupon != null) {
                        setCashCoupon(cashCoupon);
                    } else if (categoryCoupon != null) {
                        setCategoryCoupon(categoryCoupon);
                    }
                    // 请求价格
                    requestPrice();
                    return;
                }

                return;
            } else if (object1.optInt("code") == 110) {
                // An entire_no_time or later_have_time result opens the matching dialog with the
                // server message; any other result shows nothing.
                if (object.url.contains("appoint/v3_50/avaliablelist")) {
                    customProgressBar.dismiss();
                    JSONObject re = object1.optJSONObject("value");
                    String result = re.optString("result");
                    if (!TextUtils.isEmpty(result)) {
                        if (result.equals("entire_no_time")) {
                            showAvailableSchedulingDialog(re.optString("message"));
                        } else if (result.equals("later_have_time")) {
                            showTimeFull(re.optString("message"));
                        }

                    }
                    return;
                }
                // A rejected order clears the chosen time and keepers, and the server message is
                // then shown as a toast.
                if (object.url.contains("order/v3_50/submit")) {
                    orderView.initTime();
                    orderView.restHouseKeeper();
                } else if (object.url.contains("user/addr/list")) {
                    // Address-list and coupon-list rejections return before the toast, so the user
                    // sees no message; the coupon case still requests the price.
                    return;
                } else if (object.url.contains("coupons/unit/list/v2")) {
                    requestPrice();
                    return;
                }
            }
            ToastUtil.ToastShow(this, object1.optString("message"));

        } catch (Exception e) {
            e.printStackTrace();
            LogTools.i("e===" + e.getMessage());
        } finally {
            customProgressBar.dismiss();
        }
    }

    @Override
    public void onSelectChange(ArrayList<HomeCleanUnit> units) {
        this.units = units;
        addLable();
        requestPrice();
    }
}
