/*
 * Holds only static request builders. Each method fills in the credentials plus its own fields and
 * hands the request to OkHttpUtils, which delivers the reply asynchronously to the given Callback;
 * the class keeps no state of its own. Because identifier and token come from DosnapApp, a call
 * made before they are set sends whatever those fields hold at that moment. Numeric arguments
 * become parameter text by string concatenation, so 7 is sent as "7". Every paged list asks for 15
 * items and leaves the page counter to the caller. Where a field is optional, the parameters go
 * through a HashMap so the key can be left out.
 */
package com.lornerex.dosnap.protocol;

import com.lornerex.dosnap.DosnapApp;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 照片、评论、点赞、关注、频道、首页列表等接口. Every request goes to DosnapApp.apiHost plus apiDir and
 * carries the identifier and token read at call time. Requests that a screen cancels in onDestroy
 * are tagged with the method's name.
 */
public class PhotoProtocol {

    /* ---------------- 照片详情与评论 ---------------- */

    /**
     * 描述：接口-照片详情. POST Issue/articleinfo: aid. Tag "getArticleInfo".
     */
    public static void getArticleInfo(Callback callback, int photoid) {
        // The int id is sent as its decimal text under the key aid. getCommentList sends the same
        // photo id under pid instead.
        OkHttpUtils.post().url(DosnapApp.apiHost + DosnapApp.apiDir + "Issue/articleinfo").tag("getArticleInfo")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("aid", "" + photoid)
                .build().execute(callback);
    }

    /**
     * 描述：接口-评论列表. POST Comment/index: pid (the photo id), page, pagesize=15. Tag "getCommentList".
     */
    public static void getCommentList(Callback callback, int photoid, int page) {
        // page is forwarded unchanged, so the calling screen owns the counter and decides when to
        // ask for the next one.
        OkHttpUtils.post().url(DosnapApp.apiHost + DosnapApp.apiDir + "Comment/index").tag("getCommentList")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("pid", "" + photoid)
                .addParams("page", "" + page)
                .addParams("pagesize", "15")
                .build().execute(callback);
    }

    /**
     * 描述：接口-发表评论或回复. POST Issue/review: op=new, photoid, pid (the comment replied to, only
     * when not empty), msg.
     */
    public static void sendComments(Callback callback, String content, String pid, String photoid) {
        // A map is built instead of chained addParams so that pid can be left out. photoid and pid
        // both arrive here as text, and HashMap order does not matter for form fields.
        Map<String, String> map = new HashMap<String, String>();
        map.put("identifier", DosnapApp.identifier);
        map.put("token", DosnapApp.token);
        map.put("op", "new");
        map.put("photoid", photoid);
        // 回复某条评论时才带 pid
        if (pid != null && !pid.equals(""))
            map.put("pid", pid);
        map.put("msg", content);
        OkHttpUtils.post().url(DosnapApp.apiHost + DosnapApp.apiDir + "Issue/review")
                .params(map)
                .build().execute(callback);
    }

    /**
     * 描述：接口-删除评论. POST Issue/review: op=delete, cid.
     */
    public static void delComments(Callback callback, String commentId) {
        // Shares Issue/review with sendComments. The op value decides the action, and deleting
        // needs only the comment id.
        OkHttpUtils.post().url(DosnapApp.apiHost + DosnapApp.apiDir + "Issue/review")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("op", "delete")
                .addParams("cid", commentId)
                .build().execute(callback);
    }

    /**
     * 描述：接口-照片EXIF. GET Issue/getexif: id, type (only when given; "subpic" for a photo of a
     * multi-photo post). Tag "getExif".
     */
    public static void getExif(Callback callback, int id, String type) {
        // Unlike pid in sendComments, only null leaves type out; an empty string is still sent as
        // type=. For example, getExif(cb, 12, "subpic") sends id=12 and type=subpic, while
        // getExif(cb, 12, null) sends only id=12.
        Map<String, String> map = new HashMap<String, String>();
        map.put("identifier", DosnapApp.identifier);
        map.put("token", DosnapApp.token);
        map.put("id", "" + id);
        if (type != null)
            map.put("type", type);
        OkHttpUtils.get().url(DosnapApp.apiHost + DosnapApp.apiDir + "Issue/getexif").tag("getExif")
                .params(map)
                .build().execute(callback);
    }

