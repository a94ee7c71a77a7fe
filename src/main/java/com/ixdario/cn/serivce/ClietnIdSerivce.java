/*
 * Android service that does one of two jobs, chosen by the "uplog" intent extra: posting a push
 * client id, or uploading a behaviour log file. For the log, createOperationFile writes a fresh
 * header when the file is absent; otherwise it starts MyThread, which reads the file, fills in
 * user id and phone, and hands the text to handler, which posts it. Both requests report back to
 * callBack on this object. On code 100 the service stops itself, and after a log upload it first
 * empties the file and rewrites the header.
 */
package com.ixdario.cn.serivce;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.ixdario.cn.ApplicationData;
import com.ixdario.cn.config.ConfigManager;
import com.ixdario.cn.http.HttpRequest;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.util.CallBackListener;
import com.ixdario.cn.util.FileUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送个推client id、上传行为日志
 */
public class ClietnIdSerivce extends Service implements CallBackListener {

    /**
     * Set in onCreate and used for the channel, version, phone number and user id, so it is null
     * until the service has been created.
     */
    private ConfigManager configManager = null;

    /**
     * Receives the file text from MyThread, so the upload request is issued from the handler's
     * thread rather than from the worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            sendRequestDataLog((String) message.obj);
        }
    };

    private void sendRequestDataLog(String message) {
        String url = "https://api.service.example/behaviorlog/upload";
        // The millisecond time and the literal "|init" are appended straight after the file text,
        // with no separator before the time.
        String datas = message + System.currentTimeMillis() + "|init";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("log", datas);
        // This service is passed both as context and as listener; callBack tells the two request
        // kinds apart by their URL.
        HttpRequest.unityInterface(this, this, url, params);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is driven only through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        configManager = new ConfigManager(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which a sticky restart can deliver, falls through to the else branch,
        // where sendPushClientId ignores it.
        if (intent != null && intent.getBooleanExtra("uplog", false)) {// 上传行为日志
            createOperationFile();
        } else {// 发送个推client id
            sendPushClientId(intent);
        }
        // START_STICKY asks the system to recreate the service if it is killed, possibly with a
        // null intent.
        return START_STICKY;
    }

    private void sendPushClientId(Intent intent) {
        if (intent != null) {
            // A missing extra leaves clientId null, and it goes into the params unchanged.
            String clientId = intent.getStringExtra("clientid");
            String url = "https://api.service.example/start/clientid";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("clientid", clientId);
            HttpRequest.unityInterface(this, this, url, params);
        }
    }

    @Override
    public void callBack(MessageData object) {
        try {
            // object.data must be JSON; a parse failure is only printed, and the service keeps
            // running.
            JSONObject obj = new JSONObject(object.data);
            int code = obj.optInt("code");
            // Any other code, or a URL that matches neither path, leaves the service running.
            if (code == 100) {
                if (object.url.contains("start/clientid")) {
                    stopSelf();
                } else if (object.url.contains("behaviorlog/upload")) {// 上传行为日志成功
                    // 1、清空txt内容 2、保存头文件内容
                    FileUtil.ClearContent("");
                    // Rewriting the header right after clearing means the next MyThread run finds
                    // an '@' and does not have to rebuild the file.
                    saveHeadFileContent();
                    stopSelf();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Failed requests are not handled, so the service is not stopped after an error.
     */
    @Override
    public void callBackError(MessageData obData) {

    }

    /**
     * 保存头文件部分的记录
     */
    private void saveHeadFileContent() {
        /**
         * IMEI@TRENCH@DEVICE@OS@APP_VERSION@PHONE_MODEL@SDK
         */
        String system = Tools.getIMEI() + "@" + configManager.getChannel() + "@" + Tools.getDevice() + "@" + ""
                + "@" + configManager.getVersion() + "@" + Tools.getPhoneModel() + "@" + Tools.getSDK();
        /**
         * NetWorkType@@@SCREEN_SIZE@USER@MOBILE@1@2@
         * “用户id”、“手机号”为占位符，上传前替换为真实值
         */
        String user = Tools.getAPNType() + "@" + "" + "@" + "" + "@" + Tools.getScreenWidth() + "x"
                + Tools.getScreenHeight() + "@" + "用户id" + "@" + "手机号" + "@" + "1" + "@" + "2" + "@";

        // Both parts are joined with one more '@'; empty fields such as OS still keep their
        // separators, and the user id and phone slots hold marker words that changeContent later
        // replaces.
        FileUtil.saveContent(system + "@" + user);

    }

    /**
     * 文件存在则上传，否则创建头文件记录
     */
    private void createOperationFile() {

        // Looks for the operation file under ApplicationData.APP_DIR.
        boolean isExists = FileUtil.exists(ApplicationData.APP_DIR, FileUtil.operation);
        if (isExists) {// 文件存在
            // Reading and rewriting the file run on a worker thread; only the upload is posted
            // back through handler.
            new MyThread().start();
        } else {// 文件不存在
            // With no file yet, only the header is written, and nothing is uploaded on this start.
            saveHeadFileContent();
        }
    }

    /**
     * Reads the whole log file, rebuilds it when needed, and sends the prepared text to handler as
     * Message.obj.
     */
    public class MyThread extends Thread {

        @Override
        public void run() {
            String content = FileUtil.getReadFile();
            // Text without any '@' has no header, so the file is emptied, the header is written
            // and the file is read again before uploading.
            if (!content.contains("@")) {
                FileUtil.ClearContent("");
                saveHeadFileContent();
                content = FileUtil.getReadFile();
            }
            content = changeContent(content);
            Message message = new Message();
            message.obj = content;
            handler.sendMessage(message);
        }

        private String changeContent(String content) {
            String phone = configManager.getPhonenumber();
            String userid = configManager.getUserId();

            // String.replace throws NullPointerException on a null replacement, so a null phone or
            // user id becomes an empty string first.
            if (phone == null) {
                phone = "";
            }

            if (userid == null) {
                userid = "";
            }

            // replace swaps every occurrence of each marker word, so a file holding several header
            // lines gets them all filled in.
            content = content.replace("手机号", phone).replace("用户id", userid);

            return content;
        }
    }
}
