/*
 * Binds one event entry into a list row for an AbsListView adapter. It fills in the bonus label,
 * the title, the photo count, a formatted end time and a cover image loaded through Fresco from
 * the API host.
 */
package com.lornerex.dosnap.adapter.delegate;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.bean.EventListBean;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EndingListDelegate implements ItemViewDelegate<EventListBean.EventInfo> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_event_inprogress;
    }

    @Override
    public boolean isForViewType(EventListBean.EventInfo item, int position) {
        // Matches every item, so an adapter using this delegate renders all rows with this one
        // layout.
        return true;
    }

    @Override
    public void convert(ViewHolder holder, EventListBean.EventInfo eventInfo, int position) {
        TextView tvBonus = (TextView) holder.getView(R.id.tv_bonus);
        // A bonus of zero hides the label with GONE so it takes no space. Visibility is set in
        // both branches because recycled rows keep the previous item's state.
        if (eventInfo.bonus != 0) {
            tvBonus.setText(String.format(tvBonus.getResources().getString(R.string.bonus_format), "" + eventInfo.bonus));
            tvBonus.setVisibility(View.VISIBLE);
        } else {
            tvBonus.setVisibility(View.GONE);
        }
        TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
        tvTitle.setText(eventInfo.title);
        TextView tvTotal = (TextView) holder.getView(R.id.tv_total);
        tvTotal.setText(String.format(tvTotal.getResources().getString(R.string.photo_count_format), eventInfo.total));
        TextView tvTime = (TextView) holder.getView(R.id.tv_time);
        // etime is in seconds while Date expects milliseconds. The 1000L literal makes the product
        // a long, so 90 becomes 90000 without int overflow.
        long etime = eventInfo.etime * 1000L;
        String dateformat = tvTime.getResources().getString(R.string.dateformat4);
        // Formats with Locale.CHINA whatever the device locale is, using the pattern held in the
        // dateformat4 string resource.
        String time = new SimpleDateFormat(dateformat, Locale.CHINA).format(new Date(etime));
        tvTime.setText(String.format(tvTime.getResources().getString(R.string.ending_format), time));

        SimpleDraweeView photoView = (SimpleDraweeView) holder.getView(R.id.photo);
        // imgurl is relative and is appended to the API host as is.
        String imgurl = DosnapApp.apiHost + eventInfo.imgurl;
        DraweeController controller = ConfigConstants.getDraweeController(ConfigConstants.getImageRequest(photoView, imgurl), photoView);
        photoView.setController(controller);
    }
}
