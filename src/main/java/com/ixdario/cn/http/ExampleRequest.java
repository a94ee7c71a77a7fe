/*
 * Static entry points that start one HTTP request as a background task and deliver its outcome to
 * a listener. Each method creates a new task, fills the Request object returned by that task's
 * getInstance with the call's arguments, and then calls execute. The task reads those fields once
 * it runs, so they must be set before execute. The string passed to execute is not read by the
 * tasks shown.
 */
package com.ixdario.cn.http;

import android.content.Context;

import com.ixdario.cn.http.v4.MyResultTask;
import com.ixdario.cn.http.v4.MyResultTaskPic;
import com.ixdario.cn.util.CallBackListener;
import com.ixdario.cn.util.CallBackResultListener;

import java.io.File;
import java.util.HashMap;

public class ExampleRequest {

    /**
     * Runs through MyTask, which calls HttpManager.sendRequst; a null response reaches
     * callBackError and any other response reaches callBack, tagged with action.
     */
    public static void send(CallBackListener callBackListener, Context context, String url, HashMap<String, String> hashMap, String action, boolean isGet) {
        MyTask myTask = new MyTask();
        MyTask.Request request = myTask.getInstance();
        request.callBackListener = callBackListener;
        request.context = context;
        request.url = url;
        request.hashMap = hashMap;
        request.action = action;
        request.isGet = isGet;
        myTask.execute("");
    }

    /**
     * Same flow as send, but MyBasicTask calls sendRequstWithoutBasicParams instead.
     */
    public static void sendBasicRequest(CallBackListener callBackListener, Context context, String url, HashMap<String, String> hashMap, String action, boolean isGet) {
        MyBasicTask myTask = new MyBasicTask();
        MyBasicTask.Request request = myTask.getInstance();
        request.callBackListener = callBackListener;
        request.context = context;
        request.url = url;
        request.hashMap = hashMap;
        request.action = action;
        request.isGet = isGet;
        myTask.execute("");
    }

    /**
     * Uses MyResultTask, whose listener is a CallBackResultListener instead of a CallBackListener.
     */
    public static void sendResultTask(CallBackResultListener callBackResultListener, Context context, String url, HashMap<String, String> hashMap, String action, boolean isGet) {
        MyResultTask myResultTask = new MyResultTask();
        MyResultTask.Request request = myResultTask.getInstance();
        request.callBackListener = callBackResultListener;
        request.context = context;
        request.url = url;
        request.hashMap = hashMap;
        request.action = action;
        request.isGet = isGet;
        myResultTask.execute("");
    }


    /**
     * The file and its form key go to the MyResultTask constructor; action and isGet are left
     * unset here.
     */
    public static void sendToUpFile(CallBackResultListener callBackResultListener, Context context, String fileKey, String url, HashMap<String, String> hashMap, File file) {
        MyResultTask myResultTask = new MyResultTask(file, fileKey);
        MyResultTask.Request request = myResultTask.getInstance();
        request.callBackListener = callBackResultListener;
        request.context = context;
        request.url = url;
        request.hashMap = hashMap;
        myResultTask.execute("");
    }

    /**
     * Like sendToUpFile, but it uploads the given byte array through MyResultTaskPic.
     */
    public static void sendToUpFilePic(CallBackResultListener callBackResultListener, Context context, String fileKey, String url, HashMap<String, String> hashMap, byte[] b) {
        MyResultTaskPic myResultTask = new MyResultTaskPic(b, fileKey);
        MyResultTaskPic.Request request = myResultTask.getInstance();
        request.callBackListener = callBackResultListener;
        request.context = context;
        request.url = url;
        request.hashMap = hashMap;
        myResultTask.execute("");
    }
}
