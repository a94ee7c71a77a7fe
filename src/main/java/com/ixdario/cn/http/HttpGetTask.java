/*
 * Fetches a URL on a background thread through HttpManager. It then hands the raw response text,
 * together with that URL, to a listener on the main thread as a MessageData.
 */
package com.ixdario.cn.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.util.CallBackListener;

//获取网路信息
public class HttpGetTask extends AsyncTask<String, String, String>{
	
	public HttpManager httpManager;
	public CallBackListener callBackListener;
	public String url;
	
	public HttpGetTask(CallBackListener callBackListener,String url,Context context) {
		this.callBackListener = callBackListener;
		this.url = url;
		httpManager = new HttpManager(context);
	}
	
	@Override
	protected String doInBackground(String... arg0) {
		
		// The execute arguments are ignored; only the URL given to the constructor is requested.
		String message = httpManager.sendRequstData(url);
		
		Log.v("dongjie","url="+url);
		Log.v("dongjie","message"+message);
		
		return message;
	}
	
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		// With no listener, the response is simply dropped.
		if (callBackListener != null) {
			
			MessageData messageData = new MessageData();
			messageData.url = url;
			messageData.data = result;
			callBackListener.callBack(messageData);
			
				
		}
	} 
	
}
