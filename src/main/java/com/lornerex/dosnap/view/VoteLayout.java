/*
 * A header view for a vote event: setData fills the title, total, HTML details, bonus, cover image
 * and poll end time from an EventDetailsBean, and stores three caller listeners for the sort tabs.
 * A tab click forwards to its listener, if one is set, and then marks that tab selected. The vote
 * button opens VoteDetailActivity with the event id and the id from setlastid. Views are bound by
 * ButterKnife right after the layout is inflated in the constructor.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.VoteDetailActivity;
import com.lornerex.dosnap.bean.EventDetailsBean;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.lornerex.dosnap.utils.TimeUtils;

public class VoteLayout extends FrameLayout implements View.OnClickListener{
    private Context mContext;
    /**
     * cur is the selected tab index; id comes from setData and lastaid from setlastid, and both
     * are sent as 0 until set.
     */
    private int cur=0,id=0,lastaid=0;
    @BindView(R.id.photo)
    SimpleDraweeView mPhoto;
    @BindView(R.id.tv_bonus)
    TextView mTvBonus;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_total)
    TextView mTvTotal;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.voteBtn)
    TextView mVoteBtn;
    @BindView(R.id.expand_text_view)
    ExpandableTextView mTvDetails;
    @BindView(R.id.newest)
    TextView mNewest;
    @BindView(R.id.hotest)
    TextView mHotest;
    @BindView(R.id.myphoto)
    TextView mMyphoto;
    @BindView(R.id.ll_sort_tab)
    LinearLayout mSorttTab;
    /**
     * Null until setData; clicks before then only change the selected tab.
     */
    private View.OnClickListener newClickListener,hotClickListener,mineClickListener;

    public void setlastid(int id){
        lastaid = id;
    }

    public VoteLayout(Context context) {
        this(context, null);
    }

    public VoteLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflation must come before binding so the bound ids exist, and selecting the first child
        // matches cur starting at 0.
        LayoutInflater.from(mContext).inflate(R.layout.layout_vote, this);
        ButterKnife.bind(this);
        mNewest.setOnClickListener(this);
        mHotest.setOnClickListener(this);
        mMyphoto.setOnClickListener(this);
        mVoteBtn.setOnClickListener(this);
        mSorttTab.getChildAt(0).setSelected(true);
    }

    /**
     * Returning true marks every touch that reaches this view as handled, so it is not passed back
     * up to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newest:
                if (newClickListener != null) {
                    newClickListener.onClick(v);
                }
                setTab(0);
                break;
            case R.id.hotest:
                if (hotClickListener != null) {
                    hotClickListener.onClick(v);
                }
                setTab(1);
                break;
            case R.id.myphoto:
                if (mineClickListener != null) {
                    mineClickListener.onClick(v);
                }
                setTab(2);
                break;
            case R.id.voteBtn:
                Intent intent = new Intent(getContext(), VoteDetailActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("lastaid", lastaid);
                getContext().startActivity(intent);
                break;
        }
    }

    /**
     * Relies on the children of ll_sort_tab being ordered newest, hottest, mine to match positions
     * 0, 1, 2.
     */
    private void setTab(int position) {
        for (int i = 0; i < mSorttTab.getChildCount(); i++) {
            mSorttTab.getChildAt(i).setSelected(position == i);
        }
        cur = position;
    }

    public void setData(EventDetailsBean eventInfo, View.OnClickListener newestClickListener,
                        View.OnClickListener hotClickListener, View.OnClickListener mineClickListener) {
        this.newClickListener = newestClickListener;
        this.hotClickListener = hotClickListener;
        this.mineClickListener = mineClickListener;
        id = eventInfo.id;
        mTvTitle.setText(eventInfo.title);
        mTvTotal.setText(eventInfo.total + "");
        mTvDetails.setText(Html.fromHtml(eventInfo.details));
        // A bonus of 0 leaves whatever text the bonus view already had.
        if (eventInfo.bonus != 0) {
            mTvBonus.setText("￥ " + eventInfo.bonus);
        }
        // The image path from the bean is relative and is appended to apiHost.
        String imgurl = DosnapApp.apiHost + eventInfo.imgurl;
        DraweeController controller = ConfigConstants.getDraweeController(
                ConfigConstants.getImageRequest(mPhoto, imgurl), mPhoto);
        mPhoto.setController(controller);
        // poll_etime is in seconds; the long multiplier avoids int overflow, since an int of
        // 1500000000 times 1000 would not fit in an int.
        long poll_etime = eventInfo.poll_etime * 1000L;
        String time = TimeUtils.formatData(poll_etime);
        mTvTime.setText(String.format(getResources().getString(R.string.vote_format), time));
    }
}
