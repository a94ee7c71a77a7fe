/*
 * Lets the user read, add and delete messages to the keeper for one order. onCreate wires the
 * input, character counter and buttons, then requests the message list. callBack dispatches on the
 * reply url: a list reply replaces historyMessages and attaches a new adapter, an add reply clears
 * the input and reloads the list, and a delete reply removes the row at deletePosition. Deleting
 * takes two steps: the adapter calls deleteMsg, which opens a confirm dialog and records the
 * position, and the dialog's confirm button sends the request for that position.
 */
package com.ixdario.cn.activity.server4h.message;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.lighthousekeeper.mode.HistoryMessage;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.ui.UpdateDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 给管家留言界面，留言条数按列表长度限制
 */
public class OrderMessagesActivity extends BaseActivity {
	private Button btn_back;// 返回
	private RelativeLayout relayout_more;// 提交
	private TextView tv_more;// 提交留言
	private TextView order_message_submit;// 提交
	private TextView title;// 标题
	private EditText edite_leave_new;// 新增留言
	private TextView textNums;// 新增的字数限制
	private String orderId;// 订单ID
	/**
	 * The cap is checked against the size of the loaded list before sending, so once 100 messages
	 * are loaded a toast is shown instead of the request.
	 */
	private int maxMsgNum = 100;
	private OrderMessagesAdapter adapter;
	private ListView history_msg;// 历史留言
	private List<HistoryMessage> historyMessages;
	
