/*
 * Shows a grid of cities in a dialog and passes the chosen position to an OnClickListening.
 * showDialog creates a new dialog and CityAdapter on each call. show and refreshGridView use the
 * objects from the latest showDialog, so showDialog must come first. The adapter calls back
 * through citySelect, which forwards the position and closes the dialog.
 */
package com.ixdario.cn.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.GridView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.adpter.CityAdapter;
import com.ixdario.cn.config.CityCofig;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.mode.City;

import java.util.List;

public class CityDialog implements CityAdapter.CityObject {
	private Context context;
	private Dialog dialog;
	private GridView gridView;
	private CityAdapter cityAdapter;

	public CityDialog(Context context, OnClickListening clickListening) {
		super();
		this.context = context;
		this.clickListening = clickListening;
	}

	public interface OnClickListening {
		void citySelect(int position); // 选择城市

	}

	private OnClickListening clickListening;

	public void showDialog(List<City> list, String cityCode) {
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.list_city);
		CityCofig cityCofig = new CityCofig(context);
//		区别是第一次启动应用后加载
		if (cityCofig.getCityCode() == null) {
			dialog.setCancelable(false);
		}
		gridView = (GridView) dialog.findViewById(R.id.gridview);
		LogTools.v("cityCode==" + cityCode);
		cityAdapter = new CityAdapter(context, this, list, cityCode);
		gridView.setAdapter(cityAdapter);
	}

	/**
	 * This reuses the adapter from the last showDialog, so it fails if showDialog has not run yet.
	 */
	public void refreshGridView(List<City> list, String cityCode) {
		cityAdapter.setList(list, cityCode);

	}

	public void show() {
		dialog.show();
	}

	@Override
	public void citySelect(int postion) {
		// The listener runs before the dialog closes. A null listener still lets the dialog close.
		if (clickListening != null) {
			clickListening.citySelect(postion);
		}
		dialog.dismiss();
	}

}
