/*
 * Fills each view field of a MultiPhotoFooter, or of a subclass, from its layout id when
 * constructed, and nulls them all on unbind. findRequiredViewAsType throws if an id is absent or
 * its view has another type. The layout and the annotated fields must therefore stay in step.
 */
package com.lornerex.dosnap.view;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lornerex.dosnap.R;

public class MultiPhotoFooter_ViewBinding<T extends MultiPhotoFooter> implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    protected T target;

    /**
     * source is the root searched; with ButterKnife.bind(this) it is the footer view itself after
     * inflation.
     */
    public MultiPhotoFooter_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // The quoted field name appears only in the error message when a lookup fails.
        target.mTvLaudnum = finder.findRequiredViewAsType(source, R.id.tv_laudnum, "field 'mTvLaudnum'", TextView.class);
        target.mLlLaud = finder.findRequiredViewAsType(source, R.id.ll_laud, "field 'mLlLaud'", LinearLayout.class);
        target.mWechatShare = finder.findRequiredViewAsType(source, R.id.wechat_share, "field 'mWechatShare'", WechatShareView.class);
        target.mCommentView = finder.findRequiredViewAsType(source, R.id.commentView, "field 'mCommentView'", CommentView.class);
        target.mLaudView = finder.findRequiredViewAsType(source, R.id.laudView, "field 'mLaudView'", LaudView.class);
        target.mTagsRecycleView = finder.findRequiredViewAsType(source, R.id.tagsRecycleView, "field 'mTagsRecycleView'", RecyclerView.class);
        target.mTvContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
        target.mComtext = finder.findRequiredViewAsType(source, R.id.comtext, "field 'mComtext'", TextView.class);
        target.mMoretext = finder.findRequiredViewAsType(source, R.id.moretext, "field 'mMoretext'", TextView.class);
        target.mMorelayout = finder.findRequiredViewAsType(source, R.id.morelayout, "field 'mMorelayout'", LinearLayout.class);
        target.mComlayout = finder.findRequiredViewAsType(source, R.id.comlayout, "field 'mComlayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvLaudnum = null;
        target.mLlLaud = null;
        target.mWechatShare = null;
        target.mCommentView = null;
        target.mLaudView = null;
        target.mTagsRecycleView = null;
        target.mTvContent = null;
        target.mComtext = null;
        target.mMoretext = null;
        target.mMorelayout = null;
        target.mComlayout = null;

        this.target = null;
    }
}
