/*
 * Runs a rating screen for one order: the user picks one of three levels, toggles tag labels,
 * types up to 100 characters and may attach up to nine photos before submitting. onCreate requests
 * the order detail, and callBack passes the parsed order to initData, which fills the good, normal
 * and bad tag arrays and wires the level listeners. Choosing a level draws a random, de-duplicated
 * set of tags into wrapped rows. Submitting uploads the photos one at a time through submitImages,
 * chained by countUp, and then sends the rating with submitComment. The fields evaluate,
 * selectEvaluate, images1, countUp and imgs are shared across these steps, and submitComment must
 * not run before order is loaded.
 */
package com.ixdario.cn.activity.server4h;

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
import com.ixdario.cn.mode.Order;
import com.ixdario.cn.mode.v4.ImgeVo;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.JsonParse;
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

/**
 * Receives both the order-detail response and the comment-submit response through its own callBack
 * and callBackError, and handles btn_back and submit_evaluate clicks in onClick.
 */
public class EvaluateKeeperAcyivity extends BaseActivity {

	/** 是否有内容 */
	private boolean hasContent = false;

	private String[] label;

	/**
	 * Upper bound on how many tags are drawn for a level; the default 6 is replaced by
	 * order.ordercomment.limit in initData.
	 */
	private int evaluateNum = 6;

	/**
	 * Selected level: 1 uses good, 2 uses normal and 3 uses bad; -1 means none. Any value of 0 or
	 * less blocks both submitImages and submitComment with a toast.
	 */
	private int evaluate = -1;

	private String orderId;

	private EvaluateDialog backDialog;

	/**
	 * Tag codes of the tip whose level is "非常满意"; they stay null until initData runs, and the
	 * level listener does nothing until good, normal and bad are all non-empty.
	 */
	private String[] good;

	private String[] normal;

	private String[] bad;

	private boolean hasEvalute = true;

	private Order order;

	private EditText evaluate_content_text;

	/**
	 * Tags drawn for the current level. Being a set, repeated random picks of one tag collapse
	 * into a single entry.
	 */
	private HashSet<String> showEvaluate = new HashSet<String>();

	private Random random;

	private ImageView ivGood;
	private ImageView ivNormal;
	private ImageView ivBad;

