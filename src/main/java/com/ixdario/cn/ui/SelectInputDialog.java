/*
 * Lets the user pick one HomeCleanUnit from wrapped label chips and type a quantity on the custom
 * keyboard of AutoPopLayout. showDialog builds the dialog once, and later calls toggle or re-show
 * it. initEvaluateLabel lays out the chips and chooses the initial one. Every selection passes
 * through setSelectedView and then setchange, which refresh the name, the minimum and the input
 * hint. onClick checks the typed value against minArea, then writes it to the unit's number
 * (decimal units) or count before reporting a one-element list.
 */
package com.ixdario.cn.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.nipurem.softinput.AutoPopLayout;
import com.hr.nipurem.softinput.BaseInputBoard;
import com.hr.nipurem.softinput.SoftInputBoard;
import com.ixdario.cn.R;
import com.ixdario.cn.mode.HomeCleanUnit;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SelectInputDialog implements OnClickListener {
	private Context context;
	private LayoutInflater mInflater;
	private View lastView;
	/**
	 * Index in list of the selected chip; lastView is that chip's view, and the two are changed
	 * together.
	 */
	private int lastPostion;
	private ChangeSelectItem lItem;
	private Dialog popupWindow;
	public View comfrim;
	private List<HomeCleanUnit> list;
	private TextView name, input_company;
	private View introduce_content;
	private EditText input_number;
	private AutoPopLayout autoPopLayout;

	public interface ChangeSelectItem {
		public void onSelectChange(ArrayList<HomeCleanUnit> selectlist);
	}

	public SelectInputDialog(Context context, ChangeSelectItem item) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.lItem = item;
	}

	public void showDialog(ArrayList<HomeCleanUnit> list, ArrayList<HomeCleanUnit> selectList) {
		// A call while the dialog is showing only dismisses it. After the first build, later calls
		// re-show it with the first list.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			return;
		} else if (popupWindow == null) {
			popupWindow = new Dialog(context, R.style.MyDialog);
			View parent = mInflater.inflate(R.layout.introduce_selection_input_dialog, null);
			popupWindow.setContentView(parent);
			popupWindow.getWindow().setWindowAnimations(R.style.mystyle);
			parent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			autoPopLayout = (AutoPopLayout) parent.findViewById(R.id.autoPopLayout);
			WindowManager.LayoutParams lp = popupWindow.getWindow().getAttributes();
			lp.width = Tools.getScreenWidth();
			popupWindow.getWindow().setAttributes(lp);
			comfrim = parent.findViewById(R.id.comfrim);
			comfrim.setOnClickListener(this);
			introduce_content = (LinearLayout) parent.findViewById(R.id.introduce_content);

			LinearLayout group_layout = (LinearLayout) parent.findViewById(R.id.group_layout);
			this.list = list;
			name = (TextView) parent.findViewById(R.id.input_name);
			input_company = (TextView) parent.findViewById(R.id.input_company);
			input_number = (EditText) parent.findViewById(R.id.input_number);
			// name, input_company and input_number must already be found, because selecting a chip
			// here calls setchange, which writes to them.
			initEvaluateLabel(group_layout, list, selectList);

			BaseInputBoard baseInputBoard = new SoftInputBoard(context);
			List<EditText> ets = new ArrayList<EditText>();
			ets.add(input_number);
			// context is cast to Activity here, so the dialog must be created with an Activity.
			autoPopLayout.hideSoftInputMethod(ets, new WeakReference<Activity>((Activity) context));
			boolean isShowDec = false;
			// Only the first item's decimal decides the keyboard mode and the prefill field, and
			// get(0) requires a non-empty list.
			if (list.get(0).decimal != 0) {
				isShowDec = true;
			}
			autoPopLayout.initSoftInputBoard(baseInputBoard, isShowDec);
			autoPopLayout.setDissDialog(this);

			if (list.get(0).decimal != 0) {
				if (selectList != null && selectList.size() != 0) {
					input_number.setText(selectList.get(0).number + "");
				}
			} else {
				if (selectList != null && selectList.size() != 0) {
					input_number.setText(String.valueOf(selectList.get(0).count));
				}

			}

		}
		popupWindow.show();
	}

	@Override
	public void onClick(View v) {
		// lastPostion is 0 when nothing was selected, so confirming then uses the first item.
		HomeCleanUnit homeCleanUnit = list.get(lastPostion);
		if (TextUtils.isEmpty(input_number.getText())) {
			ToastUtil.ToastShow(context, "请输入" + homeCleanUnit.unit + "数");
			return;
		}
		double number = Double.parseDouble(input_number.getText().toString());
		// For example, with minArea 50 an input of 30 shows the minimum toast and keeps the dialog
		// open, while 60 passes.
		if (number < homeCleanUnit.minArea) {
			ToastUtil.ToastShow(context, "最小" + homeCleanUnit.minArea + homeCleanUnit.unit + "起");
			return;
		}

		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (lItem != null) {
			ArrayList<HomeCleanUnit> selectlist = new ArrayList<HomeCleanUnit>();
			if (homeCleanUnit.decimal != 0) {
				homeCleanUnit.number = number;
			} else {
				// For non-decimal units the cast truncates, so 2.7 becomes count 2.
				homeCleanUnit.count = (int) number;
			}
			selectlist.add(homeCleanUnit);
			lItem.onSelectChange(selectlist);
		}

	}

	private void initEvaluateLabel(LinearLayout v, List<HomeCleanUnit> list, List<HomeCleanUnit> select) {
		// Each chip's width is estimated as text width plus 13dp padding on both sides plus the
		// 8dp right margin. At density 2, a 100 px text gives 100 + 52 + 16 = 168 px.
		int maxWidth = Tools.getScreenWidth() - Tools.dipToPixel(15) * 2;
		int width = 0;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(lp);
		v.addView(layout);
		for (int i = 0; i < list.size(); i++) {
			HomeCleanUnit house_size_vo = list.get(i);
			TextView textView = getLable(house_size_vo.purename);
			Rect bounds = new Rect();
			TextPaint textPaint = textView.getPaint();
			textPaint.getTextBounds(house_size_vo.purename, 0, house_size_vo.purename.length(), bounds);
			textView.setOnClickListener(new EvaluateLabel(i));
			int evaluateWidth = bounds.width() + Tools.dipToPixel(13) * 2;
			evaluateWidth = evaluateWidth + Tools.dipToPixel(8);
			width = width + evaluateWidth;
			// 当前行放不下时换到新的一行
			if (width > maxWidth) {
				layout = new LinearLayout(context);
				layout.setLayoutParams(lp);
				v.addView(layout);
				width = evaluateWidth;
			}
			// The initial chip is the one whose id matches the first selectList entry, or index 0
			// when there is no selection. If no id matches, no chip is highlighted.
			if (select != null && select.size() != 0) {
				if (house_size_vo.id == select.get(0).id) {
					lastView = textView;
					lastPostion = i;
				}
			} else {
				if (i == 0) {
					lastView = textView;
					lastPostion = i;
				}

			}
			layout.addView(textView);
			if (lastView != null) {
				// Runs on every pass once a chip is chosen, refreshing the same chip and the input
				// labels each time.
				setSelectedView(lastView);
			}
		}
	}

	private class EvaluateLabel implements OnClickListener {
		private int currenPostion;

		EvaluateLabel(int postion) {
			this.currenPostion = postion;
		}

		@Override
		public void onClick(View v) {
			// lastPostion is set before setSelectedView because setchange reads it. Tapping the
			// current chip changes nothing.
			if (currenPostion != lastPostion) {
				lastPostion = currenPostion;
				setNormaldView(lastView);
				setSelectedView(v);
				lastView = v;
			}
		}
	}

	private void setNormaldView(View v) {
		v.setBackgroundResource(R.drawable.stroke_aaa_selector);
		((TextView) v).setTextColor(Color.parseColor("#666666"));
	}

	private void setSelectedView(View v) {
		v.setBackgroundResource(R.drawable.stroke_ff6d00_selector_5radius);
		((TextView) v).setTextColor(Color.parseColor("#ff6d00"));
		// Uses the field lastPostion, so callers must update it before calling.
		setchange(lastPostion);
	}

	private void setchange(int lastPostion) {
		HomeCleanUnit homeCleanUnit = list.get(lastPostion);
		name.setText(homeCleanUnit.purename + homeCleanUnit.unitName);
		input_company.setText("(" + homeCleanUnit.minArea + homeCleanUnit.unit + "起)");
		input_number.setHint("请输入" + homeCleanUnit.unit + "数");
	}

	/**
	 * The 13dp side padding and 8dp right margin set here must match the width estimate in
	 * initEvaluateLabel, or rows will wrap at the wrong point.
	 */
	private TextView getLable(String content) {
		TextView tv = new TextView(context);
		tv.setText(content);
		tv.setTextSize(13);
		tv.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Tools.dipToPixel(30));
		lp.rightMargin = Tools.dipToPixel(8);
		lp.bottomMargin = Tools.dipToPixel(7);
		tv.setLayoutParams(lp);
		tv.setPadding(Tools.dipToPixel(13), 0, Tools.dipToPixel(13), 0);
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setBackgroundResource(R.drawable.stroke_aaa_selector);
		return tv;
	}

}
