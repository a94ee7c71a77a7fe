/*
 * Drives a home-cleaning order screen: it requests the service list, turns the reply into a House,
 * builds one of two inflatable layouts from it, and lets the user choose a service type, a unit
 * and an optional add-on before moving on to CommonOrder with the chosen Childunit and displayed
 * price. Control runs from callBack through sendConfigData and showView, after which the
 * HabitableView reports unit picks through changeLoaction. Pricing goes showPrice to CYCZPrice or
 * setPrice to getPrice, reading the shared houseState, select, housepostion and vip fields.
 * initViewSubNext must run before any price is shown, and house must be loaded before the type
 * buttons or pricing are used, since both dereference it.
 */
package com.ixdario.cn.activity.common;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.appreciation.OrderAcitity;
import com.ixdario.cn.activity.bd.IntroducePage;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.mode.Childunit;
import com.ixdario.cn.mode.House;
import com.ixdario.cn.mode.Unit;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.ui.HabitableView;
import com.ixdario.cn.ui.HabitableView.HouserType;
import com.ixdario.cn.ui.HouseListView;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HouserActivity extends OrderAcitity implements HouserType, OnClickListener{

	private RelativeLayout relayout_back,relayout_more;
	private Button btn_back,btn_more,btn_next;
	private TextView title,stream_name,price,time,original_price;
	private RelativeLayout relayout_one,relayout_two;
	private ImageView img_arrow_one,img_arrow_two,house_btn_one,house_btn_two;
	private TextView house_name_one,house_name_two;
	
	private ImageView check_box;
	private TextView stream_price;
	
	private LinearLayout house_stream_bg;
	
	/**
	 * Chosen service type: 0 until a type is picked, 1 after the first type button, 2 after the
	 * second; it decides which ordernum ids showPrice and getChildunit look up.
	 */
	private  int houseState;
	
	private House house;
	private HouseListView listview;
	
	/**
	 * Index into house.units of the unit the user picked; -1 means none yet, which blocks btn_next
	 * and makes setButtonPrice a no-op.
	 */
	private int housepostion=-1;
	
	/**
	 * Whether the add-on is ticked; only selectState flips it, and it switches type-2 pricing
	 * between ordernum "2" and "3".
	 */
	private boolean select=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_house);
		initView();
		initViewSubNext();
		intiViewStub();
		onstart();
		// Without a stored phone number no list request is sent here; the user is sent to login or
		// to the introduce page depending on getServiceHide, and onNewIntent issues the request
		// when the activity is brought back.
		if(configManager.getPhonenumber()==null){
			 if(configManager.getServiceHide("家庭清洁")){
					LoginActivity(HouserActivity.class.toString(), "");
			 }else{
				 Intent intent = new Intent(this,IntroducePage.class);
					startActivity(intent); 
					pushAnimation();
			 }
		}else{
			 HttpRequest.sendRequstList(this, HouserActivity.this,  "1");
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Each new intent reloads the list, so callBack runs showView again on the reply.
		HttpRequest.sendRequstList(this, HouserActivity.this,  "1");
	}
	
	private void onstart(){
		//服务介绍是否显示
		if(getServiceHide("1")==null){
			// With no intro setting for this service, both the button and its container are hidden
			// so neither can be tapped.
			btn_more.setVisibility(View.INVISIBLE);
			relayout_more.setVisibility(View.INVISIBLE);
		}
	}
	
	//初始化控件
	private void  initView(){
		relayout_more= (RelativeLayout)findViewById(R.id.relayout_more);
		btn_more =(Button) findViewById(R.id.btn_more);
		relayout_more.setOnClickListener(this);
		btn_more.setOnClickListener(this);
		//返回键
		btn_back = (Button)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		relayout_back=(RelativeLayout)findViewById(R.id.relayout_back);
		relayout_back.setOnClickListener(this);
		//标题
		title=(TextView)findViewById(R.id.include_title_tv);
		title.setText("家庭清洁");
	}
	
	//初始化viewstub
	private void initViewSubOne(){
		//加载 viewsub_one  viewstub    
		ViewStub house_viewsub = (ViewStub) findViewById(R.id.house_viewsub_one);
		// After inflation a ViewStub is removed from the hierarchy, so the lookup returns null on
		// a later call and the check keeps inflate from being called twice.
		if(house_viewsub!=null){
			house_viewsub.inflate();
		}
		
		house_name_one =(TextView) findViewById(R.id.house_name_one);
		house_btn_one =(ImageView) findViewById(R.id.house_btn_one);
		house_btn_one.setOnClickListener(this);
		house_name_two =(TextView) findViewById(R.id.house_name_two);
		house_btn_two =(ImageView) findViewById(R.id.house_btn_two);
		house_btn_two.setOnClickListener(this);
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.listview);
		// The list container exists only after the stub is inflated, so the HouseListView has to
		// be built after inflate.
		listview=new HouseListView(this, layout);
		
		//clearnType
		img_arrow_one=(ImageView)findViewById(R.id.house_arrow_one);
		img_arrow_two=(ImageView)findViewById(R.id.house_arrow_two);
		
		//清洁疗程
		check_box=(ImageView) findViewById(R.id.check_box);
		check_box.setOnClickListener(this);
		stream_name=(TextView)findViewById(R.id.stream_name);
		house_stream_bg=(LinearLayout) findViewById(R.id.house_stream_bg);
		house_stream_bg.setOnClickListener(this);
		
		relayout_one=(RelativeLayout) findViewById(R.id.house_layout_one);
		relayout_two=(RelativeLayout) findViewById(R.id.house_layout_two);
		relayout_one.setOnClickListener(this);
		relayout_two.setOnClickListener(this);
		stream_price=(TextView) findViewById(R.id.stream_price);
	}
	
