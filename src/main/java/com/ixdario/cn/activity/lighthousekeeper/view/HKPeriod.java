/*
 * Shows a full-width bottom dialog listing period prices and reports the chosen one to a
 * HKPeriodLister. The first showPopoWindow call builds the dialog and its rows. Later calls reshow
 * that same dialog, so the rows keep the first list. Tapping a row highlights it, clears the
 * previous highlight through lastIndex, notifies the listener and closes the dialog. Tapping the
 * background closes the dialog without a choice.
 */
package com.ixdario.cn.activity.lighthousekeeper.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.mode.lightkeeper.PeriodPrice;
import com.ixdario.cn.tool.Tools;

import java.util.List;

public class HKPeriod implements View.OnClickListener {
	private LayoutInflater layoutInflater;
	private Dialog popupWindow;
	private View popoView;
	private LinearLayout layout_hk_housetype;
	/**
	 * Index of the highlighted row, or -1 before any choice; it persists across reopenings of the
	 * dialog.
	 */
	private int lastIndex = -1;
	private HKPeriodLister houseTypeLister;
	private Context context;

	public HKPeriod(Context context, HKPeriodLister housetype) {
		this.houseTypeLister = housetype;
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void showPopoWindow(List<PeriodPrice> list) {
		// A new view is inflated on every call, but only the first one becomes the dialog content.
		popoView = layoutInflater.inflate(R.layout.pop_hk_housetype, null);
		if (popupWindow != null) {
			popupWindow.show();
		} else {
			popupWindow = new Dialog(context, R.style.MyDialog);
			popupWindow.setCancelable(true);
			popupWindow.setContentView(popoView);
			popupWindow.getWindow().setWindowAnimations(
					R.style.mystyle);
			WindowManager.LayoutParams lp = popupWindow.getWindow().getAttributes();
			// Widens the dialog window to the full screen width.
			lp.width = Tools.getScreenWidth();
			popupWindow.getWindow().setAttributes(lp);
			layout_hk_housetype = (LinearLayout) popoView
					.findViewById(R.id.layout_hk_housetype);
			addView(list);
			popupWindow.show();
			View popview = popoView.findViewById(R.id.poplayout);
			popview.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP
							&& popupWindow != null) {
						popupWindow.dismiss();
					}
					// Returning true consumes every touch on the backdrop; only ACTION_UP closes
					// the dialog.
					return true;
				}
			});
		}
	}

	private void addView(List<PeriodPrice> list) {
		for (int i = 0; i < list.size(); i++) {
			PeriodPrice p = list.get(i);
			View v = layoutInflater.inflate(R.layout.hk_listview_item, null);
			TextView hk_house_one = (TextView) v
					.findViewById(R.id.hk_house_one);
			hk_house_one.setText(p.formatedPrice);
			TextView hk_house_two = (TextView) v
					.findViewById(R.id.hk_house_two);
			// The struck-through original price is shown only when it differs from the discount
			// price. INVISIBLE keeps its space so rows stay the same height.
			if (p.price != p.discountPrice) {
				hk_house_two.setVisibility(View.VISIBLE);
			} else {
				hk_house_two.setVisibility(View.INVISIBLE);
			}
			hk_house_two.setText("原价:" + p.price + "元");
			TextPaint tp = hk_house_two.getPaint();
			// setFlags replaces all paint flags, so anti-aliasing is switched back on right after.
			tp.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			tp.setAntiAlias(true);
			layout_hk_housetype.addView(v);
			v.setOnClickListener(this);
			// Layout params are read only after addView, when the parent has supplied them; every
			// row after the first gets an 11dp gap above it.
			if (i != 0) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v
						.getLayoutParams();
				layoutParams.topMargin = Tools.dipToPixel(11);
				v.setLayoutParams(layoutParams);
			}
			// The row id is its list index, which onClick uses both as the new lastIndex and as
			// the getChildAt position of the old row.
			v.setId(i);
			v.setTag(p);
		}
	}

	@Override
	public void onClick(View v) {
		int index = Integer.valueOf(v.getId());
		// Tapping the already selected row only closes the dialog without notifying again.
		if (index != lastIndex) {
			changeStaust(v, true);
			if (lastIndex != -1) {
				View v2 = layout_hk_housetype.getChildAt(lastIndex);
				changeStaust(v2, false);
			}
			houseTypeLister.change((PeriodPrice) v.getTag());
			lastIndex = index;
		}
		popupWindow.dismiss();
	}

	private void changeStaust(View v, boolean staust) {
		RelativeLayout relativeLayout = (RelativeLayout) v
				.findViewById(R.id.relayout);
		TextView l = (TextView) v.findViewById(R.id.hk_house_one);
		TextView r = (TextView) v.findViewById(R.id.hk_house_two);
		if (staust) {
			relativeLayout
					.setBackgroundResource(R.drawable.selector_hk_housetype_hover);
			l.setTextColor(0xFFFFFFFF);
			r.setTextColor(Color.parseColor("#ffb7ac"));
		} else {
			relativeLayout
					.setBackgroundResource(R.drawable.selector_hk_housetype_default);
			l.setTextColor(Color.parseColor("#666666"));
			r.setTextColor(Color.parseColor("#ccd0d3"));
		}
	}

	public interface HKPeriodLister {
		void change(PeriodPrice price);
	}
}
