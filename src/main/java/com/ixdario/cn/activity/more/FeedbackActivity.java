/*
 * Shows the user's feedback conversation as a chat-style list and lets them submit new feedback.
 * onCreate builds the list over an empty msg list and requests the history; when that response
 * arrives, callBack replaces msg and calls initData again to rebuild the adapter. A successful
 * submission is appended locally through the adapter, without reloading the history. A failed
 * history request shows the base activity's loading-error view, and tapping that view retries.
 */
package com.ixdario.cn.activity.more;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.adpter.FeedBackAdapter;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.mode.FeedBackMsg;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {

	/**
	 * This list is replaced wholesale when the history arrives, so the adapter is rebuilt rather
	 * than updated.
	 */
	private ArrayList<FeedBackMsg> msg = new ArrayList<FeedBackMsg>();
	private ListView listView;
	private FeedBackAdapter adapter;
	private int height;//留言聊天列表高度
	private EditText et_content;//留言内容
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initControls();
		intiViewStub();
		HttpRequest.feedBackMsg(this, this);
		initData();
	}
	/**
	 * 初始化控件
	 */
	private void initControls() {
		
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bakc();
			}
		});
		listView = (ListView) findViewById(R.id.lv_msg);
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relayout_back);
		relativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bakc();
			}
		});
		RelativeLayout relativeLayout2 = (RelativeLayout) findViewById(R.id.relayout_more);
		relativeLayout2.setVisibility(View.INVISIBLE);
		Button btn_more = (Button) findViewById(R.id.btn_more);
		btn_more.setVisibility(View.INVISIBLE);
		TextView tv = (TextView) findViewById(R.id.include_title_tv);
		tv.setText("意见反馈");
		et_content = (EditText) findViewById(R.id.feedback_layout_et_content);
		// Returning false leaves the touch to the EditText so it still gains focus; the scroll to
		// the newest message is deferred by 300 ms.
		et_content.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				listView.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (msg.size() > 0) {
							listView.setSelection(msg.size() - 1);
						}
					}
				}, 300);
				return false;
			}
		});
		Button btn_save = (Button) findViewById(R.id.btn_confrim);
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (et_content.getText().length() != 0) {
					sendRequstData(et_content.getText().toString());
					
				} else {
					ToastUtil.ToastShowBOTTOM(FeedbackActivity.this, "提交内容不能为空");
				}
			}
		});
	}
	/**
	 * 测量listview高度
	 */
	private void measureListViewHeight() {
		ViewTreeObserver vto = listView.getViewTreeObserver();
		// The measured height is only known once layout is done; the listener removes itself after
		// the first pass, so the adapter gets the height once, and returning true lets that draw
		// go ahead.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				height = listView.getMeasuredHeight();
				adapter.setListViewHeight(height);
				listView.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		// Runs both at startup and after the history loads; each call creates a new adapter over
		// the current msg and measures the list again.
		adapter = new FeedBackAdapter(msg, this);
		listView.setAdapter(adapter);
		measureListViewHeight();
		if (msg.size() > 0) {
			listView.setSelection(msg.size() - 1);
		}
	}
	private void sendRequstData(String content) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("content", content);
		HttpRequest.feed(this,this, hashMap);
	}
	@Override
	public void callBack(MessageData object) {
		// Hides the loading view on every response, whether or not it succeeded.
		sendConfigData();
		try {
			JSONObject root = new JSONObject(object.data);
			// Code 100 marks success; any other code shows the server's message instead.
			if(root.optInt("code") == 100){
				// The history URL is tested first because the submit path "user/center/feedback"
				// is also contained in it.
				if (object.url.contains("user/center/feedback/response")) {
					//初始化数据信息
					msg = JsonParse.parseFeedBackMsg(root);
					initData();
				} else if (object.url.contains("user/center/feedback")) {
					//反馈提交成功
					FeedBackMsg m = new FeedBackMsg();
					// The new entry gets the server's time in yyyy/MM/dd HH:mm form and type 1;
					// its text is read from the field before the field is cleared.
					m.time = Tools.getDateFormat(root.optLong("servertime"), "yyyy/MM/dd HH:mm");
					m.type = 1;
					m.msg = et_content.getText().toString().trim();
					adapter.addMsg(m);
					et_content.setText("");
					if (msg.size() > 0) {
						listView.setSelection(msg.size() - 1);
					}
				}
			}else{
				ToastUtil.ToastShowBOTTOM(FeedbackActivity.this,root.optString("message"));
			}
		} catch (Exception e) {
		}
	}
	@Override
	public void callBackError(MessageData obData) {
		// Only a failed history load switches to the error view; a failed submit just shows a
		// toast.
		if (obData.url.contains("user/center/feedback/response")) {
			loadingError();
		} else {
			ToastUtil.ToastShowBOTTOM(FeedbackActivity.this, "网络失败");
		}
	}
	@Override
	public void onClick(View v) {

		if (v == loadinglayout) {
			// Retries only while the error image is showing, so taps during normal loading do
			// nothing.
			if (loadingImgError.getVisibility() == View.VISIBLE) {
				loadinglayoutOnClick();
				HttpRequest.feedBackMsg(this, this);
			}
		}
	}
	@Override
	public void sendConfigData() {
		if (loadinglayout != null) {
			animationDrawable.stop();
			loadinglayout.setVisibility(View.GONE);
		}
	}
}
