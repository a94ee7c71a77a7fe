/*
 * Shows a full-width selection dialog over a BaseActivity in one of two modes, chosen by the
 * list's displayType: a two-column grid of house-type units (1) or a ListView of service items
 * with counts managed by ServiceAdapter (2). showSelection inflates the dialog once, reuses it on
 * later calls and rewires the confirm button for the current mode. A choice made through
 * HouseTypeListener or the adapter's onSelectChange is stored in fields and, when price
 * calculation is enabled, triggers requestPrice. The HTTP reply comes back through callBack, which
 * parses servicePrice and refreshes the labels through changePrice. Confirm opens
 * ComfrimOrderActivity when action is 0, then logs a statistic and notifies the mode's listener.
 */
package com.ixdario.cn.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.adpter.ServiceAdapter;
import com.ixdario.cn.activity.appreciation.ComfrimOrderActivity;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.mode.HomeCleanList;
import com.ixdario.cn.mode.HomeCleanPrice;
import com.ixdario.cn.mode.HomeCleanUnit;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.Statistics;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.util.CallBackListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is both the ServiceAdapter selection callback and the HTTP CallBackListener for price
 * requests, so all selection and price state lives in these fields and carries over between
 * showSelection calls.
 */
public class SelectDialog implements ServiceAdapter.ChangeSelectItem,CallBackListener {
    /**
     * With 0, confirm starts the order activity; with any other value that step is skipped and
     * confirm only logs and notifies the listeners.
     */
    private int action = 0;
    /**
     * Created on the first showSelection and reused afterwards; parent and btn_next belong to this
     * single inflated view.
     */
    private Dialog popupWindow;
    private BaseActivity mContext;
    private LayoutInflater mInflater;
    private RelativeLayout parent;
    private HouseTypeChange houseListener;
    private PriceInfosChange priceInfosListener;
    /**
     * The chosen house-type unit; null until a cell is clicked or a preselected position is built,
     * and confirm refuses to proceed while it is null.
     */
    private HomeCleanUnit childunit;
    /**
     * Index into list.units of the selected house type, or -1 for none; its grid row is
     * selectlocation / 2 because each grid row holds two units.
     */
    private int selectlocation = -1;
    /**
     * Column (1 or 2) of the highlighted cell, kept so that cell's style can be reset when another
     * cell is picked.
     */
    private int lastrow = -1;
    private ServiceAdapter serviceAdapter;
    private HomeCleanList list;
    /**
     * Service items with their counts, taken from the adapter or from the infos passed to
     * showSelection; in mode 2 they become the price request body.
     */
    private ArrayList<HomeCleanUnit> priceInfos;
    private Button btn_next;
    public static final String CONFIRM = "确定";
    private boolean cancelable;
    /**
     * Last price parsed in callBack; null until a code-100 price reply arrives, and passed as-is
     * in the confirm intent.
     */
    private HomeCleanPrice servicePrice;
    /**
     * When true, the price labels are shown and each selection change triggers a price request;
     * when false, the price area is hidden and requestPrice does nothing.
     */
    private boolean isCaculateOnSelectChange;
    private TextView servicetime, price, original_price;
    private String title;
    private String categoryid;

