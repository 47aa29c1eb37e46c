/*
 * Shows a pull-to-refresh list of channels, loaded page by page from the server. Once the fragment
 * has a view and is visible, lazyLoad runs initListView, which wires the refresh and scroll
 * listeners, sets the adapter and starts the first refresh. Each refresh calls request, which
 * fetches the current page. allChannelCallback parses the JSON, appends ChannelInfo items to
 * channelsData (the list the adapter shares) and decides whether pulling up for more is allowed.
 * page, canload, listView and isVisible are inherited fields.
 */
package com.lornerex.dosnap.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.AllChannelAdapterH;
import com.lornerex.dosnap.bean.ChannelInfo;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllChannelFragment extends EventBaseFragment {
    /**
     * Stays true until the first response whose code starts with S. While it is true, every
     * lazyLoad on a prepared, visible fragment sets up the list again.
     */
    private boolean isFirst = true;
    /**
     * Set in onCreateView so lazyLoad does nothing before the view exists.
     */
    private boolean isPrepared;

    private View view;
    private List<ChannelInfo> channelsData;
    private AllChannelAdapterH channelAdapter;

    /**
     * Handles the result of each page request; both paths end with onRefreshComplete so the pull
     * indicator stops.
     */
    private StringCallback allChannelCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            // Steps the page counter back after a failed load-more so the next attempt asks for
            // the same page; page 1 is never lowered.
            if (page > 1) page--;
            listView.onRefreshComplete();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject resobj = new JSONObject(response);
                String code = resobj.getString("code");
                // Only codes starting with S count as success. Any other code leaves the data and
                // canload unchanged, but the mode below is still set.
                if (code.startsWith("S")) {
                    isFirst = false;
                    JSONObject infoJb = resobj.getJSONObject("info");
                    JSONArray dataJa = infoJb.getJSONArray("data");
                    Type listType = new TypeToken<List<ChannelInfo>>() {}.getType();
                    Gson gson = new Gson();
                    List<ChannelInfo> otherChannelList = gson.fromJson(dataJa.toString(), listType);
                    // A full page means 15 or more items: 15 items keep loading enabled, while 14
                    // mean the last page was reached.
                    canload = otherChannelList.size() >= 15 ? true : false;
                    // Appends rather than replaces; a pull-down refresh clears channelsData in
                    // onRefresh before page 1 is requested.
                    channelsData.addAll(otherChannelList);
                    channelAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                // A malformed response is only logged; the mode and refresh state below are still
                // updated.
                e.printStackTrace();
            }

            // BOTH allows pulling up for the next page, while PULL_FROM_START allows only a
            // refresh from the top.
            if (canload) {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            listView.onRefreshComplete();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.pager_base, container, false);
        // A fresh list is made on each view creation. The adapter built in setAdapter holds this
        // same reference, so addAll and clear on it show up after notifyDataSetChanged.
        channelsData = new ArrayList<>();
        // Reset so that a recreated view loads again even if an earlier view had already loaded.
        isFirst = true;
        //当前Fragment已创建view
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // onCreateView calls this right after setting isPrepared; if the fragment is not yet
        // visible, nothing happens here.
        if (isFirst && isPrepared && isVisible) {
            initListView();
        }
    }

    protected void initListView() {
        listView = (PullToRefreshListView) view.findViewById(R.id.list);
        listView.setScrollingWhileRefreshingEnabled(true);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up (PULL_FROM_END) asks for the next page. Any other mode starts over at
                // page 1 and empties the list first, so the new first page is not appended after
                // old items.
                PullToRefreshBase.Mode mode = listView.getCurrentMode();
                if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                    page++;
                } else {
                    page = 1;
                    channelsData.clear();
                    channelAdapter.notifyDataSetChanged();
                }
                request();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more when scrolling stops with the last visible row exactly five before
                // the end: with 30 rows, position 25 triggers page++ and a request. The check is
                // for equality, so stopping on any other row does nothing.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        canload) {
                    if (view.getLastVisiblePosition() == (view.getCount() - 5)) {
                        page++;
                        request();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        // The adapter is set before the first refresh starts, since onRefresh uses channelAdapter.
        setAdapter();
        if (isFirst) {
            listView.setRefreshing(true);
        }
    }


    @Override
    protected void setAdapter() {
        channelAdapter = new AllChannelAdapterH(getActivity(), channelsData);
        listView.setAdapter(channelAdapter);
    }

    @Override
    public void request() {
        // Sends the current page number; the result arrives in allChannelCallback.
        PhotoProtocol.getAllChannelList(allChannelCallback, page);
    }

    @Override
    public void refreshing() {
        // Resets to page 1 and switches to pull-from-start mode before setRefreshing, so the
        // refresh counts as a pull from the top. When the list view has not been set up, only page
        // changes.
        page = 1;
        if (listView != null) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setRefreshing();
        }
    }
}
