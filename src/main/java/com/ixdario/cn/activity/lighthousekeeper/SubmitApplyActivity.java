/*
 * Builds the order confirmation screen for a service plan: it reads the selected house type,
 * cycle, frequency and extra services from the "type" intent extra, shows them with a locally
 * computed price, and lets the user pick an address, remark, coupon and agreement before
 * submitting. Every network reply arrives in callBack, which chains the start-up requests: coupons
 * first, then the address list, then a server price quote. That quote replaces the local price and
 * removes the loading layer. Picking or clearing a coupon requests a fresh quote, and the submit
 * button is enabled only while an address is shown and the agreement toggle is on.
 */
package com.ixdario.cn.activity.lighthousekeeper;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixdario.cn.R;
import com.ixdario.cn.activity.appreciation.OrderAcitity;
import com.ixdario.cn.activity.lighthousekeeper.mode.IndividualPrice;
import com.ixdario.cn.activity.lighthousekeeper.mode.IndividualService;
import com.ixdario.cn.activity.lighthousekeeper.mode.LightHouseKeeperApplyNew;
import com.ixdario.cn.activity.more.Keeper;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.mode.AddressMode;
import com.ixdario.cn.mode.CashCoupon;
import com.ixdario.cn.mode.lightkeeper.BegingApply;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.activity.userCouponsvo.UserCouponsVoActivity;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONObject;

public class SubmitApplyActivity extends OrderAcitity implements View.OnClickListener, TextWatcher {

    /**
     * Selections and price tables passed in by the caller; mHouseType, mCycle and mFrequency are
     * indexes into the houseTypes, serviceCycle and serviceFrequency lists, and every id and price
     * lookup below reads through them.
     */
    private LightHouseKeeperApplyNew apply;
    /**
     * Original price, drawn with a strike-through; it is hidden when the server quote shows no
     * discount.
     */
    private TextView     realPrice;
    private RelativeLayout submit_title_layout;
    private TextView     discountPrice;

    private ImageView btn_clear;
    private ImageView lightkeeper_coupon_arrow;

    private TextView      hk_address;
    private TextView      hk_coupon;
    private TextView      hk_remark;
    private Button        layout_check;
    private ImageView     title_background;

    private Button hk_xieyi;

    /**
     * Local total after discounts, as computed by setPrice.
     */
    private double mPrice;

    private String address;

    /**
     * Id and area of the chosen address; both go into the submit request, so they are updated
     * together with hk_address wherever an address is picked.
     */
    private String addressid;

    /**
     * State of the agreement toggle; together with a non-empty address it decides whether the
     * submit button is enabled.
     */
    private boolean Agreement;

    private int areaId;

    /**
     * Comma-joined ids of the chosen extra services, built in initView; it stays empty when none
     * are chosen and is sent with both the coupon and submit requests.
     */
    private String individualId = "";

