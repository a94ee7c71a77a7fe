/*
 * Shows one service group as a list of categories, with an optional auto-scrolling banner header,
 * and routes taps to the matching screen. onCreate reads the group id and an optional Group from
 * the intent and fires HttpRequest.homeClean, and callBack builds the header and list from the
 * reply. Banner taps come back through ImageAdpterChange into push, while list taps are handled
 * inside CategoryAdpter. Screens that need an account check configManager.getPhonenumber() and
 * send the user to LoginActivity or GuidePage when it is null. The light-keeper status request
 * reuses the same callBack, which tells the two replies apart by request URL.
 */
package com.ixdario.cn.activity.total;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.LoginActivity;
import com.ixdario.cn.activity.adpter.ImageAdpter;
import com.ixdario.cn.activity.lighthousekeeper.GuidePage;
import com.ixdario.cn.activity.lighthousekeeper.LightKeeperActivity;
import com.ixdario.cn.activity.more.FeedbackActivity;
import com.ixdario.cn.activity.more.RechargeActivity;
import com.ixdario.cn.activity.total.mode.CategoryVo;
import com.ixdario.cn.activity.userCouponsvo.UserCouponsVoActivity;
import com.ixdario.cn.activity.webview.BrowserActivity;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.lib.picasso.Picasso;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.mode.Banner;
import com.ixdario.cn.mode.Group;
import com.ixdario.cn.mode.GroupVo;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.Statistics;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.libary.FlowIndicator;
import com.ixdario.cn.ui.libary.ViewFlow;
import com.ixdario.cn.util.FileUtil;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryActivity extends BaseActivity implements View.OnClickListener,
		FlowIndicator, ImageAdpter.ImageAdpterListening{
	/**
	 * Sub-groups from the optional "Group" extra; stays null when the extra is absent, so
	 * getGroupVo then matches nothing.
	 */
	private List<GroupVo> groupVos;
	private LinearLayout pointLinear;
	private RelativeLayout relayout_back;
	private Button btn_back;
	private ListView listview;
	private ViewFlow viewPager;
	private String groupid;
	private ImageAdpter pagerAdapter;
	/**
	 * Last banner position passed to onChanged; starts at 0, matching dot 0 already highlighted by
	 * setBanner.
	 */
	private int lastpostion;
    /**
     * Number of banners in the last reply that built the header; 0 collapses the banner area.
     */
    private int bannerCount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category);
		initView();
		intiViewStub();
		Intent intent = getIntent();
		groupid = intent.getStringExtra("groupid");
		Group groupVo = (Group) intent.getSerializableExtra("Group");
		groupVos = groupVo != null ? groupVo.groupVos : null;
		// This activity is both the context and the listener, so the reply arrives in callBack or
		// callBackError.
		HttpRequest.homeClean(this, this, groupid);
	}

	private void initView() {
		// The more button is hidden but keeps its space, because INVISIBLE is used rather than
		// GONE.
		findViewById(R.id.relayout_more).setVisibility(View.INVISIBLE);
		findViewById(R.id.btn_more).setVisibility(View.INVISIBLE);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		relayout_back = (RelativeLayout) findViewById(R.id.relayout_back);
		relayout_back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.include_title_tv);
		title.setText(getIntent().getStringExtra("title"));
		listview = (ListView) findViewById(R.id.catroy_listview);
	}

	
	@Override
	public void onClick(View v) {
		// The retry view resends the same group request; every other registered view (both back
		// controls) closes the screen.
		if (v == loadinglayout) {
			loadinglayoutOnClick();
			HttpRequest.homeClean(this, this, groupid);
		} else {
			Bakc();
		}
	}
	
	/**
	 * Routes a tapped banner: a few fixed names open built-in screens, a name matching a sub-group
	 * opens that group's page, and anything else opens a category screen.
	 */
	private void push(Banner bannerVo) {
		if (!TextUtils.isEmpty(bannerVo.getUrl())) {
			// Drops the first seven characters of the URL and uses the rest as a name, so the URL
			// must be at least seven characters long.
			String str = bannerVo.getUrl().substring(7);
			if (str.equals("会员服务")) {
				skipRechargeActivity();
			} else if (str.equals("意见反馈")) {
				skipFeedbackActivity();
			} else if (str.equals("我的优惠券")) {
				skipUserCouponsVoActivity();
			} else if (str.equals("轻管家")) {
				skipLightKeeper();
			} else if (str.equals("服务介绍")) {
				serviceIntroduce();
			} else {
				GroupVo groupVo = getGroupVo(str);
				if (groupVo == null) {
					// No sub-group has this title, so the banner's own category id and display
					// type are used.
					pushActivity("" + bannerVo.getCategoryid(), str,bannerVo.getDisplaytype());
				} else {
					if (!TextUtils.isEmpty(groupVo.url)) {
						// Pages marked isLogin=true go through login first when no phone number is
						// stored; the login screen receives the browser target, URL and title.
						if(groupVo.url.contains("isLogin=true")&&configManager.getPhonenumber()==null){
								Intent intent = new Intent(CategoryActivity.this, LoginActivity.class);
								intent.putExtra("class", "BrowserActivity");
								intent.putExtra("url", groupVo.url);
								intent.putExtra("title", groupVo.title);
								startActivity(intent);
								pushAnimation();
							}else{
								skipWebView(groupVo.url, groupVo.title);
							}
					} else {
						if (groupVo.categoryInfo != null) {
							pushActivity(groupVo.categoryInfo.categoryid, groupVo.categoryInfo.name,groupVo.categoryInfo.displaytype);
						} else {
							// A group with neither a URL nor category info opens another
							// CategoryActivity for that group.
							skipClean(groupVo.id, groupVo.title);
						}
					}
				}
			}
		}
	}
	/**
	 * Opens a nested copy of this screen; no Group extra is passed, so the nested screen has no
	 * sub-groups to match banners against.
	 */
	private void skipClean(String groupid, String title) {
		Intent intent = new Intent(this, CategoryActivity.class);
		intent.putExtra("groupid", groupid);
		intent.putExtra("title", title);
		startActivity(intent);
		pushAnimation();
	}
	public void skipWebView(String url, String title) {
		Intent intent = new Intent(this, BrowserActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivity(intent);
		pushAnimation();
	}

	private void serviceIntroduce() {
		Intent intent = new Intent(this, BrowserActivity.class);
		intent.putExtra("url", getResources().getString(R.string.fuwujieshao));
		intent.putExtra("title", "服务介绍");
		startActivity(intent);
		pushAnimation();
	}
	public void skipLightKeeper() {
		// Logged-out users see the guide; logged-in users wait on a progress bar while callBack
		// picks the screen from the returned status.
		if (configManager.getPhonenumber() == null) {
			Intent intent = new Intent(this, GuidePage.class);
			startActivity(intent);
			pushAnimation();
		} else {
			customProgressBar.show("正在请求数据");
			HttpRequest.sendLightKeeper(this, this);
		}
	}

	private void skipUserCouponsVoActivity() {
		if (configManager.getPhonenumber() != null) {
			Intent intent = new Intent(this, UserCouponsVoActivity.class);
			intent.putExtra("type", true);
			startActivity(intent);
			pushAnimation();
		} else {
			LoginActivity("UserCouponsVoActivity", "");
		}
	}

	private void skipFeedbackActivity() {
		if (configManager.getPhonenumber() != null) {
			Intent intent = new Intent(this, FeedbackActivity.class);
			startActivity(intent);
				// Appends a time-stamped "activity_choice:1001," record through FileUtil whenever
				// feedback is opened.
				FileUtil.saveContent(String.format("%s",System.currentTimeMillis() + "|activity_choice" + ":1001"+","));
			pushAnimation();
		} else {
			LoginActivity("FeedbackActivity", "");
		}
	}

	private void skipRechargeActivity() {
		Intent intent = new Intent(this, RechargeActivity.class);
		startActivity(intent);
		pushAnimation();
	}
	/**
	 * Records a "serviceList" statistics event under the category title before opening the
	 * category.
	 */
	private void skip(String categoryId,String title,int type) {
		Statistics.statisticsActionDic(CategoryActivity.this, title,"serviceList");
		pushActivity(categoryId,title,type);
	}

	@Override
	public void callBack(MessageData o) {
		try {
			JSONObject object = new JSONObject(o.data);
			// The loading overlay is removed for every reply, including failures.
			sendConfigData();
			// Code 100 counts as success; any other code dismisses the progress bar and shows the
			// server's message.
			if (object.optInt("code") == 100) {
				if (o.url.contains("v1/user/lightKeeper/status/v40")) {
					customProgressBar.dismiss();
					JSONObject value = object.optJSONObject("value");
					String status = value.optString("status");
					// Status "10" or "15" sends the user to the guide page; any other status opens
					// the keeper screen.
					if(status.equals("10")||status.equals("15")){
						 Intent intent = new Intent(this,GuidePage.class);
						 	startActivity(intent);
							pushAnimation();
					}else{
							Intent intent = new Intent(this,LightKeeperActivity.class);
							//如果LightKeeper在Activity栈中存在就pop出，如果不存在就新建
						    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						    startActivity(intent);
							pushAnimation();
					}
				} else {
					JSONObject obj = object.optJSONObject("value");
					JSONArray ja = obj.optJSONArray("categorylist");
					List<CategoryVo> clist = JsonParse.parseCategoryVo(ja);
					// A header view is inflated on every reply, but it is used only when the list
					// has no header yet.
					View headview = View.inflate(this,R.layout.category_headview, null);
					CategoryAdpter adpter = new CategoryAdpter(clist);
					// A retried load replaces only the adapter and keeps the banner header built
					// by the first reply.
					if (listview.getHeaderViewsCount() == 0) {
						JSONArray bar = obj.optJSONArray("banners");
						List<Banner> banners = JsonParse.jsonParseBanner(bar);
						bannerCount = banners.size();
						initBanner(headview,bannerCount);
						addLoadView(banners);
						setBanner(bannerCount);
						// The header is attached only when there are banners; with none, the list
						// starts directly with categories.
						if(banners.size()!=0){
							listview.addHeaderView(headview, null, false);
						}
					}
					listview.setAdapter(adpter);
				}
			} else {
				customProgressBar.dismiss();
				ToastUtil.ToastShow(this, object.optString("message"));
			}
		} catch (Exception e) {

		}
	}
	/**
	 * Sizes the banner to 109 dp by the full screen width, or to zero when there are no banners,
	 * and keeps the dot container for setBanner.
	 */
	private void initBanner(View headview,int count) {
		viewPager = (ViewFlow) headview.findViewById(R.id.viewpager);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
		if(count!=0){
		params.height = Tools.dipToPixel(109);
		params.width = Tools.getScreenWidth();
		}else{
		params.height = 0;
		params.width = 0;
		}
		if (viewPager.getParent() != null) {
			// Asks the banner's parent not to intercept touch events, so swipes are not taken by
			// the surrounding layout.
			viewPager.getParent().requestDisallowInterceptTouchEvent(true);
		}
		// 小圆点图片
		pointLinear = (LinearLayout) headview.findViewById(R.id.pointlinear);
	}
	private void addLoadView(List<Banner> banner) {
		if (banner == null||banner.size()==0) {
			return;
		}
		pagerAdapter = new ImageAdpter(this,banner,this);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setFlowIndicator(this);
		// Side buffer equals the banner count, e.g. 3 banners give a buffer of 3.
		viewPager.setmSideBuffer(banner.size());
		if(banner.size()>1){
			viewPager.setTimeSpan(4000);
			// Starts 100 cycles into the flow so the user can swipe backwards from the first
			// banner; onChanged maps positions back with a modulo.
			viewPager.setSelection(viewPager.getViewsCount() * 100);
			viewPager.startAutoFlowTimer();
		}else{
			// A single banner does not auto-scroll; it only gets gesture handling.
			viewPager.setGesture(true);
		}
	}
	/**
	 * Builds one 17×2 dp dot per banner, 5 dp apart, with the first one highlighted; with one
	 * banner or none, no dots are drawn.
	 */
	public void setBanner(int count) {
		if(count>1){
		pointLinear.removeAllViews();
		for (int j = 0; j < count; j++) {
			ImageView view = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					Tools.dipToPixel(17), Tools.dipToPixel(2));
			if (j == 0) {
				view.setBackgroundResource(R.drawable.point);
			} else {
				params.leftMargin = Tools.dipToPixel(5);
				view.setBackgroundResource(R.drawable.point_h);
			}
			view.setLayoutParams(params);
			pointLinear.addView(view);
		}
	}
	}

	/**
	 * Adapter over the parsed categories; getItem and getItemId return placeholders because clicks
	 * are bound directly on each row.
	 */
	public class CategoryAdpter extends BaseAdapter {
		public List<CategoryVo> list;
		private LayoutInflater layoutInflater;

		public CategoryAdpter(List<CategoryVo> list) {
			this.list = list;
			this.layoutInflater = LayoutInflater.from(CategoryActivity.this);
		}

		@Override
		public int getCount() {
			// A null or empty list yields no rows instead of failing on null.
			if (this.list == null || this.list.size() == 0) {
				return 0;
			}
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public class HolderView {
			ImageView icon;// 图标
			TextView title;// 标题
			TextView content;// 描述
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final HolderView holder;
			if (convertView == null) {
				holder = new HolderView();
				convertView = layoutInflater.inflate(R.layout.category_item, parent, false);
				holder.content = (TextView) convertView.findViewById(R.id.cateroy_content);
				holder.title = (TextView) convertView.findViewById(R.id.cateroy_title);
				holder.icon = (ImageView) convertView.findViewById(R.id.cateroy_icon);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			final CategoryVo categoryVo = list.get(position);
			
			if(!TextUtils.isEmpty(categoryVo.description)){
				holder.content.setVisibility(View.VISIBLE);
				holder.content.setText(categoryVo.description);
			}else{
				holder.content.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(categoryVo.name)) {
				holder.title.setText(categoryVo.name);
				holder.title.setVisibility(View.VISIBLE);
			} else {
				holder.title.setVisibility(View.GONE);

			}
			String url = categoryVo.icon;
			if (!TextUtils.isEmpty(url)) {
				Picasso.with(CategoryActivity.this).load(url).into(holder.icon);
			}
				// The listener is rebound on every call because rows are recycled and must capture
				// the category now shown.
				convertView.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						// A category without a URL opens the native category screen; one with a
						// URL opens a web page, behind login when it is marked isLogin=true and no
						// phone number is stored.
						if (TextUtils.isEmpty(categoryVo.url)) {
							skip(categoryVo.categoryId, categoryVo.name,categoryVo.displaytype);
						} else {
							if (categoryVo.url.contains("isLogin=true")&&configManager.getPhonenumber() == null) {
								Intent intent = new Intent(CategoryActivity.this, LoginActivity.class);
								intent.putExtra("class", "BrowserActivity");
								intent.putExtra("url",categoryVo.url);
								intent.putExtra("title", categoryVo.name);
								startActivity(intent);
								pushAnimation();
							} else {
								skipWebView(categoryVo.url, categoryVo.name);
							}
						}
					}
				});
			return convertView;
		}
	}

	@Override
	public void sendConfigData() {
		// Stops the loading animation and removes the overlay from layout_bg; removeView does
		// nothing once the overlay is no longer a child.
		if(loadinglayout!=null){
			animationDrawable.stop();
			loading_img.clearAnimation();
			loadinglayout.setVisibility(View.GONE);
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.layout_bg);
			relativeLayout.removeView(loadinglayout);
		}
	}

	@Override
	public void callBackError(MessageData o) {
		// Shows the error state, whose tap retries through onClick, and also closes the
		// light-keeper progress bar.
		loadingError();
		customProgressBar.dismiss();
	}
	/**
	 * Linear search by exact title; the first match wins and null means no match.
	 */
	private GroupVo getGroupVo(String string) {
		if (groupVos!=null) {
			for (GroupVo b: groupVos) {
				if (b.title.equals(string)) {
					return b;
				}
			}
		}
		return null;
	}

	/**
	 * Empty: nothing here reacts to this event.
	 */
	@Override
	public void onSwitched(View view, int position) {

	}

	@Override
	public void ImageAdpterChange(Banner banner) {
		push(banner);
	}

	@Override
	public void setViewFlow(ViewFlow viewflow) {
	
		
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		
	}

	/**
	 * Ignores repeated positions; otherwise it highlights the dot at the position modulo the
	 * banner view count, e.g. position 302 with 3 views selects dot 2.
	 */
	@Override
	public void onChanged(int postion) {
		if(lastpostion != postion){
			lastpostion = postion;
			if(pagerAdapter!=null){
			setImageBackground(postion % pagerAdapter.getViewCounts());
			}
		}
	}
	/**
	 * Exactly one dot gets the highlighted drawable, and the rest get the plain one.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < pointLinear.getChildCount(); i++) {
			ImageView view = (ImageView) pointLinear.getChildAt(i);
			if (i == selectItems) {
				view.setBackgroundResource(R.drawable.point);
			} else {
				view.setBackgroundResource(R.drawable.point_h);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogTools.i("onDestroyonDestroy");
	}
}
