/*
 * A non-cancelable dialog for entering an exchange code. showDialog builds the dialog once, shows
 * it and opens the keyboard. Cancel closes the dialog and hides the keyboard. Confirm closes the
 * dialog, then either shows a toast for an empty code or hides the keyboard and passes the code to
 * onConfirmListener.
 */
package com.ixdario.cn.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.ixdario.cn.R;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;

public class ExchangeCodeDialog implements View.OnClickListener {
	private EditText exchange_code;
	private Button btn_canle, btn_cofrim;
	private Dialog changDialog = null;
	private Context context = null;

	public ExchangeCodeDialog(Context context) {
		this.context = context;
	}

	public void showDialog() {
		// A dialog that is already showing is dismissed before it is shown again.
		if (changDialog != null) {
			if (changDialog != null && changDialog.isShowing()) {
				changDialog.dismiss();
			}
		}
		if (changDialog == null) {
			changDialog = new Dialog(context, R.style.MyDialog);
			changDialog.setCancelable(false);
			changDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			changDialog.setContentView(R.layout.exchange_code_dialog);
			// The same EditText is reused across showings, so text entered earlier remains.
			exchange_code = (EditText) changDialog
					.findViewById(R.id.exchange_code);
			btn_canle = (Button) changDialog
					.findViewById(R.id.dialog_btn_cancel);
			btn_canle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
					Tools.hideSoftInput(exchange_code, context);
				}
			});
			btn_cofrim = (Button) changDialog
					.findViewById(R.id.dialog_btn_confirm);
			btn_cofrim.setOnClickListener(this);
		}
		changDialog.show();
		Tools.showKeyBoard(exchange_code, context);
	}

	public String getExchangeCode() {
		return exchange_code.getText().toString();

	}

	public void dismiss() {
		if (changDialog != null && changDialog.isShowing()) {
			changDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// The dialog closes before the code is checked. After an empty entry, the toast appears
		// with the dialog already closed, and showDialog has to be called again.
		dismiss();
		String code = getExchangeCode();
		if (TextUtils.isEmpty(code)) {
			ToastUtil.ToastShow(context, "请输入兑换码");
		} else {

			Tools.hideSoftInput(exchange_code, context);
			// setListener must have been called first, since the listener is used without a null
			// check.
			onConfirmListener.changeCodeDiaog(code);
		}

	}

	/**
	 * The field shares its name with its interface type, so here the name refers to the field.
	 */
	private onConfirmListener onConfirmListener;

	public void setListener(onConfirmListener confirmListener) {
		this.onConfirmListener = confirmListener;
	}

	public interface onConfirmListener {
		public void changeCodeDiaog(String changeCode);
	}
}
