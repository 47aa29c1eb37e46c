/*
 * Shows the local images picked for a post as thumbnails in a RecyclerView. Each row loads its
 * file path as a 240x240 scaled request, and its delete button posts a SharePicEvent with the
 * row's position through EventBusUtils. The adapter itself never changes its list of paths;
 * removing an item is left to whatever handles the event.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.lornerex.dosnap.event.SharePicEvent;
import com.lornerex.dosnap.utils.EventBusUtils;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.util.ArrayList;

/**
 * 发布页上待上传的图片缩略图，点删除发出 SharePicEvent。
 */
public class SharePhotoAdapter extends MultiItemTypeAdapter<String> {

    public SharePhotoAdapter(Context context, ArrayList<String> paths) {
        super(context, paths);
        addItemViewDelegate(new ItemViewDelegate<String>() {
            @Override public int getItemViewLayoutId() {
                return R.layout.item_share_photo;
            }

            @Override public boolean isForViewType(String item, int position) {
                return true;
            }

            @Override public void convert(ViewHolder holder, String path, final int position) {
                SimpleDraweeView photo = holder.getView(R.id.photo);
                DraweeController controller = ConfigConstants.getDraweeController(
                        ConfigConstants.getScaledImageRequest(photo, Uri.fromFile(new File(path)).toString(), 240, 240), photo);
                photo.setController(controller);
                holder.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Carries the position from the last bind, not from click time. Rows must
                        // be rebound after the list changes, or the index no longer matches the
                        // image shown.
                        EventBusUtils.post(new SharePicEvent(position));
                    }
                });
            }
        });
    }
}
