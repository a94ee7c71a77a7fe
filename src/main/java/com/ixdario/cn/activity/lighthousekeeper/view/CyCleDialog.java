/*
 * Builds a full-width dialog where the user picks a house type and a service frequency from a
 * LightKeeperData, then lists the matching service packages and lets one be chosen. showPopoWindow
 * builds both button rows once; addHouse and addCycle note which indices match the previous order,
 * and setDefault replays those clicks through MyOnClickListener. Each row click stores
 * housePostion or cyclePostion, select finds the CycleVo matching both ids, and loadData creates
 * or refills the adapter. Choosing a package stores selectDataVo and reveals the confirm button,
 * whose click writes the choice into the data object and either restarts LightKeeperActivity or
 * passes the object to the listener.
 */
package com.ixdario.cn.activity.lighthousekeeper.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.lighthousekeeper.LightKeeperActivity;
import com.ixdario.cn.activity.lighthousekeeper.mode.CycleVo;
import com.ixdario.cn.activity.lighthousekeeper.mode.DataVo;
import com.ixdario.cn.activity.lighthousekeeper.mode.HouseType;
import com.ixdario.cn.activity.lighthousekeeper.mode.LightKeeperData;
import com.ixdario.cn.activity.lighthousekeeper.mode.ServiceFrequencys;
import com.ixdario.cn.lib.picasso.Picasso;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.MyListView;

import java.util.ArrayList;
import java.util.List;

public class CyCleDialog implements OnClickListener {
	private Dialog popupWindow;
	private View popoView;
	private Context context;
	private LinearLayout house_group;
	private Button confrim;
	private LinearLayout cycle_group;
	private LightKeeperData object;
	private MyListView listView;
	private ScrollView scrollview;
	/**
	 * Adapter row index of the chosen package, or -1 for none; setData resets it so an old index
	 * never highlights a row in a new list.
	 */
	private int selectPostion = -1;
	private DataVo selectDataVo;
	/**
	 * Stays false until the confirm button's slide-in has started once, so later package picks do
	 * not replay it.
	 */
	private boolean isFrist = false;
	/**
	 * Indices found from the previous order (-1 when absent); defalutType is only filled in by
	 * getView while list rows are bound.
	 */
	private int defaultCycle = -1;
	private int defalutHouse = -1;
	private int defalutType = -1;
	/**
	 * Last clicked house and cycle button indices; select returns data only once both are no
	 * longer -1.
	 */
	private int housePostion = -1, cyclePostion = -1;
	private MyBaseAdpter myBaseAdpter = null;
	private boolean renew;
	/**
	 * When set, confirm hands the updated data to this listener instead of starting
	 * LightKeeperActivity.
	 */
	private CyCleDialogLinster cleDialogLinster;

	public CyCleDialog(Context context, LightKeeperData objet) {
		this.context = context;
		this.object = objet;
	}

	public boolean getRenew() {
		return renew;
	}

	public void setRenew(boolean renew) {
		this.renew = renew;
	}

	public void setDialogListenin(CyCleDialogLinster cleDialogLinster) {
		this.cleDialogLinster = cleDialogLinster;
	}

	/**
	 * 显示popoWindow
	 */
	public void showPopoWindow() {
		// Later calls reshow the same dialog, so selections survive and previous-order defaults
		// are applied only on the first show.
		if (popupWindow != null) {
			popupWindow.show();
		} else {
			popoView = LayoutInflater.from(context).inflate(R.layout.popo_cycle, null);
			popupWindow = new Dialog(context, R.style.MyDialog);
			popupWindow.setContentView(popoView);
			// 关闭按钮
			View btn_closed = popoView.findViewById(R.id.btn_closed);
			btn_closed.setOnClickListener(this);
			house_group = (LinearLayout) popoView.findViewById(R.id.house_group);
			cycle_group = (LinearLayout) popoView.findViewById(R.id.cycle_group);
			scrollview = (ScrollView) popoView.findViewById(R.id.scrollview);
			addHouse(house_group);
			addCycle(cycle_group);
			confrim = (Button) popoView.findViewById(R.id.confrim);
			confrim.setOnClickListener(this);
			// 显示
			popupWindow.getWindow().setWindowAnimations(R.style.myABC);
			WindowManager.LayoutParams lp = popupWindow.getWindow().getAttributes();
			// Stretches the dialog window to the full screen width.
			lp.width = Tools.getScreenWidth();
			popupWindow.getWindow().setAttributes(lp);
			popupWindow.show();
			// listView must be found before setDefault, because the replayed clicks can reach
			// loadData, which sets the adapter on it.
			listView = (MyListView) popoView.findViewById(R.id.listview);
			setDefault();
		}
	}

