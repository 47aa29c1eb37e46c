/*
 * Shows the paged match history list with pull-to-refresh, requesting 15 items at a time. Both
 * pull gestures and the scroll trigger end in the refresh listener, which picks page 1 or the next
 * page from the current mode and calls requestHisList. hisCallback then binds the reply and sets
 * the allowed pull modes from canload. onDestroy nulls the view and list fields, and the callbacks
 * return early once listView is null.
 */
package com.lornerex.dosnap.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.HistoryListAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryActivity extends BaseActivity {

    private PullToRefreshListView listView;
    private HistoryListAdapter adapter;
    /**
     * The page last requested; it steps back again when a next-page request fails.
     */
    private int page = 1;
    /**
     * Stays true while the last page was full, meaning it returned at least 15 items.
     */
    private boolean canload = true;
    private JSONArray list = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_titlebar_listview);

        TextView titleView = (TextView)findViewById(R.id.title);
        titleView.setText(R.string.history);

        listView = (PullToRefreshListView) findViewById(R.id.list);
        initPTRListView();
        listView.setRefreshing();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Network callbacks that arrive later check listView for null and skip their work.
        listView = null;
        adapter = null;
        list = null;
        setContentView(R.layout.layout_null);
    }

    private void initPTRListView() {
        // 刷新时允许滚动
        listView.setScrollingWhileRefreshingEnabled(true);
        // 设置刷新模式 仅下拉
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new HistoryListAdapter(this, new JSONArray());
        // 添加Adapter
        listView.setAdapter(adapter);
        // 设置刷新监听
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                PullToRefreshBase.Mode mode = listView.getCurrentMode();
                // The scroll trigger sets PULL_FROM_END before refreshing, so it lands here and
                // advances the page; a pull-down resets to page 1.
                if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                    page = page + 1;
                } else {
                    page = 1;
                }
                requestHisList("", "" + page);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滚动停止且最后的可视的item为最后1个时加加载下1页数据
                if (scrollState == SCROLL_STATE_IDLE && (view.getLastVisiblePosition() == (view.getCount() - 1))) {
                    // Instead of requesting directly, the end-of-list case switches to pull-up
                    // mode and starts a refresh, so the footer indicator shows and the request
                    // goes through the refresh listener.
                    if (canload) {
                        // 设置下拉刷新模式为底部加载
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        //调用底部刷新代码
                        listView.setRefreshing();
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * The page parameter shadows the field; the only caller passes an empty keyword.
     */
    private void requestHisList(String key, String page) {
        String path = DosnapApp.apiHost + DosnapApp.apiDir + "activity/getmatchhislist?";
        // Example: page 3 gives "...getmatchhislist?keyword=&page=3&pagesize=15".
        String tlisturl = path + "keyword=" + key + "&page=" + page + "&pagesize=" + "15";
        OkHttpUtils.get().url(tlisturl).build().execute(hisCallback);
    }

    private StringCallback hisCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            Log.e("error", String.valueOf(e.getMessage()));
            if (listView == null) {
                return;
            }
            listView.onRefreshComplete();
            // A failed next page steps back so the following pull-up retries the same page, and
            // pull-up is offered again.
            if (page > 1) {
                page = page - 1;
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }
        @Override
        public void onResponse(String response, int id) {
            if (listView == null) {
                return;
            }
            // listBind updates canload, which then decides whether pull-up stays available.
            listBind(response);
            listView.onRefreshComplete();
            if (canload) {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                // 不能加载时，重置为只能下拉
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    };

    // 返回按钮
    public void backBtnClick(View v) {
        finish();
    }

    private void listBind(String jsonStr){
        try {
            JSONObject resobj = new JSONObject(jsonStr);
            if (resobj.getString("code").startsWith("S00")) {
                // Page 1 replaces the accumulated items; later pages are appended to them.
                if (page == 1) {
                    list = new JSONArray();
                }
                JSONArray response = new JSONArray(); // 返回的 JSON 数组
                try {
                    response = resobj.getJSONArray("list");
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Matches the pagesize of 15 sent in requestHisList, so a shorter page ends
                // paging.
                canload = response.length() >= 15;
                for (int i=0; i<response.length(); i++) {
                    JSONObject item = response.getJSONObject(i);
                    list.put(item);
                }
                adapter.refresh(list);
            }else {
                // A non-success code stops paging and shows the server's ErrorMsg; a missing
                // ErrorMsg throws into the catch below.
                canload = false;
                String error = resobj.getString("ErrorMsg");
                Toast.makeText(this, error, Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            // Malformed JSON also stops paging and shows the exception message.
            canload = false;
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
