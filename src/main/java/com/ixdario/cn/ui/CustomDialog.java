/*
 * A Dialog with a message and one or two buttons. The three-argument constructor stores the
 * message, labels and listeners, and onCreate wires them into the views. The number of listeners
 * decides the button count: one listener hides the second button, and two or more show it.
 * btnNames needs at least as many entries as buttons used.
 */
package com.ixdario.cn.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdario.cn.R;

public class CustomDialog extends Dialog {
	/**
	 * Element 0 goes to the first button and element 1 to the second. Extra elements are ignored.
	 */
	private View.OnClickListener[] onClickListeners;
	private String content;
	private String[] btnNames;
	private Button btnTwo;

	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomDialog(Context context, String content, String[] names,
			View.OnClickListener... onClickListeners) {
		super(context, R.style.MyDialog);
		this.content = content;
		this.onClickListeners = onClickListeners;
		this.btnNames=names;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.update_dialog_layout_other);
		initializeView();
		setCanceledOnTouchOutside(true);
	}

	private void initializeView() {
		TextView updateContent = (TextView) this
				.findViewById(R.id.dialog_content);
		this.findViewById(R.id.title).setVisibility(View.GONE);
		Button btnOne = (Button) this.findViewById(R.id.dialog_btn_one);
		btnTwo = (Button) this.findViewById(R.id.dialog_btn_two);
		updateContent.setText(content);
		btnOne.setOnClickListener(onClickListeners[0]);
		btnOne.setText(btnNames[0]);
		// isOnlyOneButton sets the second button's visibility as a side effect, so it must run
		// after btnTwo is found. For example, two listeners show btnTwo with btnNames[1], and one
		// listener hides it.
		if (!isOnlyOneButton()) {
			btnTwo.setOnClickListener(onClickListeners[1]);
			btnTwo.setText(btnNames[1]);

		}
	}

	/**
	 * Calling this before onCreate fails, because btnTwo is still null then.
	 */
	public boolean isOnlyOneButton() {
		boolean flag = false;
		if (onClickListeners.length > 1) {
			btnTwo.setVisibility(View.VISIBLE);
		} else {
			btnTwo.setVisibility(View.GONE);
			flag = true;
		}
		return flag;
	}
}
