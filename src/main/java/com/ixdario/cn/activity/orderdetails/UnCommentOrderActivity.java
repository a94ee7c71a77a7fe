/*
 * Shows the user's orders that have not been commented on, as a paged list that can be pulled down
 * to reload or pushed up to load more. Each page is requested through HttpRequest.unComment with
 * this activity as the callback, and the reply arrives in callBack or callBackError, where the
 * request URL picks out the order-list replies. The isPullToRedresh flag, set before a request,
 * decides whether the reply replaces the list or is appended to it, while pageCount and page track
 * the last page asked for. Tapping an order opens one of two evaluation screens, and a successful
 * evaluation reloads page 1.
 */
package com.ixdario.cn.activity.orderdetails;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.Evaluate;
import com.ixdario.cn.activity.adpter.UnCommentOrderAdpter;
import com.ixdario.cn.activity.lighthousekeeper.EvaluateHK;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.mode.v4.UnComment;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.XXListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 未评论订单
 */
public class UnCommentOrderActivity extends BaseActivity implements UnCommentOrderAdpter.MyOnClickItem {
	/**
	 * Request codes that let onActivityResult tell which evaluation screen returned.
	 */
	private static final int EVALUATECODE = 100;
	private static final int EVALUATEHKCODE = 101;
	private XXListView listView;
	private UnCommentOrderAdpter adapter;
	private Button btnRight;
	private TextView title;
	private String page = "1";
	private int pageCount = 1;
	private String limit = "20";
	/**
	 * Stays true until the first reply or error arrives, so only a failed initial load shows the
	 * full-screen error state.
	 */
	private boolean isFirst = true;
	private String errorUrl;
	private ArrayList<UnComment> unComments = new ArrayList<UnComment>();
	/**
	 * Size of the most recently received page; onLoadMore compares it with 20 to decide whether
	 * another page may exist.
	 */
	private int lastCount;
	/**
	 * When true, the next order-list reply replaces the list; when false, it is appended as the
	 * next page.
	 */
	private boolean isPullToRedresh = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uncomment_order);
		intiViewStub();
		initNavigation();
		initContent();
		HttpRequest.unComment(UnCommentOrderActivity.this, UnCommentOrderActivity.this,
				page, limit);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}

	@Override
	public void callBack(MessageData object) {
		customProgressBar.dismiss();
		listView.setRefreshTime(System.currentTimeMillis());
		sendConfigData();
		isFirst = false;
		try {
			JSONObject root = new JSONObject(object.data);
			if (root.optInt("code") == 100) {
				// Code 100 carries a page of orders: after a pull-to-refresh the old items are
				// dropped first, otherwise the new page is added after those already loaded.
				if (object.url.contains("order/notComment/v40")) {
					if(isPullToRedresh){
						unComments.clear();
						listView.stopRefresh();
					}else{
						listView.stopLoadMore();
					}
					ArrayList<UnComment> arrayList =  JsonParse.parseUnComments(root);
					unComments.addAll(arrayList);
					if(arrayList != null){
						lastCount = arrayList.size();
					}
					adapter.setList(unComments);
				}
			}else if(root.optInt("code") == 110 && object.url.contains("order/notComment/v40")){
				unComments.clear();
				listView.stopRefresh();
				listView.stopLoadMore();
				adapter.setList(unComments);
			} else {
				ToastUtil.ToastShow(this, root.optString("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void callBackError(MessageData obData) {
		customProgressBar.dismiss();
		sendConfigData();
		if (obData.url.contains("order/notComment/v40")) {
			// A failed first load keeps its URL so a tap on the error layout can retry it. A
			// failed load-more steps the page back: if page 3 fails, pageCount becomes 2, and the
			// next load-more asks for page 3 again.
			if (isFirst) {
				errorUrl = obData.url;
				loadingError();
			} else if (!isPullToRedresh && pageCount > 1) {
				pageCount--;
				page = String.valueOf(pageCount);
			}
		} else {
			ToastUtil.ToastShow(this, "网络错误");
		}
	}

	@Override
	public void sendConfigData() {
		if (loadinglayout != null) {
			animationDrawable.stop();
			loadinglayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if(v == loadinglayout){
			// Retries only while the error image is showing, reusing the current page and limit.
			if (loadingImgError.getVisibility() == View.VISIBLE) {
				loadinglayoutOnClick();
				if (errorUrl.contains("order/notComment/v40")) {
					HttpRequest.unComment(UnCommentOrderActivity.this, UnCommentOrderActivity.this,
							page, limit);
				}
			}
		}else{
			switch (v.getId()) {
			case R.id.btn_back:
			case R.id.relayout_back:
				Bakc();
				break;
			}
		}
	}
	
	private void initContent(){
		listView = (XXListView) findViewById(R.id.listview);
		listView.setPullLoadEnable(true);
		adapter = new UnCommentOrderAdpter(this, this);
		listView.setAdapter(adapter);

		listView.setXListViewListener(new XXListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				//带下拉更多
				listView.setPullLoadEnable(true);
				// Refresh restarts paging at 1 and requests "1" directly; the page field is only
				// rewritten by the next load-more.
				isPullToRedresh = true;
				pageCount = 1;
				HttpRequest.unComment(UnCommentOrderActivity.this, UnCommentOrderActivity.this,
						"1", limit);
			}

			@Override
			public void onLoadMore() {
				isPullToRedresh = false;
				// A full page of 20, matching the limit, means more orders may follow, so the next
				// page is requested. A shorter page marks the end, and load-more stays off until
				// onRefresh turns it back on.
				if(lastCount == 20){
					pageCount++;
					page = String.valueOf(pageCount);
					HttpRequest.unComment(UnCommentOrderActivity.this, UnCommentOrderActivity.this,
							page, limit);
				}else{
					listView.stopLoadMore();
					listView.setPullLoadEnable(false);
				}
			}

			@Override
			public void historyTime(long time,TextView tv_time) {
				if(time >= 0){
					tv_time.setText(Tools.showRuleTime(time,System.currentTimeMillis()));
				}
			}
		});
		ViewTreeObserver vto = listView.getViewTreeObserver();
		// Passes the list's measured height to the adapter at the first draw, then unregisters
		// itself so later draws do not repeat it.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// 获取实际高度
				int height = listView.getMeasuredHeight();
				adapter.setListViewHeight(height);
				LogTools.e("------------ " + height);
				listView.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
	}

	private void initNavigation() {
		btnRight = (Button) findViewById(R.id.btn_more);
		btnRight.setVisibility(View.INVISIBLE);
		title = (TextView) findViewById(R.id.include_title_tv);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.relayout_back).setOnClickListener(this);
		title.setText("未评论订单");
	}
	
	@Override
	public void buttonOnclick(UnComment unComment, int position) {
		// Set before leaving so that the reload after a successful evaluation replaces the list
		// instead of appending to it.
		isPullToRedresh = true;
		// An order whose applyid is null, empty or the text "null" goes to Evaluate; any other
		// order goes to EvaluateHK, each with its own request code.
		if(unComment.applyid == null || unComment.applyid.equals("") || unComment.applyid.equals("null")){
			Intent intent = new Intent(UnCommentOrderActivity.this, Evaluate.class);
			intent.putExtra("orderId", unComment.id);
			startActivityForResult(intent, EVALUATECODE);
			pushAnimation();
		}else{
			Intent intent = new Intent(UnCommentOrderActivity.this, EvaluateHK.class);
			intent.putExtra("orderId", unComment.id);
			startActivityForResult(intent, EVALUATEHKCODE);
			pushAnimation();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK from either evaluation screen reloads page 1; a cancelled screen leaves the
		// list as it is.
		if (resultCode == RESULT_OK) {
			pageCount = 1;
			if(requestCode == EVALUATECODE){
				//评论成功。
				HttpRequest.unComment(UnCommentOrderActivity.this, UnCommentOrderActivity.this,
						"1", limit);
			}else if(requestCode == EVALUATEHKCODE){
				//管家评论成功。
				HttpRequest.unComment(UnCommentOrderActivity.this, UnCommentOrderActivity.this,
						"1", limit);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
