/*
 * Sends a request or byte upload in the background, logs the raw reply, and parses it there with
 * the listener's jsonToBean. onPostExecute wraps the parsed object in MessageData and calls
 * callBack, or callBackError when parsing gave null; unlike MyResultTask, the raw text is not
 * kept. The Request must be filled via getInstance() before execute().
 */
package com.ixdario.cn.http.v4;

import android.content.Context;
import android.os.AsyncTask;

import com.ixdario.cn.http.HttpManager;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.util.CallBackResultListener;

import java.util.HashMap;

public class MyResultTaskPic extends AsyncTask<String, Object, Object> {
	private String fileKey;
	private byte[] b;
	private Request request;

	public Request getInstance() {
		if (request == null) {
			request = new Request();
		}
		return request;
	}

	
	public MyResultTaskPic(byte[] b, String fileKey) {
		this.b = b;
		this.fileKey = fileKey;
	}
	public MyResultTaskPic() {
	}
	
	
	@Override
	protected Object doInBackground(String... params) {
		HttpManager httpManager = new HttpManager(request.context);
		String requestResult = null;
		// Any non-null fileKey selects the byte upload, even if b is null; the no-arg constructor
		// always leads to a plain request.
		if (fileKey != null) {
			requestResult = httpManager.toUploadFilePic(b, fileKey, request.url, request.hashMap);
		} else {
			requestResult = httpManager.sendRequst(request.url, request.hashMap,
					request.isGet);
		}
		LogTools.v("message==="+requestResult);
		// A null reply is passed to jsonToBean unchanged.
		return request.callBackListener.jsonToBean(request.url,
				requestResult);
	}
	
	
	

	@Override
	protected void onPostExecute(Object result) {
		MessageData messageData = new MessageData();
		messageData.url = request.url;
		messageData.bean = result;

		if (request.action == null) {
			request.action = "";
		}
		messageData.operation = request.action;
		if (result == null) {
			request.callBackListener.callBackError(messageData);
		}else{
			request.callBackListener.callBack(messageData);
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
