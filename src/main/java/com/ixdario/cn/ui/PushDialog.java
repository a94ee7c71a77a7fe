/*
 * Shows one GroupVo as a title-less dialog with its image (loaded by Picasso), title, push time
 * and description. The button only dismisses the dialog. Tapping the image dismisses it and passes
 * the same GroupVo to the DialogOnClickListener. The listener field is read at click time, so
 * setListener works whether it is called before or after showDiloag.
 */
package com.ixdario.cn.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.lib.picasso.Picasso;
import com.ixdario.cn.mode.GroupVo;

public class PushDialog {
	private Context context;
	private Dialog dialog;
	private GroupVo groupVo;
	private DialogOnClickListener linster;
	public PushDialog(Context context, GroupVo groupVo){
		this.context = context;
		this.groupVo = groupVo;
	}
	public void showDiloag(){
		// Every call builds and inflates a new Dialog from push_diaog and stores it in the field
		// that the click handlers dismiss.
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.push_diaog);
		ImageView img = (ImageView) dialog.findViewById(R.id.push_img);
		Picasso.with(context).load(groupVo.image).into(img);
		TextView title = (TextView) dialog.findViewById(R.id.push_title);
		// An empty or null field leaves whatever text the layout already defines in that view.
		if(!TextUtils.isEmpty(groupVo.title)){
			title.setText(groupVo.title);
		}
		TextView time = (TextView) dialog.findViewById(R.id.push_time);
		if(!TextUtils.isEmpty(groupVo.pushTime)){
			time.setText(groupVo.pushTime);
		}
		TextView content = (TextView) dialog.findViewById(R.id.push_content);
		if(!TextUtils.isEmpty(groupVo.description)){
			content.setText(groupVo.description);
		}
		Button btn_push_dialog = (Button) dialog.findViewById(R.id.btn_push_dialog);
		btn_push_dialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(linster != null){
					linster.changeOnClickListener(groupVo);
				}
				
			}
		});
		dialog.show();
		
	}
	public void setListener(DialogOnClickListener clickListener){
		this.linster = clickListener;
		
	}
	/**
	 * Receives the GroupVo given to the constructor, after the dialog has been dismissed by an
	 * image tap.
	 */
	public interface DialogOnClickListener{
    	public void changeOnClickListener(GroupVo groupVo);
    }
}
