/*
 * Sends HTTP requests over HttpURLConnection and returns the response body as a UTF-8 string, or
 * null when an IOException occurs. Public entry points either merge in the common parameters
 * through basicParams or send the given map as is. request then encodes the map into a query
 * string for GET or a form body for POST, while upload builds a multipart body. Every connection
 * goes through open, which applies the timeouts and the cookie in ApplicationData.cookies. Every
 * response read saves any new Set-Cookie back there, so one cookie is shared by all instances.
 */
package com.ixdario.cn.http;

import android.content.Context;

import com.ixdario.cn.ApplicationData;
import com.ixdario.cn.config.CityCofig;
import com.ixdario.cn.config.ConfigManager;
import com.ixdario.cn.config.PushConfigManager;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.tool.Tools;
import com.ixdario.cn.weibo.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求：GET 参数拼在地址后，POST 用表单，上传用 multipart。
 * sendRequst 会补上公共参数（用户、城市、版本、渠道、设备）。失败时返回 null。
 */
public class HttpManager {
	private static final int TIMEOUT = 15000;
	/**
	 * Fixed once when the class loads, so every upload in the process uses the same boundary.
	 */
	private static final String BOUNDARY = "----ixdario" + System.currentTimeMillis();
	private Context context;

	public HttpManager(Context context) {
		this.context = context;
	}

	public String sendRequst(String url, HashMap<String, String> hashMap, boolean isGet) {
		return request(url, basicParams(url, hashMap), isGet);
	}

	public String sendRequstWithoutBasicParams(String url, HashMap<String, String> hashMap, boolean isGet) {
		return request(url, hashMap, isGet);
	}

	public String sendRequstData(String url) {
		// GET with no parameters, so the url is used unchanged.
		return request(url, null, true);
	}

	/** 上传文件 */
	public String toUploadFile(File file, String fileKey, String url, HashMap<String, String> hashMap) {
		try {
			// The whole file is read into memory before the connection is opened; input2byte
			// closes the file stream.
			byte[] data = input2byte(new FileInputStream(file));
			return upload(url, basicParams(url, hashMap), fileKey, file.getName(), data);
		} catch (IOException e) {
			LogTools.e("upload " + url + " " + e.getMessage());
			return null;
		}
	}

	/** 上传图片数据 */
	public String toUploadFilePic(byte[] b, String fileKey, String url, HashMap<String, String> hashMap) {
		try {
			// The part's file name is the current time in milliseconds plus ".jpg".
			return upload(url, basicParams(url, hashMap), fileKey, System.currentTimeMillis() + ".jpg", b);
		} catch (IOException e) {
			LogTools.e("upload " + url + " " + e.getMessage());
			return null;
		}
	}

	/** 图片验证码等，返回内容流 */
	public InputStream sendRequstImage(String url) {
		try {
			HttpURLConnection conn = open(url);
			// The stream is handed back open, so the caller must read and close it. The cookie is
			// saved only after getInputStream has produced the response headers.
			InputStream in = conn.getInputStream();
			saveCookie(conn);
			return in;
		} catch (IOException e) {
			LogTools.e("image " + url + " " + e.getMessage());
			return null;
		}
	}

	public InputStream sendRequstImageSdWebImage(String url) {
		return sendRequstImage(url);
	}

	/** 微博分享：带 access_token 发一条分享 */
	public String send(String token) throws IOException {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("access_token", token);
		map.put("status", Constants.REDIRECT_URL);
		HttpURLConnection conn = open("https://api.weibo.com/2/statuses/share.json");
		// Posted as an url-encoded form, without basicParams.
		writeForm(conn, encode(map));
		return readBody(conn);
	}

	public byte[] input2byte(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}

