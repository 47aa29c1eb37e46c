/*
 * Shows a paged banner of images built from a JSON array, with dot indicators and timed
 * auto-advance. set builds one page per entry, then starts a single-thread scheduler. Its task
 * bumps currentItem and posts to a Handler, which moves the ViewPager, so currentItem is shared
 * between the timer thread and the UI thread. A user drag stops the scheduler; page selection
 * updates currentItem and the dots; detaching shuts the scheduler down and drops pending messages.
 * Tapping a page opens ArticleDetailActivity with that entry's id.
 */
package com.lornerex.dosnap.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.ArticleDetailActivity;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.lornerex.dosnap.utils.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchSlideView extends FrameLayout {

    private ViewPager viewPager;
    private LinearLayout dotLayout;
    private List<View> imageViewsList;
    private int currentItem = 0;
    /**
     * Keeps startPlay from scheduling a second timer; only onDetachedFromWindow resets it.
     */
    private boolean isplay = false;
    private JSONArray elements;
    private static final boolean isAutoPlay = true;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Built with no Looper argument, so it runs on the thread that constructs the view. The timer
     * thread goes through it instead of touching viewPager directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewPager.setCurrentItem(currentItem);
        }
    };

    public SearchSlideView(Context context) {
        this(context, null);
    }

    public SearchSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this,
                true);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
        initData();
    }

    /**
     * One entry gives a single page with no dots and no timer, two or more add dots and
     * auto-advance, and an empty array hides the whole view.
     */
    public void set(Context context, JSONArray ml) {
        elements = ml;
        if (ml.length() > 0) {
            initUI(context, ml);
            if (ml.length() > 1)
                startPlay();
        } else {
            setVisibility(GONE);
        }
    }

    private void startPlay() {
        if (!isplay) {
            isplay = true;
            // A fresh executor each time, since a shut-down one cannot be reused; the first
            // advance comes after 1 second, then every 4.
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1,
                    4, TimeUnit.SECONDS);
        }
    }

    /**
     * Shuts the executor down but leaves isplay true, so neither startPlay nor onAttachedToWindow
     * restarts the timer afterwards.
     */
    public void stopPlay() {
        scheduledExecutorService.shutdown();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts auto-advance after a detach and reattach, which reset isplay.
        if (!isplay && elements != null && elements.length() > 1)
            startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
            isplay = false;
        }
        // Drops any advance message already posted, so the pager is not moved after the view
        // leaves the window.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private void initData() {
        imageViewsList = new ArrayList<View>();
    }

    private void initUI(Context context, JSONArray ml) {

        dotLayout.removeAllViews();
        // Empties imageViewsList so pages from an earlier set call are not kept beside the new
        // ones.
        destroyBitmaps();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < elements.length(); i++) {
            try {
                JSONObject item = ml.getJSONObject(i);
                // Entries lacking imgurl or id throw and are skipped by the empty catch. The dot
                // is added after the page inside the same try, so dots and pages stay equal in
                // number.
                String imgurl = DosnapApp.apiHost + item.get("imgurl").toString();
                View view = inflater.inflate(R.layout.item_slide, null);
                SimpleDraweeView photoView = (SimpleDraweeView) view.findViewById(R.id.photo);
                // The numeric id becomes the tag that otherListener sends as the article extra.
                photoView.setTag(item.getInt("id"));
                photoView.setOnClickListener(otherListener);
                DraweeController controller = ConfigConstants.getDraweeController(ConfigConstants.getImageRequest(photoView, imgurl), photoView);
                photoView.setController(controller);
                imageViewsList.add(view);
                if (elements.length() > 1)
                    dotLayout.addView(addDotView(context, i));
            } catch (Exception e) {
            }
        }

        viewPager.setFocusable(true);
        viewPager.setAdapter(new MyPagerAdapter());
        // With a single page no listener is attached, so drags never reach stopPlay.
        if (elements.length() > 1)
            viewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    private ImageView addDotView(Context context, int i) {
        // Each dot is 6dp square with 5dp on every side; the first starts highlighted, matching
        // page 0.
        int width = Utility.Dp2Px(context, 6), padding = Utility.Dp2Px(context, 5);
        ImageView dotView = new ImageView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
        lp.setMargins(padding, padding, padding, padding);
        dotView.setLayoutParams(lp);
        if (i == 0)
            dotView.setImageResource(R.drawable.dot_blue);
        else
            dotView.setImageResource(R.drawable.dot_white);
        return dotView;
    }

    private void destroyBitmaps() {
        for (int i = imageViewsList.size() - 1; i > -1; i--) {
            View view = imageViewsList.get(i);
            // Assumes each page came from item_slide and so holds the photo view.
            ImageView imageView = (ImageView) view.findViewById(R.id.photo);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                // Detaching the callback stops the old drawable from referring back to a view
                // being discarded.
                drawable.setCallback(null);
            }
            imageViewsList.remove(view);
        }
    }

    /**
     * Pages are the prebuilt views themselves: instantiateItem adds a view and returns it as the
     * key, and isViewFromObject compares by identity.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(imageViewsList.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageViewsList.get(position));
            return imageViewsList.get(position);

        }

        @Override
        public int getCount() {
            return imageViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * The listener's own flag, separate from the outer constant; it becomes true once the
         * pager settles after a drag.
         */
        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // 1, 2 and 0 are ViewPager's dragging, settling and idle states.
            switch (arg0) {
                case 1:// 手势滑动
                    isAutoPlay = false;
                    // Any user drag ends auto-advance for the rest of this view's attachment, per
                    // stopPlay.
                    stopPlay();
                    break;

                case 2:// 被动浏览
                    isAutoPlay = true;
                    break;

                case 0:// 释放
                    // The wrap runs only when idle follows a drag with no settling in between, as
                    // when the user pulls past either end. With 3 pages, dragging beyond page 2
                    // jumps to page 0, and dragging beyond page 0 jumps to page 2.
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
                        viewPager.setCurrentItem(0);
                    } else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                    }
                    break;

            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int page) {
            // Keeps the timer counting on from the page the user chose.
            currentItem = page;
            for (int i = 0; i < dotLayout.getChildCount(); i++) {
                if (i == page)
                    ((ImageView) dotLayout.getChildAt(i)).setImageResource(R.drawable.dot_blue);
                else
                    ((ImageView) dotLayout.getChildAt(i)).setImageResource(R.drawable.dot_white);
            }
        }

    }

    private class SlideShowTask implements Runnable {

        @Override
        public void run() {
            synchronized (viewPager) {
                // Wraps to the first page: with 3 pages, 2 becomes 0. This runs on the executor
                // thread, so only the index changes here and the page move is left to the handler.
                currentItem = (currentItem + 1) % imageViewsList.size();
                handler.obtainMessage().sendToTarget();
            }
        }

    }

    private OnClickListener otherListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view's Context is cast to Activity, so the slider must be created with an
            // Activity context.
            Intent intent = new Intent(v.getContext(), ArticleDetailActivity.class);
            Bundle b = new Bundle();
            b.putString("article", v.getTag().toString());
            intent.putExtras(b);
            ((Activity) v.getContext()).startActivity(intent);
        }
    };

}
