/*
 * Supplies the list of pictures shown for a service category and refreshes that list from the
 * network. getServiceIntroduce reads the JSON file saved for the current id and turns each "pic"
 * entry into a ServiceDescription; with no file, it falls back to a built-in drawable array chosen
 * by id. sendRequstData posts the category id and the stored data version, and the reply arrives
 * in callBack. When the reply's version differs from the stored one, each picture URL is
 * downloaded by a background task into the disk cache. The handler counts finished downloads and,
 * once they match the started count, saves the raw reply to the category's file and stores the new
 * version. getHavdes or sendRequstData must set id before getServiceIntroduce runs.
 */
package com.ixdario.cn.activity.sericeexplain;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.disk.MyDiskLruCache;
import com.ixdario.cn.config.ConfigManager;
import com.ixdario.cn.http.ExampleRequest;
import com.ixdario.cn.http.HttpManager;
import com.ixdario.cn.mode.ServiceDescription;
import com.ixdario.cn.object.MessageData;
import com.ixdario.cn.util.CallBackListener;
import com.ixdario.cn.util.FileUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceShow implements CallBackListener {
	
	private int[] family = { R.drawable.family_one, R.drawable.family_two,
			R.drawable.family_three };

	private int[] chuman = { R.drawable.chuman_one, R.drawable.chuaman_two };

	private int[] assart = { R.drawable.assart_one, R.drawable.assarr_two };

	private int[] shendu = { R.drawable.shendu_one, R.drawable.shendu_two,
			R.drawable.shendu_three };

	private int[] appliances = { R.drawable.appliances_one,
			R.drawable.appliances_two };

	private int[] air_treatment = { R.drawable.air_treatment_one,
			R.drawable.air_treatment_two, R.drawable.air_treatment_three };

	private int[] stall = { R.drawable.stall_one, R.drawable.stall_two,
			R.drawable.stall_three };

	private int[] floor = { R.drawable.floor_one, R.drawable.floor_two };
	private int[] marble = { R.drawable.marble_one, R.drawable.marble_two };

	private ConfigManager configManager;
	private String id;
	private List<ServiceDescription> list;
	private String version;
	private int downloadCount;
	private String object;
	private Context context;
	public ServiceShow(ConfigManager manager,Context context) {
		this.configManager = manager;
		this.context = context;
		
	}

	/**
	 * Records id for a later getServiceIntroduce call and returns the config value kept for that
	 * id.
	 */
	public int getHavdes(String id) {
		this.id = id;
		return configManager.getHavdes(id);
	}

	public List<ServiceDescription> getServiceIntroduce() {
		// The path is FileUtil.family + id + ".json", the same path the handler writes after a
		// full download.
		String content = FileUtil.readFile(FileUtil.family + id + ".json");// 读取配置文件;
		// A new list is built on every call; the helper methods below append to this field.
		list = new ArrayList<ServiceDescription>();
		if (content != null) {
			// A saved file takes precedence over the built-in pictures, even if it yields no
			// entries.
			jsonParseFile(content);
		} else if (id.equals("1")) {
			// 1家政服务
			addServiceDescriptionArray(family);

		} else if (id.equals("2")) {
			addServiceDescriptionArray(chuman);
		} else if (id.equals("4")) {
			addServiceDescriptionArray(assart);
		} else if (id.equals("3")) {
			// 3家电
			addServiceDescriptionArray(appliances);
		} else if (id.equals("9")) {
			// 9 深度保洁
			addServiceDescriptionArray(shendu);
		} else if (id.equals("200")) {
			addServiceDescriptionArray(stall);
		} else if (id.equals("201")) {
			// 201大理石护理
			addServiceDescriptionArray(marble);
		} else if (id.equals("202")) {
			// 202地板护理
			addServiceDescriptionArray(floor);
		} else if (id.equals("203")) {
			// 203空气治理
			addServiceDescriptionArray(air_treatment);
		}

		// An id with no saved file and no matching branch gives an empty list.
		return list;

	}

	/**
	 * Each drawable id becomes one ServiceDescription with only id set, so these entries carry no
	 * pic URL.
	 */
	private void addServiceDescriptionArray(int[] arrays) {
		for (int i = 0; i < arrays.length; i++) {
			ServiceDescription description = new ServiceDescription();
			description.id = arrays[i];
			list.add(description);
		}
	}

	/**
	 * 调用网络
	 * 
	 * @param categoryid
	 */
	public void sendRequstData(String categoryid) {
		String host = "http://api2.housekeeping.example/sd/list/v2";
		HashMap<String, String> headers = null;

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("categoryid", categoryid);
		// Long.parseLong throws NumberFormatException if categoryid is not numeric.
		params.put("dataversion", configManager.getServiceExplainVersion(Long.parseLong(categoryid))+"");
		// Stored so the reply handling and the final save use this category.
		this.id = categoryid;
		// This object is the listener, so the reply comes back through callBack or callBackError.
		ExampleRequest.send(this, context, host, params, null,true);
	}

	/**
	 * 读取配置文件
	 * 
	 * @param content
	 */
	public void jsonParseFile(String content) {
		try {
			JSONObject object = new JSONObject(content);
			// If "value" is absent, optJSONArray gives null, the loop throws, and the exception is
			// only logged, leaving the list empty.
			JSONArray value = object.optJSONArray("value");
			for (int i = 0; i < value.length(); i++) {
				ServiceDescription description = new ServiceDescription();
				JSONObject object2 = value.optJSONObject(i);
				// Only the picture URL is copied from each entry.
				description.pic = object2.optString("pic");
				list.add(description);
			}


		} catch (Exception e) {
			Log.v("donjie", "Exception" + e.getMessage());
		}
	}

	@Override
	public void callBack(MessageData object) {
		this.JsonParseData(object.data);
	}

	public void JsonParseData(String content) {
		if (content != null) {
			try {
				// The raw reply is kept so the handler can write it once every picture is stored.
				this.object = content;
				JSONObject jsonObject = new JSONObject(content);
				int code = jsonObject.optInt("code");
				// Replies whose code is not 100 are ignored.
				if (code == 100) {
					version = jsonObject.optString("version");
					if (!version.equals(configManager
							.getServiceExplainVersion(Long
									.parseLong(id)))) {
							JSONArray array = jsonObject
									.optJSONArray("value");
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.optJSONObject(i);
								// One task per picture; downloadCount counts the tasks started.
								new LoadImageTask().execute(object
										.optString("pic"));
								this.downloadCount++;
							}

						} 

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Runs on the looper of the thread that created this object, so completions are counted there
	 * one at a time. For example, with 3 pictures the third message triggers the save.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			saveFileCount++;
			if(downloadCount ==saveFileCount){
				FileUtil.writeFile(FileUtil.family
						+ id + ".json", object, false);// 保存配置文件;
				// The version string from the reply is parsed as a long before it is stored.
				configManager.saveServiceExplainVersion(Long.parseLong(id),
						Long.parseLong(version));
			}
		};

	};
	public int saveFileCount;
	/**
	 * Fetches one URL, stores its bytes in MyDiskLruCache keyed by that URL, and only then posts a
	 * message to the handler.
	 */
	public class LoadImageTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			try {
				HttpManager httpManager = new HttpManager(context);
				InputStream inputStream = httpManager
						.sendRequstImageSdWebImage(params[0]);
				byte[] bytes = httpManager.input2byte(inputStream);
				MyDiskLruCache.getInstance().saveBitmapdiskLruCache(params[0],
						bytes);
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);

			} catch (Exception e) {

			}
			return null;
		}

	}

	/**
	 * Request errors leave the list, the saved file and the stored version unchanged.
	 */
	@Override
	public void callBackError(MessageData obData) {
		
	}
}