    String unitId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submit_apply_hk_new);
        apply = (LightHouseKeeperApplyNew) getIntent().getSerializableExtra("type");
        // initView must run before the coupon request below, because it fills individualId and the
        // title rows from apply.
        initView();
        intiViewStub();
        loadinglayoutOnClick();
        clearAddress();

        // 获取优惠劵
        HttpRequest.sendLightKeeperCoupons(this, this, apply.houseTypes.get(apply.mHouseType).id + "", individualId,
                apply.serviceFrequency.get(apply.mFrequency).id + "", apply.serviceCycle.get(apply.mCycle).id + "");

        MobclickAgent.onEvent(this, "lightHousekeeperApply");
    }

    /**
     * Wires the coupon row and its clear button; the clear button and the arrow swap visibility,
     * so only one of them shows at a time.
     */
    private void initCoupon() {
        LinearLayout layout_coupon = (LinearLayout) findViewById(R.id.layout_coupon);
        layout_coupon.setOnClickListener(this);

        btn_clear = (ImageView) findViewById(R.id.btn_clear);
        lightkeeper_coupon_arrow = (ImageView) findViewById(R.id.lightkeeper_coupon_arrow);
        btn_clear.setOnClickListener(this);

        hk_coupon = (TextView) findViewById(R.id.hk_coupon);
    }

    /**
     * Binds views and fills the summary rows from apply, then sets the initial agreement state,
     * the local price and a disabled submit button, and finally sizes the title background once
     * layout is known.
     */
    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.include_title_tv);
        title.setText("轻管家");

        findViewById(R.id.relayout_more).setVisibility(View.INVISIBLE);

        findViewById(R.id.layout_address).setOnClickListener(this);
        hk_address = (TextView) findViewById(R.id.hk_address);
        hk_address.addTextChangedListener(this);

        findViewById(R.id.layout_remarks).setOnClickListener(this);
        hk_remark = (TextView) findViewById(R.id.hk_remark);

        findViewById(R.id.btn_confrim).setOnClickListener(this);
        layout_check = (Button) findViewById(R.id.btn_confrim);

        realPrice = (TextView) findViewById(R.id.realPrice);
        realPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        realPrice.getPaint().setAntiAlias(true);

        discountPrice = (TextView) findViewById(R.id.discountPrice);
        TextView house_type = (TextView) findViewById(R.id.house_type);
        house_type.setText("户型：" + apply.houseTypes.get(apply.mHouseType).name);
        TextView frequency = (TextView) findViewById(R.id.frequency);
        frequency.setText("周期频次：" + apply.serviceCycle.get(apply.mCycle).displayName + "，"
                + apply.serviceFrequency.get(apply.mFrequency).displayName);
        TextView individual = (TextView) findViewById(R.id.individual);
        if (apply.individual.size() > 0) {
            StringBuilder sb = new StringBuilder();
            StringBuilder id = new StringBuilder();
            for (IndividualService i : apply.individual) {
                sb.append(i.name + "、");
                id.append(i.id + ",");
            }
            // The trailing separator is removed from both builders, so services with ids 3 and 5
            // give individualId "3,5".
            sb.deleteCharAt(sb.length() - 1);
            id.deleteCharAt(id.length() - 1);
            individual.setText("个性服务：" + sb.toString());
            individualId = id.toString();
        } else {
            individual.setText("个性服务：无");
        }

        realPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        hk_xieyi = (Button) findViewById(R.id.hk_xieyi);
        hk_xieyi.setOnClickListener(this);
        // Agreement starts false, so this simulated click turns the toggle on and shows the
        // checked image.
        onClick(hk_xieyi);

        setPrice();
        // Disabled from the start because no address is shown yet; checkConfrimStaus enables it
        // later.
        setButtonEnableOff();

        initCoupon();
        submit_title_layout  = (RelativeLayout) findViewById(R.id.submit_title_layout);
        title_background = (ImageView) findViewById(R.id.title_background);
        ViewTreeObserver vto = submit_title_layout.getViewTreeObserver();
        // Runs before the first draw, when the title bar has already been measured.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener () {

            @Override
            public boolean onPreDraw() {
                int height = submit_title_layout.getMeasuredHeight();
                int width = submit_title_layout.getMeasuredWidth();
                // 背景图与标题栏同尺寸
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) title_background.getLayoutParams();
                lp.height = height;
                lp.width = width;
                title_background.setLayoutParams(lp);
                title_background.setScaleType(ImageView.ScaleType.FIT_XY);
                
                //设置图片
                switch (apply.mFrequency) {
                // Picks the banner by frequency index; an index above 2 leaves the background
                // without an image.
                case 0:
                    title_background.setImageResource(R.drawable.frequency11);
                    break;
                case 1:
                    title_background.setImageResource(R.drawable.frequency22);
                    break;
                case 2:
                    title_background.setImageResource(R.drawable.frequency33);
                    break;
                default:
                    break;
                }
                
                submit_title_layout.getViewTreeObserver().removeOnPreDrawListener(this);//清除监听，防止width和height重复输出，也就是防止重复绘制
                // Returning true lets this draw pass go ahead.
                return true;
            }
        });

    }

    /**
     * 设置价格，价格的组合方式：服务价格+个性服务费用
     */
    private void setPrice() {
        double price = 0;
        double discountprice = 0;
        // Scans servicePrice for the entry whose cycle, frequency and house type ids all match the
        // selection; if none matches, both totals stay 0.
        for (int i = 0; i < apply.servicePrice.size(); i++) {
            if (apply.serviceCycle.get(apply.mCycle).id == apply.servicePrice.get(i).cycleId
                    && apply.serviceFrequency.get(apply.mFrequency).id == apply.servicePrice.get(i).lightKeeperTypeId
                    && apply.houseTypes.get(apply.mHouseType).id == apply.servicePrice.get(i).houseTypeId) {
                price = apply.servicePrice.get(i).price;
                discountprice = apply.servicePrice.get(i).discountPrice;
                for (IndividualService j : apply.individual) {
                    // Lookup key is the frequency id, cycle id, individual service id and house
                    // type id joined with "_", e.g. ids 1, 2, 3, 4 give "1_2_3_4". It must
                    // match how individualPrices was keyed.
                    String key = apply.serviceFrequency.get(apply.mFrequency).id + "_"
                            + apply.serviceCycle.get(apply.mCycle).id + "_" + j.id + "_" + apply.houseTypes.get(apply.mHouseType).id;
                    IndividualPrice individualPrice = apply.individualPrices.get(key);
                    // Each extra service adds one amount to both totals: its discount price when
                    // haveDiscount is 1, otherwise its normal price. Only the base plan can make
                    // the totals differ, e.g. base 100 and 80 plus an extra at 20 gives 120 and
                    // 100.
                    if (individualPrice.haveDiscount == 1) {
                        price += individualPrice.discountPrice;
                        discountprice += individualPrice.discountPrice;
                    } else {
                        price += individualPrice.price;
                        discountprice += individualPrice.price;
                    }
                }
                // Stops at the first matching entry.
                break;
            }
        }
        // mPrice takes the total after discounts, not the original.
        mPrice = discountprice;
        realPrice.setVisibility(View.VISIBLE);
        discountPrice.setVisibility(View.VISIBLE);
        // Rounds to two places half up and drops the decimals when whole: 120.0 shows "￥120", 99.5
        // shows "￥99.5". The else branch prints the unrounded value.
        if (convertDouble(price) % 1 == 0) {
            realPrice.setText("￥" + (int) price);
        } else {
            realPrice.setText("￥" + price);
        }

        if (convertDouble(discountprice) % 1 == 0) {
            discountPrice.setText("￥" + (int) discountprice);
        } else {
            discountPrice.setText("￥" + discountprice);
        }

    }

    /**
     * BigDecimal is built from the exact binary value of the double, so 2.675 becomes 2.67 rather
     * than 2.68.
     */
    private double convertDouble(double price) {
        BigDecimal bigDecimal = new BigDecimal(price);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    @Override
    public void onClick(View view) {
        // Dispatches clicks by view id; the address and remark rows pass the current text so the
        // next screen can start from it.
        switch (view.getId()) {
        case R.id.btn_confrim:
            sentConfrim();
            break;
        case R.id.layout_coupon:
            skipCoupon();
            break;
        case R.id.btn_back:
            Bakc();
            break;
        case R.id.layout_address:
            skipAddress(hk_address.getText().toString(), addressid);
            break;
        case R.id.btn_clear:
            clearCoupon();
            break;
        case R.id.layout_remarks:
            SkipRemark(hk_remark.getText().toString(), true, Keeper.Sex.DEFAULT.getCode());
            break;
        case R.id.hk_xieyi:
            if (Agreement) {
                canleAgreement();
            } else {
                agreeAgreement();
            }
            break;
        // Opens the agreement page with its URL and title under request code 0.
        case R.id.agreement_tv:
            Intent intent = new Intent(this, Agreement.class);
            intent.putExtra("url", apply.agreementUrl);
            intent.putExtra("title", "轻管家服务协议");
            startActivityForResult(intent, 0);
            pushAnimation();
            break;
        default:
            break;
        }

    }

    private void skipCoupon() {
        // Passes the current coupon state to the coupon picker; its choice comes back in
        // onActivityResult.
        skipUserCouponsVoActivity(cashCoupon, categoryCoupon);
    }

    /**
     * Clearing the coupon asks the server for a new quote without it; the progress dialog is
     * dismissed in callBack or callBackError.
     */
    private void clearCoupon() {
        btn_clear.setVisibility(View.GONE);
        lightkeeper_coupon_arrow.setVisibility(View.VISIBLE);
        hk_coupon.setText(null);
        cashCoupon = null;

        customProgressBar.show("正在计算价格");
        changePrice();
    }

    private void agreeAgreement() {
        Agreement = true;

        hk_xieyi.setBackgroundResource(R.drawable.hk_treaty_on);
        checkConfrimStaus();
    }

    private void canleAgreement() {
        Agreement = false;

        hk_xieyi.setBackgroundResource(R.drawable.hk_treaty_off);
        checkConfrimStaus();
    }

    /**
     * Sends the order with the selected ids, address, area, remark, city code, extra services and
     * the coupon id or null; an empty address only shows a toast. The reply opens the finish
     * screen from callBack.
     */
    public void sentConfrim() {
        // 友盟统计
        MobclickAgent.onEvent(this, "lightHousekeeperSubmitOrder");

        if (hk_address.getText().toString().length() == 0) {
            ToastUtil.ToastShow(this, "请选择地址");
        } else {
            customProgressBar.show("正在提交订单");
            HttpRequest.sendApplySubmit(this, this, apply.serviceFrequency.get(apply.mFrequency).id + "",
                    apply.houseTypes.get(apply.mHouseType).id + "", addressid, areaId + "", hk_remark.getText().toString(), apply.serviceCycle.get(apply.mCycle).id + "",
                    cityCofig.getCityCode(), individualId + "", cashCoupon == null ? null : cashCoupon.coupons_id, null, null);
        }
    }

    /**
     * Dismisses the dialog first, whichever request this reply belongs to. With code 100 the reply
     * is routed by URL fragment. Code 110 on the address or coupon request still moves the
     * start-up chain forward, and any other code shows the server message.
     */
    @Override
    public void callBack(MessageData mData) {
        customProgressBar.dismiss();

        try {
            JSONObject jsonObject = new JSONObject(mData.data);
            if (jsonObject.optInt("code") == 100) {
                if (mData.url.contains("user/addr/list")) {
                    jsonAddresList(jsonObject.optJSONArray("value"));
                    List<AddressMode> listModes = getaddrssModes();
                    // Only the first address is taken, and only when its apartment is non-empty;
                    // the quote is requested either way.
                    if (listModes.size() != 0) {
                        AddressMode mode = listModes.get(0);
                        if (!TextUtils.isEmpty(mode.apartment)) {
                            address = mode.address;
                            addressid = mode.id;
                            areaId = mode.areaid;
                            hk_address.setText(address);
                        }
                    }

                    changePrice();
                    // 提交单
                } else if (mData.url.contains("v1/order/lightKeeper/applySubmit")) {
                    Intent intent = new Intent(this, SubmitApplyFinishActivity.class);
                    BegingApply begingApply = JsonParse.getBegingApply(jsonObject.optJSONObject("value"));
                    intent.putExtra("begingApply", begingApply);
                    startActivity(intent);
                    finish();
                    pushAnimation();
                    // 获取优惠券
                } else if (mData.url.contains("v1/order/lightKeeper/coupons")) {
                    lightKeeperCoupons(jsonObject.optJSONObject("value"));
                    if (cashCoupon != null) {
                        setCouponsPrice(cashCoupon);
                    }

                    // Next step of the start-up chain: load addresses for the current city.
                    HttpRequest.sendAddAll(this, this, cityCofig.getCityCode());

                    // 计算价格
                } else if (mData.url.contains("v1/order/lightKeeper/applyPrice")) {
                    // The first quote ends loading, so the overlay goes away here.
                    sendConfigData();
                    JSONObject jsonObject2 = jsonObject.optJSONObject("value");
                    String originalPrice = jsonObject2.optString("originalPrice");
                    String realityPrice = jsonObject2.optString("realityPrice");
                    TextView hidePrice = (TextView) findViewById(R.id.hide_price);
                    // Compares the strings as sent, so "100" and "100.0" count as different. Equal
                    // prices show only hide_price; different ones show the struck original, e.g.
                    // "￥100", next to the payable "￥80".
                    if (originalPrice.equals(realityPrice)) {
                        findViewById(R.id.tejia).setVisibility(View.INVISIBLE);
                        findViewById(R.id.yuanjia).setVisibility(View.INVISIBLE);
                        realPrice.setVisibility(View.INVISIBLE);

                        hidePrice.setVisibility(View.VISIBLE);
                        discountPrice.setVisibility(View.INVISIBLE);

                    } else {
                        findViewById(R.id.tejia).setVisibility(View.VISIBLE);
                        findViewById(R.id.yuanjia).setVisibility(View.VISIBLE);
                        realPrice.setVisibility(View.VISIBLE);

                        hidePrice.setVisibility(View.GONE);
                        discountPrice.setVisibility(View.VISIBLE);
                    }

                    realPrice.setText("￥" + originalPrice);
                    discountPrice.setText("￥" + realityPrice);
                    hidePrice.setText("￥" + realityPrice);
                }
            } else if (jsonObject.optInt("code") == 110) {
                if (mData.url.contains("user/addr/list")) {
                    changePrice();
                } else if (mData.url.contains("v1/order/lightKeeper/coupons")) {
                    HttpRequest.sendAddAll(this, this, cityCofig.getCityCode());
                }

                // 提示信息
            } else {
                ToastUtil.ToastShow(this, jsonObject.optString("message"));
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void callBackError(MessageData mData) {
        customProgressBar.dismiss();

        // The address list is part of the start-up chain, so its failure switches to the
        // loading-error view; other failures only show a toast.
        if (mData.url.contains("user/addr/list")) {
            loadingError();
        } else {
            ToastUtil.ToastShow(this, "网络错误");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results are told apart by result code, not request code: 101 address, 104 remark, 107
        // agreement, and the coupon picker's success code.
        switch (resultCode) {

        case 101:
            // Setting hk_address fires afterTextChanged, which rechecks the submit button; an
            // address change requests no new quote.
            AddressMode mode = (AddressMode) data.getSerializableExtra("AddressMode");
            if (mode != null) {
                hk_address.setText(mode.address);
                address = mode.address;
                addressid = mode.id;
                areaId = mode.areaid;
            }

            break;

        case 104:
            hk_remark.setText(data.getStringExtra("marks"));
            break;

        case 107:
            // A missing extra counts as agreed; false leaves the toggle as it is.
            boolean b = data.getBooleanExtra("agree", true);
            if (b) {
                agreeAgreement();
            }
            break;

        case UserCouponsVoActivity.SucessOKCash:
            // A chosen coupon updates the row and requests a new quote that includes it.
            cashCoupon = (CashCoupon) data.getSerializableExtra("coupon");
            setCouponsPrice(cashCoupon);
            sendLightkeeperPrice();
            break;

        default:
            break;
        }

    }

    /**
     * Shows the coupon name and swaps the arrow for the clear button; clearCoupon swaps them back.
     */
    private void setCouponsPrice(CashCoupon cashCoupon) {
        hk_coupon.setText(cashCoupon.coupons_name);
        btn_clear.setVisibility(View.VISIBLE);
        lightkeeper_coupon_arrow.setVisibility(View.GONE);
    }

    private void sendLightkeeperPrice() {
        customProgressBar.show("正在计算价格");
        changePrice();
    }

    @Override
    public void sendConfigData() {
        // Stops the loading animation, removes the overlay from layout_bg and sets the page
        // background.
        if (loadinglayout != null) {
            animationDrawable.stop();
            loading_img.clearAnimation();

            loadinglayout.setVisibility(View.GONE);
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.layout_bg);
            relativeLayout.removeView(loadinglayout);
            relativeLayout.setBackgroundResource(R.drawable.hk_bg);
        }
    }

    private void setButtonEnableOff() {
        layout_check.setEnabled(false);
        layout_check.setAlpha(0.5f);
    }

    private void setButtonEnableOn() {
        layout_check.setEnabled(true);
        layout_check.setAlpha(1.0f);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Any change to the address text, including setText from code, re-evaluates the submit button.
     */
    @Override
    public void afterTextChanged(Editable s) {
        checkConfrimStaus();
    }

    /**
     * Enabled only when an address is shown and the agreement is on; if either is missing, the
     * button is disabled.
     */
    private void checkConfrimStaus() {
        if (TextUtils.isEmpty(hk_address.getText())) {
            setButtonEnableOff();
        } else if (!Agreement) {
            setButtonEnableOff();
        } else {
            setButtonEnableOn();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android calls onActivityResult before onResume, so a non-null address from
        // getadAddressMode is applied after one picked in case 101 and replaces it.
        AddressMode mode = getadAddressMode();
        if (mode != null) {
            address = mode.address;
            addressid = mode.id;
            areaId = mode.areaid;
            hk_address.setText(address);
        }
    }

    /**
     * 计算轻管家价格
     */
    private void changePrice() {
        int house = apply.mHouseType;
        int mFrequency = apply.mFrequency;
        int mCycle = apply.mCycle;
        // A request goes out only when house type, frequency and cycle are all chosen, none of
        // them -1.
        if (house != -1 && mFrequency != -1 && mCycle != -1) {
            String lightKeeperTypeId = apply.serviceFrequency.get(mFrequency).id + "";
            String unitId = apply.houseTypes.get(house).id + "";
            String cycleId = apply.serviceCycle.get(mCycle).id + "";
            String individualService = null;
            // Builds the extra service ids as "3,5", like individualId, but leaves the value null
            // rather than empty when there are none.
            for (int i = 0; i < apply.individual.size(); i++) {
                IndividualService iService = apply.individual.get(i);
                if (i == 0) {
                    individualService = iService.id + "";
                } else {
                    individualService = individualService + "," + iService.id;
                }
            }
            String coupons = null;
            if (cashCoupon != null) {
                coupons = cashCoupon.coupons_id;
            }
            // The reply arrives in callBack under the applyPrice URL.
            HttpRequest.sendPeriodPirce(this, this, lightKeeperTypeId, unitId, cycleId, coupons, individualService);
        }
    }

}
