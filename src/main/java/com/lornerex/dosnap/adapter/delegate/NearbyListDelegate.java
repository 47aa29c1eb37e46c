/*
 * Binds one nearby-person row: the name, the avatar, the distance, a follow button, and the first
 * photo, which opens that user's profile page. isForViewType returns true, so this delegate takes
 * every NearbyPeopleBean. Follow state is stored in the bean's follow field rather than on the
 * view, so it survives view recycling. The click listener flips that field and the icon, then
 * calls PhotoProtocol.followUser.
 */
package com.lornerex.dosnap.adapter.delegate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.UserIndexActivity;
import com.lornerex.dosnap.bean.NearbyPeopleBean;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.lornerex.dosnap.view.AvatarView;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

public class NearbyListDelegate implements ItemViewDelegate<NearbyPeopleBean> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_nearby_people;
    }

    @Override
    public boolean isForViewType(NearbyPeopleBean item, int position) {
        // Matches every item, so this delegate binds all NearbyPeopleBean rows.
        return true;
    }

    @Override
    public void convert(ViewHolder holder, final NearbyPeopleBean nearbyPeopleBean, int position) {
        holder.setText(R.id.tv_username, nearbyPeopleBean.username);

        AvatarView avatarView = holder.getView(R.id.avatarview);

        avatarView.set(nearbyPeopleBean.userid, nearbyPeopleBean.isdaren,true);

        TextView tvLbs = holder.getView(R.id.tv_location);
        // mi and km arrive as strings. A null or non-numeric value makes Double.parseDouble throw,
        // and the row is not bound.
        double mi = Double.parseDouble(nearbyPeopleBean.mi);
        double km = Double.parseDouble(nearbyPeopleBean.km);
        // Under 1 km the distance shows whole metres, truncated, so "350.7" becomes "350米".
        // Otherwise it shows kilometres to two decimals, so "3.5" becomes "3.50公里".
        if (km < 1) {
            tvLbs.setText((int)mi+"米");
        } else {
            tvLbs.setText(String.format("%.2f",km)+"公里");
        }
        final ImageView imgFollow = holder.getView(R.id.iv_follow);
        // follow 0 means not followed and shows icon_guanzhu; any other value shows
        // icon_yiguanzhu.
        if (nearbyPeopleBean.follow == 0) {
            imgFollow.setImageResource(R.drawable.icon_guanzhu);
        } else {
            imgFollow.setImageResource(R.drawable.icon_yiguanzhu);
        }
        imgFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nearbyPeopleBean.follow == 0) {
                    imgFollow.setImageResource(R.drawable.icon_yiguanzhu);
                    // Writing into the bean keeps the new state when this row is bound again after
                    // scrolling.
                    nearbyPeopleBean.follow = 1;
                } else {
                    imgFollow.setImageResource(R.drawable.icon_guanzhu);
                    nearbyPeopleBean.follow = 0;
                }
                PhotoProtocol.followUser(null, ""+nearbyPeopleBean.userid);
            }
        });
        // Visibility is decided only at bind time. An already-followed user has the button hidden,
        // but a click that sets follow to 1 leaves it visible, showing the followed icon, until
        // the row is bound again.
        imgFollow.setVisibility(nearbyPeopleBean.follow==1?View.GONE:View.VISIBLE);

        final SimpleDraweeView photoView = holder.getView(R.id.photo);

        // With no photos the controller is cleared, so a recycled view does not show the
        // previous row's image.
        if (nearbyPeopleBean.photos.size() > 0) {
            NearbyPeopleBean.NearbyPhotoBean nearbyPhotoBean = nearbyPeopleBean.photos.get(0);
            // Only the first photo is shown. Its crop segment is swapped for a width, so
            // "crop_200x200/p.jpg" becomes "width_720/p.jpg".
            String imgurl =  nearbyPhotoBean.imgurl.replaceAll("crop_\\d+x\\d+/", "width_720/");
            ImageRequest imageRequest = ConfigConstants.getImageRequest(photoView, DosnapApp.apiHost + imgurl);

            DraweeController controller = ConfigConstants.getDraweeController(imageRequest, photoView);
            photoView.setController(controller);
        } else {
            photoView.setController(null);
        }

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens UserIndexActivity with this row's userid and username as the "userid" and
                // "username" extras.
                Intent intent = new Intent(v.getContext(), UserIndexActivity.class);
                Bundle b = new Bundle();
                b.putInt("userid",nearbyPeopleBean.userid);
                b.putString("username",nearbyPeopleBean.username);
                intent.putExtras(b);
                photoView.getContext().startActivity(intent);
            }
        });
    }
}
