/*
 * Adapter that shows a list of orders as rows, or one full-size empty-state row when there are
 * none. Orders come in through setList, which copies them, or addList, which keeps the caller's
 * list. getView reuses or inflates a row, fills its texts, rebuilds the name links through
 * addHouseKeeper, and picks the status label and the two buttons from ispay, state and iscomment.
 * Clicks on a row or either button go to the MyOnClickItem given to the constructor, with the
 * order and its position; a tap on a name opens HouseKeeperActivity directly. The empty row's
 * height comes from setListViewHeight and is 0 until that is called.
 */
package com.ixdario.cn.activity.adpter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.more.HouseKeeperActivity;
import com.ixdario.cn.mode.v4.HKPLUSOrderVo;
import com.ixdario.cn.mode.v4.UnCommentKeepers;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.util.CallBackListener;

import java.util.ArrayList;
import java.util.List;

public class SingleOrderAdpter extends BaseAdapter implements CallBackListener {

    private BaseActivity context;
    private List<HKPLUSOrderVo> list;
    private LayoutInflater layoutInflater;
    private MyOnClickItem myOnClickItem;

    public SingleOrderAdpter(BaseActivity context, MyOnClickItem myOnClickItem) {
        layoutInflater = LayoutInflater.from(context);
        this.myOnClickItem = myOnClickItem;
        this.context = context;
        list = new ArrayList<HKPLUSOrderVo>();
    }

