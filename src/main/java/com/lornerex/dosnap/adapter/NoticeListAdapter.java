/*
 * Shows a RecyclerView list of notices with a formatted send time and a message. When the notice
 * points to an item, the message gains a clickable "view details" line. appendData pages data in,
 * and deleteCallback is a public HTTP callback that only logs what a delete request returns.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.bean.NoticeInfo;
import com.lornerex.dosnap.utils.Utility;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

public class NoticeListAdapter extends MultiItemTypeAdapter<NoticeInfo> {
    private DeleteListener deleteListener;

    /**
     * Logs the server's reply at error level and prints any failure, without changing the list.
     */
    public StringCallback deleteCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e("deleteNotice", response);
        }
    };

    public NoticeListAdapter(Context context, List<NoticeInfo> data) {
        super(context, data);

        addItemViewDelegate(new ItemViewDelegate<NoticeInfo>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_notice;
            }

            @Override
            public boolean isForViewType(NoticeInfo item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, NoticeInfo noticeInfo, int position) {
                TextView time = holder.getView(R.id.tv_time);
                TextView message = holder.getView(R.id.tv_message);
                String dateformat = time.getContext().getResources().getString(R.string.dateformat2);
                // ctime is in seconds. Multiplying by 1000L makes the product a long, since
                // 1,600,000,000 * 1000 would overflow an int.
                String sendtime = new SimpleDateFormat(dateformat, Locale.CHINA).format(new Date(noticeInfo.ctime * 1000L));
                time.setText(sendtime);

                String msg = noticeInfo.message.message;
                // A did of 0 gives plain text. Any other value appends the details line and turns
                // the message into spans built from the notice's type and did.
                if (noticeInfo.message.did == 0) {
                    message.setText(msg);
                } else {
                    String viewmore = message.getResources().getString(R.string.click_view_details);
                    msg = msg + "\n" + viewmore;
                    SpannableStringBuilder msgbuilder = Utility.noticemsg2Span(msg, noticeInfo.message.type, noticeInfo.message.did);
                    message.setText(msgbuilder);
                }
                // LinkMovementMethod lets clickable spans in the TextView receive taps; it is set
                // in both branches.
                message.setMovementMethod(LinkMovementMethod.getInstance());
            }
        });
    }

    public void setOnDeleteListener(DeleteListener listener) {
        deleteListener = listener;
    }

    /**
     * Receives the tapped view and the row position.
     */
    public interface DeleteListener {
        void onDelete(View v, int pos);
    }

    /**
     * Page 1 replaces the notices, later pages append, and then the list is redrawn.
     */
    public void appendData(List<NoticeInfo> data, int pageNum) {
        if (pageNum == 1) mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }
}
