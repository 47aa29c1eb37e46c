/*
 * Stand-in for Android-PullToRefresh's PullToRefreshScrollView (not served here): a ScrollView
 * with pull to refresh; the content declared inside it in a layout goes into the ScrollView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs are not passed to the ScrollView, unlike the library, which builds it with them.
        ScrollView scrollView = new ScrollView(context);
        scrollView.setId(View.generateViewId());
        return scrollView;
    }
}
