/*
 * Drives the home tab of a TabActivity: it inflates the layout, wires click handlers, resolves the
 * city through LocationTools, and requests the home page data through HttpRequest when the tab
 * resumes as tab 1 or is shown again. Every network reply lands in callBack, which branches on the
 * request URL to fill the banner carousel and its dots, the light-keeper card, three middle tiles,
 * a horizontal image row, a vertical list and a four-column grid, or to store a fresh city list.
 * Taps on those items go through pushActivity or ImageAdpterChange, which pick the light-keeper
 * screen, a fixed in-app screen, a browser page (through login first when the URL asks for it), or
 * a category or promotion list. Parsed lists stay in fields that later click handlers index into,
 * and the city list is cached in a local database so the city dialog can still be filled after a
 * failed request.
 */
package com.ixdario.cn.activity.frgment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.ixdario.cn.DbUtils;
import com.ixdario.cn.R;
import com.ixdario.cn.activity.LoginActivity;
import com.ixdario.cn.activity.TabActivity;
import com.ixdario.cn.activity.adpter.HomeGirderAdpter;
import com.ixdario.cn.activity.adpter.ImageAdpter;
import com.ixdario.cn.activity.lighthousekeeper.GuidePage;
import com.ixdario.cn.activity.lighthousekeeper.LightKeeperActivity;
import com.ixdario.cn.activity.more.FeedbackActivity;
import com.ixdario.cn.activity.more.RechargeActivity;
import com.ixdario.cn.activity.total.CategoryActivity;
import com.ixdario.cn.activity.total.PromotionActivity;
import com.ixdario.cn.activity.userCouponsvo.UserCouponsVoActivity;
import com.ixdario.cn.activity.webview.BrowserActivity;
import com.ixdario.cn.config.ConfigManager;
import com.ixdario.cn.exception.DbException;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.mode.Banner;
import com.ixdario.cn.mode.City;
import com.ixdario.cn.mode.Group;
import com.ixdario.cn.mode.GroupVo;
import com.ixdario.cn.mode.LightkeeperVo;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.LocationTools;
import com.ixdario.cn.tool.Statistics;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.CityDialog;
import com.ixdario.cn.ui.libary.FlowIndicator;
import com.ixdario.cn.ui.libary.ViewFlow;
import com.ixdario.cn.ui.v4.MyScrollView;
import com.ixdario.cn.util.CallBackListener;
import com.ixdario.cn.util.FileUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance receives network replies, banner position changes, banner taps, location results,
 * city picks, scroll offsets and grid taps. The non-default constructor is why the ValidFragment
 * lint check is suppressed.
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends Fragment implements CallBackListener,
		FlowIndicator, ImageAdpter.ImageAdpterListening, LocationTools.LocationError,
		CityDialog.OnClickListening, MyScrollView.MyScrollViewLinster,
		AdapterView.OnItemClickListener {
	private View view;
	private LinearLayout pointLinear;
	/**
	 * Host activity, set by the constructor or onAttach; it supplies the context, config, progress
	 * bar, city config and navigation helpers.
	 */
	private TabActivity baseActivity;
	/**
	 * Oval dot drawables built in onCreateView, orange for the selected banner and white for the
	 * rest, used by setBanner.
	 */
	private GradientDrawable point_off;
	private GradientDrawable point_on;
	private ViewFlow viewPager;
	private ConfigManager configManager = null;
	/**
	 * Last carousel position seen by onChanged; it starts at 0, so a first report of position 0
	 * does not redraw the dots.
	 */
	private int lastpostion;

	private TextView nav_city_name;
	private TextView city_name; // 小图的城市
	/**
	 * Null until the city list arrives from the network or the database cache; showDialog treats
	 * null as a reason to request it.
	 */
	private List<City> cityList;

	private ImageAdpter pagerAdapter;
	private View nav_layout;
	private View nav_layout_city;
	private CityDialog cityDialog;
	private Intent intent;
	private TextView activity_title;
	private TextView activity_content;
	private TextView preferential_title;
	private TextView preferential_content;
	private TextView all_title;
	private TextView all_content;
	private ImageView activity_img;
	private ImageView preferential_img;
	private ImageView all_img;

	private View activity_layout;
	private View preferential_layout;
	private View all_layout;

	private LinearLayout hot_layout;
	/**
	 * Bottom service groups kept by loadgroup; getGroupVo searches them by title and skipClean
	 * passes them on to the next screen.
	 */
	private List<GroupVo> groupVos;
	private MyScrollView scrollview;
	private LinearLayout layout_group;
	/**
	 * Parsed scroll row items; the light-keeper status reply picks one of them by the index
	 * carried in the reply's operation field.
	 */
	private List<GroupVo> scrollserviceGroup;
	/**
	 * The three middle tiles read indices 0, 1 and 2 of this list.
	 */
	private List<GroupVo> middleGroupVo;

	private GridView gridView;
	/**
	 * Same list that the grid adapter shows, so onItemClick can index it by grid position.
	 */
	private List<GroupVo> grideVos;
	private View nav_message;
	private TextView keeper_title;
	private ImageView keeper_img;
	private TextView keeper_content;
	private ImageView keeper_cornericon;

	public HomeFragment() {
	}

	/**
	 * Lets the host be known before attachment; onAttach later overwrites baseActivity with the
	 * real host.
	 */
	public HomeFragment(TabActivity activity) {
		baseActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.home, container, false);
		// ConfigManager needs baseActivity, which the constructor or onAttach (which runs before
		// onCreateView) has already set.
		configManager = new ConfigManager(baseActivity);
		viewPager = (ViewFlow) view.findViewById(R.id.viewpager);
		pointLinear = (LinearLayout) view.findViewById(R.id.pointlinear);
		point_on = new GradientDrawable();
		point_on.setColor(Color.parseColor("#ffab6d"));
		point_on.setShape(GradientDrawable.OVAL);
		point_off = new GradientDrawable();
		point_off.setColor(Color.WHITE);
		point_off.setShape(GradientDrawable.OVAL);
		// initView has to run before the touch listener below, because it is what assigns
		// nav_layout.
		initView();
		initLigth();
		initCenter();
		// Returning true consumes every touch on the navigation bar, so touches on the bar do not
		// reach the views behind it.
		nav_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		return view;
	}

	private void initLigth() {

		keeper_title = (TextView) view.findViewById(R.id.keeper_title);
		keeper_img = (ImageView) view.findViewById(R.id.keeper_img);
		keeper_content = (TextView) view.findViewById(R.id.keeper_content);
		keeper_cornericon = (ImageView) view
				.findViewById(R.id.keeper_cornericon);
		keeper_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseActivity.skipLightKeeper();
			}
		});
	}

	/**
	 * Fills the light-keeper card; the corner icon is loaded only when its URL is non-empty, so
	 * otherwise the view keeps whatever it already shows.
	 */
	private void setLigth(LightkeeperVo lightkeeperVo) {
		keeper_title.setText(lightkeeperVo.title);
		keeper_content.setText(lightkeeperVo.text);
		Glide.with(baseActivity).load(lightkeeperVo.icon)
				.into(keeper_img);
		if (!TextUtils.isEmpty(lightkeeperVo.cornericon))
			Glide.with(baseActivity)
					.load(lightkeeperVo.cornericon).into(keeper_cornericon);
	}

	/**
	 * This setter and the next two fill the first, second and third middle tiles in the same way.
	 */
	private void setActivityLayout(GroupVo groupVo) {
		activity_title.setText(groupVo.title);
		activity_content.setText(groupVo.description);
		Glide.with(baseActivity).load(groupVo.image).into(activity_img);
	}

	private void setGiveLayout(GroupVo groupVo) {
		preferential_title.setText(groupVo.title);
		preferential_content.setText(groupVo.description);
		Glide.with(baseActivity).load(groupVo.image).into(preferential_img);
	}

	private void setShareLayout(GroupVo groupVo) {
		all_title.setText(groupVo.title);
		all_content.setText(groupVo.description);
		Glide.with(baseActivity).load(groupVo.image).into(all_img);
	}

	private void initCenter() {
		activity_title = (TextView) view.findViewById(R.id.activity_title);
		activity_content = (TextView) view.findViewById(R.id.activity_content);
		preferential_title = (TextView) view
				.findViewById(R.id.preferential_title);
		preferential_content = (TextView) view
				.findViewById(R.id.preferential_content);
		all_title = (TextView) view.findViewById(R.id.all_title);
		all_content = (TextView) view.findViewById(R.id.all_content);
		activity_img = (ImageView) view.findViewById(R.id.activity_img);
		preferential_img = (ImageView) view.findViewById(R.id.preferential_img);
		all_img = (ImageView) view.findViewById(R.id.all_img);
		activity_layout = view.findViewById(R.id.activity_layout);
		preferential_layout = view.findViewById(R.id.preferential_layout);
		all_layout = view.findViewById(R.id.all_layout);
		activity_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guard catches only a null or empty list; each tile then reads its own fixed
				// index.
				if (middleGroupVo == null || middleGroupVo.size() == 0)
					return;
				pushActivity(middleGroupVo.get(0));
			}
		});
		preferential_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (middleGroupVo == null || middleGroupVo.size() == 0)
					return;
				pushActivity(middleGroupVo.get(1));
			}
		});
		all_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (middleGroupVo == null || middleGroupVo.size() == 0)
					return;
				pushActivity(middleGroupVo.get(2));
			}
		});
	}

	private void initView() {
		nav_message = view.findViewById(R.id.nav_message);
		nav_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A null stored phone number counts as not logged in, so the login screen opens
				// instead of the messages page.
				if (baseActivity.configManager.getPhonenumber() == null) {
					baseActivity.LoginActivity("", "");
					return;
				}
				Intent intent = new Intent(baseActivity,
						BrowserActivity.class);
				intent.putExtra("title", "消息");
				intent.putExtra("url",
						"http://m.app.example/h5/user/login2?isLogin=true&returnUrl=..%2Fmessage%2Flist.html");
				startActivity(intent);
				baseActivity.pushAnimation();
			}
		});
		View message = view.findViewById(R.id.img_tel);
		// The phone icon does exactly what the message icon above does.
		message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (baseActivity.configManager.getPhonenumber() == null) {
					baseActivity.LoginActivity("", "");
					return;
				}
				Intent intent = new Intent(baseActivity,
						BrowserActivity.class);
				intent.putExtra("title", "消息");
				intent.putExtra("url",
						"http://m.app.example/h5/user/login2?isLogin=true&returnUrl=..%2Fmessage%2Flist.html");
				startActivity(intent);
				baseActivity.pushAnimation();
			}
		});

		hot_layout = (LinearLayout) view.findViewById(R.id.hot_layout);
		layout_group = (LinearLayout) view.findViewById(R.id.layout_group);
		nav_city_name = (TextView) view.findViewById(R.id.nav_city_name);
		// Both the city name and the city area open the dialog with the current cityList, which
		// may still be null and then triggers a request.
		nav_city_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(cityList);
			}
		});
		city_name = (TextView) view.findViewById(R.id.city_name);

		nav_layout = view.findViewById(R.id.nav_layout);
		nav_layout_city = view.findViewById(R.id.nav_layout_city);
		nav_layout_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(cityList);
			}
		});
		gridView = (GridView) view.findViewById(R.id.gridview);
		// Grid taps are handled by onItemClick below.
		gridView.setOnItemClickListener(this);

		scrollview = (MyScrollView) view.findViewById(R.id.scrollview);
		// Scroll offsets go to scrollToY, which fades the header.
		scrollview.setMyScrollViewLinster(this);

	}

	/**
	 * Runs before onCreateView and also covers a system re-creation through the no-arg
	 * constructor; the host must be a TabActivity or the cast throws.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		baseActivity = (TabActivity) activity;
	}

	public static HomeFragment newInstance(TabActivity tabActivity) {
		return new HomeFragment(tabActivity);
	}

	/**
	 * Starts locating; the result comes back in locationSucceed or loationError. The cached city
	 * name is shown right away so the header is not empty while locating.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LocationTools locationTools = new LocationTools(
				baseActivity.cityCofig, baseActivity);
		locationTools.setError(this);
		locationTools.init();

		String cityName = baseActivity.cityCofig.getCityName();
		if (cityName != null) {
			nav_city_name.setText(cityName);
			city_name.setText(nav_city_name.getText());
		}
	}

	@SuppressWarnings("static-access")
	private void skipClean(GroupVo groupVo) {
		Intent intent;
		if (!TextUtils.isEmpty(groupVo.showtype)
				&& groupVo.showtype.equals("2")) {
			intent = new Intent(baseActivity, PromotionActivity.class);
		} else {
			intent = new Intent(baseActivity, CategoryActivity.class);
		}
		intent.putExtra("groupid", groupVo.id);
		intent.putExtra("title", groupVo.title);
		Group group = new Group();
		group.groupVos = groupVos;
		intent.putExtra("Group", group);
		baseActivity.startActivity(intent);
		baseActivity.pushAnimation();
	}

	public void skipFavorable(String title, String id) {
		Intent intent = new Intent(baseActivity, FavorableActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		baseActivity.startActivity(intent);
		baseActivity.pushAnimation();
	}

	/**
	 * Skips the request while the fragment is not attached; the reply arrives in callBack or
	 * callBackError.
	 */
	public void sendRequstDate() {
		if (this.getActivity() != null)
			HttpRequest.Banner(this, baseActivity);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void callBack(MessageData object) {
		try {
			baseActivity.customProgressBar.dismiss();
			JSONObject jsonObject = new JSONObject(object.data);
			// Replies with any code other than 100 are ignored without notice.
			if (jsonObject.optInt("code") == 100) {
				if (object.url.contains("mainpage/view")) {
					JSONObject value = jsonObject.optJSONObject("value");
					JSONArray banners = value.optJSONArray("banners");
					// Every section below sits inside this check, so a reply without banners
					// leaves the whole page unchanged.
					if (banners != null) {
						List<Banner> mlist = JsonParse
								.jsonParseBanner(banners);
						// addLoadView ignores an empty list and setBanner draws no dots for zero
						// or one banner, so a single banner gets neither dots nor auto-scroll.
						addLoadView(mlist);
						setBanner(mlist.size());

						JSONObject lightkeeper = value
								.optJSONObject("lightkeeper");
						LightkeeperVo lightkeeperVo = JsonParse
								.lightkeeperVo(lightkeeper);
						setLigth(lightkeeperVo);


						JSONArray middleservice = value
								.optJSONArray("middleservicegroup");
						// At least three items are expected here; with fewer, the get calls throw
						// and the catch stops the update.
						middleGroupVo = JsonParse.groupVos(middleservice);
						setActivityLayout(middleGroupVo.get(0));
						setGiveLayout(middleGroupVo.get(1));
						setShareLayout(middleGroupVo.get(2));

						JSONArray BottomService = value
								.optJSONArray("bottomservicegroup");
						List<GroupVo> List_groupVos = JsonParse
								.groupVos(BottomService);
						loadgroup(List_groupVos);

						JSONArray scrollservicegroups = value
								.optJSONArray("scrollservicegroup");
						scrollserviceGroup = JsonParse
								.groupVos(scrollservicegroups);
						// The scroll row is rebuilt only when parsing returned a list.
						if (scrollserviceGroup != null)
							loadSrcollGroup(scrollserviceGroup);

						// The no-login text is taken from the first reply only, and a "userCenter"
						// broadcast lets receivers pick it up; later replies never replace it.
						if (baseActivity.nologintext == null) {
							baseActivity.nologintext = value
									.optString("nologintext");
							baseActivity.sendBroadcast(new Intent("userCenter"));
						}

						JSONArray hotservicegroup = value
								.optJSONArray("hotservicegroup");
						grideVos = JsonParse.groupVos(hotservicegroup);
						HomeGirderAdpter homeAdpter = new HomeGirderAdpter(
								baseActivity, grideVos);
						gridView.setAdapter(homeAdpter);
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gridView
								.getLayoutParams();
						// Rows are items divided by four, rounded up, and each row adds 73 dp plus
						// 7 dp, with 13 dp on top. For example, 9 items give 2 rows plus a partial
						// one, so 3 rows and 3*73 + 3*7 + 13 = 253 dp; 8 items give 2*80 + 13 =
						// 173 dp.
						int height = grideVos.size() / 4;
						if (grideVos.size() % 4 == 0) {
							params.height = Tools.dipToPixel(73) * height
									+ Tools.dipToPixel(7) * height
									+ Tools.dipToPixel(13);
						} else {
							height = height + 1;
							params.height = Tools.dipToPixel(73) * height
									+ Tools.dipToPixel(7) * height
									+ Tools.dipToPixel(13);
						}
					}
				} else if (object.url.contains("city/list")) {
					// The fresh list refreshes an open dialog, replaces the database cache and
					// stores the light-keeper flag of the current city.
					JSONArray array = jsonObject.optJSONArray("value");
					cityList = JsonParse.getCity(array);
					if (cityDialog != null)
						cityDialog.refreshGridView(cityList,
								baseActivity.cityCofig.getCityCode());
					saveDb(cityList);
					saveOpenlightkeeper(cityList);
				} else if (object.url.contains("v1/user/lightKeeper/status/v2")) {
					JSONObject value = jsonObject.optJSONObject("value");
					String status = value.optString("status");
					// The operation field is parsed as an index into scrollserviceGroup, so that
					// list must already hold the item.
					GroupVo groupVo = scrollserviceGroup.get(Integer
							.parseInt(object.operation));
					// Status "10" or "15" opens the item's URL in the browser; any other status
					// opens LightKeeperActivity with CLEAR_TOP.
					if (status.equals("10") || status.equals("15")) {
						Intent intent = new Intent(baseActivity,
								BrowserActivity.class);
						intent.putExtra("title", groupVo.title);
						intent.putExtra("url", groupVo.url);
						baseActivity.startActivity(intent);
					} else {
						Intent intent = new Intent(baseActivity,
								LightKeeperActivity.class);
						intent.putExtra("status", LightKeeperActivity.STATUS_ABC);
						intent.putExtra("tcname", groupVo.tcname);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						baseActivity.pushAnimation();
					}
				}
			}
		} catch (Exception e) {
			Log.v("dongjie", "Exception==" + e.getMessage());
		}
	}

	/**
	 * Images are (screen width − 30 dp) / 2 wide, so about two fit on screen. Each has a 10 dp
	 * left margin, except the last, which has 5 dp left and 10 dp right.
	 */
	private void loadSrcollGroup(List<GroupVo> scrollservicegroup) {
		layout_group.removeAllViews();
		for (int i = 0; i < scrollservicegroup.size(); i++) {
			GroupVo groupVo = scrollservicegroup.get(i);
			ImageView img = new ImageView(baseActivity);
			img.setScaleType(ImageView.ScaleType.FIT_XY);

			int width = Tools.getScreenWidth();
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
					(width - Tools.dipToPixel(30)) / 2,
					LinearLayout.LayoutParams.MATCH_PARENT);
			linearParams.leftMargin = Tools.dipToPixel(10);
			if (i == scrollservicegroup.size() - 1) {
				linearParams.leftMargin = Tools.dipToPixel(5);
				linearParams.rightMargin = Tools.dipToPixel(10);
			}
			// Each image gets its own listener carrying its item and index.
			img.setOnClickListener(new MyOnClickListener(groupVo, i));
			img.setLayoutParams(linearParams);
			Glide.with(baseActivity).load(groupVo.image).placeholder(R.drawable.home_deful_icon).into(img);
			layout_group.addView(img);
		}
	}

	@Override
	public void scrollToY(int scrolly) {
		float heith = Tools.PixTodip(scrolly);
		if (heith < 70) {
			float sp = heith / 70;
			nav_layout.setAlpha(sp);
			float aplpha = 1 - sp;
			if (aplpha >= 0.35)
				aplpha = (float) 0.35;
			nav_message.setAlpha(1 - sp);
			nav_layout_city.setAlpha(aplpha);
		} else {
			nav_layout.setAlpha(1);
			nav_layout_city.setAlpha(0);
			nav_message.setAlpha(0);
		}
	}

	// 首页所有分类点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// The position maps straight into grideVos, the list the adapter was given.
		GroupVo groupVo = grideVos.get(position);
		pushActivity(groupVo);
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int postion;
		private GroupVo groupVo;

		public MyOnClickListener(GroupVo groupVo, int postion) {
			this.postion = postion;
			this.groupVo = groupVo;
		}

		@Override
		public void onClick(View v) {
			sendABC(groupVo, postion);
		}
	}

	/**
	 * The index is not used; the tap is routed like any other item tap.
	 */
	public void sendABC(GroupVo groupVo, int big_postion) {
		pushActivity(groupVo);
	}

	/**
	 * Keeps the list for getGroupVo and skipClean, then rebuilds the list rows. Each click handler
	 * captures its own loop item, since the for-each variable is effectively final.
	 */
	private void loadgroup(List<GroupVo> groupVos) {
		this.groupVos = groupVos;
		hot_layout.removeAllViews();
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		for (GroupVo groupVo : groupVos) {
			View view = LayoutInflater.from(baseActivity).inflate(
					R.layout.mian_item, null);
			view.setLayoutParams(params);
			ImageView item_icon = (ImageView) view
					.findViewById(R.id.item_icon);
			TextView item_name = (TextView) view.findViewById(R.id.item_name);
			TextView item_content = (TextView) view
					.findViewById(R.id.item_content);
			TextView item_price = (TextView) view.findViewById(R.id.item_price);
			// With an empty image URL nothing is loaded, and the inflated layout's own image stays
			// in place.
			if (!TextUtils.isEmpty(groupVo.image))
				Glide.with(baseActivity).load(groupVo.image)
						.placeholder(R.drawable.home_deful_butomm_icon)
						.into(item_icon);
			item_name.setText(groupVo.title);
			item_content.setText(groupVo.description);
			item_price.setText(groupVo.serviceminiprice);
			ImageView item_img = (ImageView) view.findViewById(R.id.item_img);

			if (!TextUtils.isEmpty(groupVo.cornericon))
				Glide.with(baseActivity).load(groupVo.cornericon)
						.into(item_img);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pushActivity(groupVo);
				}
			});
			hot_layout.addView(view);
		}
	}

	/**
	 * Stores the light-keeper flag of the city whose code matches the stored code. With duplicate
	 * codes the last match wins; a null stored code matches nothing.
	 */
	private void saveOpenlightkeeper(List<City> citys) {

		String cityCode = baseActivity.cityCofig.getCityCode();
		for (City city : citys) {
			if (city.citycode.equals(cityCode))
				baseActivity.cityCofig.saveOpenlightkeeper(city.openlightkeeper);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void callBackError(MessageData obData) {
		baseActivity.customProgressBar.dismiss();
		ToastUtil.ToastShowBOTTOM(baseActivity, "网络请求失败");
		try {
			if (obData.url.contains("city/list")) {
				cityList = getCitys();
				if (cityDialog != null)
					cityDialog.refreshGridView(cityList,
							baseActivity.cityCofig.getCityCode());
				saveOpenlightkeeper(cityList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the dot at selectItems by drawable resource and resets all the others.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < pointLinear.getChildCount(); i++) {
			ImageView pointView = (ImageView) pointLinear.getChildAt(i);
			if (i == selectItems) {
				pointView.setImageResource(R.drawable.point_on);
			} else {
				pointView.setImageResource(R.drawable.point_off);
			}
		}
	}

	/**
	 * For 3 banners it adds three 10 dp dots: the first is on, and the second and third are off
	 * with an 8 dp left gap. With 0 or 1 banner the strip stays empty.
	 */
	public void setBanner(int size) {
		pointLinear.removeAllViews();
		if (size == 0 || size == 1)
			return;
		for (int i = 0; i < size; i++) {
			ImageView imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					Tools.dipToPixel(10), Tools.dipToPixel(10));

			if (i == 0) {
				imageView.setImageDrawable(point_on);
			} else {
				params.leftMargin = Tools.dipToPixel(8);
				imageView.setImageDrawable(point_off);
			}
			imageView.setLayoutParams(params);
			pointLinear.addView(imageView);
		}
	}

	/**
	 * Stops the old adapter's timer before replacing it, so two timers never run on the same
	 * carousel.
	 */
	private void addLoadView(List<Banner> mlist) {
		if (mlist == null || mlist.size() == 0)
			return;
		if (pagerAdapter != null)
			viewPager.stopAutoFlowTimer();
		pagerAdapter = new ImageAdpter(baseActivity, mlist, this);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setFlowIndicator(this);
		viewPager.setmSideBuffer(mlist.size()); // 实际图片张数
		viewPager.setTimeSpan(5000); // 图片滚动时间间隔
		// Starts the carousel at a position far from zero, leaving room to swipe backwards.
		viewPager.setSelection(viewPager.getViewsCount() * 100); // 设置首次显示图片
		// A single banner gets the gesture flag and no timer; with several, the carousel advances
		// every 5000 ms.
		if (mlist.size() == 1) {
			viewPager.setGesture(true);
		} else {
			viewPager.startAutoFlowTimer();
		}
	}

	@Override
	public void onSwitched(View view, int position) {
	}

	@Override
	public void setViewFlow(ViewFlow view) {
	}

	@Override
	public void onScrolled(int vt, int v, int oldh, int oldv) {
	}

	@Override
	public void onChanged(int postion) {
		// Redraws only on a real change, wrapping the position by the banner count: with 3
		// banners, position 301 selects dot 1.
		if (lastpostion != postion) {
			lastpostion = postion;
			if (pagerAdapter != null)
				setImageBackground(postion % pagerAdapter.getViewCounts());
		}
	}

	@Override
	public void ImageAdpterChange(Banner banner) {
		String title = banner.getUrl().substring(7);
		if (title.equals("会员服务")) {
			skipRechargeActivity();
			return;
		}
		if (title.equals("意见反馈")) {
			skipFeedbackActivity();
			return;
		}

		if (title.equals("我的优惠券")) {
			skipUserCouponsVoActivity();
			return;
		}
		if (title.equals("轻管家")) {
			baseActivity.skipLightKeeper();
			return;
		}
		if (title.equals("轻管家单次")) {
			skipSingSerivce();
			return;
		}
		if (title.equals("服务介绍")) {
			serviceIntroduce();
			return;
		}
		GroupVo groupVo = getGroupVo(title);

		// With no group of that title, the host opens a category from the banner's own id, title
		// and display type.
		if (groupVo == null) {
			baseActivity.pushActivity("" + banner.getCategoryid(),
					banner.getTitle(), banner.getDisplaytype());
			return;
		}

		if (!TextUtils.isEmpty(groupVo.url)) {
			// A URL that asks for login while no phone number is stored goes through
			// LoginActivity, carrying the browser target so it can continue after login.
			if (groupVo.url.contains("isLogin=true")
					&& configManager.getPhonenumber() == null) {
				Intent intent = new Intent(baseActivity,
						LoginActivity.class);
				intent.putExtra("class", "BrowserActivity");
				intent.putExtra("url", groupVo.url);
				intent.putExtra("title", groupVo.title);
				baseActivity.startActivity(intent);
				baseActivity.pushAnimation();
				return;
			}
			skipWebView(groupVo.url, groupVo.title);
		} else if (groupVo.categoryInfo != null) {
			baseActivity.pushActivity(groupVo.categoryInfo.categoryid,
					groupVo.categoryInfo.name, groupVo.categoryInfo.displaytype);
		} else {
			skipClean(groupVo);
		}

	}

	/**
	 * Linear search that returns the first group with an equal title, or null when the list is not
	 * loaded or nothing matches.
	 */
	private GroupVo getGroupVo(String title) {
		if (groupVos != null)
			for (GroupVo vo : groupVos) {
				if (vo.title.equals(title))
					return vo;
			}
		return null;
	}

	public void skipUserCouponsVoActivity() {
		if (baseActivity.configManager.getPhonenumber() != null) {
			Intent intent = new Intent(baseActivity,
					UserCouponsVoActivity.class);
			intent.putExtra("type", true);
			baseActivity.startActivity(intent);
			baseActivity.pushAnimation();
		} else {
			// Passes the target name to the login flow when there is no phone number.
			baseActivity.LoginActivity("UserCouponsVoActivity", "");
		}
	}

	public void skipRechargeActivity() {
		Statistics.statisticsActionDic(baseActivity, "11", "main_onclick");
		// Appends a timestamped choice marker through FileUtil; this screen has no login check.
		FileUtil.saveContent(String.format("%s",
				System.currentTimeMillis() + "|activity_choice:1000,"));
		baseActivity.startActivity(new Intent(baseActivity,
				RechargeActivity.class));
		baseActivity.pushAnimation();
	}

	private void skipFeedbackActivity() {
		// The statistic is sent before the login check, so the tap is counted even when login is
		// needed.
		Statistics.statisticsActionDic(baseActivity, "12", "main_onclick");
		if (baseActivity.configManager.getPhonenumber() != null) {
			baseActivity.startActivity(new Intent(baseActivity,
					FeedbackActivity.class));
			FileUtil.saveContent(String.format("%s",
					System.currentTimeMillis() + "|activity_choice:1001,"));
			baseActivity.pushAnimation();
		} else {
			baseActivity.LoginActivity("FeedbackActivity", "意见反馈");

		}
	}

	public void skipWebView(String url, String title) {
		// The intent is kept in a field, overwriting the last one.
		intent = new Intent(baseActivity, BrowserActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		baseActivity.startActivity(intent);
		baseActivity.pushAnimation();
	}

	@Override
	public void loationError() {
		// The dialog is posted 100 ms later on a Handler tied to the calling thread's Looper.
		Handler mainHandler = new Handler();
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showDialog(cityList);
			}
		}, 100);
	}

	private void showDialog(List<City> citys) {
		// A null list triggers a request whose reply refreshes the dialog through refreshGridView.
		// The dialog is created and filled only once; later calls just show it again.
		if (citys == null) {
			HttpRequest.sendCityList(this, baseActivity);
		}
		if (cityDialog == null) {
			cityDialog = new CityDialog(baseActivity, this);
			cityDialog.showDialog(citys, baseActivity.cityCofig.getCityCode());
		}
		cityDialog.show();
	}

	@Override
	public void locationSucceed(BDLocation location) {
		// A result with a city code is shown and saved as the current city; otherwise the stored
		// name is shown again. The city list is requested if not yet loaded.
		if (location.getCityCode() != null) {
			nav_city_name.setText(location.getCity());
			city_name.setText(nav_city_name.getText());
			baseActivity.cityCofig.saveCityName(location.getCity());
			baseActivity.cityCofig.saveCityCode(location.getCityCode());
		} else {
			nav_city_name.setText(baseActivity.cityCofig.getCityName());
			city_name.setText(nav_city_name.getText());
		}
		if (cityList == null) {
			HttpRequest.sendCityList(this, baseActivity);
		}
	}

	@Override
	public void citySelect(int postion) {
		// The position indexes cityList, the list the dialog was filled from. Clearing
		// pagerAdapter and stopping the timer resets the carousel before the home data is
		// requested again for the new city.
		City city = cityList.get(postion);
		nav_city_name.setText(city.cityname);
		city_name.setText(nav_city_name.getText());
		baseActivity.cityCofig.saveCityName(city.cityname);
		baseActivity.cityCofig.saveCityCode(city.citycode);
		baseActivity.cityCofig.saveOpenlightkeeper(city.openlightkeeper);
		pagerAdapter = null;
		if (viewPager != null) {
			viewPager.stopAutoFlowTimer();
		}
		sendRequstDate();
	}

	private void saveDb(List<City> cityList) {
		DbUtils db;
		try {
			// Replaces the cache: all stored cities are deleted and the new list is saved.
			// Failures are only printed.
			db = DbUtils.create(baseActivity, "city_name");
			List<City> citys = db.findAll(City.class);
			db.deleteAll(citys);
			db.saveOrUpdateAll(cityList);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * DbException is passed to the caller, where callBackError catches it.
	 */
	private List<City> getCitys() throws DbException {
		DbUtils db = DbUtils.create(baseActivity, "city_name");
		return db.findAll(City.class);
	}

	private void serviceIntroduce() {
		Intent intent = new Intent(baseActivity, BrowserActivity.class);
		intent.putExtra("url", getResources().getString(R.string.fuwujieshao));
		intent.putExtra("title", "服务介绍");
		baseActivity.startActivity(intent);
		baseActivity.pushAnimation();
	}

	private void skipSingSerivce() {
		Intent intent = new Intent(baseActivity, GuidePage.class);
		intent.putExtra("single", true);
		baseActivity.startActivity(intent);
		baseActivity.pushAnimation();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on resume only while the host's selected tab is 1.
		if (baseActivity.selctTab == 1) {
			sendRequstDate();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads every time the fragment becomes visible again.
		if (!hidden) {
			sendRequstDate();
		}
	}

	public void pushActivity(GroupVo groupVo) {
		if (groupVo.islightkeeper == 1) {
			Statistics.statisticsActionDic(baseActivity, "10", "main_onclick");
			baseActivity.skipLightKeeper();
			return;
		}
		if (!TextUtils.isEmpty(groupVo.url)) {
			Statistics.statisticsActionDic(baseActivity, "16", "main_onclick");
			String url = groupVo.url;
			if (url.startsWith("self://")) {
				String title1 = groupVo.url.substring(7);
				if (title1.equals("会员服务")) {
					skipRechargeActivity();
				} else if (title1.equals("意见反馈")) {
					skipFeedbackActivity();
				} else if (title1.equals("服务介绍")) {
					serviceIntroduce();
				} else if (title1.equals("轻管家单次")) {
					skipSingSerivce();
				} else if (title1.equals("xx")) {
				}
			} else {
				if (groupVo.url.contains("isLogin=true")
						&& configManager.getPhonenumber() == null) {
					Intent intent = new Intent(baseActivity,
							LoginActivity.class);
					intent.putExtra("class", "BrowserActivity");
					intent.putExtra("url", groupVo.url);
					intent.putExtra("title", groupVo.title);
					baseActivity.startActivity(intent);
					baseActivity.pushAnimation();
					return;
				}
				skipWebView(url, groupVo.title);
			}
		} else {
			Statistics.statisticsActionDic(baseActivity, groupVo.id,
					"main_onclick");
			if (groupVo.categoryInfo != null) {
				baseActivity.pushActivity(groupVo.categoryInfo.categoryid,
						groupVo.categoryInfo.name,
						groupVo.categoryInfo.displaytype);
			} else {
				skipClean(groupVo);
			}
		}
	}
}