	private String request(String url, HashMap<String, String> hashMap, boolean isGet) {
		LogTools.v("url=" + url + " params=" + hashMap);
		try {
			String query = encode(hashMap);
			HttpURLConnection conn;
			if (isGet) {
				// The query is joined with "&" when the url already has a "?" and with "?"
				// otherwise, e.g. "list?page=1" plus "id=7" gives "list?page=1&id=7". An empty
				// query leaves the url untouched.
				conn = open(query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query);
			} else {
				conn = open(url);
				// POST always writes a body, even an empty one.
				writeForm(conn, query);
			}
			return readBody(conn);
		} catch (IOException e) {
			LogTools.e("request " + url + " " + e.getMessage());
			return null;
		}
	}

	/** 公共参数，调用方或地址里已有的不再添加 */
	private HashMap<String, String> basicParams(String url, HashMap<String, String> hashMap) {
		// A copy, so the caller's map is left unchanged.
		HashMap<String, String> map = new HashMap<String, String>();
		if (hashMap != null) {
			map.putAll(hashMap);
		}
		ConfigManager configManager = new ConfigManager(context);
		putBasic(map, url, "userid", configManager.getUserId());
		putBasic(map, url, "phone", configManager.getPhonenumber());
		putBasic(map, url, "cityCode", new CityCofig(context).getCityCode());
		putBasic(map, url, "version", configManager.getVersion());
		putBasic(map, url, "platform", "2");
		putBasic(map, url, "channel", configManager.getChannel());
		putBasic(map, url, "imei", Tools.getIMEI());
		putBasic(map, url, "ua", Tools.getPhoneModel());
		putBasic(map, url, "sysversion", Tools.getSDK());
		putBasic(map, url, "token", new PushConfigManager(context).getPushClientId());
		return map;
	}

	private void putBasic(HashMap<String, String> map, String url, String key, String value) {
		// A common value is skipped when it is null, when the caller already supplied the key, or
		// when the url text contains the key followed by "=". For example, a url holding
		// "userid=5" keeps its own userid.
		if (value != null && !map.containsKey(key) && !url.contains(key + "=")) {
			map.put(key, value);
		}
	}

	private String encode(HashMap<String, String> hashMap) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (hashMap != null) {
			for (Map.Entry<String, String> entry : hashMap.entrySet()) {
				// Null values are dropped rather than sent as empty; a null map gives an empty
				// string.
				if (entry.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Order follows HashMap iteration, so parameter order is not fixed.
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 15 seconds each for connecting and for reading.
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		if (ApplicationData.cookies != null) {
			conn.setRequestProperty("Cookie", ApplicationData.cookies);
		}
		return conn;
	}

	private void writeForm(HttpURLConnection conn, String form) throws IOException {
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		// Must run before readBody, because reading the response ends the request body.
		OutputStream out = conn.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
	}

	private String upload(String url, HashMap<String, String> hashMap, String fileKey, String fileName, byte[] data)
			throws IOException {
		LogTools.v("upload=" + url + " params=" + hashMap);
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		// One text part per non-null parameter, then the file part, then the closing boundary with
		// its trailing "--". hashMap must not be null, which basicParams guarantees.
		for (Map.Entry<String, String> entry : hashMap.entrySet()) {
			if (entry.getValue() != null) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
			}
		}
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileKey + "\"; filename=\""
				+ fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		out.write(data);
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
		return readBody(conn);
	}

	/** 非 2xx 时 getInputStream 抛 IOException，按失败处理 */
	private String readBody(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getInputStream();
		saveCookie(conn);
		// Decoded as UTF-8 whatever charset the server declares.
		return new String(input2byte(in), "UTF-8");
	}

	/** 保存服务端下发的 cookie，后续请求带上 */
	private void saveCookie(HttpURLConnection conn) {
		String cookie = conn.getHeaderField("Set-Cookie");
		if (cookie != null) {
			// Only the first name=value pair of the header is kept, dropping attributes such as
			// Path, e.g. "SID=abc; Path=/" stores "SID=abc". Each new Set-Cookie replaces the
			// stored value.
			ApplicationData.cookies = cookie.split(";")[0];
		}
	}
}
