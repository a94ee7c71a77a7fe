/*
 * Wraps an UpdateDialog that reminds the user to pay. Confirming opens PayHKActivity for the given
 * applyId with laterPay set, and cancelling just closes the dialog. Each showDialog builds a new
 * dialog and replaces the reference, so clearRemind only dismisses the most recent one.
 */
package com.ixdario.cn.activity.lighthousekeeper.view;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.activity.lighthousekeeper.pay.PayHKActivity;
import com.ixdario.cn.ui.UpdateDialog;

public class PayRemind {
	private UpdateDialog updateDialog;
	private BaseActivity context;

	public PayRemind(BaseActivity context) {
		this.context = context;
	}

	public void showDialog(String message, String applyId, int cycloidType) {
		showUpdateDialog(message, applyId, cycloidType);
	}

	public void clearRemind() {
		// Does nothing if no dialog has been shown yet.
		if (updateDialog != null && updateDialog.dialog != null) {
			updateDialog.dismiss();
		}
	}

	private void showUpdateDialog(String message, final String applyId,
			final int cycloidType) {
		updateDialog = new UpdateDialog(context);
		updateDialog.show(message);
		// Cancelability is set after show, since the inner dialog is reached through
		// updateDialog.dialog.
		updateDialog.dialog.setCancelable(true);
		Button btn_confrim = (Button) updateDialog.dialog
				.findViewById(R.id.dialog_btn_one);
		Button btn_canle = (Button) updateDialog.dialog
				.findViewById(R.id.dialog_btn_two);
		btn_confrim.setText("确定");
		btn_canle.setText("取消");
		btn_confrim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The reminder is dismissed before navigating so it is not left over the pay
				// screen.
				updateDialog.dismiss();
				Intent intent = new Intent(context, PayHKActivity.class);
				intent.putExtra("orderId", applyId);
				intent.putExtra("cycloidType", cycloidType);
				intent.putExtra("laterPay", true);
				context.startActivity(intent);
				context.pushAnimation();
			}
		});
		btn_canle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				updateDialog.dismiss();
			}
		});
	}

}
