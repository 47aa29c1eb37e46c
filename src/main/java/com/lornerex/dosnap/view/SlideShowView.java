/*
 * Shows a horizontally paged banner of remote images built from a JSON array, with one dot per
 * page and, when there are two or more pages, an automatic advance every four seconds. set hands
 * the array to initUI, which inflates one page per item, picks a click action from its eventtype
 * and installs the pager adapter; startPlay then schedules SlideShowTask on a background thread.
 * That task only computes the next index into currentItem and posts a message, so the page change
 * itself runs on the handler's thread. Attaching to and detaching from a window start and stop the
 * schedule, and a user drag stops it through MyPageChangeListener.
 */
package com.lornerex.dosnap.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.ActivityActivity;
import com.lornerex.dosnap.activity.ArticleActivity;
import com.lornerex.dosnap.activity.H5Activity;
import com.lornerex.dosnap.activity.TopicActivity;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.lornerex.dosnap.utils.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class SlideShowView extends FrameLayout {

    private ViewPager viewPager;

    /**
     * Index of the page the timer will show next; SlideShowTask writes it on the executor thread
     * and onPageSelected writes it on the UI thread.
     */
    private int currentItem = 0;

    /**
     * A new executor is created by each startPlay; it stays null until the first start, which is
     * why onDetachedFromWindow checks it before shutting down.
     */
    private ScheduledExecutorService scheduledExecutorService;

    private LinearLayout dotLayout;

    /**
     * Page views in display order; the adapter serves pages straight from this list, and
     * destroyBitmaps empties it before each rebuild.
     */
    private List<View> imageViewsList;

    private static final boolean isAutoPlay = true;

    /**
     * Guards startPlay so set and onAttachedToWindow do not each start an executor;
     * onDetachedFromWindow clears it.
     */
    private boolean isplay = false;

    /**
     * Last array passed to set, kept so onAttachedToWindow can tell whether auto-play is needed.
     */
    private JSONArray elements;

    /**
     * Built with the no-argument constructor, so its messages run on the looper of the thread that
     * constructs this view; that is how the background task gets the page change onto the view's
     * thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reads currentItem when the message is handled, not when it was sent.
            viewPager.setCurrentItem(currentItem);
        }

    };

    public SlideShowView(Context context) {
        this(context, null);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches layout_slideshow as children of this view; it must contain the viewPager and
        // dotLayout ids looked up next.
        LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
        initData();
    }

    /**
     * Example: zero items hide the whole view; one item shows a single page with no dots and no
     * timer; three items give three pages, three dots and auto-play.
     */
    public void set(Context context, JSONArray items) {
        elements = items;
        if (items.length() > 0) {
            initUI(context, items);
            if (items.length() > 1) {
                startPlay();
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * The first switch comes one second after this call, then one every four seconds, each run on
     * the executor's single thread.
     */
    private void startPlay() {
        if (!isplay) {
            isplay = true;
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 4, TimeUnit.SECONDS);
        }
    }

    /**
     * Stops further auto-advance runs by shutting the executor down; MyPageChangeListener calls it
     * when the user starts a drag.
     */
    public void stopPlay() {
        scheduledExecutorService.shutdown();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the timer when the view returns to a window, provided set has already supplied
        // two or more items.
        if (!isplay && elements != null && elements.length() > 1)
            startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so the background thread does not keep posting page changes for a view
        // that has left the window.
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
            isplay = false;
        }
        // Drops any page-change messages still queued, so none reach the pager after detach.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * 图片轮播任务
     *
     */
    private class SlideShowTask implements Runnable {

        @Override
        public void run() {
            // The index wraps to zero after the last page: with three pages and currentItem 2, (2
            // + 1) % 3 gives 0.
            synchronized (viewPager) {
                currentItem = (currentItem + 1) % imageViewsList.size();
                // Sends an empty message; the handler reads currentItem on its own thread.
                handler.obtainMessage().sendToTarget();
            }
        }

    }

    /**
     * 初始化相关Data
     */
    private void initData() {
        // The list exists from construction, so destroyBitmaps and the adapter never meet a null
        // list.
        imageViewsList = new ArrayList<>();
    }

    /**
     * 初始化Views等UI
     */
    private void initUI(Context context, JSONArray items) {
        // Removes dots left by an earlier set call before new ones are added.
        dotLayout.removeAllViews();

        // Empties imageViewsList and detaches old drawables before the new pages are appended.
        destroyBitmaps();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // An item whose id, eventtype or imgurl is missing or of the wrong type throws, and the
        // empty catch below skips it, so that item gets neither a page nor a dot.
        for (int i = 0; i < elements.length(); i++) {
            try {
                JSONObject item = items.getJSONObject(i);
                // imgurl in the item is a path that is appended to DosnapApp.apiHost.
                String imgurl = DosnapApp.apiHost + item.get("imgurl").toString();
                View view = inflater.inflate(R.layout.item_slide, null);
                SimpleDraweeView photoView = (SimpleDraweeView) view.findViewById(R.id.photo);
                // The numeric id is the default tag; the branches below either keep it or replace
                // it with the whole item as JSON text.
                photoView.setTag(item.getInt("id"));
                int eventtype = item.getInt("eventtype");
                // Types 3 and 6 keep the id tag and add the type under tag_id, both read by
                // mListener; types 2, 4 and 5 pass the full JSON to article, topic and H5 screens;
                // any other type only shows an error toast.
                if (eventtype == 3 || eventtype == 6) {
                    photoView.setTag(R.id.tag_id, eventtype);
                    photoView.setOnClickListener(mListener);
                } else if (eventtype == 2) {
                    photoView.setTag(item.toString());
                    photoView.setOnClickListener(aListener);
                } else if (eventtype == 4) {
                    photoView.setTag(item.toString());
                    photoView.setOnClickListener(topicListener);
                } else if (eventtype == 5) {
                    photoView.setTag(item.toString());
                    photoView.setOnClickListener(h5Listener);
                } else {
                    photoView.setOnClickListener(otherListener);
                }
                DraweeController controller = ConfigConstants.getDraweeController(ConfigConstants.getImageRequest(photoView, imgurl), photoView);
                photoView.setController(controller);
                imageViewsList.add(view);
                // Dots exist only when there are two or more items, matching when the page
                // listener and timer are used; each dot's index equals its page's index.
                if (elements.length() > 1)
                    dotLayout.addView(addDotView(context, i));
            } catch (Exception e) {

            }
        }

        viewPager.setFocusable(true);
        viewPager.setAdapter(new MyPagerAdapter());
        // With a single page no listener is set, so there are no dot updates and no drag handling.
        if (elements.length() > 1)
            viewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    /**
     * Opens ActivityActivity with the id as mid and the event type; the view's context must be an
     * Activity for the cast, and results return with request code 16, as with the other three
     * screen listeners.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(), ActivityActivity.class);
            Bundle b = new Bundle();
            b.putString("mid", v.getTag().toString());
            b.putInt("eventtype", Integer.parseInt(v.getTag(R.id.tag_id).toString()));
            intent.putExtras(b);
            ((Activity) v.getContext()).startActivityForResult(intent, 16);
        }
    };

    /**
     * Sends the full item JSON under the key article.
     */
    private View.OnClickListener aListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(), ArticleActivity.class);
            Bundle b = new Bundle();
            b.putString("article", v.getTag().toString());
            intent.putExtras(b);
            ((Activity) v.getContext()).startActivityForResult(intent, 16);
        }
    };

    /**
     * Also uses the key article, carrying the item JSON to TopicActivity.
     */
    private View.OnClickListener topicListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(), TopicActivity.class);
            Bundle b = new Bundle();
            b.putString("article", v.getTag().toString());
            intent.putExtras(b);
            ((Activity) v.getContext()).startActivityForResult(intent, 16);
        }
    };

    /**
     * Passes the item JSON to H5Activity under the key article.
     */
    private View.OnClickListener h5Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(), H5Activity.class);
            Bundle b = new Bundle();
            b.putString("article", v.getTag().toString());
            intent.putExtras(b);
            ((Activity) v.getContext()).startActivityForResult(intent, 16);
        }
    };

    /**
     * Set for event types that have no screen; only shows the errortype string.
     */
    private View.OnClickListener otherListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Toast.makeText(v.getContext(), R.string.errortype, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Builds a 6dp square dot with a 5dp margin on every side; only index 0 starts blue, matching
     * page 0, which is shown first.
     */
    private ImageView addDotView(Context context, int i) {
        int width = Utility.Dp2Px(context, 6);
        int padding = Utility.Dp2Px(context, 5);
        ImageView dotView = new ImageView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
        lp.setMargins(padding, padding, padding, padding);
        dotView.setLayoutParams(lp);
        if (i == 0) {
            dotView.setImageResource(R.drawable.dot_blue);
        } else {
            dotView.setImageResource(R.drawable.dot_white);
        }
        return dotView;
    }


    /**
     *
     * 填充ViewPager的数据适配器
     */
    private class MyPagerAdapter extends PagerAdapter {

        /**
         * Takes the page at this position out of the container; the view stays in imageViewsList
         * so it can be added back later.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) imageViewsList.get(position));
        }

        /**
         * Adds the stored page view and returns that same view as the page key, which
         * isViewFromObject then matches by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView((View) imageViewsList.get(position));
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

    }

    /**
     *
     * ViewPager的监听器
     * 当ViewPager中页面的状态发生改变时调用
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * True once the current gesture has reached the settling state, meaning the pager is
         * moving to a page; this field hides the outer constant of the same name.
         */
        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // The values are ViewPager's scroll states: 1 dragging, 2 settling, 0 idle.
            switch (arg0) {
                case 1:// 手势滑动中
                    // Any user drag clears the flag and stops the timer.
                    isAutoPlay = false;
                    stopPlay();
                    break;
                case 2:// 界面切换中
                    isAutoPlay = true;
                    break;
                case 0:// 滑动结束，即切换完毕或者加载完毕
                    // Reaching idle with the flag still false means the drag ended without a
                    // settling phase, as when the user pulls past either end; the pager then
                    // wraps, for example with three pages a pull at page 2 jumps to page 0 and a
                    // pull at page 0 jumps to page 2.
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
        public void onPageSelected(int pos) {
            // Keeps the timer's index in step with manual swipes, so auto-play continues from the
            // page the user chose.
            currentItem = pos;
            // Highlights only the dot whose index equals the newly selected page.
            for (int i = 0; i < dotLayout.getChildCount(); i++) {
                if (i == pos) {
                    ((ImageView) dotLayout.getChildAt(i)).setImageResource(R.drawable.dot_blue);
                } else {
                    ((ImageView) dotLayout.getChildAt(i)).setImageResource(R.drawable.dot_white);
                }

            }
        }

    }

    /**
     * 销毁占用内存的图片
     */
    private void destroyBitmaps() {
        // Walks from the end so removing each view does not shift the indices still to be visited.
        for (int i = imageViewsList.size() - 1; i > -1; i--) {
            View view = imageViewsList.get(i);
            // SimpleDraweeView is an ImageView subclass, so this cast holds for the pages initUI
            // builds.
            ImageView imageView = (ImageView) view.findViewById(R.id.photo);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) { // 解除drawable对view的引用
                drawable.setCallback(null);
            }
            imageViewsList.remove(view);
        }
    }

}
