/*
 * Lists points of interest from a SearchResult, showing each entry's name and address and hiding
 * the divider under the last row. When the constructor flag is set, row 0 is treated as the
 * current location: its name gets a "[当前]" prefix and the #ff6d00 colour. Callers refresh the list
 * through setResult, and the adapter always holds a result object, so getCount and getView read
 * result.pois directly.
 */
package com.ixdario.cn.activity.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.mode.SearchResult;

public class SearchResultAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private SearchResult result;
	/**
	 * Fixed at construction; when true, position 0 is drawn as the current-location entry.
	 */
	private boolean isFirstDifferent = false;// 是否将第一项特殊处理

	/**
	 * 
	 * 构造器
	 * 
	 * @param isCurrentLoc
	 *            是否第一条特殊处理
	 */
	public SearchResultAdapter(Context context, SearchResult result,
			boolean isCurrentLoc) {
		// A null result is replaced with a fresh SearchResult so the field is never null.
		if (result == null) {
			this.result = new SearchResult();
		} else {
			this.result = result;
		}
		this.isFirstDifferent = isCurrentLoc;
		this.mInflater = LayoutInflater.from(context);
	}

	public void setResult(SearchResult result) {
		// A null result keeps the existing object and empties its pois list instead of clearing
		// the reference, so the adapter then reports zero rows.
		if (result == null) {
			this.result.pois.clear();
			this.notifyDataSetChanged();
		} else {
			this.result = result;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return result.pois.size();
	}

	@Override
	public Object getItem(int position) {
		return result.pois.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.baidu_search_address_result_item, null);
			mHolder.addr = (TextView) convertView.findViewById(R.id.addr);
			mHolder.name = (TextView) convertView.findViewById(R.id.name);
			mHolder.line = convertView.findViewById(R.id.line);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// 第一行且第一行特殊处理
		if (isFirstDifferent && (position == 0)) {
			mHolder.name.setTextColor(Color.parseColor("#ff6d00"));
			mHolder.name.setText("[当前]" + result.pois.get(position).name);
		} else {
			mHolder.name.setTextColor(Color.parseColor("#333333"));
			mHolder.name.setText(result.pois.get(position).name);
		}
		// Only the final row hides its separator: with 5 pois, row 4 hides it and rows 0 to 3 show
		// it, which also resets the visibility a recycled row may carry.
		if (position == result.pois.size() - 1) {
			mHolder.line.setVisibility(View.GONE);
		} else {
			mHolder.line.setVisibility(View.VISIBLE);
		}
		mHolder.addr.setText(result.pois.get(position).addr);
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView addr;
		View line;
	}
}
