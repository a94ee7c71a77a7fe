/*
 * Shows the user's past apply records fetched from the server and opens a detail screen when one
 * is tapped. onCreate sets up the header and calls initView, which prepares the stub-based loading
 * layout, binds the list and sends the history request with this activity as the listener. The
 * reply arrives in callBack or callBackError. Code 100 fills the list through a new adapter, code
 * 110 shows a no-data view, and any other code toasts the server message. Tapping the loading
 * layout sends the request again.
 */
package com.ixdario.cn.activity.lighthousekeeper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.adpter.HistoryOrderAdapter;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.mode.lightkeeper.BegingApply;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class Historyorder extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView historyOrders;
	private HistoryOrderAdapter adapter;
	/**
	 * Null until the first code-110 reply inflates the stub. After that it is only shown or
	 * hidden, because a ViewStub can be inflated only once.
	 */
	private View noDataView;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.history_order);
		LinearLayout historyOrderHeader = (LinearLayout) findViewById(R.id.historyOrderHeader);
		Button btn_back = (Button) historyOrderHeader.findViewById(R.id.btn_back);
		 btn_back.setOnClickListener(this);
		
		  ((TextView) historyOrderHeader.findViewById(R.id.include_title_tv))
	        .setText("轻管家申请记录");
		  ((TextView) findViewById(R.id.btn_more)).setVisibility(View.INVISIBLE);
		  initView();
		
	}
	private void initView() {

		// The null check limits setup and the first request to a single run per activity instance.
		if (historyOrders==null) {
			intiViewStub();
			historyOrders = (ListView) findViewById(R.id.historyOrders);
			historyOrders.setOnItemClickListener(this);
			HttpRequest.getHistoryOrder(this, this);
		}
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.btn_back) {
			Bakc();
		}else if (v ==loadinglayout) {
			loadinglayoutOnClick();
			HttpRequest.getHistoryOrder(Historyorder.this, this);
		}
	}

	
	@Override
	public void callBack(MessageData object) {
		// The loading layout is removed before parsing, so it goes away whatever code the reply
		// carries.
		sendConfigData();
		customProgressBar.dismiss();
		try {
			JSONObject root = new JSONObject(object.data);
			// optInt gives 0 when "code" is missing, so such a reply falls through to the toast
			// branch.
			if (root.optInt("code")==100) {
				List<BegingApply> list=JsonParse.getListBegingApply(root.optJSONArray("value"), root.optLong("serverTime"));
				adapter=new HistoryOrderAdapter(Historyorder.this, list);
				historyOrders.setAdapter(adapter);
				// Hides a no-data view left over from an earlier code-110 reply.
				if (noDataView!=null) {
					noDataView.setVisibility(View.GONE);
				}
			}else if (root.optInt("code")==110) {
				//暂无记录
				initDate();
			}else {
				//error
				ToastUtil.ToastShow(Historyorder.this, root.optString("message"));
			}
		} catch (Exception e) {
			// A parse failure is only logged, and the list keeps whatever adapter it already had.
			LogTools.v("e==" + e.getMessage());
		}
	}
	@Override
	public void callBackError(MessageData obData) {
		loadingError();
		customProgressBar.dismiss();
		
		
	}

	public void initDate() {
		if (noDataView==null) {
			ViewStub viewStub = (ViewStub) findViewById(R.id.viewsub_notdata);
			// inflate swaps the stub out of the hierarchy, which is why the inflated view is
			// cached in noDataView.
			noDataView = viewStub.inflate();
			TextView tv_date = (TextView) noDataView.findViewById(R.id.tv_data);
			tv_date.setText("暂无记录");
			
		}else {
			noDataView.setVisibility(View.VISIBLE);
		}
		
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(Historyorder.this, SubmitApplyFinishActivity.class);
		// The cast requires each adapter item to be Serializable. "from" set to true tells the
		// detail screen it was opened from this list.
		intent.putExtra("begingApply", (Serializable)parent.getItemAtPosition(position));
		intent.putExtra("from", true);
		startActivity(intent);
		pushAnimation();
	}
	
	@Override public void sendConfigData() {
		if (loadinglayout != null) {
			animationDrawable.stop();
			loading_img.clearAnimation();
			loadinglayout.setVisibility(View.GONE);
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.layout_bg);
			relativeLayout.removeView(loadinglayout);
		}
	}
	
}
