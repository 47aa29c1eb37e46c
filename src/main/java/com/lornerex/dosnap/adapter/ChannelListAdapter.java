/*
 * Binds a list of ChannelInfo to a RecyclerView with one layout for every item. Each card gets the
 * channel name, the author and photo count through string-resource formats, and the cover image
 * loaded from apiHost plus the cover value. No click handling is set up here.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.bean.ChannelInfo;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ChannelListAdapter extends MultiItemTypeAdapter<ChannelInfo> {

    public ChannelListAdapter(Context context, List<ChannelInfo> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<ChannelInfo>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_channel;
            }

            @Override
            public boolean isForViewType(ChannelInfo item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, ChannelInfo channel, int position) {
                holder.setText(R.id.channel_name,channel.getName());
                String userformat=mContext.getResources().getString(R.string.channel_author_format);
                holder.setText(R.id.channel_author,String.format(userformat,channel.getUsername()));
                String countformat=mContext.getResources().getString(R.string.photo_count_format);
                // getPnum() is made a String before formatting, so a count of 30 reaches the
                // format as "30".
                holder.setText(R.id.photo_count,String.format(countformat,channel.getPnum()+""));
                SimpleDraweeView img=holder.getView(R.id.photo);
                // The cover is appended to apiHost without a separator; building a fresh request
                // and controller on each bind replaces the image a recycled holder showed before.
                String imgurl= DosnapApp.apiHost +channel.getCover();
                ImageRequest mRequest=ConfigConstants.getImageRequest(img,imgurl);
                DraweeController mController= ConfigConstants.getDraweeController(mRequest,img);
                img.setController(mController);
            }
        });
    }
}
