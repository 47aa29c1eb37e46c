/*
 * Shows a RecyclerView list of news entries, each with a title and an image in item_news, and a
 * single delegate claims every item. The image URL is the app's API host followed by the entry's
 * image path, loaded through a controller built by ConfigConstants.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.widget.TextView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.bean.NewsEntity;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class NewsListAdapter extends MultiItemTypeAdapter<NewsEntity> {
    public NewsListAdapter(Context context, List<NewsEntity> datas) {
        super(context, datas);

        addItemViewDelegate(new ItemViewDelegate<NewsEntity>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_news;
            }

            @Override
            public boolean isForViewType(NewsEntity item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, NewsEntity newsEntity, int position) {
                TextView tv_title = holder.getView(R.id.tv_title);
                // Both text and image are set on every bind, so a recycled row never keeps another
                // entry's content.
                tv_title.setText(newsEntity.getTitle());
                SimpleDraweeView photoView = holder.getView(R.id.photo);
                String url = DosnapApp.apiHost + newsEntity.getImgurl();

                // The controller is built from a request tied to this view and then set on it,
                // replacing the image the row showed before.
                DraweeController controller = ConfigConstants.getDraweeController(
                        ConfigConstants.getImageRequest(photoView, url), photoView);
                photoView.setController(controller);
            }
        });
    }
}
