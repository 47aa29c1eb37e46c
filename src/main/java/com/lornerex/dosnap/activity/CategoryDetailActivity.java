/*
 * Fills the PhotoGridActivity template for one category: it supplies the category id to the photo
 * request and sets the title from each loaded page.
 */
package com.lornerex.dosnap.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

/**
 * 分类专辑：一个分类下的照片，宫格显示，点一张打开照片页。extras：cid、cname（通知和广告里为空，
 * 这时用服务器返回的分类名）。
 */
public class CategoryDetailActivity extends PhotoGridActivity {
    private int cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is missing, cid 0 is sent as is.
        cid = getIntent().getIntExtra("cid", 0);
        String cname = getIntent().getStringExtra("cname");
        if (!TextUtils.isEmpty(cname))
            mTitle.setText(cname);
        // Started only after cid is read, since loadPhotos uses it.
        mPtrRecyclerView.setRefreshing();
    }

    @Override
    protected void loadPhotos(StringCallback callback, int page) {
        PhotoProtocol.getCategoryPhotos(callback, cid, page);
    }

    @Override
    protected void onPageLoaded(JSONObject object) {
        // Overwrites any title from the intent with the server's cname, or with an empty string if
        // that field is absent.
        mTitle.setText(object.optString("cname"));
    }
}
