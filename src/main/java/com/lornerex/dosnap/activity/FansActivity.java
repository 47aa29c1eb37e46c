/*
 * Shows a paged list of a user's fans or followed users in a pull-to-refresh list. The user id
 * comes from the intent and defaults to the current user. Pull-down, pull-up and a scroll near the
 * end all call UserInfoProtocol.getFansorFollow with fansCallback. listBind then restarts or
 * extends the accumulated list depending on page, and sets canload from how many items came back.
 * The loading flag keeps scroll-triggered requests from overlapping, and pulling up is allowed
 * only while canload holds.
 */
package com.lornerex.dosnap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.FansListAdapter;
import com.lornerex.dosnap.protocol.UserInfoProtocol;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class FansActivity extends BaseActivity {

    private PullToRefreshListView listView;
    private FansListAdapter adapter;
    /**
     * Compared with DosnapApp.userid to choose between the "my" titles and the generic ones, and
     * to decide whether a returned activity result reloads the list.
     */
    private int userid = 0;
    /**
     * Taken from the intent and passed through to the request; only "fans" and "follow" set a
     * title.
     */
    private String op = "";
    private int page = 1;
    /**
     * Stays true while the last page returned at least 15 items, meaning another page may exist.
     */
    private boolean canload = true;
    /**
     * Set only by the scroll trigger and cleared by either callback, so a second near-end scroll
     * waits for the pending page.
     */
    private boolean loading = false;
    private JSONArray list = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置布局
        setContentView(R.layout.layout_titlebar_listview);

        listView = (PullToRefreshListView) findViewById(R.id.list);
        initPTRListView();
        userid = getIntent().getIntExtra("userid", DosnapApp.userid);

        op = getIntent().getStringExtra("op");
        TextView titleView = (TextView)findViewById(R.id.title);
        if(op.equals("fans")){
            if(userid == DosnapApp.userid){
                titleView.setText(R.string.myfanstitle);
            }else {
                titleView.setText(R.string.fanstitle);
            }
        }else if(op.equals("follow")){
            if(userid == DosnapApp.userid){
                titleView.setText(R.string.myfollowingtitle);
            }else{
                titleView.setText(R.string.followingtitle);
            }
        }

        listView.setRefreshing();
    }

    private void initPTRListView() {
        listView.setBackgroundResource(R.color.message_gray);
        // 刷新时允许滚动
        listView.setScrollingWhileRefreshingEnabled(true);
        // 设置刷新模式 仅下拉
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new FansListAdapter(this, new JSONArray());
        // 添加Adapter
        listView.setAdapter(adapter);
        // 设置刷新监听
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling up from the end fetches the next page; any other refresh starts over at
                // page 1, which makes listBind discard the old items.
                PullToRefreshBase.Mode mode = listView.getCurrentMode();
                if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                    page = page + 1;
                } else {
                    page = 1;
                }
                UserInfoProtocol.getFansorFollow(fansCallback, userid, page, op);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滚动停止且最后的可视的item在最后5个之内时加载下1页数据
                if (scrollState == SCROLL_STATE_IDLE && (view.getLastVisiblePosition() >= (view.getCount() - 5))) {
                    if (canload && !loading) {
                        loading = true;
                        page = page + 1;
                        UserInfoProtocol.getFansorFollow(fansCallback, userid, page, op);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 15 with the global needRefresh flag set re-requests the current page, but
        // only when this is the current user's own list.
        if (requestCode == 15 && DosnapApp.needRefresh) {
            //刷新
            if (userid == DosnapApp.userid) {
                UserInfoProtocol.getFansorFollow(fansCallback, userid, page, op);
            }
        }
    }

    // 返回按钮
    public void backBtnClick(View v) {
        finish();
    }

    // 异步获取列表数据
    private StringCallback fansCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            loading = false;
            listView.onRefreshComplete();
        }

        @Override
        public void onResponse(String response, int id) {
            loading = false;
            listBind(response);
            listView.onRefreshComplete();
            // Pull-up is offered only while more pages may exist; after a short page only
            // pull-down remains.
            if (canload) {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    };

    private void listBind(String jsonStr) {
        try {
            JSONObject resobj = new JSONObject(jsonStr);
            // A code beginning with S00 counts as success; any other code stops further paging
            // without showing a message.
            if (resobj.getString("code").startsWith("S00")) {
                if (page == 1) {
                    list = new JSONArray();
                }
                JSONArray response = new JSONArray();
                // A missing list key leaves the empty array, which adds nothing and turns paging
                // off.
                try {
                    response = resobj.getJSONArray("list");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A page of fewer than 15 items is taken as the last one: 15 items keeps paging
                // on, 14 turns it off.
                canload = response.length() >= 15;
                for (int i = 0; i < response.length(); i++) {
                    JSONObject item = response.getJSONObject(i);
                    list.put(item);
                }
                adapter.refresh(list);
            } else {
                canload = false;
            }
        } catch (Exception e) {
            // Unparseable JSON or a missing code stops paging and shows the exception message.
            canload = false;
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
