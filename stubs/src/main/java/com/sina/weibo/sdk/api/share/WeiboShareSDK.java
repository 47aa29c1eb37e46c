/*
 * Stand-in for the Sina Weibo SDK's WeiboShareSDK (not served by any registry here). No Weibo
 * client is installed on this host, so registering does nothing.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }
        };
    }
}
