/*
 * Shows a titleless, non-cancelable message dialog with one button; pressing the button closes the
 * dialog and then calls the optional DialogConfrim callback.
 */
package com.ixdario.cn.ui.dialogbox;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixdario.cn.R;

public class OnlyButtonDialog {
	private Context context;
	private DialogConfrim dialogConfrim;
	public OnlyButtonDialog(Context context,DialogConfrim dialogConfrim){
		this.context=context;
		this.dialogConfrim=dialogConfrim;
	}
	public Dialog showDialog(String content){
		final Dialog dialog=new Dialog(context,R.style.MyDialog);
		// Back key and outside taps are ignored, so the button is the only way to close it.
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert_time_diaog);
		TextView dialog_content=(TextView) dialog.findViewById(R.id.dialog_content);
		dialog_content.setText(content);
		Button button=(Button) dialog.findViewById(R.id.alter_time_cofrim);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(dialogConfrim!=null){
					dialogConfrim.onClick();
				}
			}
		});
		dialog.show();
		// The dialog is returned so the caller can also dismiss it.
		return dialog;
	}
	public interface DialogConfrim{
		void onClick();
	}
}
