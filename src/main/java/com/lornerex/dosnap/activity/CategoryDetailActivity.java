package com.lornerex.dosnap.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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
import com.lornerex.dosnap.bean.ChannelPicBean;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 分类专辑：一个分类下的照片，宫格显示，点一张打开照片页。extras：cid、cname（通知和广告里为空，
 * 这时用服务器返回的分类名）。
 */
public class CategoryDetailActivity extends BaseActivity {
    private PullToRefreshRecyclerView mPtrRecyclerView;
    private ChannelPicListAdapter mAdapter;
    private List<ChannelPicBean> mDatas = new ArrayList<>();
    private TextView mTitle;
    private int cid;
    private int page = 1;
    private boolean canload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_grid);
        cid = getIntent().getIntExtra("cid", 0);
        mTitle = (TextView) findViewById(R.id.title);
        String cname = getIntent().getStringExtra("cname");
        if (!TextUtils.isEmpty(cname))
            mTitle.setText(cname);

        mPtrRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.ptr_recyclerview);
        RecyclerView recyclerView = mPtrRecyclerView.getRefreshableView();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new ChannelPicListAdapter(this, mDatas);
        // 2 = 宫格
        mAdapter.refreshdata(mDatas, 2, false);
        recyclerView.setAdapter(mAdapter);

        mPtrRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPtrRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                if (mPtrRecyclerView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    page++;
                } else {
                    page = 1;
                }
                PhotoProtocol.getCategoryPhotos(photoCallback, cid, page);
            }
        });
        mPtrRecyclerView.setRefreshing();
    }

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
                    mTitle.setText(object.optString("cname"));
                    List<ChannelPicBean> photos = new Gson().fromJson(object.getJSONArray("list").toString(),
                            new TypeToken<List<ChannelPicBean>>() {}.getType());
                    if (page == 1)
                        mDatas.clear();
                    mDatas.addAll(photos);
                    canload = photos.size() >= 15;
                    mAdapter.notifyDataSetChanged();
                } else {
                    canload = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPtrRecyclerView.onRefreshComplete();
            mPtrRecyclerView.setMode(canload ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
        }
    };

    public void backBtnClick(View v) {
        finish();
    }
}
