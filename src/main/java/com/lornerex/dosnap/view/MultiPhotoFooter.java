/*
 * Footer under a photo detail that shows the comment count, the like control with its count, the
 * spanned description, a link to the like-user list and share options, all from one
 * PhotoDetailBean. The constructor inflates layout_multiphoto_footer into itself and lets
 * ButterKnife fill the annotated fields through MultiPhotoFooter_ViewBinding. setData works only
 * after that binding has run and may be called again to rebind.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.LaudUserActivity;
import com.lornerex.dosnap.bean.PhotoDetailBean;
import com.lornerex.dosnap.utils.Utility;

public class MultiPhotoFooter extends LinearLayout {
    /**
     * Fields are package-private rather than private because the binding class in this package
     * assigns them directly.
     */
    @BindView(R.id.tv_laudnum)
    TextView mTvLaudnum;
    @BindView(R.id.ll_laud)
    LinearLayout mLlLaud;
    @BindView(R.id.wechat_share)
    WechatShareView mWechatShare;
    @BindView(R.id.commentView)
    CommentView mCommentView;
    @BindView(R.id.laudView)
    LaudView mLaudView;
    @BindView(R.id.tagsRecycleView)
    RecyclerView mTagsRecycleView;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.comtext)
    TextView mComtext;
    @BindView(R.id.moretext)
    TextView mMoretext;
    @BindView(R.id.morelayout)
    LinearLayout mMorelayout;
    @BindView(R.id.comlayout)
    LinearLayout mComlayout;

    public MultiPhotoFooter(Context context) {
        this(context, null);
    }

    public MultiPhotoFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiPhotoFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_multiphoto_footer, this);
        // Must follow inflation, because binding looks up each annotated id among the children
        // just inflated and throws if one is absent.
        ButterKnife.bind(this);
    }

    /**
     * detailBean and its imgurl must be non-null, or the calls below throw, and nothing here
     * catches the exception.
     */
    public void setData(final PhotoDetailBean detailBean) {
        mCommentView.set(detailBean.id, detailBean.comment);//评论数
        mLaudView.set(detailBean.id, detailBean.laud, detailBean.haslaud, mTvLaudnum);//点赞
        mTvContent.setText(Utility.text2Span(detailBean.content));

        //点赞用户列表
        mLlLaud.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), LaudUserActivity.class);
                Bundle b = new Bundle();
                b.putInt("photoid", detailBean.id);
                intent.putExtras(b);
                v.getContext().startActivity(intent);
            }
        });
        // Normalises the image path to the 720-wide variant by removing every width_N/ segment and
        // then prefixing width_720/, e.g. "width_1080/p.jpg" becomes apiHost + "width_720/p.jpg".
        String imgurl = DosnapApp.apiHost + "width_720/" + detailBean.imgurl.replaceAll("width_\\d+/", "");
        mWechatShare.set(detailBean.userid, detailBean.username,
                imgurl, detailBean.height, detailBean.ismulti, detailBean.id,
                detailBean.content, detailBean.laud, detailBean.content, null);

    }

}
