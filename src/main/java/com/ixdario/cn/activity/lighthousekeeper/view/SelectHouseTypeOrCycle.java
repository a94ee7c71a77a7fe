/*
 * Shows a screen-wide dialog that lays out text options two per row, lets the user highlight one,
 * and on confirm passes its position, id and text to a SelectListener. The dialog and its fixed
 * views are built once, on the first showDialog call, and then reused. Each later call with
 * non-empty data rebuilds only the option rows and clears the selection. selectionPos, tvs, ids
 * and content are shared by showDialog, the per-option HouseTypeListener and the confirm button,
 * and tvs indices match content indices because cells are added in list order.
 */
package com.ixdario.cn.activity.lighthousekeeper.view;

import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;

import java.util.ArrayList;

/**
 * 灯塔管家-选择社区类型和房间类型
 * 
 */
public class SelectHouseTypeOrCycle {

	private BaseActivity mContext;
	private Dialog popupWindow;
	private RelativeLayout parent;
	private LayoutInflater mInflater;
	private Button btn_next;
	private SelectListener mListener;
	/**
	 * -1 means nothing is chosen; otherwise it is one index into ids, content and tvs at once.
	 */
	private int selectionPos = -1;
	private ArrayList<String> content;
	/**
	 * Option cells in the same order as content, so a list index also addresses its cell for
	 * repainting.
	 */
	private ArrayList<LinearLayout> tvs;
	private String toast;
	private String title;
	/**
	 * Paired with content by index; replaced only when showDialog receives non-empty data.
	 */
	private ArrayList<String> ids;

