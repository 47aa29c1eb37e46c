/*
 * Base for screens that show photos in a three-column grid with pull-to-refresh paging. A pull
 * from the top sets page to 1 and a pull from the bottom adds one to it. Both then call the
 * subclass's loadPhotos with the shared photoCallback. The callback replaces the grid on page 1,
 * appends on later pages, and allows bottom pulls only after a page of at least 15 photos. A
 * subclass calls this onCreate first, then sets the title and starts the first load.
 */
package com.lornerex.dosnap.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.ChannelPicListAdapter;
import com.lornerex.dosnap.bean.ChannelPicBean;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 照片宫格页（分类专辑、标签）：下拉刷新第一页，一页满 15 张时可上拉加载下一页，点一张打开照片页。
 * 子类读完 extras、设好标题后调用 mPtrRecyclerView.setRefreshing() 开始加载，由 loadPhotos 发出每页的请求。
 */
public abstract class PhotoGridActivity extends BaseActivity {
    protected PullToRefreshRecyclerView mPtrRecyclerView;
    protected TextView mTitle;
    private ChannelPicListAdapter mAdapter;
    /**
     * This is the list the adapter was given, so changes to it appear after notifyDataSetChanged.
     */
    private List<ChannelPicBean> mDatas = new ArrayList<>();
    /**
     * page is the page last requested; canload says whether another page may exist.
     */
    private int page = 1;
    private boolean canload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_grid);
        mTitle = (TextView) findViewById(R.id.title);

        mPtrRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.ptr_recyclerview);
        RecyclerView recyclerView = mPtrRecyclerView.getRefreshableView();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new ChannelPicListAdapter(this, mDatas);
        // 2 = 宫格
        mAdapter.refreshdata(mDatas, 2, false);
        recyclerView.setAdapter(mAdapter);

        // Only pulling down is allowed until a full page has loaded.
        mPtrRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPtrRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Example: after pages 1 and 2 have loaded, a pull from the bottom asks for page
                // 3, and a pull from the top asks for page 1 again.
                if (mPtrRecyclerView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    page++;
                } else {
                    page = 1;
                }
                loadPhotos(photoCallback, page);
            }
        });
    }

    /**
     * 请求第 page 页照片，结果交给 callback。
     */
    protected abstract void loadPhotos(StringCallback callback, int page);

    /**
     * 一页加载成功后调用，object 为服务器的整个回复。
     */
    protected void onPageLoaded(JSONObject object) {
    }

    private StringCallback photoCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            // A failed load undoes the page step, so the next bottom pull asks for the same page
            // again; page never drops below 1.
            if (page > 1)
                page--;
            mPtrRecyclerView.onRefreshComplete();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("code").startsWith("S")) {
                    // The subclass sees the whole reply before the list is parsed, so it can read
                    // its own fields even when the list is empty.
                    onPageLoaded(object);
                    List<ChannelPicBean> photos = new Gson().fromJson(object.getJSONArray("list").toString(),
                            new TypeToken<List<ChannelPicBean>>() {}.getType());
                    // Page 1 replaces the grid; later pages add to it.
                    if (page == 1)
                        mDatas.clear();
                    mDatas.addAll(photos);
                    // Example: 15 photos set canload and the mode becomes BOTH; 14 clear it and
                    // only pulling down remains.
                    canload = photos.size() >= 15;
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A non-success code ends paging but keeps the photos already shown.
                    canload = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs even after a parse error; in that case canload keeps its previous value
            // when the mode is set.
            mPtrRecyclerView.onRefreshComplete();
            mPtrRecyclerView.setMode(canload ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
        }
    };

    public void backBtnClick(View v) {
        finish();
    }
}
