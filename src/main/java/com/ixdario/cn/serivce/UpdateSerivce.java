/*
 * Presents an app-update dialog and, on confirmation, downloads and installs the new package.
 * onStartCommand takes an UpdateInfo from the intent and hands it to showUpdateDialog, which
 * labels the buttons by the ifforce flag and wires them to updatefile or to dismissal. updatefile
 * picks the system download path on newer SDK levels, or a worker thread that reports through
 * handler, whose completion message triggers installation from external storage. The
 * downloadManager field is shared between updatefile and handler, so handler relies on updatefile
 * having set it first.
 */
package com.ixdario.cn.serivce;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.AppManager;
import com.ixdario.cn.download.Manager;
import com.ixdario.cn.mode.UpdateInfo;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.ui.UpdateDialog;

import java.io.IOException;

public class UpdateSerivce extends Service {
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Text in obj is shown as a toast; arg1 equal to 100 is treated as a finished
            // download.
            if (msg.obj != null) {
                ToastUtil.ToastShow(UpdateSerivce.this, (String) msg.obj);
            }
            if (msg.arg1 == 100) {
                // 表示完成
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/IxdaRio/file/" + downloadManager.name + ".apk";
                Tools.installApk(UpdateSerivce.this, path);
            }
        }
    };
    private Manager downloadManager = null;
    private AppManager appManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appManager = AppManager.getAppManager();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent, which is skipped
        // here.
        if (null != intent) {
            UpdateInfo updateInfo = (UpdateInfo) intent.getSerializableExtra("updateInfo");
            showUpdateDialog(updateInfo);
        }
        return START_STICKY;
    }

    public void showUpdateDialog(final UpdateInfo updateInfo) {
        final UpdateDialog updateDialog = new UpdateDialog(UpdateSerivce.this);
        updateDialog.show(updateInfo.content);
        updateDialog.dialog.setCancelable(false);
        final Button btn_confrim = (Button) updateDialog.dialog.findViewById(R.id.dialog_btn_one);
        final Button btn_canle = (Button) updateDialog.dialog.findViewById(R.id.dialog_btn_two);
        // ifforce of 1 selects the forced-update labels, and the cancel handler later checks that
        // same label to decide whether to quit.
        if (updateInfo.ifforce == 1) {
            btn_confrim.setText("强制升级");
            btn_canle.setText("关闭客户端");
        } else {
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
            public void onClick(View v) {
                updateDialog.dismiss();
                // In forced mode, cancelling closes every activity and ends the process, so the
                // app does not go on running the old version.
                if (btn_canle.getText().toString().equals("关闭客户端")) {
                    appManager.finishAllActivity();
                    System.exit(0);
                }
            }
        });
        // Stops this service as soon as the dialog is wired; the button listeners keep their own
        // references to updateInfo and the dialog.
        Intent intent_service = new Intent("com.xiaomagunajia.com.update");
        intent_service.setClass(this, UpdateSerivce.class);
        stopService(intent_service);
    }

    public void updatefile(final UpdateInfo updateInfo) {
        downloadManager = new Manager(UpdateSerivce.this);
        if (null != updateInfo) {
            // Above SDK level 8 the download goes through Manager's system path, and its non-null
            // return is shown as a toast; otherwise a worker thread downloads and reports through
            // handler. The current time in milliseconds is passed as the file name argument.
            if (Build.VERSION.SDK_INT > 8) {
                String result = downloadManager.SystemdowloadFile(updateInfo.downloadurl, String.valueOf(System.currentTimeMillis()));
                if (result != null) {
                    ToastUtil.ToastShow(this, result);
                }
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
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
