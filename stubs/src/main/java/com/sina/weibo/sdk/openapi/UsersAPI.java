/*
 * Stand-in for the Weibo SDK demo's UsersAPI (not served by any registry here). The Weibo server is
 * not reached from this host, so a profile request reports an error.
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
    }

    public void show(long uid, RequestListener listener) {
        listener.onWeiboException(new WeiboException("Weibo is not available here"));
    }
}
