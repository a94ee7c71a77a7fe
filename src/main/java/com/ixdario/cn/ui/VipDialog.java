/*
 * Shows a full-width dialog holding an introduction image loaded from a path and a confirm button.
 * The dialog and its views are inflated on the first showSelection call and reused afterwards.
 * showSelection toggles: while the dialog is showing it dismisses it, otherwise it shows it. The
 * image's layout height is scaled to the screen width, and a one-shot pre-draw listener fixes the
 * content area's height before the first draw.
 */
package com.ixdario.cn.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.lib.picasso.Picasso;
import com.ixdario.cn.lib.picasso.Transformation;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.tool.Tools;

public class VipDialog {
	private BaseActivity mContext;
	private LayoutInflater mInflater;
	private Dialog popupWindow;
	private Button btn_next;
	private RelativeLayout parent;
	/**
	 * Text put on the confirm button when the dialog is built.
	 */
	public static final String CONFIRM="确定";
	private int action=0;
	private ImageView imageViewIntroduce;

	public VipDialog(BaseActivity context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	public void changeAction(int action){
		this.action=action;
	}
	/**
	 * 显示规则
	 * @param path
	 */

	public void showSelection(final String path) {
		// A call while the dialog is visible closes it, so the same trigger both opens and closes
		// the dialog.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			if (popupWindow == null) {
				popupWindow = new Dialog(mContext, R.style.MyDialog);
				parent = (RelativeLayout) mInflater.inflate(
						R.layout.viprightintroduce_dialog, null);
				popupWindow.setContentView(parent);
				popupWindow.getWindow().setWindowAnimations(R.style.mystyle);
		    WindowManager.LayoutParams lp = popupWindow.getWindow().getAttributes();
				// The window width is set to the full screen width, so the dialog spans edge to
				// edge whatever width the layout file gives.
				lp.width  = Tools.getScreenWidth();
				popupWindow.getWindow().setAttributes(lp);
				btn_next = (Button) parent.findViewById(R.id.btn_next_vipconfirm);
				btn_next.setText(CONFIRM);
				imageViewIntroduce = (ImageView) parent.findViewById(R.id.vipimageright);
				
				Picasso.withDiskCache(mContext).load(path).transform(new Transformation() {
					
					@Override
					public String key() {
						return "key";
					}
					
					@Override
					public Bitmap transform(Bitmap source) {
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageViewIntroduce.getLayoutParams();
						// Keeps the image's aspect ratio at screen width: a 600x900 bitmap on a
						// 1080-pixel-wide screen gets a height of 1080*900/600 = 1620. The bitmap
						// itself is returned unchanged.
						lp.height = Tools.getScreenWidth()  * source.getHeight() / source.getWidth();
						return source;
					}
				}).into(imageViewIntroduce);
				final LinearLayout introduce_content = (LinearLayout) parent.findViewById(R.id.introduce_content_vip);
				ViewTreeObserver vto = introduce_content.getViewTreeObserver();
				vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						int height = 300;
						// Both branches give the content area 80% of the screen height minus 45dp
						// as converted by Tools.dipToPixel; on a 1920-pixel-high screen that is
						// 1536 pixels minus that offset.
						if(height > Tools.getScreenHeight() * 0.8 - Tools.dipToPixel(45)){
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)introduce_content.getLayoutParams();
							lp.height = (int) (Tools.getScreenHeight() * 0.8 - Tools.dipToPixel(45));
							introduce_content.setLayoutParams(lp);
							LogTools.v("浮层高度1");
						}else{
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)introduce_content.getLayoutParams();
							lp.height = (int)(Tools.getScreenHeight() * 0.8 - Tools.dipToPixel(45));
							introduce_content.setLayoutParams(lp);
						}
						LogTools.v("浮层高度2");
						// Removing the listener makes this run once instead of before every draw;
						// returning true lets the current draw go ahead.
						introduce_content.getViewTreeObserver().removeOnPreDrawListener(this);
						return true; 
					}
					
				});
			}
			// These listeners are set again on every show, on views that persist, so each call
			// replaces the previous ones.
			btn_next.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
						dismissDialog();
				}
			});
			// A tap anywhere on the root layout closes the dialog.
			parent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
			});
			popupWindow.show();
		}

	}
	/**
	 * Does nothing when the dialog was never built or is already hidden.
	 */
	public void dismissDialog(){
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
