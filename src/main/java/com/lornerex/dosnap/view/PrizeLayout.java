/*
 * Inflates a prize card and sets its title text from a rank number passed to set.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lornerex.dosnap.R;

public class PrizeLayout extends FrameLayout {
    private TextView title;

    public PrizeLayout(Context context) {
        this(context, null);
    }

    public PrizeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrizeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_prize, this);
        // Inflating first is required, or title would be null and set would throw.
        title=(TextView)findViewById(R.id.title);
    }

    /**
     * Only 1 and 2 get their own titles. Every other value, including 0, negatives and 3 or more,
     * falls through to the third title, so set(7) shows the same text as set(3).
     */
    public void set(int position) {
        if(position==1)
            title.setText("一等奖");
        else if(position==2)
            title.setText("二等奖");
        else
            title.setText("三等奖");
    }

}
