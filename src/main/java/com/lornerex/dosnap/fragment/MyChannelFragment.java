/*
 * Shows the user's channels in a pull-to-refresh list that loads lazily, the first time the
 * fragment is both prepared and visible. A page-1 load chains two requests: created channels
 * first, then joined channels. Rows are appended to one shared list, with a header row (cid -1)
 * before each section and a placeholder row (cid -2) when a section has no entries. Later pages
 * fetch only joined channels. The inherited page and canload values link the refresh listener, the
 * scroll listener and both callbacks, and canload decides whether pulling from the end is offered.
 */
package com.lornerex.dosnap.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.AllChannelAdapter;
import com.lornerex.dosnap.bean.AccedChannelInfo;
import com.lornerex.dosnap.bean.ChannelInfo;
import com.lornerex.dosnap.bean.ChannelListBean;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的频道
 */
public class MyChannelFragment extends EventBaseFragment {
    /**
     * Stays true until the first created-channel response is handled, and gates both lazyLoad and
     * the automatic first refresh.
     */
    private boolean isFirst = true;
    /**
     * Set only after the view is inflated, so lazyLoad never reaches findViewById before the view
     * exists.
     */
    private boolean isPrepared;
    private View view;
    private AllChannelAdapter channelAdapter;
    /**
     * The adapter holds this same list, so the callbacks append to it and then call
     * notifyDataSetChanged.
     */
    private List<ChannelInfo> channelsData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.pager_base, container, false);
        channelsData = new ArrayList<>();
        isPrepared = true;
        // Loads at once only if the fragment is already visible; otherwise the isVisible check in
        // lazyLoad stops it.
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        if (isFirst && isPrepared && isVisible) {
            initListView();
        }
    }

    protected void initListView() {
        listView = (PullToRefreshListView) view.findViewById(R.id.list);
        listView.setScrollingWhileRefreshingEnabled(true);
        listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling from the end asks for the next page. Any other pull restarts at page 1
                // and clears the rows, so section headers are not added twice.
                final Mode mode = listView.getCurrentMode();
                if (mode == Mode.PULL_FROM_END) {
                    page++;
                } else {
                    page = 1;
                    channelsData.clear();
                }
                request();
            }
        });
        listView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && canload) {
                    // Triggers only on an exact match, for example 30 rows with position 25 as the
                    // last visible one.
                    if (view.getLastVisiblePosition() == view.getCount() - 5) {
                        page++;
                        request();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        setAdapter();
        // In the pull-to-refresh library, setRefreshing(true) also calls the listener above, which
        // sends the page-1 request.
        if (isFirst) {
            listView.setRefreshing(true);
        }
    }

    // 网络请求回调
    private StringCallback myChannelCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int i) {
            e.printStackTrace();
            listView.onRefreshComplete();
        }

        @Override
        public void onResponse(String response, int i) {
            try {
                // If parsing throws, no created-channel rows are added, but the joined-channel
                // request below is still sent.
                ChannelListBean channelListBean = new Gson().fromJson(response, ChannelListBean.class);
                isFirst = false;
                ChannelInfo channelInfo = new ChannelInfo();
                channelInfo.setName(getString(R.string.my_created));
                channelInfo.setCid(-1);
                channelsData.add(channelInfo);
                // A null or empty list gets a cid -2 placeholder row in place of channels.
                if (channelListBean.getList() != null && channelListBean.getList().size() >= 1)
                    channelsData.addAll(channelListBean.getList());
                else {
                    channelInfo = new ChannelInfo();
                    channelInfo.setName(getString(R.string.none_created_channel));
                    channelInfo.setCid(-2);
                    channelsData.add(channelInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always chains the joined-channel request with the current page, which is 1 on this
            // path.
            PhotoProtocol.getMyActiveChannelList(activeCallback, DosnapApp.username, page);
        }
    };

    // 网络请求回调
    private StringCallback activeCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int i) {
            e.printStackTrace();
            listView.onRefreshComplete();
        }

        @Override
        public void onResponse(String response, int i) {
            try {
                JSONObject object = new JSONObject(response);
                // A code starting with "S" counts as success. Any other code adds no rows and
                // leaves canload as it was.
                if (object.getString("code").startsWith("S")) {
                    JSONObject data = object.getJSONObject("data");
                    AccedChannelInfo accedChannelInfo = new Gson().fromJson(data.toString(), AccedChannelInfo.class);
                    // The joined header is added only on the first page, so later pages append
                    // channel rows alone.
                    if (page == 1) {
                        ChannelInfo channelInfo = new ChannelInfo();
                        channelInfo.setName(getString(R.string.my_acceded));
                        channelInfo.setCid(-1);
                        channelsData.add(channelInfo);
                    }
                    channelsData.addAll(accedChannelInfo.getList());
                    // A full page of 15 suggests more may exist. For example, 15 rows set canload
                    // to true and 9 rows set it to false.
                    canload = accedChannelInfo.getList().size() >= 15;
                }
            } catch (JSONException e) {
                // A malformed response still shows the joined section, as a header plus a
                // placeholder row, and paging stops.
                e.printStackTrace();
                ChannelInfo channelInfo = new ChannelInfo();
                channelInfo.setName(getString(R.string.my_acceded));
                channelInfo.setCid(-1);
                channelsData.add(channelInfo);
                channelInfo = new ChannelInfo();
                channelInfo.setName(getString(R.string.none_acceded_channel));
                channelInfo.setCid(-2);
                channelsData.add(channelInfo);
                canload = false;
            }
            channelAdapter.notifyDataSetChanged();
            // Mode BOTH enables pull-from-end for the next page; PULL_FROM_START allows only a
            // full reload.
            if (canload) {
                listView.setMode(Mode.BOTH);
            } else {
                listView.setMode(Mode.PULL_FROM_START);
            }
            listView.onRefreshComplete();
        }
    };

    @Override
    protected void setAdapter() {
        channelAdapter = new AllChannelAdapter(getActivity(), channelsData);
        listView.setAdapter(channelAdapter);
    }

    @Override
    public void request() {
        // Page 1 starts with created channels, whose callback then chains the joined request.
        // Other pages fetch joined channels only.
        if (page == 1)
            PhotoProtocol.getMyChannelList(myChannelCallback, 1);
        else
            PhotoProtocol.getMyActiveChannelList(activeCallback, DosnapApp.username, page);
    }

    @Override
    public void refreshing() {
        // listView is null until initListView has run.
        page = 1;
        if (listView != null) {
            // Setting the mode to PULL_FROM_START first makes the listener take its reset branch,
            // which clears the rows before reloading.
            listView.setMode(Mode.PULL_FROM_START);
            listView.setRefreshing();
        }
    }
}
