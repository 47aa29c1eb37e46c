/*
 * Shows a finished event, with its details in a header and its photos in a three-column grid
 * loaded page by page. onCreate takes the event id from a serialized EventInfo or from an "id"
 * extra, requests the details, and 300 ms later triggers a pull-to-refresh that loads page 1.
 * Later pages load either by pulling up or by scrolling near the end. Both paths share page,
 * lastaid and the isRefreshing lock, and both are handled by newCallback, which appends the page
 * to the adapter and decides whether more pages exist. Tapping a photo opens PhotoActivity with
 * that photo's id.
 */
package com.lornerex.dosnap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.BaseRecyclerAdapter;
import com.lornerex.dosnap.adapter.DividerItemDecoration;
import com.lornerex.dosnap.adapter.UnderwayDetailAdapter;
import com.lornerex.dosnap.bean.EventDetailsBean;
import com.lornerex.dosnap.bean.EventListBean;
import com.lornerex.dosnap.bean.EventPhotoInfo;
import com.lornerex.dosnap.bean.EventPhotosBean;
import com.lornerex.dosnap.protocol.EventAboutProtocol;
import com.lornerex.dosnap.view.EndingLayout;
import com.lornerex.dosnap.view.ShareView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class EndingActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.ptrRecycleView)
    PullToRefreshRecyclerView mPtrRecycleView;
    @BindView(R.id.share)
    ShareView mShareView;

    /**
     * Set to 1 by a pull-down and increased before each next-page request, so it holds the number
     * of the page currently being requested.
     */
    private int page = 0; // 页码数
    /**
     * True only after a reply with at least 15 photos. It gates both scroll loading and the
     * pull-up mode.
     */
    private boolean canload = false; // 是否有下一页
    /**
     * Sent with every photo request and replaced from each successful reply. It is reset to 0 when
     * the list is reloaded from the top.
     */
    private int lastaid = 0; // 最后的一个数字
    /**
     * Guards against overlapping photo requests from scroll and pull at the same moment; cleared
     * in onResponse and onError.
     */
    private boolean isRefreshing = false; // 刷新锁
    private UnderwayDetailAdapter mAdapter; // 适配器
    private GridLayoutManager mLayoutManager; // 网格样式管理器
    /**
     * Holds only the page received last, not the whole list; the adapter keeps the items built up
     * so far.
     */
    private ArrayList<EventPhotoInfo> data; // 数据列表
    private EndingLayout endingLayout; // 头部
    private int id = 0; // 活动ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_back_share_recycleview);
        ButterKnife.bind(this);

        mTitle.setText(R.string.event_end);
        data = new ArrayList<>();

        Intent intent = getIntent();
        EventListBean.EventInfo eventInfo = (EventListBean.EventInfo) intent.getSerializableExtra("eventInfo");
        if (eventInfo == null) {
            // With no EventInfo in the intent, the id comes from the "id" int extra instead.
            id = intent.getExtras().getInt("id");
        } else {
            id = eventInfo.id;
        }

        initPTRRecycleView();

        // 获取数据
        EventAboutProtocol.getEventDetail(eventdetailCallback, id);
    }

    // 初始化刷新器
    private void initPTRRecycleView() {
        mPtrRecycleView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        RecyclerView recyclerView = mPtrRecycleView.getRefreshableView();

        mLayoutManager = new GridLayoutManager(this, 3);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                0));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();
                    // A scroll that stops while a request is running, or after paging has ended,
                    // does nothing.
                    if (canload && !isRefreshing) {
                        // 当网格滚动倒数第六个的时候自动刷新
                        if (lastVisiblePosition >= (mLayoutManager.getItemCount() - 6)) {
                            // For example, with 31 items any last visible position of 25 or more
                            // loads the next page.
                            page++;
                            // The lock is set before the request goes out, so later idle-scroll
                            // events or a pull cannot start a second request for the same page.
                            isRefreshing = true;
                            EventAboutProtocol.getEventPhoto(newCallback, id, page, "new", lastaid);
                        }
                    }
                }
            }
        });

        mAdapter = new UnderwayDetailAdapter();

        recyclerView.setAdapter(mAdapter);

        setHeader();

        // 刷新监听
        mPtrRecycleView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {

            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // A pull made while a request is running does nothing here. The running request's
                // callback ends the refresh indicator.
                if (!isRefreshing) {
                    PullToRefreshBase.Mode mode = mPtrRecycleView.getCurrentMode();
                    if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                        // 如果是上拉加载
                        page++;
                    } else {
                        // 如果是下拉刷新
                        page = 1;
                        // Reset together with page so that the first page is requested without the
                        // cursor from the earlier list.
                        lastaid = 0;
                    }
                    isRefreshing = true;
                    EventAboutProtocol.getEventPhoto(newCallback, id, page, "new", lastaid);
                }
            }
        });

        // 点击
        mAdapter.setOnItemClickListener(mOnItemClickListener);

        // After 300 ms, setRefreshing puts the list into its refreshing state, which calls
        // onRefresh and sends the first page request.
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // 刷新数据
                mPtrRecycleView.setRefreshing();
                return true;
            }
        }).sendEmptyMessageDelayed(0, 300);
    }

    // 设置头部
    private void setHeader() {
        endingLayout = new EndingLayout(this);
        mAdapter.setHeaderView(endingLayout);
    }

    // button click event
    public void backBtnClick(View view) {
        finish();
    }

    // 点击事件
    BaseRecyclerAdapter.OnItemClickListener mOnItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, Object data) {
            Intent intent = new Intent(EndingActivity.this, PhotoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", ((EventPhotoInfo) data).id);
            intent.putExtras(bundle);

            startActivity(intent);
        }
    };

    // 拖动回调
    private StringCallback newCallback = new StringCallback() {

        // Shared by scroll loading and pull refresh, since both send their requests through
        // getEventPhoto with this callback.
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            // Release the lock on a network error so paging and pull-to-refresh work again.
            mPtrRecycleView.onRefreshComplete();
            isRefreshing = false;
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject object = new JSONObject(response);
                // Only the exact code S001 counts as success. Any other code ends paging and shows
                // the server's msg.
                if (object.getString("code").equals("S001")) {
                    EventPhotosBean eventPhotosBean = new Gson().fromJson(response, EventPhotosBean.class);

                    lastaid = eventPhotosBean.lastaid;
                    data = (ArrayList<EventPhotoInfo>) eventPhotosBean.list;

                    mAdapter.appendData(data, page);

                    // A page of 15 or more is taken to mean another page may follow. For example,
                    // a reply with 14 items ends paging.
                    canload = data.size() >= 15 ? true : false;
                } else {
                    canload = false;

                    String emsg = object.getString("msg");
                    Toast.makeText(EndingActivity.this, emsg, Toast.LENGTH_SHORT).show();
                }

                // 是否可继续拖动刷新
                if (canload) {
                    // BOTH turns on pull-up for the next page; PULL_FROM_START leaves only the
                    // reload from the top.
                    mPtrRecycleView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mPtrRecycleView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after a success, an error code and a JSONException alike, so in each of those
            // cases the indicator stops and the lock is released.
            mPtrRecycleView.onRefreshComplete();
            isRefreshing = false;
        }
    };

    // 获取活动详情
    private StringCallback eventdetailCallback = new StringCallback() {

        @Override
        public void onError(Call call, Exception e, int id) {
            // Only stops the refresh indicator; the header and the share view stay unset when the
            // details request fails.
            mPtrRecycleView.onRefreshComplete();

            e.printStackTrace();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject obj = new JSONObject(response);

                if (obj.getString("code").equals("S001")) {
                    // JSON转化为对象
                    EventDetailsBean bean = new Gson().fromJson(obj.get("tounament").toString(),
                            EventDetailsBean.class);

                    endingLayout.setData(bean);

                    String format = getResources().getString(R.string.ending_share_format);

                    // The share image is the API host followed by the event's imgurl. The link
                    // uses EndingActivity.this.id because inside this callback the name id refers
                    // to the callback's own parameter.
                    mShareView.shareActivity(String.format(format, bean.title), DosnapApp.apiHost + bean.imgurl,
                            getString(R.string.ending_share_content), "https://app.photoshare.example/api/Share/shareTounament?tid="
                                    + EndingActivity.this.id);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

}