    /**
     * 描述：接口-点赞的用户. GET Issue/getimglaudlist: arcid, page, pagesize=15.
     */
    public static void getLaudUser(Callback callback, String photoid, int page) {
        // The photo id is a String here and goes through as given under arcid, while most other
        // photo calls take an int.
        OkHttpUtils.get().url(DosnapApp.apiHost + DosnapApp.apiDir + "Issue/getimglaudlist")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("arcid", photoid)
                .addParams("page", "" + page)
                .addParams("pagesize", "15")
                .build().execute(callback);
    }

    /**
     * 描述：接口-点赞或取消点赞. POST Issue/laud or Issue/unlaud: id.
     */
    public static void laudPhoto(Callback callback, int aid, boolean laud) {
        // The flag changes only the path: true posts to Issue/laud and false to Issue/unlaud. Both
        // carry the same id field, so the caller passes the state it wants, not the current one.
        OkHttpUtils.post().url(DosnapApp.apiHost + DosnapApp.apiDir + (laud ? "Issue/laud" : "Issue/unlaud"))
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("id", "" + aid)
                .build().execute(callback);
    }

    /**
     * 描述：接口-举报照片. POST issue/report: pid.
     */
    public static void reportPhoto(Callback callback, int aid) {
        // On this path the photo id travels under the key pid.
        OkHttpUtils.post().url(DosnapApp.apiHost + DosnapApp.apiDir + "issue/report")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("pid", "" + aid)
                .build().execute(callback);
    }

    /**
     * 描述：接口-删除自己的照片. POST member/photodel: photoid.
     */
    public static void delPhoto(Callback callback, int aid) {
        // Here the same kind of id goes under photoid.
        OkHttpUtils.post().url(DosnapApp.apiHost + DosnapApp.apiDir + "member/photodel")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("photoid", "" + aid)
                .build().execute(callback);
    }

    /* ---------------- 关注与用户 ---------------- */

    /**
     * 描述：接口-关注或取消关注（同一个接口切换）. POST Member/following: userid. callback may be null.
     */
    public static void followUser(Callback callback, String userid) {
        // The request names no wanted state, so whether it follows or unfollows depends on the
        // current relation. The caller should read the outcome from the response rather than
        // assume it.
        OkHttpUtils.post().url(DosnapApp.apiHost + DosnapApp.apiDir + "Member/following")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("userid", userid)
                .build().execute(callback);
    }

    /**
     * 描述：接口-不再推荐此用户. POST Member/hiderecommend: userid. callback may be null.
     */
    public static void hideUser(Callback callback, String userid) {
        // Only the target user id is sent, passed through as the given text.
        OkHttpUtils.post().url(DosnapApp.apiHost + DosnapApp.apiDir + "Member/hiderecommend")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("userid", userid)
                .build().execute(callback);
    }

    /**
     * 描述：接口-推荐用户. POST Member/recommend: page, pagesize=15.
     */
    public static void getRecommandUsers(Callback callback, int page) {
        // page is forwarded unchanged, and the size is fixed at 15 per request.
        OkHttpUtils.post().url(DosnapApp.apiHost + DosnapApp.apiDir + "Member/recommend")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("page", "" + page)
                .addParams("pagesize", "15")
                .build().execute(callback);
    }

    /**
     * 描述：接口-用户主页. POST personal/index: uid, username (only when not empty), page,
     * pagesize=15, ver=2. Tag "getUserIndex".
     */
    public static void getUserIndex(Callback callback, int userid, String username, int page) {
        // uid, page and ver are always sent. username is added only when it has text, so null and
        // "" produce the same request.
        Map<String, String> map = new HashMap<String, String>();
        map.put("identifier", DosnapApp.identifier);
        map.put("token", DosnapApp.token);
        map.put("ver", "2");
        map.put("uid", "" + userid);
        map.put("page", "" + page);
        map.put("pagesize", "15");
        if (username != null && !username.equals(""))
            map.put("username", username);
        OkHttpUtils.post().url(DosnapApp.apiHost + DosnapApp.apiDir + "personal/index").tag("getUserIndex")
                .params(map)
                .build().execute(callback);
    }

