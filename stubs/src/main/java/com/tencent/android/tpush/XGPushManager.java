/*
 * Stand-in for Tencent XG push's XGPushManager (not served by any registry here). There is no push
 * service on this host: registration reports failure and no activity is opened from a push.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        // Fails at once and synchronously, while the real SDK answers later, after contacting its
        // server.
        callback.onFail(account, -1, "XG push is not available here");
    }

    public static void unregisterPush(Context context) {
    }

    /** The push message that opened the activity; never one here. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        return null;
    }

    public static void onActivityStoped(Activity activity) {
    }
}
