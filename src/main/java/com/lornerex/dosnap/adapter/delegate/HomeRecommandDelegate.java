/*
 * Binds one recommended-user row: the user name, the avatar, a photo scaled to the screen width,
 * and a follow button. isForViewType accepts only UnfollowInfo items, and convert binds them. The
 * follow state is kept in the button's view tag rather than in the item. Each click flips the icon
 * and the tag, then calls PhotoProtocol.followUser for that user.
 */
package com.lornerex.dosnap.adapter.delegate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.bean.UnfollowInfo;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.lornerex.dosnap.view.AvatarView;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

public class HomeRecommandDelegate<T> implements ItemViewDelegate<T> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_home_recommand;
    }

    @Override
    public boolean isForViewType(T item, int position) {
        // Only UnfollowInfo items match, which is what makes the unchecked cast in convert hold.
        return item instanceof UnfollowInfo;
    }

    @Override
    public void convert(ViewHolder holder, T item, int position) {
        final UnfollowInfo data = (UnfollowInfo) item;
        holder.setText(R.id.tv_username, data.username);
        AvatarView avatarView = holder.getView(R.id.avatarView);

        avatarView.set(data.userid, data.isdaren,true);

        SimpleDraweeView photoView = holder.getView(R.id.photo);

        ViewGroup.LayoutParams para = photoView.getLayoutParams();
        // Scales a height given for a 640-wide layout to the device width, multiplying before
        // dividing so integer division loses less. For example, 1080 * 480 / 640 = 810.
        para.height = DosnapApp.devicewidth * data.height / 640;
        photoView.setLayoutParams(para);

        // Strips any existing width segment, for example "width_320/a.jpg" becomes "a.jpg", so the
        // next line can add "width_850/" without stacking two size segments.
        String imgurl = data.imgurl.replaceAll("width_\\d+/", "");
        ImageRequest imageRequest = ConfigConstants.getImageRequest(photoView, DosnapApp.apiHost + "width_850/" + imgurl);

        DraweeController controller = ConfigConstants.getDraweeController(imageRequest, photoView);
        photoView.setController(controller);

        ImageView ivFollow = holder.getView(R.id.iv_follow);

        // The follow state lives in the view tag, not in the data, so a recycled view's tag is
        // kept only when it holds this row's user id.
        int tag = ivFollow.getTag() == null?0:(int)ivFollow.getTag();;
        if (tag != data.userid) {
            tag = 0;
            ivFollow.setTag(0);
        }
        // 0 means not followed and shows icon_guanzhu; any other tag value shows the followed
        // icon.
        if (tag == 0) {
            ivFollow.setImageResource(R.drawable.icon_guanzhu);
        } else {
            ivFollow.setImageResource(R.drawable.icon_yiguanzhu);
        }

        ivFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the followed user's id, or 0 when not followed
                int followTag = ivFollow.getTag() == null ? 0 : (int) ivFollow.getTag();
                if (followTag == 0) {
                    ivFollow.setImageResource(R.drawable.icon_yiguanzhu);
                    ivFollow.setTag(data.userid);
                } else {
                    ivFollow.setImageResource(R.drawable.icon_guanzhu);
                    ivFollow.setTag(0);
                }
                // The same call is made in both branches, after the icon and tag have already been
                // flipped locally.
                PhotoProtocol.followUser(null, "" + data.userid);
            }
        });

    }
}
