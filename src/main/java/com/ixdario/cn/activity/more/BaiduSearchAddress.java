/*
 * Lets the user pick an address on a Baidu map, either from places near the map centre or from a
 * keyword search, and returns the chosen Pois to the calling activity. Location fixes and finished
 * map drags each send a reverse-geocode request for a "lat,lng" string, and each edit of the
 * keyword field sends a place search. Both kinds of request go through HttpRequest and come back
 * to callBack, which tells them apart by URL prefix and fills one of two lists. keyWords holds the
 * latest query and is shared by all three request paths and by the response filter. flag links the
 * location listener to the map listener, so the map move caused by a fix does not trigger a second
 * lookup.
 */
package com.ixdario.cn.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.adpter.SearchResultAdapter;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.mode.Pois;
import com.ixdario.cn.mode.SearchResult;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * @ClassName: BaiduSearchAddress
 * @Description: 地址查询
 * 
 */
public class BaiduSearchAddress extends BaseActivity implements  TextWatcher{

	private MapView mMapView;//地图模块
	private BaiduMap mBaiduMap;
	private LinearLayout search_latlng_layout;//百度逆地理编码查询
	private LinearLayout search_keyword_layout;//百度百度关键字查询
	private ListView latlng_result;//百度逆地理编码返回数据
	private ListView keyword_result;//百度百度关键字返回数据
	
	private SearchResultAdapter latLngAdapter;
	private SearchResultAdapter keywordAdapter;
	
	private EditText address_keyword;//输入查找地址关键字
	
	private String keyWords;//关键字
	private SearchResult searchLatLngResult;//逆地理编码结果
	private SearchResult searchKeywordResult;//地点查询结果
	
	private LocationClient mLocClient; //定位信息
	//定位监听
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Set by onReceiveLocation just before it moves the map; onMapStatusChangeFinish then skips
	 * one change, because the fix has already sent a reverse-geocode request for the same point.
	 */
	private boolean flag = true;//为true时忽略下一次地图状态改变
	/**
	 * Reverse-geocode URL prefix: a "lat,lng" string is appended after location=, and callBack
	 * also uses this prefix to recognise the responses.
	 */
	private String searchLatLng = "http://api.map.baidu.com/geocoder/v2/?"
			+ "ak=YOUR_BAIDU_AK"
				+ "&output=json&pois=1&location=";//查询地址接口
	/**
	 * Place-search URL prefix: afterTextChanged appends the region and query parameters, and
	 * callBack matches responses against this prefix.
	 */
	private String searchKeyword = "http://api.map.baidu.com/place/v2/search?"
				+ "ak=YOUR_BAIDU_AK"
				+ "&output=json&scope=1&";//按关键字搜索地址
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu map SDK has to be initialised before the layout that holds the MapView is
		// inflated.
		SDKInitializer.initialize(getApplicationContext());
		
