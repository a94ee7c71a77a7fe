/*
 * Shows a user's category coupons in a list and can switch it between the current coupons and an
 * expired set. The four-argument constructor stores the data and copies it into the fragment
 * arguments, which onCreate reads back after recreation. onCreateView attaches SerivceAdpter with
 * a header, or inflates a placeholder with outside links when there are no coupons. The underlined
 * links set the shared expire flag and call refresh to swap the adapter's list. reload inserts a
 * coupon and updates the adapter, and in picking mode a tap on an available row returns it to the
 * calling activity.
 */
package com.ixdario.cn.activity.userCouponsvo;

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
import com.ixdario.cn.mode.CategoryCoupon;
import com.ixdario.cn.tool.Tools;

import java.io.Serializable;
import java.util.List;

public class ServiceFragment extends Fragment {
    /**
     * The current coupons. The field has the same name as its element type: where a variable fits,
     * such as CategoryCoupon.get, the name means this field, and in declarations it means the
     * type.
     */
    private List<CategoryCoupon> CategoryCoupon;
    /**
     * When false, the fragment is in picking mode: available rows return their coupon on tap and
     * the expired link is hidden. When true, rows get normal colours unless expire is set.
     */
    private boolean type;
    private ListView listview;
    private TextView tv_coupon;
    /**
     * Index of the preselected coupon in the list, or -1 when none was given or its id was not
     * found.
     */
    private int Index = -1;
    private String couponId;
    private SerivceAdpter serivceAdpter;
    private View view;
    /**
     * True while the expired list is shown; every row is then drawn grey.
     */
    private boolean expire;
    private List<CategoryCoupon> exCategoryCoupons;
    private LayoutInflater layoutInflater;
    private TextView tv_coupon_avblie;

    public ServiceFragment() {
        super();
    }

    /**
     * The list is assigned before getInt runs, because getInt scans that field. A non-null
     * categoryCoupon therefore needs a non-null list.
     */
    public ServiceFragment(List<CategoryCoupon> cashCoupons, boolean type, CategoryCoupon categoryCoupon, List<CategoryCoupon> exCategoryCoupons) {
        super();
        CategoryCoupon = cashCoupons;
        this.type = type;
        if (categoryCoupon != null) {
            couponId = categoryCoupon.coupons_id;
            Index = getInt(couponId);
        }
        this.exCategoryCoupons = exCategoryCoupons;
        Bundle arguments = new Bundle();
        arguments.putSerializable("coupons", (Serializable) cashCoupons);
        arguments.putBoolean("type", type);
        arguments.putString("couponId", couponId);
        arguments.putSerializable("expireCoupons", (Serializable) exCategoryCoupons);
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
        // Runs only after the empty constructor, when the fields are still unset; the
        // four-argument path already holds the data.
        if (CategoryCoupon == null && getArguments() != null) {
            CategoryCoupon = (List<CategoryCoupon>) getArguments().getSerializable("coupons");
            type = getArguments().getBoolean("type");
            couponId = getArguments().getString("couponId");
            if (couponId != null) {
                Index = getInt(couponId);
            }
            exCategoryCoupons = (List<CategoryCoupon>) getArguments().getSerializable("expireCoupons");
        }
    }

