/*
 * One row of a single-choice list. It inflates its layout, binds the label and check icon, and
 * lets callers set the label; the check icon is left to callers through mIvCheck.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lornerex.dosnap.R;

/**
 * 单选列表的一行：分类名和勾选图标。
 */
public class ChoiceLayout extends FrameLayout {
    @BindView(R.id.tv_category)
    TextView mTvCategory;
    @BindView(R.id.iv_check)
    ImageView mIvCheck;

    public ChoiceLayout(Context context) {
        this(context, null);
    }

    public ChoiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_choice, this);
        // Runs after inflate so the bound ids exist.
        ButterKnife.bind(this);
    }

    public void setText(String text) {
        mTvCategory.setText(text);
    }
}
