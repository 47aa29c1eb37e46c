/*
 * Stand-in for Tencent MTA statistics (com.tencent.wxop.stat.StatService, not served by any
 * registry here): records nothing.
 */
package com.tencent.wxop.stat;

import android.content.Context;

import java.util.Properties;

public class StatService {

    public static void startStatService(Context context, String appKey, String sdkVersion) {
    }

    public static void trackCustomEvent(Context context, String eventId, String... args) {
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
