/*
 * Binds household-service orders (HKPLUSOrderVo) into list rows. Each row shows the service time,
 * the state name in orange, the assigned keepers as underlined links and a strip of service-unit
 * icons. getView reuses recycled rows through HolderView and rebuilds the keeper and unit children
 * on every bind. It then picks which buttons to show from the numeric state, the comment flag, the
 * state name text and the adapter-wide flag. Button taps go to MyOnClickListener, which chooses
 * the action by the button's current text, so the labels set in getView and the strings compared
 * in onClick must stay identical.
 */
package com.ixdario.cn.activity.adpter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.more.HouseKeeperActivity;
import com.ixdario.cn.activity.server4h.EvaluateKeeperAcyivity;
import com.ixdario.cn.activity.server4h.ServerContent4HActivity;
import com.ixdario.cn.activity.server4h.message.OrderMessagesActivity;
import com.ixdario.cn.mode.v4.HKPLUSOrderVo;
import com.ixdario.cn.mode.v4.UnCommentKeepers;
import com.ixdario.cn.mode.v4.UnCommentUnits;
import com.ixdario.cn.tool.Tools;

import java.util.List;

public class HKCalendarAdpter extends BaseAdapter {

    private BaseActivity context;
    private List<HKPLUSOrderVo> list;
    private LayoutInflater layoutInflater;

    private boolean flag;                     // true 表示现在能更改开始服务时间 false 表示 不能

    /**
     * Receives the order when a "更改时间" button is tapped; if it is null, that tap does nothing.
     */
    public ModifyOrderListen modifyOrderListen; //更改订单的监听

    public HKCalendarAdpter(BaseActivity context, List<HKPLUSOrderVo> list, boolean flag, ModifyOrderListen modifyOrderListen) {
        this.context = context;
        this.list = list;
        this.flag = flag;
        this.modifyOrderListen = modifyOrderListen;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as zero rows, so the list view simply shows
        // nothing.
        if (list != null && list.size() != 0) {
            return list.size();
        }
        return 0;
    }

    /**
     * Replaces the backing list by reference rather than appending to it, then redraws every
     * visible row.
     */
    public void addList(List<HKPLUSOrderVo> list) {
        this.list = list;
        notifyDataSetChanged();

    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Row ids are just positions, so an id does not follow an order across addList calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        HolderView holderView = null;
        // Inflating with a null parent means the root's layout_* attributes from the XML are not
        // applied. The holder caches the child lookups so findViewById runs once per inflated row.
        if (convertView == null) {
            view = layoutInflater.inflate(R.layout.hk_calendar_listview_item, null);
            holderView = new HolderView();
            holderView.time = (TextView) view.findViewById(R.id.hk_plus_calendar_time);
            holderView.orderSatus = (TextView) view.findViewById(R.id.hk_plus_calendar_status);
            holderView.houser_layout = (LinearLayout) view.findViewById(R.id.houser_layout);
            holderView.hkGroup = (LinearLayout) view.findViewById(R.id.hk_content_layout);
            holderView.btn_one = (Button) view.findViewById(R.id.order_button_one);
            holderView.btn_two = (Button) view.findViewById(R.id.order_button_two);
            holderView.hk_plus_content_layout = (HorizontalScrollView) view.findViewById(R.id.hk_plus_content_layout);
            view.setTag(holderView);//储存View组件
        } else {
            view = convertView;
            holderView = (HolderView) view.getTag();// 通过存入的组件重用
        }
        HKPLUSOrderVo plusOrderVo = list.get(position);
        holderView.orderSatus.setText(plusOrderVo.state_name);
        holderView.orderSatus.setTextColor(Color.parseColor("#ff6d00"));
        // Both child groups are cleared and rebuilt on every bind, because a recycled row still
        // holds the previous order's keepers and units.
        addHouseKeeper(holderView.houser_layout, plusOrderVo.unCommentKeepers);
        addHkContent(holderView.hkGroup, plusOrderVo.unCommentUnits);
        holderView.time.setText(plusOrderVo.servicetime);
        // Both buttons are hidden first so a recycled row never keeps a button from its last
        // order; the branches below only turn on what this order needs.
        holderView.btn_two.setVisibility(View.GONE);
        holderView.btn_one.setVisibility(View.GONE);
        holderView.btn_two.setBackgroundResource(R.drawable.stroke_99999_selector);
        // State 2 offers an evaluation while iscomment is 0, and state 4 shows no button. State 1
        // offers a message, plus a time change when the state name is "待服务" and flag is true. Any
        // other state leaves both buttons hidden.
        if (plusOrderVo.state == 2) {
            if (plusOrderVo.iscomment == 0) {  // 还没评价
                holderView.btn_one.setVisibility(View.VISIBLE);
                holderView.btn_one.setText("给管家评价");
            } else {
                holderView.btn_one.setText("已评价");
                holderView.btn_one.setVisibility(View.GONE);
            }
        } else if (plusOrderVo.state == 4) {
            holderView.btn_one.setVisibility(View.GONE);
            holderView.btn_two.setVisibility(View.GONE);
        }else if (plusOrderVo.state == 1){
            holderView.btn_two.setVisibility(View.VISIBLE);
            holderView.btn_two.setText("给管家留言");
            // This reads back the text just set from state_name, so the check compares the
            // server's state name, not the numeric state.
            String status = holderView.orderSatus.getText().toString();
            if ("待服务".equals(status) && flag) {
                holderView.btn_one.setVisibility(View.VISIBLE);
                holderView.btn_one.setText("更改时间");
            }
        }
        // Both buttons get type 0 listeners; which screen opens depends on the label each button
        // carries at tap time.
        holderView.btn_one.setOnClickListener(new MyOnClickListener(0, plusOrderVo));
        holderView.btn_two.setOnClickListener(new MyOnClickListener(0, plusOrderVo));
        return view;
    }

