/*
 * Shows every picture of a multi-picture post in a vertical list, with a footer for likes,
 * comments and sharing. The post arrives only as a sticky PhotoInfoBean event. onCreate builds the
 * list and footer empty. Registering with the event bus at the end delivers the pending event to
 * onPhotoInfo, which fills both and redraws through the wrapper.
 */
package com.lornerex.dosnap.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.MultiPhotoAdapter;
import com.lornerex.dosnap.bean.PhotoDetailBean;
import com.lornerex.dosnap.bean.PhotoInfoBean;
import com.lornerex.dosnap.bean.Subpics;
import com.lornerex.dosnap.utils.EventBusUtils;
import com.lornerex.dosnap.view.MultiPhotoFooter;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

/**
 * 组图详情：逐张显示组图里的照片，底部是点赞、评论和分享。
 * 组图由列表以粘性事件 PhotoInfoBean 传入。
 */
public class MultiPhotoActivity extends BaseActivity {

    private MultiPhotoAdapter mAdapter;
    private HeaderAndFooterWrapper mWrapper;
    private MultiPhotoFooter mFooter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiphoto);
        ((TextView) findViewById(R.id.title)).setText(R.string.photodetail);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MultiPhotoAdapter(this, new ArrayList<Subpics>());
        mWrapper = new HeaderAndFooterWrapper(mAdapter);
        mFooter = new MultiPhotoFooter(this);
        mWrapper.addFootView(mFooter);
        recyclerView.setAdapter(mWrapper);

        // Registration comes last because a sticky event can be delivered during registration, and
        // onPhotoInfo needs the adapter and footer to exist.
        EventBusUtils.registe(this);
    }

    @Subscribe(sticky = true)
    public void onPhotoInfo(PhotoInfoBean bean) {
        // The picture list is copied into a new list, so the adapter does not share the bean's
        // list.
        mAdapter.refreshData(new ArrayList<Subpics>(bean.subpics));

        // The footer takes a PhotoDetailBean, so the fields it needs are copied across one by one
        // from the event bean.
        PhotoDetailBean detail = new PhotoDetailBean();
        detail.id = bean.id;
        detail.comment = bean.comment;
        detail.imgurl = bean.imgurl;
        detail.userid = bean.userid;
        detail.username = bean.username;
        detail.height = bean.height;
        detail.ismulti = bean.ismulti;
        detail.content = bean.content;
        detail.laud = bean.laud;
        detail.haslaud = bean.haslaud;
        mFooter.setData(detail);
        // Notifying the wrapper, which is the adapter the RecyclerView holds, redraws the pictures
        // and the footer together.
        mWrapper.notifyDataSetChanged();
    }

    public void backBtnClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops later events from reaching a destroyed screen.
        EventBusUtils.unregister(this);
    }
}
