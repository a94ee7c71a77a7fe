/*
 * Lets the user rate a completed housekeeping order on one of three levels, choose tags offered
 * for that level, write up to 100 characters of text and attach photos, then submit the review.
 * onCreate uses the order passed in the intent, or fetches it and continues in callBack. initData
 * then fills the three tag arrays and restores any earlier level, and initevaluteLayout wires the
 * level listeners and preselects a level. Submitting uploads photos one at a time through
 * submitImages, chained by countUp, before submitComment sends the review. Photo picking runs
 * serchPhoto on a worker thread, posts message 272 to handler to open the picker, and receives the
 * result in onActivityResult.
 */
package com.ixdario.cn.activity.lighthousekeeper;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.moor.imkf.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.selectpic.SelectPicActivity;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.mode.lightkeeper.HkOrder;
import com.ixdario.cn.mode.v4.ImgeVo;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
import com.ixdario.cn.tool.Statistics;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.EvaluateDialog;
import com.ixdario.cn.ui.MyGridView;
import com.ixdario.cn.util.CallBackResultListener;
import com.ixdario.cn.util.ImageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateHK extends BaseActivity
{

	/**
	 * Created on the first back press that needs confirmation and reused afterwards.
	 */
	private EvaluateDialog backDialog;
	/**
	 * Set true once a level listener passes its guard; the back button then shows the confirmation
	 * dialog instead of leaving.
	 */
	private boolean hasContent = false;// 用户是否选择选择

	/**
	 * Replaced by order.orderComment.limit in initData; caps how many distinct tags are shown for
	 * a level.
	 */
	private int evaluateNum = 6;// 由接口反回
	private EditText  evaluate_content_text;
	/**
	 * Chosen level: 1 非常满意, 2 满意, 3 不满意, -1 none; both submit paths stop with a toast while it is
	 * <= 0.
	 */
	private int evaluate = -1;

	/**
	 * Filled in initData from the matching commenttips; the level listener does nothing until all
	 * three are non-empty.
	 */
	private String[] good;
	private String[] normal;
	private String[] bad;

	/**
	 * Set in initData: false when order.iscommit is 0, otherwise true.
	 */
	private boolean hasEvalute = true;// 是否显示已评价
	/**
	 * Tags currently displayed for the chosen level; as a set, repeated random draws collapse into
	 * one entry.
	 */
	private HashSet<String> showEvaluate = new HashSet<String>();// 显示评价tag

	private HkOrder order;
	private String orderId;
	private String[] label;
	private Random random;
	/**
	 * Paths of chosen photos, replaced as a whole by the picker result; uploaded in list order,
	 * indexed by countUp.
	 */
	private ArrayList<String> images1 = new ArrayList<String>();
	private MyGridView my_imgs_GV;
	/**
	 * Gallery image paths collected by serchPhoto and handed to the picker.
	 */
	private ArrayList<String> filePath = new ArrayList<String>();
	/**
	 * Side length in pixels of each square photo cell, computed in initChose.
	 */
	private int screen_widthOffset;
	
	
	private static final int PICK_IMAGE_CODE = 200;
	
	/**
	 * Created on the activity's main thread, so serchPhoto's worker thread posts 272 here to start
	 * the picker on the UI thread.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 272:
				skipPhoto();
				break;
			}
		}
	};
	/**
	 * Recreated on each submit tap; collects big and small image URLs from upload responses, in
	 * upload order.
	 */
	private List<ImgeVo> imgeVos = null;
	/**
	 * Index of the next photo to upload; reset to 0 on any failure and in callBack, so a new
	 * submit starts from the first photo.
	 */
	int countUp = 0;
	/**
	 * Stays "0" unless submitComment finds a commenttip whose level matches evaluate.
	 */
	String levelId = "0";
	String code ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluate_layout2);
		// When the intent carries no order, only orderId is used, to fetch the detail.
		orderId = getIntent().getStringExtra("orderId");
		order = (HkOrder) getIntent().getSerializableExtra("order");
		((TextView)findViewById(R.id.include_title_tv)).setText("服务评价");
		findViewById(R.id.btn_back).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.relayout_more)).setVisibility(View.INVISIBLE);
		random = new Random();
		initSmile();
		// Without an order the review layout is built later, in callBack, after the detail request
		// succeeds.
		if (order == null)
		{
 HttpRequest.sendLightHousekeeperOrderDetail(this, this, orderId);
		}
		else
		{
			initData();
		}
		// Runs in both cases, so the photo grid is usable before the order detail arrives.
		initChose();
		MobclickAgent.onEvent(this, "orderSucess");
		// Disables the swipe-back gesture, leaving the back button and back key as the ways out.
		mSwipeBackLayout.setEnableGesture(false);
	}

	private ImageView ivGood;
	private ImageView ivNormal;
	private ImageView ivBad;
	private TextView tvGood;
	private TextView tvNormal;
	private TextView tvBad;
	/**
	 * Caches the three face icons and captions that EvaluteLevelListener recolours; must run
	 * before initData triggers a level click.
	 */
	private void initSmile() {
		ivGood = (ImageView) findViewById(R.id.iv_good_evaluate);
		ivNormal = (ImageView) findViewById(R.id.iv_normal_evaluate);
		ivBad = (ImageView) findViewById(R.id.iv_bad_evaluate);
		tvGood = (TextView) findViewById(R.id.tv_good_evaluate);
		tvNormal = (TextView) findViewById(R.id.tv_normal_evaluate);
		tvBad = (TextView) findViewById(R.id.tv_bad_evaluate);
	}

	GridImgAdapter gridImgsAdapter;
	/**
	 * 初始化选择图片控件
	 */
	private void initChose() {
		WindowManager wms = getWindowManager();
		Display display = wms.getDefaultDisplay();
		// Fits five cells per row: e.g. on a 1080 px screen where dipToPixel(2) gives 6, (1080 -
		// 18) / 5 = 212 px per cell.
		screen_widthOffset = (display.getWidth() - Tools.dipToPixel(2) * 3) / 5;
		my_imgs_GV = (MyGridView) findViewById(R.id.my_goods_GV);
		gridImgsAdapter = new GridImgAdapter();
		my_imgs_GV.setAdapter(gridImgsAdapter);
		gridImgsAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取标签
	 */
	private TextView getLable(String content)
	{
		// Builds one tag chip: 11sp text, 27dp high, 17dp side padding and 12dp right margin; the
		// row-wrapping estimate in EvaluteLevelListener adds the same padding and margin.
		TextView tv = new TextView(this);
		tv.setText(content);
		tv.setTextSize(11);
		tv.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Tools.dipToPixel(27));
		lp.rightMargin = Tools.dipToPixel(12);
		lp.bottomMargin = Tools.dipToPixel(6);
		tv.setLayoutParams(lp);
		tv.setPadding(Tools.dipToPixel(17), 0, Tools.dipToPixel(17), 0);
		tv.setTextColor(Color.parseColor("#555555"));
		tv.setBackgroundResource(R.drawable.stroke_e4e4e4_selector);
		return tv;
	}

	@Override
	public void onClick(android.view.View v)
	{
		switch (v.getId())
		{
		case R.id.btn_back:
			// Confirmation is asked only after a level has been touched; otherwise the page closes
			// at once.
			if (hasContent)
			{
				showBackDialog();
			}
			else
			{
				Bakc();
			}
			break;
		case R.id.submit_evaluate:
			MobclickAgent.onEvent(this, "orderComment");
			// Each submit starts a fresh URL list; countUp is already 0 after a finished or failed
			// earlier attempt.
			imgeVos =new ArrayList<ImgeVo>();
			customProgressBar.show("提交评论中");
			// With photos, only the first upload starts here and its callback chains the rest;
			// without photos the review is sent straight away.
			if(images1!=null&&images1.size()>0){
				submitImages(ImageUtils.bitmapToString(images1.get(countUp)));
			}else{
			submitComment();
			}
			break;
		}
	}

	// 已上传图片信息（JSON）
	private String imgs;

	/**
	 * Uploads one photo's bytes. For each response jsonToBean runs first and appends the returned
	 * URLs to imgeVos; callBack then advances countUp and uploads the next photo or, after the
	 * last, serialises the list and submits. E.g. with 3 photos countUp goes 1, 2, 3, and at 3 ==
	 * size submitComment runs.
	 */
	private void submitImages(byte[] path) {
		// Checked before any upload, so no photo is sent without a chosen level.
		if(evaluate<=0){
			ToastUtil.ToastShow(this, "请选择评价等级");
			customProgressBar.dismiss();
			return;
		}
		// 设置家政员评价图片
		HttpRequest.submitOrderCommentV4Pic(new CallBackResultListener() {
			@Override
			public Object jsonToBean(String url, String json) {
				try {
					JSONObject root = new JSONObject(json);
					if (root.optInt("code") == 100) {
						JSONObject obj =root.optJSONObject("value");
						ImgeVo imgeVo = new ImgeVo();
						imgeVo.big_img = obj.optString("big_img");
						imgeVo.sm_img = obj.optString("sm_img");
						imgeVos.add(imgeVo);
					} else {
						// A non-100 code stops the chain: callBack also sees it, resets the index
						// and shows the server message.
						countUp = 0;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return json;
			}

			@Override
			public void callBackError(MessageData obData) {
				customProgressBar.dismiss();
				countUp = 0;
				return;
			}

			@Override
			public void callBack(MessageData object) {
				try {
					JSONObject root = new JSONObject((String) object.bean);
					if (root.optInt("code") == 100) {
						countUp++;
						if (countUp == images1.size()) {
							LogTools.v("imgeVos=="+imgeVos.size());
							Gson gson = new Gson();
							// The whole ImgeVo list becomes one JSON array in imgs, which
							// submitComment sends with the review.
							imgs =gson.toJson(imgeVos);
							submitComment();
						} else if (countUp < images1.size()) {
							submitImages(ImageUtils.bitmapToString(images1.get(countUp)));
						}
					} else {
						countUp = 0;
						customProgressBar.dismiss();
						ToastUtil.ToastShow(EvaluateHK.this, root.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, this, path);
	}
	
	/**
	 * Reached directly when there are no photos, hence the level check again. Maps evaluate to its
	 * level text and takes that commenttip's id; it reads the first three commenttips, so the
	 * order must have at least three.
	 */
	private void submitComment(){
		if(evaluate<=0){
			ToastUtil.ToastShow(this, "请选择评价等级");
			customProgressBar.dismiss();
			return;
		}
		switch(evaluate){
		case 1:
			for (int i = 0; i < 3; i++) {
			if (order.orderComment.commenttips.get(i).level.equals("非常满意"))
				levelId =order.orderComment.commenttips.get(i).id;
			}
			break;
		case 2:
			for (int i = 0; i < 3; i++) {
				if (order.orderComment.commenttips.get(i).level.equals("满意"))
					levelId =order.orderComment.commenttips.get(i).id;
			}
			break;
		case 3:
			for (int i = 0; i < 3; i++) {
				if (order.orderComment.commenttips.get(i).level.equals("不满意"))
					levelId =order.orderComment.commenttips.get(i).id;
			}
			break;
		}
		 { 
			// Joins the selected tags with "|", e.g. {"准时", "细心"} gives "准时|细心" in HashSet
			// iteration order rather than click order; no selection gives "".
			int i=0;
			code ="";
			for(String s:selectEvaluate){
				if(i==0)
			code =code+s;
				else
			code =code+"|"+s;
			i++;
		} }
		// The response comes back to this activity's callBack, which recognises it by URL.
		HttpRequest.submitOrderCommentV4(this, this, order.orderId, levelId,code, evaluate_content_text.getText()+"", imgs);
	}
	/**
	 * Tags the user toggled on; cleared whenever a different level is chosen.
	 */
	private HashSet<String> selectEvaluate =new HashSet<String>();

	/**
	 * False until the first level build finishes; during that build with level 1, every shown tag
	 * is selected automatically.
	 */
	private boolean isFirst = false;

	/**
	 * 初始化评价布局
	 */
	private void initevaluteLayout()
	{
		findViewById(R.id.has_not_evaluate_layout).setVisibility(View.VISIBLE);
		evaluate_content_text = (EditText) findViewById(R.id.evaluate_content_text);
		TextView textNums = (TextView) findViewById(R.id.textNums);
		evaluate_content_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Shows the characters left out of 100, e.g. 30 typed gives "70/100".
				textNums.setText((100-s.length())+"/100");
			}
		});
		LinearLayout has_not_evaluate_content_layout = (LinearLayout) findViewById(R.id.has_not_evaluate_content_layout);

		LinearLayout has_not_evaluate = (LinearLayout) findViewById(R.id.has_not_evaluate);

		LinearLayout good_evaluate_layout = (LinearLayout) findViewById(R.id.good_evaluate_layout);
		LinearLayout normal_evaluate_layout = (LinearLayout) findViewById(R.id.normal_evaluate_layout);
		LinearLayout bad_evaluate_layout = (LinearLayout) findViewById(R.id.bad_evaluate_layout);

		// The restored level is saved and evaluate reset so the listener's same-level shortcut
		// does not skip building its tags.
		int storedLevel = evaluate;
		evaluate = -1;
		EvaluteLevelListener evaluteLevelListener = new EvaluteLevelListener(1, has_not_evaluate, has_not_evaluate_content_layout);
		good_evaluate_layout.setOnClickListener(evaluteLevelListener);

		normal_evaluate_layout.setOnClickListener(new EvaluteLevelListener(2, has_not_evaluate, has_not_evaluate_content_layout));
		bad_evaluate_layout.setOnClickListener(new EvaluteLevelListener(3, has_not_evaluate, has_not_evaluate_content_layout));

		// Preselects the restored level, or 非常满意 when none was restored; each path runs the
		// matching listener.
		if (storedLevel == 2)
			normal_evaluate_layout.performClick();
		else if (storedLevel == 3)
			bad_evaluate_layout.performClick();
		else
			evaluteLevelListener.onClick(good_evaluate_layout);
		findViewById(R.id.submit_evaluate).setOnClickListener(this);

	}

	/**
	 * One listener per level option; holds its level number, the row of the three options and the
	 * container that receives the tag rows.
	 */
	private class EvaluteLevelListener implements View.OnClickListener
	{
		private int level = -1;
		private ViewGroup levelLayout;
		private ViewGroup evaluateContentLayout;

		EvaluteLevelListener(int level, ViewGroup layout, ViewGroup evaluateContentLayout)
		{
			this.level = level;
			this.levelLayout = layout;
			this.evaluateContentLayout = evaluateContentLayout;
		}

		@Override
		public void onClick(View v)
		{
			// Until initData has filled all three tag arrays, taps change nothing, including
			// hasContent.
			if (good == null || good.length <= 0 || bad == null || bad.length <= 0 || normal == null || normal.length <= 0)
				return;
			hasContent = true;
			findViewById(R.id.relayout).setVisibility(View.VISIBLE);
			findViewById(R.id.submit_evaluate).setVisibility(View.VISIBLE);
			// Tapping the current level again only keeps the views shown; tags and selections stay
			// as they are.
			if (evaluate == level)
				return;
			showEvaluate.clear();
			selectEvaluate.clear();
			evaluateContentLayout.removeAllViews();
			// 头布局
			((View) evaluateContentLayout.getParent()).setVisibility(View.VISIBLE);
			// 内容
			evaluateContentLayout.setVisibility(View.VISIBLE);

			// Hides the marker view nested at child 1 of child 1 in every option; the tapped
			// option's marker is shown again below, so this depends on that layout nesting.
			for (int i = 0; i < levelLayout.getChildCount(); i++)
			{
				((ViewGroup) ((ViewGroup) levelLayout.getChildAt(i)).getChildAt(1)).getChildAt(1).setVisibility(View.INVISIBLE);
			}
			if (1 == level) {
				ivGood.setImageResource(R.drawable.smile_good_clicked);
				ivNormal.setImageResource(R.drawable.smile_normal_normal);
				ivBad.setImageResource(R.drawable.smile_bad_normal);
				tvGood.setTextColor(Color.parseColor("#FF6D00"));
				tvNormal.setTextColor(Color.parseColor("#555555"));
				tvBad.setTextColor(Color.parseColor("#555555"));
			} else if (2 == level) {
				ivGood.setImageResource(R.drawable.smile_good_normal);
				ivNormal.setImageResource(R.drawable.smile_normal_selected);
				ivBad.setImageResource(R.drawable.smile_bad_normal);
				tvGood.setTextColor(Color.parseColor("#555555"));
				tvNormal.setTextColor(Color.parseColor("#FF6D00"));
				tvBad.setTextColor(Color.parseColor("#555555"));
			} else if (3 == level) {
				ivGood.setImageResource(R.drawable.smile_good_normal);
				ivNormal.setImageResource(R.drawable.smile_normal_normal);
				ivBad.setImageResource(R.drawable.smile_bad_clicked);
				tvGood.setTextColor(Color.parseColor("#555555"));
				tvNormal.setTextColor(Color.parseColor("#555555"));
				tvBad.setTextColor(Color.parseColor("#FF6D00"));
			}

			ViewGroup v1 = (ViewGroup) v;
			((ViewGroup) v1.getChildAt(1)).getChildAt(1).setVisibility(View.VISIBLE);
			evaluate = level;
			String[] levelTags = level == 1 ? good : (level == 2 ? normal : bad);
			// Limits the draw to the distinct strings available, e.g. a limit of 6 with 4 distinct
			// tags gives 4, so the loops below can finish.
			int showNum = Math.min(evaluateNum, new HashSet<String>(Arrays.asList(levelTags)).size());
			switch (level)
			{
			case 1:
				// Keeps drawing random tags until evaluateNum distinct ones are held, or all the
				// distinct strings of the chosen array when it has fewer, because the HashSet
				// drops repeats.
				while (showEvaluate.size() < showNum)
				{
					showEvaluate.add(good[random.nextInt(good.length)]);
				}
				break;
			case 2:
				while (showEvaluate.size() < showNum)
				{
					showEvaluate.add(normal[random.nextInt(normal.length)]);
				}
				break;
			case 3:
				while (showEvaluate.size() < showNum)
				{
					showEvaluate.add(bad[random.nextInt(bad.length)]);
				}
				break;
			}

			// Copies the set into an array for indexed layout; the order is the set's iteration
			// order.
			String[] evaluates = new String[showEvaluate.size()];
			int j = 0;
			for (String content : showEvaluate)
			{
				evaluates[j] = content;
				++j;
			}

			// Wraps chips into rows by estimated width: text bounds + 34dp padding + 12dp margin.
			// At 3 px per dp on a 1080 px screen, maxWidth is 984; chips of 66 px text are 204
			// wide, four fill 816, and a fifth would reach 1020, so it starts a new row at 204.
			int maxWidth = Tools.getScreenWidth() - Tools.dipToPixel(16) * 2;
			int width = 0;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout layout = new LinearLayout(EvaluateHK.this);
			layout.setLayoutParams(lp);
			evaluateContentLayout.addView(layout);
			if (evaluates.length > 0)
			{
				TextView textView;
				for (int i = 0; i < evaluates.length; i++)
				{
					textView = getLable(evaluates[i]);
					Rect rect = new Rect();
					textView.getPaint().getTextBounds(evaluates[i], 0, evaluates[i].length(), rect);
					EvaluateLabel evaluateLabel = new EvaluateLabel();
					textView.setOnClickListener(evaluateLabel);
					// Only on the first build and only for 非常满意 are all tags preselected.
					if(!isFirst&&level==1){
						evaluateLabel.onClick(textView);
					}
					int tvWidth = rect.width() + Tools.dipToPixel(17) * 2 + Tools.dipToPixel(12);
					width = width + tvWidth;
					if (width > maxWidth)
					{
						layout = new LinearLayout(EvaluateHK.this);
						layout.setLayoutParams(lp);
						evaluateContentLayout.addView(layout);
						width = tvWidth;
					}
					layout.addView(textView);
				}
			}
			isFirst = true;
		}
	}
	/**
	 * Toggles one chip; its state lives in this listener, so chips rebuilt for a new level start
	 * unselected. The chip text is added to or removed from selectEvaluate.
	 */
	private class EvaluateLabel implements View.OnClickListener
	{
		private boolean select = false;

		@Override
		public void onClick(View v)
		{
			if (select)
			{
				select = false;
				v.setBackgroundResource(R.drawable.stroke_e4e4e4_selector);
				((TextView) v).setTextColor(Color.parseColor("#333333"));
				selectEvaluate.remove(""+((TextView) v).getText());
			}
			else
			{
				select = true;
				v.setBackgroundResource(R.drawable.stroke_ff6d00__full_selector);
				((TextView) v).setTextColor(Color.parseColor("#ffffff"));
				selectEvaluate.add(""+((TextView) v).getText());
			}
		}
	}

	/**
	 * 显示返回弹窗
	 */
	private void showBackDialog()
	{
		MobclickAgent.onEvent(this, "commentAlert");
		// Listeners are attached only when the dialog is first built; later presses just show it
		// again. Cancel leaves the page, confirm stays, and both record a statistics event.
		if (backDialog == null)
		{
			backDialog = new EvaluateDialog(this);
			backDialog.showDialog(-1, "继续评价", "不想评价，离开此页", "有未提价交的评价，您的评价将会给青禾的服务质量、管家素质提升带来很大帮助。确定离开此页面吗？");
			backDialog.setCancelListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					backDialog.dismiss();
					Bakc();
					Statistics.statisticsActionDic(EvaluateHK.this, "leave", "commentAlertShow");
				}
			});
			backDialog.setConfirmListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Statistics.statisticsActionDic(EvaluateHK.this, "continue", "commentAlertShow");
					backDialog.dismiss();
				}
			});
		}
		else
		{
			backDialog.showDialog(-1, "继续评价", "不想评价，离开此页", "有未提价交的评价，您的评价将会给青禾的服务质量、管家素质提升带来很大帮助。确定离开此页面吗？");
		}
	}

	/**
	 * 初始化
	 */
	private void initData()
	{
		// Reads the tag limit and commit flag, then copies each commenttip's codes into the array
		// for its exact level text; a level that matches none stays null, which keeps the level
		// listener inert.
		evaluateNum = order.orderComment.limit;
		if(order.iscommit==0)
			hasEvalute =false;
		else hasEvalute =true;
		for (int ii = 0; ii < 3; ii++) {
			if (order.orderComment.commenttips.get(ii).level.equals("不满意")) {
				bad = new String[order.orderComment.commenttips.get(ii).codes
						.size()];
				for (int j = 0; j < bad.length; j++) {
					bad[j] = order.orderComment.commenttips.get(ii).codes
							.get(j);
				}
			} else if (order.orderComment.commenttips.get(ii).level.equals("满意")) {
				normal = new String[order.orderComment.commenttips.get(ii).codes.size()];
				for (int j = 0; j < normal.length; j++) {
					normal[j] = order.orderComment.commenttips.get(ii).codes.get(j);
				}
			} else if (order.orderComment.commenttips.get(ii).level
					.equals("非常满意")) {
				good = new String[order.orderComment.commenttips.get(ii).codes
						.size()];
				for (int j = 0; j < good.length; j++) {
					good[j] = order.orderComment.commenttips.get(ii).codes
							.get(j);
				}
			}
		}
		String levelid = order.orderComment.levelid;
		// A levelid other than "0" restores the earlier level by matching it against the first
		// three commenttip ids.
		if(!levelid.equals("0")){
			for (int i = 0; i < 3; i++) {
		if(levelid.equals(order.orderComment.commenttips.get(i).id)){
			
			if (order.orderComment.commenttips.get(i).level.equals("不满意"))
				evaluate = 3;
			else if (order.orderComment.commenttips.get(i).level.equals("满意"))
				evaluate = 2;
			else if (order.orderComment.commenttips.get(i).level.equals("非常满意"))
				evaluate = 1;
				}
			}
		}

		// Builds the review section only now that the tag arrays and restored level are known.
		initevaluteLayout();
	}
	/**
	 * Shared response handler for the detail fetch and the final submit, told apart by URL
	 * substring; photo uploads use their own listener. Success on submit returns RESULT_OK and
	 * closes with a slide-out animation; any exception, parse errors included, shows a generic
	 * toast.
	 */
	public void callBack(MessageData object)
	{
		try
		{
			countUp = 0;
			customProgressBar.dismiss();
			JSONObject root = new JSONObject(object.data);
			if (root.optInt("code") == 100)
			{
				if (object.url.contains("v1/order/lightKeeper/orderDetail")){
					order = JsonParse.getHkOrder(root.optJSONObject("value"));
					initData();
				}else if (object.url.contains("ordercomment/submit/v4")){
					ToastUtil.ToastShow(EvaluateHK.this, "感谢您的评价，我们会再接再厉！");
					Intent intent =new Intent();
					setResult(RESULT_OK, intent);
					finish();
					overridePendingTransition(0, R.anim.out_from_right);
				}
				else {
					ToastUtil.ToastShow(this, root.optString("message"));
				}
			}	else{
				countUp = 0;
				ToastUtil.ToastShow(EvaluateHK.this, root.optString("message"));
			}
			} catch (Exception e)
			{
				e.printStackTrace();
				ToastUtil.ToastShowBOTTOM(this, "出现异常");
			}
	}

	@Override
	public void callBackError(MessageData obData)
	{
		// Clears the upload index and hides the progress bar so the user can submit again.
		countUp = 0;
		customProgressBar.dismiss();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PICK_IMAGE_CODE && resultCode == RESULT_OK && data!=null)
		{
			// The picker returns the full selection, which replaces images1; skipPhoto passed it
			// the current one.
			images1 = (ArrayList<String>) data.getExtras().getSerializable(
					"photos");
			gridImgsAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	protected void skipPhoto() {
		// Hands the picker the gallery paths, the current selection and its count.
		Intent intent = new Intent(this, SelectPicActivity.class);
		intent.putStringArrayListExtra("path", filePath);
		intent.putStringArrayListExtra("img_path", images1);
		intent.putExtra("selected", images1.size());
		startActivityForResult(intent, PICK_IMAGE_CODE);
		pushAnimationBottom();
	}

	/**
	 * Clears and refills filePath on a worker thread from MediaStore: JPEG and PNG images, newest
	 * first, skipping paths under /system. It then posts 272 so the picker opens on the main
	 * thread.
	 */
	private void serchPhoto() {
		filePath.clear();
		new Thread(new Runnable() {
			public void run() {

				String sort = MediaStore.Images.Media.DATE_ADDED + " desc";
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = EvaluateHK.this
						.getContentResolver();
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png", "image/jpg" },
						sort);

				try {
					Log.e("TAG", mCursor.getCount() + "");

					while (mCursor.moveToNext()) {

						String path = mCursor.getString(mCursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
						Log.v("mingxuan", "path==" + path);
						if (path != null && !path.startsWith("/system")) {
							filePath.add(path);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					mCursor.close();
				}
				Message msg = Message.obtain();
				msg.what = 272;
				handler.sendMessage(msg);
			}
		}).start();
	}
	class GridImgAdapter extends BaseAdapter implements ListAdapter
	{
		@Override
		public int getCount() {
			// One cell per photo plus an add cell, capped at nine: 3 photos give 4 cells, 9 photos
			// give 9 with no add cell.
			return images1.size() < 9 ? (images1.size() + 1) : 9;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new item view is inflated on every call and sized to a square cell.
			View view = LayoutInflater.from(EvaluateHK.this).inflate(
					R.layout.selectpic_show_grid_item, null);
			ViewHolder holder;
			if (view != null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(EvaluateHK.this).inflate(
						R.layout.selectpic_show_grid_item, null);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.add_IB = (ImageView) view.findViewById(R.id.add_IB);
			holder.delete_IV = (ImageView) view.findViewById(R.id.delete_IV);
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					screen_widthOffset, screen_widthOffset);
			view.setLayoutParams(param);
			// With no photos the only cell, position 0, is the add button.
			if (images1.size()==0) {

				holder.delete_IV.setVisibility(View.GONE);

				Glide.with(EvaluateHK.this)
						.load(R.drawable.comment_btn_photo_normal)
						.into(holder.add_IB);
				holder.add_IB.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						serchPhoto();
					}
				});
			}else if (position == images1.size()) {

				holder.delete_IV.setVisibility(View.GONE);

				Glide.with(EvaluateHK.this)
						.load(R.drawable.comment_btn_photo_normal)
						.into(holder.add_IB);
				holder.add_IB.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						serchPhoto();
					}
				});
			}
			else {
				// Photo cells load the picture and remove it on delete, using the position
				// captured when the cell was bound.
				Glide.with(EvaluateHK.this).load(images1.get(position)).into(holder.add_IB);
				holder.delete_IV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						images1.remove(position);

						gridImgsAdapter.notifyDataSetChanged();
					}
				});
			}
			return view;
		}

		class ViewHolder {
			ImageView add_IB;
			ImageView delete_IV;
		}
	}
	/**
	 * The back key takes the same path as the title back button, including the confirmation
	 * dialog; true is returned whatever the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode==KeyEvent.KEYCODE_BACK)
			onClick(findViewById(R.id.btn_back));
			return true;
	}
}
