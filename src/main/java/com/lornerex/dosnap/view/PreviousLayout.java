/*
 * Shows PreviousEvent items in a ListView from its own inflated layout. Construction inflates the
 * layout, binds the list, then attaches an adapter over an empty list. Callers feed events through
 * setData.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.PreviousAdapter;
import com.lornerex.dosnap.bean.PreviousEvent;

import java.util.ArrayList;
import java.util.List;

public class PreviousLayout extends LinearLayout {
    @BindView(R.id.listView)
    ListView mListView;
    private List<PreviousEvent> mDatas;
    private PreviousAdapter mAdapter;

    public PreviousLayout(Context context) {
        this(context, null);
    }

    public PreviousLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviousLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_previous_event, this);
        // Must follow inflate, since binding looks up R.id.listView among the children just added.
        ButterKnife.bind(this);
        initListView();
    }


    private void initListView() {
        mDatas = new ArrayList<>();
        mAdapter = new PreviousAdapter(getContext(), mDatas);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Valid only after construction has created mAdapter; how new items combine with those already
     * shown is decided by the adapter's appendData.
     */
    public void setData(List<PreviousEvent> data) {
        mAdapter.appendData(data);
    }

}
