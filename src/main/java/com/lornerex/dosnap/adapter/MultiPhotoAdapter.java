/*
 * Shows a RecyclerView list of sub-photos, each sized to its picture's proportions. Tapping a
 * photo opens PhotoShowActivity for that picture. A single delegate claims every item, so all rows
 * share item_multiphoto.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.PhotoShowActivity;
import com.lornerex.dosnap.bean.Subpics;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.lornerex.dosnap.utils.UIUtils;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class MultiPhotoAdapter extends MultiItemTypeAdapter<Subpics> {
    public MultiPhotoAdapter(Context context, ArrayList<Subpics> data) {
        super(context, data);
        addItemViewDelegate(new ItemViewDelegate<Subpics>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_multiphoto;
            }

            @Override
            public boolean isForViewType(Subpics item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, final Subpics item, int position) {
                // The same URL loads the thumbnail and is passed as the "imgurl" extra, so the
                // full-screen screen requests the same path.
                final String imgurl = DosnapApp.apiHost + "width_800/" + item.getImgurl();
                SimpleDraweeView photoView = holder.getView(R.id.photo);
                ViewGroup.LayoutParams para = photoView.getLayoutParams();
                // Takes the screen width less 24dp and scales it by the item's height over 640.
                // The multiply runs first so integer division keeps precision: a 1080px screen
                // with a 72px margin and height 960 gives 1008 * 960 / 640 = 1512px.
                para.height = (DosnapApp.devicewidth - UIUtils.dip2px(24)) * item.getHeight() / 640;
                photoView.setLayoutParams(para);

                DraweeController controller = ConfigConstants.getDraweeController(
                        ConfigConstants.getImageRequest(photoView, imgurl), photoView);
                photoView.setController(controller);
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // context here is the constructor's parameter, captured by the listener.
                        Intent intent = new Intent(context, PhotoShowActivity.class);
                        Bundle b = new Bundle();
                        b.putString("imgurl", imgurl);
                        b.putInt("id", item.getPid());
                        b.putInt("height", item.getHeight());
                        b.putString("type", "subpic");
                        intent.putExtras(b);
                        context.startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Replaces the contents in place without notifying; the caller must call notifyDataSetChanged
     * for the list to redraw.
     */
    public void refreshData(ArrayList<Subpics> data) {
        mDatas.clear();
        mDatas.addAll(data);
    }
}
