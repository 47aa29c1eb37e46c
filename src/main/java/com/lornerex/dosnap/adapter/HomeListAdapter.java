/*
 * Feeds the home following stream, a RecyclerView list that mixes PhotoInfoBean cards with
 * UnfollowInfo user cards. Two delegates are registered: photo rows go to a HomeListDelegate, and
 * user cards reuse the list-view HomeRecommandDelegate by wrapping the row view in a list-view
 * ViewHolder. Tapping follow on a user card sends the follow request and tells FollowListener the
 * card's adapter position. appendDatas changes only the list.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.view.View;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.delegate.HomeListDelegate;
import com.lornerex.dosnap.adapter.delegate.HomeRecommandDelegate;
import com.lornerex.dosnap.bean.PhotoInfoBean;
import com.lornerex.dosnap.bean.UnfollowInfo;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 首页关注流：关注的人的照片（PhotoInfoBean）中间插一张“还未关注”的用户卡片（UnfollowInfo）。
 */
public class HomeListAdapter extends MultiItemTypeAdapter<Object> {

    /**
     * Only one listener is kept; a later setOnFollowListener replaces it. With none set, a follow
     * tap only sends the request.
     */
    private FollowListener mFollowListener;

    public HomeListAdapter(Context context, List datas) {
        super(context, datas);
        // One HomeListDelegate instance serves every photo row. The wrapper below only adds the
        // PhotoInfoBean type check and the cast.
        final HomeListDelegate photoDelegate = new HomeListDelegate();
        addItemViewDelegate(new ItemViewDelegate<Object>() {
            @Override
            public int getItemViewLayoutId() {
                return photoDelegate.getItemViewLayoutId();
            }

            @Override
            public boolean isForViewType(Object item, int position) {
                return item instanceof PhotoInfoBean;
            }

            @Override
            public void convert(ViewHolder holder, Object item, int position) {
                photoDelegate.convert(holder, (PhotoInfoBean) item, position);
            }
        });

        // 未关注用户的卡片沿用 HomeRecommandDelegate（列表版），这里把它放进 RecyclerView 的行里
        final HomeRecommandDelegate<Object> unfollowDelegate = new HomeRecommandDelegate<>();
        addItemViewDelegate(new ItemViewDelegate<Object>() {
            @Override
            public int getItemViewLayoutId() {
                return unfollowDelegate.getItemViewLayoutId();
            }

            @Override
            public boolean isForViewType(Object item, int position) {
                // Type selection is left to HomeRecommandDelegate, so only the items it accepts
                // get the card layout.
                return unfollowDelegate.isForViewType(item, position);
            }

            @Override
            public void convert(final ViewHolder holder, Object item, int position) {
                View card = holder.getConvertView();
                // Reuses the list-view holder if the row view's tag already holds one. Otherwise
                // it builds a new holder around the same view, so both holders work on the same
                // child views.
                com.zhy.adapter.abslistview.ViewHolder cardHolder = card.getTag() instanceof com.zhy.adapter.abslistview.ViewHolder
                        ? (com.zhy.adapter.abslistview.ViewHolder) card.getTag()
                        : new com.zhy.adapter.abslistview.ViewHolder(card, getItemViewLayoutId());
                unfollowDelegate.convert(cardHolder, item, position);

                // The cast assumes HomeRecommandDelegate accepts only UnfollowInfo items; any
                // other accepted type would throw here.
                final UnfollowInfo info = (UnfollowInfo) item;
                // 关注之后这张卡片从首页移除；position 含横幅头部
                holder.getView(R.id.iv_follow).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The user id is sent as a string built from info.userid, with null as the
                        // first argument.
                        PhotoProtocol.followUser(null, "" + info.userid);
                        if (mFollowListener != null) {
                            // The position is read at click time rather than bind time, so it
                            // stays correct after earlier rows were removed. RecyclerView returns
                            // NO_POSITION (-1) if the row is no longer in the adapter.
                            mFollowListener.onFollow(v, holder.getAdapterPosition());
                        }
                    }
                });
            }
        });
    }

    /**
     * 第 1 页替换全部数据，之后的页追加；通知由调用者对外层的 HeaderAndFooterWrapper 发出。
     */
    public void appendDatas(List data, int page) {
        if (page == 1) {
            // Only page 1 starts over; every other page number, including 0, appends.
            mDatas.clear();
        }
        mDatas.addAll(data);
    }

    public void setOnFollowListener(FollowListener listener) {
        mFollowListener = listener;
    }

    public interface FollowListener {
        void onFollow(View view, int position);
    }
}
