/*
 * Shows a paged list fetched by POST from the home/searcher endpoint. The items of each page are
 * grouped into rows of three before they reach SearchListAdapter. The refresh listener picks the
 * page from the pull direction and calls requestWaterFallList; its callback runs listBind, which
 * builds or extends the row list and sets canload, then restores the list mode. Scrolling to the
 * very last row starts a load-more by switching to PULL_FROM_END and refreshing, so that path also
 * runs through the listener. isFirst is cleared by the first response and set again when the view
 * is destroyed.
 */
package com.lornerex.dosnap.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.SearchListAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFragment extends Fragment {

    private PullToRefreshListView listView;
    private SearchListAdapter adapter;

    private int page = 1;
    private JSONArray list;
    private boolean canload = true;

    private boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(cancelListener);
        listView = (PullToRefreshListView) view.findViewById(R.id.list);
        initPTRListView();
        return view;
    }

    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // getFragmentManager returns the manager this fragment was added to, so this pops back
            // to the previous screen.
            getFragmentManager().popBackStack();
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment shown again with show gets no new onCreateView, so this starts the first load
        // when it becomes visible and no response has arrived yet.
        if (!hidden && isFirst) {
            listView.setRefreshing();
        }
    }

    private void initPTRListView() {
        adapter = new SearchListAdapter(getActivity(), new JSONArray());
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pull direction alone decides the page: from the end moves to the next page,
                // from the start resets to page 1.
                PullToRefreshBase.Mode mode = listView.getCurrentMode();
                if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                    page++;
                } else {
                    page = 1;
                }
                requestWaterFallList();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only an idle list whose exact last row is visible, and only while canload is
                // true, starts a load-more. Setting PULL_FROM_END first makes the refresh listener
                // increment page.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (canload) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        listView.setRefreshing();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // On a re-created view isFirst is true again (see onDestroyView), so the list loads at
        // once.
        if (isFirst) {
            listView.setRefreshing();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this reset, a view created again for the same instance would keep isFirst false
        // and stay empty until pulled.
        isFirst = true;
    }

    private void requestWaterFallList() {
        String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "home/searcher";
        // Sends identifier, token, the current page and a page size of 15; listBind's canload
        // check uses the same 15.
        OkHttpUtils
                .post()
                .url(tlisturl)
                .addParams("identifier", DosnapApp.identifier)
                .addParams("token", DosnapApp.token)
                .addParams("page", page + "")
                .addParams("pagesize", "15")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("error", String.valueOf(e.getMessage()));
                        // The mode is read before onRefreshComplete. When the failed load was a
                        // load-more, page is rolled back and both pull directions are enabled
                        // again so it can be retried.
                        boolean fromEnd = listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END;
                        listView.onRefreshComplete();
                        if (fromEnd) {
                            page--;
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        listBind(response);
                        // Cleared after any response, even one listBind rejected for its code.
                        isFirst = false;
                        listView.onRefreshComplete();
                        // canload was just set by listBind; pulling from the end stays available
                        // only while full pages keep arriving.
                        if (canload) {
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                });
    }

    private void listBind(String jsonStr) {
        try {
            JSONObject resobj = new JSONObject(jsonStr);
            // A response counts as a success only when its code string ends in 1. Any other code,
            // or any JSON error, clears canload and leaves the adapter as it was.
            if (resobj.getString("code").endsWith("1")) {
                // Page 1 starts a new row list; later pages append rows to the existing one.
                if (page == 1) {
                    list = new JSONArray();
                }
                // Stays an empty array when the list field is missing, so the page adds no rows
                // and canload turns false.
                JSONArray response = new JSONArray();
                try {
                    response = resobj.getJSONArray("list");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                canload = response.length() >= 15;
                JSONArray articles = new JSONArray();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject item = response.getJSONObject(i);
                    articles.put(item);
                    // Closes a row after every third item or at the last one: 7 items give rows
                    // [0,1,2], [3,4,5] and [6], and a full page of 15 gives five rows of three.
                    if (i % 3 == 2 || i == response.length() - 1) {
                        list.put(articles);
                        if (i != response.length() - 1) {
                            articles = new JSONArray();
                        }
                    }
                }
                // The adapter receives the whole accumulated row list, not only this page.
                adapter.refresh(list);
            } else {
                canload = false;
            }
        } catch (Exception e) {
            canload = false;
        }
    }

    public void refresh() {
        // Resets page before starting a pull from the start, whose listener sets it to 1 again.
        page = 1;
        if (listView != null) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setRefreshing();
        }
    }
}
