/*
 * Handles push broadcasts by switching on the integer "action" extra. A pass-through payload is
 * decoded to text and handed to jsonPush, while a client ID is saved through PushConfigManager and
 * forwarded to ClietnIdSerivce. jsonPush builds one NoticeManager from the top-level title and
 * content, then chooses which showIntentActivityNotify overload to call from the "type" field and
 * the optional "extraParam" object.
 */
package com.ixdario.cn.activity.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixdario.cn.activity.notificationcmanager.NoticeManager;
import com.ixdario.cn.config.PushConfigManager;
import com.ixdario.cn.log.LogTools;
import com.ixdario.cn.serivce.ClietnIdSerivce;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Bundle.getInt returns 0 when "action" is missing, and 0 falls through to the default
        // branch, so nothing happens.
        switch (bundle.getInt("action")) {

            // 获取透传数据
            // bundle中包含以下数据：
            // taskid：任务ID
            // messageid：消息ID
            // payload：透传数据
            case 10001:
                byte[] payload = bundle.getByteArray("payload");
                // taskid and messageid are read here, but only the payload is used further on.
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                if (payload != null) {
                    // The bytes are decoded with the platform default charset before being parsed
                    // as JSON.
                    String data = new String(payload);
                    LogTools.v("date==" + data);
                    jsonPush(data, context);
                }
                break;
            // 获取ClientID(CID)，保存并交给服务处理
            case 10002:
                PushConfigManager pcm=new PushConfigManager(context);
                String cid = bundle.getString("clientid");
                // The same cid value is both stored and passed as the "clientid" extra of the
                // service intent.
                pcm.savePushClientId(cid);
                Intent serviceIntent = new Intent(context, ClietnIdSerivce.class);
                serviceIntent.putExtra("clientid",cid);
                LogTools.i("clientid");
                context.startService(serviceIntent);
                break;

            default:
                break;
        }
    }

    /**
     * 解析推送的信息，弹出通知栏
     *
     * @param data
     * @param context
     */
    public void jsonPush(String data, Context context) {
        try {
            // Text that is not a JSON object throws JSONException, which is caught below, so no
            // notification is shown.
            JSONObject jsonObject = new JSONObject(data);

            // optString returns "" for missing keys, so title and content are never null here.
            String title = jsonObject.optString("title");
            String content = jsonObject.optString("content");
            NoticeManager Notic=new NoticeManager(context, title, content);

            // optInt gives 0 when "type" is missing or not numeric, so {"title":"a","content":"b"}
            // takes the plain showIntentActivityNotify() branch.
            int type = jsonObject.optInt("type");
            JSONObject jsonExtraParam = jsonObject.optJSONObject("extraParam");
            // These stay null when extraParam is absent; when it is present, missing keys become
            // "" instead.
            String displayType = null;
            String push_id = null;
            String push_log_id=null;
            if (jsonExtraParam != null) {
                displayType = jsonExtraParam.optString("displayType");
                push_id = jsonExtraParam.optString("push_id");
                push_log_id = jsonExtraParam.optString("push_log_id");
            }

            if (type == 0) {
                Notic.showIntentActivityNotify();

            } else if (type == 30 && jsonExtraParam != null) {
                String redictURL = jsonExtraParam.optString("url");
                // For example, extraParam {"url":"u","title":"t"} passes "t" and "u" with a null
                // activity ID; without a url, activityTitle and activityId are passed with a null
                // URL.
                if (!TextUtils.isEmpty(redictURL)) {
                    String redictTitle = jsonExtraParam.optString("title");
                    Notic.showIntentActivityNotify(type,redictTitle,null,redictURL,displayType);
                } else {
                    String activityTitle = jsonExtraParam.optString("activityTitle");
                    String activityId = jsonExtraParam.optString("activityId");
                    Notic.showIntentActivityNotify(type,activityTitle,activityId,null,displayType);
                }

            } else if (type == 1001) {
                // push_id and push_log_id are null here when the payload has no extraParam.
                Notic.showIntentActivityNotify(type,push_id,push_log_id);
            } else {
                // Any other type, or type 30 without extraParam, uses the top-level title and the display type.
                Notic.showIntentActivityNotify(type,title,null,null,displayType);
            }

        } catch (JSONException e) {
            // Parse errors are only printed, and the broadcast ends quietly.
            e.printStackTrace();
        }
    }
}
