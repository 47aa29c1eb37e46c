/*
 * Shows a paged list from the server's home/searcher endpoint in a pull-to-refresh list, fifteen
 * items per page, with each adapter row holding up to three items. Pulling from the top or calling
 * refresh() goes back to page 1. Pulling from the end, or stopping a scroll on the last row while
 * more pages may exist, moves to the next page. Every load runs onRefresh, then requestWaterFall,
 * then listBind, which rebuilds or extends the row array and sets canload; the response handler
 * then picks the list's pull mode from canload.
 */
package com.lornerex.dosnap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.SearchListAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class HuntActivity extends BaseActivity {
    private SearchListAdapter adapter;
    private PullToRefreshListView listView;
    private TextView tv_cancel;
    /**
     * Sent as the page parameter; set to 1 on a pull from the top and incremented on a pull from
     * the end.
     */
    private int page = 1;
    /**
     * True only while the last page came back full; it gates the scroll-to-end load and decides
     * whether the end pull stays enabled.
     */
    private boolean canload = true;
    /**
     * Accumulated rows, each a JSONArray of up to three items; replaced on page 1 and appended to
     * on later pages.
     */
    private JSONArray list;
    /**
     * Cleared by the first response.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_search);

        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(cancelListener);

        listView = (PullToRefreshListView) findViewById(R.id.list);
        initPTRListView();

        findViewById(R.id.searchBtn).setOnClickListener(searchBtnListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The network callbacks check listView for null, so clearing it here makes a late response
        // skip its view updates.
        tv_cancel = null;
        listView = null;

        setContentView(R.layout.layout_null);
    }

    private void initPTRListView() {
        adapter = new SearchListAdapter(this, new JSONArray());
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                Mode mode = listView.getCurrentMode();
                if (mode == Mode.PULL_FROM_END) {
                    page++;
                } else {
                    page = 1;
                }

                requestWaterFall();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Switching to PULL_FROM_END before setRefreshing makes the refresh listener see
                // that mode and request page+1 instead of page 1.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1) && canload) {
                    listView.setMode(Mode.PULL_FROM_END);
                    listView.setRefreshing();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // setRefreshing runs the refresh listener, which sends the screen's first request.
        if (isFirst)
            listView.setRefreshing();
    }

    private void requestWaterFall() {
        String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "home/searcher";
        OkHttpUtils.post().url(tlisturl)
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("page", page + "")
                .addParams("pagesize", "15")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("error", String.valueOf(e.getMessage()));
                if (listView == null)
                    return;
                listView.onRefreshComplete();
            }

            @Override
            public void onResponse(String response, int id) {
                // listBind runs before the null check because it only touches the adapter and the
                // row array, not listView.
                listBind(response);
                isFirst = false;
                if (listView == null)
                    return;
                listView.onRefreshComplete();
                // BOTH keeps the end pull available for the next page; PULL_FROM_START leaves only
                // a reload from the top.
                if (canload)
                    listView.setMode(Mode.BOTH);
                else
                    listView.setMode(Mode.PULL_FROM_START);
            }
        });
    }

    private void listBind(String jsonStr) {
        try {
            JSONObject resobj = new JSONObject(jsonStr);
            // Only a code ending in "1" counts as success; any other code, or unparsable JSON,
            // sets canload false and leaves the rows as they were.
            if (resobj.getString("code").endsWith("1")) {
                if (page == 1)
                    list = new JSONArray();

                JSONArray response = new JSONArray();

                // A missing or non-array list field falls back to the empty array, which adds no
                // rows and sets canload false.
                try {
                    response = resobj.getJSONArray("list");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The page size sent is 15, so a short page is the last one: 15 items keep canload
                // true, 14 set it false.
                canload = (response.length() < 15) ? false : true;

                JSONArray articles = new JSONArray();

                // group the items into rows of three
                for (int i = 0; i < response.length(); i++) {
                    JSONObject item = response.getJSONObject(i);
                    articles.put(item);
                    // A row closes at every third item or at the last item: with 7 items, i=2 and
                    // i=5 close full rows and i=6 closes a row of one.
                    if (i % 3 == 2 || i == response.length() - 1) {
                        list.put(articles);
                        if (i != response.length() - 1)
                            articles = new JSONArray();
                    }
                }
                adapter.refresh(list);
            } else {
                canload = false;
            }

        } catch (Exception e) {
            canload = false;
        }
    }

    private OnClickListener cancelListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            HuntActivity.this.finish();
        }
    };
    public OnClickListener searchBtnListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(HuntActivity.this, LabelActivity.class);
            HuntActivity.this.startActivityForResult(intent, 33);
        }
    };

    /**
     * Forcing PULL_FROM_START makes the refresh listener take its page 1 branch, so this reloads
     * from the first page.
     */
    public void refresh() {
        page = 1;
        listView.setMode(Mode.PULL_FROM_START);
        listView.setRefreshing();
    }
}
