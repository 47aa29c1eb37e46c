/*
 * Shows a pull-to-refresh list of recommended users. initListView builds the adapter over an empty
 * list and calls setRefreshing(true), which starts the first load through the refresh listener.
 * Each load requests the list, and the callback replaces the whole data set with the parsed
 * RecommandUser entries. The refresh indicator is cleared after both success and error. The screen
 * slides up on open and back down on finish.
 */
package com.lornerex.dosnap.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.TalentRecomAdapter;
import com.lornerex.dosnap.bean.RecommandUser;
import com.lornerex.dosnap.protocol.UserInfoProtocol;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 达人推荐页面
 */

public class TalentRecomActivity extends BaseActivity {

    /**
     * The current list; each response replaces it rather than appending to it.
     */
    private List<RecommandUser> mData;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.ptrListView)
    PullToRefreshListView mPtrListView;
    @BindView(R.id.btn_done)
    Button mBtnDone;

    private TalentRecomAdapter mAdapter;
    /**
     * Gates the scroll-triggered load below; it starts false.
     */
    private boolean canload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the slide-up entrance applies to this screen.
        overridePendingTransition(R.anim.pull_up_in,0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talentrecom);
        ButterKnife.bind(this);
        initListView();
    }

    protected void initListView() {
        mData = new ArrayList<RecommandUser>();
        // Lets the user keep scrolling the list while a refresh runs.
        mPtrListView.setScrollingWhileRefreshingEnabled(true);
        mPtrListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        UserInfoProtocol.getRecommandFirst(callback);
                    }
                });
        mPtrListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && canload) {
                    // Fires only when scrolling stops with the last visible row exactly five from
                    // the end. For example, with 30 rows the last visible position must be 25. It
                    // issues the same first-page request, so the result replaces the list.
                    if (view.getLastVisiblePosition() == view.getCount() - 5) {
                        UserInfoProtocol.getRecommandFirst(callback);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The adapter starts with this list instance; later lists are handed over through
        // refreshData.
        mAdapter = new TalentRecomAdapter(this, mData);
        mPtrListView.setAdapter(mAdapter);
        // Shows the indicator and fires the refresh listener, which makes this the first load.
        mPtrListView.setRefreshing(true);
    }

    private StringCallback callback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            // Without this, the refresh indicator would stay visible after a failed request.
            mPtrListView.onRefreshComplete();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                // The response must be a top-level JSON array. Anything else is logged and the
                // list keeps its old data.
                JSONArray array = new JSONArray(response);
                mData = arrayToList(array);
                mAdapter.refreshData(mData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs whether or not parsing succeeded, so the indicator always stops after a
            // response.
            mPtrListView.onRefreshComplete();
        }
    };


    /**
     * Converts each element with Gson from its JSON text. An element that is not an object is
     * logged and skipped, so the result can be shorter than the array; three elements with one
     * bare number give two users.
     */
    private List<RecommandUser> arrayToList(JSONArray array) {
        List<RecommandUser> list = new ArrayList<>();
        JSONObject object;
        for (int i = 0; i < array.length(); i++) {
            try {
                object = array.getJSONObject(i);
                RecommandUser user = new Gson().fromJson(object.toString(), RecommandUser.class);
                list.add(user);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Matches the slide-up entrance: no enter animation for the screen below, and a slide-down
     * exit for this one.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.pull_up_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * The done button closes the screen, the same as backBtnClick.
     */
    @OnClick(R.id.btn_done)
    public void onClick() {
        finish();
    }

    public void backBtnClick(View view) {
        finish();
    }
}
