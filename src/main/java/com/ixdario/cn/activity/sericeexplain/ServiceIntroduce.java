/*
 * Shows a service category's introduction page as one ListView with three header views (banner
 * carousel, title/price/tag block, and a two-tab selector) whose adapter is swapped between
 * picture descriptions and user comments. onCreate builds the headers and fires the introduction
 * request, and callBack dispatches on the response URL to fill the headers, build both adapters,
 * pre-create the selection dialog that matches displayType, or append a page of comments. Scroll
 * callbacks toggle a floating nav bar that mirrors the tab selector. When the comment tab rests at
 * the list end, they request the next comment page, guarded by isRequst and isBottom. Confirm
 * opens the selection dialog, fetching units first if none exists, and a finished selection moves
 * on to order confirmation, or to login when no phone number is stored.
 */
package com.ixdario.cn.activity.sericeexplain;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdario.cn.ApplicationData;
import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.LoginActivity;
import com.ixdario.cn.activity.adpter.ImageCategoryAdpter;
import com.ixdario.cn.activity.adpter.ServiceIntroduceAdapter;
import com.ixdario.cn.activity.adpter.ServiceIntroduceUserAdapter;
import com.ixdario.cn.activity.appreciation.ComfrimOrderActivity;
import com.ixdario.cn.activity.videoplayer.player.VideoPlayerToolActivity;
import com.ixdario.cn.http.ExampleRequest;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.mode.HomeCleanList;
import com.ixdario.cn.mode.HomeCleanUnit;
import com.ixdario.cn.mode.ServiceDescription;
import com.ixdario.cn.mode.v4.BannerVo;
import com.ixdario.cn.mode.v4.CommentVo;
import com.ixdario.cn.mode.v4.IntroductionVo;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.SelectHomeelectDialog;
import com.ixdario.cn.ui.SelectInputDialog;
import com.ixdario.cn.ui.SelectMultiselectDialog;
import com.ixdario.cn.ui.libary.FlowIndicator;
import com.ixdario.cn.ui.libary.ViewFlow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the network callback target for its own requests, the listener for all three selection
 * dialogs, the banner's FlowIndicator and the list's scroll listener.
 */
