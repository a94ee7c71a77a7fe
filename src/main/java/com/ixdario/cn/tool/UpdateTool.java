/*
 * Offers an app update. showUpdateDialog() opens a non-cancelable dialog whose button labels
 * depend on whether the update is forced; confirming calls updatefile(). updatefile() downloads
 * the package either through Manager's system download path or on a background thread. The
 * background path reports through the Handler, which shows any text in msg.obj and installs the
 * downloaded apk from external storage when arg1 is 100.
 */
package com.ixdario.cn.tool;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.AppManager;
import com.ixdario.cn.download.Manager;
import com.ixdario.cn.mode.UpdateInfo;
import com.ixdario.cn.ui.UpdateDialog;

import java.io.IOException;

public class UpdateTool {
	private Manager downloadManager = null;
	public Context context;
	private AppManager appManager;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs UpdateTool, so
	 * messages posted from the download thread are handled on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null) {
				ToastUtil.ToastShow(context, (String) msg.obj);
			}
			if (msg.arg1 == 100) {// 说明下载完成，就执行安装
				// 得到下载的路径！

				String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/IxdaRio/file/" + downloadManager.name + ".apk";
				Tools.installApk(context, path);
			}
		}
	};

	public UpdateTool(Context context) {
		this.context = context;
		appManager = AppManager.getAppManager();
	}

	public void showUpdateDialog(final UpdateInfo updateInfo) {
		final UpdateDialog updateDialog = new UpdateDialog(context);
		updateDialog.show(updateInfo.content);
		updateDialog.dialog.setCancelable(false);
		final Button btn_confrim = (Button) updateDialog.dialog.findViewById(R.id.dialog_btn_one);
		final Button btn_canle = (Button) updateDialog.dialog.findViewById(R.id.dialog_btn_two);
		if (updateInfo.ifforce == 1) {
			// 如果是强制更新
			btn_confrim.setText("立即升级");
			btn_canle.setText("关闭客户端");
		} else {
			// 非强制更新
			btn_confrim.setText("升级");
			btn_canle.setText("取消");
		}
		btn_confrim.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateDialog.dismiss();
				updatefile(updateInfo);
			}
		});
		btn_canle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				updateDialog.dismiss();
				// The forced case is recognized by the button's own label, so changing the text
				// set above also changes whether cancelling closes every activity and exits.
				if (btn_canle.getText().toString().equals("关闭客户端")) {
					appManager.finishAllActivity();
					System.exit(0);
				}

			}
		});
	}

	public void updatefile(final UpdateInfo updateInfo) {
		downloadManager = new Manager(context);
		if (updateInfo != null) {
			// Devices above API 8 use the system download path. The file name is the current time
			// in milliseconds, so repeated downloads get distinct names.
			if (Build.VERSION.SDK_INT > 8) {
				// 执行系统自带的下载逻辑
				String error = downloadManager.SystemdowloadFile(updateInfo.downloadurl, String.valueOf(System.currentTimeMillis()));
				if (error != null) {
					ToastUtil.ToastShow(context, error);
				}
			} else {
				new Thread(new Runnable() {

					@Override
					public void run() {
						// 在子线程中下载
						try {
							downloadManager.dowloadFile(updateInfo.downloadurl, String.valueOf(System.currentTimeMillis()), handler);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}
	}
}
