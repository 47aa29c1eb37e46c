/*
 * Shows a ListView of users from TalentBean entries, binding each row's name, avatar and follow
 * button through one delegate that accepts every item. appendData loads pages into the same list.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.view.View;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.bean.TalentBean;
import com.lornerex.dosnap.view.AvatarView;
import com.lornerex.dosnap.view.FollowViewNew;
import com.zhy.adapter.abslistview.MultiItemTypeAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

import java.util.List;

public class FreshmanListAdapter extends MultiItemTypeAdapter<TalentBean> {

    public FreshmanListAdapter(Context context, List<TalentBean> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<TalentBean>() {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_user_attention;
            }

            @Override
            public boolean isForViewType(TalentBean item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, final TalentBean talentBean, int position) {
                holder.setText(R.id.tv_username, talentBean.username);

                AvatarView avatarView = holder.getView(R.id.avatarview);
                // Passes the user id, the isdaren value and true to the avatar view.
                avatarView.set(talentBean.userid, talentBean.isdaren, true);

                FollowViewNew followViewNew = holder.getView(R.id.followView);
                // The follow view receives the user id, the current following value and a listener
                // for clicks.
                followViewNew.set(talentBean.userid, talentBean.following, null, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only the bean's local flag is toggled, so a later rebind after scrolling
                        // shows the new state. 0 becomes 1, and any other value becomes 0.
                        talentBean.following = talentBean.following == 0 ? 1 : 0;
                    }
                });
            }
        });
    }

    public void appendData(List<TalentBean> data, int page) {
        // Page 1 replaces the list, later pages append, and the whole list is redrawn each time.
        if (page == 1) {
            mDatas.clear();
        }
        mDatas.addAll(data);
        notifyDataSetChanged();
    }
}