public class ServiceIntroduce extends BaseActivity implements View.OnClickListener, SelectHomeelectDialog.ChangeSelectItem, SelectMultiselectDialog.ChangeSelectItem, SelectInputDialog.ChangeSelectItem, FlowIndicator, AbsListView.OnScrollListener {
    private RelativeLayout relayout_back, relayout_more;
    private Button btn_back;
    private Button btn_confrim;
    public Button btn_more;
    private TextView title;
    private TextView head_name, head_content, head_price;
    private SelectHomeelectDialog homeelectDialog;
    private SelectInputDialog inputDialog;
    private SelectMultiselectDialog multiselectDialog;
    private ServiceIntroduceAdapter serviceIntroduceAdapter = null;
    private Intent intent;
    private String message;
    private ListView listView;
    private View contentView, bannerView;
    private HomeCleanList allItem;
    private LinearLayout groupLable, pointlinear;
    private ServiceIntroduceUserAdapter serviceIntroduceUserAdapter;
    private TextView head_one, head_two;
    private View line_one, line_two;
    /**
     * 0 while the description adapter is shown and 1 while the comments adapter is shown; onClick
     * only swaps adapters when this value changes.
     */
    private int selectTab = 0;
    /**
     * True while a comment page request is in flight, so repeated idle-at-bottom scrolls do not
     * send overlapping requests; cleared by both callBack and callBackError.
     */
    private boolean isRequst = false;
    /**
     * Starts at 2 because the introduction response already carries the first batch of comments;
     * the first extra page asked for is therefore 2, and each arriving page adds one.
     */
    private int currentpage = 2;
    /**
     * Page size sent with each comment request; a batch shorter than this marks the list as
     * finished.
     */
    private int maxresult = 30;
    private View selectView;
    private ViewFlow viewPager;
    private ImageCategoryAdpter pagerAdapter;
    /**
     * Last carousel position handled by onChanged, so the indicator dots are only redrawn when the
     * position really changes.
     */
    private int lastpostion;
    private TextView footView;
    /**
     * Once true, onScrollStateChanged stops asking for more comment pages.
     */
    private boolean isBottom = false;
    /**
     * True while the footer is not attached; addFootView flips it so the footer is added only
     * once, and the first-tab branch of onClick sets it back after removing the footer.
     */
    private boolean isShowFoot = true;
    private TextView nav_title_one, nav_title_two;
    private View nav_line_one, nav_line_two;
    private View nav_title, title_layout;
    private int navTop;
    /**
     * Saved by onScrollStateChanged when scrolling stops, together with top, and restored by
     * moveNavTitle after an adapter swap resets the list position.
     */
    private int firstVisibleItem;
    private int top;
    public String categoryid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.serviceintroduce);
        intent = getIntent();
        btn_confrim = (Button) findViewById(R.id.btn_confrim);
        btn_confrim.setOnClickListener(this);
        relayout_back = (RelativeLayout) findViewById(R.id.relayout_back);
        relayout_back.setOnClickListener(this);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        relayout_more = (RelativeLayout) findViewById(R.id.relayout_more);
        btn_more = (Button) findViewById(R.id.btn_more);
        relayout_more.setVisibility(View.INVISIBLE);
        title = (TextView) findViewById(R.id.include_title_tv);
        message = intent.getStringExtra("title");
        categoryid = intent.getStringExtra("id");
        title.setText(message);
        listView = (ListView) findViewById(R.id.lisitview);
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Header order matters: banner, content block, then the tab selector, so the selector is
        // list position 2, and onScroll relies on that when it tests for firstVisibleItem below 3.
        bannerView = mInflater.inflate(R.layout.lits_head_video, null);
        viewPager = (ViewFlow) bannerView.findViewById(R.id.viewpager);
        pointlinear = (LinearLayout) bannerView.findViewById(R.id.pointlinear);

        // Passing false for isSelectable keeps the headers out of item click and selection
        // handling.
        listView.addHeaderView(bannerView, null, false);
        contentView = mInflater.inflate(R.layout.lits_head_video_two, null);
        head_name = (TextView) contentView.findViewById(R.id.head_name);
        head_price = (TextView) contentView.findViewById(R.id.head_price);
        head_content = (TextView) contentView.findViewById(R.id.head_content);

        listView.addHeaderView(contentView, null, false);
        selectView = mInflater.inflate(R.layout.lits_head_video_three, null);
        listView.addHeaderView(selectView, null, false);
        head_one = (TextView) selectView.findViewById(R.id.head_one);
        head_two = (TextView) selectView.findViewById(R.id.head_two);
        head_one.setOnClickListener(this);
        head_two.setOnClickListener(this);

        line_one = selectView.findViewById(R.id.head_line_one);
        line_two = selectView.findViewById(R.id.head_line_two);
        groupLable = (LinearLayout) contentView.findViewById(R.id.group_layout);
        head_name.setText(message);

        listView.setOnScrollListener(this);

        nav_title = findViewById(R.id.nav_title);
        title_layout = findViewById(R.id.layout_title);
        navTop = Tools.dipToPixel(50);

        // The nav views and footer must exist before any response arrives, because callBack writes
        // text into nav_title_two and footView.
        initNavView();
        initFootView();
        sendRequstData(categoryid);
    }

    /**
     * 初始化加载更多
     */
    private void initFootView() {
        // Built here but not attached; addFootView adds it only when the comments tab is selected.
        footView = new TextView(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(Tools.getScreenWidth(), Tools.dipToPixel(30));
        footView.setLayoutParams(params);
        footView.setText("滚到底部了");
        footView.setGravity(Gravity.CENTER);
        footView.setTextColor(Color.parseColor("#aaaaaa"));
        footView.setTextSize(13);
    }

    /**
     * 添加加载视图
     */
    public void addFootView() {
        // ListView would accept the same footer twice, so the flag makes repeated switches to the
        // comments tab add it once.
        if (isShowFoot) {
            isShowFoot = false;
            listView.addFooterView(footView, null, false);
        }
    }

    /**
     * 初始化悬浮标题
     */
    private void initNavView() {
        nav_title_one = (TextView) findViewById(R.id.nav_title_one);
        nav_title_two = (TextView) findViewById(R.id.nav_title_two);
        nav_title_one.setOnClickListener(this);
        nav_title_two.setOnClickListener(this);
        nav_line_one = findViewById(R.id.nav_line_one);
        nav_line_two = findViewById(R.id.nav_line_two);
    }

    /**
     * 添加服务标签
     */
    private void addLable(List<String> tags) {
        LayoutInflater mInflater = LayoutInflater.from(this);
        for (int i = 0; i < tags.size(); i++) {
            View view = mInflater.inflate(R.layout.head_video_lable, null);
            // The label is added before its layout params are read, because a view inflated with a
            // null parent has none until addView supplies LinearLayout params; the margins are
            // then set on that live object, so the first tag gets 15dp and each later tag 10dp.
            groupLable.addView(view);
            TextView tag_name = (TextView) view.findViewById(R.id.tag_name);
            tag_name.setText(tags.get(i));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (i == 0) {
                params.leftMargin = Tools.dipToPixel(15);
            } else {
                params.leftMargin = Tools.dipToPixel(10);
            }
        }
    }

    public void sendRequstData(String categoryid) {
        String url = "http://api2.example/category/introduction/v40";

        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("categoryid", categoryid);
        // The response comes back through callBack, which recognises it by the introduction path
        // in the URL.
        ExampleRequest.send(this, this, url, hashMap, null, true);
    }

    /**
     * 设置banner
     */
    private void initBanner(int i) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        // A nonzero banner count gives the pager a 220dp height and full screen width; zero
        // collapses it to 0 by 0, so the header takes no space.
        if (i != 0) {
            params.height = Tools.dipToPixel(220);
            params.width = Tools.getScreenWidth();
        } else {
            params.height = 0;
            params.width = 0;
        }
        if (viewPager.getParent() != null) {
            // Asks the list not to intercept touch events, so horizontal swipes on the banner
            // reach the pager.
            viewPager.getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    public void setBanner(int size) {
        // No indicator is drawn for a single image. For three images the row gets three 17x2dp
        // bars, the first drawn with point as selected and the other two with point_h and a 5dp
        // left gap.
        if (size > 1) {
            pointlinear.removeAllViews();
            for (int i = 0; i < size; i++) {
                ImageView mRound = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Tools.dipToPixel(17), Tools.dipToPixel(2));
                if (i == 0) {
                    mRound.setBackgroundResource(R.drawable.point);
                } else {
                    params.leftMargin = Tools.dipToPixel(5);
                    mRound.setBackgroundResource(R.drawable.point_h);
                }
                mRound.setLayoutParams(params);
                pointlinear.addView(mRound);
            }
        }
    }

    /**
     * 添加banner 图片
     */
    private void addLoadView(List<BannerVo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        pagerAdapter = new ImageCategoryAdpter(this, list);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setFlowIndicator(this);
        // The side buffer is set to the number of banners so the flow keeps that many pages around
        // the current one.
        viewPager.setmSideBuffer(list.size());
    }

    @Override
    public void callBack(MessageData object) {
        // Every response, whatever its URL, ends the progress indicator.
        customProgressBar.dismiss();
        // The in-flight flag for comment pages is cleared before parsing, so a failure while
        // parsing still lets the next bottom scroll retry.
        if (object.url != null && object.url.contains("ordercomment/commentList")) {
            isRequst = false;
        }
        try {
            JSONObject jsonObject = new JSONObject(object.data);
            // Only code 100 is handled; any other code leaves the page unchanged without feedback.
            if (jsonObject.optInt("code") == 100) {
                // Units response requested by sendRequstUntid: the dialog is shown at once, single
                // select for displayType 1, multi select for 2, input for 3 or 4, and nothing for
                // any other value.
                if (object.url.contains("unit/list/v3")) {
                    JSONObject value = jsonObject.optJSONObject("value");
                    allItem = JsonParse.parseHomeCleanList(value);
                    if (allItem.displayType == 1) {
                        homeelectDialog = new SelectHomeelectDialog(this, this);
                        homeelectDialog.showDialog(allItem.units, null);
                    } else if (allItem.displayType == 2) {
                        multiselectDialog = new SelectMultiselectDialog(this, this);
                        multiselectDialog.showDialog(allItem.units, null);
                    } else if (allItem.displayType == 3 || allItem.displayType == 4) {
                        inputDialog = new SelectInputDialog(this, this);
                        inputDialog.showDialog(allItem.units, null);
                    }
                } else if (object.url.contains("category/introduction/v40")) {
                    JSONObject value = jsonObject.optJSONObject("value");
                    allItem = JsonParse.parseHomeCleanList(value);
                    // The introduction response also carries the units, so the matching dialog is
                    // created here but not shown; sendRequstUntid later shows it without a second
                    // request.
                    if (allItem.displayType == 1) {
                        homeelectDialog = new SelectHomeelectDialog(this, this);
                    } else if (allItem.displayType == 2) {
                        multiselectDialog = new SelectMultiselectDialog(this, this);
                    } else if (allItem.displayType == 3 || allItem.displayType == 4) {
                        inputDialog = new SelectInputDialog(this, this);
                    }
                    JSONObject introduction = value.optJSONObject("introduction");
                    IntroductionVo introductionVo = JsonParse.paserIntroductionVo(introduction);
                    if (introductionVo.category != null) {
                        head_price.setText(introductionVo.category.price);
                        head_content.setText(introductionVo.category.description);
                        head_name.setText(introductionVo.category.title);
                        if (introductionVo.category.tags != null) {
                            addLable(introductionVo.category.tags);
                        }
                    }
                    // The first tab label comes from the layout; only the comments tab label is
                    // set, and the in-list tab copies it from the floating nav.
                    nav_title_two.setText("用户评论");
                    head_two.setText(nav_title_two.getText());

                    if (introductionVo.banners != null) {
                        initBanner(introductionVo.banners.size());
                        addLoadView(introductionVo.banners);
                        setBanner(introductionVo.banners.size());
                    }
                    JSONArray description = value.optJSONArray("description");
                    // Each description entry keeps only its dataversion and pic strings, in
                    // response order.
                    List<ServiceDescription> url = new ArrayList<ServiceDescription>();
                    for (int i = 0; i < description.length(); i++) {
                        JSONObject json = description.optJSONObject(i);
                        ServiceDescription serviceDescription = new ServiceDescription();
                        serviceDescription.dataversion = json.optString("dataversion");
                        serviceDescription.pic = json.optString("pic");
                        url.add(serviceDescription);
                    }
                    // The description adapter becomes the initial list content, while the comments
                    // adapter is only built here and attached when the second tab is chosen.
                    serviceIntroduceAdapter = new ServiceIntroduceAdapter(this, url);
                    listView.setAdapter(serviceIntroduceAdapter);
                    serviceIntroduceUserAdapter = new ServiceIntroduceUserAdapter(this, introductionVo.comments);
                    // Both tab strips are reset to highlight the first tab so they match the
                    // adapter just set.
                    select(head_one, line_one, true);
                    select(head_two, line_two, false);

                    selectNav(nav_title_one, nav_line_one, true);
                    selectNav(nav_title_two, nav_line_two, false);

                    // A first batch shorter than a page, such as 12 comments against maxresult 30,
                    // means there is nothing more to fetch; a null list leaves paging open.
                    if (introductionVo.comments != null && introductionVo.comments.size() < maxresult) {
                        isBottom = true;
                    }
                    if (introductionVo.last_msg != null) {
                        footView.setText(introductionVo.last_msg);
                    }
                } else if (object.url.contains("ordercomment/commentList")) {
                    JSONObject jsondata = jsonObject.optJSONObject("value");
                    List<CommentVo> commentVos = JsonParse.getCommentVos(jsondata.optJSONArray("comments"));
                    String last_msg = null;
                    // Same end-of-list rule as the introduction branch, using 30 directly, which
                    // equals maxresult.
                    if (commentVos != null && commentVos.size() < 30) {
                        isBottom = true;
                    }
                    footView.setText(last_msg);
                    serviceIntroduceUserAdapter.addList(commentVos);
                    // After page 2 is appended, the next request asks for page 3.
                    currentpage++;
                    isRequst = false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void callBackError(MessageData obData) {
        ToastUtil.ToastShow(this, "网络错误");
        customProgressBar.dismiss();
        // Clearing the flag lets the next idle-at-bottom scroll retry the failed comment page.
        isRequst = false;
    }

    @Override
    public void onClick(View v) {
        if (v == relayout_back || v == btn_back) {
            Bakc();
        } else if (v == btn_confrim) {
            sendRequstUntid();
        } else if (v == head_one || v == nav_title_one) {
            select(head_one, line_one, true);
            select(head_two, line_two, false);
            selectNav(nav_title_one, nav_line_one, true);
            selectNav(nav_title_two, nav_line_two, false);
            // The guard skips work when the description tab is already shown. Otherwise the footer
            // is detached and isShowFoot restored so a later switch re-adds it, then the saved
            // scroll position is reapplied because setAdapter resets it.
            if (serviceIntroduceAdapter != null && selectTab != 0) {
                selectTab = 0;
                listView.removeFooterView(footView);
                isShowFoot = true;
                listView.setAdapter(serviceIntroduceAdapter);
                moveNavTitle();
            }
        } else if (v == head_two || v == nav_title_two) {
            select(head_one, line_one, false);
            select(head_two, line_two, true);
            selectNav(nav_title_one, nav_line_one, false);
            selectNav(nav_title_two, nav_line_two, true);
            // Mirrors the first-tab branch: only on a real change does it attach the footer,
            // install the comments adapter and restore the scroll position.
            if (serviceIntroduceUserAdapter != null && selectTab != 1) {
                selectTab = 1;
                footView.setVisibility(View.VISIBLE);
                addFootView();
                listView.setAdapter(serviceIntroduceUserAdapter);
                moveNavTitle();
            }
        }
    }

    public void skipVideoPlayerToolActivity(String title, String picUrl, String vidoeUrl) {
        // Starts the video player with the title, cover picture and video address under the extra
        // keys it reads.
        Intent intent = new Intent(this, VideoPlayerToolActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("picUrl", picUrl);
        intent.putExtra("vidoeUrl", vidoeUrl);
        startActivity(intent);
        pushAnimation();
    }

    /**
     * 滚动悬浮Nav
     */
    private void moveNavTitle() {
        // Uses the position captured at the last idle scroll; for example firstVisibleItem 3 with
        // top -20 puts row 3 twenty pixels above the list's top edge.
        listView.setSelectionFromTop(firstVisibleItem, top);
    }

    /**
     * Active tab gets orange text and underline, inactive tab grey text and a light grey line;
     * selectNav applies the same colours to the floating nav copy.
     */
    private void select(TextView tv, View view, boolean select) {
        if (select) {
            tv.setTextColor(Color.parseColor("#FF6D00"));
            view.setBackgroundColor(Color.parseColor("#FF6D00"));
        } else {
            tv.setTextColor(Color.parseColor("#666666"));
            view.setBackgroundColor(Color.parseColor("#e4e4e4"));
        }
    }

    private void selectNav(TextView tv, View view, boolean select) {
        if (select) {
            tv.setTextColor(Color.parseColor("#FF6D00"));
            view.setBackgroundColor(Color.parseColor("#FF6D00"));
        } else {
            tv.setTextColor(Color.parseColor("#666666"));
            view.setBackgroundColor(Color.parseColor("#e4e4e4"));
        }
    }

    private void sendRequstUntid() {
        // With no dialog yet (the introduction has not arrived, or its displayType was outside 1
        // to 4), the units are fetched behind a progress indicator and callBack shows the dialog;
        // otherwise the pre-built dialog is shown with the cached units.
        if (homeelectDialog == null && inputDialog == null && multiselectDialog == null) {
            this.customProgressBar.show("加载中");
            HttpRequest.homeCleanSelection(this, this, categoryid);
        } else {
            if (homeelectDialog != null) {
                homeelectDialog.showDialog(allItem.units, null);
            } else if (inputDialog != null) {
                inputDialog.showDialog(allItem.units, null);
            } else if (multiselectDialog != null) {
                multiselectDialog.showDialog(allItem.units, null);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key, including back after Bakc runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Bakc();
        }
        return false;
    }

    @Override
    public void onSelectChange(ArrayList<HomeCleanUnit> priceInfos) {
        // The next screen gets the chosen units wrapped in a HomeCleanList with the original
        // displayType, plus the full unit list under "all".
        Intent intent = new Intent();
        HomeCleanList homeCleanList = new HomeCleanList();
        intent.putExtra("title", message);
        intent.putExtra("id", categoryid);
        homeCleanList.displayType = allItem.displayType;
        homeCleanList.units = priceInfos;
        intent.putExtra("allItem", homeCleanList);
        intent.putExtra("all", allItem.units);
        // With no stored phone number the login screen opens instead, carrying the order screen's
        // name in the "class" extra along with the same order data.
        if (configManager.getPhonenumber() == null) {
            intent.setClass(this, LoginActivity.class);
            intent.putExtra("class", "ComfrimOrderActivity");
        } else {
            intent.setClass(this, ComfrimOrderActivity.class);
        }
        startActivity(intent);
        pushAnimation();
    }

    /**
     * FlowIndicator callbacks this page does not use; the dots are driven only by onChanged.
     */
    @Override
    public void setViewFlow(ViewFlow view) {

    }

    @Override
    public void onSwitched(View view, int position) {

    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {

    }

    private void setImageBackground(int selectItems) {
        // Exactly one dot, the one at selectItems, is drawn as point, and every other child gets
        // point_h.
        for (int i = 0; i < pointlinear.getChildCount(); i++) {
            ImageView pointView = (ImageView) pointlinear.getChildAt(i);
            if (i == selectItems) {
                pointView.setBackgroundResource(R.drawable.point);
            } else {
                pointView.setBackgroundResource(R.drawable.point_h);
            }
        }
    }

    @Override
    public void onChanged(int postion) {
        if (lastpostion != postion) {
            lastpostion = postion;
            if (pagerAdapter != null) {
                // The flow's position is reduced modulo the image count to find the dot; with 3
                // images, position 7 lights dot 1.
                setImageBackground(postion % pagerAdapter.getViewCounts());
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (nav_title == null) {
            return;
        }
        // The floating nav shows once the list is past the first header and the in-list tab
        // selector is within 5dp of the top, so it takes over as the selector scrolls away.
        // Otherwise it hides while a header is first visible and shows once a data row (index 3 or
        // more) is first.
        if (firstVisibleItem >= 1 && selectView.getTop() < Tools.dipToPixel(5)) {
            nav_title.setVisibility(View.VISIBLE);
        } else {
            if (firstVisibleItem < 3) {
                nav_title.setVisibility(View.GONE);
            } else {
                nav_title.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int i = scrollState;
        // Position saving and paging only happen when scrolling stops, not on every scroll frame.
        if (i == SCROLL_STATE_IDLE) {
            // 获取首个可见视图在适配器数据的位置
            firstVisibleItem = listView.getFirstVisiblePosition();
            // 记录首个可见视图的顶部偏移
            View v = listView.getChildAt(0);
            top = (v == null) ? 0 : v.getTop();
            LogTools.v("getLastVisiblePosition==" + listView.getLastVisiblePosition());
            LogTools.v("getCount==" + listView.getCount());
            // getCount includes the three headers and any footer, so this is true when the last
            // list row, data or footer, is visible.
            if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
                // 滚动到底部
                if (!isBottom) {
                    if (serviceIntroduceUserAdapter != null) {
                        // More comments are only fetched while the comments tab is shown and no
                        // page request is already pending.
                        if (!isRequst && (selectTab == 1)) {
                            sendCommentList();
                            isRequst = true;
                        }
                    }
                }
            }
        }
    }

    private void sendCommentList() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("category_id", categoryid);
        // Values are sent as strings; the first call sends maxresult 30 and currentpage 2.
        map.put("maxresult", "" + maxresult);
        map.put("currentpage", "" + currentpage);
        HttpRequest.sendCommentList(this, this, map);
    }

    public boolean clearCacheMemory() {
        // 判断是否是主线程
        try {
            // Glide's memory clear must run on the main thread, so it returns true only when
            // called there and the clear does not throw, and false otherwise.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(ApplicationData.getInstance()).clearMemory();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees Glide's in-memory image cache when the page is destroyed.
        clearCacheMemory();
        LogTools.v("onDestroyonDestroy");
    }
}
