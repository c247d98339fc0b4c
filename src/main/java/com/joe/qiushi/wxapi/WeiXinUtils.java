/*
 * getInstence lazily makes one shared instance under the class lock, and regToWX creates and
 * registers its API object. Both send methods wrap their content in a media message, which sendMsg
 * turns into one request, so regToWX must run before any send.
 */
package com.joe.qiushi.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Sends messages to WeChat through the API that regToWX registers. isTimeline picks the timeline
 * scene over the chat scene.
 */
public class WeiXinUtils {
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * Thumbnails are scaled to 150 by 150 whatever their shape, so a 300 by 150 bitmap is squashed
	 * to a square.
	 */
	private static final int THUMB_SIZE = 150;
	private static WeiXinUtils instence;
	private IWXAPI api;

	public static synchronized WeiXinUtils getInstence() {
		if (instence == null)
			instence = new WeiXinUtils();
		return instence;
	}

	public void regToWX(Context context) {
		api = WXAPIFactory.createWXAPI(context, APP_ID, true);
		api.registerApp(APP_ID);
	}

	public void sendTextMsg(Context context, String text, boolean isTimeline) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;
		WXMediaMessage msg = new WXMediaMessage(textObj);
		// The text doubles as the message description.
		msg.description = text;
		sendMsg(msg, isTimeline);
	}

	public void sendTextImgMsg(Context context, String imgUrl, Bitmap thumb, String title, boolean isTimeline) {
		WXImageObject imgObj = new WXImageObject();
		imgObj.imageUrl = imgUrl;
		WXMediaMessage msg = new WXMediaMessage(imgObj);
		msg.title = title;
		// thumb must not be null, since it is scaled before sending.
		msg.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
		sendMsg(msg, isTimeline);
	}

	private void sendMsg(WXMediaMessage msg, boolean isTimeline) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The send time in milliseconds names each request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}