    /**
     * 描述：接口-用户赞过的照片. POST Issue/lauds: uid, page, pagesize=15. Tag "getLaudedPhoto".
     */
    public static void getLaudedPhoto(Callback callback, int userid, int page) {
        // Same paging scheme as getUserIndex, keyed only by the numeric uid.
        OkHttpUtils.post().url(DosnapApp.apiHost + DosnapApp.apiDir + "Issue/lauds").tag("getLaudedPhoto")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("uid", "" + userid)
                .addParams("page", "" + page)
                .addParams("pagesize", "15")
                .build().execute(callback);
    }

    /**
     * 描述：接口-达人列表. POST member/talent: page, pagesize=15.
     */
    public static void getTalentList(Callback callback, int page) {
        // Paged like the other lists; apart from the path, it is identical to getFreshmanList.
        OkHttpUtils.post().url(DosnapApp.apiHost + DosnapApp.apiDir + "member/talent")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("page", "" + page)
                .addParams("pagesize", "15")
                .build().execute(callback);
    }

    /**
     * 描述：接口-新人列表. POST member/freshman: page, pagesize=15.
     */
    public static void getFreshmanList(Callback callback, int page) {
        // Same fields as getTalentList on a different path.
        OkHttpUtils.post().url(DosnapApp.apiHost + DosnapApp.apiDir + "member/freshman")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("page", "" + page)
                .addParams("pagesize", "15")
                .build().execute(callback);
    }

    /**
     * 描述：接口-附近的人. POST lbs/nearbyuser: lng, lat, gender (0 all, 1 boy, 2 girl), page,
     * pagesize=15.
     */
    public static void getNearbyPeople(Callback callback, String lng, String lat, int page, int gender) {
        // Coordinates are sent exactly as the caller's strings, with no formatting or range check.
        // gender goes as its digit, so 2 becomes "2".
        OkHttpUtils.post().url(DosnapApp.apiHost + DosnapApp.apiDir + "lbs/nearbyuser")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("lng", lng)
                .addParams("lat", lat)
                .addParams("gender", "" + gender)
                .addParams("page", "" + page)
                .addParams("pagesize", "15")
                .build().execute(callback);
    }

    /* ---------------- 上传 ---------------- */

    /**
     * 描述：接口-上传一张照片（多张时每张一次）. POST multipart Issue/send: intime (batch time, the same
     * for all photos of one post), index (1-based), photoscount, upfile, exif, content, address,
     * longitude, latitude, cid.
     */
    public static void uploadPhoto(Callback callback, long intime, int index, File file, String exif,
                                   String content, String address, String lng, String lat,
                                   int cid, int photoscount) {
        // Every optional text field becomes "" when null, so all keys are always present. file
        // must not be null because its name is used as the multipart filename under upfile. For a
        // three-photo post, the caller makes three calls that share one intime and photoscount 3,
        // with index 1, 2 and 3.
        OkHttpUtils.post().url(DosnapApp.apiHost + DosnapApp.apiDir + "Issue/send")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("intime", "" + intime)
                .addParams("index", "" + index)
                .addParams("photoscount", "" + photoscount)
                .addParams("exif", exif == null ? "" : exif)
                .addParams("content", content == null ? "" : content)
                .addParams("address", address == null ? "" : address)
                .addParams("longitude", lng == null ? "" : lng)
                .addParams("latitude", lat == null ? "" : lat)
                .addParams("cid", "" + cid)
                .addFile("upfile", file.getName(), file)
                .build().execute(callback);
    }

    /* ---------------- 分类与频道 ---------------- */

    /**
     * 描述：接口-发布时可选的照片分类. GET Issue/category.
     */
    public static void getPhotoCategory(Callback callback) {
        // Sends only the credentials; as this is a GET, OkHttpUtils puts them in the query string.
        OkHttpUtils.get().url(DosnapApp.apiHost + DosnapApp.apiDir + "Issue/category")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .build().execute(callback);
    }

