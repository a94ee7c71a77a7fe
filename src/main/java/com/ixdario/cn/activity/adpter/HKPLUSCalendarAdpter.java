/*
 * Binds HKPLUSOrderVo orders into calendar rows that show the time, state name, assigned keepers
 * and service-unit icons. Each bind reuses the row through HolderView, rebuilds the keeper and
 * unit children, and sets up the two buttons from the numeric state, the comment flag, the state
 * name text and the adapter-wide flag. A tap on the unit area opens the order's service content;
 * button taps are routed by their label in MyOnClickListener. The time-change listener is not a
 * constructor argument, so the owner must assign the public field for such taps to reach it.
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
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;

import java.util.List;

public class HKPLUSCalendarAdpter extends BaseAdapter {

    private BaseActivity context;
    private List<HKPLUSOrderVo> list;
    private LayoutInflater layoutInflater;

    /**
     * When true, rows whose state name is "待服务" show a "更改时间" button.
     */
    private boolean flag;

    /**
     * Left null by the constructor and assigned directly by the owner. While it is null, a
     * time-change tap only shows the toast.
     */
    public ModifyOrderListen modifyOrderListen; //更改订单的监听


    public HKPLUSCalendarAdpter(BaseActivity context, List<HKPLUSOrderVo> list, boolean flag) {
        this.context = context;
        this.list = list;
        this.flag = flag;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        if (list != null && list.size() != 0) {
            return list.size();
        }
        return 0;
    }

    /**
     * Swaps in the new list by reference and redraws; nothing is merged with the old list.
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

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        HolderView holderView = null;
        if (convertView == null) {
            // The holder is built once per inflated row and stored as its tag, so later binds skip
            // the lookups.
            view = layoutInflater.inflate(R.layout.hkplus_calendar_listview_item, null);
            holderView = new HolderView();
            holderView.time = (TextView) view.findViewById(R.id.hk_plus_calendar_time);
            holderView.orderSatus = (TextView) view.findViewById(R.id.hk_plus_calendar_status);
            holderView.houser_layout = (LinearLayout) view.findViewById(R.id.houser_layout);
            holderView.hkGroup = (LinearLayout) view.findViewById(R.id.hk_content_layout);
            holderView.btn_one = (Button) view.findViewById(R.id.order_button_one);
            holderView.btn_two = (Button) view.findViewById(R.id.order_button_two);
            holderView.hk_plus_content_layout = (LinearLayout) view.findViewById(R.id.hk_content_layout);
            view.setTag(holderView);//储存View组件
        } else {
            view = convertView;
            holderView = (HolderView) view.getTag();// 通过存入的组件重用
        }
        HKPLUSOrderVo plusOrderVo = list.get(position);
        holderView.orderSatus.setText(plusOrderVo.state_name);
        // Keeper and unit children are rebuilt on every bind, so a recycled row shows none of the
        // previous order's data.
        addHouseKeeper(holderView.houser_layout, plusOrderVo.unCommentKeepers);
        addHkContent(holderView.hkGroup, plusOrderVo.unCommentUnits);
        holderView.time.setText(plusOrderVo.servicetime);
        // On every bind, btn_two starts hidden and btn_one starts visible; the branches below then
        // hide or relabel them for this order.
        holderView.btn_two.setVisibility(View.GONE);
        holderView.btn_one.setVisibility(View.VISIBLE);
        holderView.btn_two.setBackgroundResource(R.drawable.stroke_99999_selector);
        // Example: state 2 with iscomment 0 shows "给管家评价", and state 2 with a nonzero iscomment
        // hides btn_one. Any other state labels btn_one "给管家留言" and hides it when the state name
        // is "服务中". btn_two shows "更改时间" only for "待服务" with flag set.
        if (plusOrderVo.state == 2) {
            if (plusOrderVo.iscomment == 0) {  // 还没评价
                holderView.btn_one.setText("给管家评价");
            } else {
                holderView.btn_one.setText("已评价");
                holderView.btn_one.setVisibility(View.GONE);
            }
        } else {
            holderView.btn_one.setText("给管家留言");
            // status is the state_name just written, so these checks compare server text, not the
            // numeric state.
            String status = holderView.orderSatus.getText().toString();
            if ("服务中".equals(status)) {
                holderView.btn_one.setVisibility(View.GONE);
            } else {
                holderView.btn_one.setVisibility(View.VISIBLE);
            }
            if ("待服务".equals(status) && flag) {
                holderView.btn_two.setVisibility(View.VISIBLE);
                holderView.btn_two.setText("更改时间");
            }
        }

        // The unit icon area opens the service content page (type 1), while the buttons are routed
        // by their label (type 0).
        holderView.hkGroup.setOnClickListener(new MyOnClickListener(1, plusOrderVo));
        holderView.btn_one.setOnClickListener(new MyOnClickListener(0, plusOrderVo));
        holderView.btn_two.setOnClickListener(new MyOnClickListener(0, plusOrderVo));
        return view;
    }

    /**
     * Clears the keeper row, then adds a gray "分配中" placeholder when the list is null or empty.
     * Otherwise it adds one underlined, clickable name per keeper, which opens HouseKeeperActivity
     * with that keeper's id.
     */
    public void addHouseKeeper(LinearLayout houser_layout, final List<UnCommentKeepers> unCommentKeepers) {
        houser_layout.removeAllViews();
        if (unCommentKeepers == null || unCommentKeepers.size() == 0) {
            TextView tv = new TextView(context);
            tv.setTextColor(Color.parseColor("#aaaaaa"));
            tv.setTextSize(12);
            tv.setText("分配中");
            houser_layout.addView(tv);
            // The params exist only after addView, when the LinearLayout gives the TextView its
            // default params, so the margin is set after adding.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
            layoutParams.leftMargin = Tools.dipToPixel(8);
        } else {
            for (int i = 0; i < unCommentKeepers.size(); i++) {

                TextView tv = new TextView(context);
                tv.setTextColor(Color.parseColor("#aaaaaa"));
                tv.setTextSize(12);
                tv.setText(unCommentKeepers.get(i).name);
                // The id is stored as the tag and cast to String on click, so a non-String id
                // throws ClassCastException there.
                tv.setTag(unCommentKeepers.get(i).id);
                tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                tv.getPaint().setAntiAlias(true);//抗锯齿
                houser_layout.addView(tv);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 给管家点击查看管家详情
                        Intent intent = new Intent(context, HouseKeeperActivity.class);
                        String keeperId = (String) v.getTag();
                        intent.putExtra("keeperId", keeperId);
                        context.startActivity(intent);
                        context.pushAnimation();
                    }
                });
                layoutParams.leftMargin = Tools.dipToPixel(8);
            }
        }
    }

    /**
     * Appends one 60×80 dp cell per unit from left to right, each 20 dp from the one before. A
     * null or empty list leaves the group empty.
     */
    public void addHkContent(LinearLayout hkGroup, List<UnCommentUnits> unCommentUnits) {
        hkGroup.removeAllViews(); //清除掉所有的子View
        if (unCommentUnits == null || unCommentUnits.size() == 0) {

        } else {
            for (int i = 0; i < unCommentUnits.size(); i++) {
                View hkContentView = layoutInflater.inflate(R.layout.hk_content_serivce, null);
                TextView tv = (TextView) hkContentView.findViewById(R.id.hk_content_tv);
                ImageView img = (ImageView) hkContentView.findViewById(R.id.hk_content_img);
                UnCommentUnits commentUnits = unCommentUnits.get(i);
                tv.setText(commentUnits.name);
                // Glide fetches the icon asynchronously and ties the request to the host
                // activity's lifecycle.
                Glide.with(context).load(commentUnits.icon).into(img);
                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(Tools.dipToPixel(60), Tools.dipToPixel(80));
                tvParams.leftMargin = Tools.dipToPixel(20);
                hkContentView.setLayoutParams(tvParams);
                hkGroup.addView(hkContentView);
            }
        }
    }

    /**
     * Holds one row's child views and is stored in the row's tag.
     */
    public class HolderView {
        TextView time;
        TextView orderSatus;
        LinearLayout hkGroup;
        LinearLayout houser_layout;
        Button btn_one;
        Button btn_two;
        LinearLayout hk_plus_content_layout;
    }

    public interface ModifyOrderListen {
        void modifyOrderListener(HKPLUSOrderVo vo);
    }

    /**
     * Type 0 listeners must be attached to Buttons, because onClick casts the view. The action is
     * picked by comparing the button's text with the exact labels set in getView.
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
                    // The toast appears on every time-change tap, even when no listener is
                    // assigned.
                    ToastUtil.ToastShow(context, "更改时间");
                    if (modifyOrderListen != null) {
                        modifyOrderListen.modifyOrderListener(vo);
                    }
                }
            } else if (type == 1) {
                // Opens the order's service content page, passing the order id as "orderId".
                Intent intent = new Intent(context, ServerContent4HActivity.class);
                intent.putExtra("orderId", vo.id);
                context.startActivity(intent);
                context.pushAnimation();
            }
        }

    }
}