private void initinitViewSubTwo(){
		//加载 viewsub_two  viewstub 
		ViewStub house_viewsub = (ViewStub) findViewById(R.id.house_viewsub_two);
		if(house_viewsub!=null){
			house_viewsub.inflate();
		}
	
		// This layout has no type buttons, arrows or name labels, so those fields stay null here
		// and only the add-on views are wired.
		LinearLayout layout = (LinearLayout) findViewById(R.id.listview);
		listview=new HouseListView(this, layout);
		
		//相当与 viewsub_one中的清洁疗程
		stream_name=(TextView)findViewById(R.id.stream_name);
		house_stream_bg=(LinearLayout) findViewById(R.id.house_stream_bg);
		house_stream_bg.setOnClickListener(this);
		check_box=(ImageView) findViewById(R.id.check_box);
		check_box.setOnClickListener(this);
		stream_price=(TextView) findViewById(R.id.stream_price);
	}
	
	private void initViewSubNext(){
		ViewStub viewStub = (ViewStub) findViewById(R.id.order_next);
		// Inflated unconditionally and first among the stubs because price, time and
		// original_price are used by every price update.
		viewStub.inflate();
		
		price=(TextView)findViewById(R.id.price);
		time=(TextView) findViewById(R.id.servicetime);
		original_price=(TextView) findViewById(R.id.original_price);
		original_price.getPaint().setAntiAlias(true);
		// setFlags replaces all paint flags, so anti-aliasing is passed again together with
		// strike-through to keep it.
		original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		btn_next=(Button)findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		
	}

	
	/**
	 * 参数 postion 户型列表位置
	 */
	@Override
	public void changeLoaction(int postion) {
		//显示 加载动画
		if(!configManager.getHouseImage()){
			// The intro animation plays only for the two-type layout and only once, since the
			// saved flag stops later runs.
			if(house.isview==0){
				LoadAnimation();
				configManager.saveHouseImage(true);
			}
		}
		// The position is stored before pricing so setButtonPrice can recompute when the type or
		// add-on changes later.
		housepostion=postion;
		showPrice(postion);
	}
	
	private void CYCZPrice(Unit unit){
		// Price for ordernum "3" is the base for the difference shown next to the add-on; ordernum
		// "2" is the price without it.
		String zlprice=setPrice(unit, "3");
		int youhui=0;
		if(select){
			String cyprice=setPrice(unit, "2");
			if(zlprice!=null&& cyprice!=null){
				// With the add-on ticked the displayed price is the "3" price; for example "3" at
				// 180 and "2" at 150 gives a difference of 30 and shows ¥180.
				youhui=Integer.parseInt(zlprice)-Integer.parseInt(cyprice);
				price.setText("¥"+zlprice);
			}
		}else{
			String cyprice=setPrice(unit, "2");
			if(cyprice!=null){
				// Without the add-on the "2" price is shown and the difference is still computed,
				// or 0 when no "3" price exists, so the label reads e.g. "+30元" either way.
				youhui=zlprice!=null?Integer.parseInt(zlprice)-Integer.parseInt(cyprice):0;
				price.setText("¥"+cyprice);
			}
		}
		// If neither branch assigned a price, youhui stays 0 and the label shows "+0元" while the
		// price text keeps its earlier value.
		stream_price.setText("+"+youhui+"元");
		
		Childunit childunit;
		if(select){
			childunit=getChildunit(unit.childunits, "3");
		}else{
			childunit=getChildunit(unit.childunits, "2");
		}
		if(childunit!=null){
			// The leading "¥" is stripped from the displayed text so it can be compared with the
			// raw childunit price string.
			changePrice(childunit.price,price.getText().toString().substring(1));
		}
	}
	
	private void changePrice(String originalPrice,String currentPrice){
		// The struck-through list price appears only when the final price differs from it, such as
		// after a VIP discount; otherwise it is removed from the layout.
		if(!originalPrice.equals(currentPrice)){
			original_price.setText("¥"+originalPrice);
			original_price.setVisibility(View.VISIBLE);
		}else{
			original_price.setVisibility(View.GONE);
		}
	}
	
	private void showPrice(int postion){
		Unit unit= house.units.get(postion);
		// The two-type layout prices by the chosen type; the other layout only ever offers type 2,
		// so it always goes through CYCZPrice.
		if(house.isview==0){
			switch (houseState) {
			case 1:
				String ccchprice=setPrice(unit, "1");
				if(ccchprice!=null){
					price.setText("¥"+ccchprice);
				}
				Childunit childunit = getChildunit(unit.childunits, "1");
				if(childunit!=null){
					changePrice(childunit.price,ccchprice);
				}
				break;

			case 2:
				CYCZPrice(unit);
				break;
			}
		}else{
			CYCZPrice(unit);
		}
	}
	
	//参数unit 含有不同户型的价格子列表
	private String setPrice(Unit unit , String id){
		Childunit childunit=getChildunit(unit.childunits, id);
		String cyprice=null;
		if(childunit!=null){
			cyprice=getPrice(childunit);
			String timestr=getTime(childunit.id);
			if(timestr!=null){
				time.setText(timestr);
			}
		}
		return cyprice;
	}
	
	
	private String getPrice(Childunit childunit){
		String cyprice;
		if(vip){
			// For VIP users a per-unit price in house.user.discounts wins; only if none is found
			// is the rate applied.
			cyprice = getPrice(childunit.id);
			if(TextUtils.isEmpty(cyprice)){
				if(childunit.vipdiscount==0){
					// Adding 0.5 before the int cast rounds to the nearest yuan: price 199 with
					// discount "0.85" gives 169.15 + 0.5 = 169.65, which becomes 169.
					int price =(int) (Integer.parseInt(childunit.price)*Float.parseFloat(house.user.discount)+0.5);
					cyprice= new StringBuilder(String.valueOf(price)).toString();
				}else{
					cyprice=childunit.price;
				}
			}
		}else{
			cyprice=childunit.price;
		}
		return cyprice;
	}

	
	/**
	 * @param unitname
	 * @return  获取户型相对应的价格 
	 */
	private String getPrice(String unitname){
		String price =null;
		// Returns the value from the first map that has the key, so an earlier map shadows a
		// duplicate key in a later one; null if none has it.
		for (Map<String, String> map : house.user.discounts) {
			if(map.containsKey(unitname)){
				price= map.get(unitname);
				return price;
			}
		}
		return price;
	}
	
	private String getTime(String unitname){
		String time =null;
		for (Map<String, String> map : house.servicesrecoms) {
			if(map.containsKey(unitname)){
			    time= map.get(unitname);
				return time;
			}
		}
		return time;
	}
	
	private Childunit getChildunit(List<Childunit> list, String index){
		// Matches by ordernum, not by position, and returns the first match, or null when the list
		// has no such entry.
		for (Childunit childunit : list) {
			if(childunit.ordernum.equals(index)){
				return childunit;
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		if(v==relayout_back||v==btn_back){
			Bakc();
		}else if(v==relayout_more||v==btn_more){
			skipServiceIntroduce("家庭清洁");
		}else if(v==relayout_one||v==house_btn_one){
			img_arrow_one.setVisibility(View.VISIBLE);
			img_arrow_two.setVisibility(View.GONE);
			house_btn_one.setBackgroundResource(R.drawable.house_check_on);
			house_btn_two.setBackgroundResource(R.drawable.house_check_off);
			house_name_one.setTextColor(Color.parseColor("#ff722d"));
			house_name_two.setTextColor(Color.parseColor("#333333"));
			house_stream_bg.setVisibility(View.GONE);
			// Picking a type re-renders the list with that type's data, hides the add-on row for
			// type 1 and shows it for type 2, then recomputes the price if a unit is already
			// picked.
			listview.addViewCCCH(house.ccchs);
			houseState=1;
			setButtonPrice();
		}else if(v==relayout_two||v==house_btn_two){
			img_arrow_one.setVisibility(View.GONE);
			img_arrow_two.setVisibility(View.VISIBLE);
			house_btn_one.setBackgroundResource(R.drawable.house_check_off);
			house_btn_two.setBackgroundResource(R.drawable.house_check_on);
			house_name_one.setTextColor(Color.parseColor("#333333"));
			house_name_two.setTextColor(Color.parseColor("#ff722d"));
			house_stream_bg.setVisibility(View.VISIBLE);
			listview.addViewCYCZ(house.cyczs);
			houseState=2;
			setButtonPrice();
		}else if(v==house_stream_bg||v==check_box){
			selectState(house_stream_bg, check_box);
			setButtonPrice();
		}else if(v==loadinglayout){
			// Tapping the loading layout after a failure retries the same list request.
			loadinglayoutOnClick();
			HttpRequest.sendRequstList(this, HouserActivity.this,  "1");
		}else if(v==btn_next){
		
			if(housepostion==-1){
				ToastUtil.ToastShow(this, "您还没有选择户型");
			}else{
				Intent intent=new Intent(this,CommonOrder.class);
				// substring(1) drops the "¥" prefix every price text gets, so the extra carries
				// only the number.
				intent.putExtra("price", price.getText().toString().substring(1));
				intent.putExtra("childunit", getChildunit());
				startActivity(intent);
				pushAnimation();
			}
		}
	}
	
	private Childunit getChildunit(){
		Unit unit = house.units.get(housepostion);
		// Mirrors the choice in showPrice so the Childunit sent on matches the price shown; with
		// houseState still 0 it returns null.
		if(houseState==1){
			return getChildunit(unit.childunits, "1");
		}else if(houseState==2){
			if(select){
				return getChildunit(unit.childunits, "3");
			}else{
				return getChildunit(unit.childunits, "2");
			}
		}
		return null;
	}
	
	private void setButtonPrice(){
		if(housepostion!=-1){
			showPrice(housepostion);
		}
	}
	
	
	private void selectState(View house_stream_bg,View check_box){
		// Toggles select and swaps both backgrounds together so the drawables always match the
		// flag.
		if(!select){
			house_stream_bg.setBackgroundResource(R.drawable.steam_bg_on);
			check_box.setBackgroundResource(R.drawable.stream_check_on);
			select=true;
		}else{
			house_stream_bg.setBackgroundResource(R.drawable.steam_bg_off);
			check_box.setBackgroundResource(R.drawable.stream_check_off);
			select=false;
		}
	}
	
	//数据加载成功后处理
	@Override
	public void sendConfigData() {
		// The null check guards against a loading layout that is absent; the view is stopped,
		// hidden and then removed from layout_bg so it cannot intercept taps.
		if(loadinglayout!=null){
			animationDrawable.stop();
			loading_img.clearAnimation();
			loadinglayout.setVisibility(View.GONE);
	   		RelativeLayout layout_bg=(RelativeLayout) findViewById(R.id.layout_bg);
	   		layout_bg.removeView(loadinglayout);			
		}
	}
	
	/**
	 * 序言动画
	 */
	private void LoadAnimation(){
		final LinearLayout animationlayout=(LinearLayout)findViewById(R.id.animationlayout);
		// Slides the layout in from 300 px to the right over 300 ms; it becomes visible only when
		// the slide starts.
		TranslateAnimation am = new TranslateAnimation(300, 0, 0, 0);
		am.setDuration(300);
		animationlayout.startAnimation(am);
		final AlphaAnimation alAnimation=new AlphaAnimation(1, 0);
		alAnimation.setDuration(1000);
		// Fill-after keeps the layout transparent once the fade ends, since its visibility is
		// never set back to gone.
		alAnimation.setFillAfter(true);
		am.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				animationlayout.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				Handler handler =new Handler();
				// The layout stays fully shown for 3 seconds after the slide before the one-second
				// fade begins.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						animationlayout.startAnimation(alAnimation);
					}
				} ,3000);
			}
		});
		
	}
	
	private void showView(){
		if(house.isview==0){
			initViewSubOne();
			
			house_name_one.setText(house.ccchname);
			house_name_two.setText(house.cyczname);
			// Simulating a tap on the second type button selects type 2 by default; housepostion
			// is still -1, so no price is computed yet.
			onClick(house_btn_two);
			// select starts false, so this first call ticks the add-on on by default.
			selectState(house_stream_bg, check_box);
		}else{
			initinitViewSubTwo();
			listview.addViewCYCZ(house.cyczs);
			houseState=2;
			selectState(house_stream_bg, check_box);
		}
		
		
		stream_name.setText(house.zqjname);
		LinearLayout gridview = (LinearLayout) findViewById(R.id.gridview);
		HabitableView habitableView = new HabitableView(HouserActivity.this, gridview,
				HouserActivity.this);
		habitableView.addView(house.units);
		
		// vip is set only after the views are built, but prices are first computed on a later unit
		// pick, so the discount applies then; it is never reset to false here.
		if(house.user.viplevel!=null&&!house.user.viplevel.equals("0")){
			vip=true;
		}
	}
	

	@Override
	public void callBack(MessageData object) {
		customProgressBar.dismiss();
		try {
			JSONObject root = new JSONObject(object.data);
			int code = root.optInt("code");
			// Only a reply with code 100 from the unit/listn request builds the screen; any other
			// code is ignored and bad JSON is only printed.
			if(code==100){
				if(object.url.contains("unit/listn")){
					house = JsonParse.getHouse(root);
					sendConfigData();
					showView();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void callBackError(MessageData obData) {
		// The progress dialog is dismissed on failure as on success, and loadingError shows the
		// retry state that loadinglayout taps handle.
		customProgressBar.dismiss();
		   //加载失败
		loadingError();
	}
}
