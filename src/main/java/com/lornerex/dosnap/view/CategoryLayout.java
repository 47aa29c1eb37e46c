/*
 * Inflates the category header layout into itself and binds its all-label, recommendation strip
 * and photo list to package-visible fields for callers to fill.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lornerex.dosnap.R;

/**
 * 分类相册的头部：推荐横条和照片列表。
 */
public class CategoryLayout extends FrameLayout {
    @BindView(R.id.tv_all)
    TextView mTvAll;
    @BindView(R.id.hlist_recommand)
    RecyclerView mHlistRecommand;
    @BindView(R.id.rl_recommand)
    RelativeLayout mLayoutRecommand;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    public CategoryLayout(Context context) {
        this(context, null);
    }

    public CategoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_category, this);
        // Binding must follow inflate, since the views are looked up among the children just
        // added.
        ButterKnife.bind(this);
    }
}
