/*
 * Reuses the ended-event row binding, then writes over tv_time with the submission deadline.
 */
package com.lornerex.dosnap.adapter.delegate;

import android.widget.TextView;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.bean.EventListBean;
import com.zhy.adapter.abslistview.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 进行中活动的一行：与已结束活动的一行相同（图片、奖金、标题、照片数），只是时间写作截止投稿时间。
 */
public class UnderwayListDelegate extends EndingListDelegate {
    @Override
    public void convert(ViewHolder holder, EventListBean.EventInfo eventInfo, int position) {
        super.convert(holder, eventInfo, position);
        TextView tvTime = (TextView) holder.getView(R.id.tv_time);
        // etime 单位是秒
        String dateformat = tvTime.getResources().getString(R.string.dateformat4);
        // Multiplying by the long literal 1000L makes the millisecond count a long, so large
        // second values cannot overflow an int. The pattern comes from the dateformat4 string
        // resource, and dates are formatted with Locale.CHINA.
        String time = new SimpleDateFormat(dateformat, Locale.CHINA).format(new Date(eventInfo.etime * 1000L));
        // The formatted date fills the placeholder in the underway_format string.
        tvTime.setText(String.format(tvTime.getResources().getString(R.string.underway_format), time));
    }
}
