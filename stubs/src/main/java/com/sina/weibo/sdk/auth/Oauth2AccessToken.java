/*
 * Stand-in for the Sina Weibo SDK's Oauth2AccessToken (the SDK is not served by any registry here).
 * It holds a token read from a sign-in; no Weibo client or server is reached.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private String uid = "";
    private String token = "";
    private long expiresTime;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public long getExpiresTime() { return expiresTime; }
    public void setExpiresTime(long expiresTime) { this.expiresTime = expiresTime; }

    /** Reads a sign-in answer: "uid", "access_token" and "expires_in" (seconds from now). */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        if (values == null) return accessToken;
        if (values.getString("uid") != null) accessToken.setUid(values.getString("uid"));
        if (values.getString("access_token") != null) accessToken.setToken(values.getString("access_token"));
        String expiresIn = values.getString("expires_in");
        if (expiresIn != null && expiresIn.length() > 0 && !"0".equals(expiresIn)) {
            try {
                accessToken.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
            } catch (NumberFormatException e) {
                // no expiry time: the token is not valid
            }
        }
        return accessToken;
    }

    public boolean isSessionValid() {
        return token != null && token.length() > 0 && expiresTime > System.currentTimeMillis();
    }
}
