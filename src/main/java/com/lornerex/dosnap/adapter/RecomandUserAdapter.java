/*
 * Lists recommended users with an avatar, name, follow control and hide button, all bound by one
 * delegate that accepts every item. Following state is kept in the RecommandUser objects. Hiding
 * calls PhotoProtocol.hideUser and then removes the row locally. appendData either replaces or
 * extends the list depending on the page.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.bean.RecommandUser;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.lornerex.dosnap.view.AvatarView;
import com.lornerex.dosnap.view.FollowViewNew;
import com.zhy.adapter.abslistview.MultiItemTypeAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

import java.util.List;

public class RecomandUserAdapter extends MultiItemTypeAdapter<RecommandUser> {

    public RecomandUserAdapter(Context context, List<RecommandUser> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<RecommandUser>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_recommand_user;
            }

            @Override
            public boolean isForViewType(RecommandUser item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, final RecommandUser recommandUser, final int position) {
                AvatarView avatarView = (AvatarView) holder.getView(R.id.avatarview);
                avatarView.set(recommandUser.userid, 0, true);
                holder.setText(R.id.tv_username, recommandUser.username);
                FollowViewNew followView = (FollowViewNew) holder.getView(R.id.followView);
                followView.set(recommandUser.userid, recommandUser.following, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the stored flag between 0 and 1 so a later rebind of this row
                        // shows the current follow state.
                        recommandUser.following = (recommandUser.following == 0) ? 1 : 0;
                    }
                });

                ImageView hideView=(ImageView)holder.getView(R.id.hideView);
                hideView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The hide request is sent with a null first argument, then the row at the
                        // bound position is removed. notifyDataSetChanged rebinds every row, which
                        // refreshes the positions captured by the remaining listeners.
                        PhotoProtocol.hideUser(null, "" + recommandUser.userid);
                        mDatas.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    public void appendData(List<RecommandUser> data,int page) {
        // Page 1 replaces the list; any other page appends.
        if(page==1){
            mDatas.clear();
        }
        mDatas.addAll(data);
        notifyDataSetChanged();
    }
}