    /**
     * Only stores collaborators; no views exist until showSelection runs, so addView and the
     * styling helpers depend on showSelection having run first.
     */
    public SelectDialog(BaseActivity context, HouseTypeChange houseListener, PriceInfosChange priceInfosListener, boolean cancelable, boolean isCaculateOnSelectChange) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.houseListener = houseListener;
        this.priceInfosListener = priceInfosListener;
        this.cancelable = cancelable;
        this.isCaculateOnSelectChange = isCaculateOnSelectChange;
    }

    /**
     * 修改点击按钮跳转类型
     *
     * @param action 0 跳转，1：不跳转
     */
    public void changeAction(int action) {
        this.action = action;
    }

    /**
     * 显示选择面板
     */
    public void showSelection(String message, String id, HomeCleanList object, int selectPosition, ArrayList<HomeCleanUnit> infos) {
        // Calling this while the dialog is visible closes it instead of refreshing its contents.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // One-time setup: inflate the layout, size the window to the screen width and
            // configure the price area; later calls go straight to binding content.
            if (popupWindow == null) {
                popupWindow = new Dialog(mContext, R.style.MyDialog);
                parent = (RelativeLayout) mInflater.inflate(R.layout.introduce_selection_dialog, null);
                popupWindow.setContentView(parent);
                popupWindow.setCancelable(cancelable);
                popupWindow.getWindow().setWindowAnimations(R.style.mystyle);
                WindowManager.LayoutParams lp = popupWindow.getWindow().getAttributes();
                lp.width = Tools.getScreenWidth();
                popupWindow.getWindow().setAttributes(lp);
                btn_next = (Button) parent.findViewById(R.id.btn_next);
                btn_next.setText(CONFIRM);

                // Price mode keeps the labels and strikes through the original price; otherwise
                // the price row and divider are removed and the button spans the screen with 11dp
                // side margins, width = screen width minus 22dp.
                if (isCaculateOnSelectChange) {
                    servicetime = (TextView) parent.findViewById(R.id.servicetime);
                    price = (TextView) parent.findViewById(R.id.price);
                    original_price = (TextView) parent.findViewById(R.id.original_price);
                    original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    original_price.getPaint().setAntiAlias(true);
                } else {
                    parent.findViewById(R.id.price_layout).setVisibility(View.GONE);
                    parent.findViewById(R.id.order_next_line).setVisibility(View.GONE);
                    ((LinearLayout) parent.findViewById(R.id.order_next_layout)).setGravity(Gravity.NO_GRAVITY);
                    LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) btn_next.getLayoutParams();
                    l.leftMargin = Tools.dipToPixel(11);
                    l.bottomMargin = Tools.dipToPixel(5);
                    l.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    l.width = Tools.getScreenWidth() - Tools.dipToPixel(22);
                }
                final LinearLayout introduce_content = (LinearLayout) parent.findViewById(R.id.introduce_content);
                ViewTreeObserver vto = introduce_content.getViewTreeObserver();
                // Measures the content just before the first draw and caps its height at 80% of
                // the screen minus 45dp. For example, on a 1920px screen where 45dp is 135px, the
                // cap is 1536 - 135 = 1401px. The listener removes itself, so the cap is applied
                // once.
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        int height = introduce_content.getMeasuredHeight();
                        if (height > Tools.getScreenHeight() * 0.8 - Tools.dipToPixel(45)) {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) introduce_content.getLayoutParams();
                            lp.height = (int) (Tools.getScreenHeight() * 0.8 - Tools.dipToPixel(45));
                            introduce_content.setLayoutParams(lp);
                            LogTools.v("浮层高度1");
                        }
                        LogTools.v("浮层高度2");
                        introduce_content.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });
            }
            // Content is rebuilt only when both a message and a list are given; otherwise the
            // already built dialog is shown again with its previous selection.
            if (!TextUtils.isEmpty(message) && object != null) {
                title = message;
                categoryid = id;
                list = object;
                // displayType 1 shows the house-type grid and 2 the service list; any other value
                // shows neither panel, but the dialog still opens.
                if (object.displayType == 1) {

                    //户型面板
                    parent.findViewById(R.id.introduce_houe_type_parent).setVisibility(View.VISIBLE);
                    btn_next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A house type is required; the intent carries its index, the unit,
                            // and the most recently fetched price.
                            if (childunit == null) {
                                ToastUtil.ToastShow(mContext, "请选择您的户型");
                            } else {
                                if (action == 0) {
                                    Intent intent = new Intent(mContext, ComfrimOrderActivity.class);
                                    intent.putExtra("position", selectlocation);
                                    intent.putExtra("childunit", childunit);
                                    intent.putExtra("title", title);
                                    intent.putExtra("id", categoryid);
                                    intent.putExtra("servicePrice", servicePrice);
                                    intent.putExtra("type", list.displayType);
                                    mContext.startActivity(intent);
                                    mContext.pushAnimation();
                                }
                                Statistics.statisticsActionDic(mContext, "next:" + categoryid, "serviceType", categoryid);
                                if (houseListener != null) {
                                    houseListener.changeHouse(childunit, selectlocation);
                                }
                            }
                        }
                    });
                    // The grid is rebuilt from the list's units, with selectPosition as the
                    // initial choice.
                    final ArrayList<HomeCleanUnit> listunits = object.units;
                    ((LinearLayout) parent.findViewById(R.id.introduce_houe_type_layout)).removeAllViews();
                    addView(listunits, selectPosition);
                    parent.findViewById(R.id.introduce_houe_type_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    });
                } else if (object.displayType == 2) {
                    //服务内容面板
                    parent.findViewById(R.id.introduce_listview_layout).setVisibility(View.VISIBLE);

                    btn_next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // At least one service item is required; the intent carries the
                            // adapter's current selection wrapped in a new HomeCleanList.
                            if (priceInfos == null || priceInfos.size() == 0) {
                                ToastUtil.ToastShow(mContext, "请选择服务内容");
                            } else {
                                if (action == 0) {
                                    Intent intent = new Intent(mContext, ComfrimOrderActivity.class);
                                    HomeCleanList priceInfoList = new HomeCleanList();
                                    priceInfoList.units = serviceAdapter.getSelectList();
                                    intent.putExtra("priceInfoList", priceInfoList);
                                    intent.putExtra("title", title);
                                    intent.putExtra("id", categoryid);
                                    intent.putExtra("servicePrice", servicePrice);
                                    intent.putExtra("type", list.displayType);
                                    mContext.startActivity(intent);
                                    mContext.pushAnimation();
                                }
                                Statistics.statisticsActionDic(mContext, "next:" + categoryid, "serviceType", categoryid);
                                if (priceInfosListener != null) {
                                    priceInfosListener.onPriceInfosChange(priceInfos);
                                }
                            }
                        }
                    });
                    final ArrayList<HomeCleanUnit> listprInfos = object.units;
                    ListView introduce_listview = (ListView) parent.findViewById(R.id.introduce_listview);
                    // A new adapter is created on every show and seeded with infos.
                    serviceAdapter = new ServiceAdapter(mContext, listprInfos, this);
                    serviceAdapter.setDefaultSelection(infos);
                    // A non-null preselection becomes the current choice and is priced
                    // immediately.
                    if (infos != null) {
                        priceInfos = infos;
                        requestPrice();
                    }

                    if (isCaculateOnSelectChange) {
                        // The footer is added only once because the ListView survives across shows
                        // inside the reused dialog.
                        int count = introduce_listview.getFooterViewsCount();
                        if (count == 0) {
                            View foot = mInflater.inflate(R.layout.select_dialog_listview_foot, null);
                            introduce_listview.addFooterView(foot);
                        }
                    }
                    introduce_listview.setAdapter(serviceAdapter);

                    parent.findViewById(R.id.introduce_service_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    });
                }
                // A tap on the dialog's root view closes it.
                parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });
                popupWindow.show();
                // Logs a success statistic each time content is bound and shown.
                Statistics.statisticsActionDic(mContext, "sucess:" + categoryid, "serviceType", categoryid);
            } else {
                if (popupWindow != null) {
                    if (!popupWindow.isShowing()) {
                        popupWindow.show();
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the dialog was never built or is already hidden.
     */
    public void dismissDialog() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Places units two per inflated houser_grid row. row is the column within the current grid (1
     * or 2), number counts units overall, and row resets to 0 after each even number so the next
     * unit starts a new grid. With 5 units this gives grids holding 0-1, 2-3 and 4, and the last
     * grid's second cell is left as inflated.
     */
    public void addView(ArrayList<HomeCleanUnit> listUnits, int selectPosition) {
        // Passing -1 keeps any existing selection instead of clearing it.
        if (selectPosition != -1) {
            selectlocation = selectPosition;
        }
        ((LinearLayout) parent.findViewById(R.id.introduce_houe_type_layout)).removeAllViews();
        int row = 0;
        View view = null;
        LinearLayout layout_house_one = null;
        LinearLayout layout_house_two = null;
        LinearLayout layout_house_three = null;
        TextView house_name_one = null;
        TextView house_name_two = null;
        TextView house_content_one = null;
        TextView house_content_two = null;


        int number = 0;
        for (int i = 0; i < listUnits.size(); i++) {
            HomeCleanUnit unit = listUnits.get(i);
            if (row == 0) {
                view = mInflater.inflate(R.layout.houser_grid, null);
                layout_house_one = (LinearLayout) view.findViewById(R.id.layout_one);
                layout_house_two = (LinearLayout) view.findViewById(R.id.layout_two);
                layout_house_three = (LinearLayout) view.findViewById(R.id.layout_three);
                house_name_one = (TextView) view.findViewById(R.id.gird_name_one);
                house_name_two = (TextView) view.findViewById(R.id.gird_name_two);
                house_content_one = (TextView) view.findViewById(R.id.gird_content_one);
                house_content_two = (TextView) view.findViewById(R.id.gird_content_two);
                layout_house_one.setBackgroundResource(R.drawable.stroke_ccc_selector);
                layout_house_two.setBackgroundResource(R.drawable.stroke_ccc_selector);
                layout_house_three.setBackgroundResource(R.drawable.stroke_ccc_selector);
                LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) layout_house_one.getLayoutParams();
                lp1.height = Tools.dipToPixel(40);
                lp1.leftMargin = Tools.dipToPixel(11);
                lp1.rightMargin = 0;
                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) layout_house_two.getLayoutParams();
                lp2.height = Tools.dipToPixel(40);
                lp2.leftMargin = Tools.dipToPixel(10);
                lp2.rightMargin = Tools.dipToPixel(11);
                ((LinearLayout) parent.findViewById(R.id.introduce_houe_type_layout)).addView(view);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                // Every grid after the first gets a 12dp top gap; number is still 0 only while the
                // first grid is being built.
                if (number != 0) {
                    layoutParams.topMargin = Tools.dipToPixel(12);
                }
            }
            number++;
            row++;
            if (row == 1) {
                // The tag stores "index,column", for example "3,2" for the fourth unit;
                // HouseTypeListener parses it to find and restyle cells.
                layout_house_one.setTag("" + i + "," + row);
                layout_house_one.setOnClickListener(new HouseTypeListener(i));
                layout_house_one.setVisibility(View.VISIBLE);
                house_name_one.setText(unit.name);
                house_name_one.setTextSize(13);
                house_name_one.setTextColor(Color.parseColor("#999999"));
                house_content_one.setVisibility(View.GONE);
                // A preselected unit is highlighted, stored and priced as soon as its cell is
                // built.
                if (selectlocation == i) {
                    selectItem(layout_house_one, row);
                    lastrow = row;
                    childunit = unit;
                    requestPrice();
                }
            } else if (row == 2) {
                layout_house_two.setTag("" + i + "," + row);
                layout_house_two.setOnClickListener(new HouseTypeListener(i));
                layout_house_two.setVisibility(View.VISIBLE);
                house_name_two.setText(unit.name);
                house_name_two.setTextSize(13);
                house_name_two.setTextColor(Color.parseColor("#999999"));
                house_content_two.setVisibility(View.GONE);
                if (selectlocation == i) {
                    selectItem(layout_house_two, row);
                    lastrow = row;
                    childunit = unit;
                    requestPrice();
                }
            }
            // The third cell of each grid is never used.
            layout_house_three.setVisibility(View.GONE);
            if (number % 2 == 0) {
                row = 0;
            }
        }
    }

    /**
     * Relies on servicePrice and the price views being present, which is the case when callBack
     * calls this in price mode. The struck-through original price appears only when it differs
     * from the actual price; INVISIBLE keeps its space so the row does not shift.
     */
    private void changePrice() {
        price.setVisibility(View.VISIBLE);
        if (!servicePrice.realityPrice.equals(servicePrice.noDiscountPrice)) {
            original_price.setVisibility(View.VISIBLE);
        } else {
            original_price.setVisibility(View.INVISIBLE);
        }
        servicetime.setVisibility(View.VISIBLE);
        price.setText("¥" + servicePrice.realityPrice);
        original_price.setText("¥" + servicePrice.noDiscountPrice);
        servicetime.setText(servicePrice.serviceDescription);
    }

    /**
     * Shows a progress bar and sends a JSON map from item id to quantity; callBack handles the
     * reply and hides the bar. House types send their steamerId with the string "1", e.g.
     * {"12":"1"}; service items send id to count, e.g. {"5":2,"7":1}. list must already be set by
     * showSelection.
     */
    private void requestPrice() {
        if (isCaculateOnSelectChange) {
            mContext.customProgressBar.show("加载中");
            if (list.displayType == 1) {
                JSONObject root = new JSONObject();
                try {
                    // Appending "" turns the numeric id into a string key.
                    root.put(childunit.steamerId + "", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HttpRequest.requestPrice(this, mContext, categoryid, root.toString(), "", "", null);
            } else if (list.displayType == 2) {
                try {
                    JSONObject root = new JSONObject();
                    for (HomeCleanUnit priceInfo : priceInfos) {
                        root.put(priceInfo.id + "", priceInfo.count);
                    }
                    HttpRequest.requestPrice(this, mContext, categoryid, root.toString(), "", "", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * view is one grid row, and row picks which of its two cells gets the highlighted border and
     * orange text; any other value changes nothing.
     */
    private void selectItem(View view, int row) {
        switch (row) {
            case 1:
                LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_one);
                layout.setBackgroundResource(R.drawable.stroke_and_solid_fff8f2_selector);
                TextView house_content_one = (TextView) view.findViewById(R.id.gird_content_one);
                house_content_one.setTextColor(Color.parseColor("#ff6d00"));
                TextView house_name_one = (TextView) view.findViewById(R.id.gird_name_one);
                house_name_one.setTextColor(Color.parseColor("#ff6d00"));
                break;
            case 2:
                LinearLayout layout2 = (LinearLayout) view.findViewById(R.id.layout_two);
                layout2.setBackgroundResource(R.drawable.stroke_and_solid_fff8f2_selector);
                TextView house_content_two = (TextView) view.findViewById(R.id.gird_content_two);
                house_content_two.setTextColor(Color.parseColor("#ff6d00"));
                TextView house_name_two = (TextView) view.findViewById(R.id.gird_name_two);
                house_name_two.setTextColor(Color.parseColor("#ff6d00"));
                break;
        }
    }

    /**
     * Reverse of selectItem: restores the grey border and grey text of the given cell in a grid
     * row.
     */
    private void selectdefault(View view, int row) {
        switch (row) {
            case 1:
                LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_one);
                layout.setBackgroundResource(R.drawable.stroke_ccc_selector);
                TextView house_content_one = (TextView) view.findViewById(R.id.gird_content_one);
                house_content_one.setTextColor(Color.parseColor("#999999"));
                TextView house_name_one = (TextView) view.findViewById(R.id.gird_name_one);
                house_name_one.setTextColor(Color.parseColor("#999999"));
                break;
            case 2:
                LinearLayout layout2 = (LinearLayout) view.findViewById(R.id.layout_two);
                layout2.setBackgroundResource(R.drawable.stroke_ccc_selector);
                TextView house_content_two = (TextView) view.findViewById(R.id.gird_content_two);
                house_content_two.setTextColor(Color.parseColor("#999999"));
                TextView house_name_two = (TextView) view.findViewById(R.id.gird_name_two);
                house_name_two.setTextColor(Color.parseColor("#999999"));
                break;
        }
    }

    //户型面板选择回调接口
    public interface HouseTypeChange {
        /**
         * Receives the chosen unit and its index in list.units when confirm is pressed in
         * house-type mode.
         */
        public void changeHouse(HomeCleanUnit unit, int position);
    }

    /**
     * Holds the unit index for one cell; a click on the cell that is already selected only sets
     * childunit again and sends no request.
     */
    private class HouseTypeListener implements View.OnClickListener {
        private int mPosition;

        HouseTypeListener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // childunit is updated before the comparison, so even a repeated click leaves it
            // pointing at this unit.
            childunit = list.units.get(mPosition);
            String tag = (String) v.getTag();
            int location = Integer.parseInt(tag.split(",")[0]);
            if (selectlocation != location) {
                int row = Integer.parseInt(tag.split(",")[1]);
                chilidSelectItem(location, row);
                selectlocation = location;
                requestPrice();
            }
        }

        /**
         * Highlights the new cell and, if a cell was selected before, resets it using lastrow.
         * This must run before selectlocation changes because it reads the old value. Moving from
         * index 3 (grid 1, column 2) to index 4 (grid 2, column 1) highlights child 2 column 1 and
         * resets child 1 column 2.
         */
        private void chilidSelectItem(int location, int row) {
            int count = location / 2;
            LinearLayout layout = (LinearLayout) parent.findViewById(R.id.introduce_houe_type_layout);
            View view = layout.getChildAt(count);
            selectItem(view, row);
            if (selectlocation != -1) {
                int last = selectlocation / 2;
                View lastview = layout.getChildAt(last);
                selectdefault(lastview, lastrow);
            }
            lastrow = row;
        }
    }

    /**
     * 服务内容选择之后获取价格回调接口
     */
    public interface PriceInfosChange {
        /**
         * Receives the current service selection when confirm is pressed in service mode.
         */
        public void onPriceInfosChange(ArrayList<HomeCleanUnit> priceInfos);
    }

    /**
     * 服务内容数量选择回调
     */
    @Override
    public void onSelectChange(ArrayList<HomeCleanUnit> priceInfos) {
        // An empty selection is kept, so confirm asks for a choice, but no price is requested for it.
        this.priceInfos = priceInfos;
        if (priceInfos.size() != 0) {
            requestPrice();
        }
    }

    @Override
    public void callBack(MessageData object) {
        // The progress bar is hidden for every reply, before parsing.
        mContext.customProgressBar.dismiss();
        try {
            JSONObject root = new JSONObject(object.data);
            int code = root.optInt("code");
            // Only a code-100 reply from a unit/price URL updates the price; any other reply
            // leaves the labels unchanged.
            if (code == 100) {
                if (object.url.contains("unit/price")) {
                    servicePrice = JsonParse.parseHomeCleanPrice(object.data);
                    changePrice();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void callBackError(MessageData obData) {
        // On a network error the user sees a toast, and the progress bar from requestPrice is
        // hidden.
        ToastUtil.ToastShow(mContext, "网络错误");
        mContext.customProgressBar.dismiss();
    }
}
