/*
 * Interface of string constants for third-party login and sharing keys; as interface fields they
 * are implicitly public, static and final.
 */
package com.lornerex.dosnap.configs;

public interface Constants {
    String APP_KEY = "YOUR_WEIBO_APP_KEY";
    String REDIRECT_URL = "http://photo-app.example";
    /**
     * The scope is one comma-separated string built by concatenation, so every piece except the
     * last must end with a comma.
     */
    String SCOPE = "email,"
            + "direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,"
            + "statuses_to_me_read,follow_app_official_microblog,"
            + "invitation_write";

    String QQ_APPID = "YOUR_QQ_APP_ID";
    String WXMINIPROJECT_USERNAME = "YOUR_WX_MINIPROGRAM_ID";
}
