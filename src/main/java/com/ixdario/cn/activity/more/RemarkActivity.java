/*
 * Edits a free-text remark and an optional housekeeper choice, then returns both to the caller
 * with result code 104. The launching intent supplies the starting remark ("marks"), the starting
 * keeperSex code, and a lighthousekeeper flag that hides the housekeeper section when true.
 * keeperSex holds the current code 0, 1 or 2. Tapping the current choice clears it to 0, and
 * tapping the other switches to it. A counter below the text shows how many of 100 characters
 * remain.
 */
package com.ixdario.cn.activity.more;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;

public class RemarkActivity extends BaseActivity implements View.OnClickListener,
		TextWatcher {
	private EditText remarks;
	private TextView number;
	/**
	 * This is used only to compute the remaining-count text. Nothing in this file stops longer
	 * input.
	 */
	private int maxLenth = 100;
	private Button btn_back;
	private RelativeLayout relayout_back;
	private Button btn_confrim;
	private TextView title;
	private Button btn_more;
	private RelativeLayout relativeLayout;
	/** 男管家 **/
	private TextView tv_man;
	/** 女管家 **/
	private TextView tv_women;
	/** 勾选 **/
	private Button btn_man, btn_women;
	/** 男女 **/
	private int keeperSex;
	private LinearLayout layout_man, layout_women;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renark);
		relayout_back = (RelativeLayout) this.findViewById(R.id.relayout_back);
		btn_back = (Button) this.findViewById(R.id.btn_back);
		btn_confrim = (Button) this.findViewById(R.id.btn_confrim);
		relayout_back.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_confrim.setOnClickListener(this);
		remarks = (EditText) findViewById(R.id.edite_remarks);
		Intent intent = getIntent();
		number = (TextView) findViewById(R.id.tv_number);
		// The watcher is attached before setText, so the counter already reflects the incoming
		// remark.
		remarks.addTextChangedListener(this);
		remarks.setText(intent.getStringExtra("marks"));
		btn_more = (Button) this.findViewById(R.id.btn_more);
		relativeLayout = (RelativeLayout) this
				.findViewById(R.id.relayout_more);
		btn_more.setVisibility(View.INVISIBLE);
		relativeLayout.setVisibility(View.INVISIBLE);
		title = (TextView) findViewById(R.id.include_title_tv);
		title.setText("备注");
		boolean ishousekeep = intent.getBooleanExtra("lighthousekeeper", false);
		// Without an extra, the code starts at DEFAULT's 0, meaning no housekeeper.
		keeperSex = intent.getIntExtra("keeperSex",
				Keeper.Sex.DEFAULT.getCode());
		tv_man = (TextView) findViewById(R.id.tv_man);
		tv_women = (TextView) findViewById(R.id.tv_women);
		btn_man = (Button) findViewById(R.id.button_man);
		btn_man.setOnClickListener(this);
		btn_women = (Button) findViewById(R.id.button_women);
		btn_women.setOnClickListener(this);
		tv_women.setOnClickListener(this);
		layout_man = (LinearLayout) findViewById(R.id.layout_man);
		layout_women = (LinearLayout) findViewById(R.id.layout_women);
		layout_man.setOnClickListener(this);
		layout_women.setOnClickListener(this);
		// When the section is hidden, the incoming keeperSex is left untouched and is still
		// returned on confirm.
		if (ishousekeep) {
			findViewById(R.id.lighthousekeeper_layout).setVisibility(View.GONE);
		} else {
			selectItem(keeperSex);
		}
	}

	/**
	 * Only codes 1 and 2 change the display. Any other value leaves both options unchecked, and
	 * keeperSex keeps that value.
	 */
	private void selectItem(int sex) {
		switch (sex) {
		case 1:
			setMan();
			break;
		case 2:
			setWomen();
			break;
		default:
			break;
		}
	}

	private void setMan() {
		keeperSex = Keeper.Sex.MAN.getCode();
		tv_man.setTextColor(Color.parseColor("#ff6d00"));
		tv_women.setTextColor(Color.parseColor("#666666"));
		btn_man.setBackgroundResource(R.drawable.housekeeper_on);
		btn_women.setBackgroundResource(R.drawable.housekeeper_off);
	}

	/**
	 * Clears both options and resets the stored code to 0.
	 */
	private void restHouseKeeper() {
		keeperSex = Keeper.Sex.DEFAULT.getCode();
		tv_man.setTextColor(Color.parseColor("#666666"));
		tv_women.setTextColor(Color.parseColor("#666666"));
		btn_man.setBackgroundResource(R.drawable.housekeeper_off);
		btn_women.setBackgroundResource(R.drawable.housekeeper_off);
	}

	private void setWomen() {
		keeperSex = Keeper.Sex.WOMEN.getCode();
		tv_women.setTextColor(Color.parseColor("#ff6d00"));
		tv_man.setTextColor(Color.parseColor("#666666"));
		btn_women.setBackgroundResource(R.drawable.housekeeper_on);
		btn_man.setBackgroundResource(R.drawable.housekeeper_off);
	}

	/**
	 * With keeperSex at 1, tapping the man option gives 0 and tapping the woman option gives 2. A
	 * sex value other than 1 or 2 changes nothing.
	 */
	private void selectHouseKeerp(int sex) {
		if (sex == Keeper.Sex.MAN.getCode()) {
			if (keeperSex == Keeper.Sex.MAN.getCode()) {
				restHouseKeeper();
			} else {
				setMan();
			}
		} else if (sex == Keeper.Sex.WOMEN.getCode()) {
			if (keeperSex == Keeper.Sex.WOMEN.getCode()) {
				restHouseKeeper();
			} else {
				setWomen();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btn_man || v == layout_man) {
			selectHouseKeerp(Keeper.Sex.MAN.getCode());
		} else if (v == btn_women || v == layout_women || v == tv_women) {
			selectHouseKeerp(Keeper.Sex.WOMEN.getCode());
		} else {
			// The back views also reach this branch. Only the confirm button sets a result, and
			// both close the screen.
			if (v == btn_confrim) {
				// The launching intent is reused as the result, so any extras it already carried
				// go back along with the new ones.
				Intent intent = getIntent();
				intent.putExtra("marks", remarks.getText().toString());
				intent.putExtra("keeperSex", keeperSex);
				setResult(104, intent);
			}
			Bakc();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each change rewrites the counter as 100 minus the current length: 30 characters shows
		// "70/字", and 120 shows "-20/字".
		int lenth = maxLenth - s.length();
		number.setText(lenth + "/字");
	}
}
