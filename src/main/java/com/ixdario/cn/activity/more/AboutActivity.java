/*
 * About screen that shows "V" plus the app version name and sets up the shared title bar. Both the
 * back button and its surrounding layout call Bakc, the title is set, and the more button and its
 * layout are made invisible.
 */
package com.ixdario.cn.activity.more;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.tool.Tools;

/**
 * 关于我们：显示当前版本号
 */
public class AboutActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		initControls();
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText("V" + Tools.getVersionName());
	}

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
		title.setText("关于我们");
		RelativeLayout reLayout = (RelativeLayout) findViewById(R.id.relayout_more);
		// INVISIBLE rather than GONE keeps their space in the title bar.
		reLayout.setVisibility(View.INVISIBLE);
		Button btn_more = (Button) findViewById(R.id.btn_more);
		btn_more.setVisibility(View.INVISIBLE);
	}
}
