/*
 * Holds process-wide state in public static fields that other screens read and write directly, and
 * fills in the parts that need a Context when the process starts. onCreate stores the instance
 * first, then reads the server path from resources and the device maker and model. It then starts
 * the Fresco and xUtils libraries, builds the database config and the AQuery helper, and registers
 * with the WeChat API. Last, it copies the saved session from the user_info preferences into the
 * static fields. Code that reads these fields before onCreate runs sees only their initial values.
 */
package com.lornerex.dosnap;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.androidquery.AQuery;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 应用入口：保存全局的会话、设备与界面状态，启动时初始化图片库、数据库、微信接口并读回上次登录保存的会话。
 */
public class DosnapApp extends Application {
    /** 服务器地址与接口目录，取自资源 api_host / api_dir */
    public static String apiHost = "";
    public static String apiDir = "";

    /**
     * Passed both to createWXAPI and to registerApp in onCreate, so both calls must keep using the
     * same id.
     */
    public static final String WEIXIN_APP_ID = "wx_dosnap_app";

    // 会话（登录与退出写入 user_info）
    public static String identifier = "";
    public static String token = "";
    public static String username = "";
    public static String usertext = "";
    public static String newAvatar = "";
    public static int userid = 0;
    public static int gender = 0;
    public static int timeout = 0;
    public static Oauth2AccessToken mAccessToken;

    public static Tencent mTencent;
    public static IWXAPI mWeixinAPI;
    public static AQuery aq;
    public static DbManager.DaoConfig daoConfig;

    // 设备与界面状态；devicewidth 为 100 表示尚未测量
    public static int devicewidth = 100;
    public static int deviceheight = 0;
    public static int curFragment = 0;
    public static boolean needRefresh = false;
    public static boolean isFirstRegist = false;
    public static boolean isuploadPhoto = false;
    public static boolean inphotoshow = false;
    public static boolean mCache = true;
    public static String xgtoken = "";
    public static String longitude = "";
    public static String latitude = "";
    public static String firstImg = "";
    public static String fansCount = "0";
    public static String imgCount = "0";
    public static Bitmap croppedImage;
    public static String exif = "";
    public static String maker = "";
    public static String model = "";

    // 首次使用提示的键
    public static final String CHANNEL_HINT = "channel_hint";
    public static final String EDIT_PHOTOS = "edit_photos";
    public static final String VIEW_BIGAVATAR = "view_bigavatar";
    public static final String EDIT_USERINFO = "edit_userinfo";
    public static final String DOUBLE_TAP = "double_tap";
    public static final String ADD_TAGS = "add_tags";

    /**
     * Set only in onCreate and null until then, so getInstance and getApplication must not be
     * called before the Application is created.
     */
    private static DosnapApp instance;

    public static DosnapApp getInstance() {
        return instance;
    }

    public static Context getApplication() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getInstance and getApplication return this object for the rest of
        // startup.
        instance = this;
        apiHost = getString(R.string.api_host);
        apiDir = getString(R.string.api_dir);
        maker = android.os.Build.MANUFACTURER;
        model = android.os.Build.MODEL;

        // Fresco has to be initialized before any SimpleDraweeView is inflated; doing it in
        // Application.onCreate guarantees that for every activity.
        Fresco.initialize(this);
        x.Ext.init(this);
        // Only the configuration is built here; callers hand daoConfig to xUtils to get a
        // DbManager for dosnap.db at schema version 1.
        daoConfig = new DbManager.DaoConfig().setDbName("dosnap.db").setDbVersion(1);
        aq = new AQuery(this);

        mWeixinAPI = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID, false);
        mWeixinAPI.registerApp(WEIXIN_APP_ID);

        // Runs last, so the session fields are overwritten from storage after all the static
        // initial values are in place.
        loadSession();
    }

    /** 读回登录时写入 user_info 的会话 */
    private void loadSession() {
        // These keys must match the ones written at login. A missing key yields its default, so
        // with nothing saved userid reads 0 and token reads as an empty string. The avatar is
        // stored under "avatar" but lands in newAvatar.
        SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        userid = sp.getInt("userid", 0);
        gender = sp.getInt("gender", 0);
        timeout = sp.getInt("timeout", 0);
        username = sp.getString("username", "");
        usertext = sp.getString("usertext", "");
        token = sp.getString("token", "");
        identifier = sp.getString("identifier", "");
        newAvatar = sp.getString("avatar", "");
    }
}
