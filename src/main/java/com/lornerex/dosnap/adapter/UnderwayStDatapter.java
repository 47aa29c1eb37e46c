/*
 * Binds event photos into a RecyclerView grid through one item delegate that loads a width_240
 * thumbnail, shows a multi-count badge and opens a detail screen on tap. The constructor's type
 * picks that screen: 0 opens PhotoActivity with the photo id, and 1 opens VotePhotoActivity with
 * the photo id and the event id. The list is replaced through refresh or refreshdata, or grown
 * through appendData and addData. eventtype is shared state that the typed appendData compares to
 * decide when a new category must start from an empty list.
 */
package com.lornerex.dosnap.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.PhotoActivity;
import com.lornerex.dosnap.activity.VotePhotoActivity;
import com.lornerex.dosnap.bean.EventPhotoInfo;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 进行时
 *
 */
public class UnderwayStDatapter extends MultiItemTypeAdapter<com.lornerex.dosnap.bean.EventPhotoInfo> {
    /**
     * Category of the items now held. It starts empty, so the first typed appendData with any
     * non-empty type clears the list.
     */
    private String eventtype = "";
    /**
     * The context must be an Activity, because taps cast it to start a screen for a result.
     */
    public UnderwayStDatapter(final Context context, final List<com.lornerex.dosnap.bean.EventPhotoInfo> datas , final int type, final int eventid) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<com.lornerex.dosnap.bean.EventPhotoInfo>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_activity_photo;
            }

            @Override
            public boolean isForViewType(com.lornerex.dosnap.bean.EventPhotoInfo item, int position) {
                // Matches every item, so all rows use item_activity_photo.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, final com.lornerex.dosnap.bean.EventPhotoInfo data, final int position) {
                SimpleDraweeView photoView = holder.getView(R.id.photo);
                // Any existing width segment is stripped before the 240 one is added. For example,
                // imgurl "width_640/a.jpg" becomes apiHost + "width_240/a.jpg".
                final String imgurl = DosnapApp.apiHost + "width_240/" + data.imgurl.replaceAll("width_\\d+/", "");
                ImageRequest imageRequest = ConfigConstants.getImageRequest(photoView, imgurl);
                DraweeController controller = ConfigConstants.getDraweeController(imageRequest, photoView);
                photoView.setController(controller);

                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A type other than 0 or 1 leaves the tap with no effect.
                        if(type == 0) {
                            // The result returns to the hosting Activity's onActivityResult with
                            // request code 17.
                            Intent intent = new Intent(context, PhotoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("id", data.id);
                            intent.putExtras(bundle);
                            ((Activity) context).startActivityForResult(intent, 17);
                        }else if(type==1){
                                int photoid = data.id;
                                // The result returns with request code 49, and the intent carries
                                // both the photo id and the event id given to the constructor.
                                Intent in = new Intent(context, VotePhotoActivity.class);
                                in.putExtra("photoid", photoid);
                                in.putExtra("id",eventid);
                                ((Activity) context).startActivityForResult(in, 49);
                        }
                    }
                });

                TextView multiView = holder.getView(R.id.tvMulti);
                // The badge shows only for counts above 1; for example, 3 is formatted into
                // multi_format. Otherwise it is set to GONE so a recycled row does not keep an
                // earlier badge.
                if (data.ismulti > 1) {
                    String multi = mContext.getResources().getString(R.string.multi_format);
                    multi = String.format(multi, data.ismulti);
                    multiView.setText(multi);
                    multiView.setVisibility(View.VISIBLE);
                } else {
                    multiView.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * Empties the old list object before switching to newData, so anyone else holding that list
     * sees it empty. No notify call is made here.
     */
    public void refresh(List<com.lornerex.dosnap.bean.EventPhotoInfo> newData , String eventtype1) {
        eventtype = eventtype1;
        mDatas.clear();
        mDatas = newData;
    }
    /**
     * Swaps in newData without clearing the old list and without notifying.
     */
    public void refreshdata(List<com.lornerex.dosnap.bean.EventPhotoInfo> newData) {
        mDatas =  newData;
    }
    public void appendData(ArrayList<com.lornerex.dosnap.bean.EventPhotoInfo> data, int page , String type) {
        // When the type changes, the items are cleared so that the new type starts from an empty
        // list. Later pages of the same type are appended after the earlier ones.
        if(!eventtype.equals(type)) {
            mDatas.clear();
        }
        eventtype = type;
        // Page 1 always restarts the list, whatever the type.
        if (page == 1) mDatas.clear();
        mDatas.addAll(data);
        // A first page redraws everything, while later pages report only the new range. For
        // example, 20 items plus 10 more gives an insertion at 20 with a count of 10.
        if (page == 1) notifyDataSetChanged();
		else notifyItemRangeInserted(mDatas.size()-data.size(), data.size());
    }


    /**
     * 添加指定数据
     * @param data 数据
     */
    public void addData(List<com.lornerex.dosnap.bean.EventPhotoInfo> data) {
        // Appends without notifying, so rows appear only after a later notify.
        mDatas.addAll(data);
    }

    /**
     * 参赛
     * @param data
     * @param page
     */
    public void appendData(ArrayList<com.lornerex.dosnap.bean.EventPhotoInfo> data, int page) {
        // Same paging as the typed overload, but it neither compares nor updates eventtype.
        if (page == 1) mDatas.clear();
        mDatas.addAll(data);
        if (page == 1) notifyDataSetChanged();
        else notifyItemRangeInserted(mDatas.size()-data.size(), data.size());
    }

    public void clearData() {
        // The null check lets this run even when no list is held.
        if (mDatas != null) {
            mDatas.clear();
        }
    }
}
