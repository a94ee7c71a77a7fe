/*
 * Wraps an UpdateDialog with a message and two buttons and reports taps to a DialogButtonConfrim
 * callback. showDialog builds the views on its first call only. Later calls just swap the message
 * and show the dialog again.
 */
package com.ixdario.cn.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdario.cn.R;

public class BaseDialog implements View.OnClickListener {
	private TextView dialog_content;
	private Button btn_canle, btn_cofrim;
	private UpdateDialog changDialog = null;

	public BaseDialog(Context context) {
		this.context = context;
	}

	/**
	 * Labels one and two are applied only when the dialog is first built. Later calls keep the
	 * first labels and only change the message.
	 */
	public void showDialog(String one, String two, String message) {
		if (changDialog == null) {
			changDialog = new UpdateDialog(context);
			changDialog.dialog = changDialog.getDialog();
			dialog_content = (TextView) changDialog.dialog
					.findViewById(R.id.dialog_content);
			btn_canle = (Button) changDialog.dialog
					.findViewById(R.id.dialog_btn_one);
			btn_canle.setText(one);
			btn_canle.setOnClickListener(this);
			btn_cofrim = (Button) changDialog.dialog
					.findViewById(R.id.dialog_btn_two);
			btn_cofrim.setText(two);
			btn_cofrim.setOnClickListener(this);
		}
		dialog_content.setText(message);
		changDialog.dialog.show();
	}

	private Context context = null;

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the callback runs. The first button reports index 0 and
		// the second reports 1. setLinster must have been called first, since lisnter is used
		// without a null check.
		changDialog.dismiss();
		if (v == btn_canle) {
			lisnter.btnConfrim(0);
		} else if (v == btn_cofrim) {
			lisnter.btnConfrim(1);
		} 
	}

	public interface DialogButtonConfrim {
		public void btnConfrim(int index);
	}

	private DialogButtonConfrim lisnter;

	public void setLinster(DialogButtonConfrim msg) {
		lisnter = msg;
	}

}
