/*
 * Shows the line items of one balance record taken from the starting Intent under the key
 * balanceDetail, with the record title as the screen title and one key-value row per entry. The
 * record must be read before updateTitle, and updateTitle must run before setListView because it
 * looks up the row container.
 */
package com.ixdario.cn.activity.money;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.mode.v4.BalanceDetail;
import com.ixdario.cn.mode.v4.Balanceinfos;

import java.util.ArrayList;

/**
 * 我的钱包-余额消费明细
 * 
 * 
 */
public class ConsumeDetailActivity extends BaseActivity {

	private Button btn_back;
	private TextView textview;
	private Button button;
	private BalanceDetail balanceDetail;
	private LinearLayout mylistview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consume_detail);
		this.balanceDetail = (BalanceDetail) getIntent().getSerializableExtra("balanceDetail");
		updateTitle();
		setListView(this.balanceDetail);
	}

	private void setListView(BalanceDetail balanceDetail) {
		LayoutInflater layoutInflater =LayoutInflater.from(this);
		// Clears existing rows first, so a repeated call does not duplicate them.
		mylistview.removeAllViews();
		// Rows are built from the field set in onCreate.
		if (null!=this.balanceDetail) {
			
			ArrayList <Balanceinfos> lists = this.balanceDetail.balanceinfos;
			for (int i = 0; i <lists.size(); i++) {
				View view = layoutInflater.inflate(R.layout.consume_detail_item, null);
				Balanceinfos balanceinfos = lists.get(i);
				
				TextView tv_left = (TextView)view.findViewById(R.id.tv_left);
				TextView tv_right = (TextView)view.findViewById(R.id.tv_right);
				tv_left.setText(balanceinfos.k);
				
					// A number alone above zero is shown in orange with a leading plus. Zero or
					// below is shown in dark text as it is, so a negative keeps its own minus
					// sign. Text alone is shown in dark text. Both or neither set gives an empty
					// value.
					if (null==balanceinfos.strV&&null!=balanceinfos.numberV) {
						if (balanceinfos.numberV>0) {
							tv_right.setTextColor(Color.parseColor("#ff6d00"));
							tv_right.setText("+"+balanceinfos.numberV);
						}else {
							tv_right.setTextColor(Color.parseColor("#333333"));
							tv_right.setText(String.valueOf(balanceinfos.numberV));
						}
					}else if (null!=balanceinfos.strV&&null==balanceinfos.numberV) {
						tv_right.setTextColor(Color.parseColor("#333333"));
						tv_right.setText(balanceinfos.strV);
					}else {
						tv_right.setText("");
					}
				
				mylistview.addView(view);
			}
		}
	}

	private void updateTitle() {
		this.btn_back = (Button) findViewById(R.id.btn_back);
		this.btn_back.setOnClickListener(this);
		this.textview = (TextView) findViewById(R.id.include_title_tv);
		this.textview.setText(this.balanceDetail.title);
		this.button = (Button) findViewById(R.id.btn_more);
		this.button.setVisibility(View.INVISIBLE);
		this.mylistview=(LinearLayout) findViewById(R.id.mylistview);
		
	}

	/**
	 * Only the back button is handled; every other click is ignored.
	 */
	@Override
	public void onClick(View v) {
		if (null != v) {
			int id = v.getId();// 获取ID号
			switch (id) {
			case R.id.btn_back:
				Bakc();
				break;
			default:
				break;
			}
		}
	}
}
