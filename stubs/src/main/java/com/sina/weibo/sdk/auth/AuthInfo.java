/*
 * Stand-in for the Sina Weibo SDK's AuthInfo (not served by any registry here): the app key,
 * redirect url and scope of a Weibo sign-in, which nothing here reads.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
