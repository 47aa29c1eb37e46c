/*
 * Integer tags for three kinds of WeChat share: photo, activity and channel.
 */
package com.lornerex.dosnap.configs;

public interface WechatShareType {
    int PHOTO_SHARE = 0;
    int ACTIVITY_SHARE = 1;
    int CHANEL_SHARE = 2;
}
