/*
 * Backs the image-picking grid: the item count is one more than the path list, position 0 shows a
 * camera tile, and position i shows the file at filePath index i - 1, loaded with Glide. The
 * adapter holds the caller's path and PhotoBean lists by reference, so each redraw reflects their
 * current contents. The bean at the same index decides whether the selected or unselected mark is
 * drawn, and tile heights come from getLayoutHeight.
 */
package com.ixdario.cn.activity.selectpic;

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
import java.util.ArrayList;
import java.util.List;

public class SelectPicAdapter  extends BaseAdapter {

    /**
     * Caches a cell's three image views and is stored as the view tag, so recycled cells skip
     * findViewById.
     */
    public class HolderView {
        public ImageView photoImage;
        public ImageView selectImage;
        public ImageView img_camner;
    }

    private LayoutInflater layoutInflater;
    public List<String> filePath;
    public List<PhotoBean> photoModel;

    private Context context;

    public SelectPicAdapter(Context context, List<String> initData, ArrayList<PhotoBean> photoModel) {
        layoutInflater = LayoutInflater.from(context);
        this.filePath = initData;
        this.context = context;
        this.photoModel = photoModel;

    }

    @Override
    public int getCount() {
        // A null list gives zero items, not even the camera tile; five paths give six items.
        return filePath == null ? 0 : filePath.size()+1;
    }

    @Override
    public Object getItem(int i) {
        // The camera tile has no data item, so it yields null.
        return i == 0 ? null : filePath.get(i - 1);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HolderView holderView = null;

        // Cells are inflated only when no recycled view is given, and photoImage's height is set
        // once at that point because recycled views keep their layout params.
        if (view == null) {
            holderView = new HolderView();
            view = layoutInflater.inflate(R.layout.selectpic_grid_item, null);
            holderView.photoImage = (ImageView) view.findViewById(R.id.id_item_image);
            holderView.selectImage = (ImageView) view.findViewById(R.id.id_select_item);
            holderView.img_camner = (ImageView) view.findViewById(R.id.img_camner);
            setHeight(holderView.photoImage);
            view.setTag(holderView);
        }

        holderView = (HolderView) view.getTag();
        holderView = (HolderView) view.getTag();
        // Visibility is set in both branches because a recycled cell may last have shown the other
        // kind of tile.
        if (i==0){
            // 第一项为拍照入口
            setHeight(holderView.img_camner);
            holderView.photoImage.setVisibility(View.GONE);
            holderView.selectImage.setVisibility(View.GONE);
            holderView.img_camner.setVisibility(View.VISIBLE);
        }else {
            File img=new File(filePath.get(i-1));
            Glide.with(context)
                    .load(img)
                    .centerCrop()
                    .crossFade()
                    .into(holderView.photoImage);
            holderView.photoImage.setVisibility(View.VISIBLE);
            holderView.selectImage.setVisibility(View.VISIBLE);
            holderView.img_camner.setVisibility(View.GONE);
            // This relies on photoModel having the same length and order as filePath.
            if(photoModel.get(i-1).isChecked()) {
                holderView.selectImage.setImageResource(R.drawable.selectpic_on);
            } else {
                holderView.selectImage.setImageResource(R.drawable.selectpic_off);
            }
        }
        return view;
    }
    /**
     * 设置图片的高度
     *
     * @param v
     */
    public void setHeight(View v){
        // The cast requires the view's parent to be a RelativeLayout; any other layout params type
        // throws ClassCastException.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
        linearParams.height = getLayoutHeight();
        v.setLayoutParams(linearParams);
    }

    /**
     * 获取图片的高度
     *
     * @return
     */
    public int getLayoutHeight() {
        int height = 0;
        // Integer division is used, so a screen width of 1080 gives (1080 - 8) / 4 = 268.
        height = Tools.getScreenWidth() - 8;
        return height / 4;
    }
}
