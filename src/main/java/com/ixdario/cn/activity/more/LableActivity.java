/*
 * Shows a full-screen tag picker. It loads the user's tag groups and already-chosen tag ids,
 * builds one LableView per group into group_layout, and keeps the chosen ids in selectId as the
 * views report toggles through change. Confirming joins the ids with commas and posts them. A
 * non-empty string in the reply opens a coupon dialog; anything else closes the screen. The
 * confirm button is grey while no id is chosen and orange otherwise, and this is refreshed both
 * after loading and on every toggle.
 */
package com.ixdario.cn.activity.more;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.userCouponsvo.UserCouponsVoActivity;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.mode.v4.GroupLableVo;
import com.ixdario.cn.mode.v4.LableVo;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.ui.v4.CouponDialog;
import com.ixdario.cn.ui.v4.LableView;
import com.ixdario.cn.util.CallBackResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  LableActivity extends BaseActivity implements View.OnClickListener,LableView.MyOnListener {
	private LinearLayout group_layout;
	private List<String> selectId;
	private View comfrim_lable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flags are set before setContentView, so the layout is inflated into a full-screen
		// window.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.login_lable);
		// 无手势滑动返回
		mSwipeBackLayout.setEnableGesture(false);
		// initView must run before httpSend, because the load callback writes to comfrim_lable and
		// reads selectId.
		initView();
		intiViewStub();
		httpSend();
	}

	@Override
	public void sendConfigData() {
		// This does nothing unless the loading overlay exists. Otherwise it stops the animation,
		// hides the overlay and detaches it from layout_bg.
		if (loadinglayout != null) {
			animationDrawable.stop();
			loading_img.clearAnimation();
			loadinglayout.setVisibility(View.GONE);
			RelativeLayout relativeLayout = (RelativeLayout) this
					.findViewById(R.id.layout_bg);
			relativeLayout.removeView(loadinglayout);
		}
	}

	public void initView() {
		View skip = findViewById(R.id.skip);
		skip.setOnClickListener(this);
		comfrim_lable = findViewById(R.id.comfrim_lable);
		comfrim_lable.setOnClickListener(this);
		selectId = new ArrayList<String>();
		group_layout=(LinearLayout) findViewById(R.id.group_layout);
	}

	@Override
	public void onClick(View v) {
		// Only skip and comfrim_lable are registered in this file. Any other view routed here
		// resets the loading overlay and repeats the tag request.
		switch (v.getId()) {
		case R.id.comfrim_lable:
			// 提交数据
			customProgressBar.show("正在提交");
			// Joins the ids with commas, so ["3","7"] becomes "3,7". An empty selection sends an
			// empty string.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < selectId.size(); i++) {
				if (i != 0) {
					sb.append(",");
				}
				sb.append(selectId.get(i));
			}
			HashMap<String, String> m = new HashMap<String, String>();
			m.put("usergroupconfigids", sb.toString());
			sendConfrimSend(m);
			break;
		case R.id.skip:
			Bakc();
			break;
		default:
			loadinglayoutOnClick();
			httpSend();
			break;
		}
	}

	public void sendConfrimSend(HashMap<String, String> map) {
		HttpRequest.sendConfrimLable(this, new CallBackResultListener() {
			@Override
			public void callBack(MessageData object) {
				customProgressBar.dismiss();
				if (object.bean != null) {
					// bean holds the "value" string only when the reply code was 100. Null and
					// empty both simply close the screen.
					if (!TextUtils.isEmpty((String) object.bean)) {
						showCoupons((String) object.bean);
					} else {
						Bakc();
					}
				} else {
					Bakc();
				}
			}

			@Override
			public void callBackError(MessageData obData) {
				// On failure only the progress dialog goes away, so the user stays on the picker
				// and can submit again.
				customProgressBar.dismiss();
			}

			@Override
			public Object jsonToBean(String url, String data) {
				try {
					JSONObject js = new JSONObject(data);
					// Any other code, or a JSON error, yields null, which callBack handles like an
					// empty result.
					if (js.optInt("code") == 100) {
						return js.optString("value");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
		}, map);
	}

	/**
	 * 已选择的标签
	 */
	private void httpSend() {
		HttpRequest.sendUserLable(this, new CallBackResultListener() {

			@Override
			public Object jsonToBean(String url, String data) {
				try {
					JSONObject js = new JSONObject(data);
					if (js.optInt("code") == 100) {
						JSONObject values = js.optJSONObject("value");
						JSONArray selected = values.optJSONArray("selected");
						// selectId is replaced only when the server sends a non-empty selected
						// array. Otherwise the list created in initView is kept.
						if (selected != null && selected.length() != 0) {
							selectId = new ArrayList<String>();
							for (int i = 0; i < selected.length(); i++) {
								JSONObject o = selected.optJSONObject(i);
								selectId.add(o.optString("id"));
							}
						}
						JSONArray usergroupconfig = values
								.optJSONArray("usergroupconfig");
						if (usergroupconfig != null) {
							List<GroupLableVo> list = new ArrayList<GroupLableVo>();
							for (int i = 0; i < usergroupconfig.length(); i++) {
								GroupLableVo groupLableVo = new GroupLableVo();
								JSONObject grJsonObject = usergroupconfig
										.optJSONObject(i);
								groupLableVo.name = grJsonObject
										.optString("group_name");
								JSONArray sonentity = grJsonObject
										.optJSONArray("sonentity");
								// is_choices is read once per group and copied into the number
								// field of every tag in that group.
								int is_choices=grJsonObject
										.optInt("is_choices");
								groupLableVo.lableVos = new ArrayList<LableVo>();
								list.add(groupLableVo);
								for (int j = 0; j < sonentity.length(); j++) {
									JSONObject jsonObject = sonentity
											.optJSONObject(j);
									LableVo lableVo = new LableVo();
									lableVo.id = jsonObject.optString("id");
									// A tag's display name comes from the child's own group_name
									// key.
									lableVo.name = jsonObject
											.optString("group_name");
									lableVo.number=is_choices;
									// A tag starts selected when its id appears in the server's
									// selected list. Ids are compared as strings.
									if (selectId.contains(lableVo.id)) {
										lableVo.isSelect = true;
									} 
									groupLableVo.lableVos.add(lableVo);
								}
							}
							// A list is returned only when usergroupconfig is present. Otherwise
							// the method falls through to null, and no groups are drawn.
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
				// The button colour is set from the selection loaded from the server before any
				// user toggle.
				if (selectId.size() == 0) {
					comfrim_lable.setBackgroundColor(Color
							.parseColor("#d8d8d8"));
				} else {
					comfrim_lable.setBackgroundColor(Color
							.parseColor("#ff6d00"));
				}
				if (object.bean != null) {
					@SuppressWarnings("unchecked")
					List<GroupLableVo> list = (List<GroupLableVo>) object.bean;
					for (int i = 0; i < list.size(); i++) {
						GroupLableVo groupLableVo = list.get(i);
						int top;
						// The first group gets a top value of 38 and every later group gets 20.
						// The value is passed to LableView.
						if (i == 0) {
							top = 38;
						} else {
							top = 20;
						}
						// Each group's view receives its own empty map.
						LableView lableView = new LableView(LableActivity.this, groupLableVo.lableVos, groupLableVo.name, top, new HashMap<String, Boolean>());
						group_layout.addView(lableView.getView(LableActivity.this));
					}
				}
			}
		});
	}
	
	
	/**
	 * 显示优惠券弹框
	 * 
	 * @param content
	 */
	public void showCoupons(String content) {
		CouponDialog couponDialog = new CouponDialog(this, content);
		couponDialog.setListener(new CouponDialog.DialogOnClickListener() {
			@Override
			public void changeOnClickListener(int postion) {
				// finish runs before the switch, so the picker closes on any dialog button. Only
				// position 1 also opens the coupon list.
				finish();
				switch (postion) {
				case 0:
					break;
				case 1:
					skipUserCoupons();
					break;
				default:
					break;
				}
			}
		});
		couponDialog.showDiloag();
	}

	/**
	 * 查看我的优惠券
	 */
	private void skipUserCoupons() {
		Intent it = new Intent(this, UserCouponsVoActivity.class);
		// The coupon list screen is opened with a boolean "type" extra of true.
		it.putExtra("type", true);
		startActivity(it);
		pushAnimation();
	}

	@Override
	public void changeLableName(String name) {
		
	}

	@Override
	public void change(String id) {
		// This toggles the id: a reported id that is already present is removed, otherwise it is
		// added. Reporting "5" twice leaves it unselected.
		if (selectId.contains(id)) {
			selectId.remove(id);
		} else {
			selectId.add(id);
		}
		// The same grey/orange rule as after loading keeps the button in step with
		// selectId.size().
		if (selectId.size() == 0) {
			comfrim_lable.setBackgroundColor(Color.parseColor("#d8d8d8"));
		} else {
			comfrim_lable.setBackgroundColor(Color.parseColor("#ff6d00"));
		}
	}

	@Override
	public void refreshButtonStatus() {
		
	}
}