    /**
     * Copies the incoming items into the adapter's own list, so later changes the caller makes to
     * its list do not reach the adapter until setList is called again.
     */
    public void setList(List<HKPLUSOrderVo> list) {
        List<HKPLUSOrderVo> items = new ArrayList<HKPLUSOrderVo>(list);
        this.list.clear();
        this.list.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list object itself, unlike setList; passing null is allowed because getCount
     * and getView treat a null list the same as an empty one.
     */
    public void addList(List<HKPLUSOrderVo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty or null list still reports one row, so the list draws the single empty-state
        // view built in getView.
        return list != null && list.size() != 0 ? list.size() : 1;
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
    public View getView(int position, View view, ViewGroup parent) {
        if (list != null && list.size() != 0) {
            HolderViewHK holderViewHK;
            // A row recycled from the empty state carries the String tag "empty_view" instead of a
            // holder. Setting view to null here forces a fresh inflate instead of casting that tag
            // to HolderViewHK. For example, when the list goes from 0 to 3 orders, the old empty
            // row can come back here as the convertView.
            if (view != null && view.getTag() instanceof String) {
                String s = (String) view.getTag();
                if (s != null && s.equals("empty_view"))
                    view = null;
            }

            HKPLUSOrderVo unComment = list.get(position);
            if (view == null) {
                // With a null root, the inflated layout's root layout params are dropped, and the
                // ListView applies its own row params.
                view = LayoutInflater.from(context).inflate(R.layout.hour_item_single, null);
                holderViewHK = new HolderViewHK();
                holderViewHK.tvName = (TextView) view.findViewById(R.id.hk_single_name);
                holderViewHK.tvPay = (TextView) view.findViewById(R.id.hk_single_pay);
                holderViewHK.tvContent = (TextView) view.findViewById(R.id.hk_single_content);
                holderViewHK.tvTime = (TextView) view.findViewById(R.id.hk_single_time);
                holderViewHK.tvPrice = (TextView) view.findViewById(R.id.hk_single_price);
                holderViewHK.llKeepers = (LinearLayout) view.findViewById(R.id.hk_single_keepers);
                holderViewHK.btnOne = (Button) view.findViewById(R.id.hk_button_one);
                holderViewHK.btnTwo = (Button) view.findViewById(R.id.hk_button_two);
                view.setTag(holderViewHK);
            } else {
                holderViewHK = (HolderViewHK) view.getTag();
            }
            // Listeners are replaced on every bind, so a recycled row reports the order and
            // position it shows now, not the ones it was first built for.
            holderViewHK.btnOne.setOnClickListener(new MyOnClickListener(holderViewHK.btnOne, unComment, position));
            holderViewHK.btnTwo.setOnClickListener(new MyOnClickListener(holderViewHK.btnTwo, unComment, position));
            view.setOnClickListener(new MyOnClickListener(view, unComment, position));
            holderViewHK.tvName.setText(unComment.title);
            holderViewHK.tvContent.setText(unComment.unitsalias);
            holderViewHK.tvTime.setText(unComment.servicetime);
            holderViewHK.tvPrice.setText(unComment.price + "元");

            // Rebuilt on every bind because a recycled row still holds the name links of its
            // earlier order.
            addHouseKeeper(holderViewHK.llKeepers, position);

            // Each branch sets both buttons' visibility, text and background. Reused rows keep
            // whatever an earlier order left, so any branch that sets a property must set it for
            // both buttons. Values of state other than 0, 1, 2 and 4 change nothing, so the label
            // and buttons stay as the reused row had them.
            if (unComment.ispay == 1) { // 已经付过钱的
                switch (unComment.state) {
                    case 0:
                    case 1:

                        holderViewHK.tvPay.setText("待服务");
                        holderViewHK.btnOne.setTextColor(Color.parseColor("#555555"));
                        holderViewHK.btnOne.setVisibility(View.VISIBLE);

                        holderViewHK.btnTwo.setVisibility(View.GONE);
                        holderViewHK.btnOne.setText("联系客服");
                        holderViewHK.btnOne.setBackgroundResource(R.drawable.stroke_99999_selector);
                        break;
                    case 4:
                        holderViewHK.tvPay.setText("服务中");

                        holderViewHK.btnOne.setTextColor(Color.parseColor("#555555"));
                        holderViewHK.btnOne.setVisibility(View.VISIBLE);
                        holderViewHK.btnTwo.setVisibility(View.GONE);
                        holderViewHK.btnOne.setText("联系客服");

                        holderViewHK.btnOne.setBackgroundResource(R.drawable.stroke_99999_selector);
                        break;
                    case 2:
                        holderViewHK.tvPay.setText("已完成");

                        // A completed order that has been reviewed shows no buttons. An unreviewed
                        // one shows only the second button, as the review action.
                        if (unComment.iscomment == 1) { //已经点评过了
                            holderViewHK.btnOne.setVisibility(View.GONE);
                            holderViewHK.btnTwo.setVisibility(View.GONE);
                        } else {
                            holderViewHK.btnOne.setVisibility(View.GONE);
                            holderViewHK.btnTwo.setVisibility(View.VISIBLE);
                            holderViewHK.btnTwo.setText("去评价");
                            holderViewHK.btnTwo.setBackgroundResource(R.drawable.stroke_ff6d00_order_selector);
                        }

                        break;

                    default:
                        break;
                }
            } else if (unComment.ispay == 6) {
                holderViewHK.tvPay.setText("待支付");
                holderViewHK.btnOne.setTextColor(Color.parseColor("#555555"));
                holderViewHK.btnOne.setVisibility(View.VISIBLE);

                holderViewHK.btnTwo.setVisibility(View.VISIBLE);
                holderViewHK.btnOne.setText("取消订单");
                holderViewHK.btnTwo.setText("立即支付");

                holderViewHK.btnOne.setBackgroundResource(R.drawable.stroke_99999_selector);
                holderViewHK.btnTwo.setBackgroundResource(R.drawable.stroke_ff6d00_order_selector);
            } else {
                holderViewHK.tvPay.setText("待支付");
                holderViewHK.btnOne.setTextColor(Color.parseColor("#555555"));
                holderViewHK.btnOne.setVisibility(View.GONE);

                holderViewHK.btnTwo.setVisibility(View.VISIBLE);
                holderViewHK.btnOne.setText("取消订单");
                holderViewHK.btnTwo.setText("立即支付");

                holderViewHK.btnOne.setBackgroundResource(R.drawable.stroke_99999_selector);
                holderViewHK.btnTwo.setBackgroundResource(R.drawable.stroke_ff6d00_order_selector);
            }

        } else {
            // Always inflates a new view instead of reusing convertView, so an order row is never
            // reused as the empty row.
            View v = layoutInflater.inflate(R.layout.empty_balance, null);
            TextView tv = (TextView) v.findViewById(R.id.tv_empty_balance);
            ImageView img = (ImageView) v.findViewById(R.id.img_empty_balance);

            // The cast assumes the image sits inside a LinearLayout in empty_balance. The params
            // are changed in place before the view is laid out, so no setLayoutParams call is
            // needed.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img.getLayoutParams();
            layoutParams.width = Tools.dipToPixel(70);
            layoutParams.height = Tools.dipToPixel(90);
            img.setBackgroundResource(R.drawable.empty_noorder);
            tv.setText("还没有相关订单");
            // Full screen width and the height from setListViewHeight let the single empty row
            // fill the list area.
            v.setLayoutParams(new AbsListView.LayoutParams(Tools.getScreenWidth(), emptyViewHeight));
            v.setBackgroundColor(context.getResources().getColor(R.color.white));
            view = v;
            // This tag is how the order branch later detects the empty row when it is recycled.
            view.setTag("empty_view");
        }
        return view;
    }

    private int emptyViewHeight;

    /**
     * Only an empty list needs a redraw, because emptyViewHeight affects nothing but the empty
     * row.
     */
    public void setListViewHeight(int h) {
        emptyViewHeight = h;
        if (list == null || list.size() == 0)
            notifyDataSetChanged();
    }


    /**
     * Receives the exact view the listener was built for: btnOne, btnTwo or the whole row. An
     * implementation can tell the three apart by comparing that view with the holder's buttons.
     */
    public interface MyOnClickItem {
        public void buttonOnclick(View view, HKPLUSOrderVo unComment, int position);
    }

    public class MyOnClickListener implements View.OnClickListener {

        private HKPLUSOrderVo unComment;
        private int position;
        private View button;

        private MyOnClickListener(View button, HKPLUSOrderVo unComment, int position) {
            this.unComment = unComment;
            this.position = position;
            this.button = button;
        }

        @Override
        public void onClick(View view) {
            // Passes the stored view, not the view argument, so the callback always gets the view
            // this listener was created for.
            myOnClickItem.buttonOnclick(button, unComment, position);
        }
    }

    @Override
    public void callBack(MessageData object) {

    }

    @Override
    public void callBackError(MessageData obData) {

    }

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups; the holder is
     * stored as the row's tag.
     */
    public class HolderViewHK {
        public TextView tvName;
        public TextView tvPay;
        public TextView tvContent;
        public TextView tvTime;
        public TextView tvPrice;
        public LinearLayout llKeepers;
        public Button btnOne;
        public Button btnTwo;

    }


    public void addHouseKeeper(LinearLayout layout, int position) {
        // Clears the previous names first, because the layout may come from a recycled row.
        layout.removeAllViews();
        List<UnCommentKeepers> unCommentKeepers = list.get(position).unCommentKeepers;
        // With no keepers, a grey placeholder reading that assignment is in progress takes the
        // place of the name links.
        if (unCommentKeepers == null || unCommentKeepers.size() == 0) {
            TextView textView = new TextView(context);
            textView.setTextColor(Color.parseColor("#aaaaaa"));
            textView.setTextSize(12);
            textView.setText("分配中");
            layout.addView(textView);

            // getLayoutParams is only non-null after addView, which gives the child LinearLayout
            // params from its parent. That is why the margin is set after the add.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.leftMargin = Tools.dipToPixel(8);
        } else {
            if (unCommentKeepers != null && unCommentKeepers.size() > 0) {

                for (int i = 0; i < unCommentKeepers.size(); i++) {
                    TextView textView = new TextView(context);
                    textView.setTextColor(Color.parseColor("#aaaaaa"));
                    textView.setTextSize(12);
                    textView.setText(unCommentKeepers.get(i).name);
                    // The click handler reads this tag back as a String and passes it as the
                    // keeperId extra.
                    textView.setTag(unCommentKeepers.get(i).id);
                    // setFlags replaces every paint flag, anti-aliasing included, so the next line
                    // turns anti-aliasing back on after the underline is set.
                    textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                    textView.getPaint().setAntiAlias(true);

                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(context, HouseKeeperActivity.class);
                            intent.putExtra("keeperId", (String) v.getTag());
                            context.startActivity(intent);
                            // pushAnimation is called right after startActivity so the activity's
                            // transition applies to the screen change.
                            context.pushAnimation();
                        }
                    });
                    layout.addView(textView);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                    layoutParams.leftMargin = Tools.dipToPixel(8);
                }
            }


        }
    }
}
