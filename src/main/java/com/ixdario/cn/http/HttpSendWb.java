/*
 * Runs httpManager.send(token) off the main thread and reports the outcome with a bottom toast.
 * The constructor shows the progress bar immediately, and onPostExecute dismisses it. Arguments
 * passed to execute are ignored.
 */
package com.ixdario.cn.http;

import android.content.Context;
import android.os.AsyncTask;

import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.ui.CustomProgressBar;

import java.io.IOException;

public class HttpSendWb extends AsyncTask<String, String, String> {

	private Context context;
	private CustomProgressBar customProgressBar;
	private HttpManager httpManager;
	private String token;
	
	public HttpSendWb(CustomProgressBar customProgressBar, Context context, String token) {
		this.customProgressBar = customProgressBar;
		customProgressBar.show("正在分享");
		
		httpManager = new HttpManager(context);
		this.context = context;
		this.token = token;
	}

	@Override
	protected String doInBackground(String... params) {
		String results = "";
		String result = null;
		try {
			result = httpManager.send(token);
			// Concatenating turns a null from send into the text "null", so only an IOException
			// yields a real null; both end as failure.
			results = result + "";
		} catch (IOException e) {
			e.printStackTrace();
			results = null;
		}
		return results;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		if(customProgressBar != null){
			customProgressBar.dismiss();
		}
		
		// Any result other than exactly "0" counts as failure.
		if(result != null && result.equals("0")){
			ToastUtil.ToastShowBOTTOM(context, "分享成功");
		}else{
			ToastUtil.ToastShowBOTTOM(context, "分享失败");
		}
	}
}
