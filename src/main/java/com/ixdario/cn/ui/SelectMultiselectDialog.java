/*
 * Shows a full-width dialog that lists service items through a ServiceAdapter. When the confirm
 * button is pressed, it hands the items picked there to a ChangeSelectItem callback. The first
 * showDialog call builds the dialog, its list and its adapter, and later calls only reshow that
 * dialog, so lists passed in later are not applied. Calling showDialog while the dialog is visible
 * dismisses it instead. onClick reads the adapter's current selection, so showDialog must have set
 * serviceAdapter before then.
 */
package com.ixdario.cn.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.adpter.ServiceAdapter;
import com.ixdario.cn.mode.HomeCleanUnit;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;

import java.util.ArrayList;

public class SelectMultiselectDialog implements ServiceAdapter.ChangeSelectItem ,View.OnClickListener {
	private Context context;

	private Dialog popupWindow;
	private LayoutInflater mInflater;
	private ChangeSelectItem lItem;
	public  interface ChangeSelectItem{
		void  onSelectChange(ArrayList<HomeCleanUnit> priceInfos);
	}
	public SelectMultiselectDialog(Context activity,ChangeSelectItem changeSelectItem) {
		this.context = activity;
		mInflater =LayoutInflater.from(context);
		this.lItem=changeSelectItem;
	}
	/**
	 * Created together with the dialog, so it stays null until the first showDialog call.
	 */
	private ServiceAdapter serviceAdapter=null;
	public void showDialog(ArrayList<HomeCleanUnit> servicelist,ArrayList<HomeCleanUnit> selectList){
		if (popupWindow != null && popupWindow.isShowing() ) {
			popupWindow.dismiss();
		}else {
			if (popupWindow == null) {
				popupWindow = new Dialog(context, R.style.MyDialog);
				RelativeLayout view = (RelativeLayout) mInflater.inflate(R.layout.introduce_selection_miltis_dialog, null);
				popupWindow.setContentView(view);
				popupWindow.getWindow().setWindowAnimations(R.style.mystyle);

				popupWindow.setCancelable(true);
				WindowManager.LayoutParams params = popupWindow.getWindow().getAttributes();
				params.width = Tools.getScreenWidth();
				popupWindow.getWindow().setAttributes(params);
				view.findViewById(R.id.comfrim).setOnClickListener(this);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
				// The cap below is 80% of the screen height minus 45dp. For example, a 2000px
				// screen where 45dp is 120px gives a limit of 1600 - 120 = 1480px.
				final LinearLayout introduce_content=(LinearLayout)view.findViewById(R.id.introduce_content) ;
				ViewTreeObserver vto = introduce_content.getViewTreeObserver();
				vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
						// The listener runs on the first pre-draw after layout, when the measured
						// height is known. Removing it afterwards stops the check from repeating
						// on every frame.
						int height=introduce_content.getMeasuredHeight();
						if (height>Tools.getScreenHeight()*0.8-Tools.dipToPixel(45)) {
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)introduce_content.getLayoutParams() ;
							layoutParams.height = (int) (Tools.getScreenHeight()*0.8-Tools.dipToPixel(45)) ;
							introduce_content.setLayoutParams(layoutParams);
						}
						introduce_content.getViewTreeObserver().removeOnPreDrawListener(this);
						return true;
                    }
                });

				ListView introduce_listview=(ListView)view.findViewById(R.id.introduce_listview);
				serviceAdapter=new ServiceAdapter(context,servicelist,this);
				// Preselects the caller's earlier choice. With null, the list starts with nothing
				// selected.
				if (selectList!=null){
					serviceAdapter.setDefaultSelection(selectList);
				}
				introduce_listview.setAdapter(serviceAdapter);
			}
			popupWindow.show();
		}
	}

	@Override
	public void onSelectChange(ArrayList<HomeCleanUnit> priceInfos) {

	}

	@Override
	public void onClick(View v) {
		ArrayList<HomeCleanUnit> selectList=serviceAdapter.getSelectList();
		// An empty selection keeps the dialog open and only shows a prompt toast, so the callback
		// is reached only with at least one item.
		if (selectList.size()==0){
			ToastUtil.ToastShow(context,"请选择服务项目及数量");
		}else {
			if (popupWindow != null ) {
				popupWindow.dismiss();
			}
			if (lItem!=null){
				lItem.onSelectChange(selectList);
			}

		}
	}
}
