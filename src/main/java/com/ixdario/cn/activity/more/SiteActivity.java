/*
 * Wires up the settings screen: a header with back controls, a row that calls toSoftLines, and an
 * about row that logs a statistics event before opening AboutActivity. It also sets up a logout
 * button that is visible only while a phone number is stored. Confirming logout clears the stored
 * identity, appends a logout record and closes the screen.
 */
package com.ixdario.cn.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.tool.Statistics;
import com.ixdario.cn.util.FileUtil;

public class SiteActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.site_layout);
		initControls();
		initClick();
	}

	/****
	 * 初始化按钮的监听控件
	 */
	private void initClick() {// 点击相关操作
		LinearLayout setting_layout_rl_1_3 = (LinearLayout) findViewById(R.id.setting_layout_rl_1_3);
		setting_layout_rl_1_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toSoftLines();
			}
		});
		LinearLayout rl_2_6 = (LinearLayout) findViewById(R.id.setting_layout_rl_2_6);
		rl_2_6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Statistics.statisticsActionDic(SiteActivity.this, "about","individualCenter");
				startActivity(new Intent(SiteActivity.this,AboutActivity.class));
				pushAnimation();
			}
		});
		Button user_info_layout_btn_cancel = (Button) findViewById(R.id.user_info_layout_btn_cancel);
		LinearLayout ll_user_info_layout_btn_cancel = (LinearLayout) findViewById(R.id.ll_user_info_layout_btn_cancel);
		// The logout row depends on a stored phone number; INVISIBLE hides it but keeps its layout
		// space.
		if(configManager.getPhonenumber() != null){
			ll_user_info_layout_btn_cancel.setVisibility(View.VISIBLE);
		}else{
			ll_user_info_layout_btn_cancel.setVisibility(View.INVISIBLE);
		}
		user_info_layout_btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CreateDialog("您确定要退出登录吗", "取消", "退出登录",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								disMissDialog();
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// On logout, the logout flag is set and the name, phone number and
								// user id are nulled. A record of the current millis followed by
								// "|logout," is appended, and remind is reset to 0. Only then is
								// the dialog dismissed and the screen closed.
								configManager.saveLogout(true);
								configManager.saveName(null);
								configManager.savephonenumber(null);
								configManager.saveUserId(null);
								FileUtil.saveContent(System.currentTimeMillis() + "|logout,");
								configManager.saveRemind(0);
								disMissDialog();
								Bakc();
							}
						});
			}
		});
	}

	/**Controls**/
	private void initControls() {
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bakc();
			}
		});
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relayout_back);
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bakc();
			}
		});
		TextView title = (TextView) findViewById(R.id.include_title_tv);
		title.setText("设置");
		// The header's more button and its container are hidden but keep their space, so the title
		// stays in place.
		Button btn_more = (Button) findViewById(R.id.btn_more);
		btn_more.setVisibility(View.INVISIBLE);
		RelativeLayout reLayout = (RelativeLayout) findViewById(R.id.relayout_more);
		reLayout.setVisibility(View.INVISIBLE);
	}
}