    /**
     * 描述：接口-发现页的分类（主题）. GET category/index.
     */
    public static void getCategoryList(Callback callback) {
        // Same shape as getPhotoCategory, differing only in the path.
        OkHttpUtils.get().url(DosnapApp.apiHost + DosnapApp.apiDir + "category/index")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .build().execute(callback);
    }

    /**
     * 描述：接口-推荐频道. GET channel/recommend: page, pagesize=15.
     */
    public static void getRecommandChannelList(Callback callback, int page) {
        // Pages like the other lists, with 15 per request and the counter kept by the caller.
        OkHttpUtils.get().url(DosnapApp.apiHost + DosnapApp.apiDir + "channel/recommend")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("page", "" + page)
                .addParams("pagesize", "15")
                .build().execute(callback);
    }

    /**
     * 描述：接口-搜索频道. GET channel/search: keyword, page, pagesize=15.
     */
    public static void getSearchedChannel(Callback callback, String key, int page) {
        // keyword is sent as given with no trimming, so an empty search still sends keyword with
        // empty text.
        OkHttpUtils.get().url(DosnapApp.apiHost + DosnapApp.apiDir + "channel/search")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("keyword", key)
                .addParams("page", "" + page)
                .addParams("pagesize", "15")
                .build().execute(callback);
    }

    /**
     * 描述：接口-全部频道. GET channel/all: page, pagesize=15.
     */
    public static void getAllChannelList(Callback callback, int page) {
        // Same paging fields as getRecommandChannelList on the channel/all path.
        OkHttpUtils.get().url(DosnapApp.apiHost + DosnapApp.apiDir + "channel/all")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("page", "" + page)
                .addParams("pagesize", "15")
                .build().execute(callback);
    }

    /**
     * 描述：接口-我创建的频道. GET channel/mine: page, pagesize=15.
     */
    public static void getMyChannelList(Callback callback, int page) {
        // No user is named here; the server works from the identifier and token alone.
        OkHttpUtils.get().url(DosnapApp.apiHost + DosnapApp.apiDir + "channel/mine")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("page", "" + page)
                .addParams("pagesize", "15")
                .build().execute(callback);
    }

    /**
     * 描述：接口-我参与的频道. GET channel/joined: username, page, pagesize=15.
     */
    public static void getMyActiveChannelList(Callback callback, String username, int page) {
        // username is always added here, with none of the empty check that getUserIndex applies.
        OkHttpUtils.get().url(DosnapApp.apiHost + DosnapApp.apiDir + "channel/joined")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("username", username)
                .addParams("page", "" + page)
                .addParams("pagesize", "15")
                .build().execute(callback);
    }

    /**
     * 描述：接口-频道主推荐或取消推荐频道里的照片. POST channel/recommendphoto: cid, aid, op (add|cancel).
     */
    public static void recommendChannelPhoto(Callback callback, int cid, int aid, boolean recommend) {
        // true sends op=add and false sends op=cancel. cid and aid go as decimal text.
        OkHttpUtils.post().url(DosnapApp.apiHost + DosnapApp.apiDir + "channel/recommendphoto")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("cid", "" + cid)
                .addParams("aid", "" + aid)
                .addParams("op", recommend ? "add" : "cancel")
                .build().execute(callback);
    }

    /**
     * 描述：接口-频道主把照片移出频道. POST channel/removephoto: cid, aid.
     */
    public static void removeChannelPhoto(Callback callback, int cid, int aid) {
        // Same fields as recommendChannelPhoto, without op.
        OkHttpUtils.post().url(DosnapApp.apiHost + DosnapApp.apiDir + "channel/removephoto")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("cid", "" + cid)
                .addParams("aid", "" + aid)
                .build().execute(callback);
    }

    /* ---------------- 比赛 ---------------- */

