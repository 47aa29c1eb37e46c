/*
 * Shows the home feed as a pull-to-refresh list with a banner header above it. A pull from the
 * start, or the first automatic refresh, resets page to 1 and starts a chain of three banner
 * requests, each started from the previous callback. The feed itself is paged through request(): a
 * pull from the end or scrolling near the bottom raises page, and homeCallback appends the page to
 * the adapter. The flags isrefreshing and canload, shared by the listeners and callbacks, keep
 * only one feed request running and stop loading once a short page arrives.
 */
package com.lornerex.dosnap.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.HomeListAdapter;
import com.lornerex.dosnap.bean.ChannelBannerInfo;
import com.lornerex.dosnap.bean.MainPhotoBean;
import com.lornerex.dosnap.bean.MatchListBeanNew;
import com.lornerex.dosnap.bean.NewsEntity;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.lornerex.dosnap.view.BannerViewNew;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home Page.
 */
public class HomeFragment extends BaseFragment {
    private View view;
    /**
     * isPrepared is set once the view is inflated, isFirst stays true until a successful feed
     * response, and isrefreshing is true while a feed request is in flight so that pulls and
     * scrolls are ignored.
     */
    private boolean isPrepared, isFirst = true, isrefreshing = false;
    /**
     * Holds only the most recent page from the server; the adapter keeps its own accumulated list.
     */
    private List data;
    private HomeListAdapter mAdapter;
    private BannerViewNew bannerView;
    /**
     * Collects items from the three banner callbacks in order (matches, news, channels) and is
     * cleared at the start of each pull from the start.
     */
    private List bannerlist;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    /**
     * Value returned by the last feed response and sent back with the next page request; a pull
     * resets it to 0.
     */
    private int flag = 0;
    /**
     * Handles one page of the feed; both paths end by completing the pull indicator and clearing
     * isrefreshing.
     */
    private StringCallback homeCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int i) {
            e.printStackTrace();
            // Undoes the page++ done by a load-more attempt so the same page is asked for again;
            // page 1 is left alone.
            if (page > 1) page--;
            mPtrRecycleView.onRefreshComplete();
            isrefreshing = false;
        }

        @Override
        public void onResponse(String s, int i) {
            try {
                JSONObject jso = new JSONObject(s);
                String rcode = jso.getString("code");
                // Only code "1" or a code starting with "S" counts as success; any other code
                // leaves the list unchanged.
                if (rcode.equals("1") || rcode.startsWith("S")) {
                    MainPhotoBean mainPhotoBean = new Gson().fromJson(s, MainPhotoBean.class);
                    flag = mainPhotoBean.flag;
                    data = mainPhotoBean.list;
                    // A page of at least 15 items suggests another page may exist; for example 15
                    // items allows load-more, 14 turns it off.
                    if (data.size() >= 15) {
                        canload = true;
                    } else {
                        canload = false;
                    }

                    //对未关注者进行处理
                    if (mainPhotoBean.unfollowing != null && !TextUtils.isEmpty(mainPhotoBean.unfollowing.username)) {
                        // On page 1 the unfollowed user goes at index min(6, size): with 20 items
                        // at index 6, with 4 items at the end. Later pages use a random index
                        // below max(size - 1, 1), so a 15-item page gives an index from 0 to 13.
                        if (page == 1)
                            data.add(Math.min(6, data.size()), mainPhotoBean.unfollowing);
                        else
                            data.add(new Random().nextInt(Math.max(data.size() - 1, 1)), mainPhotoBean.unfollowing);
                    }
                    mAdapter.appendDatas(data, page);

                    // Page 1 redraws everything. Later pages assume the new rows are last: with 36
                    // rows in the wrapper (1 banner plus 35 items) and a batch of 16, the insert
                    // starts at position 20.
                    if (page == 1)
                        mHeaderAndFooterWrapper.notifyDataSetChanged();
                    else
                        mHeaderAndFooterWrapper.notifyItemRangeInserted(mHeaderAndFooterWrapper.getItemCount() - data.size(), data.size());//数据从哪开始（上一次的数量），增加数量

                    // Clearing isFirst stops lazyLoad from building the list again.
                    isFirst = false;
                    DosnapApp.isuploadPhoto = false;//置为没有发布照片
                    // Pulling from the end is only allowed while canload is true.
                    if (canload) mPtrRecycleView.setMode(PullToRefreshBase.Mode.BOTH);
                    else
                        mPtrRecycleView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs for both success and failure codes and after a parse error, so the spinner
            // never stays up.
            mPtrRecycleView.onRefreshComplete();
            isrefreshing = false;
        }
    };
    /**
     * First link of the banner chain: match items are added, then the news request is started
     * whether or not this one succeeded. On a network error the chain stops here and the banner is
     * left as it was.
     */
    private StringCallback bannerCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int i) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(String s, int i) {
            try {
                JSONObject resobj = new JSONObject(s);
                String rcode = resobj.getString("code");
                // Unlike the feed, any code ending in "1" is treated as success here.
                if (rcode.endsWith("1")) {
                    JSONArray matchlist = resobj.getJSONArray("matchlist");
                    Type type = new TypeToken<List<MatchListBeanNew>>() {
                    }.getType();
                    List<MatchListBeanNew> blist = new Gson().fromJson(matchlist.toString(), type);
                    bannerlist.addAll(blist);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The news request is only started from here, so news items always follow any match
            // items in bannerlist.
            PhotoProtocol.getHomeNewsList(newestCallback);
        }
    };
    /**
     * Second link: on error, shows whatever bannerlist already holds (or hides the banner's first
     * child if it is empty) and ends the chain.
     */
    private StringCallback newestCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int i) {
            e.printStackTrace();
            if (bannerlist.size() > 0) {
                bannerView.getChildAt(0).setVisibility(View.VISIBLE);
                bannerView.set(bannerlist);
            } else
                bannerView.getChildAt(0).setVisibility(View.GONE);
        }

        @Override
        public void onResponse(String s, int i) {
            try {
                Type type = new TypeToken<List<NewsEntity>>() {
                }.getType();
                List<NewsEntity> newslist = new Gson().fromJson(s, type);
                bannerlist.addAll(newslist);
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure hides the banner but still goes on to the channel request below.
                bannerView.getChildAt(0).setVisibility(View.GONE);
            }
            PhotoProtocol.getHomeChannelList(channelCallback);
        }
    };
    /**
     * Last link: adds the channel items, then shows the banner only if the list gathered over all
     * three requests is non-empty.
     */
    private StringCallback channelCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int i) {
            e.printStackTrace();
            if (bannerlist.size() > 0) {
                bannerView.getChildAt(0).setVisibility(View.VISIBLE);
                bannerView.set(bannerlist);
            } else
                bannerView.getChildAt(0).setVisibility(View.GONE);
        }

        @Override
        public void onResponse(String s, int i) {
            try {
                Type type = new TypeToken<List<ChannelBannerInfo>>() {
                }.getType();
                List<ChannelBannerInfo> channelBannerInfos = new Gson().fromJson(s, type);
                bannerlist.addAll(channelBannerInfos);
                if (bannerlist.size() > 0) {
                    bannerView.getChildAt(0).setVisibility(View.VISIBLE);
                    bannerView.set(bannerlist);
                } else
                    bannerView.getChildAt(0).setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
                bannerView.getChildAt(0).setVisibility(View.GONE);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_ptrrecyclerview_0, container, false);
        data = new ArrayList();
        bannerlist = new ArrayList();
        // lazyLoad only builds the list once both isPrepared and isFirst are true, so they are set
        // before it is called.
        isPrepared = true;
        isFirst = true;
        lazyLoad();
        return view;
    }

    /**
     * Lazy initialization.
     */
    @Override
    protected void lazyLoad() {
        // cur is reset on every call, including calls that return early below.
        cur = 0;
        // Builds the list only for a created view that is visible and has not loaded yet.
        if (!isFirst || !isPrepared || !isVisible) return;
        // Looks up the parent by the tag "MainFragment" through this fragment's fragment manager.
        mainFragment = (MainFragment) getFragmentManager().findFragmentByTag("MainFragment");
        initPTRRecycleView();
    }

    /**
     * Initialize the pull-refresh control.
     */
    private void initPTRRecycleView() {
        mPtrRecycleView = (PullToRefreshRecyclerView) view.findViewById(R.id.ptrRecycleView);
        mPtrRecycleView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPtrRecycleView.setBackgroundResource(R.color.message_gray);
        final RecyclerView recycleView = mPtrRecycleView.getRefreshableView();

        // Vertical linear layout.
        final LinearLayoutManager mgr = new LinearLayoutManager(getActivity());
        mgr.setOrientation(OrientationHelper.VERTICAL);
        recycleView.setLayoutManager(mgr);

        // Callback of scrolling state.
        RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Update the new data.
                    int lastVisiblePosition = mgr.findLastVisibleItemPosition();
                    // Loads more when the list stops within five rows of its end: with 40 rows, a
                    // last visible position of 35 or more triggers it.
                    if (canload && lastVisiblePosition >= mgr.getItemCount() - 5) {
                        if (!isrefreshing) {
                            // request only sends the call, so isrefreshing is set right after to
                            // block a second load until homeCallback clears it.
                            page++;

                            //避免请求未完成，重复请求
                            request(gender);
                            isrefreshing = true;
                        }
                    }
                }
            }
        };
        recycleView.addOnScrollListener(listener);

        mAdapter = new HomeListAdapter(getActivity(), data);
        initHeaderAndFooter();
        mAdapter.setOnFollowListener(new HomeListAdapter.FollowListener() {
            @Override
            public void onFollow(View view, int position) {
                // The wrapper has one header (the banner) at position 0, so wrapper position p
                // maps to adapter item p - 1.
                mAdapter.getDatas().remove(position - 1);
                mHeaderAndFooterWrapper.notifyItemRemoved(position);
            }
        });
        recycleView.setAdapter(mHeaderAndFooterWrapper);
        recycleView.setItemAnimator(new DefaultItemAnimator());
        mPtrRecycleView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Ignored while a feed request is in flight, so page and flag are not changed
                // twice.
                if (!isrefreshing) {
                    PullToRefreshBase.Mode mode = mPtrRecycleView.getCurrentMode();
                    // A pull from the end asks for the next page; any other mode reloads page 1
                    // and restarts the banner chain.
                    if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                        page++;
                    } else {  //下拉刷新
                        page = 1;
                        // Cleared before the chain starts so old banner items are not shown twice.
                        bannerlist.clear();
                        PhotoProtocol.getHomeBanner(bannerCallback);
                    }
                    bannerView.stopPlay();
                    // Every pull, including load-more, sends flag 0 with its request.
                    flag = 0;
                    request(gender);
                    isrefreshing = true;
                }
            }
        });

        // On first build the refresh is started 300 ms later through a Handler on this thread;
        // setRefreshing fires the refresh listener above, which sends the first page-1 request.
        if (isFirst) {
            Handler handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    mPtrRecycleView.setRefreshing();
                    return true;
                }
            });
            handler.sendEmptyMessageDelayed(0, 300);
        }
    }

    private void initHeaderAndFooter() {
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mAdapter);
        bannerView = new BannerViewNew(getActivity());
        // Adds the banner as the only header, which is why adapter positions are offset by one.
        mHeaderAndFooterWrapper.addHeaderView(bannerView);
    }

    /**
     * Request Data.
     */
    @Override
    public void request(int gender) {
        // Sends the current page and flag; the gender argument is not passed on.
        PhotoProtocol.getHomeAttention(homeCallback, page, flag);
    }

    @Override
    public void refresh() {
        // The refresh listener runs on setRefreshing, and that is what actually sends the page-1
        // request; while a request is in flight page is kept and the pull is ignored.
        if (!isrefreshing) page = 1;
        if (mPtrRecycleView != null) {
            // Forcing pull-from-start mode makes the refresh listener take its page-1 branch,
            // which also reloads the banner.
            mPtrRecycleView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mPtrRecycleView.getRefreshableView().scrollToPosition(0);
            mPtrRecycleView.setRefreshing();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops banner playback before the view is torn down; bannerView is null if the list was
        // never built.
        if (bannerView != null) bannerView.stopPlay();
        super.onDestroyView();
    }
}
