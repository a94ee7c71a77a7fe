/*
 * Lets the user write a message, list their earlier messages and delete one, all through
 * HttpRequest calls whose replies come back to callBack or callBackError. On start it fetches the
 * list, and the reply sets maxMsgNum from the server's "limit" and fills historyMessages and its
 * adapter. Submitting is allowed only while the list is shorter than that limit, and a successful
 * submit clears the box and fetches the list again. Deleting starts at the adapter's deleteMsg,
 * which records deletePosition and opens a confirm dialog whose buttons come back to onClick.
 */
package com.ixdario.cn.activity.lighthousekeeper;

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
import com.ixdario.cn.activity.adpter.HistoryMessageAdapter;
import com.ixdario.cn.activity.lighthousekeeper.mode.HistoryMessage;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.ui.UpdateDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AnyMessagesActivity extends BaseActivity implements HistoryMessageAdapter.HistoryMessageListener {
    private TextView tv_more;
    private Button btn_back;
    private TextView title;
    private RelativeLayout relayout_more;
    private ListView history_msg;
    private EditText edite_leave_new;
    private TextView textNums;
    private HistoryMessageAdapter adapter;
    private UpdateDialog dialog;
    /**
     * This default holds until the first list reply arrives. With 1, the user can submit only
     * while no earlier message is loaded.
     */
    private int maxMsgNum = 1;
    private View listview_line;
    /**
     * -1 means no delete is pending. deleteMsg sets it, and it is read both when the dialog's
     * confirm button is clicked and when the delete reply arrives.
     */
    private int deletePosition = -1;
    private List<HistoryMessage> historyMessages;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.leave_message_new);
        tv_more = (TextView) findViewById(R.id.btn_more);
        tv_more.setText("提交");
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        title = ((TextView) findViewById(R.id.include_title_tv));
        title.setText("我的轻管家");
        relayout_more = (RelativeLayout) findViewById(R.id.relayout_more);
        relayout_more.setOnClickListener(this);
        edite_leave_new = (EditText) findViewById(R.id.edite_leave_new);
        textNums = (TextView) findViewById(R.id.textNums);
        history_msg = (ListView) findViewById(R.id.history_msg);
        historyMessages = new ArrayList<HistoryMessage>();
        edite_leave_new.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // Shows how many of 100 characters are left. 100 - s.length() is computed before
                // the string is joined, so 30 typed characters give "70/100".
                textNums.setText(100 - s.length() + "/100");
            }
        });
        listview_line = findViewById(R.id.listview_line);
        // The divider under the list stays hidden until a reply brings at least one message.
        listview_line.setVisibility(View.INVISIBLE);
        intiViewStub();
        HttpRequest.getLeaveMessage(AnyMessagesActivity.this, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            Bakc();
        } else if (v.getId() == R.id.relayout_more) {
            if (edite_leave_new.getText().toString().length() == 0) {
                ToastUtil.ToastShow(this, "请输入留言内容");
                return;
            }
            // Example: with a limit of 3 and 3 loaded messages, the toast is shown and nothing is
            // sent.
            if (historyMessages.size() < maxMsgNum) {
                HttpRequest.sendLeaveMessage(AnyMessagesActivity.this, this, edite_leave_new.getText().toString());
                customProgressBar.show("正在提交留言");
            } else {
                ToastUtil.ToastShow(this, "最多支持" + maxMsgNum + "条留言");
                return;
            }
        } else if (v == loadinglayout) {
            loadinglayoutOnClick();
            HttpRequest.getLeaveMessage(AnyMessagesActivity.this, this);
        } else if (v.getId() == R.id.dialog_btn_one) {
            dialog.dismiss();
        } else if (v.getId() == R.id.dialog_btn_two) {
            dialog.dismiss();
            customProgressBar.show("正在删除");
            // Uses the position saved by deleteMsg and sends that message's id as a string.
            HttpRequest.deleteLeaveMessage(AnyMessagesActivity.this, this, historyMessages.get(deletePosition).id + "");
        }
    }

    @Override
    public void size(int count) {
        if (count == 0) {
            listview_line.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void callBack(MessageData object) {
        try {
            // Every reply removes the loading overlay, whether it succeeded or not.
            sendConfigData();
            JSONObject root = new JSONObject(object.data);
            // A substring match on the reply URL tells which of the three requests this answers.
            // Only code 100 takes the branches that change the list.
            if (root.optInt("code") == 100) {
                if (object.url.contains("v1/user/lightKeeper/getUserMessage")) {
                    maxMsgNum = root.optJSONObject("value").optInt("limit");
                    // Replaces the list object. The adapter and divider are set only when the new
                    // list has entries.
                    historyMessages = JsonParse.getHistoryMessages(root);
                    if (historyMessages.size() > 0) {
                        adapter = new HistoryMessageAdapter(this, historyMessages);
                        history_msg.setAdapter(adapter);
                        listview_line.setVisibility(View.VISIBLE);
                    }
                    if (customProgressBar.isShow()) {
                        customProgressBar.dismiss();
                    }
                } else if (object.url.contains("v1/user/lightKeeper/leaveMessage")) {
                    edite_leave_new.setText("");
                    // Refetches instead of appending locally, so both the list and the limit come
                    // from the server. The progress bar shown on submit is dismissed by that list
                    // reply.
                    HttpRequest.getLeaveMessage(AnyMessagesActivity.this, this);
                    listview_line.setVisibility(View.VISIBLE);
                } else if (object.url.contains("v1/user/lightKeeper/deleteMessage")) {
                    // Removes the row locally instead of refetching, so deletePosition must still
                    // hold the confirmed row at this point.
                    historyMessages.remove(deletePosition);
                    deletePosition = -1;
                    adapter.notifyDataSetChanged();
                    if (historyMessages == null || historyMessages.size() == 0) {
                        listview_line.setVisibility(View.INVISIBLE);
                    }
                    if (customProgressBar.isShow()) {
                        customProgressBar.dismiss();
                    }
                }
            } else if (root.optInt("code") == 110) {
                // Code 110 only hides the divider and the progress bar, with no toast.
                listview_line.setVisibility(View.INVISIBLE);
                if (customProgressBar.isShow()) {
                    customProgressBar.dismiss();
                }
            } else {
                if (customProgressBar.isShow()) {
                    customProgressBar.dismiss();
                }
                if (object.url.contains("v1/user/lightKeeper/getUserMessage")) {
                    ToastUtil.ToastShow(this, "获取留言失败");
                } else if (object.url.contains("v1/user/lightKeeper/leaveMessage")) {
                    ToastUtil.ToastShow(this, "提交留言失败");
                } else if (object.url.contains("v1/user/lightKeeper/deleteMessage")) {
                    ToastUtil.ToastShow(this, "删除失败");
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void callBackError(MessageData obData) {
        if (customProgressBar.isShow()) {
            customProgressBar.dismiss();
        }
        if (obData.url.contains("v1/user/lightKeeper/getUserMessage")) {
            ToastUtil.ToastShow(this, "获取留言失败");
        } else if (obData.url.contains("v1/user/lightKeeper/leaveMessage")) {
            ToastUtil.ToastShow(this, "提交留言失败");
        } else if (obData.url.contains("v1/user/lightKeeper/deleteMessage")) {
            ToastUtil.ToastShow(this, "删除失败");
        }
        // After any failed request, shows the base activity's loading-error state. Tapping
        // loadinglayout from there retries with a list request.
        loadingError();
    }

    private void showDialog() {
        // The dialog is built once and reused. Both of its buttons route to this activity's
        // onClick by their ids.
        if (dialog == null) {
            dialog = new UpdateDialog(this);
            Dialog dim = dialog.getDialog();
            TextView message = (TextView) dim.findViewById(R.id.dialog_content);
            message.setText("是否要删除此条留言?");
            Button btn_left = (Button) dim.findViewById(R.id.dialog_btn_one);
            btn_left.setText("取消");
            Button btn_rigth = (Button) dim.findViewById(R.id.dialog_btn_two);
            btn_rigth.setText("确定");
            btn_left.setOnClickListener(this);
            btn_rigth.setOnClickListener(this);
        }
        dialog.show();
    }

    public void deleteMsg(int position) {
        showDialog();
        // Recording the position after showing the dialog is harmless, because the confirm click
        // that reads deletePosition can only come later.
        deletePosition = position;
    }

    @Override
    public void sendConfigData() {
        // Stops the loading animation and detaches the overlay from layout_bg so it no longer
        // covers the content.
        if (loadinglayout != null) {
            animationDrawable.stop();
            loading_img.clearAnimation();
            loadinglayout.setVisibility(View.GONE);
            RelativeLayout layout_bg = (RelativeLayout) findViewById(R.id.layout_bg);
            layout_bg.removeView(loadinglayout);
        }
    }

}
