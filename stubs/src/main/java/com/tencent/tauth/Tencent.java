/*
 * Stand-in for Tencent QQ's open SDK entry point (com.tencent.tauth, not served by any registry here).
 * No QQ client is installed on this host, so it only keeps the app id it was created with.
 */
package com.tencent.tauth;

import android.content.Context;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public String getAppId() {
        return appId;
    }
}
