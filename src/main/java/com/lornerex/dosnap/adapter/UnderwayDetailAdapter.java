/*
 * Shows event photos in a RecyclerView through BaseRecyclerAdapter, which supplies mDatas and
 * calls onCreate and onBind with each row's data. Every row uses item_activity_photo and loads its
 * image through a Fresco controller. The list is kept per event type. The three-argument
 * appendData clears the stored items when the type differs from the last one recorded by refresh
 * or appendData, and page 1 always starts over.
 */
package com.lornerex.dosnap.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.bean.EventPhotoInfo;
import com.lornerex.dosnap.configs.ConfigConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情adapter
 */
public class UnderwayDetailAdapter extends BaseRecyclerAdapter<EventPhotoInfo> {

    /**
     * Starts empty, so the first appendData with a non-empty type clears the list.
     */
    private String eventtype = "";

    @Override public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_photo, parent, false);
        return new MyHolder(layout);
    }

    @Override public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, EventPhotoInfo data) {
        if (viewHolder instanceof MyHolder) {
            // Any existing width_N/ segment is stripped before width_240/ is prefixed; for
            // example, width_640/a.jpg becomes apiHost + width_240/a.jpg.
            String imgurl = DosnapApp.apiHost + "width_240/" + data.imgurl.replaceAll("width_\\d+/", "");
            DraweeController requestController =
                ConfigConstants.getDraweeController(ConfigConstants.getImageRequest(((MyHolder) viewHolder).photoView, imgurl),
                    ((MyHolder) viewHolder).photoView);
            ((MyHolder) viewHolder).photoView.setController(requestController);
        }
    }

    @Override public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * 刷新
     *
     * @param newData
     */
    public void refresh(List<EventPhotoInfo> newData, String eventtype) {
        this.eventtype = eventtype;
        // newData must not be mDatas itself, since clearing first would leave the list empty.
        mDatas.clear();
        mDatas.addAll(newData);
        notifyDataSetChanged();
    }

    class MyHolder extends Holder {

        SimpleDraweeView photoView;

        public MyHolder(View itemView) {
            super(itemView);
            photoView = (SimpleDraweeView) itemView.findViewById(R.id.photo);
        }
    }

    /**
     * 刷新
     *
     * @param data
     */
    public void refreshData(ArrayList<EventPhotoInfo> data) {
        // Only swaps the list reference; no notify call is made here.
        this.mDatas = data;
    }

    /**
     * 追加数据
     *
     * @param data
     */
    public void appendData(ArrayList<EventPhotoInfo> data, int page, String eventtype) {
        // Data is cleared when the event type has changed, before the page check is applied.
        if (!this.eventtype.equals(eventtype)) {
            mDatas.clear();
        }
        this.eventtype = eventtype;
        if (page == 1) {
            mDatas.clear();
        }
        mDatas.addAll(data);
        if (page == 1) {
            notifyDataSetChanged();
        } else {
            // The start index is the old size plus one; for example, with 20 items and 10 new
            // ones, it reports 10 items inserted from position 21.
            notifyItemRangeInserted(mDatas.size() - data.size() + 1, data.size());
        }
    }

    public void addData(List<EventPhotoInfo> data) {
        mDatas.addAll(data);
        // Here the start index is the old size; for example, 20 existing and 10 new items report
        // positions 20 to 29.
        notifyItemRangeInserted(mDatas.size() - data.size(), data.size());
    }

    /**
     * 追加数据
     *
     * @param data
     */
    public void appendData(ArrayList<EventPhotoInfo> data, int page) {
        // Behaves like the three-argument form, minus the event-type check and the recorded type.
        if (page == 1) {
            mDatas.clear();
        }
        mDatas.addAll(data);
        if (page == 1) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(mDatas.size() - data.size() + 1, data.size());
        }
    }

    public void clearData() {
        // The null check guards only the clear; notifyDataSetChanged runs either way.
        if (mDatas != null) {
            mDatas.clear();
        }
        notifyDataSetChanged();
    }
}
