/*
 * Stacks a text view over a toggle label and decides in onMeasure whether the label is needed.
 * setText and clicks on the label set mRelayout and request a layout. The next measure pass counts
 * the full lines; when there are more than 3, it shows the label and clamps the lines while
 * collapsed.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornerex.dosnap.R;

/**
 * 可以展开、收起的文字：超过 3 行时先收起，点“全文”展开，点“收起”再收起。
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int MAX_COLLAPSED_LINES = 3;

    private TextView mTv;
    private TextView mButton;
    private boolean mCollapsed = true;
    /**
     * Set when the text or state changed; only then does onMeasure redo the line count, so
     * ordinary layout passes skip the double measure.
     */
    private boolean mRelayout;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTv = new TextView(context);
        mTv.setTextColor(getResources().getColor(R.color.text_gray2));
        addView(mTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mButton = new TextView(context);
        mButton.setText(R.string.expand);
        mButton.setTextColor(getResources().getColor(R.color.event_link));
        mButton.setOnClickListener(this);
        mButton.setVisibility(GONE);
        addView(mButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        mRelayout = true;
        mTv.setText(text);
        requestLayout();
    }

    public CharSequence getText() {
        return mTv.getText();
    }

    @Override
    public void onClick(View v) {
        mCollapsed = !mCollapsed;
        mButton.setText(mCollapsed ? R.string.expand : R.string.shrink);
        mRelayout = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mRelayout || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        // 先量出全部行数，超过 3 行才显示按钮
        mButton.setVisibility(GONE);
        // Lines are counted unclamped, otherwise a collapsed view would always report at most 3.
        mTv.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mTv.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        if (mCollapsed) {
            mTv.setMaxLines(MAX_COLLAPSED_LINES);
        }
        mButton.setVisibility(VISIBLE);
        // The second pass applies the clamp and the visible label. Text of 5 lines measures as 3
        // lines plus the label when collapsed, and as 5 lines plus the label when expanded.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