    /**
     * 描述：接口-比赛详情. GET activity/getmatchbyid: mid, type. Tag "getMatchInfo".
     */
    public static void getMatchInfo(Callback callback, String mid, String type) {
        // mid and type are passed through as the caller's strings, with no conversion.
        OkHttpUtils.get().url(DosnapApp.apiHost + DosnapApp.apiDir + "activity/getmatchbyid").tag("getMatchInfo")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("mid", mid)
                .addParams("type", type)
                .build().execute(callback);
    }

    /**
     * 描述：接口-比赛标签下的照片. GET activity/getlistbylabelid: lid, type ("new"|"hot"), stime, etime,
     * page, pagesize=15. Tag "getActivityPic".
     */
    public static void getActivityPic(Callback callback, String labelid, String type, String stime,
                                      String etime, int page) {
        // stime and etime are forwarded exactly as received, so the caller must supply them in the
        // form the server reads.
        OkHttpUtils.get().url(DosnapApp.apiHost + DosnapApp.apiDir + "activity/getlistbylabelid").tag("getActivityPic")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("lid", labelid)
                .addParams("type", type)
                .addParams("stime", stime)
                .addParams("etime", etime)
                .addParams("page", "" + page)
                .addParams("pagesize", "15")
                .build().execute(callback);
    }

    /* ---------------- 首页 ---------------- */

    /**
     * 描述：接口-首页关注的人的照片. POST home/index: flag, page, pagesize=15.
     */
    public static void getHomeAttention(Callback callback, int page, int flag) {
        // flag goes as its decimal text next to page. Its values are chosen by the caller.
        OkHttpUtils.post().url(DosnapApp.apiHost + DosnapApp.apiDir + "home/index")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("flag", "" + flag)
                .addParams("page", "" + page)
                .addParams("pagesize", "15")
                .build().execute(callback);
    }

    /**
     * 描述：接口-首页比赛横幅. GET home/banner.
     */
    public static void getHomeBanner(Callback callback) {
        // No paging arguments are sent; only the credentials go in the query string.
        OkHttpUtils.get().url(DosnapApp.apiHost + DosnapApp.apiDir + "home/banner")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .build().execute(callback);
    }

    /**
     * 描述：接口-首页资讯. GET home/news.
     */
    public static void getHomeNewsList(Callback callback) {
        // Same request shape as getHomeBanner, differing only in the path.
        OkHttpUtils.get().url(DosnapApp.apiHost + DosnapApp.apiDir + "home/news")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .build().execute(callback);
    }

    /**
     * 描述：接口-首页频道横幅. GET home/channel.
     */
    public static void getHomeChannelList(Callback callback) {
        // Also takes no page, so each call requests the same unpaged resource.
        OkHttpUtils.get().url(DosnapApp.apiHost + DosnapApp.apiDir + "home/channel")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .build().execute(callback);
    }

    /**
     * 描述：接口-精选. POST home/featured: page, lastid, pagesize=15.
     */
    public static void getFeatured(Callback callback, int page, long lastid) {
        // Besides page, it sends lastid, the long passed by the caller, so 1024 becomes "1024".
        // Both values travel together on every request.
        OkHttpUtils.post().url(DosnapApp.apiHost + DosnapApp.apiDir + "home/featured")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("page", "" + page)
                .addParams("lastid", "" + lastid)
                .addParams("pagesize", "15")
                .build().execute(callback);
    }

    /**
     * 描述：接口-最新动态. POST home/dynamic: page, lastid, pagesize=15.
     */
    public static void getDynamic(Callback callback, int page, long lastid) {
        // Same page and lastid pair as getFeatured, on a different path.
        OkHttpUtils.post().url(DosnapApp.apiHost + DosnapApp.apiDir + "home/dynamic")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("page", "" + page)
                .addParams("lastid", "" + lastid)
                .addParams("pagesize", "15")
                .build().execute(callback);
    }

    /**
     * 描述：接口-美图. POST home/beauty: page, pagesize=15.
     */
    public static void getBeautyPhoto(Callback callback, int page) {
        // Only page-based, with no lastid, unlike the featured and dynamic feeds.
        OkHttpUtils.post().url(DosnapApp.apiHost + DosnapApp.apiDir + "home/beauty")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("page", "" + page)
                .addParams("pagesize", "15")
                .build().execute(callback);
    }

