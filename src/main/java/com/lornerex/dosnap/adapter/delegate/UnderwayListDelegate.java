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

/**
 * 进行中活动的一行：图片、奖金、标题、照片数和截止投稿时间。
 */
public class UnderwayListDelegate implements ItemViewDelegate<EventListBean.EventInfo> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_event_inprogress;
    }

    @Override
    public boolean isForViewType(EventListBean.EventInfo item, int position) {
        return true;
    }

    @Override
    public void convert(ViewHolder holder, EventListBean.EventInfo eventInfo, int position) {
        TextView tvBouns = (TextView) holder.getView(R.id.tv_bonus);
        if (eventInfo.bonus != 0) {
            tvBouns.setText(String.format(tvBouns.getResources().getString(R.string.bonus_format), "" + eventInfo.bonus));
            tvBouns.setVisibility(View.VISIBLE);
        } else {
            tvBouns.setVisibility(View.GONE);
        }
        TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
        tvTitle.setText(eventInfo.title);
        TextView tvTotal = (TextView) holder.getView(R.id.tv_total);
        tvTotal.setText(String.format(tvTotal.getResources().getString(R.string.photo_count_format), eventInfo.total));
        TextView tvTime = (TextView) holder.getView(R.id.tv_time);
        // etime 单位是秒
        long etime = eventInfo.etime * 1000L;
        String dateformat = tvTime.getResources().getString(R.string.dateformat4);
        String time = new SimpleDateFormat(dateformat, Locale.CHINA).format(new Date(etime));
        tvTime.setText(String.format(tvTime.getResources().getString(R.string.underway_format), time));

        SimpleDraweeView photoView = (SimpleDraweeView) holder.getView(R.id.photo);
        String imgurl = DosnapApp.apiHost + eventInfo.imgurl;
        DraweeController controller = ConfigConstants.getDraweeController(ConfigConstants.getImageRequest(photoView, imgurl), photoView);
        photoView.setController(controller);
    }
}
