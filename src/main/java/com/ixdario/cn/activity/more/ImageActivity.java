/*
 * Shows large images in a ViewPager with a zoom from the tapped thumbnail and back. initVoid reads
 * the thumbnail bounds, image list, per-item screen locations and start index from the intent. On
 * fresh creation it waits for the first pre-draw to measure the pager, computes offsets and
 * scales, and runs enterAnimation. The dot indicators in layoutGroup follow the selected page. A
 * tap on an image or the back key runs exitAnimation toward the current item's stored location,
 * then finishes without a window transition. The enter and exit animations share the delta and
 * scale fields.
 */
package com.ixdario.cn.activity.more;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.lib.picasso.Picasso;
import com.ixdario.cn.mode.v4.ImgeVo;
import com.ixdario.cn.mode.v4.ScreenLocation;
import com.ixdario.cn.tool.Tools;

import java.util.ArrayList;

/**
 * 显示图片动画
 */
public class ImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * The same 666ms length is used for the zoom and the background fade, in both directions.
     */
    private static final int DURATION = 600 + 66;
    private ArrayList<ImgeVo> imgs;
    private RelativeLayout linearLayout;
    private ViewPager viewPager;

    /**
     * Thumbnail bounds on screen, read from the "top", "left", "width" and "height" extras.
     */
    private int intentLeft, intentTop, intentWidth, intentHeight;

    /**
     * Computed once in onPreDraw; exitAnimation reuses the scales and overwrites the deltas.
     */
    private float mWidthScale;
    private float mHeightScale;
    private int mLeftDelta;
    private int mTopDelta;

    private ColorDrawable colorDrawable;
    private LinearLayout layoutGroup;
    /**
     * 保存每个item的坐标
     */
    private ArrayList<ScreenLocation> screenLocations;

    /**
     * Start page, read from the "postion" extra.
     */
    private int postion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        // initVoid runs first because it sets imgs and postion, which setBanner and
        // setImageBackground use.
        initVoid(savedInstanceState);
        layoutGroup = (LinearLayout) this
                .findViewById(R.id.layout_group);
        // Dots are added only for two or more images; with one image, layoutGroup keeps whatever
        // the layout defines.
        setBanner(imgs.size());
        setImageBackground(postion);
    }

    public void setBanner(int count) {
        // All dots are rebuilt with the first one on, and each later dot gets a 5dp left margin;
        // setImageBackground then moves the "on" state to the real start page.
        if (count > 1) {
            // 清除所有item 根据viewpager的size 重新动态的创建item
            layoutGroup.removeAllViews();
            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(this);
                // 设置动态布局 宽高等属性
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        Tools.dipToPixel(6), Tools.dipToPixel(6));
                // 设置动态布局  item左边距
                if (i == 0) {
                    imageView.setBackgroundResource(R.drawable.banner_on);
                } else {
                    layoutParams.leftMargin = Tools.dipToPixel(5);
                    imageView.setBackgroundResource(R.drawable.banner_off);
                }
                // View 控件布局变化为设置的动态布局
                imageView.setLayoutParams(layoutParams);
                // 加入到布局中
                layoutGroup.addView(imageView);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void initVoid(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        intentTop = bundle.getInt("top");
        intentLeft = bundle.getInt("left");
        intentWidth = bundle.getInt("width");
        intentHeight = bundle.getInt("height");
        // screenLocations is indexed by the current page in exitAnimation, so it needs one entry
        // per image in imgs.
        imgs = (ArrayList<ImgeVo>) bundle.getSerializable("data");
        screenLocations = (ArrayList<ScreenLocation>) bundle.getSerializable("list");
        postion = bundle.getInt("postion");
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new MyAdapter());
        // Jumps straight to the start page without a scroll animation.
        viewPager.setCurrentItem(postion, false);
        linearLayout = (RelativeLayout) findViewById(R.id.linear_bg);
        // Opaque black, with its alpha animated from 0 on entry and back to 0 on exit.
        colorDrawable = new ColorDrawable(0xFF000000);
        viewPager.setOnPageChangeListener(this);
        linearLayout.setBackgroundDrawable(colorDrawable);

        // Runs only on fresh creation; after a restore the enter animation is skipped and the
        // scales and deltas stay at their defaults.
        if (savedInstanceState == null) {
            ViewTreeObserver observer = viewPager.getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself so it fires once, and returning true lets that
                    // first frame draw.
                    viewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                    int[] screenLocation = new int[2];
                    linearLayout.getLocationOnScreen(screenLocation);
                    // The offset is the thumbnail position minus the container position: a
                    // thumbnail at left 100 over a container at 0 gives a translation of 100. A
                    // 270px thumbnail on a 1080px pager gives a scale of 0.25.
                    mLeftDelta = intentLeft - screenLocation[0];
                    mTopDelta = intentTop - screenLocation[1];
                    // Scale factors to make the large version the same size as the thumbnail
                    mWidthScale = (float) intentWidth / viewPager.getWidth();
                    mHeightScale = (float) intentHeight / viewPager.getHeight();

                    enterAnimation();


                    return true;
                }
            });
        }

        // The swipe-back gesture is turned off, so the screen closes only through a tap or the
        // back key.
        mSwipeBackLayout.setEnableGesture(false);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setImageBackground(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 创建适配器
     */
    private class MyAdapter extends PagerAdapter {

        private LayoutInflater layoutInflater = LayoutInflater.from(ImageActivity.this);

        @Override
        public int getCount() {
            return imgs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the view is its own key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Inflated against the container for its layout params but not attached; it is added
            // explicitly on the next line.
            ImageView view = (ImageView) layoutInflater.inflate(R.layout.show_image_item, container, false);
            container.addView(view);
            ImgeVo imgeVo = imgs.get(position);
            // Each page loads the big_img URL of its ImgeVo.
            Picasso.with(ImageActivity.this).load(imgeVo.big_img).into(view);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    exitAnimation(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    });
                }
            });
            return view;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the exit animation before finishing. Because true is returned for every key,
        // all key presses are consumed here.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            exitAnimation(new Runnable() {
                @Override
                public void run() {
                    finish();
                    overridePendingTransition(0, 0);
                }
            });
        }
        return true;
    }

    public void enterAnimation() {
        // Set starting values for properties we're going to animate. These
        // values scale and position the full size version down to the thumbnail
        // size/location, from which we'll animate it back up
        viewPager.setPivotX(0);
        viewPager.setPivotY(0);
        viewPager.setScaleX(mWidthScale);
        viewPager.setScaleY(mHeightScale);
        viewPager.setTranslationX(mLeftDelta);
        viewPager.setTranslationY(mTopDelta);
        // Animate scale and translation to go from thumbnail to full size
        TimeInterpolator sDecelerator = new DecelerateInterpolator();
        viewPager.animate().setDuration(DURATION).scaleX(1).scaleY(1).translationX(0).translationY(0).setInterpolator(sDecelerator);
        // Fade in the black background
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(colorDrawable, "alpha", 0, 255);
        bgAnim.setDuration(DURATION);
        bgAnim.start();
    }

    public void exitAnimation(final Runnable endAction) {

        int[] screenLocation = new int[2];
        viewPager.getLocationOnScreen(screenLocation);
        // The target is the stored location of the page now shown, not the original thumbnail, so
        // after paging the image shrinks toward that page's thumbnail; the scale is still the one
        // measured from the original thumbnail.
        mLeftDelta = screenLocations.get(viewPager.getCurrentItem()).x - screenLocation[0];
        mTopDelta = screenLocations.get(viewPager.getCurrentItem()).y - screenLocation[1];

        TimeInterpolator sInterpolator = new AccelerateInterpolator();
        // withEndAction runs the finish Runnable only after the shrink completes.
        viewPager.animate().setDuration(DURATION).scaleX(mWidthScale).scaleY(mHeightScale)
                .translationX(mLeftDelta).translationY(mTopDelta)
                .setInterpolator(sInterpolator).withEndAction(endAction);
        // Fade out background
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(colorDrawable, "alpha", 0);
        bgAnim.setDuration(DURATION);
        bgAnim.start();
    }

    /**
     * Turns on the dot at the given index and turns off every other dot.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < layoutGroup.getChildCount(); i++) {
            ImageView pointView = (ImageView) layoutGroup.getChildAt(i);
            if (i == selectItems) {
                pointView.setBackgroundResource(R.drawable.banner_on);

            } else {
                pointView.setBackgroundResource(R.drawable.banner_off);
            }

        }
    }

}
