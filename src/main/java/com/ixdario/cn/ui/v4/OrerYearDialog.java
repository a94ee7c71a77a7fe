/*
 * Year picker dialog: a non-cyclic wheel lists the given year strings, and a confirm button
 * reports the year under the wheel. showDialog works as a toggle: it dismisses the dialog if it is
 * showing, and otherwise builds it once, positions the wheel on the requested year and shows it.
 * When scrolling stops, the item views kept by the adapter are recoloured so only the current one
 * is highlighted. Tapping the background root dismisses the dialog without reporting anything.
 */
package com.ixdario.cn.ui.v4;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.widget.ArrayWheelAdapter;
import com.ixdario.cn.widget.OnWheelScrollListener;
import com.ixdario.cn.widget.WheelView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 选择年份对话框
 */
public class OrerYearDialog implements View.OnClickListener {

	private Dialog popupWindow;
	private View parent;
	private Button confrim;
	private LayoutInflater mInflater;
	private Context context;
	private WheelView wheelView;
	private ArrayWheelAdapter<String> arrayWheelAdapter = null;
	private String[] year;
	private YearDialogLisnter yearDialogLisnter;

	public OrerYearDialog(Context context, String[] year) {
		this.context = context;
		mInflater = LayoutInflater.from(this.context);
		this.year = year;
	}

	public void setYearDialogLisnter(YearDialogLisnter yearDialogLisnter) {
		this.yearDialogLisnter = yearDialogLisnter;
	}

	/**
	 * selectYear must be non-null and year must be non-empty, because both are read before the
	 * dialog is shown.
	 */
	public void showDialog(String selectYear) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			// The Dialog, wheel and adapter are created on the first show only and reused after
			// that, so the adapter keeps the year array it received then.
			if (popupWindow == null) {
				popupWindow = new Dialog(context, R.style.MyDialog);
				parent = (RelativeLayout) mInflater.inflate(
						R.layout.order_year_dialog, null);
				popupWindow.setContentView(parent);
				popupWindow.getWindow().setWindowAnimations(R.style.mystyle);
				android.view.WindowManager.LayoutParams lp = popupWindow
						.getWindow().getAttributes();
				lp.width = Tools.getScreenWidth();
				popupWindow.getWindow().setAttributes(lp);

				confrim = (Button) parent.findViewById(R.id.dialog_year_comfrim);
				confrim.setOnClickListener(this);

				wheelView = (WheelView) parent.findViewById(R.id.wheelview);
				parent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
					}
				});
				arrayWheelAdapter = new ArrayWheelAdapter<String>(context, year);
				wheelView.setCyclic(false);
				arrayWheelAdapter.setTextColor(Color.parseColor("#333333"));
				arrayWheelAdapter.setTextSize(14);
				wheelView.setViewAdapter(arrayWheelAdapter);
				wheelView.addScrollingListener(new OnWheelScrollListener() {

					@Override
					public void onScrollingStarted(WheelView wheel) {

					}

					@Override
					public void onScrollingFinished(WheelView wheel) {
						// The preset year given in showDialog is replaced with an empty string
						// once the user scrolls, and the highlight then follows the wheel's
						// current item.
						wheel.setSelectYear("");
						selectChange(wheel.getCurrentItem());
					}
				});
			}

			// An unknown selectYear gives position 0, so the wheel opens on the first entry.
			int postion = getCurrentItem(selectYear, year);
			LogTools.v("postion===" + postion);
			LogTools.v("year[postion]===" + year[postion]);

			wheelView.setCurrentItem(postion);
			wheelView.setSelectYear(year[postion]);// 设置选中值

			popupWindow.show();
		}
	}

	/**
	 * 获取选中值的位置
	 * */
	private int getCurrentItem(String selectYear, String[] year) {
		// Linear search where the first equal entry wins. For example, with ["a","b","c"] and "b"
		// the result is 1.
		for (int i = 0; i < year.length; i++) {
			if (selectYear.equals(year[i])) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Walks the adapter's position-to-TextView map and highlights only the view whose key equals
	 * postion. Positions without a view in the map are skipped.
	 */
	private void selectChange(int postion) {
		HashMap<Integer, TextView> map = arrayWheelAdapter.hashMap;
		Iterator<Map.Entry<Integer, TextView>> iterator = map.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, TextView> me = iterator.next();
			TextView tv = me.getValue();
			if (me.getKey() == postion) {
				tv.setTextColor(Color.parseColor("#ff6d00"));
			} else {
				tv.setTextColor(Color.parseColor("#333333"));
			}
		}
	}

	/**
	 * Every tap routed here dismisses the dialog, and only the confirm button goes on to report a
	 * year.
	 */
	@Override
	public void onClick(View v) {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (v == confrim) {
			if (yearDialogLisnter != null) {
				wheelView.setCurrentItem(wheelView.getCurrentItem());
				// Reports the string stored at the wheel's current index, exactly as it appears in
				// the array passed to the constructor.
				yearDialogLisnter.yearDialog(year[wheelView.getCurrentItem()]);
			}
		}
	}

	/**
	 * yearDialog receives the confirmed year string, and only when the confirm button is tapped.
	 */
	public interface YearDialogLisnter {
		void yearDialog(String year);
	}
}