	private TextView tvGood;
	private TextView tvNormal;
	private TextView tvBad;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.evaluate_layout2);

		orderId = getIntent().getStringExtra("orderId");
		((TextView) findViewById(R.id.include_title_tv)).setText("服务评价");
		findViewById(R.id.btn_back).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.relayout_more)).setVisibility(View.INVISIBLE);
		random = new Random();

		initSmile();

		// order is only assigned in callBack, so on this first pass the detail is fetched and
		// initData runs when the response arrives.
		if (order == null) {
			HttpRequest.sendOrderDetail(this, this, orderId);
		} else {
			initData();
		}
		initChose();
		MobclickAgent.onEvent(this, "orderSucess");
		// Swipe-back is turned off, so leaving goes through onKeyDown or btn_back, both of which
		// reach onClick and may show the back dialog.
		mSwipeBackLayout.setEnableGesture(false);
	}

	private void initSmile() {
		ivGood = (ImageView) findViewById(R.id.iv_good_evaluate);
		ivNormal = (ImageView) findViewById(R.id.iv_normal_evaluate);
		ivBad = (ImageView) findViewById(R.id.iv_bad_evaluate);

		tvGood = (TextView) findViewById(R.id.tv_good_evaluate);
		tvNormal = (TextView) findViewById(R.id.tv_normal_evaluate);
		tvBad = (TextView) findViewById(R.id.tv_bad_evaluate);
	}

	GridImgAdapter gridImgsAdapter;
	private MyGridView my_imgs_GV;
	private int screen_widthOffset;
	/**
	 * Each grid cell is square, sized as screen width minus three 2dp gaps, divided by 5; for
	 * example a 1080 px screen at density 3 gives (1080 - 18) / 5 = 212 px.
	 */
	private void initChose() {
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		screen_widthOffset = (display.getWidth() - Tools.dipToPixel(2) * 3)
				/ 5;
		my_imgs_GV = (MyGridView) this.findViewById(R.id.my_goods_GV);
		gridImgsAdapter = new GridImgAdapter();
		my_imgs_GV.setAdapter(gridImgsAdapter);
		gridImgsAdapter.notifyDataSetChanged();

	}
	/**
	 * The 17dp side padding and 12dp right margin set here are the same values the row-wrapping
	 * code adds to the measured text width, so the two must change together.
	 */
	private TextView getLable(String content) {
		TextView tv = new TextView(this);
		tv.setText(content);
		tv.setTextSize(11);
		tv.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				Tools.dipToPixel(27));
		lp.rightMargin = Tools.dipToPixel(12);
		lp.bottomMargin = Tools.dipToPixel(6);
		tv.setLayoutParams(lp);
		tv.setPadding(Tools.dipToPixel(17), 0, Tools.dipToPixel(17), 0);
		tv.setTextColor(Color.parseColor("#555555"));
		tv.setBackgroundResource(R.drawable.stroke_e4e4e4_selector);
		return tv;
	}

	/**
	 * Image URL pairs returned by the uploads; the list is recreated on every submit and
	 * serialized into imgs once all uploads succeed.
	 */
	private List<ImgeVo> imgeVos = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_back:
				if (hasContent) {
					showBackDialog();
				} else {
					Bakc();
				}

				break;
			case R.id.submit_evaluate:
				MobclickAgent.onEvent(this, "orderComment");
				// Photo uploads start at index countUp, which callBack and callBackError reset to
				// 0.
				imgeVos = new ArrayList<ImgeVo>();
				customProgressBar.show("提交评论中");
				if (images1!=null&&images1.size()>0) {
					submitImages(ImageUtils.bitmapToString(images1.get(countUp)));
				} else {
					submitComment();
				}

				break;
		}
	}

	/**
	 * Uploads one image and continues the chain from its callbacks: each success increments
	 * countUp and uploads the next image. For three photos countUp goes 0→1→2→3, and when it
	 * reaches 3 the collected pairs are turned into JSON and submitComment runs. The level check
	 * repeats on every step.
	 */
	private void submitImages(byte[] b) {
		if (evaluate <= 0) {
			ToastUtil.ToastShow(this, "请选择评价等级");
			customProgressBar.dismiss();
			return;
		}

		HttpRequest.submitOrderCommentV4Pic(new CallBackResultListener() {
			@Override
			public Object jsonToBean(String url, String values) {
				try {
					JSONObject obj = new JSONObject(values);
					// Stores the returned big and small image URLs; a code other than 100 resets
					// countUp so the next submit starts again from the first image.
					if (obj.optInt("code") == 100) {
						obj = obj.optJSONObject("value");
						ImgeVo imgeVo = new ImgeVo();
						imgeVo.big_img = obj.optString("big_img");
						imgeVo.sm_img = obj.optString("sm_img");
						imgeVos.add(imgeVo);
					} else {
						countUp = 0;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


				return values;
			}

			@Override
			public void callBackError(MessageData obData) {
				customProgressBar.dismiss();
				countUp = 0;
			}

			@Override
			public void callBack(MessageData object) {
				try {
					JSONObject obj = new JSONObject((String) object.bean);
					if (obj.optInt("code") == 100) {
						countUp++;
						// All images are uploaded only when the counter equals the list size; a
						// smaller value sends the next one.
						if (countUp == images1.size()) {
							LogTools.v("imgeVos===" + imgeVos.size());
							Gson gson = new Gson();
							imgs= gson.toJson(imgeVos);
							submitComment();
						} else if (countUp < images1.size()) {
							submitImages(ImageUtils.bitmapToString(images1.get(countUp)));
						}
					} else {
						// On a failure code the chain stops, and the server message is shown after
						// resetting the counter and progress bar.
						countUp = 0;
						customProgressBar.dismiss();
						ToastUtil.ToastShow(EvaluateKeeperAcyivity.this, obj.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, this, b);
	}

	/**
	 * JSON array of uploaded image pairs. It is only assigned after a full upload chain, so it
	 * stays null when no photos were sent.
	 */
	private String imgs;

	/**
	 * 提交评论
	 */
	private void submitComment() {

		if (evaluate <= 0) {
			ToastUtil.ToastShow(this, "请选择评价等级");
			customProgressBar.dismiss();
			return;
		}
		// Maps evaluate to the id of the tip with the matching level string, looking at the first
		// three tips only; if nothing matches, "0" is sent.
		String levelId = "0";
		switch (evaluate) {
			case 1 :
				for (int i = 0; i < 3; i++) {
					if (order.ordercomment.commenttips.get(i).level
							.equals("非常满意")) {
						levelId = order.ordercomment.commenttips.get(i).id;
					}
				}
				break;
			case 2 :
				for (int i = 0; i < 3; i++) {
					if (order.ordercomment.commenttips.get(i).level
							.equals("满意")) {
						levelId = order.ordercomment.commenttips.get(i).id;
					}
				}
				break;
			case 3 :
				for (int i = 0; i < 3; i++) {
					if (order.ordercomment.commenttips.get(i).level
							.equals("不满意")) {
						levelId = order.ordercomment.commenttips.get(i).id;
					}
				}
				break;
		}
		// Joins the chosen tags with "|", so {"A","B"} becomes "A|B". Because selectEvaluate is a
		// HashSet, the order follows the set, not the order of clicks.
		String code = "";
		int i = 0;
		for (String s: selectEvaluate) {
			if (i == 0) {
				code += s;
			} else {
				code +="|"+ s;
			}
			i++;
		}
		// The response comes back in callBack, which finishes the screen when the URL contains
		// "ordercomment/submit/v4".
		HttpRequest.submitOrderCommentV4(this, this,
				order.id, levelId, code,
				evaluate_content_text.getText() + "", imgs);
	}

	/**
	 * Stays false until the first level has drawn its tags; while it is false, tags drawn for
	 * level 1 are selected automatically.
	 */
	private boolean isFirst = false;

	/**
	 * One instance per level view: levelLayout is the row holding the three level views, and
	 * evaluateContentLayout receives the rows of tag labels.
	 */
	private class EvaluteLevelListener implements View.OnClickListener {

		private int level = -1;

		private ViewGroup levelLayout;
		private ViewGroup evaluateContentLayout;

		EvaluteLevelListener(int level, ViewGroup layout, ViewGroup evaluateContentLayout) {
			this.level = level;
			this.levelLayout = layout;
			this.evaluateContentLayout = evaluateContentLayout;
		}

		@Override
		public void onClick(View v) {

			if (good != null && good.length > 0 && bad != null && bad.length > 0
					&& normal != null && normal.length > 0) {
				hasContent = true;
				(findViewById(R.id.relayout)).setVisibility(View.VISIBLE);
				findViewById(R.id.submit_evaluate).setVisibility(View.VISIBLE);

				// Clicking the level that is already selected changes nothing; a new level clears
				// the drawn and chosen tags first.
				if (evaluate != level) {

					showEvaluate.clear();
					selectEvaluate.clear();
					evaluateContentLayout.removeAllViews();
					((View)evaluateContentLayout.getParent()).setVisibility(View.VISIBLE);
					evaluateContentLayout.setVisibility(View.VISIBLE);
					// Relies on the layout nesting: the second child inside each level view's
					// second child is a marker. All markers are hidden here, and only the clicked
					// view's marker is shown again below.
					for (int i = 0; i < levelLayout.getChildCount(); i++) {
						((ViewGroup)((ViewGroup)levelLayout.getChildAt(i)).getChildAt(1)).getChildAt(1).setVisibility(View.INVISIBLE);
					}

					// The chosen level gets its selected face image and the #FF6D00 text colour,
					// and the other two go back to #555555.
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

					((ViewGroup) ((ViewGroup) v).getChildAt(1)).getChildAt(1).setVisibility(View.VISIBLE);

					// evaluate is set before the tags are drawn, so a submit made later reads this
					// level.
					evaluate = level;
					switch (level) {
						case 1 :
							// This loop ends once showEvaluate holds evaluateNum distinct
							// strings, or every distinct entry when the array has fewer.
							// Repeated random picks of one entry do not grow the set.
							while (showEvaluate.size() < showCount(good)) {
								showEvaluate.add(good[random.nextInt(good.length)]);
							}
							break;
						case 2 :
							while (showEvaluate.size() < showCount(normal)) {
								showEvaluate.add(normal[random.nextInt(normal.length)]);
							}

							break;
						case 3 :
							while (showEvaluate.size() < showCount(bad)) {
								showEvaluate.add(bad[random.nextInt(bad.length)]);
							}
							break;
					}

					String[] evaluates = new String[showEvaluate.size()];
					int i =0;
					for (String content : showEvaluate) {
						evaluates[i] = content;
						i++;
					}

					// Wraps tags into rows: the usable width is the screen minus 16dp on each
					// side, and each tag takes its text width plus 34dp padding plus 12dp margin.
					// At density 2 on a 720 px screen the limit is 656; three 100 px tags take 192
					// each and total 576, and a fourth would make 768, so it starts a new row with
					// the running width reset to 192.
					int maxWidth = Tools.getScreenWidth() - Tools.dipToPixel(16) * 2;
					int width = 0;

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					LinearLayout layout = new LinearLayout(EvaluateKeeperAcyivity.this);
					layout.setLayoutParams(lp);
					evaluateContentLayout.addView(layout);

					if (evaluates.length > 0) {
						for (i = 0; i < evaluates.length; i++){
							TextView textView = getLable(evaluates[i]);
							Rect rect = new Rect();
							textView.getPaint().getTextBounds(evaluates[i], 0, evaluates[i].length(), rect);
							EvaluateLabel evaluateLabel = new EvaluateLabel();
							textView.setOnClickListener(evaluateLabel);
							// Simulating a click marks each freshly drawn level-1 tag as selected
							// during the first draw only.
							if (!isFirst && level == 1) {
								evaluateLabel.onClick(textView);
							}

							int tvWidth = rect.width() + Tools.dipToPixel(17) * 2 + Tools.dipToPixel(12);
							width += tvWidth;
							if (width > maxWidth) {
								layout = new LinearLayout(EvaluateKeeperAcyivity.this);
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
		}
	}

	/**
	 * Returns the smaller of evaluateNum and the number of distinct codes, so the draw loop can
	 * always finish; with evaluateNum 6 and codes {"a","b","a"} it returns 2.
	 */
	private int showCount(String[] codes) {
		return Math.min(evaluateNum, new HashSet<String>(Arrays.asList(codes)).size());
	}

	/**
	 * Shows the rating area, keeps the remaining-character counter in step with the text (30 typed
	 * characters show "70/100"), and attaches a level listener to each of the three level views.
	 */
	private void initevaluteLayout() {
		findViewById(R.id.has_not_evaluate_layout).setVisibility(View.VISIBLE);
		evaluate_content_text = (EditText) findViewById(R.id.evaluate_content_text);
		final TextView textNums = (TextView) findViewById(R.id.textNums);
		evaluate_content_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

				textNums.setText((100 - editable.length()) + "/100");

			}
		});

		final LinearLayout has_not_evaluate_content_layout = (LinearLayout) findViewById(R.id.has_not_evaluate_content_layout);
		final LinearLayout has_not_evaluate = (LinearLayout) findViewById(R.id.has_not_evaluate);

		LinearLayout good_evaluate_layout = (LinearLayout) findViewById(R.id.good_evaluate_layout);
		LinearLayout normal_evaluate_layout = (LinearLayout) findViewById(R.id.normal_evaluate_layout);
		LinearLayout bad_evaluate_layout = (LinearLayout) findViewById(R.id.bad_evaluate_layout);

		EvaluteLevelListener evaluteLevelListener = new EvaluteLevelListener(1, has_not_evaluate, has_not_evaluate_content_layout);
		good_evaluate_layout.setOnClickListener(evaluteLevelListener);
		normal_evaluate_layout.setOnClickListener(new EvaluteLevelListener(2, has_not_evaluate, has_not_evaluate_content_layout));
		bad_evaluate_layout.setOnClickListener(new EvaluteLevelListener(3, has_not_evaluate, has_not_evaluate_content_layout));

		findViewById(R.id.submit_evaluate).setOnClickListener(this);

		// Pre-selects level 1 and draws its tags. If initData already set evaluate to 1 from
		// levelid, this click leaves the tag area empty, because the listener skips a level that
		// is already selected.
		evaluteLevelListener.onClick(good_evaluate_layout);
	}

	/**
	 * The dialog is built and wired once and shown again on later calls; its cancel button leaves
	 * the page through Bakc, and its confirm button only closes the dialog.
	 */
	private void showBackDialog() {
		if (backDialog == null) {
			backDialog = new EvaluateDialog(this);
			backDialog
					.showDialog(
							-1,
							"继续评价",
							"不想评价，离开此页",
							"有未提价交的评价，您的评价将会给小马的服务质量、管家素质提升带来很大帮助。确定离开此页面吗？");
			backDialog.setCancelListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					backDialog.dismiss();
					Bakc();
				}
			});
			backDialog.setConfirmListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					backDialog.dismiss();
				}
			});
		}
		else {
			backDialog
					.showDialog(
							-1,
							"继续评价",
							"不想评价，离开此页",
							"有未提价交的评价，您的评价将会给小马的服务质量、管家素质提升带来很大帮助。确定离开此页面吗？");
		}

	}

	/**
	 * Toggle for a single tag view: each instance keeps its own select flag and adds or removes
	 * the tag's text in selectEvaluate, swapping the background and text colour to match.
	 */
	private class EvaluateLabel implements View.OnClickListener {

		private boolean select = false;

		@Override
		public void onClick(View v) {
			if (select) {
				select = false;
				v.setBackgroundResource(R.drawable.stroke_e4e4e4_selector);
				((TextView) v).setTextColor(Color.parseColor("#333333"));
				selectEvaluate.remove(""+((TextView) v).getText());
			} else {
				select = true;
				v.setBackgroundResource(R.drawable.stroke_ff6d00__full_selector);
				((TextView) v).setTextColor(Color.parseColor("#ffffff"));
				selectEvaluate.add(""+((TextView) v).getText());
			}
		}
	}
	/**
	 * Texts of the tags chosen for the current level; the set is cleared whenever the level
	 * changes and joined into the submit code.
	 */
	private HashSet<String> selectEvaluate = new HashSet<String>();

	/**
	 * Lays label out into wrapped rows inside v using the same width arithmetic as the level
	 * listener, with toggling but no automatic selection.
	 */
	private void initEvaluateLabel(LinearLayout v, String[] label, String content) {

		int maxWidth = Tools.getScreenWidth() - Tools.dipToPixel(16) * 2;
		int width = 0;

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(lp);
		v.addView(layout);

		if (label.length > 0) {
			for (int i = 0; i < label.length; i++) {
				TextView textView = getLable(label[i]);
				Rect rect = new Rect();
				textView.getPaint().getTextBounds(label[i], 0, label[i].length(), rect);
				textView.setOnClickListener(new EvaluateLabel());

				int tvWidth = rect.width() + Tools.dipToPixel(17) * 2 + Tools.dipToPixel(12);
				width += tvWidth;
				if (width > maxWidth) {
					layout = new LinearLayout(this);
					layout.setLayoutParams(lp);
					v.addView(layout);
					width = tvWidth;
				}
				layout.addView(textView);
			}
		}


	}

	/**
	 * Expects ordercomment.commenttips to hold at least three entries, since indexes 0 to 2 are
	 * read directly. Tips are told apart only by their level strings.
	 */
	private void initData() {
		evaluateNum = order.ordercomment.limit;

		if (order.iscommit == 0) {
			hasEvalute = false;
		}
		else {
			hasEvalute = true;
		}

		// Copies each tip's codes into the array for its level; a tip whose level string matches
		// none of the three is ignored, and that array stays null.
		for (int ii = 0; ii < 3; ii++) {
			if (order.ordercomment.commenttips.get(ii).level.equals("不满意")) {

				bad = new String[order.ordercomment.commenttips.get(ii).codes
						.size()];

				for (int j = 0; j < bad.length; j++) {
					bad[j] = order.ordercomment.commenttips.get(ii).codes
							.get(j);
				}
			}
			else if (order.ordercomment.commenttips.get(ii).level
					.equals("满意")) {
				normal = new String[order.ordercomment.commenttips.get(ii).codes
						.size()];
				for (int j = 0; j < normal.length; j++) {
					normal[j] = order.ordercomment.commenttips.get(ii).codes
							.get(j);

				}

			}
			else if (order.ordercomment.commenttips.get(ii).level
					.equals("非常满意")) {
				good = new String[order.ordercomment.commenttips.get(ii).codes
						.size()];
				for (int j = 0; j < good.length; j++) {
					good[j] = order.ordercomment.commenttips.get(ii).codes
							.get(j);

				}

			}
		}
		String levelid = order.ordercomment.levelid;
		// A levelid of "0" leaves evaluate at -1; any other value is looked up among the first
		// three tips and turned into level 1, 2 or 3.
		if (!levelid.equals("0")) {
			for (int i = 0; i < 3; i++) {
				if (levelid.equals(order.ordercomment.commenttips.get(i).id)) {
					if (order.ordercomment.commenttips.get(i).level
							.equals("不满意")) {
						evaluate = 3;
					}
					else if (order.ordercomment.commenttips.get(i).level
							.equals("满意")) {
						evaluate = 2;
					}
					else if (order.ordercomment.commenttips.get(i).level
							.equals("非常满意")) {
						evaluate = 1;
					}
				}
			}
		}
		initevaluteLayout();
	}

	/**
	 * Handles both requests made with this activity as listener and tells them apart by a
	 * substring of the URL. Every response resets countUp and hides the progress bar first, and
	 * any exception during parsing or setup ends in a generic toast.
	 */
	@Override
	public void callBack(MessageData object) {
		try {
			countUp = 0;
			customProgressBar.dismiss();
			JSONObject obj = new JSONObject(object.data);
			if (obj.optInt("code") == 100) {
				if (object.url.contains("order/detail")) {
					order = JsonParse.jsonParseOrder(obj);
					initData();
				} else if (object.url.contains("ordercomment/submit/v4")) {
					ToastUtil.ToastShow(EvaluateKeeperAcyivity.this, "感谢您的评价，我们会再接再厉！");
					finish();
					overridePendingTransition(0, R.anim.out_from_right);
				} else {
					ToastUtil.ToastShow(EvaluateKeeperAcyivity.this, obj.optString("message"));
				}

			}
			else {
				ToastUtil.ToastShow(EvaluateKeeperAcyivity.this,
						obj.optString("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.ToastShowBOTTOM(EvaluateKeeperAcyivity.this, "出现异常");
		}

	}

	@Override
	public void callBackError(MessageData obData) {
		customProgressBar.dismiss();
		countUp = 0;
	}

	/**
	 * Request code that links skipPhoto's picker launch to onActivityResult.
	 */
	private static final int PICK_IMAGE_CODE = 200;
	/**
	 * Paths of the selected photos, replaced as a whole by the picker result; the grid and the
	 * upload chain both read it.
	 */
	private ArrayList<String> images1 = new ArrayList<String>();
	/**
	 * Gallery image paths gathered by serchPhoto and handed to the picker.
	 */
	private ArrayList<String> filePath = new ArrayList<String>();

	@Override
	public void onActivityResult(int proposal, int result, Intent data) {
		if (proposal == PICK_IMAGE_CODE && result == RESULT_OK) {
			if (data != null) {
				images1 = (ArrayList<String>) data.getExtras().getSerializable("photos");
				gridImgsAdapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(proposal, result, data);
	}

	class GridImgAdapter extends BaseAdapter implements ListAdapter {

		@Override
		public int getCount() {
			// Shows one cell per photo plus an add cell, capped at 9 cells: 3 photos give 4 cells,
			// with positions 0 to 2 holding photos and 3 the add button. At 9 photos no add cell
			// remains.
			return images1.size() < 9 ? images1.size() + 1 : 9;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(EvaluateKeeperAcyivity.this).
					inflate(R.layout.selectpic_show_grid_item, null);
			ViewHolder holder;
			if (view != null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(EvaluateKeeperAcyivity.this).
						inflate(R.layout.selectpic_show_grid_item, null);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.add_IB = (ImageView) view.findViewById(R.id.add_IB);
			holder.delete_IV = (ImageView) view.findViewById(R.id.delete_IV);
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(screen_widthOffset, screen_widthOffset);
			view.setLayoutParams(param);
			if (images1.size() == 0) {
				holder.delete_IV.setVisibility(View.GONE);
				Glide.with(EvaluateKeeperAcyivity.this).load(Integer.valueOf(R.drawable.comment_btn_photo_normal)).into(holder.add_IB);
				holder.add_IB.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						serchPhoto();
					}
				});
			} else {
				// With photos present, the cell just after the last photo is the add button.
				if (position == images1.size()) {
					holder.delete_IV.setVisibility(View.GONE);
					Glide.with(EvaluateKeeperAcyivity.this).load(Integer.valueOf(R.drawable.comment_btn_photo_normal)).into(holder.add_IB);
					holder.add_IB.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							serchPhoto();
						}
					});
				} else {
					Glide.with(EvaluateKeeperAcyivity.this).load(images1.get(position)).into(holder.add_IB);
					holder.delete_IV.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Removes the photo at the position captured when the cell was built,
							// then rebuilds the grid so positions line up again.
							images1.remove(position);
							gridImgsAdapter.notifyDataSetChanged();
						}
					});
				}
			}

			return view;
		}

		class ViewHolder {
			ImageView add_IB;
			ImageView delete_IV;
		}


	}

	/**
	 * Created with the activity, this handler runs skipPhoto on the thread it was bound to once
	 * the gallery scan posts message 0x110.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0x110:
					skipPhoto();
					break;
			}
		}
	};
	/**
	 * Index of the next image to upload, which is also the count of images uploaded so far in the
	 * current chain.
	 */
	private int countUp = 0;

	/**
	 * Opens the picker with the scanned gallery paths, the current selection and its size; the
	 * result comes back in onActivityResult under PICK_IMAGE_CODE.
	 */
	protected void skipPhoto() {
		Intent intent = new Intent(this, SelectPicActivity.class);
		intent.putStringArrayListExtra("path", filePath);
		intent.putStringArrayListExtra("img_path", images1);
		intent.putExtra("selected", images1.size());
		startActivityForResult(intent, PICK_IMAGE_CODE);
		pushAnimationBottom();
	}

	/**
	 * Queries MediaStore on a background thread for jpeg, png and jpg images, newest first, and
	 * skips null paths and paths under /system. It fills filePath and then signals the handler, so
	 * the picker opens only after the scan has finished.
	 */
	private void serchPhoto() {
		filePath.clear();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String sort = MediaStore.Images.Media.DATE_ADDED + " desc";
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = getContentResolver();
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[]{"image/jpeg", "image/png", "image/jpg"},
						sort);
				Log.e("TAG", mCursor.getCount() + "");
				while (mCursor.moveToNext()) {
					String path = mCursor
							.getString(mCursor
									.getColumnIndex(MediaStore.Images.Media.DATA));
					Log.v("picker", "path==" + path);
					if (path != null && !path.startsWith("/system")) {
						filePath.add(path);
					}
				}
				mCursor.close();
				Message msg = Message.obtain();
				msg.what = 0x110;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * The back key goes through the same path as btn_back. Every key event, back or not, returns
	 * true and is therefore treated as consumed here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onClick(findViewById(R.id.btn_back));
		}
		return true;
	}
}
