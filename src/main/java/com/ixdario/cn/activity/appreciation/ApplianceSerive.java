/*
 * Shows the price items of one cleaning category as a selectable list and passes the chosen items
 * on to SerivceOrder. initViewControlls derives the category id from the title extra. That id
 * drives the data request, the check that hides the more-info controls, and the more-info target.
 * When the response code is 100, callBack builds the list through jsonParse. The confirm click
 * reads the selection back through getSelectList, which maps adapter units onto the PriceInfo
 * objects held in listprInfos.
 */
package com.ixdario.cn.activity.appreciation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.adpter.ServiceAdapter;
import com.ixdario.cn.mode.HomeCleanUnit;
import com.ixdario.cn.mode.PriceInfo;
import com.ixdario.cn.mode.PriceInfoList;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ApplianceSerive extends BaseActivity implements View.OnClickListener {
	private Button btn_back;
	private RelativeLayout relayout_back;
	private ListView list;
	private TextView title;
	/**
	 * Numeric category taken from the title, e.g. "家电清洗" gives 3; it stays 0 when the title
	 * matches none of the four names.
	 */
	private int categoryId;
	/**
	 * Price items from the last successful response; getSelectList matches selections against
	 * these by id.
	 */
	private List<PriceInfo> listprInfos;
	private ServiceAdapter serviceAdapter;
	private Button btn_comfrin;
	private Button btn_more;
	private RelativeLayout relayout_more;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serve);
		initViewControlls();
		intiViewStub();
		sendRequstDataOrder(categoryId+"");
		onstart();
	}
	protected void onstart() {
		// Both more-info controls are hidden only when getServiceHide returns null for this
		// category; otherwise they stay visible.
		if(getServiceHide(categoryId+"")==null){
			btn_more.setVisibility(View.INVISIBLE);
			relayout_more.setVisibility(View.INVISIBLE);
		}
	}
	public void initViewControlls() {
		title=(TextView)findViewById(R.id.include_title_tv);
		list=(ListView)findViewById(R.id.listview);
		btn_back=(Button)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		relayout_back=(RelativeLayout)findViewById(R.id.relayout_back);
		relayout_back.setOnClickListener(this);
		listprInfos=new ArrayList<PriceInfo>();
		btn_comfrin=(Button)findViewById(R.id.btn_confrim);
		btn_comfrin.setOnClickListener(this);
		// Stays hidden until callBack sees code 100, the same response that creates the adapter
		// the confirm click reads.
		btn_comfrin.setVisibility(View.GONE);
		btn_more=(Button)findViewById(R.id.btn_more);
		btn_more.setOnClickListener(this);
		relayout_more=(RelativeLayout)findViewById(R.id.relayout_more);
		relayout_more.setOnClickListener(this);
		String type =getIntent().getStringExtra("title");
		if(type.equals("家电清洗")){
			  categoryId=3;	
		}else if(type.equals("专业除螨")){
			   categoryId=2;
		}else if(type.equals("租房大扫除")){
			   categoryId=8;
		}else if(type.equals("深度清洁")){
			   categoryId=9;
		}
		title.setText(type);
	}
	public void jsonParse(JSONObject obData){
		listprInfos=JsonParse.JonsPasreOder(obData,categoryId);
		// 列表按服务单元显示
		ArrayList<HomeCleanUnit> units=new ArrayList<HomeCleanUnit>();
		for(PriceInfo priceInfo:listprInfos){
			HomeCleanUnit unit=new HomeCleanUnit();
			// The unit id is the price id parsed to a number, and getSelectList turns it back into
			// a string to find the item, so "12" becomes 12 and then "12" again.
			unit.id=Integer.parseInt(priceInfo.id);
			unit.purename=priceInfo.name;
			unit.icon=priceInfo.icon;
			// Display price, e.g. price 50 and unit 台 give "50元/台".
			unit.pricealias=priceInfo.price+"元/"+priceInfo.unit;
			units.add(unit);
		}
		serviceAdapter=new ServiceAdapter(this, units, null);
		list.setAdapter(serviceAdapter);
	}
	/** 选中的服务单元对应的价格项目 */
	private List<PriceInfo> getSelectList(){
		List<PriceInfo> select=new ArrayList<PriceInfo>();
		for(HomeCleanUnit unit:serviceAdapter.getSelectList()){
			for(PriceInfo priceInfo:listprInfos){
				// Every PriceInfo whose id matches is added, and its count is overwritten in
				// place, so the objects in listprInfos keep the last selection.
				if(priceInfo.id.equals(unit.id+"")){
					priceInfo.count=unit.count;
					select.add(priceInfo);
				}
			}
		}
		return select;
	}
	@Override
	public void onClick(View v) {
		if(v==btn_back||v==relayout_back){
			Bakc();
		}else if(v==btn_comfrin){
			if(serviceAdapter.getSelectList().size()!=0){
				// With no stored phone number the user goes to login with this order class and
				// title, and the order screen is not opened.
				if(configManager.getPhonenumber()==null){
					LoginActivity(SerivceOrder.class.toString(),title.getText().toString());	
				}else{
					Intent intent=new Intent(this,SerivceOrder.class);
					PriceInfoList priceInfoList=new PriceInfoList();
					priceInfoList.priceInfos=getSelectList();
					intent.putExtra("priceInfoList", priceInfoList);
					// The extra named categoryId carries the title text, not the numeric id.
					intent.putExtra("categoryId", title.getText().toString());
					startActivity(intent);
					//保存流量
					FileUtil.saveContent(System.currentTimeMillis()+"|order_next"+":"+categoryId + ",");
					pushAnimation();
				}
			}else{
				ToastUtil.ToastShow(this, "您还没有选择服务内容");
			}
		}else if(v==btn_more||v==relayout_more){
			switch (categoryId) {
			case 2:
				skipServiceIntroduce("专业除螨");
				break;
			case 3:
				skipServiceIntroduce("家电清洗");
				break;
			case 8:
				skipServiceIntroduce("租房大扫除");
				break;
			case 9:
				skipServiceIntroduce("深度清洁");
				break;

			default:
				break;
			}
		}else if(v==loadinglayout){
			loadinglayoutOnClick();
			sendRequstDataOrder(categoryId+"");
		}
	}
	@Override
	public void callBack(MessageData obData) {
		try {
			// Any exception while parsing or updating views is caught and ignored, so the screen
			// keeps its current state.
			JSONObject object=new JSONObject(obData.data);
			int code=object.optInt("code");
			if(code==100){
				btn_comfrin.setVisibility(View.VISIBLE);
				list.setVisibility(View.VISIBLE);
				sendConfigData();
				jsonParse(object);
				findViewById(R.id.layout_bg).setBackgroundResource(R.color.white);
			}
		} catch (Exception e) {}			
	}
	@Override
	public void callBackError(MessageData obData) {
		loadingError();
	}
	@Override
	public void sendConfigData() {
		// Acts only when the inherited loading layout exists: it stops the animation, hides the
		// layout and removes it from layout_bg.
		if(loadinglayout!=null){
			animationDrawable.stop();
			loading_img.clearAnimation();
			loadinglayout.setVisibility(View.GONE);		      
			RelativeLayout layout_bg=(RelativeLayout)(findViewById(R.id.layout_bg));
			layout_bg.removeView(loadinglayout);
		}		
	}
}
