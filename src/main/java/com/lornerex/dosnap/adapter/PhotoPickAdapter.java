/*
 * Drives a RecyclerView grid for picking images: position 0 is a camera tile, and each later
 * position shows one ImageInfo with a checkbox. Selection lives in mSelectedImages, which select,
 * setSelectedList and refreshSelected change. Binding copies that selection into each item's
 * selected flag and checkbox. Taps do not change the selection set themselves; they post
 * ChoosePicEvent or PickPhotoEvent through EventBusUtils. setData inserts the placeholder item
 * that the camera tile occupies.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.bean.ImageInfo;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.lornerex.dosnap.event.ChoosePicEvent;
import com.lornerex.dosnap.event.PickPhotoEvent;
import com.lornerex.dosnap.utils.EventBusUtils;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoPickAdapter extends MultiItemTypeAdapter<ImageInfo> {


    /**
     * Selected items are kept in the order they were added. Membership uses the list's contains,
     * so ImageInfo equality decides what counts as a duplicate.
     */
    private ArrayList<ImageInfo> mSelectedImages = new ArrayList<>();

    public PhotoPickAdapter(final Context mContext, List<ImageInfo> datas, boolean isSingle) {
        super(mContext, datas);
        addItemViewDelegate(new ItemViewDelegate<ImageInfo>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.camerasdk_list_item_camera;
            }

            @Override
            public boolean isForViewType(ImageInfo item, int position) {
                // Only position 0 is the camera tile; the item's content is ignored.
                return position == 0;
            }

            @Override
            public void convert(ViewHolder holder, ImageInfo imageInfo, final int position) {
                View view = holder.getView(R.id.rl_camera);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Camera taps post a ChoosePicEvent with checked false and position 0.
                        EventBusUtils.post(new ChoosePicEvent(false, position));
                    }
                });
            }
        });
        addItemViewDelegate(new ItemViewDelegate<ImageInfo>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.camerasdk_list_item_image;
            }

            @Override
            public boolean isForViewType(ImageInfo item, int position) {
                return position > 0;
            }

            @Override
            public void convert(ViewHolder holder, ImageInfo imageInfo, final int position) {
                final SimpleDraweeView image = holder.getView(R.id.image);
                final CheckBox checkBox = holder.getView(R.id.checkmark);

                // mSelectedImages is the source of truth: each bind overwrites both the checkbox
                // and the item's selected flag from it.
                if (mSelectedImages.contains(imageInfo)) {
                    checkBox.setChecked(true);
                    mDatas.get(position).selected = true;
                } else {
                    checkBox.setChecked(false);
                    mDatas.get(position).selected = false;
                }
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // By the time the click listener runs the CheckBox has already toggled, so
                        // isChecked gives the new state sent in the event.
                        mDatas.get(position).selected = checkBox.isChecked();
                        EventBusUtils.post(new ChoosePicEvent(checkBox.isChecked(), position));
                    }
                });

                File mImageFile = new File(imageInfo.path);
                Uri uri = Uri.fromFile(mImageFile);
                // Thumbnails are requested scaled to 240 by 240 from a file Uri built from the
                // item's path.
                DraweeController controller = ConfigConstants.getDraweeController(ConfigConstants.getScaledImageRequest(image, uri.toString(), 240, 240), image);
                image.setController(controller);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PickPhotoEvent event = new PickPhotoEvent();
                        // The event carries the whole list, placeholder included, while its
                        // position excludes the placeholder.
                        event.setImages(mDatas);
                        // the first item is the camera entry
                        event.setPosition(position - 1);
                        EventBusUtils.post(event);
                    }
                });

            }
        });

    }

    /**
     * 选择某张图片，改变选择状态
     */
    public void select(ImageInfo images, int position) {
        // Toggles membership: a selected item is removed, and anything else is added.
        if (mSelectedImages.contains(images)) {
            mSelectedImages.remove(images);
        } else {
            mSelectedImages.add(images);
        }
    }

    public void setData(List<ImageInfo> imageInfos) {
        // Replacing the data always drops the selection. Three images become four items with the
        // placeholder at 0, while a null or empty list leaves the adapter empty with no camera
        // tile.
        mSelectedImages.clear();
        if (imageInfos != null && imageInfos.size() > 0) {
            mDatas.clear();
            mDatas.addAll(imageInfos);
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.path = "";
            mDatas.add(0, imageInfo);
        } else {
            mDatas.clear();
        }
        notifyDataSetChanged();
    }

    public void setSelectedList(ArrayList<String> resultList) {
        // Adds to the current selection without clearing it, and paths with no matching item are
        // skipped.
        for(String path:resultList){
            ImageInfo mImageInfo = getImageByPath(path);
            if(mImageInfo!=null){
                mSelectedImages.add(mImageInfo);
            }
        }
        // Refreshes only when something ended up selected; refreshSelected handles the empty case
        // itself.
        if(mSelectedImages.size()>0){
            notifyDataSetChanged();
        }
    }

    public void refreshSelected(ArrayList<String> resultList) {
        mSelectedImages.clear();
        setSelectedList(resultList);
        // Notifies when nothing matched so the cleared selection still reaches the screen;
        // otherwise setSelectedList has already notified.
        if(mSelectedImages.size()==0){
            notifyDataSetChanged();
        }
    }

    private ImageInfo getImageByPath(String path) {
        if (mDatas != null && mDatas.size() > 0) {
            for (ImageInfo image : mDatas) {
                // The comparison ignores case and returns the first item whose path matches.
                if (image.path != null && image.path.equalsIgnoreCase(path)) {
                    return image;
                }
            }
        }
        return null;
    }
}
