/*
 * Binds vote photos into an AbsListView-style adapter with one delegate whose layout id the caller
 * supplies. Each row shows the photo at the width_640 path, the uploader's name and the uploader's
 * avatar. refresh only redraws, so it serves after the caller changes the list in place.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.bean.VotePhotoBean;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.lornerex.dosnap.view.AvatarView;
import com.zhy.adapter.abslistview.MultiItemTypeAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

import java.util.List;

/**
 * Fling Adapter
 */

public class VoteFlingAdapter extends MultiItemTypeAdapter<VotePhotoBean> {

    public VoteFlingAdapter(Context context, final int layoutId, List<VotePhotoBean> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<VotePhotoBean>() {
            @Override
            public int getItemViewLayoutId() {
                // The supplied layout must contain the photo, tv_username and avatarView ids,
                // because convert looks them up.
                return layoutId;
            }

            @Override
            public boolean isForViewType(VotePhotoBean item, int position) {
                // Every item uses this one delegate.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, VotePhotoBean item, int position) {
                SimpleDraweeView photo = holder.getView(R.id.photo);
                // imgurl is appended as is after the width_640 segment, with no stripping of any
                // width segment it already carries.
                String imgurl = DosnapApp.apiHost + "width_640/" + item.imgurl;
                ImageRequest imageRequest = ConfigConstants.getImageRequest(photo, imgurl);
                DraweeController controller = ConfigConstants.getDraweeController(imageRequest, photo);
                photo.setController(controller);

                holder.setText(R.id.tv_username, item.username);
                AvatarView avatarView = holder.getView(R.id.avatarView);
                avatarView.set(item.userid, 0, true);
            }
        });
    }

    public void refresh() {
        notifyDataSetChanged();
    }

}