    /**
     * Fills the keeper row with a gray "分配中" placeholder when the list is null or empty. Otherwise
     * it adds one underlined, clickable name per keeper, which opens HouseKeeperActivity with that
     * keeper's id.
     */
    public void addHouseKeeper(LinearLayout houser_layout, final List<UnCommentKeepers> unCommentKeepers) {
        houser_layout.removeAllViews();

        if (unCommentKeepers == null || unCommentKeepers.size() == 0) {
            TextView tv = new TextView(context);
            tv.setTextColor(Color.parseColor("#aaaaaa"));
            tv.setTextSize(12);
            tv.setText("分配中");
            houser_layout.addView(tv);
            // The params are read only after addView, because the LinearLayout gives the TextView
            // its default LinearLayout.LayoutParams while adding it; before that they would be
            // null.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
            layoutParams.leftMargin = Tools.dipToPixel(8);
        } else {
            for (int i = 0; i < unCommentKeepers.size(); i++) {
                TextView tv = new TextView(context);
                tv.setTextColor(Color.parseColor("#aaaaaa"));
                tv.setTextSize(12);
                tv.setText(unCommentKeepers.get(i).name);
                // The keeper id travels in the view tag and is cast back to String on click, so id
                // must be a String or the click throws ClassCastException.
                tv.setTag(unCommentKeepers.get(i).id);
                tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                tv.getPaint().setAntiAlias(true);//抗锯齿
                houser_layout.addView(tv);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
                // The listener reads the id from the clicked view's tag, so it does not depend on
                // the loop index.
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 给管家点击查看管家详情
                        Intent intent = new Intent(context, HouseKeeperActivity.class);
                        String tag = (String) v.getTag();
                        intent.putExtra("keeperId", tag);
                        context.startActivity(intent);
                        context.pushAnimation();
                    }
                });
                layoutParams.leftMargin = Tools.dipToPixel(8);
            }
        }
    }

    /**
     * Adds one 60×80 dp icon-and-name cell per service unit, each with a 20 dp left margin. A null
     * or empty list leaves the group empty.
     */
    public void addHkContent(LinearLayout hkGroup, List<UnCommentUnits> unCommentUnits) {
        hkGroup.removeAllViews(); //清除掉所有的子View
        if (unCommentUnits == null || unCommentUnits.size() == 0) {

        } else {
            int marginWidht = Tools.getScreenWidth();
            // surplusWidth is the screen width minus the estimated content width: 60 dp per unit,
            // 20 dp between units, plus 20 dp and 30 dp of extra space. allContentWidth is that
            // same estimate, so the two always add up to the screen width.
            int surplusWidth = marginWidht - (unCommentUnits.size() - 1) * Tools.dipToPixel(20) - unCommentUnits.size() * Tools.dipToPixel(60) - Tools.dipToPixel(20) - Tools.dipToPixel(30);
            int allContentWidth = unCommentUnits.size() * Tools.dipToPixel(60) + (unCommentUnits.size() - 1) * Tools.dipToPixel(20) + Tools.dipToPixel(20) + Tools.dipToPixel(30);
            // Only when the estimate fits is the group pushed right by half the leftover space,
            // centring it. Example in dp with a 360 dp screen and 3 units: content = 180 + 40 + 20
            // + 30 = 270, surplus = 90, left margin = 45.
            if (marginWidht > allContentWidth) {
                // The cast requires hkGroup's parent to give it FrameLayout.LayoutParams; any
                // other params type throws ClassCastException.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) hkGroup.getLayoutParams();
                layoutParams.leftMargin = surplusWidth / 2;
                hkGroup.setLayoutParams(layoutParams);
            }
            for (int i = 0; i < unCommentUnits.size(); i++) {
                View hkContentView = layoutInflater.inflate(R.layout.hk_content_serivce, null);
                TextView tv = (TextView) hkContentView.findViewById(R.id.hk_content_tv);
                ImageView img = (ImageView) hkContentView.findViewById(R.id.hk_content_img);
                UnCommentUnits commentUnits = unCommentUnits.get(i);
                tv.setText(commentUnits.name);
                // Glide fetches the icon asynchronously into this cell's ImageView and ties the
                // request to the host activity's lifecycle.
                Glide.with(context).load(commentUnits.icon).into(img);
                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(Tools.dipToPixel(60), Tools.dipToPixel(80));
                tvParams.leftMargin = Tools.dipToPixel(20);
                hkContentView.setLayoutParams(tvParams);

                hkGroup.addView(hkContentView);
            }
        }
    }

    /**
     * Holds a row's child views and is stored in the row's tag, so rebinding skips the view
     * lookups.
     */
    public class HolderView {
        TextView time;
        TextView orderSatus;
        LinearLayout hkGroup;
        LinearLayout houser_layout;
        Button btn_one;
        Button btn_two;
        HorizontalScrollView hk_plus_content_layout;
    }

    /**
     * Implemented by the owner of the list to start a time change for the given order.
     */
    public interface ModifyOrderListen {
        void modifyOrderListener(HKPLUSOrderVo vo);
    }

    /**
     * Type 0 reads the tapped button's label to choose between messaging, evaluation and time
     * change. Type 1 opens the order's service content page.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int type;    // 0 表示按钮 1表示整个条目
        private HKPLUSOrderVo vo;

        public MyOnClickListener(int type, HKPLUSOrderVo vo) {
            this.type = type;
            this.vo = vo;
        }

        @Override
        public void onClick(View v) {
            if (type == 0) {
                // This cast requires type 0 listeners to be attached only to Buttons.
                Button btn = (Button) v;
                if (btn.getText().equals("给管家留言")) {
                    // 跳转到留言的界面
                    Intent intent = new Intent(context, OrderMessagesActivity.class);
                    intent.putExtra("orderId", vo.id);
                    context.startActivity(intent);
                    context.pushAnimation();
                } else if (btn.getText().equals("给管家评价")) {
                    // 跳转到评价的界面
                    Intent intent = new Intent(context, EvaluateKeeperAcyivity.class);
                    intent.putExtra("orderId", vo.id);
                    context.startActivity(intent);
                    context.pushAnimation();
                } else if (btn.getText().equals("更改时间")) {
                    if (modifyOrderListen != null) {
                        modifyOrderListen.modifyOrderListener(vo);
                    }
                }
            } else if (type == 1) {
                // Each navigation in this listener passes the order id as "orderId" and then calls
                // the host activity's pushAnimation.
                Intent intent = new Intent(context, ServerContent4HActivity.class);
                intent.putExtra("orderId", vo.id);
                context.startActivity(intent);
                context.pushAnimation();
            }

        }

    }
}
