/*
 * Runs the app's four-tab main screen, switching four fragments inside one container and routing
 * launch or notification intents to a tab or another screen. onClick is the single path for
 * changing tabs: it hides every fragment already created, creates the chosen one on first use or
 * shows it again, restyles the tab bar through setbackground and commits the transaction. About
 * 500 ms after creation, onCreate sends the init and update requests, starts the client-id service
 * and calls skipPage, which reads the intent's "type" extra and either selects a tab, requests
 * push details or hands over to pushFrom. Network replies come back through callBack, which
 * branches on the request URL; the updateInfo it stores can block all tab switching when an update
 * is forced.
 */
package com.ixdario.cn.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.ApplicationData;
import com.ixdario.cn.R;
import com.ixdario.cn.activity.frgment.HomeFragment;
import com.ixdario.cn.activity.frgment.MoreFragment;
import com.ixdario.cn.activity.frgment.OrderManagerFragment;
import com.ixdario.cn.activity.frgment.RechargeFragment;
import com.ixdario.cn.activity.frgment.view.MyCycleOrderManage;
import com.ixdario.cn.activity.frgment.view.MySingleOrderManage;
import com.ixdario.cn.activity.lighthousekeeper.GuidePage;
import com.ixdario.cn.activity.more.FeedbackActivity;
import com.ixdario.cn.activity.server4h.ActivatePayActivity;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.mode.GroupVo;
import com.ixdario.cn.mode.UpdateInfo;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.serivce.ClietnIdSerivce;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.Statistics;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.UpdateTool;
import com.ixdario.cn.ui.CustomProgressBar;
import com.ixdario.cn.ui.PushDialog;
import com.ixdario.cn.util.StatusBarUtils;

import org.json.JSONObject;

