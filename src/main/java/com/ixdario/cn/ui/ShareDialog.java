/*
 * Shows a full-width share dialog with two choices, reports the tapped one to a ShareListening as
 * index 0 or 1, and then closes. Each show call inflates a fresh view and a new Dialog. getView
 * must run before the touch listener is attached, because it is what sets popview.
 */
package com.ixdario.cn.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ixdario.cn.R;
import com.ixdario.cn.tool.Tools;

public class ShareDialog implements View.OnClickListener {
	private LayoutInflater layoutInflater;
	private Context context;
	private Dialog popupWindow;
	private ShareListening shareListening;
	public interface ShareListening{
		void selectItem(int item);
	}
	public ShareDialog(Context context,ShareListening shareListening) {
		layoutInflater=LayoutInflater.from(context);
		this.context=context;
		this.shareListening=shareListening;
	}
	public void show(){
		popupWindow = new Dialog(context, R.style.MyDialog);
		popupWindow.setContentView(getView());
		popupWindow.getWindow().setWindowAnimations(R.style.mystyle);
		popupWindow.show();
		WindowManager.LayoutParams params= popupWindow.getWindow().getAttributes();
		params.width= Tools.getScreenWidth();
		popupWindow.getWindow().setAttributes(params);
		// Releasing a touch above the top of the poplayout child dismisses the dialog. Returning
		// true consumes every touch on the root view.
		popview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height=popview.findViewById(R.id.poplayout).getTop();
				int y=(int)event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						popupWindow.dismiss();
					}
				}
				return true;
			}
		});
	}
	private View popview;
	private View getView(){
		popview=layoutInflater.inflate(R.layout.pop_share, null);
		popview.findViewById(R.id.layout_wx).setOnClickListener(this);
		popview.findViewById(R.id.layout_pyq).setOnClickListener(this);
		return popview;
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_wx:
			shareListening.selectItem(0);
			
			break;
		case R.id.layout_pyq:
			shareListening.selectItem(1);
			break;	
		default:
			break;
		}
		// Dismisses after any click, including ids not matched by the cases above.
		popupWindow.dismiss();
	}
}
