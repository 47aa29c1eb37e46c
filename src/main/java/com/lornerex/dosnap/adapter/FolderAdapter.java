/*
 * Backs the album folder picker list. Row n shows folder n-1 with its name, image count and cover
 * thumbnail. setData copies the given folders into the adapter's own list, and setSelectIndex
 * marks one row; both redraw the list. Indices are row indices, so 0 selects "all images".
 * Recycled views are reused through convertView, and their child views are looked up again on
 * every call.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.bean.FolderInfo;
import com.lornerex.dosnap.configs.ConfigConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选图界面的文件夹列表；第 0 行是“所有图片”。
 */
public class FolderAdapter extends BaseAdapter {

    private Context mContext;
    private List<FolderInfo> mFolders = new ArrayList<>();
    /**
     * Row index, not folder index, so it starts on the all-images row.
     */
    private int mSelectIndex = 0;

    public FolderAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null argument just empties the list, leaving only the all-images row.
     */
    public void setData(List<FolderInfo> folders) {
        mFolders.clear();
        if (folders != null) {
            mFolders.addAll(folders);
        }
        notifyDataSetChanged();
    }

    public void setSelectIndex(int index) {
        if (mSelectIndex == index) return;
        mSelectIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFolders.size() + 1;
    }

    @Override
    public FolderInfo getItem(int position) {
        // Row 0 returns null instead of a folder, so callers must apply the same minus-one offset
        // to reach folder data.
        if (position == 0) return null;
        return mFolders.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.camerasdk_list_item_folder, parent, false);
        }
        SimpleDraweeView cover = (SimpleDraweeView) convertView.findViewById(R.id.cover);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView size = (TextView) convertView.findViewById(R.id.size);
        ImageView indicator = (ImageView) convertView.findViewById(R.id.indicator);

        String coverPath = null;
        if (position == 0) {
            name.setText(R.string.camerasdk_album_all);
            int total = 0;
            for (FolderInfo folder : mFolders) {
                // Sums the size of every folder's image list, counting null lists as zero. Folders
                // of 3 and 5 images show "8张".
                total += folder.imageInfos == null ? 0 : folder.imageInfos.size();
            }
            size.setText(total + "张");
            // The all-images row borrows the first folder's cover. With no folders, coverPath
            // stays null and no image request is made.
            if (mFolders.size() > 0) coverPath = mFolders.get(0).cover.path;
        } else {
            FolderInfo folder = getItem(position);
            name.setText(folder.name);
            size.setText((folder.imageInfos == null ? 0 : folder.imageInfos.size()) + "张");
            coverPath = folder.cover.path;
        }
        if (coverPath != null) {
            DraweeController controller = ConfigConstants.getDraweeController(
                    ConfigConstants.getScaledImageRequest(cover, Uri.fromFile(new File(coverPath)).toString(), 240, 240), cover);
            cover.setController(controller);
        }
        // INVISIBLE keeps the indicator's space, so text on selected and unselected rows lines up.
        indicator.setVisibility(mSelectIndex == position ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