	/**
	 * House is replayed before cycle; select needs both positions, so the list loads on the cycle
	 * replay, and with only a house default nothing loads.
	 */
	private void setDefault() {
		if (defalutHouse != -1) {
			final View view = house_group.getChildAt(defalutHouse);
			new MyOnClickListener(0, defalutHouse).onClick(view);
		}
		if (defaultCycle != -1) {
			View view = cycle_group.getChildAt(defaultCycle);
			new MyOnClickListener(1, defaultCycle).onClick(view);
		}
	}

	private void addCycle(LinearLayout layout) {
		for (int i = 0; i < object.frequencies.size(); i++) {
			ServiceFrequencys houseTypeVo = object.frequencies.get(i);
			Button button = new Button(context);
			button.setText(houseTypeVo.displayName);
			button.setPadding(0, 0, 0, 0);
			button.setGravity(Gravity.CENTER);
			button.setTextColor(Color.parseColor("#333333"));
			button.setBackgroundResource(R.drawable.button_ffffff_selector);
			MyOnClickListener myOnClickListener = new MyOnClickListener(1, i);
			button.setOnClickListener(myOnClickListener);
			button.setTextSize(12);
			LinearLayout.LayoutParams params = null;
			// More than four options get fixed 75x37 dp buttons, with a 21 dp trailing margin
			// after the last; up to four share the width.
			if (object.frequencies.size() > 4) {
				params = new LinearLayout.LayoutParams(Tools.dipToPixel(75), Tools.dipToPixel(37));
				if (i == object.frequencies.size() - 1) {
					params.rightMargin = Tools.dipToPixel(21);
				}
			} else {
				// Width is a quarter of the screen less 54 dp; for example, if the screen is 1080
				// px and dipToPixel(54) gives 162 px, each button is (1080-162)/4 = 229 px.
				params = new LinearLayout.LayoutParams(((Tools.getScreenWidth() - Tools.dipToPixel(54)) / 4), Tools.dipToPixel(37));
			}
			if (i != 0) {
				params.leftMargin = Tools.dipToPixel(4);
			}
			// The frequency id is compared with the previous order's serviceCycle; if several
			// match, the last index wins.
			if (object.previousOrder != null) {
				if (object.previousOrder.serviceCycle != null) {
					if (object.previousOrder.serviceCycle.equals(houseTypeVo.id)) {
						defaultCycle = i;
					}
				}
			}
			button.setLayoutParams(params);
			layout.addView(button);
		}
	}

