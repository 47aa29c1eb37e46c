/*
 * Hosts a horizontal RecyclerView of theme labels: the constructor inflates layout_themelabel,
 * binds hlist_recommand through ButterKnife and wires in an HListTagsAdapter, and setData later
 * hands a label list to that adapter.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.HListTagsAdapter;
import com.lornerex.dosnap.bean.ThemeLabel;

import java.util.List;

public class ThemeLabelLayout extends RelativeLayout {
    @BindView(R.id.hlist_recommand)
    RecyclerView mHlistRecommand;

    private HListTagsAdapter mAdapter;
    private List<ThemeLabel> mData;

    public ThemeLabelLayout(Context context) {
        this(context, null);
    }

    public ThemeLabelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeLabelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflation must come before ButterKnife.bind, which looks up hlist_recommand among the
        // inflated children; initData then needs that field to be set.
        LayoutInflater.from(context).inflate(R.layout.layout_themelabel, this);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        mHlistRecommand.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // mData is still null at this point; labels reach the adapter only through appendDatas in
        // setData.
        mAdapter = new HListTagsAdapter(getContext(), mData);
        mHlistRecommand.setAdapter(mAdapter);
    }

    public void setData(List<ThemeLabel> data) {
        this.mData = data;
        mAdapter.appendDatas(mData);
    }
}
