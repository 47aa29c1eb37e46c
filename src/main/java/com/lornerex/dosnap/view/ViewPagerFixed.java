/*
 * A ViewPager whose touch and intercept handlers catch an IllegalArgumentException raised while
 * multi-touch zooming an image. They print it and report the event as not handled. Any other
 * exception still propagates.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 预览大图用的 ViewPager：图片缩放时多指触摸会让 ViewPager 抛出 IllegalArgumentException，这里吞掉它。
 */
public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Reached only after the exception; false tells the parent this event was not consumed.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // false after the exception means the pager does not take the gesture, so the child keeps
        // receiving it.
        return false;
    }
}
