/*
 * Shows a pull-to-refresh list of photos fetched with PhotoProtocol.getBeautyPhoto, paged and
 * bound through BaseFragment.listBind. lazyLoad sets cur to 2, so listBind never adds a match
 * entry, and builds the list the first time the fragment is visible. A refresh from the top
 * requests page 1 and a pull from the end requests the next page. beautyCallback then sets the
 * list mode from canload.
 */
package com.lornerex.dosnap.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.MainListAdapter;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;

public class BeautyFragment extends BaseFragment {
    private boolean isFirst = true;
    private boolean isPrepared;

    private View view;

    private StringCallback beautyCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            // On a failed load-more, steps page back and enables both directions again so the user
            // can pull up once more; a failed page 1 only ends the refresh.
            if (page > 1) {
                page--;
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            listView.onRefreshComplete();
        }

        @Override
        public void onResponse(String response, int id) {
            // listBind replaces the list on page 1 and appends later pages, then sets canload.
            listBind(response);
            // isFirst becomes false after any response, even one that listBind rejected.
            isFirst = false;
            listView.onRefreshComplete();

            if (canload) {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.pager_base, container, false);
        //当前Fragment已创建view
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // cur is set on every call, visible or not, before the guard.
        cur = 2;
        if (isFirst && isPrepared && isVisible) {
            // The first FragmentFactory entry must be a MainFragment, or this cast throws.
            mainFragment = (MainFragment) FragmentFactory.fragments.get(0);
            initListView();
        }
    }

    protected void initListView() {
        listView = (PullToRefreshListView) view.findViewById(R.id.list);
        listView.setScrollingWhileRefreshingEnabled(true);
        // Starts in pull-from-start mode; pull-up is enabled only after a response with a full
        // page.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                PullToRefreshBase.Mode mode = listView.getCurrentMode();
                // Unlike AllChannelFragment, nothing is cleared here on page 1; listBind replaces
                // the array when page is 1.
                if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                    page++;
                } else {
                    page = 1;
                }
                request(gender);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops on the very last row and more pages may exist, switches to
                // pull-from-end mode and starts a refresh, which the listener turns into page++.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        view.getLastVisiblePosition() == (view.getCount() - 1) && canload) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    listView.setRefreshing();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        // Starts with an empty array; listBind later passes the full list to adapter.refresh.
        adapter = new MainListAdapter(getActivity(), new JSONArray());
        listView.setAdapter(adapter);
        if (isFirst) {
            listView.setRefreshing();
        }
    }

    public void request(int gender) {
        // Sends the current page; the reply goes to beautyCallback.
        PhotoProtocol.getBeautyPhoto(beautyCallback, page);
    }

    public void refresh() {
        // Resets to page 1 and switches to pull-from-start mode before setRefreshing, so the
        // refresh listener keeps page at 1. When the list view was never built, only page changes.
        page = 1;
        if (listView != null) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setRefreshing();
        }
    }
}
