/*
 * Stand-in for the Sina Weibo SDK's IWeiboShareAPI (not served by any registry here).
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {
    /** Registers the app with the Weibo client; false, as there is none here. */
    boolean registerApp();
}