	/**
	 * 
	 * @param title
	 *            标题
	 * @param toast
	 *            未选择时的提示
	 * @param context
	 *            上下文
	 * @param mListener
	 *            选择回调
	 */
	public SelectHouseTypeOrCycle(String title, String toast, BaseActivity context, SelectListener mListener) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mListener = mListener;
		this.tvs = new ArrayList<LinearLayout>();
		this.toast = toast;
		this.title = title;
	}

	/**
	 * Toggles: a call while the dialog is showing only dismisses it. Otherwise, when both lists
	 * are given they must be the same size or the call does nothing. Non-empty data rebuilds the
	 * options; null or empty data reshows the previous options with their selection kept.
	 */
	public void showDialog(ArrayList<String> ids, ArrayList<String> content) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {

			if (ids != null && content != null && ids.size() != content.size()) {
				return;
			}

			// The dialog, title, close handler and confirm handler are created only once, so the
			// title and toast given to the constructor apply for the dialog's whole life.
			if (popupWindow == null) {
				popupWindow = new Dialog(mContext, R.style.MyDialog);
				parent = (RelativeLayout) mInflater.inflate(R.layout.light_keeper_select_housetype_cycle, null);
				popupWindow.setContentView(parent);
				popupWindow.setCancelable(true); // 设置点击返回
				popupWindow.getWindow().setWindowAnimations(R.style.mystyle);

				WindowManager.LayoutParams lp = popupWindow.getWindow().getAttributes();
				// Stretches the dialog window to the full screen width.
				lp.width = Tools.getScreenWidth();
				popupWindow.getWindow().setAttributes(lp);

				btn_next = (Button) parent.findViewById(R.id.btn_next);
				btn_next.setText("确定");

				LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) btn_next.getLayoutParams();
				l.width = LinearLayout.LayoutParams.MATCH_PARENT;
				l.leftMargin = Tools.dipToPixel(11);
				btn_next.setLayoutParams(l);

				TextView tv_title = (TextView) parent.findViewById(R.id.tv_title);
				tv_title.setText(title);
				parent.findViewById(R.id.price_layout).setVisibility(View.GONE);

				parent.findViewById(R.id.introduce_houe_type_close).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissDialog();
					}
				});

				// A tap that reaches the root layout also closes the dialog, the same as the close
				// control.
				parent.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissDialog();
					}
				});

				btn_next.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Confirm is refused with the toast until an option is picked. The
						// callback reads the fields at click time, so it reports entries from the
						// latest rebuild.
						if (selectionPos == -1) {
							ToastUtil.ToastShow(mContext, toast);
						} else {
							if (mListener != null) {
								mListener.onSelectChange(selectionPos, SelectHouseTypeOrCycle.this.ids.get(selectionPos), SelectHouseTypeOrCycle.this.content.get(selectionPos));
							}
							dismissDialog();
						}
					}
				});
			}

			// 有数据时重新生成选项，否则直接显示
			if (ids != null && content != null && ids.size() > 0) {
				this.ids = ids;
				this.content = content;

				LinearLayout houseLayout = (LinearLayout) parent.findViewById(R.id.introduce_houe_type_layout);
				// Old rows, cells and the selection are dropped so that indices restart at zero
				// for the new lists.
				houseLayout.removeAllViews();
				tvs.clear();
				selectionPos = -1;

				LinearLayout layout_house_one = null;
				LinearLayout layout_house_two = null;

				TextView house_name_one = null;
				TextView house_name_two = null;

				TextView house_content_one = null;
				TextView house_content_two = null;

				String unit = null;
				String text = null;

				// row counts 0, 1, 2 inside one grid row and number counts placed options. For
				// three options: item 0 inflates row A into slot one, item 1 fills slot two and
				// resets row, and item 2 inflates row B. With an odd count, the last row's second
				// slot is never filled and keeps the visibility the layout gives it.
				int row = 0;
				int number = 0;

				View view = null;
				int size = content.size();

				for (int i = 0; i < size; i++) {
					text = content.get(i);

					if (row == 0) {
						view = mInflater.inflate(R.layout.houser_grid, null);

						layout_house_one = (LinearLayout) view.findViewById(R.id.layout_one);
						layout_house_two = (LinearLayout) view.findViewById(R.id.layout_two);

						house_name_one = (TextView) view.findViewById(R.id.gird_name_one);
						house_name_two = (TextView) view.findViewById(R.id.gird_name_two);

						house_content_one = (TextView) view.findViewById(R.id.gird_content_one);
						house_content_two = (TextView) view.findViewById(R.id.gird_content_two);

						layout_house_one.setBackgroundResource(R.drawable.stroke_ccc_selector);
						layout_house_two.setBackgroundResource(R.drawable.stroke_ccc_selector);

						LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) layout_house_one.getLayoutParams();
						lp1.height = Tools.dipToPixel(40);
						lp1.leftMargin = Tools.dipToPixel(11);
						lp1.rightMargin = 0;

						LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) layout_house_two.getLayoutParams();
						lp2.height = Tools.dipToPixel(40);
						lp2.leftMargin = Tools.dipToPixel(10);
						lp2.rightMargin = Tools.dipToPixel(11);

						houseLayout.addView(view);

						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
						// number still holds the count before this item, so only the first grid
						// row has no 12dp top gap.
						if (number != 0) {
							layoutParams.topMargin = Tools.dipToPixel(12);
						}
					}

					row++;
					number++;

					if (row == 1) {
						layout_house_one.setOnClickListener(new HouseTypeListener(i));
						layout_house_one.setVisibility(View.VISIBLE);
						unit = text;
						house_name_one.setText(unit);
						house_name_one.setTextSize(13);
						house_name_one.setTextColor(Color.parseColor("#999999"));

						// Cells are registered in index order, so tvs.get(i) is option i.
						tvs.add(layout_house_one);
						house_content_one.setVisibility(View.GONE);
					} else if (row == 2) {
						layout_house_two.setOnClickListener(new HouseTypeListener(i));
						layout_house_two.setVisibility(View.VISIBLE);
						unit = text;
						house_name_two.setText(unit);
						house_name_two.setTextSize(13);
						house_name_two.setTextColor(Color.parseColor("#999999"));

						tvs.add(layout_house_two);
						house_content_two.setVisibility(View.GONE);
					}

					// Resets after every second option so that the next item starts a new grid
					// row.
					if (number % 2 == 0) {
						row = 0;
					}
				}
				// Shown only after every row has been built.
				popupWindow.show();
			} else {
				if (popupWindow != null && !popupWindow.isShowing()) {
					popupWindow.show();
				}
			}
		}

	}

	public void dismissDialog() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public interface SelectListener {
		public void onSelectChange(int position, String id, String str);
	}

	/**
	 * Per-option click handler bound to that option's content index.
	 */
	private class HouseTypeListener implements View.OnClickListener {

		private int mPosition;

		HouseTypeListener(int position) {
			this.mPosition = position;
		}

		@Override
		public void onClick(View v) {
			// Tapping the option that is already selected does nothing, so a choice cannot be
			// undone, only changed. Otherwise every cell is repainted: the chosen one in orange on
			// a light fill, the rest in grey outline. Each cell's first child is taken to be its
			// name text.
			if (selectionPos != mPosition) {
				for (int i = 0; i < tvs.size(); i++) {
					if (i != mPosition) {
						tvs.get(i).setBackgroundResource(R.drawable.stroke_ccc_selector);
						((TextView) tvs.get(i).getChildAt(0)).setTextColor(Color.parseColor("#999999"));
					} else {
						tvs.get(i).setBackgroundResource(R.drawable.stroke_and_solid_fff8f2_selector);
						((TextView) tvs.get(i).getChildAt(0)).setTextColor(Color.parseColor("#ff6d00"));
					}
				}
				selectionPos = mPosition;
			}
		}
	}

}
