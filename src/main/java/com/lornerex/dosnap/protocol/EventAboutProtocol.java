/*
 * Static wrappers for the tournament and activity endpoints of the app server: listing events,
 * paging an event's photos, listing and casting votes, reading one event, and paging past
 * activities. Each method builds a GET request from DosnapApp.apiHost and apiDir, turns int
 * arguments into strings by concatenation, and passes the caller's Callback to OkHttpUtils, so the
 * caller handles the reply. Most calls add the identifier and token stored in DosnapApp, but
 * getEventList and getHistoryActivity send neither.
 */
package com.lornerex.dosnap.protocol;

import com.lornerex.dosnap.DosnapApp;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

public class EventAboutProtocol {

    /**
     * Pages through events filtered by stype, without session parameters.
     */
    public static void getEventList(Callback callback, int page, int stype) {
        String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "tounament/gettounamentlist/";
        OkHttpUtils
                .get()
                .url(tlisturl)
                .addParams("page", page + "")
                .addParams("stype", stype + "")
                .build()
                .execute(callback);
    }

    /**
     * Sends the event id, page, type and lastaid together with the stored session.
     */
    public static void getEventPhoto(Callback callback, int id, int page, String type, int lastaid) {
        String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "tounament/getarticlebyid/";
        OkHttpUtils
                .get()
                .url(tlisturl)
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("id", id + "")
                .addParams("page", page + "")
                .addParams("type", type)
                .addParams("lastaid", lastaid + "")
                .build()
                .execute(callback);
    }

    /**
     * Sends the event id, aid and motion along with the stored session.
     */
    public static void getVoteList(Callback callback, int id, int aid, String motion) {
        String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "tounament/getpollbyid/";
        OkHttpUtils
                .get()
                .url(tlisturl)
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("id", id + "")
                .addParams("aid", aid + "")
                .addParams("motion", motion)
                .build()
                .execute(callback);
    }

    /**
     * Casts a vote for aid through a GET request carrying the stored session.
     */
    public static void votePhoto(Callback callback, int aid) {
        String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "tounament/actpoll/";
        OkHttpUtils
                .get()
                .url(tlisturl)
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("aid", aid + "")
                .build()
                .execute(callback);
    }

    /**
     * Reads one event by id with the stored session.
     */
    public static void getEventDetail(Callback callback, int id) {
        String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "tounament/gettounamentbyid/";
        OkHttpUtils
                .get()
                .url(tlisturl)
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("id", id + "")
                .build()
                .execute(callback);
    }

    /**
     * The page size is fixed at 15 rows, and key is passed through unchanged.
     */
    public static void getHistoryActivity(Callback callback, String key,int page) {
        String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "activity/getmatchhislist";
        OkHttpUtils
                .get()
                .url(tlisturl)
                .addParams("key", key)
                .addParams("page", page +"")
                .addParams("pagesize", 15+"")
                .build()
                .execute(callback);
    }
}