		setContentView(R.layout.baidu_search_address);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_call).setOnClickListener(this);
		findViewById(R.id.clear_keyword).setOnClickListener(this);
		search_latlng_layout = (LinearLayout) findViewById(R.id.search_latlng_layout);
		search_keyword_layout = (LinearLayout) findViewById(R.id.search_keyword_layout);
		address_keyword = (EditText) findViewById(R.id.address_keyword);
		address_keyword.addTextChangedListener(this);
		
		latlng_result = (ListView) findViewById(R.id.latlng_result);
		// Both adapters start with null results and are filled later through setResult when
		// responses arrive.
		latLngAdapter = new SearchResultAdapter(this, searchLatLngResult,true);
		latlng_result.setAdapter(latLngAdapter);
		
		keyword_result = (ListView) findViewById(R.id.keyword_result);
		keywordAdapter = new SearchResultAdapter(this, searchKeywordResult,false);
		keyword_result.setAdapter(keywordAdapter);
		
		latlng_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes straight into pois; the guard covers clicks made before any
				// result arrived.
				if(searchLatLngResult != null && searchLatLngResult.pois.size()>0){
					Pois pois = searchLatLngResult.pois.get(position);
					backPage(pois);
				}
			}
		});
		
		keyword_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(searchKeywordResult != null && searchKeywordResult.pois.size()>0){
					Pois pois = searchKeywordResult.pois.get(position);
					backPage(pois);
				}
			}
		});
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showScaleControl(false);// 隐藏比例尺
		mMapView.showZoomControls(false);// 隐藏放大、缩小按钮
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");
		// With a 5000 ms scan span the client would keep reporting, but onReceiveLocation stops it
		// after the first fix, so each start re-centres the map only once.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIgnoreKillProcess(true);
		mLocClient.setLocOption(option);
		//设置放大级别
		MapStatusUpdate msu=MapStatusUpdateFactory.zoomTo(18);
		mBaiduMap.setMapStatus(msu); 
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				Log.d("sys", "地图加载完成 开始定位");
				// Locating starts only once the map has loaded, so the first fix moves a ready
				// map; the location button starts it again later.
				mLocClient.start();
			}
		});
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
				
			}
			
			/**
			 * 手动移动地图坐标改变，获取中心经纬度之后进行逆地理编码
			 */
			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				Log.d("sys", "onMapStatusChangeFinish");
				LatLng northeast = mapStatus.bound.northeast;
				LatLng southwest = mapStatus.bound.southwest;
				// The centre is taken as the midpoint of the visible bounds, e.g. longitudes
				// 116.42 and 116.38 give 116.40.
				double lng =  (northeast.longitude/2 + southwest.longitude/2);
				double lat = (northeast.latitude/2 + southwest.latitude/2);
				Log.d("sys", "northeast northeast.longitude 纬度 " + northeast.longitude + " northeast.latitude 经度 "+ northeast.latitude);
				Log.d("sys", "southwest southwest.longitude 纬度 " + southwest.longitude+ " southwest.latitude 经度 "+ southwest.latitude);
				Log.d("sys", "中心经度 " + lng + " 中心纬度 "+ lat);
				// The first finish after a location fix is consumed by flag; later user drags send
				// a string such as "39.91,116.40" as both the URL suffix and the request tag.
				if(flag){
					flag = false;
				}else{
					keyWords = lat + ","+ lng;
					HttpRequest.baiduSearchAddress(searchLatLng + keyWords,
							keyWords, BaiduSearchAddress.this,
							BaiduSearchAddress.this);
				}
			}
			
			@Override
			public void onMapStatusChange(MapStatus mapStatus) {
			}
		});
		
		findViewById(R.id.location).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mLocClient.start();
			}
		});
	}
	private void backPage(Pois pois) {
		// The intent that started this activity is reused as the result, so the caller receives
		// the chosen Pois under "pois" with RESULT_OK.
		Intent intent = getIntent();
		intent.putExtra("pois",pois);
		setResult(RESULT_OK, intent);
		Bakc();
	}
	
	@Override
	public void callBack(MessageData object) {
		try {
			JSONObject root = new JSONObject(object.data);
			// Only a response whose operation equals the current keyWords is applied; every new
			// request overwrites keyWords, so a reply to an earlier query or location is ignored.
			if (keyWords.equals(object.operation)) {
				// The keyword and reverse-geocode URLs begin with different prefixes, so contains
				// is enough to pick the branch.
				if (object.url.contains(searchKeyword)) {// 关键字搜索
					searchKeywordResult = JsonParse.parseSearchKeyword(root);
					keywordAdapter.setResult(searchKeywordResult);
					// An empty keyword result hides both panels instead of showing an empty list.
					if (searchKeywordResult.pois.size() == 0) {
						search_latlng_layout.setVisibility(View.GONE);
						search_keyword_layout.setVisibility(View.GONE);
					} else {
						search_latlng_layout.setVisibility(View.GONE);
						search_keyword_layout.setVisibility(View.VISIBLE);
					}
				} else if (object.url.contains(searchLatLng)) {// 经纬度--地址搜索
					searchLatLngResult = JsonParse.parseSearchLatLng(root);
					latLngAdapter.setResult(searchLatLngResult);
					
					// The nearby-places panel is always shown here; only result_layout depends on
					// whether any places came back.
					search_latlng_layout.setVisibility(View.VISIBLE);
					search_keyword_layout.setVisibility(View.GONE);
					if (searchLatLngResult.pois.size() == 0) {
						findViewById(R.id.result_layout).setVisibility(View.GONE);
					} else {
						findViewById(R.id.result_layout).setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (Exception e) {
			// When parsing throws, the list matching the request is cleared and its panel hidden,
			// using the same URL test as above.
			if (object.url.contains(searchKeyword)) {
				search_latlng_layout.setVisibility(View.GONE);
				search_keyword_layout.setVisibility(View.GONE);
				keywordAdapter.setResult(null);
			} else if (object.url.contains(searchLatLng)) {
				findViewById(R.id.result_layout).setVisibility(View.GONE);
				latLngAdapter.setResult(null);
			}
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void callBackError(MessageData obData) {
		ToastUtil.ToastShow(this, "网络错误");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:
			Bakc();
			break;
		case R.id.clear_keyword://清空关键字
			// Setting empty text fires afterTextChanged, which switches back to the nearby-places
			// panel.
			address_keyword.setText("");
			break;
		case R.id.btn_call://电话
			showCallDialog();
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// The MapView's lifecycle calls have to follow the activity's own pause, resume and
		// destroy.
		mMapView.onPause();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出时销毁地图
		mMapView.onDestroy();
	}
	
	/**
	 * 百度定位
	 * */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null) {
				return;
			}
			double currentLatitude = location.getLatitude();
			double currentLongitude = location.getLongitude();
			LatLng ll = new LatLng(currentLatitude, currentLongitude);
			Log.e("sys", "定位 " + currentLatitude + "," + currentLongitude);

			// The reverse-geocode lookup for the fix is sent directly, and flag is then set so the
			// programmatic move that follows is not looked up a second time.
			keyWords = currentLatitude + "," + currentLongitude;
			HttpRequest.baiduSearchAddress(searchLatLng + keyWords, keyWords,BaiduSearchAddress.this, BaiduSearchAddress.this);
			
			flag = true;
			//设置放大级别
			MapStatusUpdate msu=MapStatusUpdateFactory.zoomTo(18);
			// The zoom is reset to 18 and the map then animates to centre on the fix.
			mBaiduMap.setMapStatus(msu); 
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
			// Stopping after one fix keeps the repeated updates from the scan span from pulling
			// the map back while the user drags it.
			if (location != null)
				mLocClient.stop();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		
		// keyWords is replaced on every edit, including clearing, so callBack drops any pending
		// response that carries an older tag.
		keyWords = address_keyword.getText().toString();
		if(s.length() >0){
			try {
				// The region is the configured city name, or 北京 when that is empty; both the
				// region and the query are URL-encoded as UTF-8, so a space in the query becomes
				// "+".
				HttpRequest.baiduSearchAddress(searchKeyword + "region="+
						URLEncoder.encode(TextUtils.isEmpty(cityCofig.getCityName())?"北京":cityCofig.getCityName(),"utf-8")+
						"&query="+URLEncoder.encode(keyWords,"utf-8"),
						keyWords, BaiduSearchAddress.this,
						BaiduSearchAddress.this);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			search_latlng_layout.setVisibility(View.GONE);
			search_keyword_layout.setVisibility(View.VISIBLE);
			findViewById(R.id.clear_keyword).setVisibility(View.VISIBLE);
		}else{
			// Empty text switches back to the nearby-places list and clears the keyword results.
			search_latlng_layout.setVisibility(View.VISIBLE);
			search_keyword_layout.setVisibility(View.GONE);
			keywordAdapter.setResult(null);
			findViewById(R.id.clear_keyword).setVisibility(View.GONE);
		}
	}
}
