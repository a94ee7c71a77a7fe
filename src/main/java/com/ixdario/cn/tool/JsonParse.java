/*
 * Turns server JSON replies into the app's model objects, one static method per reply shape. It
 * uses org.json's opt* getters, so a missing key gives an empty string, zero, false, NaN or null
 * rather than an exception. Most methods build a fresh model and return it. A few instead fill an
 * object the caller passes in (the pay screens, update info, the keeper data) or append to a
 * caller's list. Shared helpers such as getCashCoupon, getCategoryCoupon, getBegingApply,
 * getHkOrder and getServiceScope are called by the larger parsers. The class holds no state of its
 * own; besides building models it reads a saved address id through ConfigManager, logs through Log
 * and sends one payment request through the SDK api.
 */
package com.ixdario.cn.tool;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.ixdario.cn.activity.lighthousekeeper.mode.ApplyDetailVo;
import com.ixdario.cn.activity.lighthousekeeper.mode.CycleVo;
import com.ixdario.cn.activity.lighthousekeeper.mode.DataVo;
import com.ixdario.cn.activity.lighthousekeeper.mode.HistoryMessage;
import com.ixdario.cn.activity.lighthousekeeper.mode.HkHouse;
import com.ixdario.cn.activity.lighthousekeeper.mode.HouseType;
import com.ixdario.cn.activity.lighthousekeeper.mode.IndividualPrice;
import com.ixdario.cn.activity.lighthousekeeper.mode.IndividualService;
import com.ixdario.cn.activity.lighthousekeeper.mode.IndividualServices;
import com.ixdario.cn.activity.lighthousekeeper.mode.LightHouseKeeperApplyNew;
import com.ixdario.cn.activity.lighthousekeeper.mode.LightKeeperData;
import com.ixdario.cn.activity.lighthousekeeper.mode.PreviouOsOrder;
import com.ixdario.cn.activity.lighthousekeeper.mode.ServiceCycle;
import com.ixdario.cn.activity.lighthousekeeper.mode.ServiceFrequency;
import com.ixdario.cn.activity.lighthousekeeper.mode.ServiceFrequencys;
import com.ixdario.cn.activity.lighthousekeeper.mode.ServicePrice;
import com.ixdario.cn.activity.play.mode.LightPay;
import com.ixdario.cn.activity.play.mode.LightPlusPay;
import com.ixdario.cn.activity.play.mode.Play;
import com.ixdario.cn.config.ConfigManager;
import com.ixdario.cn.mode.ABCDetailsVo;
import com.ixdario.cn.mode.ABCPriceVo;
import com.ixdario.cn.mode.AddressKeyWord;
import com.ixdario.cn.mode.AddressMode;
import com.ixdario.cn.mode.Banner;
import com.ixdario.cn.mode.CCCH;
import com.ixdario.cn.mode.CYCZ;
import com.ixdario.cn.mode.CashCoupon;
import com.ixdario.cn.mode.CategoryCoupon;
import com.ixdario.cn.mode.CategoryInfo;
import com.ixdario.cn.mode.Childunit;
import com.ixdario.cn.mode.City;
import com.ixdario.cn.mode.Commenttips;
import com.ixdario.cn.mode.ContentH4Vo;
import com.ixdario.cn.mode.Couponstypename;
import com.ixdario.cn.mode.DefaultVo;
import com.ixdario.cn.mode.ExserviceVo;
import com.ixdario.cn.mode.FeedBackMsg;
import com.ixdario.cn.mode.GroupVo;
import com.ixdario.cn.mode.HomeCleanList;
import com.ixdario.cn.mode.HomeCleanPrice;
import com.ixdario.cn.mode.HomeCleanUnit;
import com.ixdario.cn.mode.House;
import com.ixdario.cn.mode.HouseTypeVo;
import com.ixdario.cn.mode.KeeperUsable;
import com.ixdario.cn.mode.LightkeeperVo;
import com.ixdario.cn.mode.Order;
import com.ixdario.cn.mode.OrderComment;
import com.ixdario.cn.mode.OrderKeeper;
import com.ixdario.cn.mode.PayVipResult;
import com.ixdario.cn.mode.Pois;
import com.ixdario.cn.mode.PriceInfo;
import com.ixdario.cn.mode.Refund;
import com.ixdario.cn.mode.SearchResult;
import com.ixdario.cn.mode.Unit;
import com.ixdario.cn.mode.UpdateInfo;
import com.ixdario.cn.mode.User;
import com.ixdario.cn.mode.UserCouponsVo;
import com.ixdario.cn.mode.UserMessage;
import com.ixdario.cn.mode.VipMessage;
import com.ixdario.cn.mode.VipRightMode;
import com.ixdario.cn.mode.lightkeeper.ABServe;
import com.ixdario.cn.mode.lightkeeper.ApplyForwaFinish;
import com.ixdario.cn.mode.lightkeeper.BegingApply;
import com.ixdario.cn.mode.lightkeeper.Content;
import com.ixdario.cn.mode.lightkeeper.HandleStatus;
import com.ixdario.cn.mode.lightkeeper.HkOrder;
import com.ixdario.cn.mode.lightkeeper.LightKeeperStatus;
import com.ixdario.cn.mode.lightkeeper.MonthlyOrder;
import com.ixdario.cn.mode.lightkeeper.NotApply;
import com.ixdario.cn.mode.lightkeeper.PeriodPrice;
import com.ixdario.cn.mode.lightkeeper.ServiceContent;
import com.ixdario.cn.mode.lightkeeper.ServiceScope;
import com.ixdario.cn.mode.v4.BalanceDetail;
import com.ixdario.cn.mode.v4.Balanceinfos;
import com.ixdario.cn.mode.v4.BannerVo;
import com.ixdario.cn.mode.v4.CategoryVo;
import com.ixdario.cn.mode.v4.CommentVo;
import com.ixdario.cn.mode.v4.HKPLUSActivationVo;
import com.ixdario.cn.mode.v4.HKPLUSMonthVo;
import com.ixdario.cn.mode.v4.HKPLUSOrderVo;
import com.ixdario.cn.mode.v4.HourOrderVo;
import com.ixdario.cn.mode.v4.ImgeVo;
import com.ixdario.cn.mode.v4.IntroductionVo;
import com.ixdario.cn.mode.v4.OrderVo;
import com.ixdario.cn.mode.v4.PCycleVo;
import com.ixdario.cn.mode.v4.PKeeperVo;
import com.ixdario.cn.mode.v4.PServiceVo;
import com.ixdario.cn.mode.v4.PlusChooseDetail;
import com.ixdario.cn.mode.v4.ServicePriceVo;
import com.ixdario.cn.mode.v4.SuitVo;
import com.ixdario.cn.mode.v4.TimesVo;
import com.ixdario.cn.mode.v4.UnComment;
import com.ixdario.cn.mode.v4.UnCommentKeepers;
import com.ixdario.cn.mode.v4.UnCommentUnits;
import com.ixdario.cn.mode.v4.VipRight;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, and every method except getMonthlyOrders is static, so that one method alone
 * needs an instance to be called. A few parsers catch exceptions and return what was filled so
 * far. Most let a missing required object or array surface as a NullPointerException in the
 * caller, so each method's required keys are noted where it starts.
 */
public class JsonParse {

    /**
     * Flattens each feedback record into one or two chat-style messages. The user's text always
     * becomes a type 1 entry, and a non-blank reply adds a type 0 entry right after it, so the
     * list keeps each question before its answer. A missing or empty "value" array yields an empty
     * list, never null.
     */
    public static ArrayList<FeedBackMsg> parseFeedBackMsg(JSONObject root) {
        ArrayList<FeedBackMsg> msg = new ArrayList<>();
        // optJSONArray returns null both when "value" is absent and when it is not an array, and
        // the check below treats both cases as no records.
        JSONArray value = root.optJSONArray("value");
        if (value != null && value.length() > 0) {
            for (int i = 0; i < value.length(); i++) {
                JSONObject jmsg = value.optJSONObject(i);
                FeedBackMsg m1 = new FeedBackMsg();
                m1.type = 1;
                // If a record lacks these keys, optString yields "", so the user entry is still
                // added, with empty text and time.
                m1.msg = jmsg.optString("userfeekback");
                m1.time = jmsg.optString("feedbaktime");
                msg.add(m1);

                String response = jmsg.optString("response");
                String time = jmsg.optString("responsetime");
                // trim() makes a reply of only spaces count as no reply. For example, a record
                // with response "  " produces one message, while response "ok" produces two, the
                // second carrying responsetime.
                if (!TextUtils.isEmpty(response.trim()))// 回复不为空时说明有回复
                {
                    FeedBackMsg m2 = new FeedBackMsg();
                    m2.type = 0;
                    m2.msg = response;
                    m2.time = time;
                    msg.add(m2);
                }

            }

        }
        return msg;
    }

    /**
     * Builds one Refund per element of root's "value" array, and an absent or empty array gives an
     * empty list. Each element must be an object, because optJSONObject returns null otherwise and
     * the first field read would throw.
     */
    public static ArrayList<Refund> parseRefunds(JSONObject root) {
        ArrayList<Refund> refunds = new ArrayList<>();
        JSONArray value = root.optJSONArray("value");
        if (value != null && value.length() > 0) {
            for (int i = 0; i < value.length(); i++) {
                Refund r = new Refund();
                JSONObject o = value.optJSONObject(i);
                r.categoryname = o.optString("categoryname");
                // The three per-channel amounts come from the *payamount keys and are read as
                // ints, so a missing key counts as 0 and a fractional number is truncated.
                r.alipayrefundamount = o.optInt("alipaypayamount");
                r.wechatrefundamount = o.optInt("wechatpayamount");
                r.balancerefundamount = o.optInt("balancepayamount");
                r.refundtime = o.optLong("refundtime");
                r.refundstatetext = o.optString("refundstatetext");
                r.refundtype = o.optString("refundtype");
                // payCount is the sum of the three *refundamount keys, each read with optInt. For
                // example, 300, 0 and 200 give 500. It is computed from the JSON directly rather
                // than from the three fields set above, which are read from other keys.
                r.payCount = o.optInt("alipayrefundamount") + o.optInt("wechatrefundamount") + o.optInt("balancerefundamount");
                // The coupon object is optional; when it is absent, couponsName is left as Refund
                // initialises it.
                JSONObject coupons = o.optJSONObject("coupons");
                if(coupons != null) {
                    r.couponsName = coupons.optString("coupons_name");
                }
                refunds.add(r);
            }

        }
        return refunds;
    }

