/*
 * Sends the app's user, message, label, notice and channel requests to the backend through
 * OkHttpUtils, with one static method per endpoint. Each method builds its URL from
 * DosnapApp.apiHost plus DosnapApp.apiDir plus a fixed path, reading those statics at call time.
 * It then attaches request fields and hands the caller's callback to execute. Every method except
 * getSplashAdvertise also sends DosnapApp.identifier and DosnapApp.token, so those shared statics
 * must be set before such a call. Results reach the caller only through the callback; every method
 * returns void and nothing is stored here.
 */
package com.lornerex.dosnap.protocol;

import com.lornerex.dosnap.DosnapApp;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields and keeps no state between calls, so the static methods are independent and may be
 * called in any order.
 */
public class UserInfoProtocol {
    /**
     * 描述：接口-上传用户更改的头像.
     *
     * @param editAvatarCallback the edit avatar callback
     * @param filepath           the filepath
     */
    public static void editAvatar(StringCallback editAvatarCallback,
                                  String filepath){
        String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir +"member/upface";
        // An empty path skips the upload entirely, so the callback is never invoked; a null path
        // throws here because equals is called on it.
        if (!filepath.equals("")) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("identifier", DosnapApp.identifier);
            params.put("token", DosnapApp.token);
            // The file goes in the multipart field "uface" with a fixed file name whatever its
            // name on disk, alongside the identifier and token from params.
            OkHttpUtils.post().url(tlisturl)
                    .addFile( "uface","dosnap_avatar.jpg", new File(filepath))
                    .params(params).build()
                    .execute(editAvatarCallback);
        }
    }



    /**
     * 描述：接口-添加到黑名单.
     *
     * @param callback the callback
     * @param userid   the userid
     */
    public static void addtoBlacklist(final Callback callback, int userid){
        // Uses the same member/banuser endpoint as unbanUser; the only difference is that this
        // request sends no "type" field. The user id is sent as its decimal text.
        String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir +"member/banuser";
        OkHttpUtils.post().url(tlisturl)
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("banuserid",""+userid)
                .build().execute(callback);
    }

    /**
     * 描述：接口-获取黑名单.
     *
     * @param callback the callback
     * @param page     the page
     */
    public  static  void getBlackList(final Callback callback, int page){
        // The page number is sent as text, and no page size is sent, unlike the Member list calls
        // below.
        String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir +"member/banlist";
        OkHttpUtils.post().url(tlisturl)
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("page",""+page)
                .build().execute(callback);
    }

    /**
     * 描述：接口-从黑名单里解封.
     *
     * @param callback the callback
     * @param userid   the userid
     */
    public  static  void unbanUser(final Callback callback, int userid){
        // Sends the same endpoint and fields as addtoBlacklist; only the extra "type" value
        // "unban" separates the two requests.
        String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir +"member/banuser";
        OkHttpUtils.post().url(tlisturl)
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("banuserid",""+userid)
                .addParams("type","unban")
                .build().execute(callback);
    }

    /**
     * 描述：接口-获取粉丝或关注列表.
     *
     * @param callback the callback
     * @param userid   the userid
     * @param page     the page
     * @param op       the op
     */
    public  static  void getFansorFollow(final Callback callback, int userid, int page, String op){
        // op becomes the last path segment unchanged, so the caller picks the list by name. For
        // example, op "fans" gives Member/fans, the URL getFansList uses. Any text in op goes
        // straight into the path, and the page size is fixed at 15.
        String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir +"Member/"+op;
        OkHttpUtils.get().url(tlisturl)
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("userid",""+userid)
                .addParams("page",""+page)
                .addParams("pagesize","15")
                .build().execute(callback);
    }

    /**
     * 描述：接口-获取标签图片.
     *
     * @param callback the callback
     * @param labelid  the labelid
     * @param page     the page
     */
    public  static  void getLabelimg(final Callback callback, String labelid, int page){
        // labelid is sent exactly as given; because this is a GET request, all fields travel in
        // the query string.
        String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir +"Issue/getlabelimg";
        OkHttpUtils.get().url(tlisturl)
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("labelid",labelid)
                .addParams("page",""+page)
                .addParams("pagesize","15")
                .build().execute(callback);
    }

    /**
     * 描述：接口-获取标签.
     *
     * @param callback the callback
     * @param keyword  the keyword
     * @param page     the page
     */
    public  static  void getLabelData(final Callback callback, String keyword, int page){
        String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir +"Issue/getlabel";
        Map<String, String> map = new HashMap<String, String>();
        map.put("identifier", DosnapApp.identifier);
        map.put("token", DosnapApp.token);
        // An empty keyword switches to the hot list: "type" is set to "HOT" and no "keyword" field
        // is sent. Otherwise only "keyword" is sent. A null keyword throws here.
        if(keyword.equals("")){
            map.put("type", "HOT");
        }else{
            map.put("keyword",keyword);
        }
        map.put("page",""+page);
        map.put("pagesize","15");
        // The tag groups these requests under "getLabelData" so that pending ones can be cancelled
        // together by that tag through OkHttpUtils.
        OkHttpUtils.get().url(tlisturl).tag("getLabelData")
                .params(map)
                .build().execute(callback);
    }
    /**
     * 描述：接口-查询用户.
     *
     * @param callback the callback
     * @param keyword  the keyword
     * @param page     the page
     */
    public  static  void getUserData(final Callback callback, String keyword, int page){
        // Targets the same Member/searchmember endpoint as searchUserList; this version differs by
        // tagging its requests.
        String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "Member/searchmember";
       tlisturl = tlisturl+"?identifier="+DosnapApp.identifier+"&token="+DosnapApp.token
       +"&keyword="+keyword+"&page="+page+"&pagesize=15";
       // The tag "getUserData" lets pending user searches be cancelled by that name.
       OkHttpUtils.get().url(tlisturl).tag("getUserData")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("keyword", keyword)
                .addParams("page", page + "")
                .addParams("pagesize", "15")
                .build().execute(callback);
    }

    /**
     * 描述：获取动态列表.
     *
     * @param callback the callback
     * @param type     the type
     * @param page     the page
     */
    public static void getFeedList(final Callback callback,String type, int page){
        // "v" is fixed at "2", "type" is passed through unchanged, and the page size is 15.
        String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "member/feed";

        OkHttpUtils
                .post()
                .url(tlisturl)
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("type", type)
                .addParams("v", "2")
                .addParams("page", page + "")
                .addParams("pagesize", "15")
                .build().execute(callback);
    }

    /**
     * 描述：获取消息列表
     *
     * @param callback the callback
     * @param page     the page
     */
    public  static void getMsgList(final Callback callback,int page ){
        // The "ver" field carries the same fixed value that requestChat sends.
        String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "message/list";
        OkHttpUtils.post().url(tlisturl)
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("ver",  "171123")
                .addParams("page",page +"")
                .addParams("pagesize", "15")
                .build().execute(callback);
    }

    /**
     * Fetches one page of notices. Unlike the other paged calls it sends no page size, which
     * leaves the count to the server.
     */
    public static void getNoticeList(final Callback callback,int page){
        String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "notice/list";
        OkHttpUtils.post().url(tlisturl)
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("page",page +"")
                .build().execute(callback);
    }

    /**
     * Del chat.
     *
     * @param callback the callback
     * @param sdata    the sdata
     */
    public static void delChat(final Callback callback, String sdata){
        // sdata is forwarded as given in the "sdata" field, the same field requestChat sends.
        String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "message/del";
        OkHttpUtils.post().url(tlisturl)
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("sdata",sdata)
                .build().execute(callback);
    }

    /**
     * Posts the logged-in DosnapApp.userid as "id" along with the identifier and token. The
     * request is tagged "checkMsg" so it can be cancelled by that name.
     */
    public static void checkMsg(final Callback callback){
        String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "message/ckmsg";
        OkHttpUtils.post().url(tlisturl).tag("checkMsg")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("id", DosnapApp.userid+"")
                .build()
                .execute(callback);
    }


    /**
     * Sends only the identifier and token; unlike checkMsg, it sets no tag.
     */
    public static void checkNotice(final Callback callback){
        String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "notice/check";
        OkHttpUtils.post().url(tlisturl)
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .build()
                .execute(callback);
    }

    /**
     * Delete notice.
     *
     * @param callback the callback
     * @param nid      the nid
     */
    public static void deleteNotice(final Callback callback, int nid){
        // The notice id goes out as its decimal text in "nid".
        String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "notice/remove";
        OkHttpUtils.post().url(tlisturl)
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("nid", nid + "")
                .build().execute(callback);
    }

    /**
     * Gets recommand first.
     *
     * @param callback the callback
     */
    public static void getRecommandFirst(final Callback callback){
        // Sends only the identifier and token, with no paging fields.
        String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "firstconcern/getuserslist";
        OkHttpUtils.post().url(tlisturl)
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .build().execute(callback);
    }


    /**
     * Gets fans list.
     *
     * @param callback the callback
     * @param page     the page
     */
    public static void getFansList(final Callback callback, int page){
        // Requests the same Member/fans list as getFansorFollow with op "fans". The user here is
        // always the logged-in DosnapApp.userid rather than a parameter.
        String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "Member/fans";
        OkHttpUtils.get().url(tlisturl)
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("userid", DosnapApp.userid + "")
                .addParams("page", page + "")
                .addParams("pagesize", "15")
                .build().execute(callback);
    }

    /**
     * Sends the same endpoint and fields as getUserData, but without a tag.
     */
    public static void searchUserList(final Callback callback, String keyword, int page){
        String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "Member/searchmember";
        OkHttpUtils.get().url(tlisturl)
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("keyword", keyword)
                .addParams("page", page + "")
                .addParams("pagesize", "15")
                .build().execute(callback);
    }

    /**
     * page is a String here and is sent unchanged, so the caller formats it; "ver" matches the
     * value in getMsgList.
     */
    public static void requestChat(final Callback callback,String sdata,String page){
        String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "Message/slist";
        OkHttpUtils.post().url(tlisturl).tag("requestChat")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("ver",  "171123")
                .addParams("sdata", sdata)
                .addParams("page", page)
                .addParams("pagesize", "15")
                .build()
                .execute(callback);
    }

    /**
     * Posts a message to Message/send, with username filling "receiver" and comments filling
     * "content", both unchanged.
     */
    public static void commitComment(final StringCallback callback,String username,String comments){
        String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "Message/send";
        OkHttpUtils
                .post()
                .url(tlisturl)
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("receiver", username)
                .addParams("content", comments)
                .build()
                .execute(callback);
    }



    /**
     * Asks for the same hot label list as getLabelData with an empty keyword, with three
     * differences: the lowercase "issue" path, a fixed "ver" value, and no page or page size.
     */
    public static void getHotLabel(final StringCallback callback){
        String url = DosnapApp.apiHost + DosnapApp.apiDir + "issue/getlabel";
        OkHttpUtils
                .get()
                .url(url)
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("ver", "20161024")
                .addParams("type", "HOT")
                .build()
                .execute(callback);
    }

    /**
     * Sends no identifier or token, so it needs no login data from DosnapApp; the tag
     * "getSplashAdvertise" allows cancelling it by name.
     */
    public static void  getSplashAdvertise(final StringCallback callback){
        String url = DosnapApp.apiHost + DosnapApp.apiDir + "home/boot";
        OkHttpUtils
                .get()
                .url(url)
                .tag("getSplashAdvertise")
                .build()
                .execute(callback);
    }

    /**
     * Posts only the identifier and token and is tagged "channelCheck".
     */
    public static void channelCheck(final StringCallback callback){
        String url = DosnapApp.apiHost + DosnapApp.apiDir + "channel/check";
        OkHttpUtils
                .post()
                .url(url)
                .tag("channelCheck")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .build()
                .execute(callback);
    }

    /**
     * Has the same shape as channelCheck but posts to channel/notice and is tagged
     * "channelNotice".
     */
    public static void channelNotice(final StringCallback callback){
        String url = DosnapApp.apiHost + DosnapApp.apiDir + "channel/notice";
        OkHttpUtils
                .post()
                .url(url)
                .tag("channelNotice")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .build()
                .execute(callback);
    }

}
