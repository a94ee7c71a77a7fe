/*
 * Shows the wallet balance history in a pull-to-refresh list, fetched 30 records per page.
 * onCreate builds the title, list and loading overlay, then asks for page 1, and HttpRequest
 * answers through callBack or callBackError. isFirst, isPullToRedresh, pageCount and lastCount are
 * shared by the list listener and these callbacks. Together they decide whether a reply replaces
 * the rows, whether more pages exist, and how a failed request is undone.
 */
package com.ixdario.cn.activity.money;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.adpter.BalanceDetailAadapter;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.mode.v4.BalanceDetail;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.XXListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包-余额明细
 * 
 * 
 */
public class BalanceDetailActivity extends BaseActivity {

	private Button btn_back;
	private TextView textview;
	private Button button;
	private BalanceDetailAadapter adapter;
	private List<BalanceDetail> balanceDetails;
	private XXListView listView;

	/**
	 * Set by whichever list gesture was used last; both callbacks read it to tell a refresh reply
	 * from a load-more reply.
	 */
	private boolean isPullToRedresh = false;
	/**
	 * True until the first reply arrives. While it is true, a failed list request shows the
	 * full-screen error overlay instead of quietly undoing the page step.
	 */
	private boolean isFirst = true;
	private String errorUrl;
	private String maxresult = "30";
	/**
	 * page only changes in onLoadMore or when a load-more fails, so a retry asks for the last page
	 * reached by loading more, or "1".
	 */
	private String page = "1";
	/**
	 * The page number last asked for; page holds the same value as text for retries.
	 */
	private int pageCount = 1;
	/**
	 * Size of the last non-empty page parsed. An empty reply leaves it unchanged.
	 */
	private int lastCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_detail);
		updateTitle();
		initContent();
		intiViewStub();
		// The first page is requested only after the views exist, because both callbacks touch
		// listView, adapter and the overlay.
		getBalanceData(maxresult, "1");
	}

	private void updateTitle() {
		this.btn_back = (Button) findViewById(R.id.btn_back);
		this.btn_back.setOnClickListener(this);
		this.textview = (TextView) findViewById(R.id.include_title_tv);
		this.textview.setText("余额明细");
		this.button = (Button) findViewById(R.id.btn_more);
		this.button.setVisibility(View.INVISIBLE);
	}

	/**
	 * Inflates the loading overlay and starts its frame animation; sendConfigData later stops the
	 * animation and hides the overlay.
	 */
	@Override
	public void intiViewStub() {
		ViewStub viewStub = (ViewStub) findViewById(R.id.viewsub_loading);
		this.loadinglayout = viewStub.inflate();
		this.loadingImgError = (ImageView) this.loadinglayout.findViewById(R.id.loading_img_error);
		this.loading_img = (ImageView) this.loadinglayout.findViewById(R.id.loading_img);
		this.loadinglayout.setOnClickListener(this);
		this.loading_img.setBackgroundResource(R.drawable.anim_loading);
		this.animationDrawable = (AnimationDrawable) this.loading_img.getBackground();
		this.loaing_text = (TextView) findViewById(R.id.loading_text);
		if (this.animationDrawable != null) {
			this.animationDrawable.start();
		}
	}

	@Override
	public void callBackError(MessageData obData) {
		customProgressBar.dismiss();
		sendConfigData();
		if (obData.url.contains("balancePayLog/list")) {
			// On the very first load, the url is kept for the retry tap. Later, a failed load-more
			// rolls pageCount back: if page 3 fails, pageCount returns to 2 and the next load-more
			// asks for 3 again. A failed refresh is not rolled back.
			if (isFirst) {
				this.errorUrl = obData.url;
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
	public void callBack(MessageData object) {
		customProgressBar.dismiss();
		listView.setRefreshTime(System.currentTimeMillis());
		sendConfigData();
		// Any reply, even one with a non-100 code, ends first-load mode.
		isFirst = false;
		try {
			JSONObject root = new JSONObject(object.data);
			if (root.optInt("code") == 100) {
				if (object.url.contains("balancePayLog/list")) {
					// A refresh reply empties the old rows before the new page is set; a load-more
					// reply only ends the footer spinner.
					if (isPullToRedresh) {
						if (balanceDetails != null) {
							balanceDetails.clear();
						}
						listView.stopRefresh();
						adapter.removAll();
					} else {
						listView.stopLoadMore();
					}
					// 解析数据
					balanceDetails = JsonParse.parseBalanceDetail(root);
					if (null != balanceDetails && balanceDetails.size() > 0) {
						lastCount = balanceDetails.size();
					}
					adapter.setList(balanceDetails);
				}
			} else if (root.optInt("code") == 110 && object.url.contains("order/notComment/v40")) {
				if (balanceDetails != null) {
					balanceDetails.clear();
				}
				listView.stopRefresh();
				listView.stopLoadMore();
				adapter.setList(balanceDetails);
			} else {
				ToastUtil.ToastShow(this, root.optString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (null != v) {
			int id = v.getId();// 获取ID号
			switch (id) {
			case R.id.btn_back:
				Bakc();
				break;
			default:
				break;
			}
			// Retries only while the overlay shows its error image. The request uses page, so a
			// failure on the first load retries page 1.
			if (v == loadinglayout && loadingImgError.getVisibility() == View.VISIBLE) {
				loadinglayoutOnClick();
				if (this.errorUrl.contains("balancePayLog/list")) {
					this.getBalanceData(maxresult, page);
				}
			}
		}
	}

	@Override
	public void sendConfigData() {
		if (loadinglayout != null) {
			this.animationDrawable.stop();
			loadinglayout.setVisibility(View.GONE);
		}
	}

	private void initContent() {
		listView = (XXListView) findViewById(R.id.balancelistview);
		listView.setPullLoadEnable(true);
		adapter = new BalanceDetailAadapter(this);
		listView.setAdapter(adapter);
		listView.setXListViewListener(new XXListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				listView.setPullLoadEnable(true);
				isPullToRedresh = true;
				pageCount = 1;
				getBalanceData(maxresult, "" + pageCount);
			}

			@Override
			public void onLoadMore() {
				isPullToRedresh = false;
				// Another page is requested only when the last non-empty page was full, that is 30
				// rows to match maxresult. Pages of 30 and then 12 make the next load-more turn
				// paging off until onRefresh turns it back on.
				if (lastCount == 30) {
					pageCount++;
					page = String.valueOf(pageCount);
					getBalanceData(maxresult, page);
					listView.stopLoadMore();
				} else {
					listView.stopLoadMore();// 停止加载
					listView.setPullLoadEnable(false);// 下拉加载不可用
				}
			}

			@Override
			public void historyTime(long lasTime, TextView tv_time) {
				// Negative times are skipped, which leaves the label as it was.
				if (lasTime >= 0) {
					tv_time.setText(Tools.showRuleTime(lasTime, System.currentTimeMillis()));
				}
			}
		});
		ViewTreeObserver vto = listView.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			// Measures the list once after layout, passes its height to the adapter, then
			// unregisters itself so it runs only before the first draw.
			public boolean onPreDraw() {
				int height = listView.getMeasuredHeight();
				adapter.setListViewHeight(height);
				LogTools.e("------------ " + height);
				listView.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
	}

	/**
	 * 获取余额明细
	 * 
	 * @param maxresult
	 * @param currentpage
	 */
	public void getBalanceData(String maxresult, String currentpage) {
		HttpRequest.getUserBalanceDetail(this, this, maxresult, currentpage);
	}
}
