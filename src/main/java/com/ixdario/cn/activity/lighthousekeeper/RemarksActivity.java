/*
 * Shows the remark text passed in the "message" extra under a fixed title, with the "more"
 * controls hidden. Tapping either back control closes the screen.
 */
package com.ixdario.cn.activity.lighthousekeeper;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;

public class RemarksActivity extends BaseActivity {
	private TextView title;
	private Button btn_more, btn_back;
	private RelativeLayout relayout_more, relayout_back;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.hk_check_remarks);
		initView();
		TextView remarks=(TextView) findViewById(R.id.tv_remarks);
		remarks.setText(getIntent().getStringExtra("message"));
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

		title = (TextView) findViewById(R.id.include_title_tv);
		title.setText("备注信息");
	}

	/**
	 * Only the back button and back layout have this listener, so any click means back and no id
	 * check is needed.
	 */
	@Override public void onClick(View v) {
		this.Bakc();
	}
}
