/*
 * Lets the user pick housekeepers (KeeperUsable) from an array, up to keepernum of them, with the
 * picks kept in seletList keyed by keeperid. Each row's checkbox and the whole row share one kind
 * of click listener. When keepernum is 1, a tap replaces the whole selection and asks the host
 * through HouseKeepAdpterInterface.changeData to refresh; for larger limits, a tap toggles the
 * item in place and updates the count. backList keeps a separate map of the selection passed in at
 * construction, which a caller can read back after seletList changes.
 */
package com.ixdario.cn.activity.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.lib.picasso.Picasso;
import com.ixdario.cn.mode.KeeperUsable;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HousekeeperAdpter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private KeeperUsable[] houserKeepList;
	/**
	 * Number of entries currently picked in multi-select mode; starts at the size of the map
	 * passed in.
	 */
	private int selectCount;
	/**
	 * Maximum number of picks; a value of 1 switches click handling to single-select.
	 */
	private int keepernum = 0;
	private HashMap<String, KeeperUsable> seletList = null;// 当前选择的管家
	private HashMap<String, KeeperUsable> backList;// 初始选择的管家副本
	private HouseKeepAdpterInterface houseKeepAdpterInterface;

	/**
	 * A passed map is used directly as seletList, so the caller's map sees every later change; a
	 * null map starts an empty selection.
	 */
	public HousekeeperAdpter(int keepernum, HashMap<String, KeeperUsable> hashMap, Context context, KeeperUsable[] houserKeepList, HouseKeepAdpterInterface houseKeepAdpterInterface) {
		this.keepernum = keepernum;
		if (hashMap == null) {
			selectCount = 0;
			seletList = new HashMap<String, KeeperUsable>();
		} else {
			selectCount = hashMap.size();
			seletList = hashMap;
		}
		inflater = LayoutInflater.from(context);
		this.houserKeepList = houserKeepList;
		this.context = context;
		this.houseKeepAdpterInterface = houseKeepAdpterInterface;
		backList = new HashMap<String, KeeperUsable>();
		// Only a non-empty starting map is copied into backList; otherwise backList stays empty.
		if (hashMap == null || hashMap.size() == 0) {
		} else {
			addBack(hashMap);
		}

	}

	/**
	 * Copies each entry into backList; the map is new, but the KeeperUsable values are the same
	 * objects, so their select flags are shared with seletList.
	 */
	private void addBack(Map<String, KeeperUsable> map) {
		Iterator<Map.Entry<String, KeeperUsable>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, KeeperUsable> entry = iter.next();
			String key = entry.getKey();
			KeeperUsable val = entry.getValue();
			backList.put(key, val);
		}
	}

	@Override
	public int getCount() {
		return houserKeepList == null ? 0 : houserKeepList.length;
	}

	public HashMap<String, KeeperUsable> getList() {
		return seletList;
	}

	public HashMap<String, KeeperUsable> getBackList() {
		Log.v("dongjie", "getBackList==" + backList.size());
		return backList;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.housekeeper_item, null);
			holderView = new HolderView();
			holderView.icon = (ImageView) convertView.findViewById(R.id.housekeeper_icon);
			holderView.name = (TextView) convertView.findViewById(R.id.house_name);
			holderView.checkbox = (Button) convertView.findViewById(R.id.housekeeper_checkbox);
			holderView.about = (TextView) convertView.findViewById(R.id.housekeeper_tv);
			holderView.housekeeplayout = (LinearLayout) convertView.findViewById(R.id.housekeeplayout);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		KeeperUsable keeperUsable = houserKeepList[position];
		// New listeners are attached on each bind so that a recycled row acts on the item now at
		// this position, not the one it showed before.
		holderView.checkbox.setOnClickListener(new MyOnClickListener(keeperUsable, holderView.checkbox));
		holderView.housekeeplayout.setOnClickListener(new MyOnClickListener(keeperUsable, holderView.checkbox));
		// Isuseful 0 shows the checkbox; any other value hides it and shows the about text
		// instead.
		if (keeperUsable.getIsuseful() == 0) {
			holderView.checkbox.setVisibility(View.VISIBLE);
			holderView.about.setVisibility(View.GONE);
		} else {
			holderView.checkbox.setVisibility(View.GONE);
			holderView.about.setVisibility(View.VISIBLE);
		}
		// The checkbox image follows the item's own select flag, which the click handler keeps in
		// step with seletList.
		if (keeperUsable.isSelect()) {
			holderView.checkbox.setBackgroundResource(R.drawable.stream_check_on);
		} else {
			holderView.checkbox.setBackgroundResource(R.drawable.stream_check_off);
		}
		holderView.name.setText(keeperUsable.name);
		if (!TextUtils.isEmpty(keeperUsable.headpic))
			Picasso.with(context).load(keeperUsable.headpic).resize(Tools.dipToPixel(38), Tools.dipToPixel(38)).centerCrop().into(holderView.icon);
		return convertView;
	}

	/**
	 * Implemented by the host and called after a single-select tap, because that path changes
	 * flags on rows other than the tapped one and does not redraw them itself.
	 */
	public static interface HouseKeepAdpterInterface {
		public void changeData();
	}

	public class MyOnClickListener implements View.OnClickListener {
		public KeeperUsable keeperUsable;
		public View view;

		public MyOnClickListener(KeeperUsable keeperUsable, View view) {
			this.keeperUsable = keeperUsable;
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			// Items whose isuseful is 1 ignore taps.
			if (keeperUsable.getIsuseful() != 1) {
				if (keepernum == 1) {
					// Single-select: every flag is cleared and the map emptied before the tapped
					// item becomes the only pick.
					seletList.clear();
					for (KeeperUsable item : houserKeepList) {
						item.setSelect(false);
					}
					keeperUsable.setSelect(true);
					seletList.put(keeperUsable.keeperid, keeperUsable);
					houseKeepAdpterInterface.changeData();
				} else {
					if (keeperUsable.isSelect()) {
						if (selectCount >= 0) {
							view.setBackgroundResource(R.drawable.stream_check_off);
							selectCount--;
							keeperUsable.setSelect(false);
							seletList.remove(keeperUsable.keeperid);
						}
					} else {
						// With keepernum 3 and three picks, tapping a fourth shows a toast and
						// changes nothing; deselecting one first drops selectCount to 2 and allows
						// the new pick.
						if (selectCount >= keepernum) {
							ToastUtil.ToastShow(context, "选择的管家已经超过上限");
						} else {
							view.setBackgroundResource(R.drawable.stream_check_on);
							selectCount++;
							keeperUsable.setSelect(true);
							seletList.put(keeperUsable.keeperid, keeperUsable);
						}
					}
				}
			}
		}
	}

	public class HolderView {
		public ImageView icon;
		public TextView name;
		public Button checkbox;
		public TextView about;
		public LinearLayout housekeeplayout;
	}
}
