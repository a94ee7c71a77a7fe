package com.ixdario.cn.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.tool.Tools;

/**
 * Shows a non-cancelable dialog with an image, a message, and a confirm and cancel button. The
 * Dialog is built on the first showDialog and reused after that. Listeners are attached afterwards
 * through the setters.
 */
public class EvaluateDialog {
	private TextView dialog_content;
	private Button btn_canle, btn_cofrim;
	private ImageView evaluate_img;
	private Dialog changDialog = null;
	private Context context = null;

	public EvaluateDialog(Context context) {
		this.context = context;
	}

	/**
	 * The image, the labels and the one-button layout are applied only when the dialog is first
	 * built. Later calls change only the message. If the dialog is already showing, it is
	 * dismissed and shown again.
	 */
	public void showDialog(int imgId, String ok, String cancel, String message) {
		if (changDialog != null) {
			if (changDialog != null && changDialog.isShowing()) {
				changDialog.dismiss();
			}
		}
		if (changDialog == null) {
			changDialog = new Dialog(context, R.style.MyDialog);
			changDialog.setCancelable(false);
			changDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			changDialog.setContentView(R.layout.evaluate_dialog);
			dialog_content = (TextView) changDialog
					.findViewById(R.id.evaluate_content);
			btn_canle = (Button) changDialog.findViewById(R.id.btn_canle);
			btn_canle.setText(cancel);
			btn_cofrim = (Button) changDialog.findViewById(R.id.btn_cofrim);
			evaluate_img = (ImageView) changDialog
					.findViewById(R.id.evaluate_img);
			// Pass -1 to keep the image from the layout.
			if (imgId != -1) {
				evaluate_img.setImageResource(imgId);
			}
			// An empty ok hides the confirm button and restyles cancel as the single button:
			// opaque white text at size 14, a stroked background, and a 19 dp bottom margin
			// converted to pixels.
			if (!TextUtils.isEmpty(ok)) {
				btn_cofrim.setText(ok);
			} else {
				btn_cofrim.setVisibility(View.GONE);
				btn_canle.setBackgroundResource(R.drawable.stroke_07c6f6_selector);
				btn_canle.setTextColor(0xFFffffff);
				btn_canle.setTextSize(14);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btn_canle.getLayoutParams();
				lp.bottomMargin = Tools.dipToPixel(19);
			}
		}
		dialog_content.setText(message);
		changDialog.show();
	}

	/**
	 * The buttons exist only after the first showDialog, so the setters must be called after it.
	 */
	public void setConfirmListener(View.OnClickListener confirm) {
		btn_cofrim.setOnClickListener(confirm);
	}

	public void setCancelListener(View.OnClickListener cencel) {
		btn_canle.setOnClickListener(cencel);
	}

	public void dismiss() {
		if (changDialog != null && changDialog.isShowing()) {
			changDialog.dismiss();
		}
	}
}
