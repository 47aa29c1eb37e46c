/*
 * Runs a three-tab search over users, channels and labels, each tab a pull-to-refresh list hosted
 * in a view pager and indexed in listViews by tab position. Editing the keyword restarts a page 1
 * search on the current tab and the editor action resends it. Pulls or scrolling to the end page
 * through results via AsyncData, which sends the request for that tab. The page counter, canload
 * and the isRefreshing guard are shared by all tabs, so selecting a tab resets the page to 1. The
 * channel tab shows saved history and server recommendations while the key is empty, and search
 * results otherwise.
 */
package com.lornerex.dosnap.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.ChannelSearchAdapter;
import com.lornerex.dosnap.adapter.LabelListAdapter;
import com.lornerex.dosnap.bean.ChannelInfo;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.lornerex.dosnap.protocol.UserInfoProtocol;
import com.lornerex.dosnap.widget.CustomViewPager;
import com.lornerex.dosnap.widget.PagerTab;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.x;

public class LabelActivity extends BaseActivity implements OnPageChangeListener {

    private PagerTab mTabs;
    private CustomViewPager mViewPager;
    private SearchPagerAdapter mAdapter;
    private LabelListAdapter userListAdapter;
    private LabelListAdapter labelListAdapter;
    /**
     * The same instances as listViews entries 0, 1 and 2, kept so callbacks can reach each tab's
     * list directly.
     */
    private PullToRefreshListView userPtrListView, channelPtrlListView, labelPtrlListView;
    private EditText keyView;
    private int page = 1;
    /**
     * The two loaded flags stop the label list and the recommendations from being fetched again on
     * every tab visit; isRefreshing blocks a new paged request on any tab while one is in flight.
     */
    private boolean isLabelLoaded, isChannelLoaded, isRefreshing;
    /**
     * Shared by all tabs: true only while the last page received held at least 15 entries, and
     * required for the scroll-to-end load.
     */
    private boolean canload = true;
    /**
     * These indices must match the order in which initViews adds views to listViews, and the
     * literals 0, 1 and 2 used in AsyncData and onPageSelected.
     */
    private int POSITION_USER = 0;
    private int POSITION_CHANNEL = 1;
    private int POSITION_LABEL = 2;
    /**
     * Trimmed text of the keyword field; the user and channel paths treat an empty key as a
     * request to clear or restore their lists instead of searching.
     */
    private String curKey = "";
    private String[] TITLES;
    /**
     * Index of the selected tab; its default 0 matches the start page passed to setViewPager.
     */
    private int CUR_POSITION;
    private List<PullToRefreshListView> listViews = new ArrayList<>();
    /**
     * mChannelDatas is what the channel list displays; the other two hold the history and
     * recommended sections so each can be removed or restored as a block.
     */
    private List<ChannelInfo> mChannelDatas, mChannelHistroyDatas, mChannelRecommendDatas;
    /**
     * Accumulated results for the user and label tabs, replaced on page 1 and appended to on later
     * pages.
     */
    private JSONArray userJSONArray, labelJSONArray;
    private ChannelSearchAdapter channelSearchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label);
        // Shows the keyboard on entry and resizes the window so the pager stays above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // initData must run first because initViews hands its adapters to the list views.
        initData();
        initViews();
    }

    private void initData() {
        TITLES = getResources().getStringArray(R.array.search_label);
        userListAdapter = new LabelListAdapter(this, new JSONArray());
        labelListAdapter = new LabelListAdapter(this, new JSONArray());
        mChannelDatas = new ArrayList<>();
        mChannelHistroyDatas = new ArrayList<>();
        mChannelRecommendDatas = new ArrayList<>();

        try {
            // Saved channels are read in descending id order; a null or empty result leaves the
            // channel list empty until recommendations arrive, and a database error is printed so
            // the screen opens without history.
            List<ChannelInfo> historyInfos = x.getDb(DosnapApp.daoConfig).selector(ChannelInfo.class).orderBy("id", true).findAll();
            if (historyInfos != null && historyInfos.size() > 0) {
                mChannelHistroyDatas.clear();
                // "H" entry marks the start of the history section
                ChannelInfo hInfo = new ChannelInfo();
                hInfo.setName("H");
                mChannelHistroyDatas.add(hInfo);
                mChannelHistroyDatas.addAll(historyInfos);
                mChannelDatas.addAll(mChannelHistroyDatas);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Later code changes mChannelDatas and mChannelHistroyDatas in place and then calls
        // notifyDataSetChanged, rather than building a new adapter.
        channelSearchAdapter = new ChannelSearchAdapter(this, mChannelDatas, mChannelHistroyDatas, clearClickListener);
    }

    private void initViews() {
        LayoutInflater inflater = getLayoutInflater();

        View userView = inflater.inflate(R.layout.pager_base, null);
        userPtrListView = (PullToRefreshListView) userView.findViewById(R.id.list);
        userPtrListView.setAdapter(userListAdapter);
        // Each view is added to listViews before initPTRListView looks it up by the same position;
        // adding in user, channel, label order lines indices 0, 1 and 2 up with the POSITION
        // constants.
        listViews.add(userPtrListView);
        initPTRListView(POSITION_USER);


        View channelView = inflater.inflate(R.layout.pager_base, null);
        channelPtrlListView = (PullToRefreshListView) channelView.findViewById(R.id.list);
        channelPtrlListView.setAdapter(channelSearchAdapter);
        listViews.add(channelPtrlListView);
        initPTRListView(POSITION_CHANNEL);

        View labelView = inflater.inflate(R.layout.pager_base, null);
        labelPtrlListView = (PullToRefreshListView) labelView.findViewById(R.id.list);
        labelPtrlListView.setAdapter(labelListAdapter);
        listViews.add(labelPtrlListView);
        initPTRListView(POSITION_LABEL);


        mTabs = (PagerTab) findViewById(R.id.tabs);
        mViewPager = (CustomViewPager) findViewById(R.id.pager);
        mAdapter = new SearchPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        // With three pages, a limit of 2 keeps every page attached whichever one is shown, so no
        // list is rebuilt when switching tabs.
        mViewPager.setOffscreenPageLimit(2);
        mTabs.setViewPager(mViewPager, 0);

        mTabs.setOnPageChangeListener(this);

        keyView = (EditText) findViewById(R.id.keyword);
        keyView.addTextChangedListener(watcher);
        keyView.setOnEditorActionListener(new TextView.OnEditorActionListener() {


            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Sends a request for the current tab directly rather than through onRefresh, so
                // page and isRefreshing stay as they are; returning false lets the editor's
                // default handling run.
                if (actionId == 3 || actionId == 0) {
                    AsyncData(CUR_POSITION);
                }
                return false;
            }
        });

    }

    /**
     * Dropping the table erases the saved history. The displayed list loses the history block,
     * including its H marker, before the history list is emptied, because removeAll needs those
     * entries to know what to remove. If the drop fails, nothing in memory changes.
     */
    private View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //清除数据和view
            try {
                x.getDb(DosnapApp.daoConfig).dropTable(ChannelInfo.class);
                mChannelDatas.removeAll(mChannelHistroyDatas);
                mChannelHistroyDatas.clear();
                channelSearchAdapter.notifyDataSetChanged();
            } catch (DbException e) {
                e.printStackTrace();
            }

        }
    };

    private void initPTRListView(final int position) {
        listViews.get(position).setScrollingWhileRefreshingEnabled(true);
        // Each tab starts with only the top pull; the response handlers turn on the end pull when
        // canload is true.
        listViews.get(position).setMode(Mode.PULL_FROM_START);
        listViews.get(position).setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                Mode mode = listViews.get(position).getCurrentMode();

                // The guard is shared, so while any tab has a request in flight, a pull on any tab
                // sends nothing. The response and error handlers release it, and so does
                // AsyncUserData's empty-key path.
                if (!isRefreshing) {
                    if (mode == Mode.PULL_FROM_END) {
                        page++;
                    } else {
                        page = 1;
                    }
                    isRefreshing = true;

                    AsyncData(position);
                }

            }
        });

        listViews.get(position).setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Reaching the last row switches to PULL_FROM_END before setRefreshing, so
                // onRefresh increments page; isRefreshing and canload keep this from firing during
                // a load or after the last page.
                if (scrollState == SCROLL_STATE_IDLE && !isRefreshing && view.getLastVisiblePosition() == (view.getCount() - 1) && canload) {
                    listViews.get(position).setMode(Mode.PULL_FROM_END);
                    listViews.get(position).setRefreshing();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    /**
     * Loads the recommended channels shown under an empty key; it is not started through
     * onRefresh, so it leaves isRefreshing and the list's refresh state alone.
     */
    private StringCallback recommendCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            // Leaving the flag false makes the next visit to the channel tab ask again.
            isChannelLoaded = false;
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject object = new JSONObject(response);
                String code = object.getString("code");
                // A code starting with "S" is success; the channels sit under info.data and Gson
                // turns them into ChannelInfo objects.
                if (code.startsWith("S")) {
                    isChannelLoaded = true;
                    JSONArray array = object.getJSONObject("info").getJSONArray("data");
                    Type listType = new TypeToken<List<ChannelInfo>>() {}.getType();
                    List<ChannelInfo> infoList = new Gson().fromJson(array.toString(), listType);
                    // "R" entry marks the start of the recommended section
                    ChannelInfo rInfo = new ChannelInfo();
                    rInfo.setName("R");
                    // Clearing first stops a repeated load from stacking two recommended blocks in
                    // this list; the block is appended after any history already shown.
                    mChannelRecommendDatas.clear();
                    mChannelRecommendDatas.add(rInfo);
                    mChannelRecommendDatas.addAll(infoList);
                    mChannelDatas.addAll(mChannelRecommendDatas);
                    channelSearchAdapter.notifyDataSetChanged();
                } else {
                    isChannelLoaded = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Recommendations are not paged, so the end pull is turned off whatever the outcome.
            canload = false;
            channelPtrlListView.setMode(Mode.PULL_FROM_START);
        }
    };

    private StringCallback channelCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            channelPtrlListView.onRefreshComplete();
            // Releases the shared guard so later pulls can send again.
            isRefreshing = false;
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject object = new JSONObject(response);
                String code = object.getString("code");
                if (code.startsWith("S")) {
                    // An empty key ignores the result; the history and recommended entries are
                    // shown again below.
                    if (!TextUtils.isEmpty(curKey)) {
                        JSONArray array = object.getJSONArray("list");
                        Type listType = new TypeToken<List<ChannelInfo>>() {}.getType();
                        List<ChannelInfo> infoList = new Gson().fromJson(array.toString(), listType);
                        // Page 1 replaces everything shown, history and recommendations included;
                        // later pages append, and a page of fewer than 15 entries ends paging.
                        if (page == 1) {
                            mChannelDatas.clear();
                        }
                        mChannelDatas.addAll(infoList);
                        channelSearchAdapter.notifyDataSetChanged();
                        canload = (infoList.size() < 15) ? false : true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs even when the server reported failure or sent bad JSON, so an empty key always
            // brings back history followed by recommendations, with paging off.
            if (TextUtils.isEmpty(curKey)) {
                mChannelDatas.clear();
                mChannelDatas.addAll(mChannelHistroyDatas);
                mChannelDatas.addAll(mChannelRecommendDatas);
                channelSearchAdapter.notifyDataSetChanged();
                canload = false;
            }

            channelPtrlListView.onRefreshComplete();
            isRefreshing = false;
            if (canload)
                channelPtrlListView.setMode(Mode.BOTH);
            else
                channelPtrlListView.setMode(Mode.PULL_FROM_START);
        }
    };
    private StringCallback userCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            userPtrListView.onRefreshComplete();
            isRefreshing = false;
        }

        @Override
        public void onResponse(String response, int id) {
            // listBind releases isRefreshing and sets the pull mode; ending the refresh afterwards
            // stops the pull indicator.
            listBind(POSITION_USER, response);

            userPtrListView.onRefreshComplete();
        }
    };
    private StringCallback labelCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            labelPtrlListView.onRefreshComplete();
            isRefreshing = false;
        }

        @Override
        public void onResponse(String response, int id) {
            listBind(POSITION_LABEL, response);

            labelPtrlListView.onRefreshComplete();
        }
    };
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 进行搜索
            curKey = s.toString().trim();
            // Each edit restarts at page 1 on the current tab. setRefreshing goes through
            // onRefresh, so the in-flight guard and the list's refresh are released first: a
            // request still in flight for an earlier key must not keep this key's search from
            // being sent.
            page = 1;
            isRefreshing = false;
            listViews.get(CUR_POSITION).onRefreshComplete();
            listViews.get(CUR_POSITION).setMode(Mode.PULL_FROM_START);
            // Because the mode was just set to PULL_FROM_START, onRefresh takes its page 1 branch
            // and calls AsyncData for this tab with the new key.
            listViews.get(CUR_POSITION).setRefreshing();
        }
    };

    private void AsyncData(int position) {

        // The literals 0 and 1 are the user and channel positions; every other value, including 2,
        // goes to the label search.
        if (position == 0) {
            AsyncUserData();
        } else if (position == 1) {
            PhotoProtocol.getSearchedChannel(channelCallback, curKey, page);
        } else {
            UserInfoProtocol.getLabelData(labelCallback, curKey, page);
        }
    }

    private void AsyncUserData() {

        // An empty key sends no request: the user list is emptied and pulling is disabled until
        // the next edit sets PULL_FROM_START again.
        if (!curKey.equals("")) {
            try {
                UserInfoProtocol.getUserData(userCallback, curKey, page);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            userListAdapter.refresh(new JSONArray());
            userPtrListView.setMode(Mode.DISABLED);
            // Posting defers ending the refresh and releasing the guard to a later pass of the
            // main thread's queue, after the setRefreshing call that led here has returned.
            userPtrListView.post(new Runnable() {

                @Override
                public void run() {
                    userPtrListView.onRefreshComplete();
                    isRefreshing = false;
                }
            });
        }
    }

    public void backBtnClick(View v) {
        finish();
    }

    private void listBind(int position, String jsonStr) {
        try {
            JSONObject resobj = new JSONObject(jsonStr);
            String code = resobj.getString("code");
            // Success is a code starting with "S00" or exactly "1"; anything else, or bad JSON,
            // sets canload false and keeps the entries already shown.
            if (code.startsWith("S00") || code.equals("1")) {
                if (page == 1) {
                    if (position == POSITION_USER) {
                        userJSONArray = new JSONArray();
                    } else if (position == POSITION_LABEL) {
                        // Marking labels as loaded here stops onPageSelected from fetching them
                        // again on later visits.
                        isLabelLoaded = true;
                        labelJSONArray = new JSONArray();
                    }
                }

                JSONArray response = new JSONArray();

                try {
                    response = resobj.getJSONArray("list");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 15 entries keep paging on; 14 or fewer end it.
                canload = (response.length() >= 15) ? true : false;

                if (position == POSITION_USER) {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject item = response.getJSONObject(i);
                        userJSONArray.put(item);
                        // The adapter receives the whole accumulated array after each appended
                        // item.
                        userListAdapter.refresh(userJSONArray);
                    }
                } else if (position == POSITION_LABEL) {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject item = response.getJSONObject(i);
                        labelJSONArray.put(item);
                        labelListAdapter.refresh(labelJSONArray);
                    }
                }


            } else {
                canload = false;
            }

        } catch (Exception e) {
            canload = false;
            // Any parse or bind failure is shown as a long toast with the exception's message.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        // Reached on every path, so the shared guard is released after each user or label
        // response.
        isRefreshing = false;
        if (canload)
            listViews.get(position).setMode(Mode.BOTH);
        else
            listViews.get(position).setMode(Mode.PULL_FROM_START);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The page counter is shared, so switching tabs restarts paging at 1 for the new tab.
        CUR_POSITION = position;
        page = 1;
        switch (position) {
            case 0:
                userPtrListView.setMode(Mode.PULL_FROM_START);
                keyView.setHint(R.string.searchuser);
                break;
            case 1:
                channelPtrlListView.setMode(Mode.PULL_FROM_START);
                keyView.setHint(R.string.searchchannel);
                // Recommendations are requested on each visit until one succeeds; the user tab
                // loads nothing on selection.
                if (!isChannelLoaded) {
                    PhotoProtocol.getRecommandChannelList(recommendCallback, page);
                }
                break;
            case 2:
                labelPtrlListView.setMode(Mode.PULL_FROM_START);
                keyView.setHint(R.string.searchlabel);
                if (!isLabelLoaded) {
                    // Labels load once, with the current key, which may be empty.
                    UserInfoProtocol.getLabelData(labelCallback, curKey, page);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Pages are the prebuilt list views; TITLES must not have more entries than listViews, since
     * both are indexed by the same position.
     */
    private class SearchPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public PullToRefreshListView instantiateItem(ViewGroup container, int position) {

            try {
                // A view can have only one parent, so a view still attached elsewhere is detached
                // before being added to this container.
                if (listViews.get(position).getParent() == null) {
                    container.addView(listViews.get(position), 0);
                } else {
                    ViewParent parent = listViews.get(position).getParent();
                    ((ViewGroup) parent).removeView(listViews.get(position));
                    container.addView(listViews.get(position), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The view itself serves as the page key, which is why isViewFromObject compares by
            // identity.
            return listViews.get(position);
        }

        /**
         * The removed view stays in listViews, so instantiateItem can attach it again later.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests filed under these two tags before the fields their callbacks use are
        // released.
        OkHttpUtils.getInstance().cancelTag("getUserData");
        OkHttpUtils.getInstance().cancelTag("getLabelData");
        userListAdapter = null;
        labelListAdapter = null;
        userPtrListView = null;
        labelPtrlListView = null;
        listViews = null;
        mTabs = null;
        mViewPager = null;
        mAdapter = null;
        keyView = null;

        setContentView(R.layout.layout_null);
    }
}
