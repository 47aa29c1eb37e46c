/*
 * Shows the photos of one event in a three-column pull-to-refresh grid, under a vote header with
 * three tabs: new, hot and mine. Each tab keeps its own list, page number and can-load flag, and
 * the adapter is handed whichever list belongs to the shown tab. The event id comes from the
 * launching intent, and the event-detail response fills the header and the share view. Scrolling
 * near the end calls loadMoreData, and each tab's callback appends to that tab's list but redraws
 * the grid only while that tab is selected. isRefreshing is set before a page request and cleared
 * when a page callback finishes, so scroll-triggered requests do not overlap.
 */
package com.lornerex.dosnap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.DividerItemDecoration;
import com.lornerex.dosnap.adapter.UnderwayStDatapter;
import com.lornerex.dosnap.bean.EventDetailsBean;
import com.lornerex.dosnap.bean.EventListBean;
import com.lornerex.dosnap.bean.EventPhotoInfo;
import com.lornerex.dosnap.bean.EventPhotosBean;
import com.lornerex.dosnap.protocol.EventAboutProtocol;
import com.lornerex.dosnap.utils.UIUtils;
import com.lornerex.dosnap.view.ShareView;
import com.lornerex.dosnap.view.VoteLayout;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.ptrRecycleView)
    PullToRefreshRecyclerView mPtrRecycleView;

    @BindView(R.id.share)
    ShareView mShareView;

    /**
     * The list the adapter was last given. Assigning newData, hotData or mineData here makes this
     * field point at that same list, not at a copy.
     */
    private ArrayList<EventPhotoInfo> data;
    /**
     * The tab lists outlive tab switches, so switching back shows what was already loaded without
     * sending a new request.
     */
    private ArrayList<EventPhotoInfo> newData;
    private ArrayList<EventPhotoInfo> hotData;
    private ArrayList<EventPhotoInfo> mineData;

    private HeaderAndFooterWrapper headerAndFooterWrapper;
    private TextView footerView;

    /**
     * The event id, sent with every request this screen makes.
     */
    private int id;
    /**
     * Each page counter starts at 1, is raised by one in loadMoreData and is set back to 1 by
     * getNewData. A callback that sees page 1 clears its list before adding to it.
     */
    private int newpage = 1;
    private int hotpage = 1;
    private int minepage = 1;
    /**
     * Taken from each successful page response and sent with the next request. One field serves
     * all three tabs, and only getNewData on the new tab resets it to 0.
     */
    int lastaid = 0;
    /**
     * These flags start false, so loadMoreData sends nothing for a tab until that tab's first page
     * has come back full.
     */
    private boolean newcanload;
    private boolean hotcanload;
    private boolean minecanload;
    /**
     * Make the mine and hot tabs fetch their first page only on their first click. Later clicks
     * reuse the stored list.
     */
    private boolean minefirst = true;
    private boolean hotfirst = true;
    /**
     * Both the selected tab and the type string sent to the server. It must be exactly "new",
     * "hotrandom" or "mine" for the branches below to match.
     */
    private String eventType = "new";

    private GridLayoutManager mLayoutManager;
    private UnderwayStDatapter mAdapter;
    private VoteLayout voteLayout;

    private boolean isRefreshing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_back_share_recycleview);
        // Binding has to come after setContentView, because the bound views only exist once the
        // layout is inflated.
        ButterKnife.bind(this);

        mTitle.setText(R.string.event_vote);

        // The lists must exist before initPTRRecycleView, since the adapter is built with data.
        data = new ArrayList<>();
        newData = new ArrayList<>();
        hotData = new ArrayList<>();
        mineData = new ArrayList<>();

        Intent intent = getIntent();
        // The screen accepts either a full EventInfo or a bare int extra. If the "id" key is
        // missing, Bundle.getInt returns 0.
        EventListBean.EventInfo eventInfo = (EventListBean.EventInfo) intent.getSerializableExtra("eventInfo");
        if (eventInfo == null) {
            id = intent.getExtras().getInt("id");
        } else {
            id = eventInfo.id;
        }

        // This runs before the detail request because setHeaderAndFooter creates voteLayout, which
        // detailCallback fills.
        initPTRRecycleView();

        EventAboutProtocol.getEventDetail(detailCallback, id);
    }

    private void initPTRRecycleView() {

        // Both pull directions are enabled, but a pull from the end is closed at once in
        // onRefresh. Paging is driven by the scroll listener instead.
        mPtrRecycleView.setMode(PullToRefreshBase.Mode.BOTH);
        RecyclerView recyclerView = mPtrRecycleView.getRefreshableView();
        mLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The check runs only when scrolling stops. Nine positions are three rows of
                // three. Example: header, 30 photos and footer give 32 items, so a load starts
                // once the last visible position is 23 or more.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !isRefreshing) {
                    int lastVisible = mLayoutManager.findLastVisibleItemPosition();
                    if (lastVisible >= mLayoutManager.getItemCount() - 9) {
                        loadMoreData();
                    }
                }
            }
        });

        // The adapter receives the list object data holds at this moment. Reassigning the field
        // later does not reach the adapter, so new lists are passed through refreshdata.
        mAdapter = new UnderwayStDatapter(this, data, 1, id);
        setHeaderAndFooter();
        // The RecyclerView gets the wrapper, not mAdapter, so header and footer positions are
        // counted in every index.
        recyclerView.setAdapter(headerAndFooterWrapper);

        mPtrRecycleView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // getCurrentMode tells which end was pulled.
                PullToRefreshBase.Mode mode = mPtrRecycleView.getCurrentMode();
                if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                    mPtrRecycleView.onRefreshComplete();
                } else {
                    //从头再次加载
                    getNewData();
                }
            }
        });

        // The first page of the new tab is requested only through onRefresh. This delayed
        // setRefreshing, 300 ms after setup on the main thread, is what starts the initial load.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                mPtrRecycleView.setRefreshing();
                return true;
            }
        });
        handler.sendEmptyMessageDelayed(0, 300);
    }

    private void loadMoreData() {
        // The flag is raised first, so further idle scrolls are ignored. A tab's page is raised
        // only when that tab is shown and its flag allows, and the flag is cleared again here when
        // no request is sent.
        isRefreshing = true;
        if (newcanload && eventType.equals("new")) {
            //最新数据刷新
            newpage++;
            EventAboutProtocol.getEventPhoto(newCallback, id, newpage, eventType, lastaid);
        } else if (minecanload && eventType.equals("mine")) {
            //我的分享刷新
            minepage++;
            EventAboutProtocol.getEventPhoto(mineCallback, id, minepage, eventType, lastaid);
        } else if (hotcanload && eventType.equals("hotrandom")) {
            hotpage++;
            EventAboutProtocol.getEventPhoto(hotCallback, id, hotpage, eventType, lastaid);
        } else {
            isRefreshing = false;
        }
    }

    private void getNewData() {
        // A pull is ignored while a request is running. Setting the shown tab back to page 1 makes
        // its callback replace the list instead of appending to it.
        if (!isRefreshing) {
            isRefreshing = true;
            if (eventType.equals("new")) {
                lastaid = 0;
                newpage = 1;
                EventAboutProtocol.getEventPhoto(newCallback, id, 1, "new", lastaid);
            } else if (eventType.equals("mine")) {
                minepage = 1;
                EventAboutProtocol.getEventPhoto(mineCallback, id, minepage, eventType, lastaid);
            } else if (eventType.equals("hotrandom")) {
                hotpage = 1;
                EventAboutProtocol.getEventPhoto(hotCallback, id, hotpage, eventType, lastaid);
            }
        }
    }

    //设置底部显示“没有更多”的View
    private void setHeaderAndFooter() {
        this.headerAndFooterWrapper = new HeaderAndFooterWrapper(mAdapter);
        // The VoteLayout header holds the tab buttons and event info. The "no more" footer starts
        // hidden until a callback decides whether more pages exist.
        voteLayout = new VoteLayout(this);
        headerAndFooterWrapper.addHeaderView(voteLayout);
        footerView = new TextView(this);
        footerView.setText(getResources().getString(R.string.no_more_data));
        footerView.setTextColor(getResources().getColor(R.color.gray_4D4D4D));
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, UIUtils.dip2px(10), 0, UIUtils.dip2px(10));
        footerView.setVisibility(View.GONE);
        headerAndFooterWrapper.addFootView(footerView);
    }

    //点击按钮刷新对应的优选/最新/我的下的内容
    private void showPhotoOfType() {
        // With zero or one item the footer shows; from two items on it is hidden. The tab's
        // callback sets it again when its page arrives.
        if (data.size() > 1) {
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
        }
        mAdapter.refreshdata(data);
        // The wrapper is notified rather than mAdapter, so that header and footer are laid out
        // again too.
        headerAndFooterWrapper.notifyDataSetChanged();
    }

    private StringCallback detailCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject obj = new JSONObject(response);
                String code = obj.getString("code");
                if (code.equals("S001")) {
                    String str = obj.get("tounament").toString();
                    EventDetailsBean eventDetailsBean = new Gson().fromJson(str, EventDetailsBean.class);
                    // The tab click listeners are wired only here, so tab switching works only
                    // after the details have loaded.
                    voteLayout.setData(eventDetailsBean, newestClickListener, hotClickListener, mineClickListener);

                    String format = getString(R.string.vote_share_format);
                    String title = String.format(format, eventDetailsBean.title);
                    // The image address is apiHost followed by the relative imgurl. The share link
                    // uses VoteActivity.this.id because the callback's own id parameter shadows
                    // the field.
                    String imgUrl = DosnapApp.apiHost + eventDetailsBean.imgurl;
                    mShareView.shareActivity(title, imgUrl,
                            getString(R.string.vote_share_content), "https://app.photovote.example/api/Share/shareTounament?tid=" + VoteActivity.this.id);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private StringCallback newCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            mPtrRecycleView.onRefreshComplete();
            isRefreshing = false;
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject obj = new JSONObject(response);
                String code = obj.getString("code");
                if (code.equals("S001")) {
                    // The whole response is parsed again with Gson. The JSONObject above is used
                    // only to check the code.
                    EventPhotosBean eventPhotosBean = new Gson().fromJson(response, EventPhotosBean.class);
                    lastaid = eventPhotosBean.lastaid;
                    voteLayout.setlastid(lastaid);
                    // Page 1 means a fresh load, so old items are dropped before the new ones are
                    // added.
                    if (newpage == 1) {
                        newData.clear();
                    }
                    newData.addAll(eventPhotosBean.list);
                    // start is the number of items in this page. It serves both as the insert
                    // count and as the end-of-list test below.
                    int start = eventPhotosBean.list.size();
                    if (eventType.equals("new")) {
                        data = newData;
                        mAdapter.refreshdata(data);
                        if (newpage == 1) {
                            headerAndFooterWrapper.notifyDataSetChanged();
                        } else {
                            // The new rows are the last "start" items before the footer. The
                            // wrapper count already includes them after refreshdata. Example:
                            // header + 30 + footer = 32 items and start=15 gives insertion at
                            // index 32 - 1 - 15 = 16.
                            headerAndFooterWrapper.notifyItemRangeInserted(headerAndFooterWrapper.getItemCount() - headerAndFooterWrapper.getFootersCount() - start, start);
                        }
                    }
                    // A page of fewer than 15 items marks the end. For example, 15 items leaves
                    // loading allowed and 14 stops it.
                    newcanload = start < 15 ? false : true;
                } else {
                    newcanload = false;
                    // A non-success code empties the list only when its tab is shown.
                    if (eventType.equals("new")) {
                        mAdapter.clearData();
                        headerAndFooterWrapper.notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // This runs after the catch too, so after a parse error the footer still follows the
            // flag's current value. It only changes while the new tab is shown.
            if (eventType.equals("new")) {
                if(newcanload){
                    footerView.setVisibility(View.GONE);
                }else{
                    footerView.setVisibility(View.VISIBLE);
                }
            }

            // Closing the indicator and clearing the flag here lets the next pull or scroll send a
            // request.
            mPtrRecycleView.onRefreshComplete();
            isRefreshing = false;
        }
    };
    private StringCallback hotCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            mPtrRecycleView.onRefreshComplete();
            isRefreshing = false;
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject obj = new JSONObject(response);
                String code = obj.getString("code");
                // A hot response that arrives after the user has switched tabs only updates
                // hotData and leaves the grid alone. The same holds for the other callbacks.
                if (code.equals("S001")) {
                    EventPhotosBean eventPhotosBean = new Gson().fromJson(response, EventPhotosBean.class);
                    // This lastaid is sent with the next request of whichever tab asks next, not
                    // only the hot tab.
                    lastaid = eventPhotosBean.lastaid;
                    voteLayout.setlastid(lastaid);
                    if (hotpage == 1) {
                        hotData.clear();
                    }
                    hotData.addAll(eventPhotosBean.list);
                    int start = eventPhotosBean.list.size();
                    if (eventType.equals("hotrandom")) {
                        data = hotData;
                        mAdapter.refreshdata(data);
                        if(hotpage == 1){
                            headerAndFooterWrapper.notifyDataSetChanged();
                        }else{
                            headerAndFooterWrapper.notifyItemRangeInserted(headerAndFooterWrapper.getItemCount() - headerAndFooterWrapper.getFootersCount() - start, start);
                        }
                    }
                    // The same 15-item rule as the new tab decides whether the hot tab can load
                    // more.
                    hotcanload = start < 15 ? false : true;
                } else {
                    hotcanload = false;
                    if (eventType.equals("hotrandom")) {
                        mAdapter.clearData();
                        headerAndFooterWrapper.notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (eventType.equals("hotrandom")) {
                if(hotcanload){
                    footerView.setVisibility(View.GONE);
                }else{
                    footerView.setVisibility(View.VISIBLE);
                }
            }

            mPtrRecycleView.onRefreshComplete();
            isRefreshing = false;
        }
    };
    private StringCallback mineCallback = new StringCallback() {
        // It works like newCallback, but with mineData, minepage and minecanload, and redraws only
        // while "mine" is shown.
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            mPtrRecycleView.onRefreshComplete();
            isRefreshing = false;
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject obj = new JSONObject(response);
                String code = obj.getString("code");
                if (code.equals("S001")) {
                    EventPhotosBean eventPhotosBean = new Gson().fromJson(response, EventPhotosBean.class);
                    lastaid = eventPhotosBean.lastaid;
                    voteLayout.setlastid(lastaid);
                    if (minepage == 1) {
                        mineData.clear();
                    }
                    mineData.addAll(eventPhotosBean.list);
                    int start = eventPhotosBean.list.size();
                    if (eventType.equals("mine")) {
                        data = mineData;
                        mAdapter.refreshdata(data);
                        if (minepage == 1) {
                            headerAndFooterWrapper.notifyDataSetChanged();
                        } else {
                            headerAndFooterWrapper.notifyItemRangeInserted(headerAndFooterWrapper.getItemCount() - headerAndFooterWrapper.getFootersCount() - start, start);
                        }
                    }
                    // A mine page under 15 items ends paging for this tab.
                    minecanload = start < 15 ? false : true;
                } else {
                    minecanload = false;
                    if (eventType.equals("mine")) {
                        mAdapter.clearData();
                        headerAndFooterWrapper.notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (eventType.equals("mine")) {
                if(minecanload){
                    footerView.setVisibility(View.GONE);
                }else{
                    footerView.setVisibility(View.VISIBLE);
                }
            }

            mPtrRecycleView.onRefreshComplete();
            isRefreshing = false;
        }
    };

    private View.OnClickListener newestClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // No request is made here. The tab shows whatever newData already holds.
            eventType = "new";
            data = newData;
            showPhotoOfType();
        }
    };

    private View.OnClickListener hotClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            eventType = "hotrandom";
            if (hotfirst) {
                // The first hot page is requested as page 1 directly, while hotpage is still 1.
                // This request does not set isRefreshing.
                EventAboutProtocol.getEventPhoto(hotCallback, id, 1, eventType, lastaid);
                hotfirst = false;
            }
            // hotData may still be empty at this point, so the footer shows until hotCallback
            // arrives and redraws.
            data = hotData;
            showPhotoOfType();
        }
    };

    private View.OnClickListener mineClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            eventType = "mine";
            if (minefirst) {
                // The first mine page is sent with the shared lastaid, whatever tab last set it.
                EventAboutProtocol.getEventPhoto(mineCallback, id, 1, eventType, lastaid);
                minefirst = false;
            }
            data = mineData;
            showPhotoOfType();
        }
    };

    public void backBtnClick(View view) {
        finish();
    }
}
