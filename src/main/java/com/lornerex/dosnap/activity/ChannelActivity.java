/*
 * Hosts two fragments in a ViewPager with a PagerTab strip. Position 0 gets AllChannelFragment and
 * every other position gets MyChannelFragment. The titles and the page count both come from the
 * channel_tabs string array.
 */
package com.lornerex.dosnap.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.fragment.AllChannelFragment;
import com.lornerex.dosnap.fragment.MyChannelFragment;
import com.lornerex.dosnap.widget.PagerTab;

/**
 * 全部频道：两页，"全部频道"和"我的频道"（我创建的、我参与的）。
 */
public class ChannelActivity extends BaseActivity {
    private PagerTab mTabs;
    private ViewPager mViewPager;
    /**
     * The page count equals this array's length, so an array with more than two entries yields
     * extra MyChannelFragment pages.
     */
    private String[] TITLES;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        ((TextView) findViewById(R.id.title)).setText(R.string.all_channel);
        TITLES = getResources().getStringArray(R.array.channel_tabs);

        mTabs = (PagerTab) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // 页面只在可见时（setUserVisibleHint）才第一次加载
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0)
                    return new AllChannelFragment();
                // A new fragment is created here only when the pager has none for this position.
                return new MyChannelFragment();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // The tab strip is attached after the adapter is set, starting on page 0.
        mTabs.setViewPager(mViewPager, 0);
    }

    public void backBtnClick(View v) {
        finish();
    }
}
