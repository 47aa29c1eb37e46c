/*
 * Loads the featured photo feed into a vertical RecyclerView inside a pull-to-refresh wrapper and
 * appends each page through FeaturedListAdapter. Paging uses both a page number and a lastid
 * cursor. A pull from the start resets both, and each successful response stores its lasttime as
 * the next lastid. Loads come from the pull listener, from scrolling near the end, or from
 * refresh(), all through request, with isrefreshing keeping one load running at a time. The list
 * is built only once the view exists and the fragment is visible.
 */
package com.lornerex.dosnap.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.FeaturedListAdapter;
import com.lornerex.dosnap.bean.FeatureListBean;
import com.lornerex.dosnap.bean.PhotoInfoBean;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SpecialFragment extends BaseFragment {

    private View view;
    private FeaturedListAdapter mAdapter;
    private boolean isFirst = true;
    private boolean isrefreshing = false;
    private List<PhotoInfoBean> datas;
    private long lastid = 0;
    /**
     * Set when the view is inflated; lazyLoad needs it before it looks up views.
     */
    private boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_ptrrecyclerview_0, container, false);
        isPrepared = true;
        // Reset for each new view so lazyLoad builds the list again and schedules the first load.
        isFirst = true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        cur = 1;
        // All three must hold: no page loaded yet, a view in place, and the fragment visible
        // (isVisible comes from the base class).
        if (isFirst && isPrepared && isVisible) {
            // Finds the fragment added with tag MainFragment and stores it in the base-class field
            // mainFragment.
            mainFragment = (MainFragment)getFragmentManager().findFragmentByTag("MainFragment");
            datas = new ArrayList<>();
            initPTRRecycleView();
        }
    }

    private void initPTRRecycleView() {
        mPtrRecycleView = (PullToRefreshRecyclerView)view.findViewById(R.id.ptrRecycleView);
        mPtrRecycleView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPtrRecycleView.setBackgroundResource(R.color.white);
        RecyclerView recycleView = mPtrRecycleView.getRefreshableView();
        final LinearLayoutManager mgr = new LinearLayoutManager(getActivity());
        mgr.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(mgr);
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (!isrefreshing && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisiblePosition = mgr.findLastVisibleItemPosition();
                    // Prefetches once scrolling stops within five items of the end, e.g. last
                    // visible position 10 of 15 items, and only while the last page was full.
                    if (canload && lastVisiblePosition >= mgr.getItemCount() - 5) {
                        page++;
                        request(gender);
                        isrefreshing = true;
                    }
                }
            }
        });
        mAdapter = new FeaturedListAdapter(getActivity(), datas);
        recycleView.setAdapter(mAdapter);
        recycleView.setItemAnimator(new DefaultItemAnimator());
        mPtrRecycleView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // isrefreshing is set here, so a scroll load cannot start while a pull is
                // in progress.
                if (!isrefreshing) {
                    PullToRefreshBase.Mode mode = mPtrRecycleView.getCurrentMode();
                    if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                        page++;
                    } else {
                        page = 1;
                        // lastid goes back to 0 together with page, so a fresh pull restarts the
                        // feed cursor.
                        lastid = 0;
                    }
                    isrefreshing = true;
                    request(gender);
                }
            }
        });
        // The first pull is posted 300 ms later through a Handler on the current thread's looper
        // instead of starting at once.
        if (isFirst) {
            new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    mPtrRecycleView.setRefreshing();
                    return true;
                }
            }).sendEmptyMessageDelayed(0, 300);
        }
    }

    @Override
    public void request(int gender) {
        // The gender argument is not used; the feed is fetched by page and lastid only.
        PhotoProtocol.getFeatured(featuredCallback, page, lastid);
    }

    private StringCallback featuredCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            mPtrRecycleView.onRefreshComplete();
            isrefreshing = false;
        }

        @Override
        public void onResponse(String response, int id) {
            Gson gson = new Gson();
            FeatureListBean featureListBean = gson.fromJson(response, FeatureListBean.class);
            // A response without a list ends the refresh but leaves lastid, canload and the mode
            // unchanged.
            if (featureListBean.list == null) {
                mPtrRecycleView.onRefreshComplete();
                isrefreshing = false;
                return;
            }
            // The server's lasttime becomes the cursor for the next request.
            lastid = featureListBean.lasttime;
            datas = featureListBean.list;
            // Fewer than 15 items is taken as the end of the feed, which turns pulling from the
            // end off.
            canload = datas.size() >= 15;
            if (canload) {
                mPtrRecycleView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mPtrRecycleView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            isFirst = false;
            mPtrRecycleView.onRefreshComplete();
            // page goes to the adapter with the new items, which arrive after the refresh
            // indicator is closed.
            mAdapter.appendDatas(datas, page);
            isrefreshing = false;
        }
    };

    @Override
    public void refresh() {
        // page is reset only when idle; the pull started below runs the listener, which also
        // resets lastid when no load is running.
        if (!isrefreshing) page = 1;
        if (mPtrRecycleView != null) {
            mPtrRecycleView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // Jumps to the first item before the pull from the start begins.
            mPtrRecycleView.getRefreshableView().scrollToPosition(0);
            mPtrRecycleView.setRefreshing();
        }
    }
}