public class TabActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 订单管理tab  按钮引用
     */
	private LinearLayout layout_tab1, layout_tab2, layout_tab3;
	private RelativeLayout layout_tab4;
	/**
	 * 订单管理、下单引用
	 */
	private HomeFragment homeFragment;
	private RechargeFragment rechargeFragment;
	private OrderManagerFragment orderManagerFragment;
	private MoreFragment moreFragment;
	private CustomProgressBar progressBar;
    /**
     * 获取的网络升级信息
     */
	public UpdateInfo updateInfo;
	private ImageView tab1, tab2, tab3, tab4, img_remind;
	private TextView tv_one, tv_two, tv_three, tv_four;
	/**
	 * Values 1 to 4 match layout_tab1 to layout_tab4; only onClick writes it, and it stays
	 * unchanged when tab 2 is redirected to login.
	 */
	public int selctTab = 1;// 当前选中的tab，1~4
	/**
	 * Both codes are 11, so onActivityResult separates the login return (resultCode 11) from an
	 * ordinary RESULT_OK (-1) by resultCode alone.
	 */
	public static final int ORDERMANAGERREQUEST = 11;
	public static final int ORDERMANAGERRESULT = 11;
	/**
	 * Set from the "status" extra in onNewIntent, with 0 when absent; 4 and 6 trigger order
	 * refreshes in TabOrderManager and 5 opens tab 4.
	 */
	private int status = 0;
	public String nologintext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.setWindowStatusBarColor(this);
		mSwipeBackLayout.setEnableGesture(false);
		setContentView(R.layout.main_tab_layout);
		initControlls();
		// Selects the home tab at once, so homeFragment exists before the delayed skipPage or
		// pushFrom calls its methods.
		onClick(layout_tab1);
		Handler mHandler = new Handler();
		// The requests and the push routing run 500 ms later on this thread's Handler; skipPage
		// reads the intent that launched the activity.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// 判断是否需要更新版本
				HttpRequest.sendInit(TabActivity.this,TabActivity.this);
				HttpRequest.sendUpdate(TabActivity.this, TabActivity.this);
				startService(new Intent(TabActivity.this,ClietnIdSerivce.class).putExtra("uplog", true));
				skipPage(getIntent());
			}
		}, 500);
	}
	/**
	 *  初始化widget
	 */
	public void initControlls() {

		layout_tab1 = (LinearLayout) findViewById(R.id.layout_tab1);
		layout_tab2 = (LinearLayout) findViewById(R.id.layout_tab2);
		layout_tab3 = (LinearLayout) findViewById(R.id.layout_tab3);
		layout_tab4 = (RelativeLayout) findViewById(R.id.layout_tab4);
		tab1 = (ImageView) findViewById(R.id.tab_group_layout_tab1);
		layout_tab1.setOnClickListener(this);
		tab2 = (ImageView) findViewById(R.id.tab_group_layout_tab2);
		layout_tab2.setOnClickListener(this);
		tab3 = (ImageView) findViewById(R.id.tab_group_layout_tab3);
		layout_tab3.setOnClickListener(this);

		tab4 = (ImageView) findViewById(R.id.tab_group_layout_tab4);
		layout_tab4.setOnClickListener(this);

		tv_one = (TextView) findViewById(R.id.tab_text_one);
		tv_two = (TextView) findViewById(R.id.tab_text_two);
		tv_three = (TextView) findViewById(R.id.tab_text_three);
		tv_four = (TextView) findViewById(R.id.tab_text_four);
		img_remind = (ImageView) findViewById(R.id.img_remind);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The red dot shows only while no phone number is stored and the first-alert flag is still
		// false; opening tab 4 or returning from login with code 11 sets the flag and hides the
		// dot.
		if (null == configManager.getPhonenumber()
				&& !configManager.getFristAlter()) {
			img_remind.setVisibility(View.VISIBLE);
		} else
			img_remind.setVisibility(View.GONE);

	}

	// 设置背景
	private void setbackground(boolean tab1Selected, boolean tab2Selected,
			boolean tab3Selected, boolean tab4Selected) {
		// 第一个fragm
		if (tab1Selected) {
			tab1.setBackgroundResource(R.drawable.nav_my_h);
			tv_one.setTextColor(getResources().getColor(R.color.tab_text_h));
		} else {
			tab1.setBackgroundResource(R.drawable.nav_my);
			tv_one.setTextColor(getResources().getColor(R.color.tab_text));
		}

		// 第二个fragment
		if (tab2Selected) {
			tab2.setBackgroundResource(R.drawable.nav_list_h);
			tv_two.setTextColor(getResources().getColor(R.color.tab_text_h));
		} else {
			tab2.setBackgroundResource(R.drawable.nav_list);
			tv_two.setTextColor(getResources().getColor(R.color.tab_text));
		}

		// 第三个fragment
		if (tab3Selected) {
			tab3.setBackgroundResource(R.drawable.nav_vip_h);
			tv_three.setTextColor(getResources().getColor(R.color.tab_text_h));
		} else {
			tab3.setBackgroundResource(R.drawable.nav_vip);
			tv_three.setTextColor(getResources().getColor(R.color.tab_text));
		}

		// 第四个fragment
		if (tab4Selected) {
			tab4.setBackgroundResource(R.drawable.nav_user_h);
			tv_four.setTextColor(getResources().getColor(R.color.tab_text_h));
		} else {
			tab4.setBackgroundResource(R.drawable.nav_user);
			tv_four.setTextColor(getResources().getColor(R.color.tab_text));
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The login started from tab 2 returns 11, so tab 2 is opened again now that a phone
		// number should be stored. With RESULT_OK, onClick runs first so orderManagerFragment
		// exists before the result is forwarded to it.
		if (requestCode == ORDERMANAGERREQUEST && resultCode == ORDERMANAGERRESULT) {
			onClick(layout_tab2);
			configManager.setFirstAlter(true);
			img_remind.setVisibility(View.GONE);
		} else if (requestCode == ORDERMANAGERREQUEST && resultCode == RESULT_OK) {

			onClick(layout_tab2);
			orderManagerFragment.onActivityResult(requestCode, resultCode, data);

		}

	}

	@Override
	public void onClick(View v) {

		// When updateInfo.ifforce is 1, every tab change is ignored, including the calls made by
		// onNewIntent and skipPage. A null updateInfo, before the upgrade reply arrives, allows
		// switching.
		if (null == updateInfo || updateInfo.ifforce != 1) {
		} else
			return;
		
		FragmentTransaction transaction = this.getFragmentManager()
				.beginTransaction();
		// Every created fragment is hidden first, so only the one shown or added below is visible
		// after the commit.
		hideFragments(transaction);

		if (v == layout_tab1) {
			selctTab = 1;
			if (homeFragment == null) {
				homeFragment = HomeFragment.newInstance(TabActivity.this);
				transaction.add(R.id.tab_group_layout_fl_content, homeFragment);
			} else {
				transaction.show(homeFragment);
			}
			Statistics.statisticsActionDic(TabActivity.this, "tab_main", "tab");
			setbackground(true, false, false, false);

		} else if (v == layout_tab2) {
			Statistics.statisticsActionDic(TabActivity.this, "tab_order", "tab");

			// When logged out, any existing order fragment is dropped and login opens instead. The
			// return skips the commit, so the queued hides never apply and the previous tab stays
			// visible.
			if (configManager.getPhonenumber() == null) {
				if (orderManagerFragment != null) {
					transaction.remove(orderManagerFragment);
					orderManagerFragment = null;
				}
				startActivityForResult(
						new Intent(TabActivity.this, LoginActivity.class)
								.putExtra("class", "OrderManagerFragment"),
						ORDERMANAGERREQUEST);
				pushAnimationBottom();
				return;
			}

			else if (configManager.getLogOut() && orderManagerFragment != null)
			{
				transaction.remove(orderManagerFragment);
				orderManagerFragment = null;				
			}

			selctTab = 2;
			setbackground(false, true, false, false);
			TabOrderManager(transaction);

		} else if (v == layout_tab3) {// 小马充值
			selctTab = 3;

			if (rechargeFragment == null) {
				rechargeFragment = RechargeFragment.newInstance(this);
				transaction.add(R.id.tab_group_layout_fl_content,
						rechargeFragment);
			} else {
				transaction.show(rechargeFragment);
			}
			setbackground(false, false, true, false);

		} else if (v == layout_tab4) {

			// 关闭小红点
			selctTab = 4;
			configManager.setFirstAlter(true);
			img_remind.setVisibility(View.GONE);
			Statistics.statisticsActionDic(TabActivity.this, "tab_center", "tab");

			if (moreFragment == null) {
				moreFragment = MoreFragment.newInstance(TabActivity.this);
				transaction.add(R.id.tab_group_layout_fl_content, moreFragment);
			} else {
				transaction.show(moreFragment);
			}
			setbackground(false, false, false, true);

		}

		// Allows the commit even after the state has been saved, since this method also runs from
		// onActivityResult and onNewIntent.
		transaction.commitAllowingStateLoss();

	}

	/**
	 * Refreshes happen only when the fragment already existed. The logout flag is cleared at the
	 * end, so the next visit reuses this fragment until another logout.
	 */
	private void TabOrderManager(FragmentTransaction transaction) {
		if (orderManagerFragment == null) {
			orderManagerFragment = OrderManagerFragment.newInstance(this);
			transaction
					.add(R.id.tab_group_layout_fl_content, orderManagerFragment);
		} else {
			transaction.show(orderManagerFragment);
			// status为4表示包时的定金支付完毕
			if (status == 4) {
				MyCycleOrderManage cycleView = orderManagerFragment
						.getCycleView();
				if (cycleView != null)
					cycleView.onRefresh();
			}
			// status为6表示单次的定金支付完毕
			if (status == 6) {

				// The row position to refresh is read from the shared ApplicationData singleton,
				// not from the intent.
				int singlePosition = ApplicationData.getInstance()
						.getSinglePosition();
				Log.d("dev", "单次刷新：" + singlePosition);
				MySingleOrderManage singleView = orderManagerFragment
						.getSingleView();
				if (singleView != null) {
					singleView.refreshPay(singlePosition);
				}
			}
		}
		configManager.saveLogout(false);

	}

	private void hideFragments(FragmentTransaction fragmentTransaction) {
		if (homeFragment != null) {
			fragmentTransaction.hide(homeFragment);
		}
		if (orderManagerFragment != null) {
			fragmentTransaction.hide(orderManagerFragment);
		}
		if (rechargeFragment != null) {
			fragmentTransaction.hide(rechargeFragment);
		}
		if (moreFragment != null) {
			fragmentTransaction.hide(moreFragment);
		}
	}

	/**
	 * Time of the last back press in milliseconds. It starts at 0, so the first press always shows
	 * the toast.
	 */
	private long backtime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean tag = false;
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			// Two presses within 3000 ms exit the app. For example, a press at t and another at
			// t+2000 give a difference of 2000 and exit, while t+3500 only shows the toast again.
			// Other keys return false and are handled normally.
			if (System.currentTimeMillis() - backtime > 3000) {
				ToastUtil.ToastShowBOTTOM(TabActivity.this, "再按一次退出小马客户端");
			} else {
				appManager.AppExit();
				finish();
			}
			backtime = System.currentTimeMillis();

			tag = true;
			break;
		}
		return tag;
	}

	@Override
	public void callBackError(MessageData obData) {
		if (null != progressBar) {
			progressBar.dismiss();
		}
	}

	@Override
	public void callBack(MessageData object) {
		try {
			JSONObject json = new JSONObject(object.data);
			// Only replies with code 100 are handled; the URL substring picks the branch.
			if (json.optInt("code") == 100) {
				if (object.url.contains("user/center/upgrade")) {
					JSONObject value = json.optJSONObject("value");
					if (null != value) {
						// Stored before the dialog is shown; its ifforce value then gates onClick.
						updateInfo = new UpdateInfo();
						JsonParse.jsonParseUpdate(updateInfo, value);

						UpdateTool mUpdateTool = new UpdateTool(
								TabActivity.this);
						mUpdateTool.showUpdateDialog(updateInfo);
					}

				} else if(object.url.contains("v1/user/lightKeeper/status/v40")){
					// Replies to skipLightKeeper's request. Status "10" or "15" opens the guide
					// page; otherwise, if content is present, the payment screen opens with its
					// applyId. A missing value throws, and the exception is only logged, while
					// finally still dismisses the progress bar.
					JSONObject value = json.optJSONObject("value");
					String status=value.optString("status");
					progressBar.dismiss();
					if(status.equals("10")||status.equals("15")){
						
					Intent intent=new Intent(TabActivity.this,GuidePage.class);
					startActivity(intent);
				    pushAnimation();
					}else {
					 JSONObject content=value.optJSONObject("content");
					 if(null!=content){
					 String applyId=content.optString("applyId");
				     Intent intent=new Intent(TabActivity.this,ActivatePayActivity.class);
				     intent.putExtra("apply_type","no_balance");
					 intent.putExtra("flag",false);
					 intent.putExtra("applyId",applyId);
				     intent.putExtra("isback",true);
				     startActivity(intent);
				     pushAnimation();
					 }
				    }
					
					
				}else if(object.url.contains("push/user/getPushDetail")){
					JSONObject value = json.optJSONObject("value");
					GroupVo vo=JsonParse.getGroupVo(value);
					PushDialog pushDialog=new PushDialog(TabActivity.this,vo);
					pushDialog.setListener(new PushDialog.DialogOnClickListener() {
						@Override
						public void changeOnClickListener(GroupVo groupVo) {
							// Copies open_title into title before homeFragment opens the target
							// page.
							groupVo.title=groupVo.open_title;
							homeFragment.pushActivity(groupVo);
						}
					});
					pushDialog.showDiloag();
				}
			}
		} catch (Exception e) {
			LogTools.v("e==" + e.getMessage());
		} finally {
			if (progressBar != null) {
				progressBar.dismiss();
			}
		}
	}

	@Override
	public void skipLightKeeper() {
		if (configManager.getPhonenumber() == null) {
			Intent intent = new Intent(this, GuidePage.class);
			startActivity(intent);
			pushAnimation();
		} else {
			progressBar = new CustomProgressBar(this);
			progressBar.show("正在请求数据");
			HttpRequest.sendLightKeeper(this, this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that skipPage and pushFrom read the new extras through
		// getIntent.
		setIntent(intent);
		skipPage(getIntent());
		// Read after skipPage, so a status of 4, 6 or 5 can override the tab that skipPage
		// selected.
		status = getIntent().getIntExtra("status", 0);
		if (status == 4 || status == 6) {
			onClick(layout_tab2);
		} else if (status == 5) {
			onClick(layout_tab4);
		}
	}
	private void skipRenew(){
		Intent intent = new Intent(this, GuidePage.class);
		intent.putExtra("renew",true);
		startActivity(intent);
		pushAnimation();
	}
	
	/**
	 * Maps push form codes to actions. Codes 1 to 4, 8 and 9 go to pushActivity; 20 opens the
	 * lighthouse keeper flow; 21 renews; 30 opens an activity page; 40 recharge; 50 coupons; 70
	 * feedback; 1001 login. Any other code does nothing.
	 */
	private void pushFrom(int form,String displayType){
		String title=getIntent().getStringExtra("push_title");
		int type=0;
		if(form==1||form==2||form==3||form==4||form==8||form==9){
			if(displayType!=null){
				// A missing displayType leaves type at 0; a non-numeric value makes parseInt throw
				// NumberFormatException.
				type=Integer.parseInt(displayType);
			}
			Statistics.statisticsActionDic(this, title, "pushSerivce");
			pushActivity(String.valueOf(form),title,type);
		}else if(form==20){
			Statistics.statisticsActionDic(TabActivity.this, "push_qingguanjia");
			skipLightKeeper();

		}else if(form==21){
			Statistics.statisticsActionDic(TabActivity.this, "push_qingguanjia");
			skipRenew();
		}
		else if(form==30){
			Statistics.statisticsActionDic(TabActivity.this, "push_huodong");
			String push_id=getIntent().getStringExtra("push_id");
			String push_url=getIntent().getStringExtra("push_url");
			// Without a URL, the favorable page opens directly, or push_id is kept in activityId
			// for after login. A URL containing "isLogin=true" while logged out is kept in webURL
			// and login opens; otherwise the web view opens at once.
			if(TextUtils.isEmpty(push_url)){
				if (configManager.getPhonenumber() != null) {
					homeFragment.skipFavorable(title,push_id);
				}else{
					activityId=push_id;	
					LoginActivity("FavorableActivity",title);
				}
			}else{
				if(push_url.contains("isLogin=true")&&configManager.getPhonenumber() == null){
					webURL=push_url;
					LoginActivity("BrowserActivity",title);
				}else{
					homeFragment.skipWebView(push_url,title);	
				}
			}
		}else if(form==40){
			Statistics.statisticsActionDic(TabActivity.this, "push_chongzhi");
			homeFragment.skipRechargeActivity();
		}else if(form==50){
			Statistics.statisticsActionDic(TabActivity.this, "push_youhuijuan");
			homeFragment.skipUserCouponsVoActivity();
		}else if(form==70){
			if (configManager.getPhonenumber() != null) {
		        Intent intent = new Intent(TabActivity.this, FeedbackActivity.class);
		        startActivity(intent);
		        pushAnimation();	
			}else{
				LoginActivity("FeedbackActivity",title);
			}
		}else if(form==1001){
			if (configManager.getPhonenumber() == null) {
				LoginActivity("","");
			}
	    }
	}
	private void skipPage(Intent intent){
		// Without a "type" extra, form is -1 and nothing happens. Code 60 opens the order tab.
		// Code 1001 requests push details, and callBack's getPushDetail branch shows a PushDialog.
		// Every other code first selects the home tab, so homeFragment is shown, then goes through
		// pushFrom.
		int form=intent.getIntExtra("type",-1);
		String displayType=intent.getStringExtra("displayType");
		if(form==-1){
			
		}else if(form==60){
			Statistics.statisticsActionDic(TabActivity.this, "push_dingdanliebiao");
			onClick(layout_tab2);
		}else if(form==1001){
			String push_id=intent.getStringExtra("push_id");
			String push_log_id=intent.getStringExtra("push_log_id");
			HttpRequest.sendPush(TabActivity.this, TabActivity.this, push_id, push_log_id);
		}else{
			onClick(layout_tab1);
			pushFrom(form,displayType);
		    }
		
		
	}

}