	private void addHouse(LinearLayout layout) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		for (int i = 0; i < object.houseTypes.size(); i++) {
			HouseType houseTypeVo = object.houseTypes.get(i);
			View button = layoutInflater.inflate(R.layout.cycledialog_house, null);
			TextView title = (TextView) button.findViewById(R.id.title);
			TextView content = (TextView) button.findViewById(R.id.content);
			button.setBackgroundResource(R.drawable.button_ffffff_selector);
			MyOnClickListener myOnClickListener = new MyOnClickListener(0, i);
			button.setOnClickListener(myOnClickListener);
			// A name such as "A\nB" shows "A" as the title and "B" as the content; a name without
			// a newline hides the content view.
			int statr = houseTypeVo.name.indexOf("\n");
			if (statr != -1) {
				title.setText(houseTypeVo.name.substring(0, statr));
				content.setText(houseTypeVo.name.substring(statr + 1, houseTypeVo.name.length()));
			} else {
				content.setVisibility(View.GONE);
				title.setText(houseTypeVo.name);
			}
			LinearLayout.LayoutParams params = null;
			if (object.houseTypes.size() > 4) {
				params = new LinearLayout.LayoutParams(Tools.dipToPixel(75), Tools.dipToPixel(37));
				if (i == object.houseTypes.size() - 1) {
					params.rightMargin = Tools.dipToPixel(21);
				}
			} else {
				params = new LinearLayout.LayoutParams(((Tools.getScreenWidth() - Tools.dipToPixel(54)) / 4), Tools.dipToPixel(37));
			}
			if (i != 0) {
				params.leftMargin = Tools.dipToPixel(4);
			}
			button.setLayoutParams(params);
			if (object.previousOrder != null) {
				if (object.previousOrder.houseType != null) {
					// The house id is turned into a string before it is compared with the previous
					// order's houseType.
					if (object.previousOrder.houseType.equals(String.valueOf(houseTypeVo.id))) {
						defalutHouse = i;
					}
				}
			}
			layout.addView(button);
		}
	}

	/**
	 * Serves both the close and confirm buttons and dismisses first in either case; a chosen
	 * package is written into the data object even on close, but only confirm navigates or
	 * notifies, and with no package chosen confirm just closes.
	 */
	@Override
	public void onClick(View v) {
		dissPopoWindow();
		if (selectDataVo != null) {
			object.cycyName = selectDataVo.name;
			object.cycle = selectDataVo.id;
			if (v == confrim) {
				if (cleDialogLinster == null) {
					Intent intent = new Intent(context, LightKeeperActivity.class);
					intent.putExtra("data", object);
					intent.putExtra("renew", renew);
					// If LightKeeperActivity is already in the task, the activities above it are
					// cleared and it receives the new data.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				} else {
					cleDialogLinster.setchangeLinster(object);
				}
			}
		}
	}

	/**
	 * Writes the house and frequency names, ids and positions into the data object before
	 * searching, even when no CycleVo matches; returns the first CycleVo whose unit and frequency
	 * equal both ids, or null.
	 */
	private List<DataVo> select(int housePostion, int cyclePostion) {
		if (housePostion != -1 && cyclePostion != -1) {
			HouseType houseType = object.houseTypes.get(housePostion);
			object.houseName = houseType.name;
			// Turns the house id into a string so it can be compared with the CycleVo unit.
			String houseId = houseType.id + "";
			object.houseTypeId = houseId;
			object.houseTypePosi = housePostion;
			ServiceFrequencys serviceFrequencys = object.frequencies.get(cyclePostion);
			object.ServiceName = serviceFrequencys.displayName;
			String cycleId = serviceFrequencys.id;
			object.frequencieId = cycleId;
			object.frequenciesPos = cyclePostion;
			for (CycleVo cycel : object.cycleList) {
				if (cycel.unit.equals(houseId) && cycel.frequency.equals(cycleId)) {
					return cycel.data;
				}
			}
		}
		return null;
	}

	/**
	 * Callback that receives the updated LightKeeperData when confirm is pressed.
	 */
	public interface CyCleDialogLinster {
		void setchangeLinster(LightKeeperData lightKeeperData);
	}

	/**
	 * 设置数据
	 */
	private void loadData(List<DataVo> data) {
		// Only the first load seeds serviceType: if the previous order has none, the first package
		// flagged "1" becomes it, so getView can mark that row as defalutType.
		if (myBaseAdpter == null) {
			for (DataVo dataVo : data) {
				if (dataVo.defaul.equals("1")) {
					if (object.previousOrder != null) {
						if (TextUtils.isEmpty(object.previousOrder.serviceType)) {
							object.previousOrder.serviceType = dataVo.id;
						}
					}
				}
			}
			myBaseAdpter = new MyBaseAdpter(data);
			// Rows slide in one after another, 0.3 of the animation length apart; the scroll view
			// returns to the top at the start, and at the end the row recorded in defalutType is
			// selected.
			final Animation animation = AnimationUtils.loadAnimation(context, R.anim.menuhide);
			animation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					scrollview.scrollTo(0, 0);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (defalutType != -1) {
						myBaseAdpter.setDefault(defalutType);
					}
				}
			});
			LayoutAnimationController lac = new LayoutAnimationController(animation);
			lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
			lac.setDelay(0.3f);
			listView.setAdapter(myBaseAdpter);
			listView.setLayoutAnimation(lac);
		} else {
			// Later loads only swap the data, which clears the selection and does not replay the
			// row animation.
			myBaseAdpter.setData(data);
		}

	}

	public class MyBaseAdpter extends BaseAdapter {
		private List<DataVo> data;
		private LayoutInflater layoutInflater = LayoutInflater.from(context);

		public MyBaseAdpter(List<DataVo> data) {
			this.data = data;
		}

		public void setData(List<DataVo> dataVos) {
			this.data = dataVos;
			selectPostion = -1;
			selectDataVo = null;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		/**
		 * Paints the row's button as selected, then replays its click so selectDataVo is set and
		 * the confirm button appears.
		 */
		public void setDefault(int postion) {
			View views = listView.getChildAt(postion).findViewById(R.id.btn_select);
			Button btn_select = (Button) views;
			btn_select.setBackgroundResource(R.drawable.button_ff6d00_selector);
			btn_select.setTextColor(0xffffffff);
			new MyOnClickListener(data.get(postion), postion).onClick(btn_select);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final DataVo dataVo = data.get(position);
			HolderView holderView = null;
			if (convertView == null) {
				holderView = new HolderView();
				convertView = layoutInflater.inflate(R.layout.cycle_item, null);
				holderView.icon = (ImageView) convertView.findViewById(R.id.icon);
				holderView.title = (TextView) convertView.findViewById(R.id.title);
				holderView.content = (TextView) convertView.findViewById(R.id.content);
				holderView.price = (TextView) convertView.findViewById(R.id.price);
				holderView.btn_select = (Button) convertView.findViewById(R.id.btn_select);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			holderView.title.setText(dataVo.name);
			holderView.price.setText(dataVo.price + "元");
			holderView.content.setText(dataVo.description);
			Picasso.with(context).load(dataVo.picture).into(holderView.icon);
			// Highlighting follows selectPostion, so notifyDataSetChanged repaints every visible
			// row after a pick.
			if (position == selectPostion) {
				holderView.btn_select.setBackgroundResource(R.drawable.button_ff6d00_selector);
				holderView.btn_select.setTextColor(0xffffffff);
			} else {
				holderView.btn_select.setBackgroundResource(R.drawable.button_ffffff_selector);
				holderView.btn_select.setTextColor(Color.parseColor("#999999"));
			}
			// Records the row whose id matches the previous order's serviceType; the animation-end
			// listener in loadData reads it.
			if (object.previousOrder != null) {
				if (object.previousOrder.serviceType != null) {
					if (dataVo.id.equals(object.previousOrder.serviceType)) {
						defalutType = position;
					}
				}
			}
			// A new listener is bound on each call, so a recycled row always carries its current
			// package and position.
			holderView.btn_select.setOnClickListener(new MyOnClickListener(dataVo, position));
			return convertView;
		}

		public class MyOnClickListener implements OnClickListener {
			private int postion;
			private DataVo dataVo;

			public MyOnClickListener(DataVo dataVo, int postion) {
				this.postion = postion;
				this.dataVo = dataVo;
			}

			@Override
			public void onClick(View v) {
				// Records the pick, repaints the rows, and on the first pick slides the confirm
				// button up from 300 px below over one second.
				selectDataVo = dataVo;
				selectPostion = postion;
				notifyDataSetChanged();
				if (!isFrist) {
					Animation animation = new TranslateAnimation(0, 0, 300, 0);
					animation.setDuration(1000);
					animation.setInterpolator(new AccelerateInterpolator());
					confrim.startAnimation(animation);
					animation.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							confrim.setVisibility(View.VISIBLE);
							// Set when the animation starts rather than when it ends, so a quick
							// second pick does not start another slide.
							isFrist = true;
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// Once the slide finishes, the hideview is also made visible.
							popoView.findViewById(R.id.hideview).setVisibility(View.VISIBLE);
						}
					});
				}
			}
		}

		public class HolderView {
			private ImageView icon;
			private TextView title, content, price;
			private Button btn_select;
		}
	}

	/**
	 * Type 0 handles house buttons and type 1 cycle buttons; position is the button's index in its
	 * row.
	 */
	public class MyOnClickListener implements OnClickListener {
		private int type, postion;

		public MyOnClickListener(int type, int postion) {
			this.type = type;
			this.postion = postion;
		}

		@Override
		public void onClick(View v) {
			switch (type) {
			case 0:
				// Repaints every house button so only the clicked one shows the orange background
				// and white text.
				for (int i = 0; i < house_group.getChildCount(); i++) {
					LinearLayout view = (LinearLayout) house_group.getChildAt(i);
					TextView title = (TextView) view.findViewById(R.id.title);
					TextView content = (TextView) view.findViewById(R.id.content);
					if (i == postion) {
						view.setBackgroundResource(R.drawable.button_ff6d00_selector);
						title.setTextColor(0xffffffff);
						content.setTextColor(0xffffffff);
					} else {
						view.setBackgroundResource(R.drawable.button_ffffff_selector);
						title.setTextColor(Color.parseColor("#333333"));
						content.setTextColor(Color.parseColor("#999999"));
					}
					housePostion = postion;
				}
				break;
			case 1:
				// Same repainting for the cycle row, whose children are plain Buttons.
				for (int i = 0; i < cycle_group.getChildCount(); i++) {
					Button view = (Button) cycle_group.getChildAt(i);
					if (i == postion) {
						view.setBackgroundResource(R.drawable.button_ff6d00_selector);
						view.setTextColor(0xffffffff);
					} else {
						view.setBackgroundResource(R.drawable.button_ffffff_selector);
						view.setTextColor(Color.parseColor("#333333"));
					}
					cyclePostion = postion;
				}
				break;
			default:
				break;
			}
			// Until both rows have a choice this gives null, so the first click alone never loads
			// packages.
			List<DataVo> list = select(housePostion, cyclePostion);
			// A null or empty match empties a list already on screen and clears the selection.
			if (list != null) {
				if (list.size() != 0) {
					loadData(list);
					return;
				}
			}
			if (myBaseAdpter != null) {
				myBaseAdpter.setData(new ArrayList<DataVo>());
			}
		}
	}

	/**
	 * Dismisses only a dialog that exists and is showing, so calling it before the first show or
	 * twice does nothing.
	 */
	private void dissPopoWindow() {
		if (popupWindow != null)
			if (popupWindow.isShowing())
				popupWindow.dismiss();
	}
}