	private UpdateDialog dialog;
	/**
	 * -1 means no row is waiting to be deleted; deleteMsg sets it, the confirm button reads it,
	 * and a successful delete reply resets it.
	 */
	private int deletePosition = -1;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_message_new);// 界面
		// 标题栏右侧按钮
		tv_more = (TextView) findViewById(R.id.btn_more);
		tv_more.setText("提交");
		order_message_submit = (TextView) findViewById(R.id.order_message_submit);
		order_message_submit.setOnClickListener(this);
		// 返回
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_tv);
		title.setText("给管家留言");
		orderId = getIntent().getStringExtra("orderId");
		relayout_more = (RelativeLayout) findViewById(R.id.relayout_more);
		relayout_more.setVisibility(View.INVISIBLE);
		edite_leave_new = (EditText) findViewById(R.id.edite_leave_new);
		textNums = (TextView) findViewById(R.id.textNums);
		history_msg = (ListView) findViewById(R.id.history_msg);
		historyMessages = new ArrayList<HistoryMessage>();
		edite_leave_new.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { 
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows the current length over a fixed 200, so 15 characters show
				// "15/200"; it only displays the count and does not stop typing.
				textNums.setText(s.length() + "/" + 200);
			}
		});
		intiViewStub();
		HttpRequest.sendGetLeaveMessage(this, this, orderId);// 获取留言列表
	}

	@Override
	public void onClick(View v) {
		// 返回
		if (v.getId() == R.id.btn_back) {
			Bakc();
		} else if (v.getId() == R.id.relayout_more) {// 更多
			// Both submit paths reject empty input before checking the cap. This title-bar path
			// calls sendLeaveMessage without the order id, while the submit button below calls
			// sendAddMessage with orderId.
			if (edite_leave_new.getText().toString().length() == 0) {
				ToastUtil.ToastShow(OrderMessagesActivity.this, "请输入留言内容");
			} else {
				if(historyMessages.size()<maxMsgNum){
					HttpRequest.sendLeaveMessage(this, this, edite_leave_new.getText().toString());
					customProgressBar.show("正在提交留言");
				}else{
					ToastUtil.ToastShow(OrderMessagesActivity.this, "最多支持"+maxMsgNum+"条留言");
				}
			}
		} else if (v == order_message_submit) {	//提交留言
			if (edite_leave_new.getText().toString().length() == 0) {
				ToastUtil.ToastShow(OrderMessagesActivity.this, "请输入留言内容");
			} else {
				if(historyMessages.size()<maxMsgNum){
					HttpRequest.sendAddMessage(this, this, orderId, edite_leave_new.getText().toString());
					customProgressBar.show("正在提交留言");
				}else{
					ToastUtil.ToastShow(OrderMessagesActivity.this, "最多支持"+maxMsgNum+"条留言");
				}
			}
		}
		// 重新加载
		else if (v == loadinglayout) {
			// The retry on the loading layout resets it through loadinglayoutOnClick and then asks
			// for the messages again.
			loadinglayoutOnClick();
			HttpRequest.getLeaveMessage(OrderMessagesActivity.this, this);
		}
		else if(v.getId()==R.id.dialog_btn_one){
			dialog.dismiss();
		}
		else if(v.getId()==R.id.dialog_btn_two){
			dialog.dismiss();
			customProgressBar.show("正在删除");
			// Uses the position deleteMsg recorded when the dialog was opened; appending "" turns
			// the id into the string the request takes.
			HttpRequest.sendDeleteMessage(this, this, historyMessages.get(deletePosition).id+"");
		}
	}

	/**
	 * 请求内容返回成功
	 */
	@Override
	public void callBack(MessageData object) {
		try {
				// Every reply first removes the loading overlay, before the code is checked.
				sendConfigData();
				JSONObject jsonObject = new JSONObject(object.data);
				if (jsonObject.optInt("code") == 100) {
					if (object.url.contains("leaveMessage/getMessages")) {// 获取留言列表
						// The field now points to the parsed list. If the reply holds no messages,
						// no new adapter is set, so the ListView keeps the adapter it already had.
						historyMessages = JsonParse.getKeeperMessages(jsonObject);
						if (historyMessages.size() > 0) {
								adapter = new OrderMessagesAdapter(this, historyMessages);
								history_msg.setAdapter(adapter);
						}
						if (customProgressBar.isShow()) {
							customProgressBar.dismiss();
						}
				}else if(object.url.contains("leaveMessage/add")) {
						edite_leave_new.setText("");
						// After an add, the list is fetched again from the server instead of
						// updated locally, and the progress bar is closed when that list reply
						// arrives.
						HttpRequest.sendGetLeaveMessage(this, this, orderId);
						ToastUtil.ToastShow(OrderMessagesActivity.this, "发送成功，管家会及时关注您的留言");
				}else if(object.url.contains("leaveMessage/delete")) {
					// The adapter holds this same list object, so removing the row here and
					// notifying it updates the screen without another request.
					historyMessages.remove(deletePosition);
					deletePosition = -1;
					adapter.notifyDataSetChanged();
						if(historyMessages!=null&&historyMessages.size()==0){
						}
					
						if (customProgressBar.isShow()) {
							customProgressBar.dismiss();
						}
					}
				} else {
					// Any code other than 100 closes the progress bar, and code 110 additionally
					// skips the message toast.
					if (customProgressBar.isShow()) {
						customProgressBar.dismiss();
					}
					if (jsonObject.optInt("code") != 110) {
						ToastUtil.ToastShow(OrderMessagesActivity.this, jsonObject.optString("message"));
					}
				}
				
		} catch (Exception e) {
		}
	}
	
	/**
	 * 数据请求失败
	 */
	@Override
	public void callBackError(com.ixdario.cn.object.MessageData obData) {
		if (customProgressBar.isShow()) {
			customProgressBar.dismiss();
		}
		// The failure toast is chosen by url substring; whatever the url, loadingError() runs
		// afterwards.
		if (obData.url.contains("v1/user/lightKeeper/getUserMessage")) {// 获取留言列表
			ToastUtil.ToastShow(OrderMessagesActivity.this, "获取留言失败");
		} else if(obData.url.contains("v1/user/lightKeeper/leaveMessage")) {// 提交留言
			ToastUtil.ToastShow(OrderMessagesActivity.this, "提交留言失败");
		}else if(obData.url.contains("v1/user/lightKeeper/deleteMessage")) {// 删除留言
			ToastUtil.ToastShow(OrderMessagesActivity.this, "删除失败");
		}
		loadingError();
	}
	
	
	//弹框
	private void showDialog(){
		// The dialog is built once and reused. Both of its buttons report to this activity's
		// onClick, which tells them apart by view id.
		if(dialog==null){
			dialog = new UpdateDialog(this);
			Dialog alertDialog = dialog.getDialog();
			TextView dialog_content = (TextView) alertDialog.findViewById(R.id.dialog_content);
			dialog_content.setText("是否要删除此条留言?");
			Button btn_left = (Button) alertDialog.findViewById(R.id.dialog_btn_one);
			btn_left.setText("取消");
			Button btn_rigth = (Button) alertDialog.findViewById(R.id.dialog_btn_two);
			btn_rigth.setText("确定");
			btn_left.setOnClickListener(this);
			btn_rigth.setOnClickListener(this);
		}
		dialog.show();
	}
	

	public void deleteMsg(int position){
		showDialog();
		// The position is stored after the dialog is shown but before either of its buttons can be
		// tapped, so the confirm handler always sees it.
		deletePosition = position;
	}

	@Override
	public void sendConfigData() {
		if (loadinglayout != null) {
			// 停止动画
			animationDrawable.stop();
			loading_img.clearAnimation();
			loadinglayout.setVisibility(View.GONE);
			RelativeLayout layout_bg = (RelativeLayout) findViewById(R.id.layout_bg);
			// The overlay is both hidden and removed from layout_bg, so it no longer takes part in
			// layout.
			layout_bg.removeView(loadinglayout);
		}
	}

}