    /**
     * Returns the index of the first coupon whose coupons_id equals couponId, or -1. Example: ids
     * [x, y] and couponId y give 1. Every coupon in the list needs a non-null coupons_id.
     */
    private int getInt(String couponId) {
        int i = -1;
        for (int j = 0; j < CategoryCoupon.size(); j++) {
            CategoryCoupon c = CategoryCoupon.get(j);
            if (c.coupons_id.equals(couponId)) {
                i = j;
                break;
            }
        }
        return i;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fxyhj, container, false);
        listview = (ListView) view.findViewById(R.id.listview);
        layoutInflater = LayoutInflater.from(getActivity());
        tv_coupon = (TextView) view.findViewById(R.id.tv_coupon);
        // In picking mode the expired-list link is hidden and the list's bottom margin is a raw 10
        // pixels.
        if (!type) {
            tv_coupon.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listview.getLayoutParams();
            layoutParams.bottomMargin = 10;
        }
        // setFlags clears all other paint flags, so anti-aliasing is set again right after it.
        tv_coupon.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_coupon.getPaint().setAntiAlias(true);
        tv_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // expire is set before the swap so the expired rows come out grey. The margin
                // drops to 10 px while the link back to the current list is shown.
                expire = true;
                tv_coupon.setVisibility(View.GONE);
                refresh(exCategoryCoupons);
                tv_coupon_avblie.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) listview.getLayoutParams();
                layoutParams1.bottomMargin = 10;
            }
        });

        //不可用视图的过期不显示的点击事件
        tv_coupon_avblie = (TextView) view.findViewById(R.id.tv_coupon_avblie);
        tv_coupon_avblie.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_coupon_avblie.getPaint().setAntiAlias(true);
        tv_coupon_avblie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the current list and restores the 50 dp margin. If the placeholder
                // exists, it is shown again and tv_coupon is hidden, because the placeholder
                // carries its own expired link.
                tv_coupon_avblie.setVisibility(View.GONE);
                expire = false;
                tv_coupon.setVisibility(View.VISIBLE);
                refresh(CategoryCoupon);
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) listview.getLayoutParams();
                layoutParams1.bottomMargin = Tools.dipToPixel(50.0);

                if (categoryCouponView != null) {
                    categoryCouponView.setVisibility(View.VISIBLE);
                    tv_coupon.setVisibility(View.GONE);
                }
            }
        });

        // A null or empty list inflates the placeholder stub. serivceAdpter then stays null until
        // refresh or reload builds it.
        if (CategoryCoupon == null || CategoryCoupon.size() == 0) {
            ViewStub viewStub = (ViewStub) view.findViewById(R.id.notcoupon);
            categoryCouponView = viewStub.inflate();
            LinearLayout layoutwb = (LinearLayout) view.findViewById(R.id.layout_wb);
            tv_coupon.setVisibility(View.GONE);
            layoutwb.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse("http://weibo.com/example-account");
                    intent.setData(content_url);
                    startActivity(intent);
                }
            });
            TextView tv_overdue = (TextView) view.findViewById(R.id.coupon_tv_overdue);
            // In picking mode the placeholder's own expired link is hidden as well.
            if (!type) {
                tv_overdue.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listview.getLayoutParams();
                layoutParams.bottomMargin = 10;
            }
            tv_overdue.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_overdue.getPaint().setAntiAlias(true);
            tv_overdue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same switch as tv_coupon's handler, and it also hides the placeholder so the
                    // expired rows are visible.
                    expire = true;
                    tv_coupon.setVisibility(View.GONE);
                    refresh(exCategoryCoupons);
                    tv_coupon_avblie.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) listview.getLayoutParams();
                    layoutParams1.bottomMargin = 10;
                    if (categoryCouponView != null) {
                        categoryCouponView.setVisibility(View.GONE);
                    }
                }
            });

            LinearLayout layout_wx = (LinearLayout) view.findViewById(R.id.layout_wx);
            layout_wx.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Starts the messaging app's launcher activity through an explicit component.
                    // Any exception, such as the app not being installed, is caught and the tap
                    // does nothing.
                    try {
                        ComponentName componentName = new ComponentName("com.tencent.mm",
                                "com.tencent.mm.ui.LauncherUI");
                        Intent intent = new Intent();
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(componentName);
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                }
            });
        } else {
            // The header is added as non-selectable before setAdapter, which ListView before API
            // 19 requires.
            View headView = layoutInflater.inflate(R.layout.heaview, null);
            listview.addHeaderView(headView, null, false);
            serivceAdpter = new SerivceAdpter(CategoryCoupon);
            listview.setAdapter(serivceAdpter);
        }

        // Index is non-negative only when the id was found, so the list had entries, this branch
        // was not the placeholder one, and serivceAdpter exists.
        if (Index != -1) {
            listview.setSelection(Index);
            serivceAdpter.setChangePostion();
        }
        return view;
    }

    /**
     * The inflated placeholder, or null when the list had entries; reload and the link handlers
     * use this to tell the two layouts apart.
     */
    public View categoryCouponView;

    /**
     * With no adapter (the placeholder case), builds one on the given list and adds the header.
     * Otherwise it scrolls to the top and swaps the adapter's list straight away.
     */
    public void refresh(List<CategoryCoupon> categoryCoupons) {
        if (serivceAdpter == null) {
            serivceAdpter = new SerivceAdpter(categoryCoupons);
            View headView = layoutInflater.inflate(R.layout.heaview, null);
            listview.addHeaderView(headView, null, false);
            listview.setAdapter(serivceAdpter);
        } else {
            listview.setSelection(0);
            serivceAdpter.addList(categoryCoupons);
        }
    }

    /**
     * Available coupons are inserted first and others appended; for example, [A, B] plus an
     * unavailable C becomes [A, B, C].
     */
    public void reload(CategoryCoupon categoryCoupon) {
        if (categoryCoupon.available) {
            CategoryCoupon.add(0, categoryCoupon);
        } else {
            CategoryCoupon.add(categoryCoupon);
        }
        reload();
    }

    /**
     * When the placeholder was inflated, it hides the placeholder and either notifies the adapter
     * or builds it with its header. Otherwise it notifies the existing adapter.
     */
    private void reload() {
        if (categoryCouponView != null) {
            if (categoryCouponView.getVisibility() == View.VISIBLE) {
                categoryCouponView.setVisibility(View.GONE);
            }

            // Notifying is enough because the adapter holds the same list object that reload just
            // changed.
            if (serivceAdpter != null) {
                serivceAdpter.notifyDataSetChanged();
            } else {
                View headView = layoutInflater.inflate(R.layout.heaview, null);
                listview.addHeaderView(headView, null, false);
                serivceAdpter = new SerivceAdpter(CategoryCoupon);
                listview.setAdapter(serivceAdpter);
            }
        } else if (serivceAdpter != null) {
            serivceAdpter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps a row's child views in the row's tag so rebinding skips findViewById.
     */
    public class HoldeView {
        private TextView title;
        private TextView time;
        private TextView price;
        private View tv_overdue;
        private View lineBg;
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
            // Acts only in picking mode and only for an available coupon. The coupon is put on the
            // activity's launching intent and returned with result code SucessOKFW, then Bakc is
            // called. The coupon is read by position from the current list.
            if (!type && retain) {
                Intent intent = getActivity().getIntent();
                intent.putExtra("coupon", (Serializable) CategoryCoupon.get(postion));
                getActivity().setResult(UserCouponsVoActivity.SucessOKFW, intent);
                BaseActivity baseActivity = (BaseActivity) getActivity();
                baseActivity.Bakc();

            }
        }
    }

    /**
     * Renders category coupon rows from list; colours depend on the fragment's type and expire
     * values at draw time.
     */
    public class SerivceAdpter extends BaseAdapter {
        /**
         * Replaces the held list rather than appending to it, then repaints.
         */
        public void addList(List<CategoryCoupon> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        public List<CategoryCoupon> list;

        public SerivceAdpter(List<CategoryCoupon> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list shows no rows.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int postion, View view, ViewGroup arg2) {
            HoldeView holdeView;
            if (view == null) {
                holdeView = new HoldeView();
                // Inflated without a parent only when there is no recycled view to reuse.
                view = layoutInflater.inflate(R.layout.yhj_item, null);
                holdeView.title = (TextView) view.findViewById(R.id.tv_name);
                holdeView.time = (TextView) view.findViewById(R.id.tv_date);
                holdeView.price = (TextView) view.findViewById(R.id.tv_price);
                holdeView.tv_overdue = view.findViewById(R.id.tv_overdue);
                holdeView.lineBg = view.findViewById(R.id.line_bg);
                view.setTag(holdeView);
            } else {
                holdeView = (HoldeView) view.getTag();
            }

            CategoryCoupon categoryCoupon = list.get(postion);
            // The title is coupons_name followed by a fixed suffix. The price view shows the name
            // as well, at 16 sp, since setTextSize(float) uses sp.
            holdeView.title.setText(categoryCoupon.coupons_name + "抵用卷");
            holdeView.time.setText("使用期限   " + categoryCoupon.start_time + "-" + categoryCoupon.end_time);
            holdeView.price.setText(categoryCoupon.coupons_name);
            holdeView.price.setTextSize(16);
            // Set both ways so a recycled row does not keep an earlier row's overdue mark.
            if (categoryCoupon.expire) {
                holdeView.tv_overdue.setVisibility(View.VISIBLE);
            } else {
                holdeView.tv_overdue.setVisibility(View.GONE);
            }
            // Available, or type true, gives normal colours unless expire is set, in which case
            // the row is grey; an unavailable coupon in picking mode is always grey.
            if (categoryCoupon.available || type) {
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
            // A fresh listener per bind carries the row's current position and availability.
            view.setOnClickListener(new myOnClickListener(postion, categoryCoupon.available));
            return view;
        }

        /**
         * Only repaints; it is called after setSelection for the preselected coupon.
         */
        public void setChangePostion() {
            notifyDataSetChanged();
        }
    }
}
