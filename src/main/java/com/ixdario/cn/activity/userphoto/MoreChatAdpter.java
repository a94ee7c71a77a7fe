/*
 * Adapter for a photo-picking grid: position 0 is a camera cell and each later position shows the
 * image file at filePath[position - 1], loaded center-cropped with Glide. Cells are sized to a
 * quarter of the screen width after subtracting 8, and views are recycled through a HolderView
 * tag.
 */
package com.ixdario.cn.activity.userphoto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.ixdario.cn.R;
import com.ixdario.cn.tool.Tools;

import java.io.File;
import java.util.List;

public class MoreChatAdpter extends BaseAdapter {

    private LayoutInflater layoutInflater;

    public List<String> filePath;
    private Context context;

    public MoreChatAdpter(Context context, List<String> filePath) {
        this.layoutInflater = LayoutInflater.from(context);
        this.filePath = filePath;
        this.context = context;
    }

    /**
     * Adds one for the camera cell, so a null list still shows that cell and three paths give a
     * count of 4.
     */
    @Override
    public int getCount() {
        if (filePath == null) {
            return 1;
        }
        return filePath.size() + 1;
    }

    /**
     * No offset is applied here, so position 0 returns the first path, not the camera cell.
     */
    @Override
    public Object getItem(int position) {
        return filePath.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        // Inflated views get their holder and cell height once; recycled views reuse both through
        // the tag.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = layoutInflater.inflate(R.layout.selectpic_grid_item, null);
            holderView.photoImage = (ImageView) convertView.findViewById(R.id.id_item_image);
            holderView.selectImage = (ImageView) convertView.findViewById(R.id.id_select_item);
            holderView.img_camner = convertView.findViewById(R.id.img_camner);
            setHeight(holderView.photoImage);
            convertView.setTag(holderView);
        }

        holderView = (HolderView) convertView.getTag();
        if (position == 0) {
            holderView.img_camner.setVisibility(View.VISIBLE);
            setHeight(holderView.img_camner);
        } else {
            // Shifts by one because position 0 is taken by the camera cell.
            File file = new File(filePath.get(position - 1));
            Glide.with(context).load(file).centerCrop().crossFade().into(holderView.photoImage);
            holderView.img_camner.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * The view's layout params must be RelativeLayout.LayoutParams, or the cast throws.
     */
    public void setHeight(View view) {
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lps.height = getLayoutHeight();
        view.setLayoutParams(lps); // 设置控件的高宽
    }

    public void setWidth(View view) {
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lps.width = getLayoutWidth();
        view.setLayoutParams(lps); // 设置控件的高宽
    }

    /**
     * A 1080-pixel-wide screen gives (1080 - 8) / 4 = 268 pixels, so four cells fit in a row.
     */
    public int getLayoutHeight() {
        int screenWidth = Tools.getScreenWidth() - 8;
        return screenWidth / 4;
    }

    public int getLayoutWidth() {
        int screenWidth = Tools.getScreenWidth() - 8;
        return screenWidth / 4;
    }

    public class HolderView {
        public ImageView photoImage, selectImage;
        public View img_camner;
    }
}
