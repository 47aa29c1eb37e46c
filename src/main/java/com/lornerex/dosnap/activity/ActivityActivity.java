/*
 * Shows one match as a list: a header row built from the match details, then either paged photo
 * rows or the day or week rankings, and uploads photos entered into that match. A pull or a scroll
 * near the end requests the match info; its callback stores the header and rankings and then
 * requests the photos for the current page, and the photo callback groups them into rows and
 * refreshes the adapter. The fields page, cur, canload and isRefreshing are shared by these
 * callbacks and the tab listeners. Uploads arrive as UploadEvent posts: one subscriber shows
 * progress, and another sends each file and counts the responses before the result is submitted.
 */
package com.lornerex.dosnap.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.ActivityListAdapter;
import com.lornerex.dosnap.bean.CameraSdkParameterInfo;
import com.lornerex.dosnap.event.UploadEvent;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.lornerex.dosnap.utils.CustomProgress;
import com.lornerex.dosnap.utils.EventBusUtils;
import com.lornerex.dosnap.utils.FileUtils;
import com.lornerex.dosnap.utils.ImageUtils;
import com.lornerex.dosnap.utils.LogUtils;
import com.lornerex.dosnap.utils.SaveFileUtils;
import com.lornerex.dosnap.utils.ToastUtils;
import com.lornerex.dosnap.view.ShareView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.share)
    ShareView mShare;
    @BindView(R.id.list)
    PullToRefreshListView mList;
    private JSONObject matchobj;
    /**
     * list holds the rows for the grouped photo view, and list2 holds the same photos one per row.
     * Both start with matchobj as the header row.
     */
    private JSONArray list, weektop, daytop, list2;
    /**
     * labelid, stime and etime come from the match info and are sent with every photo request, so
     * photos can only be loaded after listBind has parsed a page-1 match response.
     */
    private String mid, shareformat, tags, labelid, stime, etime;

    /**
     * page is 1-based. cur is the tab shown: 0 newest, 1 hot, 2 day top, 3 week top. type is sent
     * with the match info request and decides how its data field is parsed.
     */
    private int page = 1, eventtype, type, cur;
    /**
     * canload is true when the last photo page was full (15 or more items). isupload is returned
     * to the caller to report whether an upload finished.
     */
    private boolean canload = true, share2weibo, isupload;

    private ActivityListAdapter adapter;
    private CustomProgress dialog;
    private List<File> filelist;
    private boolean isRefreshing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sharetitlebar_listview);
        ButterKnife.bind(this);
        EventBusUtils.registe(this);

        eventtype = 6;
        type = 0; cur = 0;
        isupload = false; isRefreshing = false;

        mTitle.setText(R.string.activityinfo);
        shareformat = getResources().getString(R.string.activityshare2);
        mid = getIntent().getStringExtra("mid");
        try {
            eventtype = getIntent().getIntExtra("eventtype", 6);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only eventtype 6 switches the match request to type 1. With type 1, listBind reads data
        // as a single ranking array, not as an object holding week and day.
        if (eventtype == 6) {
            type = 1;
        }
        initPTRListView();
        weektop = new JSONArray();
        daytop = new JSONArray();
        // Puts the list into its refreshing state, so the refresh listener issues the first
        // request, with page reset to 1.
        mList.setRefreshing();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A finished upload sets the result before finish; a result set here, in onDestroy, may
        // come after the result has already been sent back.
        Intent intent = new Intent();
        intent.putExtra("isupload", isupload);
        EventBusUtils.unregister(this);
        setResult(RESULT_OK, intent);
        OkHttpUtils.getInstance().cancelTag("getMatchInfo");
        OkHttpUtils.getInstance().cancelTag("getActivityPic");
        setContentView(R.layout.layout_null);
    }

    private void initPTRListView() {
        mList.setMode(Mode.PULL_FROM_START);
        adapter = new ActivityListAdapter(this, new JSONArray());
        mList.setAdapter(adapter);
        mList.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // isRefreshing is cleared only by the photo callback or by an error, so a pull
                // during a running load is ignored rather than starting a second request.
                if (!isRefreshing) {
                    // A pull from the end asks for the next page; a pull from the start reloads
                    // from page 1. Either way the match info is fetched again before the photos.
                    Mode mode = mList.getCurrentMode();
                    if (mode == Mode.PULL_FROM_END) {
                        page++;
                    } else {
                        page = 1;
                    }
                    isRefreshing = true;
                    PhotoProtocol.getMatchInfo(matchCallback, mid, "" + type);
                }
            }
        });
        /**list 上滑到底加載數據*/
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (!isRefreshing) {
                    // Starts loading the next page once scrolling stops within six rows of the
                    // end, only on a photo tab (the rankings are not paged), when the last page
                    // was full (canload) and no request is in flight.
                    if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 6 && canload && cur < 2) {
                        page++;
                        isRefreshing = true;
                        PhotoProtocol.getMatchInfo(matchCallback, mid, "" + type);
                    }
                }
            }
        });
    }

    /**获取选图结果，打开分享页*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 36:
                if (resultCode == RESULT_OK) {
                    // The chosen picture's Uri path and the match tags are passed to
                    // ShareActivity.
                    Uri mImageUri = data.getData();
                    Intent intent = new Intent(this, ShareActivity.class);
                    Bundle b = new Bundle();
                    b.putString("photo", mImageUri.getPath());
                    b.putString("tags", tags);
                    intent.putExtras(b);
                    startActivityForResult(intent, 14);
                }
                break;
        }
    }

    /**
     * Runs on the posting thread to show the progress dialog for an upload from this screen; the
     * ASYNC subscriber below does the actual upload off the main thread for the same event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(UploadEvent event){
        if (event.isFromActivity()) {
            share2weibo = event.isShare2Wb();
            // The dialog is kept in a field so the upload callbacks and UserSubmit can dismiss it
            // once the upload ends.
            dialog = new CustomProgress(this, 0,
                    getResources().getString(R.string.uploading), false, null);
            dialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onAsyncEvent(UploadEvent event){
        if (event.isFromActivity()) {
            if (event.getFiles() != null && event.getFiles().size() > 0) {
                // mUploadEvent and the reset counter must be set before any upload starts, because
                // uploadCallback compares complete against this event's file count.
                mUploadEvent = event;
                complete = 0;
                filelist = new ArrayList<>();
                // One timestamp and the total count go with every file of the batch, together with
                // each file's 1-based index.
                long intime = System.currentTimeMillis();
                int photocount = event.getFiles().size();
                uploadFile(event, intime, photocount);
            } else {
                ToastUtils.showSafeToast("No pictures!");
            }
        }
    }

    /**根据上传事件设定，上传原图或压缩图*/
    private void uploadFile(UploadEvent event, long intime, int photoscount) {
        if (event.isOriginal()) {
            // The files are sent one at a time on the async subscriber's thread, with a 500 ms
            // pause after each request is issued. The responses arrive through uploadCallback in
            // whatever order the server answers.
            for (int i=0; i<photoscount; i++) {
                uploadOriginal(event, intime, photoscount, i);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            for (int i=0; i<photoscount; i++) {
                uploadResized(event, intime, photoscount, i);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**上传原图：检测文件大小，超过10M压缩上传*/
    private void uploadOriginal(UploadEvent event, long intime, int photoscount, int i) {
        File file = new File(event.getFiles().get(i));
        // The limit is 1024 * 1024 * 10 = 10,485,760 bytes. A file of that size or more goes
        // through uploadResized instead, but it keeps the same index.
        if (FileUtils.getFileSize(file) >= 1024 * 1024 * 10) {
            LogUtils.e("图片大于10M，上传小图");
            uploadResized(event, intime, photoscount, i);
        } else {
            filelist.add(file);
            PhotoProtocol.uploadPhoto(uploadCallback, intime, i + 1, file,
                    ImageUtils.getExif(Uri.fromFile(new File(event.getFiles().get(i)))),
                    event.getContent(), event.getAddress(), event.getLongitude(),
                    event.getLatitude(), event.getCid(), photoscount);
        }
    }

    /**上传压缩图*/
    private void uploadResized(UploadEvent event, long intime, int photoscount, int i) {
        try {
            // The decoded bitmap is saved under the photo save path. That folder is deleted after
            // a successful upload unless the photos are being shared to Weibo, in which case
            // Share2Sina deletes it.
            Bitmap uploadbm = ImageUtils.decodeBitmapWithOrientation(event.getFiles().get(i), 1350, 1080);
            File file = ImageUtils.saveuploadFile(getApplicationContext(),
                    SaveFileUtils.getInst().getPhotoSavedPath(), true, uploadbm);
            // filelist records each file actually sent, so a Weibo share uses the first of them.
            filelist.add(file);
            PhotoProtocol.uploadPhoto(uploadCallback, intime, i+1, file,
                    ImageUtils.getExif(Uri.fromFile(new File(event.getFiles().get(i)))),
                    event.getContent(), event.getAddress(), event.getLongitude(),
                    event.getLatitude(), event.getCid(), photoscount);
        } catch (Exception e) {
            e.printStackTrace();
            // A file that cannot be decoded or saved goes down the same path as a failed request:
            // the dialog closes and the failure toast appears.
            uploadCallback.onError(null, e, 0);
        }
    }

    /**获取比赛信息，包括標題、簡介、week、day*/
    private StringCallback matchCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            mList.onRefreshComplete();
            // Undoes the page increment made for a next-page request, so a later retry asks for
            // the same page again. For example, a failed load of page 3 leaves page at 2.
            if (page > 1) {
                page--;
            }
            isRefreshing = false;
        }

        @Override
        public void onResponse(String response, int id) {
            listBind(response);
            // The photo request is made only after the match info has been parsed, because it
            // needs labelid, stime and etime from that response.
            AsyncPicData();
        }
    };

    /**异步获取活动照片*/
    private void AsyncPicData() {
        try {
            // The "hot" order is requested only on the hot tab when eventtype is 3. Every other
            // case, including the hot tab for other event types, asks for "new".
            if (cur == 1 && eventtype == 3) {
                PhotoProtocol.getActivityPic(actpicCallback, labelid, "hot", stime, etime, page);
            } else {
                PhotoProtocol.getActivityPic(actpicCallback, labelid, "new", stime, etime, page);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**获取活动照片回调*/
    private StringCallback actpicCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            mList.onRefreshComplete();
            if (page > 1) {
                page--;
            }
            isRefreshing = false;
        }

        @Override
        public void onResponse(String response, int id) {
            listpicBind(response);
            mList.onRefreshComplete();
            isRefreshing = false;
            // After a full page the list also allows pulling from the end to load more; after a
            // short page only the pull-to-reload from the start is left.
            if (canload) {
                mList.setMode(Mode.BOTH);
            } else {
                mList.setMode(Mode.PULL_FROM_START);
            }
        }
    };

    /**返回按鈕：關閉Activity*/
    public void backBtnClick(View v) {
        finish();
    }

    /**解析比赛信息*/
    private void listBind(String jsonString) {
        try {
            JSONObject resobj = new JSONObject(jsonString);
            if (resobj.getString("code").startsWith("S00")) {
                // The header fields, the share data and a fresh list are only set on page 1, so
                // later pages keep the same header and labelid.
                if (page == 1) {
                    list = new JSONArray();
                    matchobj = resobj.getJSONObject("match");
                    String title = matchobj.getString("title");
                    labelid = matchobj.getString("labelid");
                    tags = matchobj.getString("tags");
                    stime = matchobj.get("stime").toString();
                    etime = matchobj.get("etime").toString();
                    // eventtype is stored into the header row so the adapter can read it from list
                    // entry 0.
                    matchobj.put("eventtype", eventtype);
                    String imgurl = DosnapApp.apiHost + matchobj.getString("imgurl");
                    String details = matchobj.getString("details");
                    String infoStr = Html.fromHtml(details).toString();
                    // The share text uses at most the first 30 characters of the match details,
                    // with their HTML stripped, formatted together with mid.
                    if (infoStr.length() > 30) {
                        infoStr = infoStr.substring(0, 30);
                    }
                    mShare.shareActivity(title, imgurl, String.format(shareformat, infoStr, mid),
                            "http://app.picture-club.example/api/Share/sharematch?matchid=" + mid);
                }
                // A missing ranking array is only logged, so the previous daytop or weektop stays
                // in place; both start out as empty arrays in onCreate.
                if (type == 1) {
                    try {
                        daytop = resobj.getJSONArray("data");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    JSONObject dataobj = resobj.getJSONObject("data");
                    try {
                        weektop = dataobj.getJSONArray("week");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        daytop = dataobj.getJSONArray("day");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**显示周排行*/
    private void setWeekTop() {
        try {
            // Rankings are not paged, so both pull modes are turned off while a ranking tab is
            // shown.
            mList.setMode(Mode.DISABLED);
            cur = 3;
            list = new JSONArray();
            list.put(matchobj);
            // An empty ranking still shows the header, followed by a single row holding the string
            // resource id under "warning".
            if (weektop.length() == 0) {
                JSONObject warning = new JSONObject();
                warning.put("warning", R.string.matchnotend);
                list.put(warning);
            }
            for (int i=0; i<weektop.length(); i++) {
                list.put(weektop.get(i));
            }
            adapter.refresh(list, cur, newestListener, hotestListener, daytopListener,
                    weektopListener, joinListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**显示日排行*/
    private void setDayTop() {
        try {
            mList.setMode(Mode.DISABLED);
            cur = 2;
            list = new JSONArray();
            list.put(matchobj);
            if (daytop.length() == 0) {
                JSONObject warning = new JSONObject();
                warning.put("warning", R.string.matchnotend);
                list.put(warning);
            }
            for (int i=0; i<daytop.length(); i++) {
                list.put(daytop.get(i));
            }
            adapter.refresh(list, cur, newestListener, hotestListener, daytopListener,
                    weektopListener, joinListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**解析活动照片*/
    private void listpicBind(String jsonString) {
        try {
            JSONObject resobj = new JSONObject(jsonString);
            if (resobj.getString("code").startsWith("S00")) {
                // A page-1 response rebuilds both lists with only the header, so that switching
                // tabs or reloading replaces the earlier photos instead of adding to them.
                if (page == 1) {
                    list = new JSONArray();
                    list.put(matchobj);
                    list2 = new JSONArray();
                    list2.put(matchobj);
                }
                JSONObject obj;
                JSONArray response = new JSONArray();
                try {
                    response = resobj.getJSONArray("list");
                } catch (Exception e) {
                    canload = false;
                }
                // A response without "list" leaves response empty, so canload ends up false here
                // whether or not the catch above ran.
                canload = response.length() >= 15;
                JSONArray articles = new JSONArray();
                for (int i=0; i<response.length(); i++) {
                    obj = response.getJSONObject(i);
                    list2.put(obj);
                    articles.put(obj);
                    // Photos are grouped into rows of three, and the last row may be shorter. For
                    // example, 7 photos give the rows [0,1,2], [3,4,5] and [6], and canload
                    // becomes false because 7 < 15.
                    if (i % 3 == 2 || i == response.length()-1) {
                        list.put(articles);
                        if (i == response.length()-1) {
                            continue;
                        }
                        articles = new JSONArray();
                    }
                }
            }
            // On the hot tab for eventtype 6, the adapter gets list2 with one photo per row; every
            // other photo view gets the grouped rows.
            if (cur == 1 && eventtype == 6) {
                adapter.refresh(list2, cur, newestListener, hotestListener, daytopListener,
                        weektopListener, joinListener);
            } else {
                adapter.refresh(list, cur, newestListener, hotestListener, daytopListener,
                        weektopListener, joinListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**最新*/
    private View.OnClickListener newestListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Switching to a photo tab restarts at page 1 and allows paging again. The tap is
            // ignored when that tab is already shown.
            if (cur != 0) {
                cur = 0;
                page = 1;
                canload = true;
                AsyncPicData();
            }
        }
    };

    /**热点*/
    private View.OnClickListener hotestListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (cur != 1) {
                cur = 1;
                page = 1;
                canload = true;
                AsyncPicData();
            }
        }
    };

    /**day top*/
    private View.OnClickListener daytopListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The ranking tabs are built from the arrays kept by the last match response, without
            // a new request.
            if (cur != 2) {
                cur = 2;
                setDayTop();
            }
        }
    };

    /**week top*/
    private View.OnClickListener weektopListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (cur != 3) {
                cur = 3;
                setWeekTop();
            }
        }
    };

    /**加入战斗*/
    private View.OnClickListener joinListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();
            mCameraSdkParameterInfo.setSingle_mode(false);
            mCameraSdkParameterInfo.setShow_camera(true);
            mCameraSdkParameterInfo.setCroper_image(false);
            mCameraSdkParameterInfo.setFilter_image(false);
            // The picker is told that it was opened from a match, and the match tags go with it.
            mCameraSdkParameterInfo.setFromActivity(true);
            Intent intent = new Intent(ActivityActivity.this, PhotoPickActivity.class);
            Bundle b = new Bundle();
            b.putString("tags", tags);
            b.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
            intent.putExtras(b);
            startActivityForResult(intent, 39);
        }
    };

    /**上传回调*/
    private UploadEvent mUploadEvent;
    private int complete;

    private StringCallback uploadCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            dialog.dismissDialog(dialog);
            ToastUtils.showNewSafeToast(ActivityActivity.this, R.string.upload_failed);
        }

        @Override
        public void onResponse(String response, int id) {
            // Only successful responses are counted. When the count reaches the number of files in
            // the event, the last response received is taken as the result for the whole batch.
            complete++;
            /**所有照片上傳完成*/
            if (complete >= mUploadEvent.getFiles().size()) {
                complete = 0;
                UserSubmit(response, share2weibo);
                if (!share2weibo) {
                    SaveFileUtils.getInst().delete(new File(SaveFileUtils.getInst().getPhotoSavedPath()));
                }
                isupload = true;
                // The result is set as soon as the batch finishes, so the caller gets isupload as
                // true even before this screen is destroyed.
                setResult(RESULT_OK, new Intent().putExtra("isupload", isupload));
            }
        }
    };

    /**处理上传结果，需要时分享到微博*/
    private void UserSubmit(String jsonStr, boolean share2weibo) {
        try {
            JSONObject resobj = new JSONObject(jsonStr);
            // Here any code starting with "S" counts as success, while the list parsers require
            // "S00".
            if (resobj.getString("code").startsWith("S")) {
                DosnapApp.needRefresh = true;
                if (share2weibo) {
                    String msg;
                    String aid = resobj.getString("aid");
                    // A batch of more than one photo uses the shareweibomsg text and a single
                    // photo uses sharemsg; both are filled with the user name and the returned
                    // aid.
                    if (mUploadEvent.getFiles().size()>1) {
                        msg = String.format(getResources().getString(R.string.shareweibomsg), DosnapApp.username, aid);
                    } else {
                        msg = String.format(getResources().getString(R.string.sharemsg), DosnapApp.username, aid);
                    }
                    new Share2Sina().execute(msg, filelist.get(0).getPath());
                }
                // After a successful upload the view switches to the hot tab at page 1 and reloads
                // the photos, so the new upload appears.
                cur = 1; page = 1; canload = true;
                AsyncPicData();
                dismissDialog(dialog);
            } else {
                dismissDialog(dialog);
                Toast.makeText(ActivityActivity.this, resobj.getString("ErrorMsg"), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            dismissDialog(dialog);
            Toast.makeText(ActivityActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private class Share2Sina extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try{
                return AsyncUtility.sinaInvite(params[0], params[1]);
            } catch (Exception e) {
                // Once the task is cancelled, AsyncTask does not call onPostExecute, so no toast
                // is shown and the saved photos are not deleted by this task.
                this.cancel(true);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                // A response carrying an "error" field shows that text. Anything else, including a
                // null result that fails to parse, shows the sinapok message.
                String error = jsonObj.getString("error");
                Toast.makeText(ActivityActivity.this, error, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(ActivityActivity.this, R.string.sinapok, Toast.LENGTH_LONG).show();
            }
            SaveFileUtils.getInst().delete(new File(SaveFileUtils.getInst().getPhotoSavedPath()));
        }
    }

    /**关闭对话框*/
    public void dismissDialog(CustomProgress dialog) {
        // This can be called more than once for the same dialog, because it only dismisses a
        // dialog that exists and is still showing.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

}
