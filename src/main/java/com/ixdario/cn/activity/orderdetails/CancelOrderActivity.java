/*
 * Screen for cancelling an order. It loads the allowed cancel reasons for the order id passed in
 * the intent, shows them as a single-choice list, and submits the chosen reason. Both network
 * replies arrive in callBack and are told apart by request URL. The reasons reply fills the
 * reasons list and the optional warning tip, and the cancel reply closes the screen. Submitting
 * needs a selected index, and when the server sent a tip, a confirmation dialog sits between the
 * submit button and cancelOrder.
 */
package com.ixdario.cn.activity.orderdetails;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.UpdateDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CancelOrderActivity extends BaseActivity {
    
    public static final String ID = "id";
    private TextView title;
    private Button btnRight;
    
    private LinearLayout change_reasons;
    private EditText edit_reasons;
    private Button submit_cancel;
    
    
    /**
     * Reason texts in server order; indexes here match SingleSelect positions and
     * selectReasonPois.
     */
    private ArrayList<String> reasons = new ArrayList<String>();
    /**
     * -1 means nothing is chosen yet; the submit handler refuses to send while it stays -1.
     */
    private int selectReasonPois = -1;
    
    private String orderId;
    /**
     * Warning tip from the reasons reply; when non-empty it forces a confirmation dialog before
     * cancelling.
     */
    private String content;
    /**
     * When true, the screen was opened for a result: a successful cancel returns RESULT_OK to the
     * caller instead of going to the home screen.
     */
    private boolean flag;
    
    
    
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.cancel_order);
        
        initNavigation();
        
        orderId = getIntent().getStringExtra(ID);//订单id
        flag=getIntent().getBooleanExtra("flag", false);
        
        change_reasons = (LinearLayout)findViewById(R.id.change_reasons);
        edit_reasons = (EditText)findViewById(R.id.edit_reasons);
        submit_cancel = (Button)findViewById(R.id.submit_cancel);
        submit_cancel.setOnClickListener(this);
        
        findViewById(R.id.submit_back).setOnClickListener(this);
        
        intiViewStub();
        
        
        // The reasons list is filled only when this reply arrives; until then there is nothing to
        // select.
        HttpRequest.cancelOrderReasons(this, this, orderId);
        
        title.setText("取消订单");
        btnRight.setVisibility(View.INVISIBLE);
    }
    
    private void initNavigation(){
        title = (TextView) findViewById(R.id.include_title_tv);
        btnRight = (Button) findViewById(R.id.btn_more);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.relayout_back).setOnClickListener(this);
    }

    @Override
    public void callBack(MessageData result) {
        customProgressBar.dismiss();
        // Hides the loading overlay for both kinds of reply, success or not.
        sendConfigData();
        
        try {
            JSONObject root = new JSONObject(result.data);
            // Only code 100 counts as success; any other code, or any exception while parsing,
            // leaves the screen as it is.
            if(root.optInt("code") == 100){
                
                if(result.url.equals("http://api.housekeeping.example/order/cancel")){
                    if (flag) {
                    	Intent mIntent =new Intent();
                    	setResult(RESULT_OK, mIntent);
                    	Bakc();
					}else {
						skipSingleHome();
					}
                }else if(result.url.equals("http://api.housekeeping.example/order/cancel/reasons")){
                    JSONObject value = root.optJSONObject("value");
                    JSONArray reason = value.optJSONArray("cancel_reasons");
                    content = value.optString("cancel_tip");
                    // Reasons are appended to the list, then rendered once by addReasons.
                    for (int i = 0; i < reason.length(); i++) {
                        reasons.add(reason.optString(i));
                    }                    
                    addReasons();
                }
            }
        } catch (Exception e) {
            
        }
    }

    @Override
    public void callBackError(MessageData obData) {
        customProgressBar.dismiss();
        sendConfigData();
        
        if(obData.url.equals("http://api.housekeeping.example/order/cancel/reasons")){
            // Only a failed reasons load switches to the loading-error state, whose overlay can be
            // tapped to retry; a failed cancel just shows a toast.
            loadingError();
        }else{
            ToastUtil.ToastShowBOTTOM(this, "网络请求失败");    
        }    
    }

    @Override
    public void sendConfigData() {
        if(loadinglayout!=null){
            animationDrawable.stop();
            loadinglayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == loadinglayout){
            // Taps on the overlay retry only while the error image is visible, so taps during a
            // normal load do nothing.
            if(loadingImgError.getVisibility()==View.VISIBLE){
                loadinglayoutOnClick();
                //发送请求数据
                HttpRequest.cancelOrderReasons(this, this,orderId);
            }
        }else{
            switch (v.getId()) {
            case R.id.btn_back:
            case R.id.relayout_back:
            case R.id.submit_back:
                Bakc();    
                break;
            case R.id.submit_cancel:       
                //判断是否有选中
                if(selectReasonPois==-1){
                    ToastUtil.ToastShowBOTTOM(this, "请选择理由");
                    return;
                }
                // A non-empty tip routes through showDialog, whose confirm button calls
                // cancelOrder; otherwise the cancel is sent straight away.
                if(!TextUtils.isEmpty(content)){
                    showDialog(content);    
                    return;
                }
                cancelOrder();
                break;
            default:
                break;
            }    
        }
    }

    private void addReasons(){
        LayoutInflater inflater = LayoutInflater.from(CancelOrderActivity.this);
        for (int i = 0; i < reasons.size(); i++) {
            View item = inflater.inflate(R.layout.cancel_order_reason_item , null);
            TextView tv = (TextView)item.findViewById(R.id.reason);
            tv.setText(reasons.get(i));
            //默认未选中
            ((ImageView)item.findViewById(R.id.reason_on)).setImageResource(R.drawable.select_off);
            item.setOnClickListener(new SingleSelect(i));
            change_reasons.addView(item);
            // A separator goes between items but not after the last, so n reasons give 2n-1
            // children with the reasons at even indexes; SingleSelect relies on this layout.
            if(i!=reasons.size()-1){
                change_reasons.addView(getLine());    
            }
        }
    }
   
    private View getLine() {
        // Full width, 1 pixel tall, indented 12dp from the left after conversion to pixels.
        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lineLp.leftMargin = Tools.dipToPixel(12);
        View line = new View(this);
        line.setLayoutParams(lineLp);
        line.setBackgroundColor(Color.parseColor("#efefef"));
        return line;
    }
    
    public void showDialog(String message){
        final UpdateDialog updateDialog=new UpdateDialog(this);
        updateDialog.show(message);
        Button btn_confrim =(Button)updateDialog.dialog.findViewById(R.id.dialog_btn_one);
        Button btn_canle =(Button)updateDialog.dialog.findViewById(R.id.dialog_btn_two);
        // The first button, labelled as cancel, only closes the dialog; the second, labelled as
        // confirm, closes it and sends the cancellation.
        btn_confrim.setText("取消");
        btn_canle.setText("确定");
        btn_confrim.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                updateDialog.dismiss();
                
            }
        });
        btn_canle.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                updateDialog.dismiss();
                cancelOrder();
            }
        });
    }
    
    private void cancelOrder(){
        // Callers must have set selectReasonPois first, as onClick does. For the "其它" reason, the
        // trimmed free text from edit_reasons is sent in place of the reason label.
        customProgressBar.show("提交请求中"); 
        if(reasons.get(selectReasonPois).equals("其它")){
            HttpRequest.cancle(this, this, edit_reasons.getText().toString().trim(), orderId);
        }else{
            HttpRequest.cancle(this, this, reasons.get(selectReasonPois), orderId);    
        }
    }
    
    
    /**
     * Click handler for one reason row, carrying that row's index into reasons.
     */
    class SingleSelect implements View.OnClickListener{
        int position=-1;
        SingleSelect(int position){
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            // Tapping the row that is already selected changes nothing.
            if(selectReasonPois!=position){
                // The free-text field is shown only while the "其它" reason is chosen.
                if(reasons.get(position).equals("其它")){
                    edit_reasons.setVisibility(View.VISIBLE);    
                }else{
                    edit_reasons.setVisibility(View.GONE);
                }
                selectReasonPois = position;
                // 理由与分隔线交替排列，理由位于偶数位置
                for (int i = 0; i < change_reasons.getChildCount()/2+1; i++) {
                     ImageView img = (ImageView)change_reasons.getChildAt(i*2).findViewById(R.id.reason_on);
                     if(position==i){
                         img.setImageResource(R.drawable.select_on);
                     }else{
                         img.setImageResource(R.drawable.select_off);
                     }         
                }
            } 
        }
    }
    
    
}
