/*
 * Lists in-progress events in an AbsListView-style adapter with one row layout for all items.
 * convert fills the bonus, title, photo count, voting end time and cover image from each
 * EventInfo. appendDatas loads pages: page 1 replaces the list, later pages add to its end, and
 * every call redraws the whole list.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.widget.TextView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.bean.EventListBean;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.lornerex.dosnap.utils.TimeUtils;
import com.zhy.adapter.abslistview.MultiItemTypeAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

import java.util.List;

/**
 * Description:投票吧
 */
public class VoteListAdapter extends MultiItemTypeAdapter<EventListBean.EventInfo> {

    public VoteListAdapter(Context context, List<EventListBean.EventInfo> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<EventListBean.EventInfo>() {
            @Override
            public int getItemViewLayoutId() {
                // Every event uses item_event_inprogress, since isForViewType below accepts all
                // items.
                return R.layout.item_event_inprogress;
            }

            @Override
            public boolean isForViewType(EventListBean.EventInfo item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, EventListBean.EventInfo eventInfo, int position) {
                // The bonus text is set only when the bonus is non-zero. A recycled row with a
                // bonus of zero has its text cleared.
                TextView tvBonus = holder.getView(R.id.tv_bonus);
                if (eventInfo.bonus != 0) {
                    String bonus = mContext.getResources().getString(R.string.bonus_format);
                    // The bonus is turned into a string before formatting, so bonus_format
                    // receives it as text; for example, 500 becomes "500".
                    bonus = String.format(bonus, eventInfo.bonus + "");
                    tvBonus.setText(bonus);
                } else {
                    tvBonus.setText("");
                }

                TextView tvTitle = holder.getView(R.id.tv_title);
                tvTitle.setText(eventInfo.title);

                TextView tvTotal = holder.getView(R.id.tv_total);
                String total = mContext.getResources().getString(R.string.photo_count_format);
                // total is passed as is to photo_count_format; for example, 12 fills its
                // placeholder.
                total = String.format(total, eventInfo.total);
                tvTotal.setText(total);

                TextView tvTime = holder.getView(R.id.tv_time);
                // poll_etime is taken as seconds and converted to milliseconds for formatting. For
                // example, 1500000000 becomes 1500000000000. The field is a long, so the
                // multiplication does not overflow int.
                long time = eventInfo.poll_etime;
                time = time * 1000;
                final String ftime = TimeUtils.formatData(time);
                String vtime = tvTime.getResources().getString(R.string.vote_format);
                // The formatted end date fills the vote_format placeholder.
                vtime = String.format(vtime, ftime);
                tvTime.setText(vtime);

                SimpleDraweeView photoView = holder.getView(R.id.photo);
                // imgurl is appended straight to apiHost with no width segment, unlike the two
                // photo adapters.
                String imgurl = DosnapApp.apiHost + eventInfo.imgurl;
                ImageRequest imageRequest = ConfigConstants.getImageRequest(photoView, imgurl);
                DraweeController controller = ConfigConstants.getDraweeController(imageRequest, photoView);
                photoView.setController(controller);
            }
        });
    }

    public void appendDatas(List<EventListBean.EventInfo> data, int page) {
        // Page 1 empties the current items so a reload does not duplicate them. Any other page
        // number appends.
        if(page == 1){
            mDatas.clear();
        }
        mDatas.addAll(data);
        // Redraws all rows for every page, including appends.
        notifyDataSetChanged();
    }

}
