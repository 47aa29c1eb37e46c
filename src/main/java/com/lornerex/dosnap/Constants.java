/*
 * Holds the Weibo OAuth2.0 app key, the redirect page and the requested scopes, plus the QQ app
 * id, as interface constants that other classes read by name.
 */
package com.lornerex.dosnap;

public interface Constants {
    
    /** * 微博应用的 APP_KEY */
    public static final String APP_KEY      = "YOUR_WEIBO_APP_KEY";
        
    /** * 微博授权回调页 */
    public static final String REDIRECT_URL = "http://redirect.example";
        
    /** * OAuth2.0 授权时申请的 Scope，多个权限用逗号分隔 */
    public static final String SCOPE =      "email,direct_messages_read,direct_messages_write," +        "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
        "follow_app_official_microblog," + "invitation_write";
    /** * QQ 应用的 APP_ID */
    public static final String  QQ_APPID      = "YOUR_QQ_APP_ID";


}
