/*
 * Lets the user pick labels that are grouped by category. On start it fetches the groups and the
 * user's current selection. jsonToBean turns the response into GroupLableVo lists, marking labels
 * that are already selected. callBack then draws one LableView per group into group_layout.
 * LableView reports each toggle through change, changeLableName and refreshButtonStatus, which
 * keep selectId and selectLableName in step and enable confirm only when every value in the shared
 * hashMap is true. Confirm sends the comma-joined ids. A non-empty returned value opens a coupon
 * dialog; otherwise the screen returns RESULT_OK with the chosen names.
 */
package com.ixdario.cn.activity.more;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.userCouponsvo.UserCouponsVoActivity;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.mode.v4.GroupLableVo;
import com.ixdario.cn.mode.v4.LableVo;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.ui.v4.CouponDialog;
import com.ixdario.cn.ui.v4.LableView;
import com.ixdario.cn.util.CallBackResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改标签
 */
public class AlterLableActivity extends BaseActivity implements View.OnClickListener, LableView.MyOnListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_lable);
		initView();
		intiViewStub();
		httpSend();
	}

	/**
	 * Stops the loading animation and removes the loading layout from layout_bg once data has
	 * arrived; it does nothing if that layout was never created.
	 */
	@Override
	public void sendConfigData() {
		if (loadinglayout != null) {
			animationDrawable.stop();
			loading_img.clearAnimation();
			loadinglayout.setVisibility(View.GONE);
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.layout_bg);
			relativeLayout.removeView(loadinglayout);
		}
	}

	private Button btn_back;
	private RelativeLayout relayout_back;

	/**
	 * 初始化控件
	 */
	private void initView() {
		findViewById(R.id.relayout_more).setVisibility(View.INVISIBLE);
		findViewById(R.id.btn_more).setVisibility(View.INVISIBLE);

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		relayout_back = (RelativeLayout) findViewById(R.id.relayout_back);
		relayout_back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.include_title_tv);
		title.setText("标签");

		comfrim_lable = findViewById(R.id.comfrim_lable);
		comfrim_lable.setOnClickListener(this);
		// Both lists are created before httpSend, so the toggle callbacks and callBack always have
		// a list to use; jsonToBean may swap in a new selectId.
		selectId = new ArrayList<String>();
		group_layout = (LinearLayout) findViewById(R.id.group_layout);
		selectLableName = new ArrayList<String>();
	}

	View comfrim_lable = null;

	@Override
	public void onClick(View view) {
		// A tap on the loading layout runs loadinglayoutOnClick, confirm submits the selection,
		// and any other registered view (the back buttons) closes the screen.
		if (view == loadinglayout) {
			loadinglayoutOnClick();
		} else if (view == comfrim_lable) {
			// 确定
			customProgressBar.show("正在提交");
			StringBuffer stringBuffer = new StringBuffer();
			// The ids are joined with commas, so ["3","7"] becomes "3,7"; an empty selection sends
			// an empty string.
			for (int i = 0; i < selectId.size(); i++) {
				if (i == 0) {
					stringBuffer.append(selectId.get(i));
				} else {
					stringBuffer.append(",");
					stringBuffer.append(selectId.get(i));
				}
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("usergroupconfigids", stringBuffer.toString());
			sendConfrimSend(map);
		} else {
			Bakc();
		}
	}

	public void sendConfrimSend(HashMap<String, String> map) {
		HttpRequest.sendConfrimLable(this, new CallBackResultListener() {

			@Override
			public void callBack(MessageData object) {
				customProgressBar.dismiss();
				// bean is null when the code is not 100 or parsing fails. A non-empty string is
				// passed to the coupon dialog as its url. An empty string means the save
				// succeeded.
				if (object.bean == null) {
					ToastUtil.ToastShow(AlterLableActivity.this, "保存失败");
				} else if (!TextUtils.isEmpty((String) object.bean)) {
					showCoupons((String) object.bean);
				} else {
					ToastUtil.ToastShow(AlterLableActivity.this, "保存成功");
					Intent intent = new Intent();
					intent.putExtra("lableGroup", selectLableName);
					setResult(RESULT_OK, intent);
					Bakc();
				}
			}

			@Override
			public void callBackError(MessageData obData) {
				customProgressBar.dismiss();
			}

			@Override
			public Object jsonToBean(String url, String json) {
				try {
					JSONObject root = new JSONObject(json);
					if (root.optInt("code") == 100) {
						// optString gives "" when value is absent, which callBack treats as a
						// plain success.
						return root.optString("value");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
		}, map);
	}

	/**
	 * 显示优惠券
	 * 
	 * @param url
	 */
	public void showCoupons(String url) {
		CouponDialog couponDialog = new CouponDialog(this, url);
		couponDialog.setListener(new CouponDialog.DialogOnClickListener() {

			@Override
			public void changeOnClickListener(int postion) {
				// Position 0 returns the label names as a normal success does. Position 1 finishes
				// this screen without a result and opens UserCouponsVoActivity with type set to
				// true.
				if (postion == 0) {
					Intent intent = new Intent();
					intent.putExtra("lableGroup", selectLableName);
					setResult(RESULT_OK, intent);
					Bakc();
				} else if (postion == 1) {
					finish();
					Intent intent = new Intent(AlterLableActivity.this, UserCouponsVoActivity.class);
					intent.putExtra("type", true);
					startActivity(intent);
					pushAnimation();
				}
			}
		});
		couponDialog.showDiloag();
	}

	/**
	 * Shared with every LableView; refreshButtonStatus enables confirm only when all its values
	 * are true, and an empty map counts as all true.
	 */
	private HashMap<String, Boolean> hashMap = new HashMap<String, Boolean>();

	/**
	 * 加载数据
	 */
	private void httpSend() {
		HttpRequest.sendUserLable(this, new CallBackResultListener() {
			@Override
			public Object jsonToBean(String url, String json) {
				try {
					JSONObject root = new JSONObject(json);
					if (root.optInt("code") == 100) {
						JSONObject value = root.optJSONObject("value");
						JSONArray selected = value.optJSONArray("selected");
						// The selection is replaced only when the server sends a non-empty list;
						// otherwise the empty list from initView stays.
						if (selected != null && selected.length() != 0) {
							selectId = new ArrayList<String>();
							for (int i = 0; i < selected.length(); i++) {
								JSONObject object = selected.optJSONObject(i);
								selectId.add(object.optString("id"));
							}
						}

						JSONArray usergroupconfig = value.optJSONArray("usergroupconfig");
						// Without usergroupconfig the method returns null and no groups are drawn.
						if (usergroupconfig != null) {
							List<GroupLableVo> list = new ArrayList<GroupLableVo>();
							for (int i = 0; i < usergroupconfig.length(); i++) {
								GroupLableVo groupLableVo = new GroupLableVo();
								JSONObject jsonObject = usergroupconfig.optJSONObject(i);
								groupLableVo.name = jsonObject.optString("group_name");
								JSONArray sonentity = jsonObject.optJSONArray("sonentity");

								// 是否可以重复选择
								int is_choices = jsonObject.optInt("is_choices");

								// 标签id
								String parentId = jsonObject.optString("id");

								// 最少选择数
								int parenMin = jsonObject.optInt("min_choices");

								groupLableVo.lableVos = new ArrayList<LableVo>();
								list.add(groupLableVo);
								for (int j = 0; j < sonentity.length(); j++) {
									JSONObject object = sonentity.optJSONObject(j);
									LableVo lableVo = new LableVo();
									lableVo.id = object.optString("id");
									lableVo.name = object.optString("group_name");
									lableVo.parentId = parentId;
									// Each label carries its group's is_choices flag, min_choices
									// and id so that LableView can apply the group's rules.
									lableVo.number = is_choices;
									lableVo.parenMin = parenMin;
									// Preselected labels are flagged, and their names are recorded
									// so that confirming without changes still returns them.
									if (selectId.contains(lableVo.id)) {
										lableVo.isSelect = true;
										selectLableName.add(lableVo.name);
									}
									groupLableVo.lableVos.add(lableVo);
								}
							}
							return list;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public void callBackError(MessageData obData) {
				loadingError();
			}

			@Override
			public void callBack(MessageData object) {
				sendConfigData();

				// The initial colour only reflects whether anything is selected; the enabled state
				// is changed only by refreshButtonStatus.
				if (selectId.size() == 0) {
					comfrim_lable.setBackgroundColor(Color.parseColor("#d8d8d8"));
				} else {
					comfrim_lable.setBackgroundColor(Color.parseColor("#ff6d00"));
				}

				if (object.bean != null) {
					List<GroupLableVo> list = (List<GroupLableVo>) object.bean;
					for (int i = 0; i < list.size(); i++) {
						GroupLableVo groupLableVo = list.get(i);
						// The first group gets no top offset and every later group gets 30.
						int top = 0;
						if (i != 0) {
							top = 30;
						}
						LableView lableView = new LableView(AlterLableActivity.this,
								groupLableVo.lableVos, groupLableVo.name, top, hashMap);
						group_layout.addView(lableView.getView(AlterLableActivity.this));
					}
				}
			}
		});
	}

	private List<String> selectId;
	private LinearLayout group_layout;
	private ArrayList<String> selectLableName;

	@Override
	public void change(String id) {
		// A toggle removes the id if present and adds it if absent, so each id appears at most
		// once.
		if (selectId.contains(id)) {
			selectId.remove(id);
		} else {
			selectId.add(id);
		}
	}

	@Override
	public void changeLableName(String name) {
		if (selectLableName.contains(name)) {
			selectLableName.remove(name);
		} else {
			selectLableName.add(name);
		}
	}

	@Override
	public void refreshButtonStatus() {
		if (!ishwoSucess()) {
			comfrim_lable.setBackgroundColor(Color.parseColor("#d8d8d8"));
			comfrim_lable.setEnabled(false);
		} else {
			comfrim_lable.setBackgroundColor(Color.parseColor("#ff6d00"));
			comfrim_lable.setEnabled(true);
		}
	}

	/**
	 * Returns false at the first false value in hashMap and true otherwise, including when the map
	 * is empty.
	 */
	private boolean ishwoSucess() {
		for (Boolean value : hashMap.values()) {
			if (!value) {
				return false;
			}
		}
		return true;
	}

}
