/*
 * Lists refund records, or a single full-size empty-state row when there are none. The adapter
 * owns its ArrayList: setList replaces the contents and refreshes, getOrderNum gives the real
 * record count, and getCount reports one row when the list is empty so the empty view can be
 * shown. The empty row takes the height passed to setListViewHeight, which is 0 until that method
 * is called. getView tells the two row kinds apart by tag: the empty row carries the string
 * "empty_view", while record rows carry a HolderView.
 */
package com.ixdario.cn.activity.adpter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.mode.Refund;
import com.ixdario.cn.tool.Tools;

import java.util.ArrayList;
import java.util.List;

public class RefundRecordAdpter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Never null: it is created in the constructor and only ever cleared and refilled.
     */
    private List<Refund> list;
    private int emptyViewHeight;
    private BaseActivity context;

    public RefundRecordAdpter(BaseActivity context) {
        layoutInflater = LayoutInflater.from(context);
        this.list = new ArrayList<Refund>();
        this.context = context;
    }

    public void setList(List<Refund> list) {
        // Copies the entries, so later changes to the caller's list do not reach the adapter.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One when empty; that row is the empty-state view, and position 0 then has no Refund
        // behind it.
        return list != null && list.size() != 0 ? list.size() : 1;
    }

    public int getOrderNum() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setListViewHeight(int h) {
        this.emptyViewHeight = h;
        // Only the empty row uses this height, so a refresh is needed only while there are no
        // records.
        if (list == null || list.size() == 0) {
            notifyDataSetChanged();
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int postion, View view, ViewGroup parent) {
        if (list == null || list.size() == 0) {
            // The empty view is inflated afresh on each call rather than recycled.
            view = layoutInflater.inflate(R.layout.no_order, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_data);
            ImageView img = (ImageView) view.findViewById(R.id.img_no_order);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img.getLayoutParams();
            layoutParams.width = Tools.dipToPixel(51);
            layoutParams.height = Tools.dipToPixel(60);
            img.setBackgroundResource(R.drawable.tui_kuan);
            tv.setText("暂无退款记录");
            // Sized to the screen width and the stored height so that it fills the list area.
            view.setLayoutParams(new AbsListView.LayoutParams(Tools.getScreenWidth(), emptyViewHeight));
            view.setBackgroundColor(context.getResources().getColor(R.color.bg));
            view.setTag("empty_view");
        } else {
            if (view != null) {
                // A recycled empty-state view carries a String tag, not a HolderView; dropping it
                // forces a fresh record row instead of a failing cast.
                if (view.getTag() instanceof String) {
                    String tag = (String) view.getTag();
                    if (tag != null && tag.equals("empty_view")) {
                        view = null;
                    }
                }
            }
            HolderView holderView;
            if (view == null) {
                view = layoutInflater.inflate(R.layout.refund_record_item, null);
                holderView = new HolderView();
                holderView.service_name = (TextView) view.findViewById(R.id.service_name);
                holderView.refund_time = (TextView) view.findViewById(R.id.refund_time);
                holderView.refund_status = (TextView) view.findViewById(R.id.refund_status);
                holderView.refund_price = (TextView) view.findViewById(R.id.refund_price);
                holderView.refund__type = (TextView) view.findViewById(R.id.refund_type);
                holderView.pay_type = (TextView) view.findViewById(R.id.pay_type);
                view.setTag(holderView);
            } else {
                holderView = (HolderView) view.getTag();
            }
            Refund refund = list.get(postion);
            holderView.service_name.setText(refund.categoryname);
            holderView.refund_time.setText("申请时间：" + Tools.getDateFormat(refund.refundtime, "yyyy-MM-dd HH:mm"));
            holderView.refund_status.setText(refund.refundstatetext);
            holderView.refund_price.setText("退款金额：" + refund.payCount + "元");

            // Builds the payment text from the non-zero balance, Alipay and WeChat amounts, in
            // that order, then the coupon name, joined by "+"; for example, a non-zero balance and
            // WeChat amount with a zero Alipay amount and no coupon give the balance part, "+",
            // then the WeChat part.
            String payType = null;
            if (refund.balancerefundamount != 0) {
                payType = refund.balancerefundamount + "元(账户余额)";
            }
            if (refund.alipayrefundamount != 0) {
                if (payType != null) {
                    payType = payType + "+" + refund.alipayrefundamount + "元(支付宝)";
                } else {
                    payType = refund.alipayrefundamount + "元(支付宝)";
                }
            }

            if (refund.wechatrefundamount != 0) {
                if (payType != null) {
                    payType = payType + "+" + refund.wechatrefundamount + "元(微信)";
                } else {
                    payType = refund.wechatrefundamount + "元(微信)";
                }
            }

            if (!TextUtils.isEmpty(refund.couponsName)) {
                if (payType != null) {
                    payType = payType + "+" + refund.couponsName;
                } else {
                    payType = refund.couponsName;
                }
            }

            holderView.pay_type.setText("支付方式：" + payType);
            holderView.refund__type.setText("退款方式：" + refund.refundtype);
        }
        return view;
    }

    /**
     * Views of one record row, looked up once at inflation and kept as the row's tag.
     */
    public class HolderView {
        public TextView service_name;
        public TextView refund_time;
        public TextView refund_status;
        public TextView refund_price;
        public TextView pay_type;
        public TextView refund__type;
    }
}
