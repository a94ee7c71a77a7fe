/*
 * Wraps an UpdateDialog that shows a message with fixed Cancel and OK labels. Only OK reaches the
 * DialogButtonConfrim callback. The views are built on the first showDialog; later calls only
 * replace the message and show again.
 */
package com.ixdario.cn.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdario.cn.R;

public class ChangeDialog implements View.OnClickListener {
	private TextView dialog_content;
	private Button btn_canle, btn_cofrim;
	private UpdateDialog changDialog = null;

	public ChangeDialog(Context context) {
		this.context = context;
	}

	public void showDialog(String message) {
		if (changDialog == null) {
			changDialog = new UpdateDialog(context);
			changDialog.dialog = changDialog.getDialog();
			dialog_content = (TextView) changDialog.dialog
					.findViewById(R.id.dialog_content);
			btn_canle = (Button) changDialog.dialog
					.findViewById(R.id.dialog_btn_one);
			btn_canle.setText("取消");
			btn_canle.setOnClickListener(this);
			btn_cofrim = (Button) changDialog.dialog
					.findViewById(R.id.dialog_btn_two);
			btn_cofrim.setText("确定");
			btn_cofrim.setOnClickListener(this);
		}
		dialog_content.setText(message);
		changDialog.dialog.show();
	}

	private Context context = null;

	@Override
	public void onClick(View v) {
		// Both buttons dismiss the dialog. Only dialog_btn_two calls lisnter, which must have been
		// set through setLinster beforehand. Any other id just closes the dialog.
		changDialog.dismiss();
		switch (v.getId()) {
		case R.id.dialog_btn_two:
			lisnter.btnConfrim();
			break;

		default:
			break;
		}
	}

	public interface DialogButtonConfrim {
		public void btnConfrim();
	}

	private DialogButtonConfrim lisnter;

	public void setLinster(DialogButtonConfrim msg) {
		lisnter = msg;
	}

}
