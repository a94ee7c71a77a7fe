/*
 * Holds one message Dialog that the user cannot cancel, built from a fixed layout, with methods to
 * show, reshow, check and dismiss it. show(String) and getDialog each replace the held Dialog, and
 * show() and dismiss() act on whichever was built last, doing nothing when none exists.
 */
package com.ixdario.cn.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.ixdario.cn.R;

public class UpdateDialog{
    public Dialog dialog;
    private Context context;

    public UpdateDialog(Context context) {
        this.context = context;
    }

    public void show(String message) {
        // Every call builds a new Dialog and replaces the field. An earlier one is dismissed first.
        dismiss();
        dialog = new Dialog(this.context, R.style.MyDialog);
        dialog.setCancelable(false);
        // Android requires requestWindowFeature to be called before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.update_dialog_layout_other);
        TextView tvContent=(TextView) dialog.findViewById(R.id.dialog_content);
        tvContent.setText(message);
        dialog.show();

    }

    /**
     * Builds a fresh dialog without text and without showing it, replacing the held one without
     * dismissing it.
     */
    public Dialog getDialog() {
        dialog = new Dialog(this.context, R.style.MyDialog);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.update_dialog_layout_other);
        return dialog;
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
