/*
 * Shows the hk_map layout under a fixed title, hides the "more" button and its layout, and closes
 * when the back button or back layout is tapped.
 */
package com.ixdario.cn.activity.lighthousekeeper;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;

/**
 * 查看地图；
 */
public class MapActivity extends BaseActivity {
	private TextView title;
	private Button btn_more, btn_back;
	private RelativeLayout relayout_more, relayout_back;
	@Override protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.hk_map);
		initView();
	}

	private void initView() {
		relayout_more = (RelativeLayout) findViewById(R.id.relayout_more);

		btn_more = (Button) findViewById(R.id.btn_more);

		btn_back = (Button) findViewById(R.id.btn_back);

		btn_back.setOnClickListener(this);

		btn_more.setVisibility(View.INVISIBLE);
		relayout_more.setVisibility(View.INVISIBLE);

		relayout_back = (RelativeLayout) findViewById(R.id.relayout_back);

		relayout_back.setOnClickListener(this);
		
		title=(TextView)  findViewById(R.id.include_title_tv);
		title.setText("我的轻管家");
	}

	@Override
	public void onClick(View view) {
		// Compared by reference. Clicks on any other view do nothing.
		if (view==btn_back||view==relayout_back) {
			this.Bakc();
		}
		
	}
}
