/*
 * Fills the shared photo grid with one tag's photos. onCreate reads the id and labelname extras,
 * sets the title and starts the first refresh. After that, the base class calls loadPhotos for
 * every page.
 */
package com.lornerex.dosnap.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.lornerex.dosnap.protocol.UserInfoProtocol;
import com.zhy.http.okhttp.callback.StringCallback;

/**
 * 一个标签（主题）的照片，宫格显示，点一张打开照片页。extras：id（标签 id，正文里的 #标签 为 0，
 * 这时按 labelname 查）、labelname。
 */
public class ThemeLabelActivity extends PhotoGridActivity {
    private int labelid;
    private String labelname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        labelid = getIntent().getIntExtra("id", 0);
        labelname = getIntent().getStringExtra("labelname");
        // Example: labelname "sky" gives the title "#sky"; a missing or empty name uses the
        // generic tag title.
        mTitle.setText(TextUtils.isEmpty(labelname) ? getString(R.string.theme_label) : "#" + labelname);
        // Runs the base class's refresh listener in pull-down mode, so page 1 is requested through
        // loadPhotos.
        mPtrRecyclerView.setRefreshing();
    }

    @Override
    protected void loadPhotos(StringCallback callback, int page) {
        // A positive id queries by id; 0 or a missing extra queries by name instead, sent as an
        // empty string when there is no name.
        if (labelid > 0)
            UserInfoProtocol.getLabelimg(callback, labelid + "", page);
        else
            PhotoProtocol.getLabelimgByName(callback, labelname == null ? "" : labelname, page);
    }
}
