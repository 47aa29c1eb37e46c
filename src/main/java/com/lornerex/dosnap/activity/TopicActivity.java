/*
 * Shows one topic whose id and title come from the "article" JSON extra. A pull from the top, and
 * the automatic refresh at start, fetch the topic with PhotoProtocol.getTopicInfo. The callback
 * makes the topic info the first row, follows it with each photo from its photolist, hands all
 * rows to the adapter, and always ends the refresh. Requests tagged "getTopicInfo" are cancelled
 * when the screen is destroyed.
 */
package com.lornerex.dosnap.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.TopicListAdapter;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * 专题（extra article = 轮播项的 JSON）：头部为专题的时间、介绍和题图，下面是专题里的照片。
 */
public class TopicActivity extends BaseActivity {
    private PullToRefreshListView listView;
    private TopicListAdapter adapter;
    private TextView mTitle;
    private int topicid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_titlebar_listview);
        mTitle = (TextView) findViewById(R.id.title);
        // If the extra is missing, is not JSON or has no id, topicid stays 0 and the request is
        // still sent with 0.
        try {
            JSONObject article = new JSONObject(getIntent().getStringExtra("article"));
            topicid = article.getInt("id");
            // optString gives an empty title instead of failing when the field is absent.
            mTitle.setText(article.optString("title"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        listView = (PullToRefreshListView) findViewById(R.id.list);
        // The list starts empty until the first reply.
        adapter = new TopicListAdapter(this, new JSONArray());
        listView.setAdapter(adapter);
        // Only pulling down is enabled; each refresh fetches the whole topic in one reply.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                PhotoProtocol.getTopicInfo(topicCallback, topicid);
            }
        });
        // Shows the spinner and runs onRefresh, which sends the first request.
        listView.setRefreshing();
    }

    private StringCallback topicCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            listView.onRefreshComplete();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("code").startsWith("S")) {
                    JSONObject info = object.getJSONObject("info");
                    // The server's title replaces the one taken from the extra.
                    mTitle.setText(info.getString("title"));
                    // 第一行是专题信息（带 photolist），其后是照片
                    JSONArray rows = new JSONArray();
                    // Example: a topic with 3 photos gives 4 rows, with row 0 the topic info and
                    // rows 1 to 3 the photos.
                    rows.put(info);
                    JSONArray photos = info.getJSONArray("photolist");
                    for (int i = 0; i < photos.length(); i++) {
                        rows.put(photos.getJSONObject(i));
                    }
                    adapter.refresh(rows);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after success, a failure code or a parse error alike, so the spinner always
            // stops.
            listView.onRefreshComplete();
        }
    };

    public void backBtnClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a topic request that is still pending when the screen goes away.
        OkHttpUtils.getInstance().cancelTag("getTopicInfo");
    }
}
