/*
 * Runs a four-step animated guide screen whose pages are inflated lazily from ViewStubs and
 * switched by the next button or a horizontal swipe. onClick moves currenPage forward from 0 to 3
 * and moveBack moves it back. Each move plays the current page's out-animation, then posts the
 * next page's in-animation on the decor view after a fixed delay, while enableButtons blocks input
 * until a delayed re-enable runs. Index 0 shows the first stub, 1 the third stub, 2 the second
 * stub and 3 the forth stub. myDirection, set before each move, picks which way the bottom views
 * slide, and setPageNums keeps the page indicators in step.
 */
package com.ixdario.cn.activity.lighthousekeeper;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;

/**
 * 引导页动画
 */
public class GuidePageAnimation extends BaseActivity implements View.OnClickListener {

	/**
	 * Roots of the inflated page layouts. Each stays null until its init...PageView method
	 * inflates the matching stub, and that null check is what keeps a stub from being inflated a
	 * second time.
	 */
	private View firstGuidePage;
	private View secondGuidePage;
	private View thirdGuidePage;
	private View forthGuidePage;

	/**
	 * Stubs looked up again on every init...PageView call; each is only inflated while its page
	 * root above is still null.
	 */
	private ViewStub firstPage;
	private ViewStub secondPage;
	private ViewStub thirdPage;
	private ViewStub forthPage;

	// 第一页的图片
	private ImageView guidepage1_img1;
	private ImageView guidepage1_img2;
	private ImageView guidepage1_img3;

	// 第二页的图片
	private ImageView guidepage2_img0;
	private ImageView guidepage2_img1;
	private ImageView guidepage2_img2;
	private ImageView guidepage2_img3;
	private ImageView guidepage2_img4;
	private ImageView guidepage2_img5;
	private ImageView guidepage2_img6;
	private ImageView guidepage2_img8;

	// 第三页的图片
	private ImageView guidepage3_img0;
	private ImageView guidepage3_img1;
	private ImageView guidepage3_img2;
	private ImageView guidepage3_img3;
	private ImageView guidepage3_img4;
	private ImageView guidepage3_img5;
	private ImageView guidepage3_img6;
	/**
	 * The two connecting lines on the stub-three page share one alpha animation, so they fade in
	 * and out together.
	 */
	private ImageView guidepage3_line1;
	private ImageView guidepage3_line2;

	// 第四页的图片
	private ImageView guidepage4_img0;
	private ImageView guidepage4_img1;
	private ImageView guidepage4_img3;
	private ImageView guidepage4_img5;
	private ImageView guidepage4_img7;

	/**
	 * Swipe gate that mirrors button clickability. enableButtons sets it, and onTouchEvent ignores
	 * a finished swipe while it is false, so a transition cannot be started again until its
	 * delayed re-enable has run.
	 */
	private boolean canNext = true;

	/**
	 * Logical page index, kept between 0 and 3 by onClick and moveBack. Index 1 shows the
	 * third-stub layout and index 2 the second-stub layout, so it is not the stub number.
	 */
	private int currenPage = 0;

	/**
	 * Direction of the current transition. Normal is set by the next branch of onClick and Reverse
	 * by moveBack.
	 */
	private enum Direction {
		Normal, Reverse
	};

	/**
	 * Read by the page in/out methods, possibly from delayed runnables, to choose between the
	 * left-moving and right-moving bottom-view animations.
	 */
	private Direction myDirection = Direction.Normal;

	/**
	 * Next button. A left swipe also reaches onClick with this view, so both paths share one
	 * transition routine.
	 */
	private Button btn_newguide;

	private Button guidepage_new_btn_back;// 返回按钮

	/**
	 * Skip button; setPageNums hides it on the last page and shows it on the others.
	 */
	private Button guidePage_animation_skip;

	/**
	 * Indicator labels indexed by logical page; setPageNums highlights the label at currenPage.
	 */
	private TextView[] pageNums;

	/**
	 * X positions from the last ACTION_DOWN and ACTION_UP, compared in onTouchEvent to detect a
	 * swipe.
	 */
	private float lastX;
	private float currentX;

	/**
	 * Display width in pixels, used for the swipe threshold and for how far the bottom views
	 * slide.
	 */
	private int screenWidth;


	/**
	 * Image shown and hidden together with the indicator labels by setPageNums.
	 */
	private ImageView guide_animation_pagenum;

	/**
	 * 图片动画的时长
	 */
	private long guidepage1_img1_time = 200;
	/**
	 * 按钮动画的时长
	 */
	private long guidepage_button_time = 335;
	/**
	 * Start delays for the first page's images in firstPageIn: img1 and img2 start together at 518
	 * ms and img3 follows 300 ms later.
	 */
	private long guidepage1_img1_delay = 518;// 延迟
	private long guidepage1_img2_delay = 518;// 延迟
	private long guidepage1_img3_delay = 818;// 延迟
	/**
	 * Delay before btn_newguide starts its rise in forthPageIn and its drop in forthPageOut.
	 */
	private long guidepage_button_time_delay = 818;// 延迟

