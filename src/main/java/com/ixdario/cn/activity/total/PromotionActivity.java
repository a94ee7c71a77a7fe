/*
 * Shows the category list of one group fetched from the server and turns each tap into a native
 * screen, a web page or a login prompt. onCreate reads the group id and the Group passed in the
 * intent, then calls HttpRequest.homeClean, whose answer arrives in callBack. callBack parses the
 * categorylist into CategoryVo items and binds them through CategoryAdpter. The same callBack also
 * handles the light keeper status reply. Throughout, a null configManager.getPhonenumber() is
 * taken to mean the user is not logged in.
 */
package com.ixdario.cn.activity.total;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.LoginActivity;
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
import com.ixdario.cn.util.FileUtil;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionActivity extends BaseActivity implements View.OnClickListener{

	private Button btn_back;
	private ListView listview;
	private String groupid;
	/**
	 * Groups sent in with the intent; getGroupVo searches them by title.
	 */
	private List<GroupVo> groupVos;
	private RelativeLayout relayout_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_promotion);
		initView();
		intiViewStub();
		Intent intent=getIntent();
		// groupid must be read before the request below, since homeClean sends it and a retry in
		// onClick sends it again.
		groupid=intent.getStringExtra("groupid");
		Group group=(Group)intent.getSerializableExtra("Group");
		groupVos=group.groupVos;
		HttpRequest.homeClean(this, this, groupid);
	}

	private void initView() {
	  	findViewById(R.id.relayout_more).setVisibility(View.INVISIBLE);
    	findViewById(R.id.btn_more).setVisibility(View.INVISIBLE);
	    btn_back =(Button)findViewById(R.id.btn_back);
	    btn_back.setOnClickListener(this);
	    relayout_back=(RelativeLayout)findViewById(R.id.relayout_back);
	    relayout_back.setOnClickListener(this);
        TextView title=(TextView)findViewById(R.id.include_title_tv);
        title.setText(getIntent().getStringExtra("title"));
        listview=(ListView)findViewById(R.id.catroy_listview);
	}

	@Override
	public void onClick(View v) {
	   // A click on the loading layout retries the same group request; every other registered
	   // click (btn_back or relayout_back) goes back through Bakc.
	   if(v==loadinglayout){
		    loadinglayoutOnClick();
			HttpRequest.homeClean(this, this, groupid);	
	    }else{
		  Bakc();
	   }
	}
	
	
	/**
	 * 根据 banner 的 url 跳转到对应页面
	 */
	private void push(Banner banner) {
      if(!TextUtils.isEmpty(banner.getUrl())){
    	 // Everything after the first seven characters of the banner URL is matched against the
    	 // fixed titles below.
    	 String title= banner.getUrl().substring(7);
	 	 if(title.equals("会员服务")){
	 		 skipRechargeActivity();
	 	 }else if(title.equals("意见反馈")){
	 		 skipFeedbackActivity();
	 	 }else if(title.equals("我的优惠券")){
	 		skipUserCouponsVoActivity();
	 	 }else if(title.equals("轻管家")){
	 		skipLightKeeper();
	 	 }else if(title.equals("服务介绍")){
	 		serviceIntroduce();
	 	 }else{
		  // A title that matches none of the fixed screens is looked up among the intent's groups;
		  // with no match it falls back to the banner's own category id and display type.
		  GroupVo groupVo =getGroupVo(title);
		  if(groupVo==null){
		  pushActivity(banner.getCategoryid()+"", title, banner.getDisplaytype());
		  }else{
			  if(!TextUtils.isEmpty(groupVo.url)){
			     // URLs flagged isLogin=true go through LoginActivity when there is no phone
			     // number, passing the target class, url and title on to it.
			     if(groupVo.url.contains("isLogin=true")&& configManager.getPhonenumber()==null){
	    				Intent intent = new Intent(PromotionActivity.this, LoginActivity.class);
	    				intent.putExtra("class", "BrowserActivity");
	    				intent.putExtra("url", groupVo.url);
	    				intent.putExtra("title", groupVo.title);
	    				startActivity(intent);
				    	pushAnimation();
				  }else{
				     skipWebView(groupVo.url,groupVo.title);
				  }
			  }else if(groupVo.categoryInfo!=null){
			     pushActivity(groupVo.categoryInfo.categoryid, groupVo.categoryInfo.name, groupVo.categoryInfo.displaytype);
			  }else{
			     skipClean(groupVo.id, groupVo.title);
			  }
		  }
		  
		}
	 }		
  }
	
	
	
	/**
	 * Opens another instance of this activity for a sub-group, passing its id and title as the
	 * extras onCreate and initView read.
	 */
	private void skipClean(String id,String title){
		Intent intent =new Intent(this, PromotionActivity.class);
		intent.putExtra("groupid", id);
		intent.putExtra("title", title);
		startActivity(intent);
		pushAnimation();
	 }
	
	
	public void skipWebView(String url,String title){
		Intent intent =new Intent(this, BrowserActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title",title);
		startActivity(intent);
		pushAnimation();
	 }
	
	private void serviceIntroduce() {
    	Intent intent =new Intent(this, BrowserActivity.class);
    	intent.putExtra("url", getResources().getString(R.string.fuwujieshao));
    	intent.putExtra("title", "服务介绍");
		startActivity(intent);
		pushAnimation();
	}
	
	@Override
	public void skipLightKeeper() {
	 	 // With no phone number the guide page opens at once; otherwise the status request runs,
	 	 // and callBack picks the screen from its reply.
	 	 if(configManager.getPhonenumber()==null){
	 		 Intent intent =new Intent(this, GuidePage.class);
	 		 startActivity(intent);
	 		 pushAnimation();
	 	 }else{
	 		customProgressBar.show("正在请求数据");
	 		HttpRequest.sendLightKeeper(this, this);
	 	 }
	}	
	
	private void skipUserCouponsVoActivity() {
		if(configManager.getPhonenumber()!=null){
	 		Intent intent =new Intent(this, UserCouponsVoActivity.class);
	 		intent.putExtra("type", true);
	 		startActivity(intent);
	 		pushAnimation();
	 	 }else{
	 		  // Not logged in: LoginActivity is given the target class name, so the user can be
	 		  // sent on after logging in.
	 		  LoginActivity("UserCouponsVoActivity","");
	 	 }
	}

	private void skipFeedbackActivity() {
		if(configManager.getPhonenumber()!=null){
		      startActivity(new Intent(this, FeedbackActivity.class));
		      // Writes a timestamp with the activity_choice tag 1001 to a file through FileUtil.
		      FileUtil.saveContent(String.format("%s",System.currentTimeMillis()+"|"+"activity_choice:"+"1001"+","));
			  pushAnimation();
	    }else{
		  LoginActivity("FeedbackActivity","");
	   }
	}

	
	private void skipRechargeActivity() {
	   startActivity(new Intent(this, RechargeActivity.class));
	   pushAnimation();
	}
   /**
    * 跳到普通页面
    * @param id
    */
 	private void skip(String id,String title,int displaytype){
		// Records the tap under serviceList before opening the category page.
		Statistics.statisticsActionDic(this, title, "serviceList");
		pushActivity(id, title,displaytype);
	 }

	
	
	@Override
	public void callBack(MessageData message) {
	    try {
	       JSONObject json=new JSONObject(message.data);
	       // Runs before the code check, so the loading layout is removed whether or not the
	       // request succeeded.
	       sendConfigData();
	       // Only code 100 is handled as data; any other code closes the progress bar and shows the
	       // server's message.
	       if(json.optInt("code")==100){
	    	  // The reply is routed by the URL of the request: the light keeper status reply
	    	  // chooses a screen, and any other reply is treated as the category list.
	    	  if(message.url.contains("v1/user/lightKeeper/status/v40")){
	    		  customProgressBar.dismiss();
	    		  JSONObject object =json.optJSONObject("value");
	    		  String status = object.optString("status");
					// Status values 10 and 15 lead to the guide page; any other status opens
					// LightKeeperActivity with CLEAR_TOP.
					if(status.equals("10")||status.equals("15")){
						Intent k = new Intent(this, GuidePage.class);
						startActivity(k);
						pushAnimation();
					}else{
						Intent k = new Intent(this, LightKeeperActivity.class);
						k.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(k);
						pushAnimation();
					}
	    	  }else{
	    		  JSONArray jsonArray=json.optJSONObject("value").optJSONArray("categorylist");
			      List<CategoryVo> list=JsonParse.parseCategoryVo(jsonArray);
				  View view=new View(this);
				  // A full-width 10 dp spacer shown above the first row.
				  AbsListView.LayoutParams params=new AbsListView.LayoutParams(Tools.getScreenWidth(), Tools.dipToPixel(10.0));
				  view.setLayoutParams(params);
				  CategoryAdpter categoryAdpter=new CategoryAdpter(list);
				  // The header is added only once, so a retry that calls callBack again does not
				  // stack spacers; false keeps it from being selected.
				  if(listview.getHeaderViewsCount()==0){
				     listview.addHeaderView(view, null, false);
				  }
			      listview.setAdapter(categoryAdpter);
			    }
			}else{
				customProgressBar.dismiss();
				ToastUtil.ToastShow(this, json.optString("message"));
			}
        } catch (Exception e) {}
	}
	
	
	@Override
	public void sendConfigData(){
	   // loadinglayout is set to null elsewhere once it has been taken out; the check lets this
	   // run more than once.
	   if(loadinglayout!=null){
	     animationDrawable.stop();
         loading_img.clearAnimation();
         loadinglayout.setVisibility(View.GONE);
         RelativeLayout relativeLayout=(RelativeLayout)findViewById(R.id.layout_bg);
         relativeLayout.removeView(loadinglayout);
	   }
	}
	
	
	@Override
	public void callBackError(MessageData messageData) {
	  // On a network failure, shows the error state, whose layout click retries in onClick, and
	  // closes any progress bar opened by skipLightKeeper.
	  loadingError();
	  customProgressBar.dismiss();
	}
	
	
	public class CategoryAdpter extends BaseAdapter{
	  LayoutInflater layoutInflater;
	  public List<CategoryVo> list;

	  public CategoryAdpter(List<CategoryVo> list) {
		this.list=list;
		layoutInflater=LayoutInflater.from(PromotionActivity.this);
	 }
	  
	  @Override
	  public int getCount() {
		// A null or empty list gives zero rows, so an adapter built from a failed parse shows
		// nothing.
		return list==null||list.size()==0?0:list.size();
	  }

	  @Override
	  public Object getItem(int position) {
		return null;
	  }

	  @Override
	  public long getItemId(int position) {
		return 0;
	  }

	  @Override
	 public View getView(final int position, View convertView, ViewGroup parent) {
		  HolderView holderView;
		  // Holder pattern: the child views are looked up once per inflated row and kept in its
		  // tag for recycled rows.
		  if(convertView==null){
			holderView=new HolderView();
		    convertView=layoutInflater.inflate(R.layout.category_activity_item, parent,false);
		    holderView.content=(TextView)convertView.findViewById(R.id.cateroy_content);
		    holderView.icon=(ImageView)convertView.findViewById(R.id.cateroy_icon);
		    convertView.setTag(holderView);
		  }else{
		    holderView=(HolderView)convertView.getTag();
		  }
		 final  CategoryVo categoryVo=list.get(position);
		 // Rows without a description hide the text view, so no text from a recycled row is left
		 // showing.
		 if(!TextUtils.isEmpty(categoryVo.description)){
		    holderView.content.setVisibility(View.VISIBLE);
		    holderView.content.setText(categoryVo.description);
		 }else{
		   holderView.content.setVisibility(View.GONE);
		 }
		   String icon =categoryVo.icon;
		   if(!TextUtils.isEmpty(icon)){
			  Picasso.with(PromotionActivity.this).load(icon).into(holderView.icon);
		  }
		 
	 	// The listener is set again on every bind, so a recycled row acts on its current
	 	// CategoryVo and not on the one it showed before.
	 	convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			    // With no URL the row opens the native category page; with a URL it opens the web
			    // view, behind login when it is flagged isLogin=true.
			    if(TextUtils.isEmpty(categoryVo.url)){
					skip(categoryVo.categoryId, categoryVo.name,categoryVo.displaytype);
				 }else{
					if(categoryVo.url.contains("isLogin=true")&& configManager.getPhonenumber()==null){
    				Intent intent = new Intent(PromotionActivity.this, LoginActivity.class);
    				intent.putExtra("class", "BrowserActivity");
    				intent.putExtra("url", categoryVo.url);
    				intent.putExtra("title", categoryVo.name);
    				startActivity(intent);
			    	pushAnimation();
					}else{
						skipWebView( categoryVo.url, categoryVo.name);
					}
				 }
			  }
		   });
		  return convertView;
	  }
	  
	  public class HolderView{
		 ImageView icon;
		 TextView content;
	   }
	}
	
	/**
	 * Returns the first group whose title equals the given one; returns null when groupVos is
	 * null, empty or has no match.
	 */
	private GroupVo getGroupVo(String title){
		if(groupVos!=null){
		if(!groupVos.isEmpty()){
			for(GroupVo groupVo:groupVos){
				if(groupVo.title.equals(title)){
					return groupVo;
				}
			}
		  }
		}
		return null;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogTools.i("onDestroyonDestroy");
	}
}
