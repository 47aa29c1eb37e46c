/*
 * Stand-in for Baidu auto-update's BDAutoUpdateSDK (not served by any registry here): the check
 * finds no update, so no dialog is shown and the callback is told the check is complete.
 */
package com.baidu.autoupdatesdk;

import android.content.Context;

public class BDAutoUpdateSDK {

    public static void uiUpdateAction(Context context, UICheckUpdateCallback callback) {
        // Calls back at once, before this returns and with no network check, where the SDK first
        // asks its server.
        callback.onCheckComplete();
    }
}
