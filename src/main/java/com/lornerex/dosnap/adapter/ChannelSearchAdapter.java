/*
 * A ListView adapter that mixes section-header rows and channel rows in one list of ChannelInfo.
 * An item with ftime 0 is drawn as a header and any other item as a channel row. A header's label
 * depends on its position and on whether the history list is empty. Tapping a channel opens
 * ChannelDetailActivity and, on a background task, moves that channel to the newest place in the
 * search history stored in the xUtils database.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.ChannelDetailActivity;
import com.lornerex.dosnap.bean.ChannelInfo;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.zhy.adapter.abslistview.MultiItemTypeAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class ChannelSearchAdapter extends MultiItemTypeAdapter<ChannelInfo> {

    /**
     * Only its size is read, by the header delegate, to decide whether the top header is the
     * history header.
     */
    private List<ChannelInfo> historyDatas;

    public ChannelSearchAdapter(final Context context, List<ChannelInfo> channelDatas, final List<ChannelInfo> historyDatas, final View.OnClickListener clearClickListener) {
        super(context, channelDatas);

        this.historyDatas = historyDatas;
        addItemViewDelegate(new ItemViewDelegate<ChannelInfo>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_channel_history_label;
            }

            @Override
            public boolean isForViewType(ChannelInfo item, int position) {
                // The two delegates split on ftime, 0 here and nonzero in the other, so each item
                // matches exactly one.
                return item.getFtime() == 0;
            }


            @Override
            public void convert(ViewHolder holder, final ChannelInfo channelInfo, int position) {
                // Only a header at position 0 with a non-empty history becomes the history header
                // with a clear button; with an empty history the same header reads as recommended
                // channels, and the clear button is hidden again on reused rows.
                if (position == 0 && historyDatas.size() > 0) {
                    holder.setText(R.id.list_name, mContext.getString(R.string.search_history));
                    View view = holder.getView(R.id.clear);
                    view.setVisibility(View.VISIBLE);
                    view.setOnClickListener(clearClickListener);
                } else {
                    holder.setText(R.id.list_name, mContext.getString(R.string.recommend_channel));
                    holder.getView(R.id.clear).setVisibility(View.GONE);
                }

            }
        });

        addItemViewDelegate(new ItemViewDelegate<ChannelInfo>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_channel_search;
            }

            @Override
            public boolean isForViewType(ChannelInfo item, int position) {
                return item.getFtime() != 0;
            }


            @Override
            public void convert(ViewHolder holder, final ChannelInfo channelInfo, int position) {
                holder.setText(R.id.channel_name, channelInfo.getName());

                String photoNumFormat = mContext.getResources().getString(R.string.photo_count_format);
                holder.setText(R.id.photos_num, String.format(photoNumFormat, channelInfo.getPnum() + ""));

                SimpleDraweeView photoView = holder.getView(R.id.photo);
                // Requests a 250x250 cropped version of the cover for the thumbnail.
                String imgurl = DosnapApp.apiHost + "crop_250x250/" + channelInfo.getCover();
                DraweeController controller = ConfigConstants.getDraweeController(ConfigConstants.getImageRequest(photoView, imgurl), photoView);
                photoView.setController(controller);

                holder.getView(R.id.ll_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (channelInfo.getFtime() != 0) {
                            Intent intent = new Intent(mContext, ChannelDetailActivity.class);
                            intent.putExtra("cid", channelInfo.getCid());
                            intent.putExtra("name", channelInfo.getName());
                            // When the channel has no author name, the current user's name is
                            // passed instead.
                            intent.putExtra("author", TextUtils.isEmpty(channelInfo.getUsername()) ? DosnapApp.username : channelInfo.getUsername());

                            // 将该频道移到搜索历史的最新位置
                            x.task().run(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        // Deleting every row with this cid and then saving
                                        // re-inserts the channel as a fresh row; this runs on the
                                        // xUtils task pool, and the activity starts without
                                        // waiting for it, with any DbException only logged.
                                        x.getDb(DosnapApp.daoConfig).delete(ChannelInfo.class, WhereBuilder.b("cid", "=", channelInfo.getCid()));
                                        x.getDb(DosnapApp.daoConfig).save(channelInfo);
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        });
    }
}
