/*
 * Shows the discover page through a single ChannelLayout: onCreateView starts its first load, and
 * refreshing repeats it on demand.
 */
package com.lornerex.dosnap.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.view.ChannelLayout;

/**
 * 发现页（主界面第二个页签）：分类条和推荐频道，"查看全部"进入全部频道和我的频道。
 */
public class GalleryFragment extends BaseStackingFragment {
    private ChannelLayout mChannelLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        mChannelLayout = (ChannelLayout) view.findViewById(R.id.channel_layout);
        // 第一次显示时加载
        mChannelLayout.refreshing();
        return view;
    }

    /**
     * 再点一次当前页签时刷新；页面还没建好时什么都不做。
     */
    public void refreshing() {
        if (mChannelLayout != null) {
            mChannelLayout.refreshing();
        }
    }
}
