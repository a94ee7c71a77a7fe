/*
 * Shares a web link to WeChat through the open SDK. The instance is created lazily and shared but
 * holds no state. Each weiChat call builds its own API object, message and request.
 */
package com.ixdario.cn.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixdario.cn.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享网页：scene 0 分享给好友，1 分享到朋友圈。
 */
public class WeiXinShare {
	private static WeiXinShare weiXinShare;

	public static WeiXinShare getWeiXinShare() {
		if (weiXinShare == null) {
			weiXinShare = new WeiXinShare();
		}
		return weiXinShare;
	}

	public void weiChat(Context context, int scene, String url, String title, String description) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.APP_ID, false);
		// Registration happens on every call because the API object is new each time.
		api.registerApp(Constants.APP_ID);

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
		// If the icon fails to decode, the link is sent without a thumbnail.
		if (thumb != null) {
			msg.setThumbImage(thumb);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Time-based transaction string, unique per millisecond.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// Any scene other than 0 goes to the timeline.
		req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
}
