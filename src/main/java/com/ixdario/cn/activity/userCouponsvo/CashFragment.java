/*
 * Shows a user's cash coupons in a list with a header row and can switch that list between the
 * current coupons and an expired set. The four-argument constructor stores the data and also packs
 * it into the fragment arguments, which onCreate reads back after the system recreates the
 * fragment. onCreateView either attaches CashFragmentAdpter or, when there are no coupons,
 * inflates a placeholder with outside links. The underlined text views set the shared expire flag
 * and call refresh to swap lists. reload inserts a new coupon and updates the adapter, and in
 * picking mode a tap on an available row returns it to the calling activity.
 */
package com.ixdario.cn.activity.userCouponsvo;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.mode.CashCoupon;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CashFragment extends Fragment {
    private List<CashCoupon> cashCoupons;
    /**
     * When false, the fragment is in picking mode: tapping an available row returns it as the
     * activity result, and the expired-list link starts hidden. When true, every row gets normal
     * colours unless expire is set.
     */
    private boolean type;
    private View view;
    private ListView listview;
    private TextView tv_coupon;
    /**
     * Position of the preselected coupon in cashCoupons, or -1 when no coupon was passed or its id
     * is not in the list.
     */
    private int Index = -1;
    private String couponId;
    /**
     * True while the expired list is shown; getView then draws every row grey whatever its
     * availability.
     */
    private boolean expire;
    private List<CashCoupon> expireCashCoupons;
    private LayoutInflater layoutInflater;
    private TextView tv_coupon_avblie;

    public CashFragment() {

    }

    /**
     * The preselected coupon is looked up by id in cashCoupons, so cashCoupons must be non-null
     * whenever cashCoupon is given. Both lists are cast to Serializable for the bundle, so the
     * caller's List implementation must be serializable or the cast throws.
     */
    public CashFragment(List<CashCoupon> cashCoupons, boolean type, CashCoupon cashCoupon, List<CashCoupon> expireCashCoupons) {
        this.cashCoupons = cashCoupons;
        this.type = type;
        this.expireCashCoupons = expireCashCoupons;
        if (cashCoupon != null) {
            couponId = cashCoupon.coupons_id;
            Index = getInt(couponId);
        }
        Bundle arguments = new Bundle();
        arguments.putSerializable("coupons", (Serializable) cashCoupons);
        arguments.putBoolean("type", type);
        arguments.putString("couponId", couponId);
        arguments.putSerializable("expireCoupons", (Serializable) expireCashCoupons);
        setArguments(arguments);
    }

    /**
     * A fragment that the system recreates comes back through the empty constructor, so the
     * lists, mode and selection are read back from the arguments.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the four-argument constructor the fields are already set and the bundle is
        // skipped; only the empty-constructor path restores from it.
        if (cashCoupons == null && getArguments() != null) {
            cashCoupons = (List<CashCoupon>) getArguments().getSerializable("coupons");
            type = getArguments().getBoolean("type");
            couponId = getArguments().getString("couponId");
            // Index is recomputed from the stored id against the restored list, not saved as a
            // number.
            if (couponId != null) {
                Index = getInt(couponId);
            }
            expireCashCoupons = (List<CashCoupon>) getArguments().getSerializable("expireCoupons");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fxyhj, container, false);
        listview = (ListView) view.findViewById(R.id.listview);
        layoutInflater = LayoutInflater.from(getActivity());
        tv_coupon = (TextView) view.findViewById(R.id.tv_coupon);
        if (!type) {
            tv_coupon.setVisibility(View.VISIBLE);
            // The margin is a raw pixel count of 10; the other branches switch between this value
            // and 50 dp converted by Tools.dipToPixel.
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) listview.getLayoutParams();
            layoutParams1.bottomMargin = 10;
        }

        // setFlags replaces every paint flag, including anti-aliasing, so anti-aliasing is
        // switched back on by the next call.
        tv_coupon.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_coupon.getPaint().setAntiAlias(true);

        //不可用视图的过期不显示的点击事件
        tv_coupon_avblie = (TextView) view.findViewById(R.id.tv_coupon_avblie);
        tv_coupon_avblie.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_coupon_avblie.getPaint().setAntiAlias(true);
        tv_coupon_avblie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the current list: the expired link comes back, the margin grows back
                // to 50 dp and the adapter is pointed at cashCoupons. If the placeholder was
                // inflated, it is shown again and tv_coupon is hidden, because the placeholder has
                // its own expired link.
                tv_coupon_avblie.setVisibility(View.GONE);
                expire = false;
                tv_coupon.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) listview.getLayoutParams();
                layoutParams1.bottomMargin = Tools.dipToPixel(50.0);
                refresh(cashCoupons);
                if (cashView != null) {
                    cashView.setVisibility(View.VISIBLE);
                    tv_coupon.setVisibility(View.GONE);
                }
            }
        });

        //不是可用流程只点击过期的流程
        if (!type) {
            // In picking mode the expired-list link therefore ends up hidden, overriding the
            // VISIBLE set earlier.
            tv_coupon.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listview.getLayoutParams();
            layoutParams.bottomMargin = 10;
        }
        tv_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // expire is set before refresh, so rows drawn after the swap come out grey.
                expire = true;
                tv_coupon.setVisibility(View.GONE);
                tv_coupon_avblie.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) listview.getLayoutParams();
                layoutParams1.bottomMargin = 10;
                refresh(expireCashCoupons);
                if (cashView != null) {
                    cashView.setVisibility(View.GONE);
                }
            }
        });

        // A missing list is treated as empty, so the placeholder branch runs instead of size()
        // failing.
        if (cashCoupons == null) {
            cashCoupons = new ArrayList<CashCoupon>();
        }
        // cashView keeps its value when the view is rebuilt. Once the placeholder has been
        // inflated, a later rebuild therefore takes the adapter branch even if the list is still
        // empty.
        if (cashCoupons.size() != 0 || cashView != null) {
            cashFragmentAdpter = new CashFragmentAdpter(cashCoupons);
            View headView = layoutInflater.inflate(R.layout.heaview, null);
            // The header is added as non-selectable and before setAdapter, because ListView before
            // API 19 accepts headers only before an adapter is set.
            listview.addHeaderView(headView, null, false);
            listview.setAdapter(cashFragmentAdpter);
        } else {

            // Empty list: the placeholder stub is inflated. ViewStub.inflate replaces the stub in
            // the layout, so this can happen only once per inflated view.
            ViewStub viewStub = (ViewStub) view.findViewById(R.id.notcoupon);
            cashView = viewStub.inflate();
            LinearLayout layoutwb = (LinearLayout) view.findViewById(R.id.layout_wb);
            tv_coupon.setVisibility(View.GONE);
            layoutwb.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Opens the fixed web page in whatever app handles ACTION_VIEW for it.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse("http://weibo.com/example-account");
                    intent.setData(content_url);
                    startActivity(intent);
                }
            });
            TextView tv_overdue = (TextView) view.findViewById(R.id.coupon_tv_overdue);
            tv_overdue.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_overdue.getPaint().setAntiAlias(true);
            tv_overdue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expire = true;
                    tv_coupon.setVisibility(View.GONE);
                    tv_coupon_avblie.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) listview.getLayoutParams();
                    layoutParams1.bottomMargin = 10;
                    refresh(expireCashCoupons);
                    if (cashView != null) {
                        cashView.setVisibility(View.GONE);
                    }
                }
            });

            LinearLayout layout_wx = (LinearLayout) view.findViewById(R.id.layout_wx);
            layout_wx.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Checks by package name whether the messaging app is installed. If it is, its
                    // launcher activity is started; if not, a toast is shown at the bottom.
                    boolean isPaySupported = Tools.getApplicationExies("com.tencent.mm");
                    if (!isPaySupported) {
                        ToastUtil.ToastShowBOTTOM(getActivity(), "您还没安装微信客户端");
                    } else {
                        ComponentName componentName = new ComponentName("com.tencent.mm",
                                "com.tencent.mm.ui.LauncherUI");
                        Intent intent = new Intent();
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        // The app is started in its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(componentName);
                        startActivity(intent);
                    }
                }
            });

        }

        // Index is set only when the id was found in the list, so the list had entries and the
        // adapter branch ran, which means cashFragmentAdpter exists here.
        if (Index != -1) {
            listview.setSelection(Index);
            cashFragmentAdpter.setChangePostion();
        }

        return view;
    }

    /**
     * Linear scan for the first coupon whose coupons_id equals id; returns its index or -1.
     * Example: ids [a, b, c] and id b give 1. Each coupon's coupons_id must be non-null, because
     * equals is called on it.
     */
    private int getInt(String id) {
        int i = -1;
        for (int j = 0; j < cashCoupons.size(); j++) {
            CashCoupon c = cashCoupons.get(j);
            if (c.coupons_id.equals(id)) {
                i = j;
                break;
            }
        }
        return i;
    }

    private CashFragmentAdpter cashFragmentAdpter;
    private View cashView;

    /**
     * Available coupons go to the front and others to the end; for example, [A, B] plus an
     * available C becomes [C, A, B]. cashCoupons is non-null after onCreateView.
     */
    public void reload(CashCoupon cashCoupon) {
        //判断该券是不是在可以使用的列表里面
        if (cashCoupon.available) {
            cashCoupons.add(0, cashCoupon);
        } else {
            cashCoupons.add(cashCoupon);
        }
        reload();
    }

    /**
     * With no adapter yet (the placeholder case), builds one on list and adds the header.
     * Otherwise it posts the list swap and a scroll to the top, which run 300 ms later on the
     * list's UI thread queue. The adapter holds list by reference.
     */
    private void refresh(final List<CashCoupon> list) {
        if (cashFragmentAdpter == null) {
            cashFragmentAdpter = new CashFragmentAdpter(list);
            View headView = layoutInflater.inflate(R.layout.heaview, null);
            listview.addHeaderView(headView, null, false);
            listview.setAdapter(cashFragmentAdpter);
        } else {
            listview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cashFragmentAdpter.setList(list);
                    listview.setSelection(0);
                }
            }, 300);
        }
    }

    /**
     * When the placeholder was inflated, it hides the placeholder, then either builds the adapter
     * once or notifies the existing one. Otherwise it notifies the existing adapter.
     */
    private void reload() {
        if (cashView != null) {
            if (cashView.getVisibility() == View.VISIBLE) {
                cashView.setVisibility(View.GONE);
            }
            if (cashFragmentAdpter == null) {
                // The new adapter wraps cashCoupons, the same list reload just added to, so the
                // new coupon is shown.
                cashFragmentAdpter = new CashFragmentAdpter(cashCoupons);
                View headView = layoutInflater.inflate(R.layout.heaview, null);
                listview.addHeaderView(headView, null, false);
                listview.setAdapter(cashFragmentAdpter);
            } else {
                // This shows the added coupon because the adapter holds cashCoupons by reference.
                // If refresh had swapped in the expired list, the coupon appears only after
                // switching back.
                cashFragmentAdpter.notifyDataSetChanged();
            }
        } else if (cashFragmentAdpter != null) {
            cashFragmentAdpter.notifyDataSetChanged();
        }
    }

    /**
     * Draws coupon rows from whichever list it currently holds; setList swaps that list and
     * repaints. Row colours come from the enclosing fragment's type and expire fields, read each
     * time a row is drawn.
     */
    public class CashFragmentAdpter extends BaseAdapter {

        private List<CashCoupon> list;

        public void setList(List<CashCoupon> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        public CashFragmentAdpter(List<CashCoupon> cashCoupons) {
            list = cashCoupons;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int arg0) {
            // getView reads rows straight from list, so getItem and getItemId carry no data.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int postion, View view, ViewGroup arg2) {
            HoldeView holdeView;
            if (view == null) {
                holdeView = new HoldeView();
                // A row is inflated without a parent only when no view is recycled. The holder
                // kept in the tag spares later binds the findViewById lookups.
                view = layoutInflater.inflate(R.layout.yhj_item, null);
                holdeView.title = (TextView) view.findViewById(R.id.tv_name);
                holdeView.time = (TextView) view.findViewById(R.id.tv_date);
                holdeView.price = (TextView) view.findViewById(R.id.tv_price);
                holdeView.lineBg = view.findViewById(R.id.line_bg);
                holdeView.tv_overdue = view.findViewById(R.id.tv_overdue);
                view.setTag(holdeView);
            } else {
                holdeView = (HoldeView) view.getTag();
            }
            CashCoupon cashCoupon = list.get(postion);
            holdeView.title.setText(cashCoupon.coupons_name);
            // Shows the fixed label, then start_time, a hyphen and end_time; for example, s and e
            // give the label followed by s-e.
            holdeView.time.setText("使用期限:" + cashCoupon.start_time + "-" + cashCoupon.end_time);
            holdeView.price.setText(cashCoupon.couponsprice);
            // Visibility is set in both directions because recycled views would otherwise keep the
            // overdue mark of an earlier row.
            if (cashCoupon.expire) {
                holdeView.tv_overdue.setVisibility(View.VISIBLE);
            } else {
                holdeView.tv_overdue.setVisibility(View.GONE);
            }
            // Three cases. Available, or type true, without expire gives normal colours; the same
            // with expire set gives grey; an unavailable coupon in picking mode is always grey.
            if (cashCoupon.available || type) {
                if (expire) {
                    holdeView.title.setTextColor(Color.parseColor("#cccccc"));
                    holdeView.price.setTextColor(Color.parseColor("#cccccc"));
                    holdeView.lineBg.setBackgroundColor(Color.parseColor("#cccccc"));
                    holdeView.time.setTextColor(Color.parseColor("#cccccc"));
                } else {
                    holdeView.title.setTextColor(Color.parseColor("#555555"));
                    holdeView.price.setTextColor(Color.parseColor("#ff6d00"));
                    holdeView.lineBg.setBackgroundColor(Color.parseColor("#ff6d00"));
                    holdeView.time.setTextColor(Color.parseColor("#aaaaaa"));
                }

            } else {
                holdeView.title.setTextColor(Color.parseColor("#cccccc"));
                holdeView.price.setTextColor(Color.parseColor("#cccccc"));
                holdeView.lineBg.setBackgroundColor(Color.parseColor("#cccccc"));
                holdeView.time.setTextColor(Color.parseColor("#cccccc"));
            }

            // A new listener is created on each bind, so it carries this row's current position
            // and availability.
            view.setOnClickListener(new myOnClickListener(postion, cashCoupon.available));
            return view;
        }

        public class myOnClickListener implements OnClickListener {

            private int postion;
            private boolean retain;

            public myOnClickListener(int postion, boolean retain) {
                this.postion = postion;
                this.retain = retain;
            }

            @Override
            public void onClick(View v) {
                // Acts only in picking mode and only for an available coupon. The coupon goes onto
                // the activity's own launching intent and is returned with result code
                // SucessOKCash, then the activity's Bakc is called. The coupon is read by position
                // from cashCoupons, not from the adapter's current list.
                if (!type && retain) {
                    Intent intent = getActivity().getIntent();
                    intent.putExtra("coupon", (Serializable) cashCoupons.get(postion));
                    getActivity().setResult(UserCouponsVoActivity.SucessOKCash, intent);
                    BaseActivity baseActivity = (BaseActivity) getActivity();
                    baseActivity.Bakc();

                }
            }
        }

        public class HoldeView {
            private TextView title;
            private TextView time;
            private TextView price;
            private View lineBg;
            private View tv_overdue;
        }

        /**
         * Only repaints the rows; it is called after setSelection for the preselected coupon.
         */
        public void setChangePostion() {
            notifyDataSetChanged();
        }
    }
}
