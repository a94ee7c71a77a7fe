/*
 * Feeds a ViewPager with a fixed list of banner ImageViews and makes them appear to loop without
 * end. The pager is told it has Integer.MAX_VALUE pages, and every position is folded onto the
 * list with a modulo. Each ImageView must carry a Banner as its tag, which instantiateItem reads
 * to load the picture through Picasso and to open BrowserActivity on tap. The same view objects
 * are reused across positions, so they are moved between parents instead of being recreated.
 * LoadImageTask is a separate background path that downloads an image, keeps it under a soft
 * reference by URL and sets it as a view background.
 */
package com.ixdario.cn.activity.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.webview.BrowserActivity;
import com.ixdario.cn.http.Net;
import com.ixdario.cn.lib.picasso.Picasso;
import com.ixdario.cn.mode.Banner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyViewPagerAdapter extends PagerAdapter {
    /**
     * Keyed by image URL; soft references let the system reclaim decoded drawables when memory is
     * short.
     */
    private Map<String, SoftReference<Drawable>> imageCache = null;
    private List<ImageView> mListViews;
	private Context context;

    public MyViewPagerAdapter(List<ImageView> mListViews,Context context) {
        this.mListViews = mListViews;
        this.context=context;
        imageCache= new HashMap<String, SoftReference<Drawable>>();
    }

    /**
     * Leaves the view attached; instantiateItem detaches it when the same view is needed at
     * another position.
     */
    public void destroyItem(View arg0, int arg1, Object arg2) {
    }
    /**
     * Real number of banners, unlike getCount, which reports the virtual page count.
     */
    public int getViewCounts(){
        return mListViews.size();
    }
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 views, positions 1, 4 and 7 all map to index 1, so the view may still sit in the
        // pager; a View can have only one parent, so it is removed before addView.
        if(mListViews.get(position % mListViews.size()).getParent()!=null) {
            ViewPager viewPager = (ViewPager) mListViews.get(position % mListViews.size()).getParent();
            viewPager.removeView(mListViews.get(position % mListViews.size()));
        }
		container.addView(mListViews.get(position % mListViews.size()));
        ImageView imageView = mListViews.get(position % mListViews.size());
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v){
                // Relies on the Banner tag and on context being a BaseActivity for the cast below;
                // the browser opens only when the banner has a URL.
                Banner banner = (Banner) v.getTag();
                Intent intent = new Intent(context, BrowserActivity.class);
                if(banner.getUrl()!=null) {
                    intent.putExtra("url", banner.getUrl());
                    intent.putExtra("title", banner.getTitle());
                    context.startActivity(intent);
                    ((BaseActivity) context).pushAnimation();
                }
            }
        });
        Banner banner = (Banner) imageView.getTag();
        Picasso.with(context).load(banner.getPic()).into(imageView);
        return mListViews.get(position % mListViews.size());
    }

    @Override
    public int getCount() {
        // An empty list gives 0 pages, so the pager never asks for a page and the modulo in
        // instantiateItem never divides by zero.
        return mListViews.size()==0?0:Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough.
        return arg0 == arg1;
    }

    public void setBackgroundDrawable(ImageView img, Drawable bitmap) {
        img.setBackgroundDrawable(bitmap);
    }

    class LoadImageTask extends AsyncTask<String, Void, Drawable> {
        public ImageView imageView;

        public LoadImageTask(ImageView imageView) {
            this.imageView = imageView;
        }
        @Override
        protected Drawable doInBackground(String... params) {
            ByteArrayInputStream btArrayInputStream = null;
            Drawable drawable = null;
            try {
                Net net = new Net();
                // Any failure in download or decoding is caught, drawable stays null, and
                // onPostExecute then clears the background.
                byte[] data = net.downloadResource(context, params[0]);
                btArrayInputStream = new ByteArrayInputStream(data);
                drawable = new BitmapDrawable(btArrayInputStream);
                SoftReference<Drawable> softBitmap = new SoftReference<Drawable>(drawable);
                imageCache.put(params[0], softBitmap);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (btArrayInputStream != null) {
                    try {
                        btArrayInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return drawable;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            setBackgroundDrawable(imageView, result);
        }
    }

}
