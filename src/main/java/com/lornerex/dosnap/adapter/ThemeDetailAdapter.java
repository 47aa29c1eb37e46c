/*
 * Lays out a grid of theme photos with two section header rows, one at adapter position 0 and one
 * at position 10, with photos between and after them. getItemViewType marks those two positions as
 * headers, and onAttachedToRecyclerView makes the headers span a whole grid row. onBindViewHolder
 * maps each photo position back to an index in mdatas by subtracting the headers above it. Tapping
 * a photo opens PhotoActivity with that photo's id. refreshing replaces the data in place and
 * appendData adds to it, each followed by a full redraw.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.PhotoActivity;
import com.lornerex.dosnap.bean.ThemePhotoBean;
import com.lornerex.dosnap.configs.ConfigConstants;

import java.util.List;

public class ThemeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Public, and refreshing and appendData change this same list object.
     */
    public List<ThemePhotoBean> mdatas;

    /**
     * This constructor leaves mContext null; header strings are read through the bound view's context.
     */
    public ThemeDetailAdapter(List<ThemePhotoBean> data) {
        this.mdatas = data;
    }

    /**
     * The ordinals, 0 and 1, serve as the RecyclerView view-type ints.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_Theme,
        ITEM_TYPE_Photo
    }

    public ThemeDetailAdapter(Context context, List<ThemePhotoBean> data) {
        this.mContext = context;
        this.mdatas = data;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // If viewType matches neither ordinal, the holder stays null.
        if (viewType == ITEM_TYPE.ITEM_TYPE_Theme.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_type, parent, false);
            holder = new ThemeVideoHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_Photo.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_photo, parent, false);
            holder = new VideoViewHolder(view);
        }
        return holder;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ThemeVideoHolder) {
            // Position 0 gets the hot_photo string; the header at position 10 gets the newest
            // string.
            if (position == 0) {
                ((ThemeVideoHolder) holder).themeTitle.setText(holder.itemView.getContext().getResources().getString(R.string.hot_photo));
            } else {
                ((ThemeVideoHolder) holder).themeTitle.setText(holder.itemView.getContext().getResources().getString(R.string.newest));
            }
        } else if (holder instanceof VideoViewHolder) {
            final int pos;
            // Positions 1 to 9 sit below one header, so position 1 maps to index 0 and position 9
            // to index 8. From position 11 on there are two headers, so 11 maps to 9 and 12 to 10.
            // Position 10 is a header and never reaches this branch.
            if (position <= 9) {
                pos = position - 1;
            } else {
                pos = position - 2;
            }
            SimpleDraweeView photoview = ((VideoViewHolder) holder).photoView;
            // The image is loaded only when there is data; the click listener is attached either
            // way.
            if (mdatas.size() > 0) {
                // Any crop_NxM/ segment already in the path is removed before crop_250x250/ is
                // prefixed; for example, crop_100x100/x.jpg becomes apiHost + crop_250x250/x.jpg.
                String imgurl =
                    DosnapApp.apiHost + "crop_250x250/" + mdatas.get(pos).imgurl.replaceAll("crop_\\d+x\\d+/", "");
                DraweeController requestController =
                    ConfigConstants.getDraweeController(ConfigConstants.getImageRequest(photoview, imgurl), photoview);
                photoview.setController(requestController);
            }
            // pos is final so the listener keeps the index computed for this bind. The lookup in
            // mdatas happens at click time, against the list as it is then.
            photoview.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), PhotoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", mdatas.get(pos).id);
                    intent.putExtras(bundle);
                    v.getContext().startActivity(intent);
                }
            });
        }
    }

    @Override public int getItemViewType(int position) {
        // Header positions are fixed, not derived from the data size.
        if (position == 0 || position == 10) {
            return ITEM_TYPE.ITEM_TYPE_Theme.ordinal();
        }
        return ITEM_TYPE.ITEM_TYPE_Photo.ordinal();
    }

    /**
     * Examples: 5 items give a count of 6 (one header plus positions 1 to 5); 12 items give 14,
     * with headers at 0 and 10; 0 items give 2.
     */
    @Override public int getItemCount() {
        // Both header rows are counted on top of the data when the data is empty or reaches the
        // second header's position; otherwise only the first header is counted.
        return mdatas.size() + (mdatas.size() >= 1 && mdatas.size() <= 8 ? 1 : 2);
    }

    @Override public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override public int getSpanSize(int position) {
                    // Headers take getSpanCount() columns and photos take one. This applies only
                    // when the layout manager is a GridLayoutManager already set at attach time.
                    return getItemViewType(position) == ITEM_TYPE.ITEM_TYPE_Theme.ordinal() ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * 刷新
     *
     * @param data
     */
    public void refreshing(List<ThemePhotoBean> data) {
        // data must not be mdatas itself, since clearing first would leave the list empty.
        mdatas.clear();
        mdatas.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 追加数据
     *
     * @param data
     */
    public void appendData(List<ThemePhotoBean> data) {
        mdatas.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Photo cell holder, bound to the photo view in item_activity_photo.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView photoView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            photoView = (SimpleDraweeView) itemView.findViewById(R.id.photo);
        }
    }

    /**
     * Header row holder for item_theme_type.
     */
    public class ThemeVideoHolder extends RecyclerView.ViewHolder {

        public TextView themeTitle;
        public TextView themeCount;

        public ThemeVideoHolder(View itemView) {
            super(itemView);
            themeTitle = (TextView) itemView.findViewById(R.id.tv_title);
            themeCount = (TextView) itemView.findViewById(R.id.tv_total);
        }
    }
}