    //阿姨解析
    public static LightKeeperData parseSingleLightKeeperIndividualService(JSONObject root,
                                                                          final LightKeeperData data) {
        // Appends one IndividualServices per element of root's "value" array to the caller's
        // data.individuals and then sorts the whole list, including entries that were already
        // there, before returning that same object. Any exception while parsing is printed and
        // swallowed. The caller then gets the entries added up to the failure point, and the sort
        // is skipped because it sits after the loop inside the try.
        try {
            JSONArray jindividual = root.optJSONArray("value");
            if ((jindividual != null) && (jindividual.length() > 0)) {
                for (int i = 0; i < jindividual.length(); i++) {
                    final JSONObject service = jindividual.optJSONObject(i);
                    final IndividualServices s = new IndividualServices();
                    s.id = service.optString("id");
                    s.name = service.optString("name");
                    s.description = service.optString("description");
                    s.icon = service.optString("icon");
                    s.price = service.optString("price");
                    // Keys here are all lower case ("formatedprice", "servicefrequency",
                    // "periodlightkeeperservice"), unlike parseCycleLightKeeper, which reads
                    // camelCase keys for the same fields.
                    s.formatedPrice = service.optString("formatedprice");
                    s.serviceFrequency = service
                            .optString("servicefrequency");
                    s.periodLightKeeperService = service
                            .optBoolean("periodlightkeeperservice");
                    final String scale = service.optString("scale");
                    s.lable = service.optString("lable");
                    s.itemorder = service.optInt("itemorder");
                    // A non-empty scale marks the quantity as adjustable and is split on the pipe
                    // character into its labels. The regex "[|]" is needed because a bare "|"
                    // means alternation of two empty patterns and would split between every
                    // character. For example, "S|M|L" gives ["S","M","L"].
                    if (!TextUtils.isEmpty(scale)) {
                        s.canChangeNum = true;
                        s.numDescribe = scale.split("[|]");
                    } else {
                        s.canChangeNum = false;
                    }

                    // Services that cannot change quantity are fixed at 1. Adjustable ones leave
                    // num as IndividualServices initialises it, so the screen sets it later.
                    if (!s.canChangeNum) {
                        s.num = 1;
                    }

                    data.individuals.add(s);
                }

                // 排序
                Collections.sort(data.individuals,
                        new Comparator<IndividualServices>() {
                            @Override
                            public int compare(IndividualServices lhs,
                                               IndividualServices rhs) {
                                // Orders ascending by itemorder. Collections.sort is stable, so
                                // items with equal itemorder keep their server order, and an item
                                // without itemorder reads as 0 and moves ahead of positive ones.
                                return lhs.itemorder > rhs.itemorder ? 1
                                        : lhs.itemorder < rhs.itemorder ? -1 : 0;
                            }
                        });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    //阿姨解析
    public static LightKeeperData parseSingleLightKeeperHouseType(
            JSONObject root) {
        // Reads the house-type list and the announcement from root's "value" object into a new
        // LightKeeperData. A missing "value" object throws inside the try, which prints it and
        // returns the still-empty data. A missing "unitlist" only leaves houseTypes empty, and the
        // announcement is still read.
        final LightKeeperData data = new LightKeeperData();
        try {
            // Everything below depends on this object; if it is null, the next line's call throws
            // and is caught below.
            final JSONObject value = root.optJSONObject("value");
            final JSONArray jtype = value.optJSONArray("unitlist");
            if ((jtype != null) && (jtype.length() > 0)) {
                for (int i = 0; i < jtype.length(); i++) {
                    final JSONObject type = jtype.optJSONObject(i);
                    final HouseType t = new HouseType();
                    t.id = type.optInt("id");
                    t.name = type.optString("name");
                    t.status = type.optInt("status");
                    t.keeperNum = type.optString("keepernum");
                    t.steamerUnitId = type.optInt("steamerunitid");
                    t.forceSelectSteamer = type
                            .optBoolean("forceselectsteamer");
                    // Both steamer flags read as false and steamerunitid as 0 when the keys are
                    // absent.
                    t.selectSteamer = type.optBoolean("selectsteamer");
                    data.houseTypes.add(t);
                }
            }
            data.announcement = value.optString("announcement");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    //周期阿姨解析
    public static LightKeeperData parseCycleLightKeeper(JSONObject root) {

        // Builds a LightKeeperData from root's "value" object in a fixed order: frequencies,
        // service cycles, house types, individual services, the previous order, cycle prices, and
        // finally an itemorder sort of the individual services. Only JSONException is caught. It
        // comes from the get* calls, for a missing "value" object or an array element that is not
        // an object, and it ends the parse there, returning what was filled so far. Other runtime
        // exceptions reach the caller.
        final LightKeeperData data = new LightKeeperData();
        // Holds the id of the frequency flagged "defaul" = "1". The last flagged one wins, and it
        // stays null when none is flagged.
        String serviceDefaul = null;
        try {

            // Same rule for house types: the id, as text, of the last house type flagged "defaul"
            // = "1", or null.
            String houseTypeDefaul = null;

            final JSONObject value = root.getJSONObject("value");
            data.announcement = value.optString("announcement");
            final JSONArray jfrequency = value.optJSONArray("serviceFrequency");
            /**服务频率解析**/
            if ((jfrequency != null) && (jfrequency.length() > 0)) {
                for (int i = 0; i < jfrequency.length(); i++) {
                    // getJSONObject throws JSONException when an element is not an object, which
                    // abandons the rest of the parse through the catch at the end.
                    final JSONObject freq = jfrequency.getJSONObject(i);
                    final ServiceFrequencys f = new ServiceFrequencys();
                    f.id = freq.optString("id");
                    f.displayName = freq.optString("displayName");
                    f.description = freq.optString("description");
                    f.notSelectedImage = freq.optString("notSelectedImage");
                    f.selectedImage = freq.optString("selectedImage");
                    // optDouble gives NaN for a missing or non-numeric frequency.
                    double fre = freq.optDouble("frequency");
                    if (freq.optString("defaul").equals("1")) {
                        serviceDefaul = f.id;
                    }
                    // Values at or below 1 become 1 and larger ones are truncated, so 0.5 gives 1
                    // and 2.7 gives 2. A NaN fails the "<= 1" test and casts to 0, so a missing
                    // frequency ends up as 0.
                    if (fre <= 1) {
                        f.frequency = 1;
                    } else {
                        f.frequency = (int) fre;
                    }
                    data.frequencies.add(f);
                }
            }

            /**服务周期解析**/
            final JSONArray jCycle = value.optJSONArray("serviceCycle");

            if ((jCycle != null) && (jCycle.length() > 0)) {
                for (int i = 0; i < jCycle.length(); i++) {
                    final JSONObject jcycle = jCycle.optJSONObject(i);
                    final ServiceCycle s = new ServiceCycle();
                    // Service cycles keep only an int id and a display name here.
                    s.id = jcycle.optInt("id");
                    s.displayName = jcycle.optString("displayName");

                    data.serviceCycles.add(s);
                }
            }

            /**房型解析**/
            final JSONArray jtype = value.optJSONArray("houseType");

            if ((jtype != null) && (jtype.length() > 0)) {
                for (int i = 0; i < jtype.length(); i++) {
                    final JSONObject type = jtype.optJSONObject(i);
                    final HouseType t = new HouseType();
                    t.id = type.optInt("id");

                    String name = type.optString("name");

                    // Splits a name such as "Two rooms(80)" at the parentheses into "Two rooms"
                    // and "80" on a second line, and any text after ")" is dropped. Names without
                    // "(" are used unchanged.
                    int statr = name.indexOf("(");
                    int end = name.indexOf(")");
                    if ((statr) != -1) {
                        t.name = name.substring(0, statr) + "\n" + name.substring((statr + 1), end);
                    } else {
                        t.name = name;
                    }

                    // The flag is compared as text, so a numeric 1 also matches, because optString
                    // turns it into "1".
                    if (type.optString("defaul").equals("1")) {
                        houseTypeDefaul = t.id + "";
                    }

                    t.status = type.optInt("status");
                    // The key is camelCase here ("keeperNum"), while
                    // parseSingleLightKeeperHouseType reads "keepernum".
                    t.keeperNum = type.optString("keeperNum");
                    data.houseTypes.add(t);
                }
            }

			/*服务展示*/

            final JSONArray jindividual = value.optJSONArray("individualService");
            // Uses the same mapping as parseSingleLightKeeperIndividualService, but with camelCase
            // keys and the extra "checked" flag, and without forcing num to 1 for fixed-quantity
            // services.
            if ((jindividual != null) && (jindividual.length() > 0)) {
                for (int i = 0; i < jindividual.length(); i++) {
                    final JSONObject service = jindividual.optJSONObject(i);
                    final IndividualServices s = new IndividualServices();
                    s.id = service.optString("id");
                    s.name = service.optString("name");
                    s.description = service.optString("description");
                    s.icon = service.optString("icon");
                    s.price = service.optString("price");
                    s.formatedPrice = service.optString("formatedPrice");
                    s.serviceFrequency = service.optString("serviceFrequency");
                    s.checked = service.optBoolean("checked");

                    final String scale = service.optString("scale");

                    if (!TextUtils.isEmpty(scale)) {
                        s.canChangeNum = true;
                        s.numDescribe = scale.split("[|]");
                    } else {
                        s.canChangeNum = false;
                    }
                    s.lable = service.optString("lable");
                    s.itemorder = service.optInt("itemorder");
                    data.individuals.add(s);
                }
            }
            final JSONObject previousOrder = value
                    .optJSONObject("previousOrder");

            // When the server sends a previous order, the ids of its selected services go into
            // data.selectSerivce, and its house type, service type and cycle go into
            // data.previousOrder as strings.
            if (previousOrder != null) {
                data.previousOrder = new PreviouOsOrder();
                final JSONArray serviceEx2 = previousOrder
                        .optJSONArray("serviceEx2");
                // Each element must be an object, and the ids are collected as text in array
                // order.
                if ((serviceEx2 != null) && (serviceEx2.length() != 0)) {
                    for (int i = 0; i < serviceEx2.length(); i++) {
                        final JSONObject serJsonObject = serviceEx2
                                .optJSONObject(i);
                        data.selectSerivce.add(serJsonObject.optString("id"));
                    }
                }
                data.previousOrder.houseType = previousOrder
                        .optString("houseType");
                data.previousOrder.serviceType = previousOrder
                        .optString("serviceType");
                data.previousOrder.serviceCycle = previousOrder
                        .optString("serviceCycle");
            }

            // 解析周期价格
            final JSONArray cycleList = value.optJSONArray("cycleList");
            // Each cycle entry carries its own list of price rows. A missing "data" array means
            // cycleVo.data is not assigned here, so readers must allow for that.
            if (cycleList != null) {
                for (int i = 0; i < cycleList.length(); i++) {
                    // As with the frequencies, a non-object element throws JSONException here and
                    // ends the whole parse.
                    final JSONObject cyJsonObject = cycleList.getJSONObject(i);
                    final CycleVo cycleVo = new CycleVo();
                    cycleVo.unit = cyJsonObject.optString("unit");
                    cycleVo.frequency = cyJsonObject.optString("frequency");
                    final JSONArray array = cyJsonObject.optJSONArray("data");
                    if (array != null) {
                        cycleVo.data = new ArrayList<>();
                        for (int j = 0; j < array.length(); j++) {
                            final DataVo dataVo = new DataVo();
                            final JSONObject jsonObject = array.optJSONObject(j);
                            dataVo.id = jsonObject.optString("id");
                            dataVo.name = jsonObject.optString("name");
                            dataVo.picture = jsonObject.optString("picture");
                            dataVo.description = jsonObject
                                    .optString("description");
                            dataVo.freeService = jsonObject
                                    .optString("freeService");

                            // Prices in this section are ints, unlike the text price of the
                            // individual services above.
                            dataVo.price = jsonObject.optInt("price");
                            dataVo.houseTypeId = jsonObject
                                    .optString("houseTypeId");
                            dataVo.serviceId = jsonObject
                                    .optString("serviceId");
                            dataVo.cycleId = jsonObject.optString("cycleId");

                            // The default flag stays raw text, so callers compare it as a string.
                            dataVo.defaul = jsonObject.optString("defaul");
                            cycleVo.data.add(dataVo);
                        }
                    }
                    data.cycleList.add(cycleVo);
                }
                // A default previous order is built only when the server sent none and "cycleList"
                // is present, even if it is empty. It comes from the flagged defaults: the default
                // house-type id goes to houseType and the default frequency id to serviceCycle,
                // and either can be null when nothing was flagged.
                if (data.previousOrder == null) {
                    data.previousOrder = new PreviouOsOrder();

                    data.previousOrder.houseType = houseTypeDefaul;
                    data.previousOrder.serviceCycle = serviceDefaul;
                }
            }
            // 排序
            Collections.sort(data.individuals,
                    new Comparator<IndividualServices>() {
                        @Override
                        public int compare(IndividualServices lhs,
                                           IndividualServices rhs) {
                            // Uses the same ascending, stable itemorder sort as
                            // parseSingleLightKeeperIndividualService, applied to the list filled
                            // above.
                            return lhs.itemorder > rhs.itemorder ? 1
                                    : lhs.itemorder < rhs.itemorder ? -1 : 0;
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Maps a place-search reply: the numeric "status" goes to result.result, and each element of
     * "results" becomes a Pois. Every result must carry a "location" object; otherwise the chained
     * optString call throws a NullPointerException that is not caught here.
     */
    public static SearchResult parseSearchKeyword(JSONObject obj) {
        SearchResult result = new SearchResult();
        result.result = obj.optInt("status");
        JSONArray jresults = obj.optJSONArray("results");
        if (jresults != null && jresults.length() > 0) {
            for (int i = 0; i < jresults.length(); i++) {
                Pois p = new Pois();
                JSONObject jresult = jresults.optJSONObject(i);
                p.name = jresult.optString("name");
                p.addr = jresult.optString("address");
                // lat goes to pointy and lng to pointx, the same y/x split that parseSearchLatLng
                // uses for its point object, so both parsers fill Pois the same way.
                p.pointy = jresult.optJSONObject("location").optString("lat");
                p.pointx = jresult.optJSONObject("location").optString("lng");
                result.pois.add(p);
            }
        }
        return result;
    }

    /**
     * Gives the same output type as parseSearchKeyword, for a reply shaped as result.pois with
     * "addr" for the address and a "point" object holding x and y. The "result" object must exist,
     * while a missing "pois" array just gives no entries.
     */
    public static SearchResult parseSearchLatLng(JSONObject obj) {
        SearchResult result = new SearchResult();
        result.result = obj.optInt("status");
        JSONArray jpois = obj.optJSONObject("result").optJSONArray("pois");
        if (jpois != null && jpois.length() > 0) {
            for (int i = 0; i < jpois.length(); i++) {
                Pois p = new Pois();
                JSONObject jpoi = jpois.optJSONObject(i);
                p.name = jpoi.optString("name");
                p.addr = jpoi.optString("addr");
                p.pointx = jpoi.optJSONObject("point").optString("x");
                p.pointy = jpoi.optJSONObject("point").optString("y");
                result.pois.add(p);
            }
        }
        return result;
    }

    /**
     * Parses the raw reply text. Malformed JSON raises JSONException, which is printed, and a
     * HomeCleanPrice with default fields is returned. Once the text parses, the "value" object
     * must be present, because a NullPointerException from its absence is not caught.
     */
    public static HomeCleanPrice parseHomeCleanPrice(String json) {
        HomeCleanPrice price = new HomeCleanPrice();
        try {
            JSONObject object = new JSONObject(json).optJSONObject("value");
            // All three values stay as text, so any price formatting is whatever the server sent.
            price.noDiscountPrice = object.optString("nodiscountprice");
            price.realityPrice = object.optString("realityprice");
            price.serviceDescription = object.optString("servicedescription");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return price;
    }

    /**
     * Returns null, not an empty list, when the array is null or empty, so callers must check for
     * null. Each comment is added to the list before its fields are set, which works because the
     * same object is then filled in place.
     */
    public static List<CommentVo> getCommentVos(final JSONArray comments) {
        List<CommentVo> list = null;
        if ((comments != null) && (comments.length() != 0)) {
            list = new ArrayList<>();
            for (int i = 0; i < comments.length(); i++) {
                final JSONObject comm = comments.optJSONObject(i);
                final CommentVo commentVo = new CommentVo();
                list.add(commentVo);
                commentVo.comment = comm.optString("comment");
                commentVo.time = comm.optString("time");
                commentVo.phone = comm.optString("phone");
                commentVo.real_name = comm.optString("real_name");
                commentVo.code = comm.optString("code");
                commentVo.score = comm.optString("score");
                commentVo.username = comm.optString("username");
                commentVo.headUrl = comm.optString("head_path");
                commentVo.score_name = comm.optString("score_name");
                // An image list is created only when img_maps has entries. Otherwise
                // commentVo.imgs is left as CommentVo initialises it, and each image keeps its big
                // and small URL as sent.
                final JSONArray imgs = comm.optJSONArray("img_maps");
                if ((imgs != null) && (imgs.length() != 0)) {

                    commentVo.imgs = new ArrayList<>();
                    for (int j = 0; j < imgs.length(); j++) {
                        final ImgeVo imgeVo = new ImgeVo();
                        final JSONObject img = imgs.optJSONObject(j);
                        imgeVo.big_img = img.optString("big_img");
                        imgeVo.sm_img = img.optString("sm_img");
                        commentVo.imgs.add(imgeVo);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Builds an IntroductionVo from one object: the comment count, a comment list mapped the same
     * way as getCommentVos, the last message, the banners and a category card. Comments are
     * optional. "params", its "banners" array and its "category" object are required, because each
     * is dereferenced without a check.
     */
    public static IntroductionVo paserIntroductionVo(
            final JSONObject introduction) {
        final IntroductionVo introductionVo = new IntroductionVo();
        introductionVo.commentcount = introduction.optInt("commentcount");
        final JSONArray comments = introduction.optJSONArray("comments");
        if ((comments != null) && (comments.length() != 0)) {
            introductionVo.comments = new ArrayList<>();
            for (int i = 0; i < comments.length(); i++) {
                final JSONObject comm = comments.optJSONObject(i);
                final CommentVo commentVo = new CommentVo();
                introductionVo.comments.add(commentVo);
                commentVo.comment = comm.optString("comment");
                commentVo.time = comm.optString("time");
                commentVo.phone = comm.optString("phone");
                commentVo.real_name = comm.optString("real_name");
                commentVo.code = comm.optString("code");
                commentVo.score = comm.optString("score");
                commentVo.username = comm.optString("username");
                commentVo.headUrl = comm.optString("head_path");
                commentVo.score_name = comm.optString("score_name");
                final JSONArray imgs = comm.optJSONArray("img_maps");
                if ((imgs != null) && (imgs.length() != 0)) {

                    commentVo.imgs = new ArrayList<>();
                    for (int j = 0; j < imgs.length(); j++) {
                        final ImgeVo imgeVo = new ImgeVo();
                        final JSONObject img = imgs.optJSONObject(j);
                        imgeVo.big_img = img.optString("big_img");
                        imgeVo.sm_img = img.optString("sm_img");
                        commentVo.imgs.add(imgeVo);
                    }
                }
            }
        }
        introductionVo.last_msg = introduction.optString("last_msg");
        final JSONObject params = introduction.optJSONObject("params");
        final JSONArray banners = params.optJSONArray("banners");
        // banners is always a new list, even when the array is empty, so the screen can iterate it
        // without a null check.
        introductionVo.banners = new ArrayList<>();
        for (int i = 0; i < banners.length(); i++) {
            final BannerVo bannerVo = new BannerVo();
            final JSONObject vo = banners.optJSONObject(i);
            bannerVo.type = vo.optInt("type");
            bannerVo.url = vo.optString("url");
            bannerVo.vurl = vo.optString("vurl");
            introductionVo.banners.add(bannerVo);
        }
        final JSONObject category = params.optJSONObject("category");
        final CategoryVo categoryVo = new CategoryVo();
        categoryVo.title = category.optString("title");
        categoryVo.price = category.optString("price");
        categoryVo.description = category.optString("description");
        final JSONArray tags = category.optJSONArray("tags");
        // Tags are taken from the "name" of each tag object in array order; with no tags,
        // categoryVo.tags is not assigned.
        if ((tags != null) && (tags.length() != 0)) {
            categoryVo.tags = new ArrayList<>();
            for (int i = 0; i < tags.length(); i++) {
                categoryVo.tags.add(tags.optJSONObject(i).optString("name"));
            }
        }
        introductionVo.category = categoryVo;
        return introductionVo;
    }

    /**
     * Reads the "units" array and displaytype straight from the object passed in, not from a
     * "value" wrapper, and the array must be present. A malformed scale string throws a runtime
     * exception from parseInt or array indexing that is not caught here.
     */
    public static HomeCleanList parseHomeCleanList(JSONObject root) {
        final JSONArray value = root.optJSONArray("units");
        final HomeCleanList list = new HomeCleanList();
        list.displayType = root.optInt("displaytype");
        list.units = new ArrayList<>();
        for (int i = 0; i < value.length(); i++) {
            final HomeCleanUnit homeCleanUnit = new HomeCleanUnit();
            final JSONObject jsonObject = value.optJSONObject(i);
            homeCleanUnit.id = jsonObject.optInt("id");
            homeCleanUnit.name = jsonObject.optString("name");
            homeCleanUnit.icon = jsonObject.optString("icon");
            homeCleanUnit.keepernum = jsonObject.optInt("keepernum");
            homeCleanUnit.purename = jsonObject.optString("purename");
            homeCleanUnit.pricealias = jsonObject.optString("pricealias");
            //蒸汽单元ID
            homeCleanUnit.steamerId = jsonObject.optInt("steamerunitid");
            // scale is pipe-separated as name|unit|minimum area, with an optional fourth decimal
            // part. For example, "Area|m2|30|1" sets unitName "Area", unit "m2", minArea 30 and
            // decimal 1. Fewer than three parts throws ArrayIndexOutOfBoundsException at the next
            // line.
            final String scale = jsonObject.optString("scale");
            if (!TextUtils.isEmpty(scale)) {
                final String[] scales = scale.split("[|]");
                homeCleanUnit.minArea = Integer.parseInt(scales[2]);
                homeCleanUnit.unit = scales[1];
                homeCleanUnit.unitName = scales[0];
                if (scales.length > 3) {
                    // decimal is set only when a fourth part exists; with three parts it keeps
                    // HomeCleanUnit's own value.
                    homeCleanUnit.decimal = Integer.parseInt(scales[3]);
                }
            }
            list.units.add(homeCleanUnit);
        }
        return list;
    }

    /**
     * Parses the reply text into a LightHouseKeeperApplyNew. Besides copying lists, it counts
     * discounted prices per cycle and per keeper type into apply.cycleShow and
     * apply.frequencyShow, and indexes the individual prices by a composite key. Malformed text
     * gives a JSONException, which is printed, and the partly filled object is returned; runtime
     * exceptions are not caught.
     */
    public static LightHouseKeeperApplyNew parseNewApply(String json) {
        LightHouseKeeperApplyNew apply = new LightHouseKeeperApplyNew();
        try {

            JSONObject data = new JSONObject(json).optJSONObject("value");
            apply.agreementUrl = data.optString("agreementUrl");
            JSONArray jfrequency = data.optJSONArray("serviceFrequency");

            // apply.serviceFrequency is replaced only when the array exists; otherwise it keeps
            // the object's own value.
            if (jfrequency != null) {
                ArrayList<ServiceFrequency> frequency = new ArrayList<>();
                for (int i = 0; i < jfrequency.length(); i++) {
                    ServiceFrequency serviceFrequency = new ServiceFrequency();
                    JSONObject jserviceFrequency = jfrequency.optJSONObject(i);
                    serviceFrequency.id = jserviceFrequency.optInt("id");
                    serviceFrequency.displayName = jserviceFrequency.optString("displayName");
                    serviceFrequency.description = jserviceFrequency.optString("description");
                    // Seeds a counter of 0 under "frequency" plus the id, so id 3 gives
                    // "frequency3". The servicePrice loop below increments these counters, so the
                    // frequency and cycle arrays have to be parsed before it.
                    apply.frequencyShow.put("frequency" + "" + serviceFrequency.id, 0);
                    frequency.add(serviceFrequency);
                }
                apply.serviceFrequency = frequency;
            }

            JSONArray jCycle = data.optJSONArray("serviceCycle");
            if (jCycle != null) {
                ArrayList<ServiceCycle> cycle = new ArrayList<>();
                for (int i = 0; i < jCycle.length(); i++) {
                    ServiceCycle serviceCycle = new ServiceCycle();

                    JSONObject jserviceCycle = jCycle.optJSONObject(i);
                    serviceCycle.id = jserviceCycle.optInt("id");
                    serviceCycle.displayName = jserviceCycle.optString("displayName");
                    // Seeds "cycle" plus the id, for example "cycle2", at 0 for the discount
                    // counts below.
                    apply.cycleShow.put("cycle" + "" + serviceCycle.id, 0);
                    cycle.add(serviceCycle);
                }
                apply.serviceCycle = cycle;
            }

            JSONArray jPrice = data.optJSONArray("servicePrice");
            if (jPrice != null) {
                ArrayList<ServicePrice> prices = new ArrayList<>();
                for (int i = 0; i < jPrice.length(); i++) {
                    JSONObject jprice = jPrice.optJSONObject(i);
                    ServicePrice price = new ServicePrice();
                    price.id = jprice.optInt("id");
                    price.cycleId = jprice.optInt("cycleId");
                    price.houseTypeId = jprice.optInt("houseTypeId");
                    price.price = jprice.optDouble("price");
                    price.discountPrice = jprice.optDouble("discountPrice");
                    price.haveDiscount = jprice.optInt("haveDiscount");
                    price.description = jprice.optString("description");
                    price.cycle = jprice.optString("cycle");
                    price.formatedPrice = jprice.optString("formatedPrice");
                    price.lightKeeperTypeId = jprice.optInt("lightKeeperTypeId");
                    // Each price with haveDiscount 1 adds one to the counter of its cycle and to
                    // the frequency counter keyed by its lightKeeperTypeId. For example, two
                    // discounted prices with cycleId 2 leave "cycle2" at 2. The get must find a
                    // seeded key, because a cycle or type id not listed above returns null, and
                    // unboxing it throws.
                    if (price.haveDiscount == 1) {
                        int cycleId = apply.cycleShow.get("cycle" + "" + price.cycleId) + 1;
                        apply.cycleShow.put("cycle" + "" + price.cycleId, cycleId);
                        int lightKeeperTypeId = apply.frequencyShow.get("frequency" + "" + price.lightKeeperTypeId) + 1;
                        apply.frequencyShow.put("frequency" + "" + price.lightKeeperTypeId, lightKeeperTypeId);
                    }
                    prices.add(price);
                }
                apply.servicePrice = prices;
            }


            // House types are appended to apply.houseTypes, so any types already held by the
            // object stay in front.
            JSONArray jHouseTypes = data.optJSONArray("houseType");
            if (jHouseTypes != null) {
                for (int i = 0; i < jHouseTypes.length(); i++) {
                    JSONObject jhouse = jHouseTypes.optJSONObject(i);
                    HouseType h = new HouseType();
                    h.id = jhouse.optInt("id");
                    h.name = jhouse.optString("name");
                    h.status = jhouse.optInt("status");
                    apply.houseTypes.add(h);
                }

            }
            // Unlike the frequency, cycle and price lists, this one is assigned only when the
            // array has at least one element.
            JSONArray jindividualService = data.optJSONArray("individualService");
            if ((jindividualService != null) && (jindividualService.length() > 0)) {
                ArrayList<IndividualService> services = new ArrayList<IndividualService>();
                for (int i = 0; i < jindividualService.length(); i++) {
                    IndividualService service = new IndividualService();
                    JSONObject jservice = jindividualService.optJSONObject(i);
                    service.id = jservice.optInt("id");
                    service.name = jservice.optString("name");
                    service.price = jservice.optDouble("price");
                    service.icon = jservice.optString("icon");
                    service.description = jservice.optString("description");
                    services.add(service);

                }
                apply.individualService = services;
            }

            // Individual prices are not kept as a list; they go only into the map keyed below.
            JSONArray jindividualPrice = data.optJSONArray("individualPrice");
            if (jindividualPrice != null) {
                for (int i = 0; i < jindividualPrice.length(); i++) {
                    IndividualPrice individualPrice = new IndividualPrice();
                    JSONObject jprice = jindividualPrice.optJSONObject(i);
                    individualPrice.id = jprice.optInt("id");
                    individualPrice.cycleId = jprice.optInt("cycleId");
                    individualPrice.itemId = jprice.optInt("itemId");
                    individualPrice.houseTypeId = jprice.optInt("houseTypeId");
                    individualPrice.discountPrice = jprice.optDouble("discountPrice");
                    individualPrice.haveDiscount = jprice.optInt("haveDiscount");
                    individualPrice.price = jprice.optDouble("price");
                    individualPrice.lightKeeperTypeId = jprice.optInt("lightKeeperTypeId");
                    // The key is the four ids joined with "_", in this order: lightKeeperTypeId,
                    // cycleId, itemId, houseTypeId. For example 1, 2, 3, 4 gives "1_2_3_4". Any
                    // lookup must build the key the same way. An entry whose key is already present
                    // replaces the earlier one.
                    apply.individualPrices.put("" + individualPrice.lightKeeperTypeId + "_" + individualPrice.cycleId + "_" +
                            individualPrice.itemId + "_" + individualPrice.houseTypeId, individualPrice);
                }

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return apply;
    }

    /**
     * Fills four lists: current cash and category coupons, and expired coupons of each kind, with
     * each element mapped by getCashCoupon or getCategoryCoupon. All four lists are created first,
     * so a null array leaves its list empty rather than null. An element that is not an object
     * reaches the helper as null and throws there.
     */
    public static UserCouponsVo jsonParserCouponsuserlist(
            final JSONArray cashcoupons, final JSONArray categorycoupons, final JSONArray expireCash, final JSONArray expireCategory)
            throws JSONException {
        final UserCouponsVo userCouponsVo = new UserCouponsVo();
        userCouponsVo.cashCoupons = new ArrayList<>();
        userCouponsVo.categoryCoupons = new ArrayList<>();

        userCouponsVo.expireCashCoupons = new ArrayList<>();
        userCouponsVo.expireCategoryCoupons = new ArrayList<>();
        // Each array is checked on its own, so any mix of present and absent arrays works.
        if (cashcoupons != null) {
            final int cashlen = cashcoupons.length();
            for (int i = 0; i < cashlen; i++) {
                final JSONObject cash = cashcoupons.optJSONObject(i);
                userCouponsVo.cashCoupons.add(getCashCoupon(cash));
            }
        }
        if (categorycoupons != null) {
            final int catelen = categorycoupons.length();
            for (int i = 0; i < catelen; i++) {
                final JSONObject category = categorycoupons.optJSONObject(i);
                userCouponsVo.categoryCoupons.add(getCategoryCoupon(category));
            }
        }
        if (expireCash != null) {
            final int catelen = expireCash.length();
            for (int i = 0; i < catelen; i++) {
                final JSONObject category = expireCash.optJSONObject(i);
                userCouponsVo.expireCashCoupons.add(getCashCoupon(category));
            }
        }
        if (expireCategory != null) {
            final int catelen = expireCategory.length();
            for (int i = 0; i < catelen; i++) {
                final JSONObject category = expireCategory.optJSONObject(i);
                userCouponsVo.expireCategoryCoupons
                        .add(getCategoryCoupon(category));
            }
        }
        return userCouponsVo;
    }

    /**
     * Maps one cash coupon. "opera_type" feeds coupons_type, and "coupons_price" and
     * "couponsprice" are both kept, as separate strings.
     */
    public static CashCoupon getCashCoupon(final JSONObject cash) {
        final CashCoupon cashCoupon = new CashCoupon();
        cashCoupon.coupons_id = cash.optString("coupons_id");
        cashCoupon.coupons_price = cash.optString("coupons_price");
        cashCoupon.coupons_type = cash.optInt("opera_type");
        final String unit_ids = cash.optString("unit_ids");
        cashCoupon.available = cash.optBoolean("available");
        cashCoupon.expire = cash.optBoolean("is_soon_expire");
        cashCoupon.couponsprice = cash.optString("couponsprice");
        cashCoupon.unit_ids = new ArrayList<>();
        // unit_ids is a comma-separated list, and empty text or exactly "0" leaves the list empty.
        // For example, "3,5,9" gives ["3","5","9"]. String.split drops trailing empty parts, so
        // "3,5," gives ["3","5"].
        if (!TextUtils.isEmpty(unit_ids)) {
            if (!unit_ids.equals("0")) {
                final String[] jsonArray = unit_ids.split(",");
                final int len = jsonArray.length;
                if ((jsonArray != null) && (len != 0)) {
                    for (int j = 0; j < len; j++) {
                        cashCoupon.unit_ids.add(jsonArray[j]);
                    }
                }
            }
        }
        cashCoupon.use_state = cash.optInt("use_state");
        // Every "-" in the time text becomes ".", so "a-b-c" becomes "a.b.c", and a missing key
        // gives "".
        cashCoupon.start_time = cash.optString("start_time").replaceAll("-",
                ".");
        cashCoupon.end_time = cash.optString("end_time").replaceAll("-", ".");
        cashCoupon.coupons_name = cash.optString("coupons_name");
        cashCoupon.vipdiscount = cash.optInt("vipdiscount");
        return cashCoupon;
    }

    /**
     * Handles unit_ids and the times the same way as getCashCoupon, and adds the unit id and name
     * that a category coupon carries; it reads no coupon price.
     */
    public static CategoryCoupon getCategoryCoupon(final JSONObject category) {
        final CategoryCoupon categoryCoupon = new CategoryCoupon();
        categoryCoupon.coupons_id = category.optString("coupons_id");
        final String unit_ids = category.optString("unit_ids");
        categoryCoupon.unit_ids = new ArrayList<>();
        if (!TextUtils.isEmpty(unit_ids)) {
            if (!unit_ids.equals("0")) {
                final String[] jsonArray = unit_ids.split(",");
                final int len = jsonArray.length;
                if ((jsonArray != null) && (len != 0)) {
                    for (int j = 0; j < len; j++) {
                        categoryCoupon.unit_ids.add(jsonArray[j]);
                    }
                }
            }
        }
        categoryCoupon.use_state = category.optInt("use_state");
        categoryCoupon.available = category.optBoolean("available");
        categoryCoupon.start_time = category.optString("start_time").replaceAll(
                "-", ".");
        categoryCoupon.end_time = category.optString("end_time").replaceAll("-",
                ".");
        categoryCoupon.coupons_name = category.optString("coupons_name");
        categoryCoupon.coupons_type = category.optInt("opera_type");
        categoryCoupon.expire = category.optBoolean("is_soon_expire");
        categoryCoupon.unitid = category.optString("unitid");
        categoryCoupon.unitname = category.optString("unitname");
        categoryCoupon.vipdiscount = category.optInt("vipdiscount");
        return categoryCoupon;
    }

    /**
     * Returns null for an empty array and needs a non-null one, because value.length() is called
     * first. After mapping, the address whose id matches the one ConfigManager returns is moved to
     * the front, and the others keep their order.
     */
    public static List<AddressMode> jsonParserAddressModelist(
            final JSONArray value, Context context) throws JSONException {
        List<AddressMode> list = null;
        if (value.length() != 0) {
            list = new ArrayList<>();
            final int len = value.length();
            // A new ConfigManager is built from the context on each call, just to read the saved
            // address id.
            ConfigManager manager = new ConfigManager(context);
            String addressId = manager.getAddressId();
            // Index of the last address whose id matches, or 0 when none matches or the saved id
            // is null.
            int location = 0;
            for (int i = 0; i < len; i++) {
                final JSONObject jsonObject = value.getJSONObject(i);
                final AddressMode addressMode = new AddressMode();
                addressMode.id = jsonObject.optString("id");
                addressMode.address = jsonObject.optString("address");
                addressMode.phone = jsonObject.optString("phone");
                addressMode.community = jsonObject.optString("community");
                addressMode.apartment = jsonObject.optString("apartment");
                addressMode.areaid = jsonObject.optInt("areaid");
                addressMode.latitude = jsonObject.optDouble("latitude");
                addressMode.longitude = jsonObject.optDouble("longitude");
                list.add(addressMode);
                if (addressId != null && addressId.equals(addressMode.id)) {
                    location = i;
                }
            }
            // The list changes only when the match is past index 0; for example, a match at index
            // 3 of [a,b,c,d] gives [d,a,b,c]. A match at 0, or no match, leaves the list
            // unchanged.
            if (location != 0) {
                AddressMode addressMode = list.get(location);
                list.remove(location);
                list.add(0, addressMode);
            }


        }
        return list;
    }

    // 解析获取到的价格列表
    public static List<PriceInfo> JonsPasreOder(final JSONObject root,
                                                final int categoryid) {
        // Keeps only entries whose "categoryid" equals the given id, compared as ints. Returns
        // null when the "value" array is missing or empty, but an empty list when it has entries
        // and none of them match.
        final JSONArray priceInfoList = root.optJSONArray("value");
        List<PriceInfo> listpInfos = null;
        if ((priceInfoList != null) && (priceInfoList.length() != 0)) {
            listpInfos = new ArrayList<>();
            final int len = priceInfoList.length();
            for (int i = 0; i < len; i++) {
                final JSONObject jsObject = priceInfoList.optJSONObject(i);
                if (jsObject.optInt("categoryid")
                        != categoryid) {
                    continue;
                }
                final PriceInfo price = new PriceInfo();
                price.id = jsObject.optString("id");
                price.categoryid = jsObject.optString("categoryid");
                price.dutyhour = jsObject.optString("dutyhour");
                price.keepernum = jsObject.optString("keepernum");
                price.name = jsObject.optString("name");
                price.content = jsObject.optString("content");
                price.icon = jsObject.optString("icon");
                price.remark = jsObject.optString("remark");
                // An isspecial of 0 takes "price", and any other value, such as 2, takes
                // "specialprice". getHouse uses the opposite test, where only 1 takes
                // specialprice, so the two parsers differ for values other than 0 and 1.
                final int isspecial = jsObject.optInt("isspecial");
                // 判断是否是特殊单元
                if (isspecial == 0) {
                    price.price = jsObject.optString("price");
                } else {
                    price.price = jsObject.optString("specialprice");
                }
                price.unit = jsObject.optString("unit");
                price.vipdiscount = jsObject.optInt("vipdiscount");
                listpInfos.add(price);

            }
        }
        return listpInfos;

    }

    /**
     * Maps one order from root. The server time comes from root's "servertime" and everything else
     * from root's "value" object, which must exist. Optional arrays leave their lists unassigned
     * when absent or empty, and a comment block, when present, must hold a non-empty "commenttips"
     * array.
     */
    public static Order jsonParseOrder(final JSONObject root) {

        final Order order = new Order();

        order.currentTime = root.optLong("servertime");
        final JSONObject value = root.optJSONObject("value");
        order.questionnaireurl = value.optString("questionnaireurl");
        order.isthirdpartyorder = value.optString("isthirdpartyorder");
        order.id = value.optString("id");
        order.address = value.optString("address");
        order.servicestime = value.optString("servicestime");
        order.remarks = value.optString("remarks");
        order.categoryname = value.optString("categoryname");
        order.categoryid = value.optString("categoryid");
        order.realityprice = value.optString("realityprice");
        order.state = value.optString("state");
        order.iscommit = value.optInt("iscommit");
        order.commentscore = value.optInt("commentscore");
        order.ispay = value.optInt("ispay");
        order.tips = value.optString("canceltext");
        order.balancePrice = value.optInt("balanceprice");
        order.balance = value.optInt("balance");
        order.isactivity = value.optInt("isactivity");
        order.shareurl = value.optString("shareurl");
        order.giftDes = value.optString("giftdes");
        order.submintTime = value.optLong("addtime");
        order.cancelinterval = value.optLong("cancelinterval");
        order.housetype = value.optString("housetype");
        // Treats cancelinterval as hours and converts it to milliseconds, so 2 becomes 7,200,000.
        // The int product 3,600,000 is widened to long before the multiply, so large values do not
        // wrap.
        order.cancelinterval *= 60 * 60 * 1000;
        order.finish_html = value.optString("finish_html");
        order.cancelduration = value.optInt("cancelduration");
        // Service content is kept as a list of plain strings in server order.
        final JSONArray servicecontent = value.optJSONArray("servicecontent");
        if ((servicecontent != null) && (servicecontent.length() != 0)) {
            order.servicecontent = new ArrayList<>();
            for (int i = 0; i < servicecontent.length(); i++) {
                order.servicecontent.add(servicecontent.optString(i));
            }
        }
        final JSONArray comJsonArray = value.optJSONArray("commentcodes");
        if ((comJsonArray != null) && (comJsonArray.length() != 0)) {
            order.commentcodes = new ArrayList<>();
            for (int i = 0; i < comJsonArray.length(); i++) {
                order.commentcodes.add(comJsonArray.optString(i));
            }
        }
        // Each keeper entry must be an object; keeper_id is read as a long.
        final JSONArray orderkeJsonArray = value.optJSONArray("orderkeepers");
        if ((orderkeJsonArray != null) && (orderkeJsonArray.length() != 0)) {
            order.orderKeepers = new ArrayList<>();
            for (int i = 0; i < orderkeJsonArray.length(); i++) {
                final OrderKeeper orderKeeper = new OrderKeeper();
                final JSONObject ordObject = orderkeJsonArray.optJSONObject(i);
                orderKeeper.name = ordObject.optString("name");
                orderKeeper.headpic = ordObject.optString("headpic");
                orderKeeper.keeper_id = ordObject.optLong("keeper_id");
                order.orderKeepers.add(orderKeeper);
            }
        }// 解析优惠券内容
        // Only the first coupon counts. Its name is always taken, but its price only when its
        // "type" reads "1", so order.price otherwise keeps Order's own value.
        final JSONArray coupons = value.optJSONArray("coupons");
        if ((coupons != null) && (coupons.length() != 0)) {
            final JSONObject jsonObject = coupons.optJSONObject(0);
            order.couponname = jsonObject.optString("name");
            if (jsonObject.optString("type").equals("1")) {
                order.price = jsonObject.optString("price");
            }
        }// 解析评价内容
        final JSONObject jordercomment = value.optJSONObject("ordercomment");
        if (jordercomment != null) {
            final OrderComment ordercomment = new OrderComment();
            ordercomment.levelid = jordercomment.optString("levelid");
            final JSONArray jcommenttips = jordercomment
                    .optJSONArray("commenttips");
            // "commenttips" must exist whenever "ordercomment" does, and each tip copies its code
            // list in order.
            for (int j = 0; j < jcommenttips.length(); j++) {
                final Commenttips tip = new Commenttips();
                final JSONObject jtip = jcommenttips.optJSONObject(j);
                tip.id = jtip.optString("id");
                tip.level = jtip.optString("level");
                final JSONArray jcodes = jtip.optJSONArray("codes");
                for (int k = 0; k < jcodes.length(); k++) {
                    tip.codes.add(jcodes.optString(k));
                }
                tip.limit = jtip.optInt("limit");
                ordercomment.commenttips.add(tip);
            }
            // The comment limit is taken from the first tip, so an empty tip array makes get(0)
            // throw IndexOutOfBoundsException.
            ordercomment.limit = ordercomment.commenttips.get(0).limit;
            ordercomment.comment = jordercomment.optString("comment");
            // Codes already chosen are optional; a missing array leaves ordercomment.code as
            // OrderComment sets it.
            final JSONArray jcode = jordercomment.optJSONArray("code");
            if (jcode != null) {
                for (int i = 0; i < jcode.length(); i++) {
                    ordercomment.code.add(jcode.optString(i));
                }
            }

            order.ordercomment = ordercomment;
        }
        return order;
    }

    /**
     * Appends one Order per array element to the caller's list and returns that same list, so
     * calling it for a further page extends earlier results. Every order gets the same servertime,
     * and value must not be null. The mapping matches jsonParseOrder, except that remarks and
     * finish_html are not read here.
     */
    public static List<Order> jsonPaserOrderList(final JSONArray value,
                                                 final List<Order> list, final long servertime) {
        if (value.length() != 0) {
            final int len = value.length();
            for (int i = 0; i < len; i++) {
                final JSONObject orderJsonObject = value.optJSONObject(i);
                final Order order = new Order();
                order.currentTime = servertime;
                order.questionnaireurl = orderJsonObject
                        .optString("questionnaireurl");
                order.isthirdpartyorder = orderJsonObject
                        .optString("isthirdpartyorder");
                order.id = orderJsonObject.optString("id");
                order.address = orderJsonObject.optString("address");
                order.servicestime = orderJsonObject.optString("servicestime");
                order.categoryid = orderJsonObject.optString("categoryid");
                order.categoryname = orderJsonObject.optString("categoryname");
                order.realityprice = orderJsonObject.optString("realityprice");
                order.shareurl = orderJsonObject.optString("shareurl");
                order.giftDes = orderJsonObject.optString("giftdes");
                order.submintTime = orderJsonObject.optLong("addtime");
                order.cancelinterval = orderJsonObject
                        .optLong("cancelinterval");
                // Uses the same hours-to-milliseconds conversion as jsonParseOrder, so 1 becomes
                // 3,600,000.
                order.cancelinterval *= 60 * 60 * 1000;
                order.cancelduration = orderJsonObject
                        .optInt("cancelduration");
                order.state = orderJsonObject.optString("state");
                order.iscommit = orderJsonObject.optInt("iscommit");
                order.commentscore = orderJsonObject.optInt("commentscore");
                order.tips = orderJsonObject.optString("canceltext");
                order.ispay = orderJsonObject.optInt("ispay");
                order.balancePrice = orderJsonObject.optInt("balanceprice");
                order.balance = orderJsonObject.optInt("balance");
                // 是否参加了活动
                order.isactivity = orderJsonObject.optInt("isactivity");
                order.housetype = orderJsonObject.optString("housetype");
                final JSONArray servicecontent = orderJsonObject
                        .optJSONArray("servicecontent");
                if ((servicecontent != null) && (servicecontent.length() != 0)) {
                    order.servicecontent = new ArrayList<>();
                    for (int j = 0; j < servicecontent.length(); j++) {
                        order.servicecontent.add(servicecontent.optString(j));
                    }
                }
                final JSONArray comJsonArray = orderJsonObject
                        .optJSONArray("commentcodes");
                if ((comJsonArray != null) && (comJsonArray.length() != 0)) {
                    order.commentcodes = new ArrayList<>();
                    for (int c = 0; c < comJsonArray.length(); c++) {
                        order.commentcodes.add(comJsonArray.optString(c));
                    }
                }
                final JSONArray orderkeJsonArray = orderJsonObject
                        .optJSONArray("orderkeepers");

                if ((orderkeJsonArray != null) && (orderkeJsonArray.length() != 0)) {
                    order.orderKeepers = new ArrayList<>();
                    for (int k = 0; k < orderkeJsonArray.length(); k++) {
                        final OrderKeeper orderKeeper = new OrderKeeper();
                        final JSONObject ordObject = orderkeJsonArray
                                .optJSONObject(k);
                        orderKeeper.name = ordObject
                                .optString("name");
                        orderKeeper.headpic = ordObject
                                .optString("headpic");
                        orderKeeper.keeper_id = ordObject
                                .optLong("keeper_id");
                        order.orderKeepers.add(orderKeeper);
                    }
                }
                // 解析优惠券内容
                final JSONArray coupons = orderJsonObject
                        .optJSONArray("coupons");
                if ((coupons != null) && (coupons.length() != 0)) {

                    // As in jsonParseOrder, only the first coupon is read, and its price only for
                    // type "1".
                    final JSONObject jsonObject = coupons.optJSONObject(0);
                    order.couponname = jsonObject
                            .optString("name");
                    if (jsonObject.optString("type").equals("1")) {
                        order.price = jsonObject.optString("price");
                    }
                }
                // 解析评价内容
                final JSONObject jordercomment = orderJsonObject
                        .optJSONObject("ordercomment");
                if (jordercomment != null) {
                    final OrderComment ordercomment = new OrderComment();

                    ordercomment.levelid = jordercomment
                            .optString("levelid");

                    final JSONArray jcommenttips = jordercomment
                            .optJSONArray("commenttips");

                    for (int j = 0; j < jcommenttips.length(); j++) {

                        final Commenttips tip = new Commenttips();

                        final JSONObject jtip = jcommenttips
                                .optJSONObject(j);

                        tip.id = jtip.optString("id");
                        tip.level = jtip.optString("level");

                        final JSONArray jcodes = jtip.optJSONArray("codes");

                        for (int k = 0; k < jcodes.length(); k++) {
                            tip.codes.add(jcodes.optString(k));
                        }

                        tip.limit = jtip.optInt("limit");

                        ordercomment.commenttips.add(tip);
                    }

                    // Follows the same first-tip limit rule as jsonParseOrder, so an empty tip
                    // array throws here and the orders already appended stay in the caller's list.
                    ordercomment.limit = ordercomment.commenttips.get(0).limit;
                    ordercomment.comment = jordercomment
                            .optString("comment");

                    final JSONArray jcode = jordercomment
                            .optJSONArray("code");

                    if (jcode != null) {

                        for (int l = 0; l < jcode.length(); l++) {
                            ordercomment.code.add(jcode
                                    .optString(l));
                        }
                    }
                    order.ordercomment = ordercomment;
                }

                list.add(order);
            }

        }

        return list;

    }

    /**
     * Fills the caller's LightPlusPay in place. The JSON "price" goes to realityprice,
     * "originalprice" to price and "nodiscountprice" to nodiscountsprice, so screens reading these
     * fields see the server's names swapped.
     */
    public static void LighthPlusPay(final JSONObject value,
                                     final LightPlusPay play) {
        play.balance = value.optInt("balance");
        play.applyId = value.optString("applyid");
        play.typeName = value.optString("lightkeeperapplytypename");
        play.serviceCycle = value.optString("formatedcycle");
        play.serviceContent = value.optString("servicecontent");
        play.serviceFrequency = value.optString("formatedfrequency");
        play.hkGrade = value.optString("keeperlevelname");
        play.realityprice = value.optInt("price");
        play.defaultpaymode = value.optInt("defaultpaymode");
        play.nodiscountsprice = value.optInt("nodiscountprice");
        play.price = value.optInt("originalprice");
        play.ispay = value.optInt("ispay");
        play.submintTime = value.optLong("createtime");
        play.cancelduration = value.optInt("cancelduration");
        final JSONObject payreduction = value.optJSONObject("payreduction");

        // Each key of payreduction must be an integer string. It becomes the map key, and its
        // optInt value becomes the map value, so {"1":500} maps 1 to 500. A non-numeric key throws
        // NumberFormatException, which is not caught.
        if (payreduction != null) {
            final Iterator<String> iterator = payreduction.keys();
            play.payreduction = new HashMap<>();

            while (iterator.hasNext()) {

                final String key = iterator.next();
                final Integer va = payreduction.optInt(key);
                play.payreduction.put(Integer.parseInt(key), va);
            }
        }
        final JSONArray modesofpayment = value.optJSONArray("modesofpayment");
        // The pay types keep the server's order and stay as text; with none sent, availablePayType
        // is not assigned.
        if ((modesofpayment != null) && (modesofpayment.length() != 0)) {
            play.availablePayType = new ArrayList<>();
            for (int i = 0; i < modesofpayment.length(); i++) {
                play.availablePayType.add(modesofpayment.optString(i));
            }
        }
        play.finish_html = value.optString("finish_html");
        play.payContent = value.optString("frontpayremindtext");
        // Every comma in the reminder becomes a line break, so "a,b" shows as two lines.
        if (!TextUtils.isEmpty(play.payContent)) {
            play.payContent = play.payContent.replaceAll(",", "\n");
        }
        // The coupon object is optional, and only its name is kept.
        JSONObject userCouponsVo = value.optJSONObject("userCouponsvo");
        if (userCouponsVo != null) {
            play.coupons_name = userCouponsVo.optString("coupons_name");
        }

    }

    /**
     * Fills a payment screen for an ordinary order, as LighthPlusPay does for a plan. Here
     * "price", "realityprice" and "nodiscountsprice" map to the fields of the same names, and the
     * coupon name comes from the first element of "coupons".
     */
    public static void jsonParsePlay(final JSONObject value,
                                     final Play play) {
        play.balance = value.optInt("balance");
        play.nodiscountsprice = value.optInt("nodiscountsprice");
        play.price = value.optInt("price");
        play.realityprice = value.optInt("realityprice");
        play.categoryname = value.optString("categoryname");
        play.servicestime = value.optLong("servicestime");
        play.overtimeprice = value.optInt("overtimeprice");
        play.defaultpaymode = value.optInt("defaultpaymode");
        play.ispay = value.optInt("ispay");
        play.housetype = value.optString("housetype");
        play.adjustpricetext = value.optString("adjustpricetext");
        // Only the first coupon's name is shown; its type and price are not read here.
        final JSONArray coupons = value.optJSONArray("coupons");
        if ((coupons != null) && (coupons.length() != 0)) {
            play.couponname = coupons.optJSONObject(0).optString("name");
        }
        final JSONObject payreduction = value.optJSONObject("payreduction");

        if (payreduction != null) {
            final Iterator<String> iterator = payreduction.keys();
            play.payreduction = new HashMap<>();

            while (iterator.hasNext()) {

                final String key = iterator.next();
                final Integer va = payreduction.optInt(key);
                play.payreduction.put(Integer.parseInt(key), va);
            }
        }
        final JSONArray modesofpayment = value.optJSONArray("modesofpayment");
        if ((modesofpayment != null) && (modesofpayment.length() != 0)) {
            play.availablePayType = new ArrayList<>();
            for (int i = 0; i < modesofpayment.length(); i++) {
                play.availablePayType.add(modesofpayment.optString(i));
            }
        }
        play.payContent = value.optString("frontpayremindtext");
        if (!TextUtils.isEmpty(play.payContent)) {

            play.payContent = play.payContent.replaceAll(",", "\n");
        }
    }

    /**
     * A variant of LighthPlusPay for replies with camelCase keys ("applyId", "payReduction",
     * "modesOfPayment", "frontPayRemindText"). It keeps the same mapping of "price" to
     * realityprice and "originalPrice" to price, and adds the individual service list.
     */
    public static void LightPlay(final JSONObject value,
                                 final LightPay play) {
        play.balance = value.optInt("balance");
        play.applyId = value.optString("applyId");
        play.state = value.optString("state");

        play.lightKeeperApplyTypeId = value
                .optString("lightKeeperApplyTypeId");
        play.lightKeeperApplyTypeName = value
                .optString("lightKeeperApplyTypeName");
        play.unitName = value.optString("unitName");
        play.realityprice = value.optInt("price");
        play.defaultpaymode = value.optInt("defaultPayMode");
        play.nodiscountsprice = value.optInt("noDiscountPrice");
        play.price = value.optInt("originalPrice");
        play.periodName = value.optString("periodName");
        play.serviceTime = value.optString("serviceTime");
        play.ispay = value.optInt("isPay");
        play.submintTime = value.optLong("createTime");
        play.cancelduration = value.optInt("cancelDuration");

        JSONObject userCouponsVo = value.optJSONObject("userCouponsVo");
        if (userCouponsVo != null) {
            play.coupons_name = userCouponsVo.optString("coupons_name");
        }

        final JSONArray jindividualService = value
                .optJSONArray("individualService");
        // The service list is assigned only when the array has entries, and each element must be
        // an object.
        if ((jindividualService != null) && (jindividualService.length() > 0)) {

            final ArrayList<IndividualService> services = new ArrayList<>();
            for (int i = 0; i < jindividualService.length(); i++) {
                final JSONObject jservice = jindividualService.optJSONObject(i);
                final IndividualService service = new IndividualService();
                service.id = jservice.optInt("id");
                service.name = jservice.optString("name");
                service.iconUrl = jservice.optString("iconUrl");
                service.status = jservice.optString("status");
                service.description = jservice.optString("description");
                service.clientName = jservice.optString("clientName");
                service.isIndividual = jservice.optString("isIndividual");
                services.add(service);

            }
            play.individualService = services;

        }
        // Same integer-key rule as in LighthPlusPay: a non-numeric key throws
        // NumberFormatException.
        final JSONObject payreduction = value.optJSONObject("payReduction");
        if (payreduction != null) {
            final Iterator<String> iterator = payreduction.keys();
            play.payreduction = new HashMap<>();

            while (iterator.hasNext()) {

                final String key = iterator.next();
                final Integer va = payreduction.optInt(key);
                play.payreduction.put(Integer.parseInt(key), va);
            }
        }
        final JSONArray modesofpayment = value
                .optJSONArray("modesOfPayment");
        if ((modesofpayment != null) && (modesofpayment.length() != 0)) {
            play.availablePayType = new ArrayList<>();
            for (int i = 0; i < modesofpayment.length(); i++) {
                play.availablePayType.add(modesofpayment.optString(i));
            }
        }
        play.formatedCycle = value.optString("formatedCycle");
        play.formatedFrequency = value.optString("formatedFrequency");
        play.payContent = value.optString("frontPayRemindText");
        if (!TextUtils.isEmpty(play.payContent)) {

            play.payContent = play.payContent.replaceAll(",", "\n");
        }

    }

    /**
     * Copies seven fields from value into a PayReq and hands it to api.sendReq. Nothing is checked
     * first, so missing keys are sent as empty strings.
     */
    public static void jsonParseWXPay(final JSONObject value, final IWXAPI api,
                                      final Context context) {
        PayReq req = new PayReq();
        req.appId = value.optString("appid");
        req.partnerId = value.optString("partnerid");
        req.prepayId = value.optString("prepayid");
        req.nonceStr = value.optString("noncestr");
        req.timeStamp = value.optString("timestamp");
        req.packageValue = value.optString("packagevalue");
        req.sign = value.optString("sign");
        api.sendReq(req);
    }

    /**
     * Fills the caller's UpdateInfo in place; ifforce is read as an int and is 0 when absent.
     */
    public static void jsonParseUpdate(final UpdateInfo updateInfo,
                                       final JSONObject value) {
        updateInfo.content = value.optString("content");
        updateInfo.downloadurl = value.optString("downloadurl");
        updateInfo.ifforce = value.optInt("ifforce");
        updateInfo.name = value.optString("name");
    }

    /**
     * 解析用户数据
     */
    public static UserMessage jsonParseUserMessage(JSONObject root) {
        // Reads root's "value" object, which must exist. taskselecteds is always a new list
        // holding the group_name of each selected task, in order. The balance is a double, NaN
        // when absent, while the discount is an int.
        final JSONObject value = root.optJSONObject("value");

        UserMessage userMessage = new UserMessage();
        userMessage.taskselecteds = new ArrayList<>();
        userMessage.setBalance(value.optDouble("balance"));
        userMessage.setViplevel(value.optInt("viplevel"));
        userMessage.setRealname(value.optString("realname"));
        userMessage.setName(value.optString("disname"));
        userMessage.setColor(value.optString("color"));
        // The user id is read as a long, 0 when absent.
        userMessage.id = value.optLong("id");
        userMessage.phone = value.optString("phone");
        userMessage.couponsize = value.optInt("couponsize");
        userMessage.isnewuser = value.optBoolean("isnewuser");
        userMessage.discount = value.optInt("discount");
        userMessage.head_path = value.optString("head_path");
        userMessage.vip_icon = value.optString("vip_icon");
        userMessage.sale_icon = value.optString("user_discount_label_icon");
        final JSONArray s = value.optJSONArray("taskselected");
        if ((s != null) && (s.length() > 0)) {
            for (int i = 0; i < s.length(); i++) {
                final JSONObject jmsg = s.optJSONObject(i);
                userMessage.taskselecteds.add(jmsg.optString("group_name"));
            }

        }

        return userMessage;

    }

    /**
     * 解析会员费用数据
     */
    public static List<VipMessage> jsonParseVip(JSONArray value) {
        // A null array gives an empty list. Each plan's coupon types are appended to
        // vipMessage.couponstypenames as count and name pairs, with "couponsname" feeding the
        // name.
        List<VipMessage> list = new ArrayList<>();
        if (value != null) {
            for (int i = 0; i < value.length(); i++) {
                JSONObject vip = value.optJSONObject(i);
                VipMessage vipMessage = new VipMessage();
                vipMessage.setName(vip.optString("name"));
                vipMessage.setDenomination(vip.optInt("denomination"));
                vipMessage.setId(vip.optString("id"));
                vipMessage.setPresentamount(vip.optInt("presentamount"));
                final JSONArray couponstypenames = vip.optJSONArray("couponstypenames");
                if (couponstypenames != null) {
                    for (int j = 0; j < couponstypenames.length(); j++) {
                        final JSONObject couJsonObject = couponstypenames.optJSONObject(j);
                        final Couponstypename couponstypename = new Couponstypename();
                        couponstypename.setCount(couJsonObject.optInt("count"));
                        couponstypename.setName(couJsonObject.optString("couponsname"));
                        vipMessage.couponstypenames.add(couponstypename);
                    }
                }

                list.add(vipMessage);
            }
        }
        return list;
    }

    /**
     * 解析banner数据
     */
    public static List<Banner> jsonParseBanner(JSONArray value) {

        // value must not be null, and the banners keep the server's order.
        List<Banner> lBanners = new ArrayList<>();
        int len = value.length();
        for (int i = 0; i < len; i++) {
            Banner banner = new Banner();
            final JSONObject jsonObject = value.optJSONObject(i);
            banner.setPic(jsonObject.optString("pic"));
            banner.setUrl(jsonObject.optString("url"));
            banner.setTitle(jsonObject.optString("title"));
            banner.setId(jsonObject.optInt("id"));
            banner.setDisplaytype(jsonObject.optInt("displaytype"));
            banner.setCategoryid(jsonObject.optInt("categoryid"));
            lBanners.add(banner);
        }

        return lBanners;

    }

    /**
     * 解析支付会员费用后的余额
     */
    public static PayVipResult getPayVipResult(JSONObject value) {
        // Copies the balance, result code and denomination, each 0 when absent.
        PayVipResult payVipResult = new PayVipResult();
        payVipResult.setBalance(value.optInt("balance"));
        payVipResult.setPayresult(value.optInt("payresult"));
        payVipResult.setDenomination(value.optInt("denomination"));
        return payVipResult;
    }

    /**
     * 解析主页数据HOusemessage
     */
    public static House getHouse(JSONObject root) {
        // Builds the home page model from root's "value". The "user" object and the "ccch", "cycz"
        // and "units" arrays, plus each unit's "childunits", are required; "servicesrecoms" and
        // "discounts" are optional.
        House house = new House();

        final JSONObject value = root.optJSONObject("value");
        house.isview = value.optInt("isview");
        house.ccchname = value.optString("ccchname");
        house.cyczname = value.optString("cyczname");
        house.zqjname = value.optString("zqjname");
        JSONArray ccchArray = value.optJSONArray("ccch");
        house.user = new User();
        final JSONObject uJsonObject = value.optJSONObject("user");
        house.user.viplevel = uJsonObject.optString("viplevel");
        house.user.discount = uJsonObject.optString("discount");
        final JSONObject discounts = uJsonObject.optJSONObject("discounts");
        final JSONObject servicesrecoms = value.optJSONObject("servicesrecoms");
        // Each key of servicesrecoms becomes its own single-entry map, in the order keys() returns
        // them, so {"a":"x","b":"y"} gives [{a=x},{b=y}].
        if (servicesrecoms != null) {
            house.servicesrecoms = new ArrayList<>();
            if (servicesrecoms != null) {
                final Iterator<String> it = servicesrecoms.keys();

                while (it.hasNext()) {
                    final Map<String, String> map = new HashMap<>();
                    final String key = it.next();
                    map.put(key, servicesrecoms.optString(key));
                    house.servicesrecoms.add(map);
                }
            }
        }
        // discounts is always a new list. Each value is read with optInt and stored as text, so
        // {"2":95} gives [{2="95"}], and a non-numeric value becomes "0".
        house.user.discounts = new ArrayList<>();

        if (discounts != null) {

            final Iterator<String> it = discounts.keys();

            while (it.hasNext()) {
                final Map<String, String> map = new HashMap<>();
                final String key = it.next();
                map.put(key, String.valueOf(discounts.optInt(key)));
                house.user.discounts.add(map);
            }
        }

        house.ccchs = new ArrayList<>();
        // The "ccch" array is used without a check, so its absence throws here.
        int cclen = ccchArray.length();
        for (int i = 0; i < cclen; i++) {
            final JSONObject jsonObject = ccchArray.optJSONObject(i);
            CCCH ccch = new CCCH();
            ccch.title = jsonObject.optString("title");
            ccch.icon = jsonObject.optString("icon");
            ccch.desc = jsonObject.optString("desc");
            house.ccchs.add(ccch);
        }
        JSONArray cyczArray = value.optJSONArray("cycz");
        house.cyczs = new ArrayList<>();
        int cyzclen = cyczArray.length();
        for (int i = 0; i < cyzclen; i++) {
            final JSONObject jsonObject = cyczArray.optJSONObject(i);
            CYCZ ccch = new CYCZ();
            ccch.title = jsonObject.optString("title");
            ccch.icon = jsonObject.optString("icon");
            ccch.desc = jsonObject.optString("desc");
            house.cyczs.add(ccch);
        }

        final JSONArray units = value.optJSONArray("units");

        house.units = new ArrayList<>();
        // Each unit's child units are built in server order, and each child must be an object.
        for (int i = 0; i < units.length(); i++) {
            Unit unit = new Unit();
            final JSONObject unJsonObject = units.optJSONObject(i);
            unit.name = unJsonObject.optString("name");
            unit.id = unJsonObject.optString("id");
            unit.content = unJsonObject.optString("content");
            unit.childunits = new ArrayList<>();
            final JSONArray childunits = unJsonObject
                    .optJSONArray("childunits");
            for (int j = 0; j < childunits.length(); j++) {
                final JSONObject jsonObject = childunits.optJSONObject(j);
                final Childunit childunit = new Childunit();
                childunit.categoryid = jsonObject.optString("categoryid");
                childunit.categoryname = jsonObject.optString("categoryname");
                childunit.id = jsonObject.optString("id");
                childunit.name = jsonObject.optString("name");
                childunit.keepernum = jsonObject.optInt("keepernum");
                childunit.content = jsonObject.optString("content");
                childunit.vipdiscount = jsonObject.optInt("vipdiscount");
                final int isspecial = jsonObject.optInt("isspecial");
                // Only isspecial 1 takes "specialprice"; every other value takes "price".
                if (isspecial == 1) {
                    childunit.price = jsonObject.optString("specialprice");
                } else {
                    childunit.price = jsonObject.optString("price");
                }
                childunit.ordernum = jsonObject.optString("ordernum");
                unit.childunits.add(childunit);
            }
            house.units.add(unit);
        }
        return house;
    }

    /**
     * 解析阿姨成员数据
     */

    public static KeeperUsable[] getOrderKeepers(final JSONArray value, ConcurrentHashMap<String, KeeperUsable> hashMap) {
        // Returns an array of keepers sorted by KeeperUsable's own natural order, or an empty
        // array for a null input. When the map is non-empty, it drives the selected flag of
        // keepers whose id it holds.
        KeeperUsable[] orderKeepers;
        if (value == null) {
            orderKeepers = new KeeperUsable[0];
        } else {
            // The array is sized to the input, and every slot is filled before the sort, so no
            // null reaches it.
            orderKeepers = new KeeperUsable[value.length()];
            final int len = value.length();
            for (int i = 0; i < len; i++) {

                final JSONObject jsonObject = value.optJSONObject(i);
                final KeeperUsable orderKeeper = new KeeperUsable();
                orderKeeper.name = jsonObject.optString("name");
                orderKeeper.headpic = jsonObject.optString("headpic");
                orderKeeper.keeperid = jsonObject.optString("keeperid");
                orderKeeper.keeperid = jsonObject.optString("keeperid");
                orderKeeper.setIsuseful(jsonObject.optInt("isuseful"));

                // Selection changes only for keepers whose id is in a non-empty map: an isuseful
                // of 0 selects them, and any other value clears the selection. Other keepers keep
                // KeeperUsable's own flag.
                if (hashMap != null && hashMap.size() > 0) {
                    if (hashMap.containsKey(orderKeeper.keeperid)) {
                        if (orderKeeper.getIsuseful() == 0) {
                            orderKeeper.setSelect(true);
                        } else {
                            orderKeeper.setSelect(false);
                        }
                    } else {
                        hashMap.remove(orderKeeper.keeperid);
                    }
                }

                orderKeepers[i] = orderKeeper;
            }
            // Sorting needs KeeperUsable to be Comparable, and the resulting order comes from its
            // compareTo, not from the server.
            Arrays.sort(orderKeepers);
        }
        return orderKeepers;
    }

    // 获取当下轻管家的状态
    public static LightKeeperStatus getLightKeeperStatus(JSONObject root,
                                                         final boolean parse, long currenTime) {
        // Chooses which sub-object to fill from the "status" text. "10" or "15" gives an empty
        // NotApply; "11", "12" or "13" parses a BegingApply and stamps currenTime on it; "14"
        // fills an ApplyForwaFinish only when parse is false. Any other status, including a
        // missing one read as "", and "14" with parse true, leave only status set.
        LightKeeperStatus lightKeeperStatus = new LightKeeperStatus();
        final String status = root.optString("status");
        lightKeeperStatus.status = status;
        if (status.equals("10") || status.equals("15")) {
            lightKeeperStatus.notApply = new NotApply();
        } else if (status.equals("12") || status.equals("13") || status.equals("11")) {// 已经申请轻管家，但是还没有生成订单的
            lightKeeperStatus.begingApply = getBegingApply(root);
            lightKeeperStatus.begingApply.currenTime = currenTime;
        } else {// 完结轻管家状态
            if (status.equals("14")) {
                if (!parse) {
                    // The "order" object, its "serviceContent" array, root's "monthlyOrders" array
                    // and the "serviceScope" object are all required in this branch.
                    final JSONObject orderJsonObject = root
                            .optJSONObject("order");
                    final ApplyForwaFinish applyForwaFinish = new ApplyForwaFinish();

                    applyForwaFinish.applyType = root.optString("applyType");
                    applyForwaFinish.order = getHkOrder(orderJsonObject);
                    applyForwaFinish.orderText = root.optString("orderText");
                    applyForwaFinish.keeperText = root.optString("keeperText");
                    applyForwaFinish.alertText = root.optString("alertText");
                    applyForwaFinish.renew = root.optString("renew");
                    applyForwaFinish.orderId = orderJsonObject.optString("orderId");
                    applyForwaFinish.serviceTime = orderJsonObject.optString("serviceTime");
                    applyForwaFinish.payStatus = root.optInt("payStatus");

                    applyForwaFinish.lightKeeperTypeId = orderJsonObject.optString("lightKeeperTypeId");
                    applyForwaFinish.lightKeeperTypeName = orderJsonObject.optString("lightKeeperTypeName");

                    applyForwaFinish.applyId = root.optString("applyId");
                    applyForwaFinish.isAllOrdersFinished = root.optBoolean("isAllOrdersFinished");
                    applyForwaFinish.invalidDateRemindMsg = root.optString("invalidDateRemindMsg");


                    applyForwaFinish.comment = orderJsonObject.optString("comment");
                    applyForwaFinish.commentScore = orderJsonObject.optInt("commentScore");
                    applyForwaFinish.isComment = orderJsonObject.optInt("isComment");


                    // The service contents are built here from the order's array, separately from
                    // the list getHkOrder built above.
                    applyForwaFinish.serviceContents = new ArrayList<>();
                    final JSONArray serArray = orderJsonObject.optJSONArray("serviceContent");
                    for (int i = 0; i < serArray.length(); i++) {
                        final ServiceContent serviceContent = new ServiceContent();
                        final JSONObject jsonObject = serArray.optJSONObject(i);
                        serviceContent.name = jsonObject.optString("name");
                        serviceContent.iconUrl = jsonObject.optString("iconUrl");
                        applyForwaFinish.serviceContents.add(serviceContent);
                    }
                    final JSONArray mpoArray = root.optJSONArray("monthlyOrders");
                    applyForwaFinish.monthlyOrders = new ArrayList<>();

                    for (int i = 0; i < mpoArray.length(); i++) {
                        final JSONObject jsonObject = mpoArray.optJSONObject(i);
                        final MonthlyOrder monthlyOrder = new MonthlyOrder();
                        monthlyOrder.orderId = jsonObject.optString("orderId");
                        monthlyOrder.serviceTime = jsonObject.optString("serviceTime");
                        monthlyOrder.status = jsonObject.optString("status");

                        // isLeaveMeaage turns true when a monthly order has the same id as the
                        // main order and status "2", and once true it stays true for the rest of
                        // the loop.
                        if (monthlyOrder.orderId.equals(applyForwaFinish.orderId) && monthlyOrder.status.equals("2")) {
                            applyForwaFinish.isLeaveMeaage = true;
                        }

                        applyForwaFinish.monthlyOrders.add(monthlyOrder);
                    }

                    // Sorting by MonthlyOrder's natural order happens after the flag check, so the
                    // flag does not depend on the final order.
                    Collections.sort(applyForwaFinish.monthlyOrders);

                    applyForwaFinish.serviceScope = getServiceScope(root.optJSONObject("serviceScope"));


                    lightKeeperStatus.applyForwaFinish = applyForwaFinish;
                }
            }

        }

        return lightKeeperStatus;
    }

    // 解析开始申请对象BegingApply
    public static BegingApply getBegingApply(JSONObject root) {
        // Reads the progress list from root's "applyStatus" object and the application details
        // from root's "content" object; both, and the "handleStatus" array, must exist. Two values
        // come from root itself ("cancelServiceTimeInterval" and "warmPrompt"). startTime, isPay
        // and submitTime go onto begingApply rather than content.
        BegingApply begingApply = new BegingApply();

        final JSONObject applyStatus = root.optJSONObject("applyStatus");
        final String handlingSatus = applyStatus.optString("handlingStatus");
        begingApply.handlingSatus = handlingSatus;

        final JSONArray handleStatus = applyStatus.optJSONArray("handleStatus");

        begingApply.handleStatus = new ArrayList<>();

        // Each progress step keeps its id, description, status and operate time as text, in server
        // order.
        for (int i = 0; i < handleStatus.length(); i++) {
            final JSONObject jsonObject = handleStatus.optJSONObject(i);
            HandleStatus ha = new HandleStatus();
            ha.id = jsonObject.optString("id");
            ha.description = jsonObject.optString("description");
            ha.status = jsonObject.optString("status");
            ha.operateTime = jsonObject.optString("operateTime");

            begingApply.handleStatus.add(ha);
        }

        final Content content = new Content();
        begingApply.content = content;
        final JSONObject conJsonObject = root.optJSONObject("content");
        content.applyId = conJsonObject.optString("applyId");
        content.lightKeeperTypeId = conJsonObject
                .optString("lightKeeperTypeId");
        content.lightKeeperTypeName = conJsonObject
                .optString("lightKeeperTypeName");
        content.address = conJsonObject.optString("address");
        content.unit = conJsonObject.optString("unit");
        // startTime and createTime are read as longs, 0 when absent.
        begingApply.startTime = conJsonObject.optLong("startTime");
        content.lightKeeperTypeDesUrl = conJsonObject.optString("lightKeeperTypeDesUrl");
        content.formatedPrice = conJsonObject.optString("formatedPrice");
        content.formatedCyclePrice = conJsonObject.optString("formatedCyclePrice");
        content.remark = conJsonObject.optString("remark");
        begingApply.isPay = conJsonObject.optInt("isPay");
        begingApply.submitTime = conJsonObject.optLong("createTime");
        begingApply.cancelService = root.optInt("cancelServiceTimeInterval");
        content.formatedFrequency = conJsonObject
                .optString("formatedFrequency");

        content.warmPrompt = root.optString("warmPrompt");
        content.serviceTime = conJsonObject.optString("serviceTime");
        // The coupon name is set only when a coupon object exists.
        final JSONObject coupon = conJsonObject.optJSONObject("userCouponsVo");
        if (coupon != null) {
            content.userCouponsVo = coupon.optString("coupons_name");
        }
        final JSONArray array = conJsonObject.optJSONArray("individualService");
        // The service list stays unassigned when the array is missing or empty.
        if ((array != null) && (array.length() != 0)) {
            content.list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                final JSONObject inJsonObject = array.optJSONObject(i);
                final IndividualService individualService = new IndividualService();
                individualService.id = inJsonObject.optInt("id");
                individualService.name = inJsonObject.optString("name");
                individualService.status = inJsonObject.optString("status");
                individualService.clientName = inJsonObject
                        .optString("clientName");
                individualService.isIndividual = inJsonObject
                        .optString("isIndividual");
                individualService.iconUrl = inJsonObject.optString("iconUrl");
                content.list.add(individualService);
            }
        }

        return begingApply;
    }

    /**
     * value must not be null. Prices and discounts are ints, and haveDiscount is kept as the raw
     * int.
     */
    public static List<PeriodPrice> getPeriodPrice(final JSONArray value) {
        List<PeriodPrice> prices = new ArrayList<>();
        for (int i = 0; i < value.length(); i++) {
            PeriodPrice periodPrice = new PeriodPrice();
            final JSONObject jsonObject = value.optJSONObject(i);
            periodPrice.price = jsonObject.optInt("price");
            periodPrice.cycleUnit = jsonObject.optString("cycleUnit");
            periodPrice.discountPrice = jsonObject.optInt("discountPrice");
            periodPrice.formatedPrice = jsonObject.optString("formatedPrice");
            periodPrice.id = jsonObject.optString("id");
            periodPrice.haveDiscount = jsonObject.optInt("haveDiscount");
            prices.add(periodPrice);
        }

        return prices;
    }

    // 轻管家服务类型
    public static List<ABServe> getABServe(final JSONArray value) {
        // value must not be null. Each service's sub-picture list is always created, and is empty
        // when "subServicePicUrl" is absent.
        List<ABServe> list = new ArrayList<>();
        for (int i = 0; i < value.length(); i++) {
            final JSONObject jsonObject = value.optJSONObject(i);
            ABServe abServe = new ABServe();
            abServe.id = jsonObject.optString("id");
            abServe.name = jsonObject.optString("name");
            abServe.servicePicUrl = jsonObject.optString("servicePicUrl");
            abServe.serviceDesUrl = jsonObject.optString("serviceDesUrl");
            abServe.agreementContent = jsonObject.optString("agreementContent");
            abServe.subServicePicUrl = new ArrayList<>();
            final JSONArray pics = jsonObject.optJSONArray("subServicePicUrl");
            if (pics != null) {
                for (int j = 0; j < pics.length(); j++) {
                    abServe.subServicePicUrl.add(pics.optString(j));
                }
            }
            list.add(abServe);
        }
        return list;
    }

    /**
     * An instance method, so it needs a JsonParse object; it builds the same list as the static
     * getMonthlyOrder below.
     */
    public List<MonthlyOrder> getMonthlyOrders(final JSONArray value) {
        List<MonthlyOrder> lMonthlyOrders = new ArrayList<>();

        for (int i = 0; i < value.length(); i++) {
            final JSONObject jsonObject = value.optJSONObject(i);
            MonthlyOrder monthlyOrder = new MonthlyOrder();
            monthlyOrder.orderId = jsonObject.optString("orderId");
            monthlyOrder.serviceTime = jsonObject.optString("serviceTime");
            monthlyOrder.status = jsonObject.optString("status");
            lMonthlyOrders.add(monthlyOrder);
        }

        return lMonthlyOrders;
    }

    /**
     * Maps monthly orders in server order; value must not be null.
     */
    public static List<MonthlyOrder> getMonthlyOrder(final JSONArray value) {
        final int len = value.length();

        List<MonthlyOrder> list = new ArrayList<>();

        for (int i = 0; i < len; i++) {
            final JSONObject jsonObject = value.optJSONObject(i);
            MonthlyOrder monthlyOrder = new MonthlyOrder();
            monthlyOrder.orderId = jsonObject.optString("orderId");
            monthlyOrder.serviceTime = jsonObject.optString("serviceTime");
            monthlyOrder.status = jsonObject.optString("status");
            list.add(monthlyOrder);
        }
        return list;
    }

    /**
     * Uses camelCase keys ("orderComment", "levelId", "commentTips"). serviceContents is always a
     * new list, but comment, message, status, isComment and commentScore are read only when the
     * "serviceContent" array is present; otherwise they keep HkOrder's own values.
     */
    public static HkOrder getHkOrder(final JSONObject value) {
        final HkOrder hkOrder = new HkOrder();

        hkOrder.serviceTime = value.optString("serviceTime");
        hkOrder.orderId = value.optString("orderId");

        // 解析评价内容
        final JSONObject jordercomment = value.optJSONObject("orderComment");
        if (jordercomment != null) {
            final OrderComment ordercomment = new OrderComment();

            ordercomment.levelid = jordercomment.optString("levelId");

            final JSONArray jcommenttips = jordercomment
                    .optJSONArray("commentTips");

            for (int j = 0; j < jcommenttips.length(); j++) {

                final Commenttips tip = new Commenttips();

                final JSONObject jtip = jcommenttips.optJSONObject(j);

                tip.id = jtip.optString("id");
                tip.level = jtip.optString("level");

                final JSONArray jcodes = jtip.optJSONArray("codes");

                for (int k = 0; k < jcodes.length(); k++) {
                    tip.codes.add(jcodes.optString(k));
                }

                tip.limit = jtip.optInt("limit");

                ordercomment.commenttips.add(tip);
            }

            // Follows the same first-tip limit rule as jsonParseOrder, so an empty "commentTips"
            // array throws.
            ordercomment.limit = ordercomment.commenttips.get(0).limit;
            ordercomment.comment = jordercomment.optString("comment");

            final JSONArray jcode = jordercomment.optJSONArray("code");

            if (jcode != null) {

                for (int i = 0; i < jcode.length(); i++) {
                    ordercomment.code.add(jcode.optString(i));
                }
            }
            hkOrder.orderComment = ordercomment;
        }

        final JSONArray serviceContentJson = value
                .optJSONArray("serviceContent");
        hkOrder.serviceContents = new ArrayList<>();
        if (serviceContentJson != null) {
            final int len = serviceContentJson.length();
            for (int i = 0; i < len; i++) {
                final ServiceContent serviceContent = new ServiceContent();
                final JSONObject jsonObject = serviceContentJson
                        .optJSONObject(i);
                serviceContent.name = jsonObject.optString("name");
                serviceContent.iconUrl = jsonObject.optString("iconUrl");
                hkOrder.serviceContents.add(serviceContent);
            }
            hkOrder.comment = value.optString("comment");
            hkOrder.message = value.optString("message");
            hkOrder.status = value.optString("status");
            hkOrder.iscommit = value.optInt("isComment");
            hkOrder.score = value.optInt("commentScore");
        }

        return hkOrder;
    }

    /**
     * Maps an application detail from lower-case keys ("applyid", "ispay", "formatedcycle",
     * "usercouponsvo"), while getApplyDetailVoThree reads the camelCase spellings of the same
     * data.
     */
    public static ApplyDetailVo getApplyDetailVo(final JSONObject value) {

        final ApplyDetailVo vo = new ApplyDetailVo();
        vo.applyid = value.optString("applyid");
        vo.lightkeepertypename = value.optString("lightkeepertypename");
        vo.address = value.optString("address");
        vo.unit = value.optString("unit");
        vo.price = value.optInt("price");
        vo.balance = value.optDouble("balance");
        vo.servicetime = value.optString("servicetime");
        vo.isPay = value.optInt("ispay");
        vo.formatedFrequency = value.optString("formatedfrequency");
        vo.address = value.optString("address");
        vo.formatedCycle = value.optString("formatedcycle");
        vo.originalPrice = value.optInt("originalprice");
        // The coupon object is optional, and only its name is kept.
        final JSONObject userCouponsVo = value.optJSONObject("usercouponsvo");
        if (userCouponsVo != null) {
            vo.coupons_name = userCouponsVo.optString("coupons_name");
        }
        final JSONArray individualservice = value
                .optJSONArray("individualservice");

        // Only the "name" of each individual service is kept, and each element must be an object.
        if (individualservice != null) {
            vo.individualservice = new ArrayList<>();

            for (int i = 0; i < individualservice.length(); i++) {
                vo.individualservice.add(individualservice.optJSONObject(i)
                        .optString("name"));
            }

        }
        return vo;
    }

    /**
     * Uses the same mapping as getApplyDetailVo, for replies with camelCase keys ("applyId",
     * "isPay", "userCouponsVo", "individualService").
     */
    public static ApplyDetailVo getApplyDetailVoThree(final JSONObject value) {

        final ApplyDetailVo vo = new ApplyDetailVo();
        vo.applyid = value.optString("applyId");
        vo.lightkeepertypename = value.optString("lightKeeperTypeName");
        vo.address = value.optString("address");
        vo.unit = value.optString("unit");
        vo.price = value.optInt("price");
        vo.balance = value.optDouble("balance");
        vo.servicetime = value.optString("serviceTime");
        vo.isPay = value.optInt("isPay");
        vo.address = value.optString("address");

        vo.formatedCycle = value.optString("formatedCycle");
        vo.formatedFrequency = value.optString("formatedFrequency");
        vo.originalPrice = value.optInt("originalPrice");
        final JSONObject userCouponsVo = value.optJSONObject("userCouponsVo");
        if (userCouponsVo != null) {
            vo.coupons_name = userCouponsVo.optString("coupons_name");
        }
        final JSONArray individualservice = value
                .optJSONArray("individualService");
        if (individualservice != null) {
            vo.individualservice = new ArrayList<String>();

            for (int i = 0; i < individualservice.length(); i++) {
                vo.individualservice.add(individualservice.optJSONObject(i)
                        .optString("name"));
            }

        }
        return vo;
    }

    // 获取城市信息
    public static List<City> getCity(final JSONArray value) {
        // value must not be null, and status and openlightkeeper stay as raw ints.
        final int len = value.length();
        List<City> list = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            final City city = new City();
            final JSONObject jsonObject = value.optJSONObject(i);
            city.citycode = jsonObject.optString("citycode");
            city.cityname = jsonObject.optString("cityname");
            city.status = jsonObject.optInt("status");
            city.desc = jsonObject.optString("desc");
            city.openlightkeeper = jsonObject.optInt("openlightkeeper");
            list.add(city);
        }
        return list;
    }

    /**
     * Maps keyword address hits. "area_id" feeds areaid, and the coordinates are doubles, NaN when
     * absent.
     */
    public static List<AddressKeyWord> getAddressSearc(final JSONArray value) {
        List<AddressKeyWord> list = new ArrayList<>();

        for (int i = 0; i < value.length(); i++) {
            final AddressKeyWord addressKeyWord = new AddressKeyWord();
            JSONObject object = value.optJSONObject(i);
            addressKeyWord.city = object.optString("city");
            addressKeyWord.district = object.optString("district");
            addressKeyWord.name = object.optString("name");
            addressKeyWord.areaid = object.optInt("area_id");
            addressKeyWord.latitude = object.optDouble("latitude");
            addressKeyWord.longitude = object.optDouble("longitude");
            list.add(addressKeyWord);
        }
        return list;

    }

    /**
     * The single-address counterpart of jsonParserAddressModelist. It does not read phone and does
     * no reordering.
     */
    public static AddressMode getAddressMode(final JSONObject value) {
        final AddressMode addressMode = new AddressMode();
        addressMode.id = value.optString("id");
        addressMode.address = value.optString("address");
        addressMode.community = value.optString("community");
        addressMode.apartment = value.optString("apartment");
        addressMode.areaid = value.optInt("areaid");
        addressMode.latitude = value.optDouble("latitude");
        addressMode.longitude = value.optDouble("longitude");
        return addressMode;
    }

    /**
     * Reads root.value.messages, and both must exist. userId is stored as a double.
     */
    public static List<HistoryMessage> getHistoryMessages(
            final JSONObject root) {

        List<HistoryMessage> list = new ArrayList<>();
        // The chained call needs "value" to be an object; a missing "messages" array then fails at
        // the loop condition.
        final JSONArray array = root.optJSONObject("value").optJSONArray(
                "messages");
        for (int i = 0; i < array.length(); i++) {
            final HistoryMessage msg = new HistoryMessage();
            final JSONObject jMsg = array.optJSONObject(i);
            msg.id = jMsg.optInt("id");
            msg.content = jMsg.optString("content");
            msg.addTime = jMsg.optString("addTime");
            msg.userId = jMsg.optDouble("userId");
            list.add(msg);
        }

        return list;

    }

    /**
     * Returns null for a null or empty array. Otherwise each element goes through getBegingApply
     * and receives the same currenTime.
     */
    public static List<BegingApply> getListBegingApply(final JSONArray value,
                                                       long currenTime) {

        List<BegingApply> list = null;

        if ((value != null) && (value.length() != 0)) {
            final int len = value.length();
            list = new ArrayList<BegingApply>();
            for (int i = 0; i < len; i++) {

                JSONObject root = value.optJSONObject(i);
                BegingApply apply = getBegingApply(root);
                apply.currenTime = currenTime;
                list.add(apply);
            }
        }

        return list;
    }

    /**
     * 解析服务周期
     *
     * @param jsonObject
     * @return
     */
    private static ServiceScope getServiceScope(JSONObject jsonObject) {
        // Callers must pass a non-null object; only the start and end day text is kept.
        ServiceScope serviceScope = new ServiceScope();
        serviceScope.startDay = jsonObject.optString("startDay");
        serviceScope.endDay = jsonObject.optString("endDay");
        return serviceScope;
    }

    /**
     * A null or empty array gives an empty list.
     */
    public static List<HkHouse> getListHouse(final JSONArray value) {
        final List<HkHouse> list = new ArrayList<>();
        if (value != null && value.length() > 0) {

            for (int i = 0; i < value.length(); i++) {
                final JSONObject jsonObject = value.optJSONObject(i);
                final HkHouse hkHouse = new HkHouse();
                hkHouse.id = jsonObject.optString("id");
                hkHouse.name = jsonObject.optString("name");
                list.add(hkHouse);
            }

        }
        return list;
    }


    /**
     * Uses the fully qualified CategoryVo because the imported v4 CategoryVo has the same simple
     * name. value must not be null.
     */
    public static List<com.ixdario.cn.activity.total.mode.CategoryVo> parseCategoryVo(final JSONArray value) {
        final List<com.ixdario.cn.activity.total.mode.CategoryVo> list = new ArrayList<>();
        for (int i = 0; i < value.length(); i++) {
            com.ixdario.cn.activity.total.mode.CategoryVo categoryVo = new com.ixdario.cn.activity.total.mode.CategoryVo();
            final JSONObject jsonObject = value.optJSONObject(i);
            categoryVo.categoryId = jsonObject.optString("categoryid");
            categoryVo.name = jsonObject.optString("name");
            categoryVo.description = jsonObject.optString("description");
            categoryVo.icon = jsonObject.optString("icon");
            categoryVo.displaytype = jsonObject.optInt("displaytype");
            categoryVo.url = jsonObject.optString("url");
            list.add(categoryVo);
        }

        return list;
    }

    /**
     * Copies five display strings, and absent keys become "".
     */
    public static LightkeeperVo lightkeeperVo(JSONObject value) {
        LightkeeperVo lightkeeperVo = new LightkeeperVo();
        lightkeeperVo.icon = value.optString("icon");
        lightkeeperVo.text = value.optString("text");
        lightkeeperVo.title = value.optString("title");
        lightkeeperVo.discounticon = value.optString("discounticon");
        lightkeeperVo.cornericon = value.optString("cornericon");
        return lightkeeperVo;
    }

    /**
     * "hr" feeds pushTime, and categoryInfo is set only when "categoryinfo" exists.
     */
    public static GroupVo getGroupVo(final JSONObject jsonObject) {
        final GroupVo vo = new GroupVo();
        vo.title = jsonObject.optString("title");
        vo.description = jsonObject.optString("description");
        vo.image = jsonObject.optString("image");
        vo.url = jsonObject.optString("url");
        vo.id = jsonObject.optString("id");
        vo.islightkeeper = jsonObject.optInt("islightkeeper");
        vo.cornericon = jsonObject.optString("cornericon");
        vo.serviceminiprice = jsonObject.optString("serviceminiprice");

        vo.pushTime = jsonObject.optString("hr");
        vo.open_title = jsonObject.optString("open_title");
        vo.type = jsonObject.optInt("type");
        final JSONObject cateJsonObject = jsonObject.optJSONObject("categoryinfo");
        if (cateJsonObject != null) {
            final CategoryInfo categoryInfo = new CategoryInfo();
            categoryInfo.categoryid = cateJsonObject.optString("categoryid");
            categoryInfo.displaytype = cateJsonObject.optInt("displaytype");
            categoryInfo.name = cateJsonObject.optString("name");
            vo.categoryInfo = categoryInfo;
        }

        return vo;
    }


    /**
     * Works like getGroupVo for each array element, adding hoticon and the optional "param"
     * values, but without pushTime, open_title or type. The initial capacity of 4 only sizes the
     * list and does not limit it.
     */
    public static List<GroupVo> groupVos(final JSONArray value) {
        List<GroupVo> groupVos = new ArrayList<>(4);

        for (int i = 0; i < value.length(); i++) {
            final JSONObject jsonObject = value.optJSONObject(i);
            final GroupVo vo = new GroupVo();
            vo.title = jsonObject.optString("title");
            vo.description = jsonObject.optString("description");
            vo.image = jsonObject.optString("image");
            vo.url = jsonObject.optString("url");
            vo.id = jsonObject.optString("id");
            vo.islightkeeper = jsonObject.optInt("islightkeeper");
            vo.cornericon = jsonObject.optString("cornericon");
            vo.serviceminiprice = jsonObject.optString("serviceminiprice");

            vo.hoticon = jsonObject.optString("hoticon");
            final JSONObject cateJsonObject = jsonObject.optJSONObject("categoryinfo");
            if (cateJsonObject != null) {
                final CategoryInfo categoryInfo = new CategoryInfo();
                categoryInfo.categoryid = cateJsonObject.optString("categoryid");
                categoryInfo.displaytype = cateJsonObject.optInt("displaytype");
                categoryInfo.name = cateJsonObject.optString("name");
                vo.categoryInfo = categoryInfo;
            }
            // The "param" object is optional, and only tcname and showtype are read from it, both
            // as text.
            final JSONObject param = jsonObject.optJSONObject("param");
            if (param != null) {
                vo.tcname = param.optString("tcname");
                vo.showtype = param.optString("showtype");
            }
            groupVos.add(vo);
        }
        return groupVos;
    }

    /**
     * Returns 0 when "status" is missing or not numeric.
     */
    public static int getABCStatus(final JSONObject value) {
        return value.optInt("status");
    }

    /**
     * Builds house types, cycles, extra services and a default block. The "housetype", "cycle" and
     * "exservice" arrays, the "default" object and its "tip" array must all exist. The cycle type
     * is the one in com.ixdario.cn.mode, written out in full because another CycleVo is imported.
     */
    public static ABCDetailsVo getABCDetails(final JSONObject value) {
        final ABCDetailsVo avAbcDetailsVo = new ABCDetailsVo();
        avAbcDetailsVo.housetype = new ArrayList<>();
        avAbcDetailsVo.Cycle = new ArrayList<>();
        avAbcDetailsVo.setExservice(new ArrayList<ExserviceVo>());
        final JSONArray housetype = value.optJSONArray("housetype");
        for (int i = 0; i < housetype.length(); i++) {
            final JSONObject houJsonObject = housetype.optJSONObject(i);
            final HouseTypeVo houseVo = new HouseTypeVo();
            houseVo.id = houJsonObject.optString("id");
            houseVo.name = houJsonObject.optString("name");
            avAbcDetailsVo.housetype.add(houseVo);
        }

        final JSONArray cycle = value.optJSONArray("cycle");
        for (int i = 0; i < cycle.length(); i++) {
            final JSONObject cycleObject = cycle.optJSONObject(i);
            final com.ixdario.cn.mode.CycleVo cycleVo = new com.ixdario.cn.mode.CycleVo();
            cycleVo.id = cycleObject.optString("id");
            cycleVo.name = cycleObject.optString("name");
            avAbcDetailsVo.Cycle.add(cycleVo);
        }

        final JSONArray exservice = value.optJSONArray("exservice");
        for (int i = 0; i < exservice.length(); i++) {
            final JSONObject exserviceObject = exservice.optJSONObject(i);
            final ExserviceVo exserviceVo = new ExserviceVo();
            exserviceVo.id = exserviceObject.optString("id");
            exserviceVo.count = exserviceObject.optInt("count");
            avAbcDetailsVo.getExservice().add(exserviceVo);
        }

        // The default block holds int frequency and type ids and a list of tip strings in server
        // order.
        final JSONObject defJsonObject = value.optJSONObject("default");
        final DefaultVo defaultVo = new DefaultVo();
        defaultVo.setFrequency(defJsonObject.optInt("frequency"));
        defaultVo.setTypeid(defJsonObject.optInt("typeid"));
        final List<String> list = new ArrayList<>();
        final JSONArray tipArray = defJsonObject.optJSONArray("tip");
        for (int i = 0; i < tipArray.length(); i++) {
            list.add(tipArray.optString(i));
        }
        defaultVo.setTip(list);

        avAbcDetailsVo.setDefaultVo(defaultVo);

        return avAbcDetailsVo;
    }

    /**
     * 解析ABC录单价格
     *
     * @param value
     * @return
     */
    public static ABCPriceVo getABCPrice(final JSONObject value) {
        // Holds four int prices, each 0 when absent.
        final ABCPriceVo priceVo = new ABCPriceVo();
        priceVo.originalPrice = value.optInt("originalPrice");
        priceVo.realityPrice = value.optInt("realityPrice");
        priceVo.unitPrice = value.optInt("unitPrice");
        priceVo.savedPrice = value.optInt("savedPrice");
        return priceVo;
    }

    /**
     * Maps root's "value" array, and a missing or empty array gives an empty list. The unit and
     * keeper lists are always created, and the suit object is set only when present.
     */
    public static ArrayList<UnComment> parseUnComments(JSONObject root) {
        ArrayList<UnComment> unComments = new ArrayList<>();
        JSONArray value = root.optJSONArray("value");

        if (value != null && value.length() > 0) {
            for (int i = 0; i < value.length(); i++) {
                UnComment r = new UnComment();
                JSONObject o = value.optJSONObject(i);
                r.id = o.optString("id");
                r.price = o.optDouble("price");
                r.servicetime = o.optString("servicetime");
                // "category" is read twice, as an int here and as an object below. optInt on an
                // object gives 0 and optJSONObject on a number gives null, so only one form fills
                // its fields.
                r.category = o.optInt("category");
                r.title = o.optString("title");
                r.commentstatus = o.optInt("commentstatus");
                r.applyid = o.optString("applyid");
                r.orderstatus = o.optInt("orderstatus");
                r.iscomment = o.optInt("iscomment");
                r.ispay = o.optInt("ispay");
                r.state = o.optInt("state");
                r.neworderbutton = o.optInt("neworderbutton");
                r.schedulemodifybutton = o.optInt("schedulemodifybutton");
                r.unitsex = o.optString("unitsex");
                r.unitsalias = o.optString("unitsalias");
                r.orderstatusalias = o.optString("orderstatusalias");
                r.msg = o.optString("msg");
                r.renewmsg = o.optString("renewmsg");
                r.recently = o.optInt("recently");

                JSONObject object = o.optJSONObject("category");
                if (object != null) {
                    r.category_id = object.optString("id");
                    r.category_name = object.optString("name");
                    r.category_icon = object.optString("icon");
                }

                // Units and keepers start as new lists before the checks, so screens can iterate
                // them even when the arrays are absent.
                JSONArray units = o.optJSONArray("units");
                r.unCommentUnits = new ArrayList<>();
                if (units != null && units.length() > 0) {
                    for (int j = 0; j < units.length(); j++) {
                        JSONObject p = units.optJSONObject(j);
                        UnCommentUnits unCommentUnits = new UnCommentUnits();
                        unCommentUnits.id = p.optString("id");
                        unCommentUnits.icon = p.optString("icon");
                        unCommentUnits.name = p.optString("name");
                        r.unCommentUnits.add(unCommentUnits);
                    }

                }


                JSONArray keepers = o.optJSONArray("keepers");
                r.unCommentKeepers = new ArrayList<>();
                if (keepers != null && keepers.length() > 0) {
                    for (int k = 0; k < keepers.length(); k++) {
                        JSONObject q = keepers.optJSONObject(k);
                        UnCommentKeepers unCommentKeepers = new UnCommentKeepers();
                        unCommentKeepers.id = q.optString("id");
                        unCommentKeepers.headpic = q.optString("headpic");
                        unCommentKeepers.name = q.optString("name");
                        r.unCommentKeepers.add(unCommentKeepers);
                    }
                }

                JSONObject suit = o.optJSONObject("suit");
                if (suit != null) {
                    SuitVo suitVo = new SuitVo();
                    suitVo.no = suit.optString("no");
                    suitVo.name = suit.optString("name");
                    suitVo.id = suit.optString("id");
                    suitVo.abc = suit.optString("abc");
                    suitVo.url = suit.optString("url");
                    r.suitVo = suitVo;
                }
                unComments.add(r);
            }
        }
        return unComments;
    }

    /**
     * Uses the same mapping as parseUnComments, wrapped in an OrderVo that also records the
     * position of the order marked recently = 1.
     */
    public static OrderVo parseOrderUnComments(JSONObject root) {
        ArrayList<UnComment> unComments = new ArrayList<>();
        OrderVo orderVo = new OrderVo();
        orderVo.list = unComments;
        JSONArray value = root.optJSONArray("value");

        if (value != null && value.length() > 0) {
            for (int i = 0; i < value.length(); i++) {
                UnComment r = new UnComment();
                JSONObject o = value.optJSONObject(i);
                r.id = o.optString("id");
                r.price = o.optDouble("price");
                r.servicetime = o.optString("servicetime");
                r.category = o.optInt("category");
                r.title = o.optString("title");
                r.commentstatus = o.optInt("commentstatus");
                r.applyid = o.optString("applyid");
                r.orderstatus = o.optInt("orderstatus");
                r.iscomment = o.optInt("iscomment");
                r.ispay = o.optInt("ispay");
                r.state = o.optInt("state");
                r.neworderbutton = o.optInt("neworderbutton");
                r.schedulemodifybutton = o.optInt("schedulemodifybutton");
                r.unitsex = o.optString("unitsex");
                r.unitsalias = o.optString("unitsalias");
                r.orderstatusalias = o.optString("orderstatusalias");
                r.msg = o.optString("msg");
                r.renewmsg = o.optString("renewmsg");
                r.recently = o.optInt("recently");

                // A later match overwrites an earlier one, so location ends at the last flagged
                // index; with no match, it keeps OrderVo's own value.
                if (r.recently == 1) {
                    orderVo.location = i;
                }

                JSONObject object = o.optJSONObject("category");
                if (object != null) {
                    r.category_id = object.optString("id");
                    r.category_name = object.optString("name");
                    r.category_icon = object.optString("icon");
                }

                JSONArray units = o.optJSONArray("units");
                r.unCommentUnits = new ArrayList<>();
                if (units != null && units.length() > 0) {
                    for (int j = 0; j < units.length(); j++) {
                        JSONObject p = units.optJSONObject(j);
                        UnCommentUnits unCommentUnits = new UnCommentUnits();
                        unCommentUnits.id = p.optString("id");
                        unCommentUnits.icon = p.optString("icon");
                        unCommentUnits.name = p.optString("name");
                        r.unCommentUnits.add(unCommentUnits);
                    }

                }


                JSONArray keepers = o.optJSONArray("keepers");
                r.unCommentKeepers = new ArrayList<>();
                if (keepers != null && keepers.length() > 0) {
                    for (int k = 0; k < keepers.length(); k++) {
                        JSONObject q = keepers.optJSONObject(k);
                        UnCommentKeepers unCommentKeepers = new UnCommentKeepers();
                        unCommentKeepers.id = q.optString("id");
                        unCommentKeepers.headpic = q.optString("headpic");
                        unCommentKeepers.name = q.optString("name");
                        r.unCommentKeepers.add(unCommentKeepers);
                    }
                }

                JSONObject suit = o.optJSONObject("suit");
                if (suit != null) {
                    SuitVo suitVo = new SuitVo();
                    suitVo.no = suit.optString("no");
                    suitVo.name = suit.optString("name");
                    suitVo.id = suit.optString("id");
                    suitVo.abc = suit.optString("abc");
                    suitVo.url = suit.optString("url");
                    r.suitVo = suitVo;
                }
                unComments.add(r);
            }
        }
        return orderVo;
    }

    /**
     * 解析VIPRIGHT
     */
    public static List<VipRight> jsonParseUserVipMessage(JSONObject root) {
        // A missing or empty "value" array gives an empty list, and vip_card_ids stays as the raw
        // string.
        List<VipRight> vipRights = new ArrayList<>();
        JSONArray value = root.optJSONArray("value");

        if (value != null && value.length() > 0) {
            for (int i = 0; i < value.length(); i++) {
                JSONObject jmsg = value.optJSONObject(i);
                VipRight vipRight = new VipRight();
                vipRight.id = jmsg.optInt("id");
                vipRight.name = jmsg.optString("name");
                vipRight.vip_card_ids = jmsg.optString("vip_card_ids");
                vipRight.icon = jmsg.optString("icon");
                vipRight.url = jmsg.optString("url");
                vipRight.gray_icon = jmsg.optString("gray_icon");
                vipRight.show_icon = jmsg.optString("show_icon");
                vipRights.add(vipRight);
            }

        }
        return vipRights;
    }

    /**
     * Reads root.value.orderpaylogs, and "value" must exist. Each log's addtime is passed through
     * Tools.getCurrentDateTime and its result is stored.
     */
    public static List<BalanceDetail> parseBalanceDetail(JSONObject root) {
        List<BalanceDetail> balanceDetails = new ArrayList<>();
        JSONArray orderpaylogs = root.optJSONObject("value").optJSONArray("orderpaylogs");
        if (orderpaylogs != null && orderpaylogs.length() > 0) {
            for (int i = 0; i < orderpaylogs.length(); i++) {
                BalanceDetail b = new BalanceDetail();
                ArrayList<Balanceinfos> lists = new ArrayList<>();
                JSONObject orderPay = orderpaylogs.optJSONObject(i);
                b.type_name = orderPay.optString("type_name");
                b.addtime = Tools.getCurrentDateTime(orderPay.optLong("addtime"));
                b.balanceprice = orderPay.optInt("balanceprice");
                b.title = orderPay.optString("title");
                JSONArray array = orderPay.optJSONArray("balanceinfos");
                // Every balance info entry is added, even when "v" is neither text nor a number,
                // in which case strV and numberV both keep their own values.
                if (array != null && array.length() > 0) {
                    for (int j = 0; j < array.length(); j++) {
                        Balanceinfos balanceinfos = new Balanceinfos();
                        JSONObject a = array.optJSONObject(j);
                        balanceinfos.k = a.optString("k");
                        // "v" may hold text or a number. org.json stores a number written with a
                        // fraction or exponent as a Double, and a whole number as an Integer or
                        // Long. Any of these numeric forms, e.g. "v":5.0 or "v":5, fills numberV.
                        final Object v = a.opt("v");
                        // Logs every raw value at verbose level under the tag "parser".
                        Log.v("parser", "v===" + v);
                        if (v instanceof String) {
                            balanceinfos.strV = (String) v;
                        } else if (v instanceof Number) {
                            balanceinfos.numberV = ((Number) v).doubleValue();
                        }
                        lists.add(balanceinfos);
                    }
                }
                b.balanceinfos = lists;
                balanceDetails.add(b);
            }
        }
        return balanceDetails;
    }

    /**
     * A missing or empty "value" array gives an empty list.
     */
    public static ArrayList<VipRightMode> parseVipRightMode(JSONObject root) {
        ArrayList<VipRightMode> vip_rights = new ArrayList<>();
        JSONArray value = root.optJSONArray("value");
        if (value != null && value.length() > 0) {
            for (int i = 0; i < value.length(); i++) {
                VipRightMode vip = new VipRightMode();
                JSONObject o = value.optJSONObject(i);
                vip.id = o.optString("id");
                vip.name = o.optString("name");
                vip.show_icon = o.optString("show_icon");
                vip.url = o.optString("url");
                vip_rights.add(vip);
            }
        }
        return vip_rights;
    }

    //plus添加修改页解析
    public static PlusChooseDetail getPlusChooseDetail(final JSONObject value) {
        // The "servicefrequency", "cyclelist" and "keeperlevel" arrays must all exist; the three
        // lists are created first, so their order matches the arrays.
        final PlusChooseDetail plusChooseDetail = new PlusChooseDetail();
        plusChooseDetail.service_name = value.optString("service_name");
        plusChooseDetail.description = value.optString("description");
        plusChooseDetail.pServiceVos = new ArrayList<>();
        plusChooseDetail.pCycleVos = new ArrayList<>();
        plusChooseDetail.pKeeperVos = new ArrayList<>();
        final JSONArray services = value.optJSONArray("servicefrequency");

        for (int i = 0; i < services.length(); i++) {
            final JSONObject serJsonObject = services.optJSONObject(i);
            final PServiceVo pServiceVo = new PServiceVo();
            pServiceVo.id = serJsonObject.optString("id");
            pServiceVo.name = serJsonObject.optString("name");
            pServiceVo.status = serJsonObject.optString("status");
            pServiceVo.week_frequency = serJsonObject.optString("week_frequency");
            pServiceVo.week_count = serJsonObject.optString("week_count");
            pServiceVo.city_id = serJsonObject.optString("city_id");
            pServiceVo.displayname = serJsonObject.optString("displayname");
            pServiceVo.type = serJsonObject.optString("type");
            plusChooseDetail.pServiceVos.add(pServiceVo);
        }
        final JSONArray cyclelist = value.optJSONArray("cyclelist");
        for (int i = 0; i < cyclelist.length(); i++) {
            final JSONObject cycJsonObject = cyclelist.optJSONObject(i);
            final PCycleVo pCycleVo = new PCycleVo();
            pCycleVo.id = cycJsonObject.optString("id");
            pCycleVo.no = cycJsonObject.optString("no");
            pCycleVo.cycle = cycJsonObject.optString("cycle");
            pCycleVo.name = cycJsonObject.optString("name");
            pCycleVo.picture = cycJsonObject.optString("picture");
            pCycleVo.free_service = cycJsonObject.optString("free_service");
            pCycleVo.description = cycJsonObject.optString("description");
            pCycleVo.display_name = cycJsonObject.optString("display_name");
            pCycleVo.status = cycJsonObject.optString("status");
            pCycleVo.city_id = cycJsonObject.optString("city_id");
            pCycleVo.type = cycJsonObject.optString("type");
            pCycleVo.defaul = cycJsonObject.optString("defaul");
            // istaste is the only boolean here and is false when absent; every other field stays
            // as text.
            pCycleVo.istaste = cycJsonObject.optBoolean("istaste");
            pCycleVo.message = cycJsonObject.optString("message");
            pCycleVo.selected = cycJsonObject.optString("selected");
            pCycleVo.desc = cycJsonObject.optString("desc");
            plusChooseDetail.pCycleVos.add(pCycleVo);
        }

        final JSONArray keepers = value.optJSONArray("keeperlevel");
        for (int i = 0; i < keepers.length(); i++) {
            final JSONObject kppJsonObject = keepers.optJSONObject(i);
            final PKeeperVo pKeeperVo = new PKeeperVo();
            pKeeperVo.id = kppJsonObject.optString("id");
            pKeeperVo.level_name = kppJsonObject.optString("level_name");
            pKeeperVo.status = kppJsonObject.optString("status");
            pKeeperVo.level_id = kppJsonObject.optString("level_id");
            pKeeperVo.item_id = kppJsonObject.optString("item_id");
            pKeeperVo.city_id = kppJsonObject.optString("city_id");
            plusChooseDetail.pKeeperVos.add(pKeeperVo);
        }
        return plusChooseDetail;
    }

    /**
     * 查询服务价格
     *
     * @param root
     * @return
     */
    public static List<ServicePriceVo> getServicePriceVo(final JSONObject root) {
        // A missing or empty "value" array gives an empty list. Prices are ints and counts stay as
        // text.
        final JSONArray array = root.optJSONArray("value");
        List<ServicePriceVo> servicePrices = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                final JSONObject jsonObject = array.optJSONObject(i);
                final ServicePriceVo servicePrice = new ServicePriceVo();
                servicePrice.payname = jsonObject.optString("payname");
                servicePrice.servicecount = jsonObject.optString("servicecount");
                servicePrice.givecount = jsonObject.optString("givecount");
                servicePrice.serviceprice = jsonObject.optInt("serviceprice");
                servicePrice.singprice = jsonObject.optInt("singprice");
                servicePrice.serviceprice_original = jsonObject.optInt("serviceprice_original");
                servicePrice.singprice_original = jsonObject.optInt("singprice_original");
                servicePrices.add(servicePrice);

            }

        }
        return servicePrices;

    }

    /**
     * "userinfo", "times" and "date" must all exist.
     */
    public static HKPLUSActivationVo getHKPLUSActivationVo(final JSONObject value) {
        final HKPLUSActivationVo vo = new HKPLUSActivationVo();
        vo.serviceTime = value.optInt("servicetime");
        vo.serviceCentent = value.optString("servicecentent");
        vo.serviceFreCentent = value.optString("servicefrecentent");
        vo.agreementContent = value.optString("agreementcontent");
        final JSONObject userInfo = value.optJSONObject("userinfo");

        vo.userInfo.phone = userInfo.optString("phone");
        vo.userInfo.user_name = userInfo.optString("user_name");
        // Android's org.json turns a JSON null into the text "null" in optString, so that literal
        // is cleared to "".
        if (!TextUtils.isEmpty(vo.userInfo.user_name) && vo.userInfo.user_name.equals("null")) {
            vo.userInfo.user_name = "";
        }
        vo.userInfo.adrr = userInfo.optString("adrr");

        final JSONArray times = value.optJSONArray("times");
        for (int i = 0; i < times.length(); i++) {
            final TimesVo timesVo = new TimesVo();
            final JSONObject jsonObject = times.optJSONObject(i);
            timesVo.content = jsonObject.optString("content");
            timesVo.keeper_count = jsonObject.optInt("keeper_count");
            timesVo.duration = jsonObject.optInt("duration");
            timesVo.begin_time = jsonObject.optString("begin_time");
            vo.timesVos.add(timesVo);
        }
        final JSONArray dates = value.optJSONArray("date");
        for (int i = 0; i < dates.length(); i++) {
            // Uses the v4 DataVo by full name because another DataVo is imported.
            final com.ixdario.cn.mode.v4.DataVo dataVo = new com.ixdario.cn.mode.v4.DataVo();
            final JSONObject jsonObject = dates.optJSONObject(i);
            dataVo.date = jsonObject.optString("date");
            dataVo.date_content = jsonObject.optString("date_content");
            dataVo.week = jsonObject.optString("week");
            vo.dateVos.add(dataVo);
        }
        return vo;
    }

    /**
     * A null or empty array gives an empty list, and applyid is read as a long.
     */
    public static List<HourOrderVo> getHKPLUSList(final JSONArray value) {
        List<HourOrderVo> list = new ArrayList<>();
        if (value != null && value.length() != 0) {
            for (int i = 0; i < value.length(); i++) {
                final JSONObject jsonObject = value.optJSONObject(i);
                final HourOrderVo hourOrderVo = new HourOrderVo();
                hourOrderVo.service_content = jsonObject.optString("service_content");
                hourOrderVo.applyId = jsonObject.optLong("applyid");
                hourOrderVo.service_times = jsonObject.optInt("service_times");
                hourOrderVo.no_service_time = jsonObject.optInt("no_service_time");
                hourOrderVo.apply_state = jsonObject.optInt("apply_state");
                hourOrderVo.apply_state_name = jsonObject.optString("apply_state_name");
                hourOrderVo.price = jsonObject.optInt("price");
                hourOrderVo.creat_time = jsonObject.optString("creat_time");
                hourOrderVo.attr = jsonObject.optString("attr");
                list.add(hourOrderVo);
            }

        }
        return list;
    }

    /**
     * Returns null, not an empty list, for a null or empty array, unlike getSingleOrderVo.
     */
    public static List<HKPLUSOrderVo> getHKPLUSOrderVo(final JSONArray value) {
        List<HKPLUSOrderVo> list = null;
        if (value != null && value.length() != 0) {
            list = new ArrayList<>();
            for (int i = 0; i < value.length(); i++) {
                HKPLUSOrderVo vo = new HKPLUSOrderVo();
                final JSONObject jsonObject = value.optJSONObject(i);
                // postion records the element's index in the server array.
                vo.postion = i;
                vo.applyid = jsonObject.optString("applyid");
                vo.id = jsonObject.optString("id");
                vo.servicetime = jsonObject.optString("servicetime");
                vo.ispay = jsonObject.optInt("ispay");
                vo.state = jsonObject.optInt("state");
                vo.iscomment = jsonObject.optInt("iscomment");
                vo.state_name = jsonObject.optString("state_name");
                // new Date(long) takes servicedate as milliseconds since the epoch, and the result
                // is formatted by Tools.getCurrentDate. A missing value gives 0, the epoch itself.
                vo.orderTime = Tools.getCurrentDate(new Date(jsonObject.optLong("servicedate")));
                JSONArray units = jsonObject.optJSONArray("units");
                if (units != null && units.length() != 0) {
                    for (int j = 0; j < units.length(); j++) {
                        final JSONObject jsonObject1 = units.optJSONObject(j);
                        UnCommentUnits unCommentUnits = new UnCommentUnits();
                        unCommentUnits.id = jsonObject1.optString("id");
                        unCommentUnits.icon = jsonObject1.optString("icon");
                        unCommentUnits.name = jsonObject1.optString("name");
                        vo.unCommentUnits.add(unCommentUnits);
                    }
                }
                JSONArray keepers = jsonObject.optJSONArray("keepers");
                if (keepers != null && keepers.length() != 0) {
                    for (int k = 0; k < keepers.length(); k++) {
                        final JSONObject jsonObject1 = keepers.optJSONObject(k);
                        UnCommentKeepers keeper = new UnCommentKeepers();
                        keeper.id = jsonObject1.optString("id");
                        keeper.name = jsonObject1.optString("name");
                        keeper.headpic = jsonObject1.optString("headpic");
                        vo.unCommentKeepers.add(keeper);
                    }
                }
                list.add(vo);
            }

        }

        return list;
    }

    /**
     * Reads root's "value" array directly, and it must exist. The "message" key feeds content, and
     * createtime and orderid are longs.
     */
    public static List<HistoryMessage> getKeeperMessages(
            final JSONObject root) {

        List<HistoryMessage> list = new ArrayList<>();
        final JSONArray array = root.optJSONArray(
                "value");
        for (int i = 0; i < array.length(); i++) {
            final HistoryMessage msg = new HistoryMessage();
            final JSONObject jMsg = array.optJSONObject(i);
            msg.id = jMsg.optInt("id");
            msg.content = jMsg.optString("message");
            msg.createtime = jMsg.optLong("createtime");
            msg.orderid = jMsg.optLong("orderid");
            list.add(msg);
        }

        return list;

    }

    /**
     * 获取HKPlus详情月份
     *
     * @param value
     * @return
     */
    public static HKPLUSMonthVo getHKPLUSMonthVo(final JSONObject value) {
        // The begin and end times are kept as raw longs.
        final HKPLUSMonthVo vo = new HKPLUSMonthVo();
        vo.begintime = value.optLong("begintime");
        vo.endtime = value.optLong("endtime");
        vo.title = value.optString("title");
        return vo;
    }

    /**
     * Both lists are always created. "deault" entries map icon, name and id, and "undeault"
     * entries also map "service_frequency" to the description.
     */
    public static ContentH4Vo getContentH4Vo(final JSONObject value) {
        final ContentH4Vo vo = new ContentH4Vo();
        vo.deaults = new ArrayList<>();
        vo.undeaults = new ArrayList<>();
        final JSONArray deaults = value.optJSONArray("deault");
        if (deaults != null && deaults.length() > 0) {
            for (int i = 0; i < deaults.length(); i++) {
                final JSONObject jsonObject = deaults.optJSONObject(i);
                GroupVo groupVo = new GroupVo();
                groupVo.image = jsonObject.optString("icon");
                groupVo.title = jsonObject.optString("name");
                groupVo.id = jsonObject.optString("id");
                vo.deaults.add(groupVo);
            }
        }
        final JSONArray undeaults = value.optJSONArray("undeault");
        if (undeaults != null && undeaults.length() > 0) {
            for (int i = 0; i < undeaults.length(); i++) {
                final JSONObject jsonObject = undeaults.optJSONObject(i);
                GroupVo groupVo = new GroupVo();
                groupVo.image = jsonObject.optString("icon");
                groupVo.title = jsonObject.optString("name");
                groupVo.description = jsonObject.optString("service_frequency");
                groupVo.id = jsonObject.optString("id");
                vo.undeaults.add(groupVo);
            }
        }

        return vo;
    }

    /**
     * Works like getHKPLUSList and also reads is_pay, is_rebuy and apply_type.
     */
    public static List<HourOrderVo> getHKCycleList(final JSONArray value) {
        final List<HourOrderVo> list = new ArrayList<>();
        if (value != null && value.length() != 0) {
            for (int i = 0; i < value.length(); i++) {
                final JSONObject jsonObject = value.optJSONObject(i);
                final HourOrderVo hourOrderVo = new HourOrderVo();
                hourOrderVo.service_content = jsonObject.optString("service_content");
                hourOrderVo.applyId = jsonObject.optLong("applyid");
                hourOrderVo.service_times = jsonObject.optInt("service_times");
                hourOrderVo.no_service_time = jsonObject.optInt("no_service_time");
                hourOrderVo.apply_state = jsonObject.optInt("apply_state");
                hourOrderVo.apply_state_name = jsonObject.optString("apply_state_name");
                hourOrderVo.price = jsonObject.optInt("price");
                hourOrderVo.is_pay = jsonObject.optInt("is_pay");
                hourOrderVo.is_rebuy = jsonObject.optInt("is_rebuy");
                hourOrderVo.creat_time = jsonObject.optString("creat_time");
                hourOrderVo.apply_type = jsonObject.optString("apply_type");
                hourOrderVo.attr = jsonObject.optString("attr");
                list.add(hourOrderVo);
            }
        }
        return list;
    }


    /**
     * Works like getHKPLUSOrderVo and also reads title, msg, unitsalias, commentstatus and price,
     * but returns an empty list rather than null for a null or empty array.
     */
    public static List<HKPLUSOrderVo> getSingleOrderVo(final JSONArray value) {
        final List<HKPLUSOrderVo> list = new ArrayList<>();
        if (value != null && value.length() != 0) {
            for (int i = 0; i < value.length(); i++) {
                HKPLUSOrderVo vo = new HKPLUSOrderVo();
                final JSONObject jsonObject = value.optJSONObject(i);
                vo.postion = i;
                vo.applyid = jsonObject.optString("applyid");
                vo.id = jsonObject.optString("id");
                vo.servicetime = jsonObject.optString("servicetime");
                vo.ispay = jsonObject.optInt("ispay");
                vo.state = jsonObject.optInt("state");
                vo.iscomment = jsonObject.optInt("iscomment");
                vo.state_name = jsonObject.optString("state_name");
                // Follows the same servicedate rule as getHKPLUSOrderVo: milliseconds since the
                // epoch, and 0 when absent.
                vo.orderTime = Tools.getCurrentDate(new Date(jsonObject.optLong("servicedate")));
                vo.title = jsonObject.optString("title");
                vo.msg = jsonObject.optString("msg");
                vo.unitsalias = jsonObject.optString("unitsalias");
                vo.commentstatus = jsonObject.optInt("commentstatus");
                vo.price = jsonObject.optInt("price");
                JSONArray units = jsonObject.optJSONArray("units");
                if (units != null && units.length() != 0) {
                    for (int j = 0; j < units.length(); j++) {
                        final JSONObject jsonObject1 = units.optJSONObject(j);
                        UnCommentUnits unCommentUnits = new UnCommentUnits();
                        unCommentUnits.id = jsonObject1.optString("id");
                        unCommentUnits.icon = jsonObject1.optString("icon");
                        unCommentUnits.name = jsonObject1.optString("name");
                        vo.unCommentUnits.add(unCommentUnits);
                    }
                }
                JSONArray keepers = jsonObject.optJSONArray("keepers");
                if (keepers != null && keepers.length() != 0) {
                    for (int k = 0; k < keepers.length(); k++) {
                        final JSONObject jsonObject1 = keepers.optJSONObject(k);
                        UnCommentKeepers keeper = new UnCommentKeepers();
                        keeper.id = jsonObject1.optString("id");
                        keeper.name = jsonObject1.optString("name");
                        keeper.headpic = jsonObject1.optString("headpic");
                        vo.unCommentKeepers.add(keeper);
                    }
                }
                list.add(vo);
            }
        }
        return list;
    }

    /**
     * A detail variant that fills the caller's LightPlusPay from snake_case keys such as "is_pay".
     * Here the JSON "price" goes into play.price, unlike LighthPlusPay, where it goes into
     * realityprice.
     */
    public static void LighthPlusDetailPay(final JSONObject value,
                                           final LightPlusPay play) {
        play.applyId = value.optString("applyid");
        play.submintTime = value.optLong("createtime");
        play.ispay = value.optInt("is_pay");
        play.cancelduration = value.optInt("cancelduration");
        play.createtime_str = value.optString("createtime_str");
        play.title = value.optString("title");
        play.apply_type = value.optString("apply_type");
        play.frequency_name = value.optString("frequency_name");
        play.cycle_name = value.optString("cycle_name");
        play.service_content = value.optString("service_content");
        play.address = value.optString("address");
        play.user_name = value.optString("user_name");
        play.phone = value.optString("phone");
        play.remark = value.optString("remark");
        play.house_type_name = value.optString("house_type_name");
        play.price = value.optInt("price");
        play.frequency_id = value.optInt("frequency_id");
        play.service_times = value.optInt("service_times");
        play.no_service_times = value.optInt("no_service_times");
        play.finish_html = value.optString("finish_html");
    }
}
