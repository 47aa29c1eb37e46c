/*
 * Shows a channel's header and its photos in one RecyclerView, where a HeaderAndFooterWrapper puts
 * the ChannelDetailLayout ahead of ChannelPicListAdapter's items. The user can switch between a
 * list and a three-column grid. A pull-down reloads the channel details and page 1 of the current
 * tab together, and pulling up appends the next page, which is enabled only after a full page of
 * 15. The header's tab buttons, the ChannelEvent subscription and a successful return from request
 * 16 all reload data through selectTab or getChannelDetail.
 */
package com.lornerex.dosnap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.ChannelPicListAdapter;
import com.lornerex.dosnap.bean.ChannelDetailBean;
import com.lornerex.dosnap.bean.ChannelPicBean;
import com.lornerex.dosnap.event.ChannelEvent;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.lornerex.dosnap.utils.EventBusUtils;
import com.lornerex.dosnap.utils.ToastUtils;
import com.lornerex.dosnap.view.ChannelDetailLayout;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 频道详情：头部（封面、名称、频道主、照片数、简介、最新/推荐/我的三个页签），下面是照片，可切换列表或宫格。
 * 频道主可在头部修改封面和简介（请求码 16，返回后重新加载）。
 */
public class ChannelDetailActivity extends BaseActivity {
    private static final int LINEAR_LAYOUT = 1;
    private static final int GRID_LAYOUT = 2;
    /**
     * Indexed by curTab: tab 0 requests "new", 1 "recommend" and 2 "mine".
     */
    private static final String[] TYPES = {"new", "recommend", "mine"};

    private TextView mTitle;
    private TextView mLayoutSwitch;
    private PullToRefreshRecyclerView mPtrRecyclerView;
    private RecyclerView mRecyclerView;
    private ChannelDetailLayout mHeader;
    private ChannelPicListAdapter mAdapter;
    private HeaderAndFooterWrapper mWrapper;
    private List<ChannelPicBean> mDatas = new ArrayList<>();

    private int cid;
    private int page = 1;
    private int curTab = 0;
    /**
     * Starts as list. setLayoutType toggles it and passes it to the adapter so that items are
     * drawn for the matching layout.
     */
    private int layoutType = LINEAR_LAYOUT;
    private boolean canload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_detail);
        cid = getIntent().getIntExtra("cid", 0);

        mTitle = (TextView) findViewById(R.id.title);
        String name = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(name))
            mTitle.setText(name);

        mLayoutSwitch = (TextView) findViewById(R.id.tv_layout);
        mLayoutSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLayoutType(layoutType == LINEAR_LAYOUT ? GRID_LAYOUT : LINEAR_LAYOUT);
            }
        });

        mPtrRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.ptr_recyclerview);
        mRecyclerView = mPtrRecyclerView.getRefreshableView();
        mHeader = new ChannelDetailLayout(this);
        // Explicit RecyclerView params make the header match the list's width and size to its
        // content.
        mHeader.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        mAdapter = new ChannelPicListAdapter(this, mDatas);
        mWrapper = new HeaderAndFooterWrapper(mAdapter);
        mWrapper.addHeaderView(mHeader);
        // Called after mWrapper exists, because setLayoutType attaches the wrapper to the
        // RecyclerView.
        setLayoutType(LINEAR_LAYOUT);

        mPtrRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPtrRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-up only advances page, while pull-down resets it to 1 and refetches the
                // details. Either way the current tab's photos are then requested with the updated
                // page; for example, the third pull-up after the first load requests page 4.
                if (mPtrRecyclerView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    page++;
                } else {
                    page = 1;
                    PhotoProtocol.getChannelDetail(detailCallback, cid);
                }
                PhotoProtocol.getChannelPhotos(photoCallback, cid, TYPES[curTab], page);
            }
        });
        // Registered before the first load, so a ChannelEvent from any later photo action reaches
        // onEvent.
        EventBusUtils.registe(this);
        mPtrRecyclerView.setRefreshing();
    }

    /**
     * 列表或宫格；宫格每行 3 张，头部占满一行。
     */
    private void setLayoutType(int type) {
        layoutType = type;
        mLayoutSwitch.setText(type == LINEAR_LAYOUT ? R.string.channel_grid : R.string.channel_list);
        if (type == LINEAR_LAYOUT) {
            // A new layout manager is created on every switch, and the wrapper is set again
            // afterwards so the RecyclerView rebinds all items under it.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        }
        // curTab == 1 tells the adapter that the recommend tab is showing.
        mAdapter.refreshdata(mDatas, type, curTab == 1);
        mRecyclerView.setAdapter(mWrapper);
        mWrapper.notifyDataSetChanged();
    }

    private void selectTab(int tab) {
        curTab = tab;
        // Resetting page and the pull mode stops pull-up state left from the previous tab from
        // requesting page 2 of the new one; photoCallback then replaces mDatas.
        page = 1;
        mPtrRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        PhotoProtocol.getChannelPhotos(photoCallback, cid, TYPES[curTab], page);
    }

    private View.OnClickListener newestClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectTab(0);
        }
    };

    private View.OnClickListener recommendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectTab(1);
        }
    };

    private View.OnClickListener mineClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectTab(2);
        }
    };

    private StringCallback detailCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("code").startsWith("S")) {
                    ChannelDetailBean detailBean = new Gson().fromJson(object.getJSONObject("info").toString(), ChannelDetailBean.class);
                    mTitle.setText(detailBean.getName());
                    mAdapter.setIds(cid, detailBean.getUserid());
                    // The tab listeners are handed to the header only here, after the details have
                    // loaded.
                    mHeader.setData(detailBean, newestClickListener, recommendClickListener, mineClickListener);
                } else {
                    ToastUtils.showSafeToast(object.optString("ErrorMsg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private StringCallback photoCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            mPtrRecyclerView.onRefreshComplete();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("code").startsWith("S")) {
                    JSONArray array = object.getJSONArray("list");
                    Type listType = new TypeToken<List<ChannelPicBean>>() {}.getType();
                    List<ChannelPicBean> photos = new Gson().fromJson(array.toString(), listType);
                    // Page 1 replaces the list and later pages append; for example, 15 photos and
                    // then 7 give 22 items and turn pull-up off.
                    if (page == 1)
                        mDatas.clear();
                    mDatas.addAll(photos);
                    // 满 15 张时可能还有下一页
                    canload = photos.size() >= 15;
                    mAdapter.refreshdata(mDatas, layoutType, curTab == 1);
                    mWrapper.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always stops the indicator, even on an error code or a parse failure; in those cases
            // canload keeps its previous value.
            mPtrRecyclerView.onRefreshComplete();
            mPtrRecyclerView.setMode(canload ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
        }
    };

    /**
     * 频道主推荐或移出照片后（ShareView）重新加载当前页签。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChannelEvent event) {
        // Reloads from page 1 of the same tab, dropping any pages appended before.
        selectTab(curTab);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 修改了封面或简介
        if (requestCode == 16 && resultCode == RESULT_OK) {
            PhotoProtocol.getChannelDetail(detailCallback, cid);
        }
    }

    public void backBtnClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registe call in onCreate, so the bus stops delivering ChannelEvent to a
        // finished activity.
        EventBusUtils.unregister(this);
        // Cancels photo requests still pending under this tag when the screen closes.
        OkHttpUtils.getInstance().cancelTag("getChannelPhotos");
    }
}
