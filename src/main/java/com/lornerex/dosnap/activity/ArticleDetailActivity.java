/*
 * Shows one event and its photos. A pull-down first fetches the event details, which supply the
 * label id, time window, title and day-top photo list, and only then requests photos for the
 * selected tab. The header's tab buttons call setTab, which resets paging and reloads; the join
 * button opens ActivityActivity. The paging state (cur, page, canload) is shared between the
 * refresh listener and photoCallback, and pull-up is switched on only after a full page of 15
 * arrives.
 */
package com.lornerex.dosnap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.MainListAdapter;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.lornerex.dosnap.view.ArticleDetailActivityLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * 专题文章（extra article = 活动 id）：头部为标题、时间、介绍和题图，页签最新/最热/日最热，下面是照片。
 */
public class ArticleDetailActivity extends BaseActivity {
    private PullToRefreshListView listView;
    private ArticleDetailActivityLayout header;
    private MainListAdapter adapter;
    private TextView mTitle;
    /**
     * Event id from the intent; it is passed to getMatchInfo and forwarded to ActivityActivity as
     * mid.
     */
    private String mid;
    /**
     * Filled from the match object in matchCallback. loadPhotos uses these values, and the tab
     * listeners reach the header only in that same callback.
     */
    private String labelid, stime, etime;
    private JSONObject matchobj;
    private JSONArray dayList = new JSONArray();
    private JSONArray list = new JSONArray();
    /**
     * Selected tab: 0 is newest, 1 hottest, 2 day-top. Tabs 0 and 1 map to the sort values "new"
     * and "hot".
     */
    private int cur = 0;
    private int page = 1;
    private boolean canload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_titlebar_listview);
        mTitle = (TextView) findViewById(R.id.title);
        mid = getIntent().getStringExtra("article");

        listView = (PullToRefreshListView) findViewById(R.id.list);
        header = new ArticleDetailActivityLayout(this);
        listView.getRefreshableView().addHeaderView(header);
        adapter = new MainListAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up only appends the next page of the current tab. Pull-down restarts at
                // page 1 and re-reads the event, whose callback then loads the photos.
                if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    page++;
                    loadPhotos();
                } else {
                    page = 1;
                    PhotoProtocol.getMatchInfo(matchCallback, mid, "1");
                }
            }
        });
        // Shows the refresh indicator and fires onRefresh, which performs the first load.
        listView.setRefreshing();
    }

    private void loadPhotos() {
        // Day-top makes no paging request, because its list already arrived with the event
        // details; the adapter gets it directly and pull-up is disabled.
        if (cur == 2) {
            // 日最热在活动详情里一并返回
            list = dayList;
            adapter.refresh(list);
            listView.onRefreshComplete();
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            PhotoProtocol.getActivityPic(photoCallback, labelid, cur == 1 ? "hot" : "new", stime, etime, page);
        }
    }

    private void setTab(int tab) {
        cur = tab;
        // Page is reset before loading so that photoCallback treats the response as page 1 and
        // replaces the list.
        page = 1;
        header.setTab(tab);
        loadPhotos();
    }

    private View.OnClickListener newestListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setTab(0);
        }
    };

    private View.OnClickListener hotestListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setTab(1);
        }
    };

    private View.OnClickListener daytopListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setTab(2);
        }
    };

    /**
     * 参加：到活动页上传照片。
     */
    private View.OnClickListener joinListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ArticleDetailActivity.this, ActivityActivity.class);
            Bundle b = new Bundle();
            b.putString("mid", mid);
            b.putInt("eventtype", 3);
            intent.putExtras(b);
            startActivity(intent);
        }
    };

    private StringCallback matchCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            listView.onRefreshComplete();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject resobj = new JSONObject(response);
                // A code beginning with S counts as success. Any other code, or a parse error,
                // falls through to stop the refresh indicator.
                if (resobj.getString("code").startsWith("S")) {
                    matchobj = resobj.getJSONObject("match");
                    labelid = matchobj.getString("labelid");
                    stime = matchobj.getString("stime");
                    etime = matchobj.getString("etime");
                    mTitle.setText(matchobj.getString("title"));
                    // A missing data array becomes empty, so the day-top tab shows nothing instead
                    // of failing.
                    dayList = resobj.optJSONArray("data") == null ? new JSONArray() : resobj.getJSONArray("data");
                    header.set(matchobj, cur, newestListener, hotestListener, daytopListener, joinListener);
                    // Returns without completing the refresh, because the request or day-top
                    // branch inside loadPhotos ends it.
                    loadPhotos();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            listView.onRefreshComplete();
        }
    };

    private StringCallback photoCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            listView.onRefreshComplete();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject resobj = new JSONObject(response);
                if (resobj.getString("code").startsWith("S")) {
                    JSONArray photos = resobj.getJSONArray("list");
                    // Page 1 replaces the list and later pages append to it; for example, two
                    // pages of 15 give 30 items.
                    if (page == 1)
                        list = new JSONArray();
                    for (int i = 0; i < photos.length(); i++) {
                        list.put(photos.getJSONObject(i));
                    }
                    // Fewer than 15 photos marks the last page, so a page of 9 turns pull-up off.
                    // When the response is not a success, canload keeps its old value.
                    canload = photos.length() >= 15;
                    adapter.refresh(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            listView.onRefreshComplete();
            listView.setMode(canload ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
        }
    };

    public void backBtnClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests with these tags when the screen closes.
        OkHttpUtils.getInstance().cancelTag("getMatchInfo");
        OkHttpUtils.getInstance().cancelTag("getActivityPic");
    }
}
