/*
 * Runs one HTTP request or upload off the UI thread and reports the outcome to a listener on the
 * UI thread. The caller must fill the Request from getInstance() before execute(), because
 * doInBackground reads request without a null check. doInBackground picks a byte upload, a file
 * upload or a plain request, then wraps the reply in MessageData. onPostExecute sends that to
 * callBack when a bean was parsed and to callBackError otherwise.
 */
package com.ixdario.cn.http.v4;

import android.content.Context;
import android.os.AsyncTask;

import com.ixdario.cn.http.HttpManager;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.util.CallBackResultListener;

import java.io.File;
import java.util.HashMap;

public class MyResultTask extends AsyncTask<String, Object, Object> {
	private File file;
	private String fileKey;
	private byte[] b;
	private Request request;

	/**
	 * Creates the Request on first call, so repeated calls fill the same object.
	 */
	public Request getInstance() {
		if (request == null) {
			request = new Request();
		}
		return request;
	}

	public MyResultTask(File file, String fileKey) {
		this.file = file;
		this.fileKey = fileKey;
	}
	
	public MyResultTask(byte[] b, String fileKey) {
		this.b = b;
		this.fileKey = fileKey;
	}
	/**
	 * With fileKey left null, doInBackground takes the plain request path.
	 */
	public MyResultTask() {
	}
	
	
	@Override
	protected Object doInBackground(String... params) {
		HttpManager httpManager = new HttpManager(request.context);
		String requestResult = null;
		// A non-null fileKey selects the upload path, and isGet is then ignored. The bytes, when
		// given, are sent in place of a file.
		if (fileKey != null && b != null) {
			requestResult = httpManager.toUploadFilePic(b, fileKey, request.url, request.hashMap);
		} else if (fileKey != null) {
			requestResult = httpManager.toUploadFile(file, fileKey, request.url, request.hashMap);
		} else {
			requestResult = httpManager.sendRequst(request.url, request.hashMap,
					request.isGet);
		}
		MessageData messageData = new MessageData();

		// An empty action keeps operation non-null for listeners.
		if (request.action == null) {
			request.action = "";
		}
		messageData.operation = request.action;
		messageData.url = request.url;
		if (requestResult != null) {
			Object mode = request.callBackListener.jsonToBean(request.url,requestResult);
			// When parsing yields null, the raw text goes to data and bean stays null, so
			// onPostExecute still routes to callBackError.
			if (mode == null) {
				messageData.data = requestResult;
			} else {
				messageData.bean = mode;
			}
		} else {
			messageData.bean = null;
		}

		return messageData;
	}
	
	
	

	@Override
	protected void onPostExecute(Object result) {
		MessageData messageData = (MessageData) result;
		if (messageData.bean != null) {
			request.callBackListener.callBack(messageData);
		} else {
			request.callBackListener.callBackError(messageData);
		}
	}

	public class Request {
		public String url;
		public HashMap<String, String> hashMap;
		public boolean isGet;
		public Context context;
		public CallBackResultListener callBackListener;
		public String action;
	}
}
