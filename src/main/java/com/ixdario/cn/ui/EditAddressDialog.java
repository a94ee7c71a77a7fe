/*
 * Shows a two-choice dialog for an address and passes the tapped option's label text to a
 * DialogEdite callback. showDialog builds a fresh Dialog on each call, and it must run before
 * isShow or dismiss have anything to act on.
 */
package com.ixdario.cn.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixdario.cn.R;

public class EditAddressDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private TextView tv_edite,tv_delete;
    private DialogEdite dialogEdite;

    public EditAddressDialog(Context context,DialogEdite dialogEdite) {
        this.context = context;
        this.dialogEdite=dialogEdite;
    }

    public void showDialog() {
        dialog = new Dialog(context,R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.edite_dialog);
        dialog.setCanceledOnTouchOutside(false);
        // Without an Activity there is no window token, so the dialog is raised as a system alert
        // window.
        if (!(context instanceof Activity)) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();

        tv_edite = (TextView) dialog.findViewById(R.id.tv_edite);
        tv_edite.setOnClickListener(this);
        tv_delete = (TextView) dialog.findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
    }

    public boolean isShow(){
        return  dialog!=null&&dialog.isShowing();
    }

    public void dismiss(){
        if(dialog!=null){
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if(dialogEdite!=null){
            TextView view = (TextView) v;
            // Callers tell the two options apart by their text, so changing the labels in the
            // layout changes what the callback receives.
            dialogEdite.dialogEditeListening(view.getText().toString());
        }
    }

    public interface  DialogEdite{
        public void dialogEditeListening(String result);

    }
}
