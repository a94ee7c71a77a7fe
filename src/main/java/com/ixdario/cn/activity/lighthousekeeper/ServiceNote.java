/*
 * Lists service types fetched from the server in a horizontal gallery, with a pager of sub-service
 * pictures and a row of dot indicators below it. onCreate builds the views and sends the request,
 * and callBack turns a code 100 typeInfo response into list, removes the loading layer and fills
 * the gallery. Each gallery selection rebuilds the pager and dots for that type and stores its
 * index in lastIndex. The next button and the introduce text then read lastIndex to open login,
 * the apply screen or the description page; -1 means no type has been chosen yet.
 */
package com.ixdario.cn.activity.lighthousekeeper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.LoginActivity;
import com.ixdario.cn.activity.webview.BrowserActivity;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.lib.picasso.Picasso;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.mode.lightkeeper.ABServe;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.MyGallery;

import java.util.List;

import org.json.JSONObject;

public class ServiceNote extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
		MyGallery.onSelectionChange {

	/**
	 * Holds one image for each of the first three gallery indices; onSelectionChange clears the
	 * image for any later index.
	 */
	private int[] serviceTimes = new int[]{R.drawable.times_1,R.drawable.times_2,R.drawable.times_3};
	private ImageView timesServicenote;
	private ImageView title;
	/**
	 * Measured in dip and added once to the gallery top margin by GalleryMoveRunnable when there
	 * are more than two types.
	 */
	private double adjustTopMargin = 12;
	private RelativeLayout layout;
	private TextView serviceintroduce;
	private LinearLayout points = null;
	private LayoutInflater inflater;
	private LinearLayout container;
	private ViewPager viewPager;
	private MyGallery gallery;
	private RelativeLayout.LayoutParams params;
	/**
	 * Index into list of the selected type, or -1 before the first selection; it guards every
	 * list.get(lastIndex).
	 */
	private int lastIndex = -1;
	/**
	 * Counts finished child animations in getAnimationController, so the margin change waits until
	 * one has ended per type.
	 */
	int count = 0;
	private List<ABServe> list;
	/**
	 * Suppresses the introduce slide-up on the first selection change only.
	 */
	private boolean firstClick = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSwipeBackLayout.setEnableGesture(false);
		setContentView(R.layout.servicenote);
		inflater = LayoutInflater.from(this);
		initView();
		intiViewStub();
		// Sent after initView because callBack writes into the views set up there.
		HttpRequest.sendServiceCom(this, this);
	}

	private void initView() {

		Button next = (Button) findViewById(R.id.btn_next);
		title = (ImageView) findViewById(R.id.tv_tile);

		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lastIndex == -1) {
					ToastUtil.ToastShow(ServiceNote.this, "您还没有服务选择类型");
					return;
				}
				// Without a stored phone number the user logs in first; the selected type and the
				// "class" marker go along with the login intent.
				if (configManager.getPhonenumber() == null) {
					Intent intent = new Intent(ServiceNote.this, LoginActivity.class);
					intent.putExtra("type", list.get(lastIndex));
					intent.putExtra("class", "ServiceNote");
					startActivity(intent);
					pushAnimation();
				} else {
					Intent intent = new Intent(ServiceNote.this, SubmitApplyActivity.class);
					intent.putExtra("type", list.get(lastIndex));
					startActivity(intent);
					pushAnimation();
				}
			}
		});

		serviceintroduce = (TextView) findViewById(R.id.serviceintroduce);
		serviceintroduce.setOnClickListener(this);

		layout = (RelativeLayout) findViewById(R.id.layout_parent);
		gallery = (MyGallery) findViewById(R.id.gallery);
		container = (LinearLayout) findViewById(R.id.container);
		gallery.setScale(0.29f);
		gallery.setChangeListener(this);
		
		timesServicenote = (ImageView) findViewById(R.id.timesServicenote);
		
		params = (RelativeLayout.LayoutParams) gallery.getLayoutParams();

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(this);

		points = (LinearLayout) findViewById(R.id.points);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.servicenote_btn_back) {
			Bakc();
		} else if (view == serviceintroduce) {
			if (lastIndex == -1) {
				ToastUtil.ToastShow(this, "您还没有服务选择类型");
				return;
			}
			Intent intent = new Intent(this, BrowserActivity.class);
			intent.putExtra("url", list.get(lastIndex).serviceDesUrl);
			startActivity(intent);
			pushAnimation();
		} else if (view == loadinglayout) {
			loadinglayoutOnClick();
			HttpRequest.sendServiceCom(this, this);
		}
	}

	@Override
	public void callBack(MessageData messageData) {
		try {
			JSONObject jsonObject = new JSONObject(messageData.data);
			int code = jsonObject.optInt("code");
			if (code == 100) {
				// Only typeInfo responses with code 100 are handled, and any parse exception is
				// only logged. Because sendConfigData runs after parsing, a failed parse leaves
				// the loading layer on screen.
				if (messageData.url.contains("/v1/common/lightKeeper/typeInfo")) {
					list = JsonParse.getABServe(jsonObject.optJSONArray("value"));
					sendConfigData();
					addItem(list);
				}
			}
		} catch (Exception e) {
			LogTools.v("Exception==" + e.getMessage());
		}
	}

	@Override
	public void callBackError(MessageData obData) {

	}

	@Override
	public void sendConfigData() {
		// The null check lets this run when no loading layer exists; otherwise the layer is
		// stopped, detached and replaced by the page background.
		if (loadinglayout != null) {
			animationDrawable.stop();
			loading_img.clearAnimation();
			loadinglayout.setVisibility(View.GONE);
			RelativeLayout layout_bg = (RelativeLayout) findViewById(R.id.layout_bg);
			layout_bg.removeView(loadinglayout);
			layout_bg.setBackgroundResource(R.drawable.hk_bg);
		}
	}

	private void resetIntroduce() {
		if (layout.getVisibility() != View.VISIBLE) {
			layout.setVisibility(View.VISIBLE);
		}
		// Slides the introduce layout up from 25 dip below its place over 200 ms. With
		// setFillAfter(false) the view simply stays at its real position once the animation ends.
		TranslateAnimation animation = new TranslateAnimation(0, 0, Tools.dipToPixel(25), 0);
		animation.setDuration(200);
		animation.setFillAfter(false);
		layout.startAnimation(animation);
	}

	private void addItem(final List<ABServe> productList) {
		// Shows the first type's pictures before any selection. list must be non-empty, or get(0)
		// throws.
		viewPager.setAdapter(new MyPagerAdapter(0));
		setBanner(productList.get(0).subServicePicUrl.size());
		for (int i = 0; i < productList.size(); i++) {
			View v = inflater.inflate(R.layout.gallery_item, null);
			ImageView img = (ImageView) v.findViewById(R.id.galleryItemImg);
			TextView txt = (TextView) v.findViewById(R.id.galleryItemTxt);
			txt.setText(productList.get(i).name);
			Picasso.with(this).load(productList.get(i).servicePicUrl).into(img);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.rightMargin = Tools.dipToPixel(10);
			lp.leftMargin = Tools.dipToPixel(10);
			v.setLayoutParams(lp);
			gallery.addView(v);
		}
		// A 0 ms post runs setSelection(0) on a later pass of the UI thread's queue, after the
		// views added above have been queued.
		container.postDelayed(new Runnable() {

			@Override
			public void run() {
				gallery.setSelection(0);
			}
		}, 0);
	}

	/**
	 * Each child slides in from 500 px to the right over 500 ms, and children start 0.5 × 500 =
	 * 250 ms apart. When as many animations have ended as list has types, every container child
	 * gets 12 dip margins, and the selection resets to 0 after 100 ms.
	 */
	protected LayoutAnimationController getAnimationController() {
		final int duration = 500;
		Animation animation = new TranslateAnimation(duration, 0, 0, 0);
		animation.setDuration(duration);
		LayoutAnimationController controller = new LayoutAnimationController(animation, 0.5f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		controller.getAnimation().setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				count++;
				if (list.size() != count) {
					return;
				}
				for (int i = 0; i < container.getChildCount(); i++) {
					View v = container.getChildAt(i);
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
					lp.rightMargin = Tools.dipToPixel(12);
					lp.leftMargin = Tools.dipToPixel(12);
					v.setLayoutParams(lp);
				}
				container.postDelayed(new Runnable() {

					@Override
					public void run() {
						gallery.setSelection(0);
					}
				}, 100);

			}
		});
		return controller;
	}

	/**
	 * Creates one ImageView per sub-service picture of the given type up front. instantiateItem
	 * and destroyItem only attach and detach those same views, and isViewFromObject compares
	 * identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		private ImageView[] imgs;

		public MyPagerAdapter(int groupPosition) {
			imgs = new ImageView[list.get(groupPosition).subServicePicUrl.size()];
			for (int j = 0; j < imgs.length; j++) {
				imgs[j] = new ImageView(ServiceNote.this);
				ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				imgs[j].setLayoutParams(lp);
				imgs[j].setScaleType(ImageView.ScaleType.FIT_XY);
				imgs[j].setAdjustViewBounds(true);
				Picasso.with(ServiceNote.this).load(list.get(groupPosition).subServicePicUrl.get(j)).into(imgs[j]);
			}
		}

		@Override
		public int getCount() {
			return imgs.length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(imgs[position]);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(imgs[position]);
			return imgs[position];
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Greys every dot, then marks dot x blue; x is the pager page, so it must be below the number
	 * of dots.
	 */
	private void selectBanner(int x) {
		for (int i = 0; i < points.getChildCount(); i++) {
			((ImageView) points.getChildAt(i)).setBackgroundResource(R.drawable.circle_huise);
		}
		((ImageView) points.getChildAt(x)).setBackgroundResource(R.drawable.circle_blue);
	}

	public void setBanner(int count) {
		points.removeAllViews();
		// A type with a single picture gets no dots; with count 0 the loop below adds none either.
		if (count == 1) {
			return;
		}
		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Tools.dipToPixel(8),
					Tools.dipToPixel(8));
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.circle_blue);
			} else {
				// Only dots after the first get a 7 dip gap. For example, three pictures give 8 +
				// (7 + 8) × 2 = 38 dip of dots.
				layoutParams.leftMargin = Tools.dipToPixel(7);
				imageView.setBackgroundResource(R.drawable.circle_huise);
			}
			imageView.setLayoutParams(layoutParams);
			points.addView(imageView);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		selectBanner(arg0);
	}

	/**
	 * 逐帧上移画廊和标题的 Runnable
	 *
	 */
	private class GalleryMoveRunnable implements Runnable {
		/**
		 * deltaY is the remaining distance in pixels: each pass takes 7 px off it and off the
		 * gallery top margin. At density 2 that is 56 px, or 8 passes.
		 */
		private int deltaY = Tools.dipToPixel(28);
		private RelativeLayout.LayoutParams galleryParams;
		private RelativeLayout.LayoutParams titleParams;
		public GalleryMoveRunnable() {
			galleryParams = (RelativeLayout.LayoutParams) gallery.getLayoutParams();
			titleParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
			serviceintroduce.setVisibility(View.VISIBLE);
			// params is the gallery layout params captured in initView; with three or more types
			// the gallery first drops by adjustTopMargin dip.
			if (list.size() > 2) {
				params.topMargin += Tools.dipToPixel(adjustTopMargin);
			}
		}
		@Override
		public void run() {
			if (deltaY > 0) {
				deltaY -= 7;
				galleryParams.topMargin -= 7;
				title.setLayoutParams(titleParams);
				gallery.setLayoutParams(galleryParams);
				// topMargin is an int, so the compound assignment truncates: 100 - 5.83 = 94.17
				// becomes 94. The new value is applied by setLayoutParams on the next pass.
				titleParams.topMargin -= 5.83;
				// Reposts itself so the move runs one step per pass until deltaY is used up.
				gallery.post(this);
				gallery.setSelection(lastIndex);
			} else {
				gallery.removeCallbacks(this);
			}
		}
	}

	@Override
	public void onSelectionChange(int old, View preView, int current, View nextView) {
		// Reselecting the current type returns early, so the pager and dots are not rebuilt.
		if (lastIndex == current) {
			return;
		}
		if (current < serviceTimes.length) {
			timesServicenote.setImageResource(serviceTimes[current]);
		} else {
			timesServicenote.setImageDrawable(null);
		}
		viewPager.setAdapter(new MyPagerAdapter(current));
		setBanner(list.get(current).subServicePicUrl.size());
		lastIndex = current;
		// The first selection change after start only records the index; later changes also replay
		// the introduce slide-up.
		if (!firstClick) {
			resetIntroduce();
		}
		firstClick = false;
	}

}
