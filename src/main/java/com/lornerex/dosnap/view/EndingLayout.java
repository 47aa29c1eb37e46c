/*
 * Shows the result page of a finished event: image, title, photo count, expandable HTML details,
 * end time and a list of award entries. initView inflates layout_ending, binds the annotated
 * fields with ButterKnife, and attaches an AwardAdapter to the recycler. setData then fills all of
 * these from an EventDetailsBean and flattens its awards into one list in which each award's name
 * is followed by its plist items.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.AwardAdapter;
import com.lornerex.dosnap.bean.AwardsListBean;
import com.lornerex.dosnap.bean.EventDetailsBean;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.lornerex.dosnap.widget.LinearLayoutManagerPlus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EndingLayout extends FrameLayout {

    @BindView(R.id.photo)
    SimpleDraweeView mPhoto;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.total)
    TextView mTotal;
    @BindView(R.id.time)
    TextView mTime;
    @BindView(R.id.expand_text_view)
    ExpandableTextView mExpandableTextView;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Raw list that mixes award names with plist entries, so the adapter receives both kinds of
     * object.
     */
    private List awardsData;
    private AwardAdapter mAdapter;

    public EndingLayout(Context context) {
        this(context, null);
    }

    public EndingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EndingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_ending, this);
        // Binding has to follow inflate, since it looks up the annotated ids among the inflated
        // children.
        ButterKnife.bind(this);
        // The adapter is built on this empty list; setData later passes the award entries to it
        // through appendDatas.
        awardsData = new ArrayList();

        mRecyclerView.setLayoutManager(new LinearLayoutManagerPlus(context, LinearLayoutManager
                .VERTICAL, false));
        mAdapter = new AwardAdapter(context, awardsData);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void setData(EventDetailsBean data) {

        mTitle.setText(data.title);
        mTotal.setText(String.format(getResources().getString(R.string.photo_count_format), data
                .total + ""));
        // details is parsed as HTML, so markup in it is rendered rather than shown as text.
        mExpandableTextView.setText(Html.fromHtml(data.details));
        // etime is in seconds, and multiplying by 1000L keeps the arithmetic in long for the
        // millisecond Date.
        long etime = data.etime * 1000L;
        String dateformat = getResources().getString(R.string.dateformat4);
        String time = new SimpleDateFormat(dateformat, Locale.CHINA).format(new Date(etime));
        mTime.setText(String.format(mTime.getResources().getString(R.string.ending_format), time));

        String imgurl = DosnapApp.apiHost + data.imgurl;
        DraweeController controller = ConfigConstants.getDraweeController(ConfigConstants
                .getImageRequest(mPhoto, imgurl), mPhoto);
        mPhoto.setController(controller);

        List list = new ArrayList();
        for (int i = 0; i < data.awards.size(); i++) {
            AwardsListBean item = (AwardsListBean) data.awards.get(i);

            // An award with a null or empty plist adds no name; for example, award A with items a1
            // and a2 and award B with none give [A, a1, a2].
            if (item.plist != null && item.plist.size() > 0) {
                list.add(item.name);
            }

            if (item.plist != null)
                list.addAll(item.plist);
        }
        // The field is replaced by the new list, which is then passed to appendDatas.
        awardsData = list;
        mAdapter.appendDatas(awardsData);
    }
}
