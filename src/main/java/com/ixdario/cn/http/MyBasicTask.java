/*
 * Runs one request through HttpManager.sendRequstWithoutBasicParams on a background thread and
 * gives the response text to a CallBackListener on the main thread. Callers fill the Request from
 * getInstance before execute; the execute parameters are ignored.
 */
package com.ixdario.cn.http;

import android.content.Context;
import android.os.AsyncTask;

import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.util.CallBackListener;

import java.util.HashMap;

public class MyBasicTask extends AsyncTask<String, String, String> {
    /**
     * Inner holder for the call's arguments, read by doInBackground and again by onPostExecute.
     */
    public class Request {
        public CallBackListener callBackListener;
        public Context context;
        public String action;
        public String url;
        public HashMap<String, String> hashMap;
        public boolean isGet;
    }

    private Request request;

    /**
     * Creates the Request on the first call and returns the same one afterwards; if execute runs
     * without this call, doInBackground throws a NullPointerException on request.
     */
    public Request getInstance() {
        if (this.request == null) {
            this.request = new Request();
        }

        return this.request;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpManager httpManager = new HttpManager(request.context);
        String msg = httpManager.sendRequstWithoutBasicParams(request.url, request.hashMap, request.isGet);
        // 返回String结果给onPostExecute的result
        LogTools.v("msg=" + msg);
        return msg;
    }

    @Override
    protected void onPostExecute(String result) {
        //进行主线程时，把从子线程中获取的结果作为参数。
        MessageData messageData = new MessageData();
        messageData.url = this.request.url;
        messageData.data = result;
        // Stored back as empty so the listener always receives a non-null operation.
        if (this.request.action == null) {
            this.request.action = "";
        }

        messageData.operation = this.request.action;
        // Only null counts as failure; any other string, even an empty one, goes to callBack.
        if (result == null) {
            this.request.callBackListener.callBackError(messageData);
        } else {
            this.request.callBackListener.callBack(messageData);
        }
    }
}
