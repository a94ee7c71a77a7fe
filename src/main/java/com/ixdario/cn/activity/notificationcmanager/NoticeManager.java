/*
 * Builds and posts status-bar notifications for pushed messages. The constructor prepares one
 * shared builder with the title, text, sound and vibration. It also draws the next notification id
 * from PushConfigManager and saves it back, so the next instance gets a different id. Each
 * showIntentActivityNotify overload then swaps in its own tap intent and posts under that id. One
 * instance therefore stands for one notification, and calling a show method twice on the same
 * instance replaces the earlier notification rather than adding another.
 */
package com.ixdario.cn.activity.notificationcmanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.TabActivity;
import com.ixdario.cn.config.PushConfigManager;

/**
 * 
 * 推送通知类
 * 
 *
 */
public class NoticeManager {
	
	private Context context;
	private NotificationManager notifi;
	private PushConfigManager pushConfigManager;
	private NotificationCompat.Builder mBuilder;
	/**
	 * Serves both as the notification id and as the PendingIntent request code, so the tap intent
	 * of one notification does not overwrite another's.
	 */
	private int pushId ;  //推送ID
	private String title;
	private String content;
	
	public NoticeManager(Context context,String title,String content){
		this.context=context;
		
		  notifi=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.title = title;
		this.content=content;
		
		pushConfigManager = new PushConfigManager(context);
		
		   // These defaults (auto-cancel on tap, sound, vibration, small icon) are shared by all
		   // three show methods; later only the content intent, and in the no-argument overload
		   // the text, are changed.
		   mBuilder = new NotificationCompat.Builder(context); 
		   mBuilder.setContentTitle(title) .setContentText(content)
           .setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL,context))  
           .setAutoCancel(true)//点击后取消  
           .setTicker(title)   
           .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间  
           .setOngoing(false)//ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式 正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)  
           .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)//使用用户默认的声音和振动效果  
         //requires VIBRATE permission  
           .setSmallIcon(R.drawable.icon);//设置通知小ICON 
		   pushId = pushConfigManager.getPushId();
		   
		   // Ids cycle within 0..5000: a stored 4999 becomes 5000, and a stored 5000 wraps to 0.
		   if(pushId >= 5000){
			   pushId = 0;
		   }else{
			   pushId = pushId+1;
		   }
		   pushConfigManager.savePushId(pushId);
	}
	   private PendingIntent getDefalutIntent(int flags,Context context){  
		   // Placeholder tap target: an empty Intent with the fixed request code 1, which stays in
		   // effect only for the no-argument show method.
		   return PendingIntent.getActivity(context, 1, new Intent(), flags);
	    }
	   
	   /**
	    * 
	    * @param pos
	    * @param order_id
	    * @param push_log_id
	    */
	   public void showIntentActivityNotify(int pos,String order_id,String push_log_id) {
		 
         //主体的Intent
		   Intent resultIntent = new Intent(context, TabActivity.class); 
		   resultIntent.putExtra("type", pos);
		   resultIntent.putExtra("push_id", order_id);
		   resultIntent.putExtra("push_log_id", push_log_id);
         // With FLAG_ACTIVITY_SINGLE_TOP, a TabActivity already on top receives these extras
         // through onNewIntent instead of being created again.
         resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

         //包装
         PendingIntent pendingIntent = PendingIntent.getActivity(context, pushId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

         mBuilder.setContentIntent(pendingIntent);
         notifi.notify(pushId, mBuilder.build());
     }
	   
	   /**
	    * 
	    * @param pos
	    * @param order_id
	    * @param push_url
	    */
	   public void showIntentActivityNotify(int pos,String push_title,String order_id,String push_url,String displaytype) {
		 
         //主体的Intent
		   Intent resultIntent = new Intent(context, TabActivity.class); 
		   resultIntent.putExtra("type", pos);
		   // Each key is added only for a non-null, non-empty value, so the receiver sees a
		   // missing push_title, push_id, push_url or displayType as absent.
		   if(!TextUtils.isEmpty(push_title))
		   resultIntent.putExtra("push_title",push_title);
		   if(!TextUtils.isEmpty(order_id))
		   resultIntent.putExtra("push_id", order_id);
		   if(!TextUtils.isEmpty(push_url))
		   resultIntent.putExtra("push_url", push_url);
		   if(!TextUtils.isEmpty(displaytype))
		   resultIntent.putExtra("displayType", displaytype);
		   resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			   
         //包装
         PendingIntent pendingIntent = PendingIntent.getActivity(context, pushId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

         mBuilder.setContentIntent(pendingIntent);
         notifi.notify(pushId, mBuilder.build());
    }
	   public void showIntentActivityNotify() {
		   mBuilder.setContentTitle(title).setContentText(content);
	         notifi.notify(pushId, mBuilder.build());
	     }
}
