/*
 * Shares a web page to Weixin through one shared instance. A caller builds a ShareContentWebpage
 * through that instance and passes it, with a share type, to shareByWeixin. shareByWeixin checks
 * that the client is installed, packs the title, description, link and optional thumbnail into a
 * request, and sends it.
 */
package com.lornerex.dosnap.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享网页：0 发给好友，1 发到朋友圈。
 */
public class WxShareManager {
	public static final int WEIXIN_SHARE_TYPE_TALK = 0;
	public static final int WEIXIN_SHARE_TYPE_FRIENDS = 1;
	private static final int THUMB_SIZE = 150;

	private static WxShareManager mInstance;
	private Context mContext;

	private WxShareManager(Context context) {
		// Keeps only the application context, so the long-lived instance holds no Activity.
		mContext = context.getApplicationContext();
	}

	public static synchronized WxShareManager getInstance(Context context) {
		// The first caller's context wins; the context argument of later calls is ignored.
		if (mInstance == null)
			mInstance = new WxShareManager(context);
		return mInstance;
	}

	/**
	 * 分享的网页：标题、描述、链接、缩略图。
	 */
	public class ShareContentWebpage {
		private String title;
		private String content;
		private String url;
		private Bitmap thumb;

		public ShareContentWebpage(String title, String content, String url, Bitmap thumb) {
			this.title = title;
			this.content = content;
			this.url = url;
			this.thumb = thumb;
		}
	}

	/**
	 * 发送到微信；未装微信时提示。
	 */
	public void shareByWeixin(ShareContentWebpage shareContent, int shareType) {
		IWXAPI api = DosnapApp.mWeixinAPI;
		// Falls back to a freshly registered API object. It is not stored back, so this repeats on
		// every call while DosnapApp.mWeixinAPI is null.
		if (api == null) {
			api = WXAPIFactory.createWXAPI(mContext, DosnapApp.WEIXIN_APP_ID, false);
			api.registerApp(DosnapApp.WEIXIN_APP_ID);
		}
		if (!api.isWXAppInstalled()) {
			Toast.makeText(mContext, R.string.wx_share_no_client, Toast.LENGTH_SHORT).show();
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareContent.url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareContent.title;
		msg.description = shareContent.content;
		if (shareContent.thumb != null) {
			// Scaled to 150 by 150 whatever the source aspect ratio, then written as JPEG at
			// quality 85 into thumbData; a null thumb sends no thumbnail.
			Bitmap thumb = Bitmap.createScaledBitmap(shareContent.thumb, THUMB_SIZE, THUMB_SIZE, true);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
			msg.thumbData = out.toByteArray();
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// Only type 1 goes to the timeline; 0 and any other value go to a chat.
		req.scene = shareType == WEIXIN_SHARE_TYPE_FRIENDS ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}
