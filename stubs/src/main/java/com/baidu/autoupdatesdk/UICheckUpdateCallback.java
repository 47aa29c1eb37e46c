/*
 * Stand-in for Baidu auto-update's UICheckUpdateCallback (com.baidu.autoupdatesdk, not served by
 * any registry here).
 */
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {
    void onCheckComplete();
}