	/**
	 * Decor view, used only as a handler to post delayed runnables. Every staggered animation and
	 * every re-enable runs through it on the UI thread.
	 */
	private View parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initPage must run before firstPageIn, because firstPageIn reads firstGuidePage, which is
		// inflated during initPage.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guidepage_animation);
		// Turns off the gesture on mSwipeBackLayout; horizontal swipes on this screen are read by
		// onTouchEvent as page changes instead.
		mSwipeBackLayout.setEnableGesture(false);
		parent = getWindow().getDecorView();
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Four labels in logical page order; setPageNums relies on this order and on the length of
		// 4.
		pageNums = new TextView[4];
		pageNums[0] = (TextView) findViewById(R.id.guide_animation_pagenum1);
		pageNums[1] = (TextView) findViewById(R.id.guide_animation_pagenum2);
		pageNums[2] = (TextView) findViewById(R.id.guide_animation_pagenum3);
		pageNums[3] = (TextView) findViewById(R.id.guide_animation_pagenum4);
		guide_animation_pagenum = (ImageView) findViewById(R.id.guide_animation_pagenum);
		guidePage_animation_skip = (Button) findViewById(R.id.guidePage_animation_skip);
		initPage();
		firstPageIn();
	}

	/**
	 * Updates the indicators for logical page c. For c from 0 to 2 it shows everything, greys all
	 * four labels, then colours label c. For c equal to 3 it hides the labels, the indicator image
	 * and the skip button. Any other value, such as -1, changes nothing.
	 */
	private void setPageNums(int c) {
		// pageNums.length - 1 is 3, so this branch covers pages 0, 1 and 2 only; the last page is
		// handled separately below.
		if (c >= 0 && c < pageNums.length - 1) {
			guide_animation_pagenum.setVisibility(View.VISIBLE);
			guidePage_animation_skip.setVisibility(View.VISIBLE);
			for (int i = 0; i < pageNums.length; i++) {
				pageNums[i].setTextColor(Color.parseColor("#d3d3d3"));
				pageNums[i].setVisibility(View.VISIBLE);
			}
			// Runs after the loop that greyed every label, so exactly one label ends up
			// highlighted.
			pageNums[c].setTextColor(Color.parseColor("#6cccfe"));
		} else if (c == 3) {
			guide_animation_pagenum.setVisibility(View.GONE);
			guidePage_animation_skip.setVisibility(View.GONE);
			for (int i = 0; i < pageNums.length; i++) {
				pageNums[i].setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Turns a horizontal swipe into a page change. The swipe is measured between ACTION_DOWN and
	 * ACTION_UP and must be longer than a quarter of the screen width. A right swipe goes back
	 * through moveBack, and a left swipe goes forward through onClick(btn_newguide).
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			lastX = event.getX();
			break;
		}
		case MotionEvent.ACTION_UP: {
			// While a transition is running, the release is passed on without a page change, so
			// fast repeated swipes cannot stack transitions.
			if(!canNext){
				return super.onTouchEvent(event);
			}
			currentX = event.getX();
			// Integer division sets the threshold. On a 1080 px wide screen it is 270 px: a 300 px
			// right swipe calls moveBack, a 300 px left swipe advances, and a 200 px move does
			// nothing.
			if (currentX - lastX > screenWidth / 4) {
				moveBack();
			} else if (currentX - lastX < -screenWidth / 4) {
				// No forward swipe from the last page; onClick's page-3 branch would open the
				// service note, and only the button leads there.
				if (currenPage != 3) {
					onClick(btn_newguide);
				}
			}
			break;
		}
		}
		// Every event still reaches the base implementation after the page logic.
		return super.onTouchEvent(event);
	}

	/**
	 * 初始化控件
	 */
	private void initPage() {
		// Sets the next button's label, makes this activity its click listener, and looks up the
		// back button before the first page is inflated.
		btn_newguide = (Button) findViewById(R.id.btn_newguide);
		btn_newguide.setText("申请轻管家服务");
		btn_newguide.setOnClickListener(this);

		guidepage_new_btn_back = (Button) findViewById(R.id.guidepage_new_btn_back);
		initFirstPageView(); // 开始让用户看第一页
	}

	/**
	 * 底部视图从右侧进入的动画
	 */
	private void bottomButtonHorizontalIn(View v) {
		// Slides a bottom view in from two screen widths to the right while fading it from 0 to 1
		// over guidepage_button_time. With true, the set shares one interpolator; setFillAfter
		// keeps the view at its final position and alpha after the set ends.
		TranslateAnimation guidepage_button_anim = new TranslateAnimation(2 * screenWidth, 0, 0, 0);
		guidepage_button_anim.setDuration(guidepage_button_time);

		AlphaAnimation guidepage_button_anim_alpha = new AlphaAnimation(0f, 1f);
		guidepage_button_anim_alpha.setDuration(guidepage_button_time);

		AnimationSet btn_animationSet = new AnimationSet(true);
		btn_animationSet.addAnimation(guidepage_button_anim);
		btn_animationSet.addAnimation(guidepage_button_anim_alpha);
		btn_animationSet.setFillAfter(true);

		v.startAnimation(btn_animationSet);
	}

	/**
	 * 底部视图从左侧进入的动画
	 */
	private void bottomButtonHorizontalReverseIn(View v) {
		// Mirror of bottomButtonHorizontalIn for backward moves: the view starts two screen widths
		// to the left.
		TranslateAnimation guidepage_button_anim = new TranslateAnimation(-2 * screenWidth, 0, 0, 0);
		guidepage_button_anim.setDuration(guidepage_button_time);

		AlphaAnimation guidepage_button_anim_alpha = new AlphaAnimation(0f, 1f);
		guidepage_button_anim_alpha.setDuration(guidepage_button_time);

		AnimationSet btn_animationSet = new AnimationSet(true);
		btn_animationSet.addAnimation(guidepage_button_anim);
		btn_animationSet.addAnimation(guidepage_button_anim_alpha);
		btn_animationSet.setFillAfter(true);

		v.startAnimation(btn_animationSet);
	}

	/**
	 * 底部视图向左侧离开的动画
	 */
	private void bottomButtonHorizontalOut(View v) {
		// Slides a bottom view two screen widths to the left while fading it out. setFillAfter
		// keeps it off-screen and transparent, because the old page's views are never hidden, only
		// left at alpha 0.
		TranslateAnimation guidepage_button_anim = new TranslateAnimation(0, -2 * screenWidth, 0, 0);
		guidepage_button_anim.setDuration(guidepage_button_time);

		AlphaAnimation guidepage_button_anim_alpha = new AlphaAnimation(1f, 0f);
		guidepage_button_anim_alpha.setDuration(guidepage_button_time);

		AnimationSet btn_animationSet = new AnimationSet(true);
		btn_animationSet.addAnimation(guidepage_button_anim);
		btn_animationSet.addAnimation(guidepage_button_anim_alpha);
		btn_animationSet.setFillAfter(true);

		v.startAnimation(btn_animationSet);
	}

	/**
	 * 底部视图向右侧离开的动画
	 */
	private void bottomButtonHorizontalReverseOut(View v) {
		// Backward counterpart of bottomButtonHorizontalOut: the view leaves to the right, so it
		// moves the same way as the incoming view from bottomButtonHorizontalReverseIn.
		TranslateAnimation guidepage_button_anim = new TranslateAnimation(0, 2 * screenWidth, 0, 0);
		guidepage_button_anim.setDuration(guidepage_button_time);

		AlphaAnimation guidepage_button_anim_alpha = new AlphaAnimation(1f, 0f);
		guidepage_button_anim_alpha.setDuration(guidepage_button_time);

		AnimationSet btn_animationSet = new AnimationSet(true);
		btn_animationSet.addAnimation(guidepage_button_anim);
		btn_animationSet.addAnimation(guidepage_button_anim_alpha);
		btn_animationSet.setFillAfter(true);

		v.startAnimation(btn_animationSet);
	}

	/**
	 * 初始化第一页
	 */
	private void initFirstPageView() {
		// Called once from initPage; on later calls the non-null root skips inflation and the
		// image lookups.
		firstPage = (ViewStub) findViewById(R.id.firstPage);
		// A ViewStub leaves the view hierarchy when it is inflated, so it cannot be inflated
		// again; the null root marks the first call.
		if (firstGuidePage == null) {
			firstGuidePage = firstPage.inflate();
			guidepage1_img1 = (ImageView) firstGuidePage.findViewById(R.id.guidepage1_img1);
			guidepage1_img2 = (ImageView) firstGuidePage.findViewById(R.id.guidepage1_img2);
			guidepage1_img3 = (ImageView) firstGuidePage.findViewById(R.id.guidepage1_img3);
		}
	}

	/**
	 * 初始化第二页
	 */
	private void initSecondPageView() {
		// Inflates the second stub and binds its images on first use. Callers run it at the start
		// of secondPageIn, so those images exist before any animation is started on them.
		secondPage = (ViewStub) findViewById(R.id.secondPage);
		if (secondGuidePage == null) {
			secondGuidePage = secondPage.inflate();
			guidepage2_img0 = (ImageView) secondGuidePage.findViewById(R.id.guidepage2_img0);
			guidepage2_img1 = (ImageView) secondGuidePage.findViewById(R.id.guidepage2_img1);
			guidepage2_img2 = (ImageView) secondGuidePage.findViewById(R.id.guidepage2_img2);
			guidepage2_img3 = (ImageView) secondGuidePage.findViewById(R.id.guidepage2_img3);
			guidepage2_img4 = (ImageView) secondGuidePage.findViewById(R.id.guidepage2_img4);
			guidepage2_img5 = (ImageView) secondGuidePage.findViewById(R.id.guidepage2_img5);
			guidepage2_img6 = (ImageView) secondGuidePage.findViewById(R.id.guidepage2_img6);
			guidepage2_img8 = (ImageView) secondGuidePage.findViewById(R.id.guidepage2_img8);
		}
	}

	/**
	 * 初始化第三页
	 */
	private void initThirdPageView() {
		// Inflates the third stub and binds its images and two connecting lines on first use.
		// thirdPageIn calls it before animating.
		thirdPage = (ViewStub) findViewById(R.id.thirdPage);
		if (thirdGuidePage == null) { // 首次初始化
			thirdGuidePage = thirdPage.inflate();
			guidepage3_img0 = (ImageView) thirdGuidePage.findViewById(R.id.guidepage3_img0);
			guidepage3_img1 = (ImageView) thirdGuidePage.findViewById(R.id.guidepage3_img1);
			guidepage3_img2 = (ImageView) thirdGuidePage.findViewById(R.id.guidepage3_img2);
			guidepage3_img3 = (ImageView) thirdGuidePage.findViewById(R.id.guidepage3_img3);
			guidepage3_img4 = (ImageView) thirdGuidePage.findViewById(R.id.guidepage3_img4);
			guidepage3_img5 = (ImageView) thirdGuidePage.findViewById(R.id.guidepage3_img5);
			guidepage3_img6 = (ImageView) thirdGuidePage.findViewById(R.id.guidepage3_img6);
			guidepage3_line1 = (ImageView) thirdGuidePage.findViewById(R.id.guidepage3_line1);
			guidepage3_line2 = (ImageView) thirdGuidePage.findViewById(R.id.guidepage3_line2);
		}
	}

	/**
	 * 初始化第四页
	 */
	private void initForthPageView() {
		// Inflates the forth stub on first use. forthPageIn calls it first, which is also what
		// makes the fields used by forthPageOut non-null.
		forthPage = (ViewStub) findViewById(R.id.forthPage);
		if (forthGuidePage == null) { // 首次初始化
			forthGuidePage = forthPage.inflate();
			guidepage4_img0 = (ImageView) forthGuidePage.findViewById(R.id.guidepage4_img0);
			guidepage4_img1 = (ImageView) forthGuidePage.findViewById(R.id.guidepage4_img1);
			guidepage4_img3 = (ImageView) forthGuidePage.findViewById(R.id.guidepage4_img3);
			guidepage4_img5 = (ImageView) forthGuidePage.findViewById(R.id.guidepage4_img5);
			guidepage4_img7 = (ImageView) forthGuidePage.findViewById(R.id.guidepage4_img7);
		}
	}

	/**
	 * Single switch for all input. It sets the swipe gate and the clickability of the next, back
	 * and skip buttons together, so no input path can start a second transition while one is
	 * running.
	 */
	private void enableButtons(boolean e) {
		canNext = e;
		btn_newguide.setClickable(e);
		guidepage_new_btn_back.setClickable(e);
		guidePage_animation_skip.setClickable(e);
	}

	/**
	 * Steps one logical page backward with reverse-direction animations. It disables input and
	 * posts a re-enable after 1900 ms. It plays the current page's out-animation, posts the
	 * previous page's in-animation, then decrements currenPage and updates the indicators right
	 * away, before the incoming page appears.
	 */
	private void moveBack() {
		enableButtons(false);
		myDirection = Direction.Reverse;

		// The re-enable is posted even in the page-0 case below; there it runs after buttons have
		// already been re-enabled.
		parent.postDelayed(new Runnable() {

			@Override
			public void run() {
				enableButtons(true);
			}
		}, 1900);

		switch (currenPage) {
		// On the first page there is no earlier page: input is re-enabled, the button width is set
		// to 255 px, Bakc is called, and the early return leaves currenPage at 0 and the
		// indicators unchanged.
		case 0: {
			btn_newguide.setWidth(255);
			enableButtons(true);
			Bakc();
			return;
		}
		// Index 1 shows the third-stub layout, so going back fades that out and replays the first
		// page's entrance 400 ms later.
		case 1: {
			thirdPageOut();
			parent.postDelayed(new Runnable() {

				@Override
				public void run() {
					firstPageIn();
				}
			}, 400);
			break;
		}
		// Index 2 shows the second-stub layout; the stub-three entrance starts 500 ms after the
		// exit begins.
		case 2: {
			secondPageOut();
			parent.postDelayed(new Runnable() {

				@Override
				public void run() {
					thirdPageIn();
				}
			}, 500);
			break;
		}
		// Back from the last page. The 800 ms wait covers forthPageOut's staggered exits, whose
		// last image animation starts at 400 ms.
		case 3: {
			forthPageOut();
			parent.postDelayed(new Runnable() {

				@Override
				public void run() {
					secondPageIn();
				}
			}, 800);
			break;
		}
		default:
			break;
		}
		// Reached only for pages 1 to 3 because page 0 returns early, so currenPage never goes
		// below 0 here.
		currenPage--;
		setPageNums(currenPage);
	}

	/**
	 * Handles the back, skip and next buttons, and the forward swipe, which passes btn_newguide.
	 * Input is disabled first for every view. Each branch either re-enables it directly or relies
	 * on a delayed re-enable posted by the next branch.
	 */
	@Override
	public void onClick(View v) {
		enableButtons(false);
		switch (v.getId()) {
		case R.id.guidepage_new_btn_back: // 返回按钮
			Bakc();
			break;
		case R.id.guidePage_animation_skip: // 跳过按钮
			// Cities whose config value is 0 get a toast and stay on the guide; input is
			// re-enabled because no transition started.
			if (cityCofig.getOpenlightkeeper() == 0) {
				ToastUtil.ToastShow(this, "您所在的城市暂未开通此服务");
				enableButtons(true);
				return;
			}
			enableButtons(true);
			// skipServiceNote checks the same city value again before opening ServiceNote.
			skipServiceNote();
			break;
		case R.id.btn_newguide: // 下一步按钮
			// Forward moves use the Normal direction, so outgoing bottom views leave to the left
			// and incoming ones come from the right.
			myDirection = Direction.Normal;
			// Input returns after 1800 ms, long enough for the slowest forward sequence. Example:
			// page 1 to 2 starts secondPageIn at 800 ms, and its img5 starts 500 ms later and runs
			// 500 ms, ending around 1800 ms.
			parent.postDelayed(new Runnable() {
				@Override
				public void run() {
					enableButtons(true);
				}
			}, 1800);
			switch (currenPage) {
			// Forward from the first page shows the third-stub layout, 800 ms after the first
			// page's exit starts; firstPageOut's last image starts at 300 ms and runs 200 ms.
			case 0: // 从第一页到第二页
				firstPageOut();
				parent.postDelayed(new Runnable() {
					@Override
					public void run() {
						thirdPageIn();
					}
				}, 800);
				break;
			// Logical page 1 to 2: the stub-three layout leaves and the stub-two layout enters 800
			// ms later.
			case 1: // 从第二页到第三页
				thirdPageOut();
				parent.postDelayed(new Runnable() {
					@Override
					public void run() {
						secondPageIn();
					}
				}, 800);
				break;
			// Logical page 2 to 3: the forth page enters 500 ms after the stub-two exit begins.
			case 2: // 从第三页到第四页
				secondPageOut();
				parent.postDelayed(new Runnable() {
					@Override
					public void run() {
						forthPageIn();
					}
				}, 500);

				break;

			// The decrement cancels the increment after the switch, so currenPage stays 3 while
			// the service note is opened. The 1800 ms re-enable posted above still runs later.
			case 3: // 最后一页不再翻页，页码保持不变，跳转到服务介绍
				currenPage--;
				enableButtons(true);
				skipServiceNote();
				break;

			default:
				break;
			}
			// Shared by all four cases; after the case-3 decrement it restores the value, so
			// forward moves end at 1, 2 or 3.
			currenPage++; // 标识当前页面
			break;
		default:
			break;
		}
		// Runs for all three buttons. For back and skip currenPage is unchanged, so the indicators
		// are simply redrawn.
		setPageNums(currenPage);
	}

	// 第四页离开的动画
	private void forthPageOut() {
		// Exit for the last page, called only from moveBack when leaving index 3. The images are
		// staggered: img1 at 0, img3 at 150, img5 at 300, img7 and the bottom view at 400 ms. Each
		// image moves by dipToPixel(-30) and fades over guidepage1_img1_time - 100 ms, which is
		// 100 ms.
		TranslateAnimation guidepage4_img1_anim = new TranslateAnimation(0, Tools.dipToPixel(-30), 0, 0);
		guidepage4_img1_anim.setDuration(guidepage1_img1_time - 100);

		AlphaAnimation guidepage4_img1_anim_alpha = new AlphaAnimation(1, 0);
		guidepage4_img1_anim_alpha.setDuration(guidepage1_img1_time - 100);

		AnimationSet img_animationSet1 = new AnimationSet(true);
		img_animationSet1.addAnimation(guidepage4_img1_anim);
		img_animationSet1.addAnimation(guidepage4_img1_anim_alpha);
		img_animationSet1.setFillAfter(true);

		// 图片1 出去动画
		guidepage4_img1.startAnimation(img_animationSet1);

		TranslateAnimation guidepage4_img2_anim = new TranslateAnimation(0, Tools.dipToPixel(30), 0, 0);
		guidepage4_img2_anim.setDuration(guidepage1_img1_time - 100);

		AlphaAnimation guidepage4_img2_anim_alpha = new AlphaAnimation(1, 0);
		guidepage4_img2_anim_alpha.setDuration(guidepage1_img1_time - 100);

		TranslateAnimation guidepage4_img3_anim = new TranslateAnimation(0, Tools.dipToPixel(-30), 0, 0);
		guidepage4_img3_anim.setDuration(guidepage1_img1_time - 100);

		AlphaAnimation guidepage4_img3_anim_alpha = new AlphaAnimation(1, 0);
		guidepage4_img3_anim_alpha.setDuration(guidepage1_img1_time - 100);

		final AnimationSet img_animationSet3 = new AnimationSet(true);
		img_animationSet3.addAnimation(guidepage4_img3_anim);
		img_animationSet3.addAnimation(guidepage4_img3_anim_alpha);
		img_animationSet3.setFillAfter(true);

		// 图片三出去动画
		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				guidepage4_img3.startAnimation(img_animationSet3);
			}
		}, 150);

		// The next button drops by dipToPixel(18) and fades over 335 ms, starting 818 ms after the
		// exit begins, so it ends around 1153 ms.
		TranslateAnimation guidepage_button_anim = new TranslateAnimation(0, 0, 0, Tools.dipToPixel(18));
		guidepage_button_anim.setDuration(guidepage_button_time);
		AnimationSet btn_animationSet = new AnimationSet(true);

		AlphaAnimation guidepage_button_anim_alpha = new AlphaAnimation(1, 0);
		guidepage_button_anim_alpha.setDuration(guidepage_button_time);

		btn_animationSet.addAnimation(guidepage_button_anim);
		btn_animationSet.addAnimation(guidepage_button_anim_alpha);
		// No fill-after on this set, so without the listener the button would snap back into view
		// when the animation ends; setting it INVISIBLE at that moment keeps it hidden.
		btn_animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				btn_newguide.setVisibility(View.INVISIBLE);// 隐藏立即申请按钮
			}
		});
		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				btn_newguide.startAnimation(btn_animationSet);
			}
		}, guidepage_button_time_delay);

		TranslateAnimation guidepage4_img5_anim = new TranslateAnimation(0, Tools.dipToPixel(-30), 0, 0);
		guidepage4_img5_anim.setDuration(guidepage1_img1_time - 100);

		AlphaAnimation guidepage4_img5_anim_alpha = new AlphaAnimation(1, 0);
		guidepage4_img5_anim_alpha.setDuration(guidepage1_img1_time - 100);

		final AnimationSet img_animationSet5 = new AnimationSet(true);
		img_animationSet5.addAnimation(guidepage4_img5_anim);
		img_animationSet5.addAnimation(guidepage4_img5_anim_alpha);
		img_animationSet5.setFillAfter(true);

		// 图片5出去动画
		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				guidepage4_img5.startAnimation(img_animationSet5);
			}
		}, 300);

		TranslateAnimation guidepage4_img7_anim = new TranslateAnimation(0, Tools.dipToPixel(-30), 0, 0);
		guidepage4_img7_anim.setDuration(guidepage1_img1_time - 100);

		AlphaAnimation guidepage4_img7_anim_alpha = new AlphaAnimation(1, 0);
		guidepage4_img7_anim_alpha.setDuration(guidepage1_img1_time - 100);

		final AnimationSet img_animationSet7 = new AnimationSet(true);
		img_animationSet7.addAnimation(guidepage4_img7_anim);
		img_animationSet7.addAnimation(guidepage4_img7_anim_alpha);
		img_animationSet7.setFillAfter(true);

		// 图片7出去动画
		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				guidepage4_img7.startAnimation(img_animationSet7);
			}
		}, 400);

		// Started at 400 ms, with img7. In the Reverse direction used by moveBack it leaves to the
		// right.
		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (myDirection == Direction.Normal) {
					bottomButtonHorizontalOut(guidepage4_img0);
				} else {
					bottomButtonHorizontalReverseOut(guidepage4_img0);

				}
			}
		}, 400);
	}

	// 进入第四页的动画
	private void forthPageIn() {
		// Entrance for the last page, called only from onClick's page-2 branch, so the forth stub
		// is inflated here the first time the user reaches it.
		initForthPageView();

		// Every image comes in from dipToPixel(30) to the right over 100 ms, with the same
		// 0/150/300/400 ms stagger used by forthPageOut.
		TranslateAnimation guidepage4_img1_anim = new TranslateAnimation(Tools.dipToPixel(30), 0, 0, 0);
		guidepage4_img1_anim.setDuration(guidepage1_img1_time - 100);

		AlphaAnimation guidepage4_img1_anim_alpha = new AlphaAnimation(0, 1);
		guidepage4_img1_anim_alpha.setDuration(guidepage1_img1_time - 100);

		AnimationSet img_animationSet1 = new AnimationSet(true); // 动画集
		img_animationSet1.addAnimation(guidepage4_img1_anim); // 平移动画。
		img_animationSet1.addAnimation(guidepage4_img1_anim_alpha); // 透明动画
		img_animationSet1.setFillAfter(true);

		// 图片1 进入动画
		guidepage4_img1.startAnimation(img_animationSet1);

		TranslateAnimation guidepage4_img3_anim = new TranslateAnimation(Tools.dipToPixel(30), 0, 0, 0);
		guidepage4_img3_anim.setDuration(guidepage1_img1_time - 100);

		AlphaAnimation guidepage4_img3_anim_alpha = new AlphaAnimation(0, 1);
		guidepage4_img3_anim_alpha.setDuration(guidepage1_img1_time - 100);

		final AnimationSet img_animationSet3 = new AnimationSet(true); // 动画集
		img_animationSet3.addAnimation(guidepage4_img3_anim); // 平移动画
		img_animationSet3.addAnimation(guidepage4_img3_anim_alpha); // 透明动画
		img_animationSet3.setFillAfter(true);

		// 图片三进入动画
		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				guidepage4_img3.startAnimation(img_animationSet3);
			}
		}, 150);

		TranslateAnimation guidepage4_img5_anim = new TranslateAnimation(Tools.dipToPixel(30), 0, 0, 0);
		guidepage4_img5_anim.setDuration(guidepage1_img1_time - 100);

		AlphaAnimation guidepage4_img5_anim_alpha = new AlphaAnimation(0, 1);
		guidepage4_img5_anim_alpha.setDuration(guidepage1_img1_time - 100);

		final AnimationSet img_animationSet5 = new AnimationSet(true);
		img_animationSet5.addAnimation(guidepage4_img5_anim);
		img_animationSet5.addAnimation(guidepage4_img5_anim_alpha);
		img_animationSet5.setFillAfter(true);

		// 图片5进入动画
		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				guidepage4_img5.startAnimation(img_animationSet5);
			}
		}, 300);

		TranslateAnimation guidepage4_img7_anim = new TranslateAnimation(Tools.dipToPixel(30), 0, 0, 0);
		guidepage4_img7_anim.setDuration(guidepage1_img1_time - 100);

		AlphaAnimation guidepage4_img7_anim_alpha = new AlphaAnimation(0, 1);
		guidepage4_img7_anim_alpha.setDuration(guidepage1_img1_time - 100);

		final AnimationSet img_animationSet7 = new AnimationSet(true);
		img_animationSet7.addAnimation(guidepage4_img7_anim);
		img_animationSet7.addAnimation(guidepage4_img7_anim_alpha);
		img_animationSet7.setFillAfter(true);

		// 图片7进入动画
		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				guidepage4_img7.startAnimation(img_animationSet7);
			}
		}, 400);

		// The next button rises from dipToPixel(18) below and fades in over 335 ms, starting at
		// 818 ms.
		TranslateAnimation guidepage_button_anim = new TranslateAnimation(0, 0, Tools.dipToPixel(18), 0);
		guidepage_button_anim.setDuration(guidepage_button_time);

		AnimationSet btn_animationSet = new AnimationSet(true);

		AlphaAnimation guidepage_button_anim_alpha = new AlphaAnimation(0, 1);
		guidepage_button_anim_alpha.setDuration(guidepage_button_time);

		btn_animationSet.addAnimation(guidepage_button_anim); // 平移动画
		btn_animationSet.addAnimation(guidepage_button_anim_alpha); // 透明动画
		// The listener makes the button VISIBLE when the rise ends; this undoes the INVISIBLE
		// state that forthPageOut leaves behind.
		btn_animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				btn_newguide.setVisibility(View.VISIBLE);// 显示立即申请按钮
			}
		});
		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				btn_newguide.startAnimation(btn_animationSet);
			}
		}, guidepage_button_time_delay);

		// Unlike the images, the bottom view starts at once, and its side depends on myDirection.
		if (myDirection == Direction.Normal) {
			bottomButtonHorizontalIn(guidepage4_img0);
		} else {
			bottomButtonHorizontalReverseIn(guidepage4_img0);
		}
	}

	// 第三页离开的动画
	private void thirdPageOut() {
		// Exit for the stub-three layout. It is used when going forward from index 1 and when
		// going back from index 1 to the first page. Images leave in pairs moving opposite ways:
		// img1/img2 at 0, img3/img4 at 150, img5/img6 at 300 ms, the lines at 350 ms. The bottom
		// view starts at once.
		TranslateAnimation guidepage3_img1_anim = new TranslateAnimation(0, Tools.dipToPixel(-30), 0, 0);
		guidepage3_img1_anim.setDuration(guidepage1_img1_time - 100);

		AlphaAnimation guidepage3_img1_anim_alpha = new AlphaAnimation(1, 0);
		guidepage3_img1_anim_alpha.setDuration(guidepage1_img1_time - 100);

		AnimationSet img_animationSet1 = new AnimationSet(true);
		img_animationSet1.addAnimation(guidepage3_img1_anim);
		img_animationSet1.addAnimation(guidepage3_img1_anim_alpha);
		img_animationSet1.setFillAfter(true);

		// 图片1 出去动画
		guidepage3_img1.startAnimation(img_animationSet1);

		TranslateAnimation guidepage3_img2_anim = new TranslateAnimation(0, Tools.dipToPixel(30), 0, 0);
		guidepage3_img2_anim.setDuration(guidepage1_img1_time - 100);

		AlphaAnimation guidepage3_img2_anim_alpha = new AlphaAnimation(1, 0);
		guidepage3_img2_anim_alpha.setDuration(guidepage1_img1_time - 100);

		AnimationSet img_animationSet2 = new AnimationSet(true);
		img_animationSet2.addAnimation(guidepage3_img2_anim);
		img_animationSet2.addAnimation(guidepage3_img2_anim_alpha);
		img_animationSet2.setFillAfter(true);

		// 图片二出去动画
		guidepage3_img2.startAnimation(img_animationSet2);

		TranslateAnimation guidepage3_img3_anim = new TranslateAnimation(0, Tools.dipToPixel(-30), 0, 0);
		guidepage3_img3_anim.setDuration(guidepage1_img1_time - 100);

		AlphaAnimation guidepage3_img3_anim_alpha = new AlphaAnimation(1, 0);
		guidepage3_img3_anim_alpha.setDuration(guidepage1_img1_time - 100);

		final AnimationSet img_animationSet3 = new AnimationSet(true);
		img_animationSet3.addAnimation(guidepage3_img3_anim);
		img_animationSet3.addAnimation(guidepage3_img3_anim_alpha);
		img_animationSet3.setFillAfter(true);

		// 图片三出去动画
		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				guidepage3_img3.startAnimation(img_animationSet3);
			}
		}, 150);

		TranslateAnimation guidepage3_img4_anim = new TranslateAnimation(0, Tools.dipToPixel(30), 0, 0);
		guidepage3_img4_anim.setDuration(guidepage1_img1_time - 100);

		AlphaAnimation guidepage3_img4_anim_alpha = new AlphaAnimation(1, 0);
		guidepage3_img4_anim_alpha.setDuration(guidepage1_img1_time - 100);

		final AnimationSet img_animationSet4 = new AnimationSet(true);
		img_animationSet4.addAnimation(guidepage3_img4_anim);
		img_animationSet4.addAnimation(guidepage3_img4_anim_alpha);
		img_animationSet4.setFillAfter(true);

		// 图片4出去动画
		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				guidepage3_img4.startAnimation(img_animationSet4);
			}
		}, 150);

		TranslateAnimation guidepage3_img5_anim = new TranslateAnimation(0, Tools.dipToPixel(-30), 0, 0);
		guidepage3_img5_anim.setDuration(guidepage1_img1_time - 100);

		AlphaAnimation guidepage3_img5_anim_alpha = new AlphaAnimation(1, 0);
		guidepage3_img5_anim_alpha.setDuration(guidepage1_img1_time - 100);

		final AnimationSet img_animationSet5 = new AnimationSet(true);
		img_animationSet5.addAnimation(guidepage3_img5_anim);
		img_animationSet5.addAnimation(guidepage3_img5_anim_alpha);
		img_animationSet5.setFillAfter(true);

		// 图片5出去动画
		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				guidepage3_img5.startAnimation(img_animationSet5);
			}
		}, 300);

		TranslateAnimation guidepage3_img6_anim = new TranslateAnimation(0, Tools.dipToPixel(30), 0, 0);
		guidepage3_img6_anim.setDuration(guidepage1_img1_time - 100);

		AlphaAnimation guidepage3_img6_anim_alpha = new AlphaAnimation(1, 0);
		guidepage3_img6_anim_alpha.setDuration(guidepage1_img1_time - 100);

		final AnimationSet img_animationSet6 = new AnimationSet(true);
		img_animationSet6.addAnimation(guidepage3_img6_anim);
		img_animationSet6.addAnimation(guidepage3_img6_anim_alpha);
		img_animationSet6.setFillAfter(true);

		// 图片6出去动画
		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				guidepage3_img6.startAnimation(img_animationSet6);
			}
		}, 300);

		// One alpha instance is used for both lines, so they fade in lockstep; setFillAfter keeps
		// them transparent afterwards.
		AlphaAnimation guidepage3_line_anim_alpha = new AlphaAnimation(1, 0);
		guidepage3_line_anim_alpha.setDuration(guidepage1_img1_time - 100);
		guidepage3_line_anim_alpha.setFillAfter(true);

		// 连接线的出去动画
		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				guidepage3_line1.startAnimation(guidepage3_line_anim_alpha);
				guidepage3_line2.startAnimation(guidepage3_line_anim_alpha);
			}
		}, 350);

		// Started right away, without a delay, so the bottom view leaves while the first image
		// pair is still fading.
		if (myDirection == Direction.Normal) {
			bottomButtonHorizontalOut(guidepage3_img0);
		} else {
			bottomButtonHorizontalReverseOut(guidepage3_img0);
		}
	}

	// 进入第3页的动画
	private void thirdPageIn() {
		// Entrance for the stub-three layout, reached from onClick's page-0 branch after 800 ms
		// and from moveBack's page-2 branch after 500 ms. It mirrors thirdPageOut: each image
		// starts at the offset it left toward and returns to 0 over 100 ms, with the same stagger.
		initThirdPageView();
		TranslateAnimation guidepage3_img1_anim = new TranslateAnimation(Tools.dipToPixel(-30), 0, 0, 0);
		guidepage3_img1_anim.setDuration(guidepage1_img1_time - 100);

		AlphaAnimation guidepage3_img1_anim_alpha = new AlphaAnimation(0, 1);
		guidepage3_img1_anim_alpha.setDuration(guidepage1_img1_time - 100);

		AnimationSet img_animationSet1 = new AnimationSet(true);
		img_animationSet1.addAnimation(guidepage3_img1_anim);
		img_animationSet1.addAnimation(guidepage3_img1_anim_alpha);
		img_animationSet1.setFillAfter(true);

		// 图片1 进入动画
		guidepage3_img1.startAnimation(img_animationSet1);

		TranslateAnimation guidepage3_img2_anim = new TranslateAnimation(Tools.dipToPixel(30), 0, 0, 0);
		guidepage3_img2_anim.setDuration(guidepage1_img1_time - 100);

		AlphaAnimation guidepage3_img2_anim_alpha = new AlphaAnimation(0, 1);
		guidepage3_img2_anim_alpha.setDuration(guidepage1_img1_time - 100);

		AnimationSet img_animationSet2 = new AnimationSet(true);
		img_animationSet2.addAnimation(guidepage3_img2_anim);
		img_animationSet2.addAnimation(guidepage3_img2_anim_alpha);
		img_animationSet2.setFillAfter(true);

		// 图片2进入动画
		guidepage3_img2.startAnimation(img_animationSet2);

		TranslateAnimation guidepage3_img3_anim = new TranslateAnimation(Tools.dipToPixel(-30), 0, 0, 0);
		guidepage3_img3_anim.setDuration(guidepage1_img1_time - 100);

		AlphaAnimation guidepage3_img3_anim_alpha = new AlphaAnimation(0, 1);
		guidepage3_img3_anim_alpha.setDuration(guidepage1_img1_time - 100);

		final AnimationSet img_animationSet3 = new AnimationSet(true);
		img_animationSet3.addAnimation(guidepage3_img3_anim);
		img_animationSet3.addAnimation(guidepage3_img3_anim_alpha);
		img_animationSet3.setFillAfter(true);

		// 图片三进入动画
		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				guidepage3_img3.startAnimation(img_animationSet3);
			}
		}, 150);

		TranslateAnimation guidepage3_img4_anim = new TranslateAnimation(Tools.dipToPixel(30), 0, 0, 0);
		guidepage3_img4_anim.setDuration(guidepage1_img1_time - 100);

		AlphaAnimation guidepage3_img4_anim_alpha = new AlphaAnimation(0, 1);
		guidepage3_img4_anim_alpha.setDuration(guidepage1_img1_time - 100);

		final AnimationSet img_animationSet4 = new AnimationSet(true);
		img_animationSet4.addAnimation(guidepage3_img4_anim);
		img_animationSet4.addAnimation(guidepage3_img4_anim_alpha);
		img_animationSet4.setFillAfter(true);

		// 图片4进入动画
		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				guidepage3_img4.startAnimation(img_animationSet4);
			}
		}, 150);

		TranslateAnimation guidepage3_img5_anim = new TranslateAnimation(Tools.dipToPixel(-30), 0, 0, 0);
		guidepage3_img5_anim.setDuration(guidepage1_img1_time - 100);

		AlphaAnimation guidepage3_img5_anim_alpha = new AlphaAnimation(0, 1);
		guidepage3_img5_anim_alpha.setDuration(guidepage1_img1_time - 100);

		final AnimationSet img_animationSet5 = new AnimationSet(true);
		img_animationSet5.addAnimation(guidepage3_img5_anim);
		img_animationSet5.addAnimation(guidepage3_img5_anim_alpha);
		img_animationSet5.setFillAfter(true);

		// 图片5进入动画
		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				guidepage3_img5.startAnimation(img_animationSet5);
			}
		}, 300);

		TranslateAnimation guidepage3_img6_anim = new TranslateAnimation(Tools.dipToPixel(30), 0, 0, 0);
		guidepage3_img6_anim.setDuration(guidepage1_img1_time - 100);

		AlphaAnimation guidepage3_img6_anim_alpha = new AlphaAnimation(0, 1);
		guidepage3_img6_anim_alpha.setDuration(guidepage1_img1_time - 100);

		final AnimationSet img_animationSet6 = new AnimationSet(true);
		img_animationSet6.addAnimation(guidepage3_img6_anim);
		img_animationSet6.addAnimation(guidepage3_img6_anim_alpha);
		img_animationSet6.setFillAfter(true);

		// 图片6进入动画
		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				guidepage3_img6.startAnimation(img_animationSet6);
			}
		}, 300);

		// New line animation from alpha 0 to 1, again shared by both lines, starting at 350 ms
		// after the last image pair.
		AlphaAnimation guidepage3_line_anim_alpha = new AlphaAnimation(0, 1);
		guidepage3_line_anim_alpha.setDuration(guidepage1_img1_time - 100);
		guidepage3_line_anim_alpha.setFillAfter(true);

		// 点点连接线的进入动画
		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				guidepage3_line1.startAnimation(guidepage3_line_anim_alpha);
				guidepage3_line2.startAnimation(guidepage3_line_anim_alpha);
			}
		}, 350);

		// Forward entries slide the bottom view in from the right; backward entries bring it from
		// the left.
		if (myDirection == Direction.Normal) {
			bottomButtonHorizontalIn(guidepage3_img0);
		} else {
			bottomButtonHorizontalReverseIn(guidepage3_img0);
		}
	}

	// 第二页离开的动画
	private void secondPageOut() {
		// Exit for the stub-two layout, used going forward from index 2 and going back from index
		// 2. Every image rises by dipToPixel(-30) and fades over the full guidepage1_img1_time of
		// 200 ms. img5, img6 and img2 start at once, img1 and img8 at 200, img3 at 300 and img4 at
		// 400 ms.
		TranslateAnimation guidepage2_img5_anim = new TranslateAnimation(0, 0, 0, Tools.dipToPixel(-30));
		guidepage2_img5_anim.setDuration(guidepage1_img1_time);

		AlphaAnimation guidepage2_img5_anim_alpha = new AlphaAnimation(1, 0);
		guidepage2_img5_anim_alpha.setDuration(guidepage1_img1_time);

		AnimationSet img_animationSet5 = new AnimationSet(true);
		img_animationSet5.addAnimation(guidepage2_img5_anim);
		img_animationSet5.addAnimation(guidepage2_img5_anim_alpha);
		img_animationSet5.setFillAfter(true);
		// One AnimationSet instance drives three views, so they move and fade as one group.
		guidepage2_img5.startAnimation(img_animationSet5);
		guidepage2_img6.startAnimation(img_animationSet5);
		guidepage2_img2.startAnimation(img_animationSet5);

		TranslateAnimation guidepage2_img1_anim = new TranslateAnimation(0, 0, 0, Tools.dipToPixel(-30));
		guidepage2_img1_anim.setDuration(guidepage1_img1_time);

		AlphaAnimation guidepage2_img1_anim_alpha = new AlphaAnimation(1, 0);
		guidepage2_img1_anim_alpha.setDuration(guidepage1_img1_time);

		final AnimationSet img_animationSet1 = new AnimationSet(true);
		img_animationSet1.addAnimation(guidepage2_img1_anim);
		img_animationSet1.addAnimation(guidepage2_img1_anim_alpha);
		img_animationSet1.setFillAfter(true);
		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				guidepage2_img1.startAnimation(img_animationSet1);
				guidepage2_img8.startAnimation(img_animationSet1);
			}
		}, 200);

		TranslateAnimation guidepage2_img3_anim = new TranslateAnimation(0, 0, 0, Tools.dipToPixel(-30));
		guidepage2_img3_anim.setDuration(guidepage1_img1_time);

		AlphaAnimation guidepage2_img3_anim_alpha = new AlphaAnimation(1, 0);
		guidepage2_img3_anim_alpha.setDuration(guidepage1_img1_time);

		final AnimationSet img_animationSet3 = new AnimationSet(true);
		img_animationSet3.addAnimation(guidepage2_img3_anim);
		img_animationSet3.addAnimation(guidepage2_img3_anim_alpha);
		img_animationSet3.setFillAfter(true);
		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				guidepage2_img3.startAnimation(img_animationSet3);
			}
		}, 300);

		TranslateAnimation guidepage2_img4_anim = new TranslateAnimation(0, 0, 0, Tools.dipToPixel(-30));
		guidepage2_img4_anim.setDuration(guidepage1_img1_time);

		AlphaAnimation guidepage2_img4_anim_alpha = new AlphaAnimation(1, 0);
		guidepage2_img4_anim_alpha.setDuration(guidepage1_img1_time);

		final AnimationSet img_animationSet4 = new AnimationSet(true);
		img_animationSet4.addAnimation(guidepage2_img4_anim);
		img_animationSet4.addAnimation(guidepage2_img4_anim_alpha);
		img_animationSet4.setFillAfter(true);
		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				guidepage2_img4.startAnimation(img_animationSet4);
			}
		}, 400);

		// The bottom view leaves at the start, while the first image group is still moving.
		if (myDirection == Direction.Normal) {
			bottomButtonHorizontalOut(guidepage2_img0);
		} else {
			bottomButtonHorizontalReverseOut(guidepage2_img0);
		}
	}

	// 进入第二页
	private void secondPageIn() {
		// Entrance for the stub-two layout, posted after 800 ms both going forward from index 1
		// and going back from index 3. Inflation happens here on the first visit.
		initSecondPageView();

		// img1 drops in from dipToPixel(-30) above and fades from 0.5 rather than 0, so it is half
		// visible from the first frame.
		TranslateAnimation guidepage2_img1_anim = new TranslateAnimation(0, 0, Tools.dipToPixel(-30), 0);
		guidepage2_img1_anim.setDuration(guidepage1_img1_time - 100);

		AlphaAnimation guidepage2_img1_anim_alpha = new AlphaAnimation((float) 0.5, 1);
		guidepage2_img1_anim_alpha.setDuration(guidepage1_img1_time - 100);

		AnimationSet img_animationSet1 = new AnimationSet(true);
		img_animationSet1.addAnimation(guidepage2_img1_anim);
		img_animationSet1.addAnimation(guidepage2_img1_anim_alpha);
		img_animationSet1.setFillAfter(true);

		// 图片1 进入动画
		guidepage2_img1.startAnimation(img_animationSet1);

		// img8 comes in from dipToPixel(20) to the right and starts at the same time as img1.
		TranslateAnimation guidepage2_img7_anim = new TranslateAnimation(Tools.dipToPixel(20), 0, 0, 0);
		guidepage2_img7_anim.setDuration(guidepage1_img1_time - 100);

		AlphaAnimation guidepage2_img7_anim_alpha = new AlphaAnimation(0, 1);
		guidepage2_img7_anim_alpha.setDuration(guidepage1_img1_time - 100);

		AnimationSet img_animationSet7 = new AnimationSet(true);
		img_animationSet7.addAnimation(guidepage2_img7_anim);
		img_animationSet7.addAnimation(guidepage2_img7_anim_alpha);
		img_animationSet7.setFillAfter(true);

		// 图片8 进入动画
		guidepage2_img8.startAnimation(img_animationSet7);

		// img2 drops in like img1 but from full transparency, 100 ms later.
		TranslateAnimation guidepage2_img2_anim = new TranslateAnimation(0, 0, Tools.dipToPixel(-30), 0);
		guidepage2_img2_anim.setDuration(guidepage1_img1_time - 100);

		AlphaAnimation guidepage2_img2_anim_alpha = new AlphaAnimation(0, 1);
		guidepage2_img2_anim_alpha.setDuration(guidepage1_img1_time - 100);

		AnimationSet img_animationSet2 = new AnimationSet(true);
		img_animationSet2.addAnimation(guidepage2_img2_anim);
		img_animationSet2.addAnimation(guidepage2_img2_anim_alpha);
		img_animationSet2.setFillAfter(true);

		// 图片2进入动画
		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				guidepage2_img2.startAnimation(img_animationSet2);
			}
		}, 100);

		// The translate runs 200 - 100 - 50 = 50 ms, half the 100 ms fade, so img3 lands from
		// dipToPixel(-60) while still fading in.
		TranslateAnimation guidepage2_img3_anim = new TranslateAnimation(0, 0, Tools.dipToPixel(-60), 0);
		guidepage2_img3_anim.setDuration(guidepage1_img1_time - 100 - 50);

		AlphaAnimation guidepage2_img3_anim_alpha = new AlphaAnimation(0, 1);
		guidepage2_img3_anim_alpha.setDuration(guidepage1_img1_time - 100);

		final AnimationSet img_animationSet3 = new AnimationSet(true);
		img_animationSet3.addAnimation(guidepage2_img3_anim);
		img_animationSet3.addAnimation(guidepage2_img3_anim_alpha);
		img_animationSet3.setFillAfter(true);

		// When the drop ends, img3 gets a follow-up animation; starting it replaces the drop,
		// which ended at offset 0, so the image does not jump.
		img_animationSet3.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Height grows from 0.6 to 1.0 with the pivot at horizontal centre and bottom edge
				// (0.5 and 1.0 of its own size), so the image grows upward from its base. It runs
				// for 100 ms.
				ScaleAnimation checkBoxAnim = new ScaleAnimation(1.0f, 1.0f, 0.6f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 1.0f);
				checkBoxAnim.setDuration(guidepage1_img1_time - 100);

				AnimationSet img_animationSet3 = new AnimationSet(true);
				img_animationSet3.addAnimation(checkBoxAnim);
				img_animationSet3.setFillAfter(true);
				guidepage2_img3.startAnimation(img_animationSet3);
			}
		});
		// 图片3进入动画
		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				guidepage2_img3.startAnimation(img_animationSet3);
			}
		}, 200);

		// img4 starts at 250 ms and drops in from dipToPixel(-30) over 200 + 300 = 500 ms, ending
		// around 750 ms.
		TranslateAnimation guidepage2_img4_anim = new TranslateAnimation(0, 0, Tools.dipToPixel(-30), 0);
		guidepage2_img4_anim.setDuration(guidepage1_img1_time + 300);

		AlphaAnimation guidepage2_img4_anim_alpha = new AlphaAnimation(0, 1);
		guidepage2_img4_anim_alpha.setDuration(guidepage1_img1_time + 300);

		final AnimationSet img_animationSet4 = new AnimationSet(true);
		img_animationSet4.addAnimation(guidepage2_img4_anim);
		img_animationSet4.addAnimation(guidepage2_img4_anim_alpha);
		img_animationSet4.setFillAfter(true);

		img_animationSet4.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A shorter settle than img3's: height from 0.95 to 1.0 over 79 ms, again pivoting
				// on the bottom edge.
				ScaleAnimation checkBoxAnim = new ScaleAnimation(1.0f, 1.0f, 0.95f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 1.0f);
				checkBoxAnim.setDuration(79);

				AnimationSet img_animationSet2 = new AnimationSet(true);
				img_animationSet2.addAnimation(checkBoxAnim);
				img_animationSet2.setFillAfter(true);
				guidepage2_img4.startAnimation(img_animationSet2);
			}
		});

		// 图片4进入动画
		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				guidepage2_img4.startAnimation(img_animationSet4);
			}
		}, 250);

		// img5 slides in from dipToPixel(30) to the right over 500 ms, starting at 500 ms, so it
		// ends near the 1800 ms re-enable posted by onClick.
		TranslateAnimation guidepage2_img5_anim = new TranslateAnimation(Tools.dipToPixel(30), 0, 0, 0);
		guidepage2_img5_anim.setDuration(guidepage1_img1_time + 300);

		AlphaAnimation guidepage2_img5_anim_alpha = new AlphaAnimation(0, 1);
		guidepage2_img5_anim_alpha.setDuration(guidepage1_img1_time + 300);
		final AnimationSet img_animationSet5 = new AnimationSet(true);
		img_animationSet5.addAnimation(guidepage2_img5_anim);
		img_animationSet5.addAnimation(guidepage2_img5_anim_alpha);
		img_animationSet5.setFillAfter(true);
		// img6 has no timer of its own; it drops in from dipToPixel(-20) over 100 ms only after
		// img5 finishes.
		img_animationSet5.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				TranslateAnimation guidepage2_img6_anim = new TranslateAnimation(0, 0, Tools.dipToPixel(-20), 0);
				guidepage2_img6_anim.setDuration(guidepage1_img1_time - 100);

				AlphaAnimation guidepage2_img6_anim_alpha = new AlphaAnimation(0, 1);
				guidepage2_img6_anim_alpha.setDuration(guidepage1_img1_time - 100);

				final AnimationSet img_animationSet6 = new AnimationSet(true);
				img_animationSet6.addAnimation(guidepage2_img6_anim);
				img_animationSet6.addAnimation(guidepage2_img6_anim_alpha);
				img_animationSet6.setFillAfter(true);
				guidepage2_img6.startAnimation(img_animationSet6);
			}
		});
		// 图片5进入动画
		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				guidepage2_img5.startAnimation(img_animationSet5);

			}
		}, 500);

		// The bottom view starts at once, before any of the delayed images.
		if (myDirection == Direction.Normal) {
			bottomButtonHorizontalIn(guidepage2_img0);
		} else {
			bottomButtonHorizontalReverseIn(guidepage2_img0);
		}
	}

	// 第一页离开的动画
	private void firstPageOut() {
		// Exit for the first page, called only from onClick's page-0 branch. No bottom view is
		// animated here, because firstPageIn animates none. img1 and img2 move by dipToPixel(-20)
		// and img3 by dipToPixel(-30), each fading out over 200 ms.
		TranslateAnimation guidepage1_img1_anim = new TranslateAnimation(0, Tools.dipToPixel(-20), 0, 0);
		guidepage1_img1_anim.setDuration(guidepage1_img1_time);

		AlphaAnimation guidepage1_img1_anim_alpha = new AlphaAnimation(1, 0);
		guidepage1_img1_anim_alpha.setDuration(guidepage1_img1_time);

		final AnimationSet img_animationSet = new AnimationSet(true);
		img_animationSet.addAnimation(guidepage1_img1_anim);
		img_animationSet.addAnimation(guidepage1_img1_anim_alpha);
		img_animationSet.setFillAfter(true);

		TranslateAnimation guidepage1_img3_anim = new TranslateAnimation(0, Tools.dipToPixel(-30), 0, 0);
		guidepage1_img3_anim.setDuration(guidepage1_img1_time);

		AlphaAnimation guidepage1_img3_anim_alpha = new AlphaAnimation(1, 0);
		guidepage1_img3_anim_alpha.setDuration(guidepage1_img1_time);

		final AnimationSet img3_animationSet = new AnimationSet(true);
		img3_animationSet.addAnimation(guidepage1_img3_anim);
		img3_animationSet.addAnimation(guidepage1_img3_anim_alpha);
		img3_animationSet.setFillAfter(true);

		// img1 and img2 share one set, so they leave together at once; img3 follows after 300 ms.
		guidepage1_img1.startAnimation(img_animationSet);
		guidepage1_img2.startAnimation(img_animationSet);
		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				guidepage1_img3.startAnimation(img3_animationSet);
			}
		}, 300);

	}

	// 显示第一页的动画
	private void firstPageIn() {
		// Called from onCreate and from moveBack's page-1 branch after 400 ms. It depends on
		// firstGuidePage having been inflated by initPage.
		firstGuidePage.setVisibility(View.VISIBLE);
		// img1 and img2 come in from dipToPixel(40) over 200 + 200 = 400 ms; img3 comes in from
		// dipToPixel(30) over 300 ms.
		TranslateAnimation guidepage1_img1_anim = new TranslateAnimation(Tools.dipToPixel(40), 0, 0, 0);
		guidepage1_img1_anim.setDuration(guidepage1_img1_time + 200);

		AlphaAnimation guidepage1_img1_anim_alpha = new AlphaAnimation(0, 1);
		guidepage1_img1_anim_alpha.setDuration(guidepage1_img1_time + 200);

		final AnimationSet img_animationSet = new AnimationSet(true);
		img_animationSet.addAnimation(guidepage1_img1_anim);
		img_animationSet.addAnimation(guidepage1_img1_anim_alpha);
		img_animationSet.setFillAfter(true);

		TranslateAnimation guidepage1_img3_anim = new TranslateAnimation(Tools.dipToPixel(30), 0, 0, 0);
		guidepage1_img3_anim.setDuration(guidepage1_img1_time + 100);

		AlphaAnimation guidepage1_img3_anim_alpha = new AlphaAnimation(0, 1);
		guidepage1_img3_anim_alpha.setDuration(guidepage1_img1_time + 100);

		final AnimationSet img3_animationSet = new AnimationSet(true);
		img3_animationSet.addAnimation(guidepage1_img3_anim);
		img3_animationSet.addAnimation(guidepage1_img3_anim_alpha);
		img3_animationSet.setFillAfter(true);

		TranslateAnimation guidepage_button_anim = new TranslateAnimation(0, 0, Tools.dipToPixel(18), 0);
		guidepage_button_anim.setDuration(guidepage_button_time);

		// Staggered starts: img1 and img2 at 518 ms and img3 at 818 ms. They share
		// img_animationSet, so the first two enter in lockstep.
		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				guidepage1_img1.startAnimation(img_animationSet);
			}
		}, guidepage1_img1_delay);

		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				guidepage1_img2.startAnimation(img_animationSet);
			}
		}, guidepage1_img2_delay);

		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				guidepage1_img3.startAnimation(img3_animationSet);
			}
		}, guidepage1_img3_delay);
	}

	/**
	 * 跳转到服务介绍。
	 */
	private void skipServiceNote() {
		// Opens ServiceNote only when the city config value is non-zero; otherwise it shows a
		// toast and the guide stays on screen. pushAnimation runs after startActivity.
		if (cityCofig.getOpenlightkeeper() == 0) {
			ToastUtil.ToastShow(this, "您所在的城市暂未开通此服务");
		} else {
			Intent intent = new Intent(GuidePageAnimation.this, ServiceNote.class);
			startActivity(intent);
			pushAnimation();
		}
	}
}
