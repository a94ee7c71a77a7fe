/*
 * Shows a non-cancelable loading dialog with a running animation and a caption, pinned to the top
 * of the screen at a caller-given vertical offset. show builds the Dialog once and reuses it. Each
 * call updates the caption, moves the window, and restarts the animation through the private
 * show(Dialog) overload. isShow and dismiss tolerate a dialog that was never created.
 */
package com.ixdario.cn.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdario.cn.R;

public class CalendarDialog {  
    private Context context;  
    /** 主体dialog  */  
    public Dialog dialog;  
    public CalendarDialog(Context context) {  
        super();  
        this.context = context;  
    }  

    public void show(String word, int y) {  
    	if(dialog == null){
            /** 加载主体dialog */  
            dialog=new Dialog(context,R.style.calendar_dialog_theme);  
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
            dialog.setContentView(R.layout.custom_progressbar);  
    	}
        // This runs on every call, not only at creation, so a reused dialog always stays
        // non-cancelable.
        dialog.setCancelable(false);
        setText(word,dialog,y);  
        // The animation is restarted on every show, so a reused dialog animates again.
        show(dialog);  
        dialog.show();  
    }  


    /**
     * This private overload takes the Dialog, while the public show takes text and an offset.
     */
    private void show(Dialog dialog){  
        ImageView im =  (ImageView) dialog.findViewById(R.id.custom_imageview_progress_bar);
        Animation hyperspaceJumpAnimation =                  
                AnimationUtils.loadAnimation(context, R.anim.round_loading);
        im.startAnimation(hyperspaceJumpAnimation);  
    }  

    /** 
     * 文字设置 
     * @param word 
     */  
    private void setText(String word,Dialog dialog,int y){  
        TextView title =  (TextView) dialog.findViewById(R.id.custom_imageview_progress_title);
        title.setText(word);  
        
        // Gravity.TOP makes lp.y an offset from the top edge. For example, y = 120 places the
        // window 120 px below the top. WRAP_CONTENT sizes the window to its layout.
        Window dialogWindow = dialog.getWindow();  
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
        dialogWindow.setGravity(Gravity.TOP);  
        lp.y = y; // 新位置Y坐标  
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度  
        lp.height  = WindowManager.LayoutParams.WRAP_CONTENT; // 高度  
        dialogWindow.setAttributes(lp);  
    }  
    public boolean isShow(){
    	if(dialog != null && dialog.isShowing()){
    		return true;
    	}
    	return false;
    }
    public void dismiss(){
    	if(dialog != null){
    		dialog.dismiss();
    	}
    }
}
