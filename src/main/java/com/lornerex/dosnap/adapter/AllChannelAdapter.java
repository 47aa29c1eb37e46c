/*
 * Adapts a list of ChannelInfo for an AbsListView, with three row layouts picked by the item's
 * cid. A cid of -1 or -2 gives a row showing only the name, in item_channel_theme or
 * item_none_channel. Any positive cid gives a channel card with name, photo count and cover that
 * opens ChannelDetailActivity when tapped. Items with cid 0 or below -2 match none of the
 * delegates.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.ChannelDetailActivity;
import com.lornerex.dosnap.bean.ChannelInfo;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.zhy.adapter.abslistview.MultiItemTypeAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

import java.util.List;

public class AllChannelAdapter extends MultiItemTypeAdapter<ChannelInfo> {


    public AllChannelAdapter(Context context, List<ChannelInfo> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<ChannelInfo>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_channel_theme;
            }

            @Override
            public boolean isForViewType(ChannelInfo item, int position) {
                // The three cid conditions do not overlap, so at most one delegate matches any
                // item.
                return item.getCid() == -1;
            }

            @Override
            public void convert(ViewHolder holder, ChannelInfo channel, int position) {
                holder.setText(R.id.channel_title, channel.getName());
            }
        });
        addItemViewDelegate(new ItemViewDelegate<ChannelInfo>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_none_channel;
            }

            @Override
            public boolean isForViewType(ChannelInfo item, int position) {
                return item.getCid() == -2;
            }

            @Override
            public void convert(ViewHolder holder, ChannelInfo channelInfo, int position) {
                holder.setText(R.id.channel_title, channelInfo.getName());
            }
        });
        addItemViewDelegate(new ItemViewDelegate<ChannelInfo>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_channel_2;
            }

            @Override
            public boolean isForViewType(ChannelInfo item, int position) {
                return item.getCid() > 0;
            }

            @Override
            public void convert(ViewHolder holder, final ChannelInfo channelInfo, int position) {
                holder.setText(R.id.channel_name,channelInfo.getName());
                String pnumformat=mContext.getString(R.string.photo_count_format);
                TextView pnum=holder.getView(R.id.photo_count);
                // The count is turned into a String first, so a pnum of 12 is formatted as "12"
                // through photo_count_format.
                pnum.setText(String.format(pnumformat,channelInfo.getPnum()+""));
                SimpleDraweeView img=holder.getView(R.id.photo);
                // The cover value is appended to apiHost as-is; the request built for this view is
                // wrapped in a controller and attached, replacing whatever image a recycled row
                // showed.
                String imgurl= DosnapApp.apiHost +channelInfo.getCover();
                ImageRequest mRequest=ConfigConstants.getImageRequest(img,imgurl);
                DraweeController mController= ConfigConstants.getDraweeController(mRequest,img);
                img.setController(mController);
                //设置点击
                holder.getView(R.id.click_area).setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,ChannelDetailActivity.class);
                        // The detail screen receives this channel's cid and name as extras.
                        intent.putExtra("cid",channelInfo.getCid());
                        intent.putExtra("name",channelInfo.getName());
                        mContext.startActivity(intent);
                    }
                });
            }
        });
    }


}
