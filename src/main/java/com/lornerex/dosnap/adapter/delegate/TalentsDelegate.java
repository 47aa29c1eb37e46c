/*
 * Binds one talent row for a list-view adapter: the username, an AvatarView and a FollowViewNew
 * for the user, and three fixed photo slots. Slot i shows article[i] when that entry exists and is
 * hidden otherwise. This way a recycled row never keeps an earlier user's photo or click target.
 * Each photo shown loads a width_320 URL and opens PhotoActivity with that photo's id.
 */
package com.lornerex.dosnap.adapter.delegate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.PhotoActivity;
import com.lornerex.dosnap.bean.TalentBean;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.lornerex.dosnap.view.AvatarView;
import com.lornerex.dosnap.view.FollowViewNew;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

/**
 * 达人列表的一行：头像、用户名、关注按钮，以及最多三张作品（点开照片页）。
 */
public class TalentsDelegate implements ItemViewDelegate<TalentBean> {
    /**
     * Slot order follows article order. The loop binds only these three views, so entries past the
     * third are not shown.
     */
    private static final int[] PHOTO_IDS = {R.id.photo1, R.id.photo2, R.id.photo3};

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_talent;
    }

    @Override
    public boolean isForViewType(TalentBean item, int position) {
        return true;
    }

    @Override
    public void convert(ViewHolder holder, final TalentBean talentBean, int position) {
        holder.setText(R.id.tv_username, talentBean.username);

        AvatarView avatarView = holder.getView(R.id.avatarview);
        avatarView.set(talentBean.userid, talentBean.isdaren, true);

        FollowViewNew followView = holder.getView(R.id.followView);
        // The click listener flips following on the bean: 0 becomes 1, and any other value becomes
        // 0.
        followView.set(talentBean.userid, talentBean.following, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 只改本地的关注标记，行被重新绑定时显示新状态
                talentBean.following = talentBean.following == 0 ? 1 : 0;
            }
        });

        for (int i = 0; i < PHOTO_IDS.length; i++) {
            SimpleDraweeView photoView = holder.getView(PHOTO_IDS[i]);
            // A null article list hides all three slots.
            if (talentBean.article != null && i < talentBean.article.size()) {
                final TalentBean.TalentPhoto photo = talentBean.article.get(i);
                photoView.setVisibility(View.VISIBLE);
                // Every "width_<digits>/" segment is removed first. For example, "width_640/x.jpg"
                // becomes apiHost + "width_320/x.jpg".
                String imgurl = DosnapApp.apiHost + "width_320/" + photo.imgurl.replaceAll("width_\\d+/", "");
                DraweeController controller = ConfigConstants.getDraweeController(ConfigConstants.getImageRequest(photoView, imgurl), photoView);
                photoView.setController(controller);
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), PhotoActivity.class);
                        Bundle b = new Bundle();
                        // The photo id is sent as the int extra "id".
                        b.putInt("id", photo.id);
                        intent.putExtras(b);
                        v.getContext().startActivity(intent);
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the slot's space, so the other photos stay in
                // place. The listener is also cleared because the view may be reused for another
                // user.
                photoView.setVisibility(View.INVISIBLE);
                photoView.setOnClickListener(null);
            }
        }
    }
}
