/*
 * Shows award results as one flat RecyclerView list. getItemViewType picks the row type from each
 * element's class, onCreateViewHolder inflates the heading or photo layout for that type, and
 * onBindViewHolder fills the matching holder. Headings and photos appear in list order, so the
 * caller does all the grouping, for example "First prize", photo, photo, "Second prize", photo.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.bean.AwardsListBean;
import com.lornerex.dosnap.configs.ConfigConstants;

import java.util.List;

/**
 * 获奖列表：String 是奖项名，其余是获奖照片。
 */
public class AwardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_NAME = 0;
    private static final int TYPE_PHOTO = 1;

    private Context mContext;
    /**
     * Raw list shared with the caller. appendDatas adds to it in place, so it has to be a mutable
     * list.
     */
    private List mDatas;

    public AwardAdapter(Context context, List datas) {
        mContext = context;
        mDatas = datas;
    }

    /**
     * 追加数据
     */
    public void appendDatas(List data) {
        mDatas.addAll(data);
        // Redraws every row, not only the appended range.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any element that is not a String is treated as a photo and cast to PrizePhoto when
        // bound, so any other type fails there with ClassCastException.
        return mDatas.get(position) instanceof String ? TYPE_NAME : TYPE_PHOTO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_NAME) {
            return new NameHolder(inflater.inflate(R.layout.layout_prize, parent, false));
        }
        return new PhotoHolder(inflater.inflate(R.layout.item_award, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = mDatas.get(position);
        // The holder class follows the view type chosen in getItemViewType, so the item's class
        // and the holder always agree.
        if (holder instanceof NameHolder) {
            ((NameHolder) holder).title.setText((String) item);
        } else {
            AwardsListBean.PrizePhoto photo = (AwardsListBean.PrizePhoto) item;
            PhotoHolder h = (PhotoHolder) holder;
            h.username.setText(photo.username);
            // Removes every "width_<digits>/" segment from the path, then puts "width_240/" after
            // apiHost. For example, "width_640/a.jpg" becomes apiHost + "width_240/a.jpg". A null
            // imgurl throws here.
            String imgurl = DosnapApp.apiHost + "width_240/" + photo.imgurl.replaceAll("width_\\d+/", "");
            DraweeController controller = ConfigConstants.getDraweeController(ConfigConstants.getImageRequest(h.photo, imgurl), h.photo);
            h.photo.setController(controller);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    static class NameHolder extends RecyclerView.ViewHolder {
        TextView title;

        NameHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView photo;
        TextView username;

        PhotoHolder(View itemView) {
            super(itemView);
            photo = (SimpleDraweeView) itemView.findViewById(R.id.photo);
            username = (TextView) itemView.findViewById(R.id.tv_username);
        }
    }
}
