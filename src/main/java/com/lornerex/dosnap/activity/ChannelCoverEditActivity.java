/*
 * Loads the first page of a channel's newest photos into a three-column grid. When a photo is
 * tapped, its id is sent as the channel's new cover. The cover request's callback decides the
 * outcome: success sets RESULT_OK and closes the screen, while a server error or a failure shows a
 * toast and leaves the grid open for another choice.
 */
package com.lornerex.dosnap.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.bean.ChannelPicBean;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.lornerex.dosnap.utils.ToastUtils;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 频道主从频道里的照片中选一张作封面（extra cid）；保存成功后 RESULT_OK 返回频道详情。
 */
public class ChannelCoverEditActivity extends BaseActivity {
    /**
     * Channel id from the extra, or 0 if it is absent; it is used for both the photo list and the
     * cover update.
     */
    private int cid;
    /**
     * The adapter holds this same list, so photoCallback changes it in place and notifies instead
     * of replacing it.
     */
    private List<ChannelPicBean> mDatas = new ArrayList<>();
    private MultiItemTypeAdapter<ChannelPicBean> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_cover_edit);
        ((TextView) findViewById(R.id.title)).setText(R.string.modify_channel_cover);
        cid = getIntent().getIntExtra("cid", 0);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new MultiItemTypeAdapter<>(this, mDatas);
        mAdapter.addItemViewDelegate(new ItemViewDelegate<ChannelPicBean>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_activity_photo;
            }

            @Override
            public boolean isForViewType(ChannelPicBean item, int position) {
                // There is a single view type, so every item uses the same photo cell.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, ChannelPicBean photo, int position) {
                SimpleDraweeView photoView = holder.getView(R.id.photo);
                // Requests a 250 by 250 crop instead of the full picture, built as apiHost +
                // "crop_250x250/" + the bean's imgurl.
                String imgurl = DosnapApp.apiHost + "crop_250x250/" + photo.getImgurl();
                photoView.setController(ConfigConstants.getDraweeController(ConfigConstants.getImageRequest(photoView, imgurl), photoView));
            }
        });
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<ChannelPicBean>() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, ChannelPicBean photo, int position) {
                // The result arrives in coverCallback, and the grid stays as it is until then.
                PhotoProtocol.editChannelCover(coverCallback, cid, photo.getId());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, ChannelPicBean photo, int position) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        recyclerView.setAdapter(mAdapter);
        // Only page 1 is requested, so the choice is limited to that first page of the newest
        // photos.
        PhotoProtocol.getChannelPhotos(photoCallback, cid, "new", 1);
    }

    private StringCallback photoCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("code").startsWith("S")) {
                    List<ChannelPicBean> photos = new Gson().fromJson(object.getJSONArray("list").toString(),
                            new TypeToken<List<ChannelPicBean>>() {}.getType());
                    // clear followed by addAll keeps mDatas the same list object the adapter
                    // holds.
                    mDatas.clear();
                    mDatas.addAll(photos);
                    mAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private StringCallback coverCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            ToastUtils.showSafeToast(R.string.save_failed);
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("code").startsWith("S")) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // A non-success code shows the server's ErrorMsg, which is empty if absent,
                    // and the screen stays open.
                    ToastUtils.showSafeToast(object.optString("ErrorMsg"));
                }
            } catch (Exception e) {
                // A malformed response is reported the same way as a network failure.
                ToastUtils.showSafeToast(R.string.save_failed);
            }
        }
    };

    public void backBtnClick(View v) {
        finish();
    }
}
