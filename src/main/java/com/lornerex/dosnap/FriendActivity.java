/*
 * Lets the user invite friends through three share channels: WeChat chat messages, a Weibo friend
 * list and QQ share. onCreate prepares the Weibo share API and an SSO handler with the requested
 * scopes. A Weibo tap uses the access token kept in DosnapApp if it is still valid and otherwise
 * authorises first; AuthListener stores the new token and continues to the friend list. The WeChat
 * and QQ taps build a message from string resources and the user's name, then hand it to the
 * shared API objects in DosnapApp. onStart and onStop report the screen to the two analytics
 * services.
 */
package com.lornerex.dosnap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.stat.StatService;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class FriendActivity extends Activity {


	
	/** 微博微博分享接口实例 */
    private IWeiboShareAPI  mWeiboShareAPI = null;
    
    private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
       
        setContentView(R.layout.activity_friend); 
        
        // 创建微博分享接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        
        // 注册第三方应用到微博客户端中，注册成功后该应用将显示在微博的应用列表中。
        mWeiboShareAPI.registerApp(); 
        
        // 创建授权认证信息
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://photo-share.example",
        		"email,direct_messages_read,direct_messages_write," +
                "friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

        // Reused by every weiboShareClick, so authorisation always goes through this handler and
        // AuthInfo.
        mSsoHandler = new SsoHandler(this, mAuthInfo);
	}

	
	@Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
        StatService.onResume(this);
    }
	
	 public void onStop() {
	        super.onStop();
	        EasyTracker.getInstance(this).activityStop(this);
	        StatService.onPause(this);

	    }
	public void backBtnClick(View v) {
		this.finish();
	}
	
	public void wechatShareClick(View v) {
		
		//判断本机是否装有微信
		if(!DosnapApp.mWeixinAPI.isWXAppInstalled()){
			
			Toast.makeText(this, R.string.nowechat, Toast.LENGTH_LONG).show();
		}else{
			//初始化一个 WXWebpageObject 对象
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = "http://www.photo-share.example/";
			//用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = getResources().getString(R.string.app_name);
			String friendformat=getResources().getString(R.string.friendmsg);
			
			// The friendmsg resource is a format string that receives DosnapApp.username.
			msg.description = String.format(friendformat, DosnapApp.username);
			
			Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
			msg.setThumbImage(thumb);
			//构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds gives each request its own transaction string.
			req.transaction = String.valueOf(System.currentTimeMillis());			
			req.message = msg;
			// WXSceneSession sends the page to a chat conversation.
			req.scene = SendMessageToWX.Req.WXSceneSession;
			//调用api接口发送数据到微信
			DosnapApp.mWeixinAPI.sendReq(req);
		}
	}
	
	public void weiboShareClick(View v) {
			// Authorises when the token is null or its session is no longer valid; otherwise it
			// goes straight to the friend list.
			if (!(DosnapApp.mAccessToken != null && DosnapApp.mAccessToken.isSessionValid())){
					
					mSsoHandler.authorize(new AuthListener());
			}else{
				
				listWeiboFriend();
			}
	   
	}
	 public void qqShareClick(View v) {
			
			final Bundle params = new Bundle();

			params.putString("title",getResources().getString(R.string.app_name));
		
			params.putString("targetUrl",getResources().getString(R.string.friendurl));
			
			
			params.putString("summary",
					String.format(getResources().getString(R.string.friendmsg), DosnapApp.username));
			params.putString("imageUrl",getResources().getString(R.string.friendicon));
			// req_type is sent as the integer 1, alongside the title, link, summary and image
			// fields.
			params.putInt("req_type", 1);
			DosnapApp.mTencent.shareToQQ(this, params, qqShareListener);			
		
	    }
	 /**
	  * Only a completed share is reported, by toasting the raw response; cancel and error give no
	  * feedback.
	  */
	 IUiListener qqShareListener = new IUiListener() {
         @Override  
         public void onCancel() {
         
         }  
         @Override  
         public void onComplete(Object response) {
             Toast.makeText(FriendActivity.this, response.toString(), Toast.LENGTH_LONG).show();
         }  
         @Override  
         public void onError(UiError e) {
           
         }
	 };
	 private void listWeiboFriend() {
			Intent intent = new Intent(this, SinaFansActivity.class);			 
			// Opens the friend list with request code 35.
			this.startActivityForResult(intent, 35);
	 }
	 class AuthListener implements WeiboAuthListener {
	        @Override
	        public void onComplete(Bundle values) {
	            // 从 Bundle 中解析 Token
	        	DosnapApp.mAccessToken = Oauth2AccessToken.parseAccessToken(values);
	            // An invalid parsed token is still stored in DosnapApp, but a later
	            // weiboShareClick sees isSessionValid false and authorises again.
	            if (DosnapApp.mAccessToken.isSessionValid()) {
	            	listWeiboFriend();
	            }
	        }

	        @Override
	        public void onCancel() {

	        }

	        @Override
	        public void onWeiboException(WeiboException e) {
	            
	        }
	    }
	 

}
