/*
 * Adapts a list of ChannelInfo for an AbsListView, using one channel-card layout for every item.
 * Each row shows the name, photo count and cover image, and tapping it opens ChannelDetailActivity
 * for that channel. Unlike AllChannelAdapter, it has no special rows for negative cids.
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

public class AllChannelAdapterH extends MultiItemTypeAdapter<ChannelInfo> {


    public AllChannelAdapterH(Context context, List<ChannelInfo> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<ChannelInfo>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_channel_2;
            }

            @Override
            public boolean isForViewType(ChannelInfo item, int position) {
                // Matches every item, so negative cids also get a channel card.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, final ChannelInfo channelInfo, int position) {
                holder.setText(R.id.channel_name,channelInfo.getName());
                String pnumformat=mContext.getString(R.string.photo_count_format);
                TextView pnum=holder.getView(R.id.photo_count);
                // pnum is converted to a String before formatting, so 7 is formatted as "7".
                pnum.setText(String.format(pnumformat,channelInfo.getPnum()+""));
                SimpleDraweeView img=holder.getView(R.id.photo);
                // apiHost and the cover value are joined with nothing between them; the resulting
                // request and controller replace any image left on a recycled row.
                String imgurl= DosnapApp.apiHost +channelInfo.getCover();
                ImageRequest mRequest=ConfigConstants.getImageRequest(img,imgurl);
                DraweeController mController= ConfigConstants.getDraweeController(mRequest,img);
                img.setController(mController);
                //设置点击
                holder.getView(R.id.click_area).setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,ChannelDetailActivity.class);
                        intent.putExtra("cid",channelInfo.getCid());
                        intent.putExtra("name",channelInfo.getName());
                        mContext.startActivity(intent);
                    }
                });
            }
        });
    }


}
