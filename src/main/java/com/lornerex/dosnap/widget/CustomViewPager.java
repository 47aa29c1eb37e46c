/*
 * Plain ViewPager subclass that adds no behaviour; both constructors pass straight to ViewPager,
 * so it acts exactly like one under its own class name.
 */
package com.lornerex.dosnap.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 搜索页的 ViewPager，与 PagerTab 配合使用。
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