    /* ---------------- 频道详情、分类专辑、标签、资讯、专题（频道区追加） ---------------- */

    /**
     * 描述：接口-频道详情. GET channel/info: cid.
     */
    public static void getChannelDetail(Callback callback, int cid) {
        // Not tagged, unlike getChannelPhotos, so a cancel by tag does not stop it.
        OkHttpUtils.get().url(DosnapApp.apiHost + DosnapApp.apiDir + "channel/info")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("cid", "" + cid)
                .build().execute(callback);
    }

    /**
     * 描述：接口-频道里的照片. GET channel/photos: cid, type (new|recommend|mine), page, pagesize=15.
     * Tag "getChannelPhotos".
     */
    public static void getChannelPhotos(Callback callback, int cid, String type, int page) {
        // type is forwarded unchecked, so any other string reaches the server as it is.
        OkHttpUtils.get().url(DosnapApp.apiHost + DosnapApp.apiDir + "channel/photos").tag("getChannelPhotos")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("cid", "" + cid)
                .addParams("type", type)
                .addParams("page", "" + page)
                .addParams("pagesize", "15")
                .build().execute(callback);
    }

    /**
     * 描述：接口-频道主修改简介. POST channel/editintro: cid, intro.
     */
    public static void editChannelIntro(Callback callback, int cid, String intro) {
        // intro is sent unchanged, and empty text is sent too.
        OkHttpUtils.post().url(DosnapApp.apiHost + DosnapApp.apiDir + "channel/editintro")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("cid", "" + cid)
                .addParams("intro", intro)
                .build().execute(callback);
    }

    /**
     * 描述：接口-频道主把频道里的一张照片设为封面. POST channel/editcover: cid, aid.
     */
    public static void editChannelCover(Callback callback, int cid, int aid) {
        // aid picks the photo to become the cover, and cid picks the channel it belongs to.
        OkHttpUtils.post().url(DosnapApp.apiHost + DosnapApp.apiDir + "channel/editcover")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("cid", "" + cid)
                .addParams("aid", "" + aid)
                .build().execute(callback);
    }

    /**
     * 描述：接口-分类专辑的照片. GET category/photos: cid, page, pagesize=15.
     */
    public static void getCategoryPhotos(Callback callback, int cid, int page) {
        // cid here is a category id sent to category/photos, even though the key name matches the
        // channel calls.
        OkHttpUtils.get().url(DosnapApp.apiHost + DosnapApp.apiDir + "category/photos")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("cid", "" + cid)
                .addParams("page", "" + page)
                .addParams("pagesize", "15")
                .build().execute(callback);
    }

    /**
     * 描述：接口-按标签名取照片（正文里的 #标签 没有 id）. GET Issue/getlabelimgbykeyword: keyword, page, pagesize=15.
     */
    public static void getLabelimgByName(Callback callback, String labelname, int page) {
        // The label name itself is sent as keyword text, so no label id is needed.
        OkHttpUtils.get().url(DosnapApp.apiHost + DosnapApp.apiDir + "Issue/getlabelimgbykeyword")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("keyword", labelname)
                .addParams("page", "" + page)
                .addParams("pagesize", "15")
                .build().execute(callback);
    }

    /**
     * 描述：接口-资讯详情. GET home/newsinfo: id. Tag "getNewsInfo".
     */
    public static void getNewsInfo(Callback callback, int id) {
        // The int id becomes its decimal text under the key id.
        OkHttpUtils.get().url(DosnapApp.apiHost + DosnapApp.apiDir + "home/newsinfo").tag("getNewsInfo")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("id", "" + id)
                .build().execute(callback);
    }

    /**
     * 描述：接口-专题详情（含照片 photolist）. GET topic/info: id. Tag "getTopicInfo".
     */
    public static void getTopicInfo(Callback callback, int id) {
        // Same request shape as getNewsInfo, on topic/info.
        OkHttpUtils.get().url(DosnapApp.apiHost + DosnapApp.apiDir + "topic/info").tag("getTopicInfo")
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("id", "" + id)
                .build().execute(callback);
    }
}
