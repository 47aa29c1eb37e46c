/*
 * Stand-in for Tencent XG push's XGPushClickedResult (not served by any registry here): the push
 * message an activity was opened from. XGPushManager never returns one here.
 */
package com.tencent.android.tpush;

/**
 * Empty here, while the library's result carries the clicked message's title, content and custom
 * data.
 */
public class XGPushClickedResult {
}
