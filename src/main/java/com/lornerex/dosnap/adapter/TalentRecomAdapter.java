/*
 * Feeds a list view of recommended users; each row shows an AvatarView, the user name and a
 * FollowViewNew follow control. The follow click listener flips the item's following flag so that
 * a later rebind of the row shows the new state. refreshData replaces the adapter's list contents
 * in place and redraws.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.view.View;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.bean.RecommandUser;
import com.lornerex.dosnap.view.AvatarView;
import com.lornerex.dosnap.view.FollowViewNew;
import com.zhy.adapter.abslistview.MultiItemTypeAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

import java.util.List;

public class TalentRecomAdapter extends MultiItemTypeAdapter<RecommandUser> {

    public TalentRecomAdapter(Context context, List<RecommandUser> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<RecommandUser>() {
            @Override public int getItemViewLayoutId() {
                return R.layout.item_user;
            }

            @Override public boolean isForViewType(RecommandUser item, int position) {
                return true;
            }

            @Override public void convert(ViewHolder holder, RecommandUser item, int position) {
                AvatarView av = holder.getView(R.id.avatarview);
                av.set(item.userid, 0, true);
                holder.setText(R.id.username, item.username);
                FollowViewNew fv = holder.getView(R.id.attention);
                fv.set(item.userid, item.following, null, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Only the local model is toggled here: 0 becomes 1, and any other value
                        // becomes 0.
                        item.following = item.following == 0 ? 1 : 0;
                    }
                });
            }
        });
    }

    public void refreshData(List<RecommandUser> data) {
        // data must not be mDatas itself, because clearing first would leave nothing to add back.
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }
}
