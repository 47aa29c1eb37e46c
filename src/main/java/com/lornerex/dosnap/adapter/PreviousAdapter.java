/*
 * Shows a list of PreviousEvent entries, each as one image that opens a detail screen when tapped.
 * The single delegate accepts every item, loads the image from DosnapApp.apiHost plus the entry's
 * imgurl, and stores eventtype and id as view tags for the click handler. The click chooses
 * H5Activity or ActivityActivity by eventtype, records a custom statistics event, and starts the
 * activity. appendData and clearData change the backing list and refresh it.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.wxop.stat.StatService;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.ActivityActivity;
import com.lornerex.dosnap.activity.H5Activity;
import com.lornerex.dosnap.bean.PreviousEvent;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.zhy.adapter.abslistview.MultiItemTypeAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

import java.util.List;
import java.util.Properties;

public class PreviousAdapter extends MultiItemTypeAdapter<PreviousEvent> {
    public PreviousAdapter(final Context context, List<PreviousEvent> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<PreviousEvent>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_slide;
            }

            @Override
            public boolean isForViewType(PreviousEvent item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, final PreviousEvent previousEvent, final int position) {
                final String imgurl = "" + DosnapApp.apiHost + previousEvent.imgurl;
                final SimpleDraweeView photoView = (SimpleDraweeView) holder.getView(R.id.photo);
                DraweeController controller = ConfigConstants.getDraweeController(ConfigConstants.getImageRequest(photoView, imgurl), photoView);
                photoView.setController(controller);
                // These tags hold the values the click handler reads back, so both must be set
                // before the listener can fire.
                photoView.setTag(R.id.tag_aid, previousEvent.eventtype);
                photoView.setTag(R.id.tag_id, previousEvent.id);

                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        Bundle bd = new Bundle();
                        // An eventtype of 5 goes to H5Activity with the id under aid. Any other
                        // value goes to ActivityActivity with the id under mid and the eventtype
                        // parsed to an int, so that value must be numeric.
                        if (v.getTag(R.id.tag_aid).toString().equals("5")) {
                            intent = new Intent(v.getContext(),
                                    H5Activity.class);
                            bd.putString("aid", v.getTag(R.id.tag_id).toString());
                        } else {
                            intent = new Intent(v.getContext(),
                                    ActivityActivity.class);
                            bd.putString("mid", v.getTag(R.id.tag_id).toString());
                            bd.putInt("eventtype", Integer.parseInt(v.getTag(R.id.tag_aid).toString()));
                        }
                        // The statistics event records the id and title under EventDetails before
                        // the screen starts.
                        Properties prop = new Properties();
                        prop.put("id", previousEvent.id + "");
                        prop.put("name", previousEvent.title);
                        StatService.trackCustomKVEvent(context, "EventDetails", prop);
                        intent.putExtras(bd);
                        v.getContext().startActivity(intent);
                    }
                });
            }
        });
    }

    public void appendData(List<PreviousEvent> data) {
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Page 1 replaces the list and later pages append, so loading page 1 then page 2 leaves both
     * pages' items in order.
     */
    public void appendData(List<PreviousEvent> data, int page) {
        if (page == 1) {
            mDatas.clear();
        }
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        mDatas.clear();
        notifyDataSetChanged();
    }
}
