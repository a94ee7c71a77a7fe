/*
 * Feeds a grid of GroupVo entries; each cell shows the entry's title and, when it has a hoticon
 * URL, that icon loaded through Picasso. Cells are recycled: a holder with the two child views is
 * kept as the view's tag, so findViewById runs only on first inflation.
 */
package com.ixdario.cn.activity.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.lib.picasso.Picasso;
import com.ixdario.cn.mode.GroupVo;

import java.util.List;

public class HomeGirderAdpter extends BaseAdapter {

    private Context context;
    private List<GroupVo> list;
    private LayoutInflater layoutInflater;

    public HomeGirderAdpter(Context context, List<GroupVo> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Assumes a non-null list; its size is the cell count.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the GroupVo; callers needing the entry must index the
        // list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HodlderView hodlderView = null;
        if (convertView == null) {
            hodlderView = new HodlderView();
            convertView = layoutInflater.inflate(R.layout.home_girde_item, null);
            hodlderView.img = (ImageView) convertView.findViewById(R.id.home_gride_item_img);
            hodlderView.name = (TextView) convertView.findViewById(R.id.home_gride_item_name);
            convertView.setTag(hodlderView);
        } else {
            hodlderView = (HodlderView) convertView.getTag();
        }
        GroupVo vo = list.get(position);
        hodlderView.name.setText(vo.title);
        // The icon is requested only when hoticon holds text, while the title is set on every
        // bind.
        if (!TextUtils.isEmpty(vo.hoticon)) {
            /**
             * 设置Gride图标
             */
            Picasso.with(context).load(vo.hoticon).into(hodlderView.img);
        }
        return convertView;
    }

    /**
     * Holds the cell's text and image views so a recycled cell is rebound without another lookup.
     */
    public class HodlderView {
        private TextView name;
        private ImageView img;
    }

}
