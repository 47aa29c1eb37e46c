/*
 * Shows a paged banner of mixed items (matches, news or channels) with a title line and timed
 * auto-advance. set copies the list, installs a fresh adapter and starts playTask when there are
 * at least two items. playTask advances one page and reposts itself every 4 seconds until stopPlay
 * removes it. titleOf and imgurlOf pick fields by item type, and each page's click goes through
 * open to the matching screen.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.ChannelDetailActivity;
import com.lornerex.dosnap.activity.EndingActivity;
import com.lornerex.dosnap.activity.NewsInfoActivity;
import com.lornerex.dosnap.activity.UnderwayActivity;
import com.lornerex.dosnap.activity.VoteActivity;
import com.lornerex.dosnap.bean.ChannelBannerInfo;
import com.lornerex.dosnap.bean.MatchListBeanNew;
import com.lornerex.dosnap.bean.NewsEntity;
import com.lornerex.dosnap.configs.ConfigConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页关注流顶部的横幅：比赛（MatchListBeanNew）、资讯（NewsEntity）、频道（ChannelBannerInfo）轮播，
 * 点开对应的界面。第 0 个子视图是横幅本身，没有内容时由调用者隐藏。
 */
public class BannerViewNew extends LinearLayout {
    private static final int PLAY_INTERVAL = 4000;

    private ViewPager mPager;
    private TextView mTitle;
    /**
     * Raw list holding any of the three item types; items of any other type get an empty title and
     * image path.
     */
    private List mItems = new ArrayList();
    private Handler mHandler = new Handler();
    /**
     * True while playTask is posted; it guards stopPlay and is set only when set sees more than
     * one item.
     */
    private boolean isplay = false;

    private Runnable playTask = new Runnable() {
        @Override
        public void run() {
            if (mItems.size() > 1) {
                // Wraps to the first page after the last: with 3 items, page 2 moves to (2 + 1) %
                // 3 = 0.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mItems.size());
            }
            // Reposts unconditionally, so the loop runs until stopPlay removes it.
            mHandler.postDelayed(this, PLAY_INTERVAL);
        }
    };

    public BannerViewNew(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.layout_banner_new, this);
        mPager = (ViewPager) findViewById(R.id.banner_pager);
        mTitle = (TextView) findViewById(R.id.banner_title);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the title line in step with the page, whether the user swiped or playTask
                // advanced it.
                mTitle.setText(titleOf(mItems.get(position)));
            }
        });
    }

    /**
     * 换上新的横幅内容，从第一张开始，多于一张时自动轮播。
     */
    public void set(List items) {
        // Stopping first keeps a repeated set from leaving two playTask loops posted.
        stopPlay();
        // Copied so later changes to the caller's list do not reach the adapter.
        mItems = new ArrayList(items);
        mPager.setAdapter(new BannerAdapter());
        if (mItems.size() > 0) {
            // The first page's title is set directly; an empty list keeps whatever title was shown
            // before.
            mTitle.setText(titleOf(mItems.get(0)));
        }
        if (mItems.size() > 1) {
            isplay = true;
            mHandler.postDelayed(playTask, PLAY_INTERVAL);
        }
    }

    /**
     * 停止轮播；还没开始时什么也不做。
     */
    public void stopPlay() {
        if (isplay) {
            mHandler.removeCallbacks(playTask);
            isplay = false;
        }
    }

    private String titleOf(Object item) {
        if (item instanceof MatchListBeanNew) return ((MatchListBeanNew) item).getTitle();
        if (item instanceof NewsEntity) return ((NewsEntity) item).getTitle();
        if (item instanceof ChannelBannerInfo) return ((ChannelBannerInfo) item).getCname();
        return "";
    }

    private String imgurlOf(Object item) {
        if (item instanceof MatchListBeanNew) return ((MatchListBeanNew) item).getImgurl();
        if (item instanceof NewsEntity) return ((NewsEntity) item).getImgurl();
        if (item instanceof ChannelBannerInfo) return ((ChannelBannerInfo) item).getImgurl();
        return "";
    }

    /**
     * 比赛按状态打开进行中、投票或结果页；资讯打开资讯详情；频道打开频道详情。
     */
    private void open(Object item) {
        Context context = getContext();
        Intent intent = null;
        if (item instanceof MatchListBeanNew) {
            MatchListBeanNew match = (MatchListBeanNew) item;
            // Status 1 opens UnderwayActivity and status 2 opens VoteActivity; every other status
            // opens EndingActivity. All three receive the match id as "id".
            if (match.getStatus() == 1) {
                intent = new Intent(context, UnderwayActivity.class);
            } else if (match.getStatus() == 2) {
                intent = new Intent(context, VoteActivity.class);
            } else {
                intent = new Intent(context, EndingActivity.class);
            }
            intent.putExtra("id", match.getId());
        } else if (item instanceof NewsEntity) {
            intent = new Intent(context, NewsInfoActivity.class);
            intent.putExtra("id", ((NewsEntity) item).getId());
        } else if (item instanceof ChannelBannerInfo) {
            intent = new Intent(context, ChannelDetailActivity.class);
            // Channels pass their id under "cid" rather than "id".
            intent.putExtra("cid", ((ChannelBannerInfo) item).getCid());
        }
        // An item of an unknown type opens nothing.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Object item = mItems.get(position);
            SimpleDraweeView photoView = new SimpleDraweeView(getContext());
            // Image paths are always prefixed with apiHost; an unknown item type gives apiHost
            // alone.
            String imgurl = DosnapApp.apiHost + imgurlOf(item);
            DraweeController controller = ConfigConstants.getDraweeController(ConfigConstants.getImageRequest(photoView, imgurl), photoView);
            photoView.setController(controller);
            photoView.setContentDescription(titleOf(item));
            photoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is captured per page, so a click opens the item that page was built
                    // for.
                    open(item);
                }
            });
            container.addView(photoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
