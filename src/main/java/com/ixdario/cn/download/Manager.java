/*
 * Downloads a file to IxdaRio/file/<name>.apk on external storage in one of two ways.
 * SystemdowloadFile hands the URL to the system DownloadManager and registers a receiver; when
 * that download's completion broadcast arrives, the receiver unregisters itself and
 * queryDownloadStatus installs the file through Tools.installApk on success. dowloadFile instead
 * streams the URL itself and reports errors and progress to the caller's Handler. Both overwrite
 * the shared name field, and the system path also relies on id, so starting another system
 * download before the first completes leaves only the newer one awaited.
 */
package com.ixdario.cn.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixdario.cn.tool.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Manager {
    private Context context;
    DownloadManager downloadManager = null;
    /**
     * Id returned by the last enqueue; the receiver and queryDownloadStatus act only on this
     * download.
     */
    private long id;

    public Manager(Context context) {
        this.context = context;
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Completions for other downloads are ignored, and a broadcast without the id extra reads as
     * -1; unregistering before the query means only one completion is handled per registration.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (arg1.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
                return;
            }
            if (registered) {
                context.unregisterReceiver(this);
                registered = false;
            }
            queryDownloadStatus();
        }
    };
    /**
     * Prevents registering the receiver twice and unregistering one that is not registered, which
     * Context rejects with an IllegalArgumentException.
     */
    private boolean registered = false;
    /**
     * Last requested file name; queryDownloadStatus rebuilds the install path from it on
     * completion, so it must still match the file that was enqueued.
     */
    public String name;
    /**
     * Returns the no-card text when storage is not mounted, otherwise null once the request is
     * queued; the outcome arrives later through receiver.
     */
    public String SystemdowloadFile(final String url, final String name) {
        String message = null;
        if (!ExistSDCard()) {
            return "存储卡不存在";
        }
        this.name = name;
        Uri rouser = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(rouser);
        // 同一路径；新系统的 setDestinationInExternalPublicDir 只收标准目录
        request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "IxdaRio/file/" + name + ".apk")));
        id = downloadManager.enqueue(request);
        // Registered on the first call only; a later call before completion reuses the same
        // receiver, which then matches the new id.
        if (!registered) {
            context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            registered = true;
        }
        return message;
    }

    /**
     * Kept as fields so the finally block in dowloadFile can close whatever was opened before a
     * failure.
     */
    private FileOutputStream fos;
    private InputStream is;
    private HttpURLConnection conn = null;

    /**
     * Messages to handler carry an error text in obj or a percent in arg1. Failures while
     * connecting or copying are caught and reported as the timeout text; only a failure to close
     * in finally propagates as IOException.
     */
    public void dowloadFile(final String url, final String name, final Handler handler) throws IOException {
        this.name = name;
        URL urlC;
        // size counts bytes written, count is the last reported step, and length is the server's
        // content length.
        long size = 0, count = 0, length = 0;
        if (!ExistSDCard()) {
            Message message = new Message();
            message.obj = "存储卡不存在";
            handler.sendMessage(message);
            return;
        }
        try {
            urlC = new URL(url);
            conn = (HttpURLConnection) urlC.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.connect();
            int code = conn.getResponseCode();
            if (code != 200) {
                Message message = new Message();
                message.obj = "网络超时";
                handler.sendMessage(message);
            }
            // When the server sends no length this is -1, so the percent comes out negative, only
            // the first chunk is reported, and the final 100 is never sent.
            length = conn.getContentLength();
            is = conn.getInputStream();
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/IxdaRio/file/" + name + ".apk";
            // The IxdaRio/file directory is not created here; if it is missing, this constructor
            // throws and the catch block reports the timeout text.
            fos = new FileOutputStream(path);
            byte[] bt = new byte[1024];
            int len;
            while ((len = is.read(bt)) > 0) {
                fos.write(bt, 0, len);
                size += len;
                // report progress in steps of roughly 10 percent
                if (count == 0 || (int) (size * 100 / length) - 10 > count) {
                    // If every read fills the 1024-byte buffer and length is 10240, the reports
                    // are 10, 30, 40, 50 and so on up to 100, because count grows by only 10 per
                    // report.
                    count += 10;
                    int current = (int) (size * 100 / length);
                    Message message2 = new Message();
                    message2.arg1 = current;
                    handler.sendMessage(message2);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.v("dongjie", String.valueOf(e.getMessage()));
            Message message3 = new Message();
            message3.obj = "网络超时";
            handler.sendMessage(message3);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
            // Sends 100 only when exactly the advertised length arrived, so a failed or
            // unknown-length download ends without it.
            if (size != 0 && length != 0 && size == length) {
                Message message4 = new Message();
                message4.arg1 = 100;
                handler.sendMessage(message4);
            }
        }

    }

    /**
     * Looks up the awaited download by id and acts on its status; it is called from receiver after
     * the completion broadcast.
     */
    private void queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                // Paused and pending have no break, so they fall through, log every later label
                // down to running, and then do nothing.
                case DownloadManager.STATUS_PAUSED:
                    Log.v("dongjie", "STATUS_PAUSED");
                case DownloadManager.STATUS_PENDING:
                    Log.v("dongjie", "STATUS_PENDING");
                case DownloadManager.STATUS_RUNNING:
                    //正在下载，不做任何事情
                    Log.v("dongjie", "STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    //完成
                    Log.v("dongjie", "下载完成");
                    // The same location SystemdowloadFile chose, rebuilt from name, which must not
                    // have changed since the enqueue.
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/IxdaRio/file/" + name + ".apk";
                    Tools.installApk(context, path);
                    break;
                case DownloadManager.STATUS_FAILED:
                    Log.v("dongjie", "STATUS_FAILED");
                    break;
            }
        }
    }

    /**
     * True only for MEDIA_MOUNTED, so a read-only or absent card counts as missing.
     */
    private boolean ExistSDCard() {
        boolean flag;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }
}
