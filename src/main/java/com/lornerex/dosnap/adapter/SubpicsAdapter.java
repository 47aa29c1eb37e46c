/*
 * Shows a list of Subpics in a RecyclerView as images, using one item delegate that claims every
 * position. Each bind builds a URL from the app's API host, a fixed width_240/ segment and the
 * item's image path. It then gives the row's SimpleDraweeView a Fresco controller built by
 * ConfigConstants.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.bean.Subpics;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SubpicsAdapter extends MultiItemTypeAdapter<Subpics> {

    public SubpicsAdapter(Context context, List<Subpics> picsList) {
        super(context, picsList);
        addItemViewDelegate(new ItemViewDelegate<Subpics>() {
            @Override public int getItemViewLayoutId() {
                return R.layout.item_subpics;
            }

            @Override public boolean isForViewType(Subpics item, int position) {
                // Returning true for every item makes item_subpics the only layout used.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, Subpics item, int position) {
                // The path is appended unchanged; for example, a path a/b.jpg becomes apiHost +
                // "width_240/a/b.jpg".
                String imgurl = DosnapApp.apiHost + "width_240/" + item.getImgurl();
                SimpleDraweeView photoview = holder.getView(R.id.photo);
                DraweeController requestController =
                    ConfigConstants.getDraweeController(ConfigConstants.getImageRequest(photoview, imgurl), photoview);
                photoview.setController(requestController);
            }
        });
    }
}
