/*
 * Shows a list of posts in a RecyclerView, binding each DynamicInfo into an item_dynamic row
 * through a single delegate. For each row it fills in the poster's name and avatar, shows the
 * caption with marker substrings removed (or hides it), and sizes the photo from the picture's
 * stored height. The photo is loaded with Fresco from DosnapApp.apiHost plus "width_320/" plus the
 * image path.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.bean.DynamicInfo;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.lornerex.dosnap.utils.UIUtils;
import com.lornerex.dosnap.utils.Utility;
import com.lornerex.dosnap.view.AvatarView;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.HashMap;
import java.util.List;

/**
 * 动态
 */
public class DynamicListAdapter extends MultiItemTypeAdapter<DynamicInfo> {

    public DynamicListAdapter(Context context, List<DynamicInfo> datas) {
        super(context, datas);
        // This delegate accepts every item, so the list has exactly one view type and every row
        // uses item_dynamic.
        addItemViewDelegate(new ItemViewDelegate<DynamicInfo>() {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_dynamic;
            }

            @Override
            public boolean isForViewType(DynamicInfo item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, DynamicInfo dynamicInfo, int position) {
                holder.setText(R.id.username, dynamicInfo.getPic().getUsername());

                String content = dynamicInfo.getPic().getContent();
                TextView contentView = holder.getView(R.id.content);
                // A null or empty caption hides the text view, so recycled rows never show a
                // previous post's caption.
                if (TextUtils.isEmpty(content)) {
                    contentView.setVisibility(View.GONE);
                } else {
                    // Only the "replace" and "text" lists from this map are read. Each "replace"
                    // string is removed, but only when the "text" list is non-empty.
                    HashMap<String,List<String>> map = Utility.text2TagMap(content);
                    List<String> replaces = map.get("replace");
                    List<String> texts = map.get("text");
                    if (texts.size() > 0) {
                        for (int i = 0; i < replaces.size(); i++) {
                            content = content.replace(replaces.get(i), "");
                        }
                    }

                    // The caption is checked again after stripping, so a caption made only of
                    // removed markers or whitespace also hides the view.
                    if (TextUtils.isEmpty(content.trim())) {
                        contentView.setVisibility(View.GONE);
                    } else {
                        // VISIBLE must be set explicitly because a recycled row may have been
                        // hidden by an earlier caption.
                        contentView.setVisibility(View.VISIBLE);
                        contentView.setText(Utility.text2Span(content));
                    }
                }

                AvatarView avatarView = holder.getView(R.id.avatarView);
                avatarView.set(dynamicInfo.getPic().getUserid(), dynamicInfo.getUser().getIsdaren(), false);

                String imgurl = DosnapApp.apiHost + "width_320/" + dynamicInfo.getPic().getImgurl();
                SimpleDraweeView photoView = holder.getView(R.id.photo);
                ViewGroup.LayoutParams para = photoView.getLayoutParams();
                // Integer math gives half the screen width minus 26dp, scaled by the picture
                // height over 640. Example: devicewidth 1080 and dip2px(26)=78 give
                // (1080-78)/2=501, and a height of 960 gives 501*960/640=751.
                para.height = ((DosnapApp.devicewidth - UIUtils.dip2px(26.0F)) / 2 ) * dynamicInfo.getPic().getHeight() / 640;
                photoView.setLayoutParams(para);

                DraweeController controller = ConfigConstants.getDraweeController(ConfigConstants.getImageRequest(photoView, imgurl), photoView);
                // Setting a new controller on every bind replaces any image request left on a
                // recycled view.
                photoView.setController(controller);
            }
        });
    }

}
