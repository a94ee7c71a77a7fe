/*
 * Drives a screen for rating an order, taking the Order from the launching intent's "order" extra.
 * onCreate wires the title bar, star bar and confirm button, builds one toggleable tag row per
 * comment code in dynamicControl, and shows one to three keeper avatars via loadIcon. Tapping a
 * tag row flips its Boolean view tag and adds or removes its text in selectItem. Confirm runs
 * sendRequeData, which posts score, comment and chosen tags; callBack then either returns result
 * 103 with the score and leaves, or shows the server message.
 */
package com.ixdario.cn.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.lib.picasso.Picasso;
import com.ixdario.cn.mode.Order;
import com.ixdario.cn.mode.OrderKeeper;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class EvaluateActivity extends BaseActivity implements RatingBar.OnRatingBarChangeListener, View.OnClickListener {

	private int width;
	private RatingBar ratingBar;
	private LinearLayout linearLayout;
	private int pading = 45;
	private int addWidth = 0;
	private Button  btn_confrim;
	private EditText edtite_comment;
	
	private ArrayList<String> commentcodes;
	private List<String> selectItem;
	private List<View> listButtons;
	
	private TextView title;
	private Button btn_back;
	private Button btn_more;
	private RelativeLayout relayout_more;
	private RelativeLayout relayout_back;
	
	private Intent intent;
	
	private TextView tv_servivcecontent;
	
    private ImageView iconImageViewOne;
    private ImageView iconImageViewTwo;
    private ImageView iconImageViewThree;

    private TextView iconNameOne;
    private TextView iconNameTwo;
    private TextView iconNameThree;

    private LinearLayout layout_one;
    private LinearLayout layout_two;

	private Order order;

    private ViewStub  viewsub_head_one;
    private ViewStub  viewsub_head_two;
    private ViewStub  viewsub_head_three;
    
    private View headIconOne;
    private View headIconTwo;
    private View headIconThree;

	protected void onstart() {
		
		setChangeRefreshView();
	}

	/**
	 * 返回订单列表时刷新当前订单
	 */
	private void setChangeRefreshView() {
		setRefreshStatus(2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluate);
		
		intent=getIntent();
		layout = (LinearLayout) findViewById(R.id.layout);
		
		relayout_more = (RelativeLayout)findViewById(R.id.relayout_more);
		btn_more = (Button)findViewById(R.id.btn_more);
		btn_back = (Button)findViewById(R.id.btn_back);
		
		btn_back.setOnClickListener(this);
		relayout_back = (RelativeLayout)findViewById(R.id.relayout_back);
		relayout_back.setOnClickListener(this);
		
		btn_more.setVisibility(View.INVISIBLE);
		relayout_more.setVisibility(View.INVISIBLE);
		title = (TextView) findViewById(R.id.include_title_tv);
		title.setText("服务评价");
		
		
		
        ratingBar = (RatingBar) findViewById(R.id.comment_send_layout_rb);
 	   // 初始化评分
 		ratingBar.setRating(0);
        ratingBar.setOnRatingBarChangeListener(this);
 		// Usable width is the screen width minus 30dp of side margins, converted to pixels.
 		width = Tools.getScreenWidth();
 		width -= Tools.dipToPixel(30);
 		
 		// The intent must carry a serialized Order under "order"; its commentcodes supply the tag
 		// labels for dynamicControl.
 		order = (Order)intent.getSerializableExtra("order");
 		commentcodes = order.commentcodes;
 		
 		
 		btn_confrim = (Button)findViewById(R.id.btn_confrim);
 		btn_confrim.setOnClickListener(this);
 		dynamicControl(commentcodes);
 		
 		
 		edtite_comment = (EditText)findViewById(R.id.edtite_comment);
 		tv_servivcecontent = (TextView)findViewById(R.id.tv_servivcecontent);
 		selectItem = new ArrayList<String>();
 		loadIcon(order);
 		
 		// Runs only after all views and selectItem exist, so the refresh status is set once setup
 		// has finished.
 		onstart();
	}
	
	//初始化一个保姆的样式
	public void initDataHead(){
		// A ViewStub can be inflated only once, so the inflated view is kept and reused on later
		// calls instead of inflating again.
		if(headIconOne==null){
			viewsub_head_one = (ViewStub)findViewById(R.id.head_layout_one);
			headIconOne = viewsub_head_one.inflate(); 
		}
		iconNameOne = (TextView)headIconOne.findViewById(R.id.head_tv_one);
		iconImageViewOne = (ImageView)headIconOne.findViewById(R.id.head_img_one);

			
	}
	
	//初始化两个保姆的样式
	public void initTwoDataHead(){
		viewsub_head_two = (ViewStub)findViewById(R.id.head_layout_two);
		headIconTwo = viewsub_head_two.inflate(); 
		
		 // The two-avatar and three-avatar layouts reuse the head_tv_one and head_img_one ids, so
		 // the same fields serve the first keeper in every layout.
		 iconNameOne = (TextView)headIconTwo.findViewById(R.id.head_tv_one);
		 iconImageViewOne = (ImageView)headIconTwo.findViewById(R.id.head_img_one);
		 
		 iconNameTwo = (TextView)headIconTwo.findViewById(R.id.head_tv_two);
		 iconImageViewTwo = (ImageView)headIconTwo.findViewById(R.id.head_img_two);
	}
	
	//初始化三个保姆的样式
	public void initThreeDataHead(){
		viewsub_head_three = (ViewStub)findViewById(R.id.head_layout_three);
		headIconThree = viewsub_head_three.inflate(); 
		
		iconNameOne = (TextView)headIconThree.findViewById(R.id.head_tv_one);
		iconImageViewOne = (ImageView)headIconThree.findViewById(R.id.head_img_one);
		
		iconNameTwo = (TextView)headIconThree.findViewById(R.id.head_tv_two);
		iconImageViewTwo = (ImageView)headIconThree.findViewById(R.id.head_img_two);
		
		iconNameThree = (TextView)headIconThree.findViewById(R.id.head_tv_three);
		iconImageViewThree = (ImageView)headIconThree.findViewById(R.id.head_img_three);
		
	}
	
	/**
	 * 加载一个保姆
	 */
	private void LoadHeadOne(){

			OrderKeeper orderKeeper = order.orderKeepers.get(0);
		
			iconNameOne.setText(orderKeeper.name);

			// The name is always shown; the avatar is loaded only when a picture URL exists,
			// otherwise the layout's default image stays.
			if(orderKeeper.headpic!=null){
				Picasso.with(this).load(orderKeeper.headpic).into(iconImageViewOne);
			}
		
	}
	
	
	
	/**
	 * 加载两个保姆
	 */
	private void LoadHeadTwo(){

		OrderKeeper orderKeeper = order.orderKeepers.get(0);
		OrderKeeper orderKeeper1 = order.orderKeepers.get(1);
		
		iconNameOne.setText(orderKeeper.name);
		// The picture URL is also stored as the content description of each avatar.
		iconImageViewOne.setContentDescription(orderKeeper.headpic);
		
		iconNameTwo.setText(orderKeeper1.name);
		iconImageViewTwo.setContentDescription(orderKeeper1.headpic);
		
		
		if(orderKeeper.headpic!=null){
			Picasso.with(this).load(orderKeeper.headpic).into(iconImageViewOne);
		}
		if(orderKeeper1.headpic!=null){
			Picasso.with(this).load(orderKeeper1.headpic).into(iconImageViewTwo);
		}

	}
	
	/**
	 * 加载三个保姆
	 */
	private void LoadHeadThree(){

		// Requires at least three keepers; loadIcon only calls this when the list size is exactly
		// 3.
		OrderKeeper orderKeeper = order.orderKeepers.get(0);
		OrderKeeper orderKeeper1 = order.orderKeepers.get(1);
		OrderKeeper orderKeeper2 = order.orderKeepers.get(2);
		
		iconNameOne.setText(orderKeeper.name);
		iconNameTwo.setText(orderKeeper1.name);
		iconNameThree.setText(orderKeeper2.name);
		
		if(orderKeeper.headpic!=null){
			Picasso.with(this).load(orderKeeper.headpic).into(iconImageViewOne);
		}
		if(orderKeeper1.headpic!=null){
			Picasso.with(this).load(orderKeeper1.headpic).into(iconImageViewTwo);
		}
		if(orderKeeper2.headpic!=null){
			Picasso.with(this).load(orderKeeper2.headpic).into(iconImageViewThree);
		}
	}
	
	private void loadIcon(Order order) {
		// A null or empty keeper list leaves every avatar stub uninflated.
		if(order.orderKeepers==null || order.orderKeepers.size()==0)
			return;
		
		switch (order.orderKeepers.size()) {
		case 1:
			initDataHead();
			LoadHeadOne();
			break;
		case 2:
			initTwoDataHead();
			LoadHeadTwo();
			break;	
		case 3:
			initThreeDataHead();
			LoadHeadThree();
			break;	
		// Four or more keepers fall through here, so no avatars are shown.
		default:
			
			break;
		}

		
	}

	@Override
	public void callBack(MessageData messageData) {
		// The progress dialog is dismissed before parsing, so it closes whatever the response
		// holds.
		customProgressBar.dismiss();
		try {
			JSONObject root = new JSONObject(messageData.data);
			// Code 100 means success; any other code shows the server's message and keeps the
			// screen open for another try.
			if (root.optInt("code") == 100) {
				// score was set in sendRequeData before the request, so the caller receives the
				// submitted star count.
				setResult(103, intent.putExtra("score", score));
				Bakc();
				
			} else {  
				ToastUtil.ToastShow(EvaluateActivity.this, root.optString("message"));
				
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void callBackError(MessageData messageData) {
		ToastUtil.ToastShow(this,"网络异常");
		customProgressBar.dismiss();
	}
	
	
    /**
     * Returns the pixel width of str drawn at text size 16, truncated to an int.
     */
    public int getString(String str){
    	Paint paint=new Paint();
    	paint.setTextSize(16);
    	return (int)paint.measureText(str);
    }

	LinearLayout layout;
	
	@SuppressLint("InflateParams")
	public void dynamicControl(ArrayList<String>  lable) {
		listButtons = new ArrayList<View>();
		layout_one = (LinearLayout)findViewById(R.id.layout_one);
		layout_two = (LinearLayout)findViewById(R.id.layout_two);
		
		// 将布局文件view化
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < lable.size(); i++) {
			View rowView = inflater.inflate(R.layout.evaluatelable, null);
			// The Boolean tag holds the selection state; every row starts unselected, which
			// ViewLable depends on when it casts the tag.
			rowView.setTag(false);
			
			// Both the row and its inner button get a listener bound to the row, so tapping either
			// toggles the same row.
			rowView.setOnClickListener(new myOnClickListener(rowView));
			TextView tv = (TextView) rowView.findViewById(R.id.lable_text);
			Button lableButton = (Button)rowView.findViewById(R.id.lable_button);
			lableButton.setOnClickListener(new myOnClickListener(rowView));
				tv.setText(lable.get(i));
				
					// Labels alternate between two columns: with five labels, indexes 0, 2 and 4
					// go to layout_one and 1 and 3 go to layout_two.
					if(i%2==0){	
						layout_one.addView(rowView);
					}else{
						layout_two.addView(rowView);
					}
		}

	}
	
	
	public class  myOnClickListener implements View.OnClickListener{

		private View view;

		public myOnClickListener(View view) {
			super();
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			ViewLable(view);
		}
	}

	/**
	 * Adds a horizontal row sized to its content to the top-level layout and keeps it in
	 * linearLayout.
	 */
	private void initLayout() {
		linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(layoutParams);
		layout.addView(linearLayout);
	}
	
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// The rating is truncated, so 3.5 stars gives count 3.
		int count = (int) rating;
		switch (count) {
		case 0:
			// Zero stars is not allowed: the bar is forced to one star, which fires this listener
			// again with count 1 and sets the first label.
			this.ratingBar.setRating(1);
			break;
		case 1:
			tv_servivcecontent.setText("非常不满意");
			break;
		case 2:
			tv_servivcecontent.setText("不满意");
			break;
		case 3:
			tv_servivcecontent.setText("一般");
			break;
		case  4:
			tv_servivcecontent.setText("满意");
			break;
		case 5:
			tv_servivcecontent.setText("非常满意");
			break;
		}
	}

	private void ViewLable(View view) {
		TextView tv = (TextView) view.findViewById(R.id.lable_text);
		Button button = (Button) view.findViewById(R.id.lable_button);
		Boolean flag = (Boolean) view.getTag();
		// Unselected rows turn orange with the highlighted background and are added to selectItem;
		// selected rows go back to grey and are removed.
		if (flag == false) {
			tv.setTextColor(Color.parseColor("#fa952f"));
			button.setBackgroundResource(R.drawable.eve_lable_h);
			
			view.setTag(true);
			
			selectItem.add(tv.getText().toString());
			
		} else {
			tv.setTextColor(Color.parseColor("#afafaf"));
			button.setBackgroundResource(R.drawable.eve_lable);
			view.setTag(false);
			
			// Removal is by text, so the first list entry equal to this label is removed.
			selectItem.remove(tv.getText().toString());
		}
	}

	@Override
	public void onClick(View v) {
        if(v == btn_back){
        	Bakc();
        }else if(v == btn_confrim){
        	sendRequeData();
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Written by sendRequeData and read by callBack when building the result intent.
	 */
	int score = 0;
	private void sendRequeData(){
		 score = (int)ratingBar.getRating();
		 
		// Zero stars blocks the request and only shows a prompt; onRatingChanged normally raises
		// zero to one.
		if(score!=0){		
			customProgressBar.show("正在评论订单");
		
			String url ="http://api.example/ordercomment/submit";
			
			HashMap<String, String> mp = new HashMap<String, String>();
		
			mp.put("orderid",order.id);
			mp.put("score",score+"");
	
			// The comment field is sent only when the user typed something.
			if(edtite_comment.getText().length()!=0){
				mp.put("comment", edtite_comment.getText().toString());
			}
			
			String code = null;
			// Selected labels are joined with commas in the order they were chosen, e.g. "A" then
			// "B" gives "A,B"; with nothing selected code stays null and is not sent.
			for (int i = 0; i<selectItem.size(); i++) {
				String item = selectItem.get(i);
				if(i==0){
					code = item;
				}else {
					code = code + ","+item;
				}
			}
			
			if(code!=null){
				mp.put("code", code);
			}
		
			// The activity is passed as the callback target, so the response arrives in callBack
			// or callBackError.
			HttpRequest.Comment(this, this, mp, url);
			
		}else {
			ToastUtil.ToastShow(this, "请选择评星");
		}
		
}
	
	
}
