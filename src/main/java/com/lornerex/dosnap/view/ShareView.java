/*
 * A share button that stores what to share and, on click, builds a menu whose entries depend on
 * the mode and on who is signed in. sharePhoto, set, shareActivity and channelShare fill in the
 * mode and content. onClick lists string resource ids, and doAction maps the chosen id to a Weixin
 * share or a PhotoProtocol request. Each request's callback checks the reply with isSuccess and
 * reports through toasts; the channel actions also post a ChannelEvent.
 */
package com.lornerex.dosnap.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.PhotoActivity;
import com.lornerex.dosnap.event.ChannelEvent;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.lornerex.dosnap.utils.EventBusUtils;
import com.lornerex.dosnap.utils.ImageUtils;
import com.lornerex.dosnap.utils.ToastUtils;
import com.lornerex.dosnap.utils.WxShareManager;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 分享按钮：点击弹出菜单——发给微信好友、发到朋友圈；照片另有举报（别人的）或删除（自己的）；
 * 频道主在频道里另有推荐/取消推荐和移出频道。
 */
public class ShareView extends TextView implements View.OnClickListener {
    private static final int MODE_PAGE = 0;     // 网页（比赛、文章等）
    private static final int MODE_PHOTO = 1;    // 照片
    private static final int MODE_CHANNEL = 2;  // 频道里的照片

    private int mode = MODE_PAGE;
    /**
     * aid is the photo id, userid its author and cid the channel; they feed the delete, report and
     * channel requests.
     */
    private int aid, userid, cid;
    private String title = "", imgurl = "", content = "", url = "";
    /**
     * isOwner means the signed-in user owns the channel and enables the channel entries in the
     * menu.
     */
    private boolean isOwner, isRecommendPage;
    /**
     * 1 when the photo is already recommended; flipped locally after a successful toggle.
     */
    private int recommend;

    public ShareView(Context context) {
        this(context, null);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(R.string.shareview_share);
        setOnClickListener(this);
    }

    /**
     * 分享一张照片（网页 h5/share/index?arcid=aid）。
     */
    public void sharePhoto(int aid, int userid, String username, String imgurl, int ismulti, List<String> tags) {
        this.mode = MODE_PHOTO;
        this.aid = aid;
        this.userid = userid;
        this.title = getResources().getString(R.string.shareview_photo_title, username);
        this.imgurl = imgurl;
        // Tags become hashtags: ["sea", "dusk"] gives "#sea #dusk" once trim removes the trailing
        // space. No tags gives the default description.
        StringBuilder sb = new StringBuilder();
        if (tags != null) {
            for (String tag : tags)
                sb.append("#").append(tag).append(" ");
        }
        this.content = sb.length() > 0 ? sb.toString().trim() : getResources().getString(R.string.shareview_photo_desc);
        this.url = DosnapApp.apiHost + "h5/share/index?arcid=" + aid;
    }

    /**
     * 分享给定的网页；aid 大于 0 时当作照片，菜单里另有举报或删除。
     */
    public void set(int aid, int userid, String title, String imgurl, String content, String url) {
        // Any aid above 0 selects photo mode; 0 or less selects page mode, which gets no report or
        // delete entry.
        this.mode = aid > 0 ? MODE_PHOTO : MODE_PAGE;
        this.aid = aid;
        this.userid = userid;
        this.title = title;
        this.imgurl = imgurl;
        this.content = content;
        this.url = url;
    }

    /**
     * 分享比赛或活动的网页。
     */
    public void shareActivity(String title, String imgurl, String content, String url) {
        set(0, 0, title, imgurl, content, url);
    }

    /**
     * 分享频道里的照片；频道主另可推荐（recommend 为 1 时取消推荐）或移出频道。
     */
    public void channelShare(int cid, int aid, int userid, String username, String imgurl, int type,
                             boolean isOwner, int recommend, boolean isRecommendPage) {
        // sharePhoto runs first and sets photo mode, so the mode must be overwritten after it.
        // Tags are passed as null, so the default description is used.
        sharePhoto(aid, userid, username, imgurl, type, null);
        this.mode = MODE_CHANNEL;
        this.cid = cid;
        this.isOwner = isOwner;
        this.recommend = recommend;
        this.isRecommendPage = isRecommendPage;
    }

    @Override
    public void onClick(View v) {
        // The menu is built from resource ids, so the selected index maps straight back to an
        // action in doAction.
        final List<Integer> actions = new ArrayList<>();
        actions.add(R.string.shareview_wechat);
        actions.add(R.string.shareview_moments);
        // Report or delete needs a photo and a signed-in user; the photo's author gets delete,
        // everyone else gets report.
        if (mode != MODE_PAGE && DosnapApp.userid > 0) {
            if (userid == DosnapApp.userid)
                actions.add(R.string.shareview_delete);
            else
                actions.add(R.string.shareview_report);
        }
        // A channel owner viewing someone else's recommended photo sees the two share entries,
        // report, unrecommend and remove. On the owner's own photo, delete replaces report and
        // remove is left out.
        if (mode == MODE_CHANNEL && isOwner) {
            actions.add(recommend == 1 ? R.string.shareview_unrecommend : R.string.shareview_recommend);
            if (userid != DosnapApp.userid)
                actions.add(R.string.shareview_remove);
        }
        String[] items = new String[actions.size()];
        for (int i = 0; i < items.length; i++)
            items[i] = getResources().getString(actions.get(i));
        new AlertDialog.Builder(getContext())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doAction(actions.get(which));
                    }
                })
                .setNegativeButton(R.string.shareview_cancel, null)
                .show();
    }

    private void doAction(int action) {
        if (action == R.string.shareview_wechat) {
            shareWechat(WxShareManager.WEIXIN_SHARE_TYPE_TALK);
        } else if (action == R.string.shareview_moments) {
            shareWechat(WxShareManager.WEIXIN_SHARE_TYPE_FRIENDS);
        } else if (action == R.string.shareview_report) {
            PhotoProtocol.reportPhoto(reportCallback, aid);
        } else if (action == R.string.shareview_delete) {
            // Deletion asks for confirmation first; a report is sent at once.
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.shareview_delete_confirm)
                    .setPositiveButton(R.string.shareview_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PhotoProtocol.delPhoto(deleteCallback, aid);
                        }
                    })
                    .setNegativeButton(R.string.shareview_cancel, null)
                    .show();
        } else if (action == R.string.shareview_recommend || action == R.string.shareview_unrecommend) {
            // recommend != 1 passes true to recommend and false to unrecommend.
            PhotoProtocol.recommendChannelPhoto(recommendCallback, cid, aid, recommend != 1);
        } else if (action == R.string.shareview_remove) {
            PhotoProtocol.removeChannelPhoto(removeCallback, cid, aid);
        }
    }

    /**
     * 缩略图取 150 宽的图；没有图时用应用图标。
     */
    private void shareWechat(final int type) {
        final WxShareManager wsm = WxShareManager.getInstance(getContext());
        // A missing image path falls back to the launcher icon, so the share still has a
        // thumbnail.
        if (imgurl == null || imgurl.equals("")) {
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            wsm.shareByWeixin(wsm.new ShareContentWebpage(title, content, url, thumb), type);
            return;
        }
        // Requests a 150-wide copy. An absolute url has its width_N/ segment replaced, so
        // .../width_640/a.jpg becomes .../width_150/a.jpg; a relative width_640/a.jpg becomes
        // apiHost + width_150/a.jpg.
        String thumburl = imgurl.startsWith("http") ? imgurl.replaceAll("width_\\d+/", "width_150/")
                : DosnapApp.apiHost + "width_150/" + imgurl.replaceAll("width_\\d+/", "");
        ImageUtils.asyncLoadImage(getContext(), Uri.parse(thumburl), new ImageUtils.LoadImageCallback() {
            @Override
            public void callback(Bitmap result) {
                // The share is sent from the load callback, after the image arrives.
                wsm.shareByWeixin(wsm.new ShareContentWebpage(title, content, url, result), type);
            }
        });
    }

    /**
     * 返回 code 以 S00 开头为成功，否则提示 ErrorMsg。
     */
    private static boolean isSuccess(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // An empty ErrorMsg or an unparsable reply shows the generic failure text instead;
            // every failure returns false.
            if (json.optString("code").startsWith("S00"))
                return true;
            String msg = json.optString("ErrorMsg");
            if (msg.equals(""))
                ToastUtils.showSafeToast(R.string.shareview_failed);
            else
                ToastUtils.showSafeToast(msg);
        } catch (Exception e) {
            ToastUtils.showSafeToast(R.string.shareview_failed);
        }
        return false;
    }

    /**
     * Gives all the action callbacks one shared network-error toast.
     */
    private abstract class ActionCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtils.showSafeToast(R.string.shareview_failed);
        }
    }

    private StringCallback reportCallback = new ActionCallback() {
        @Override
        public void onResponse(String response, int id) {
            if (isSuccess(response))
                ToastUtils.showSafeToast(R.string.shareview_reported);
        }
    };

    private StringCallback deleteCallback = new ActionCallback() {
        @Override
        public void onResponse(String response, int id) {
            if (isSuccess(response)) {
                ToastUtils.showSafeToast(R.string.shareview_deleted);
                // Flags the app for a list refresh before the photo page is closed.
                DosnapApp.needRefresh = true;
                // 在照片页里删除时关闭照片页，由列表刷新
                if (getContext() instanceof PhotoActivity)
                    ((PhotoActivity) getContext()).del();
            }
        }
    };

    private StringCallback recommendCallback = new ActionCallback() {
        @Override
        public void onResponse(String response, int id) {
            if (isSuccess(response)) {
                // Flipping recommend makes the next menu offer the opposite entry and the next
                // request send the opposite flag.
                recommend = recommend == 1 ? 0 : 1;
                ToastUtils.showSafeToast(R.string.shareview_done);
                ChannelEvent event = new ChannelEvent();
                event.setRecommendSuccess(true);
                // Listeners of ChannelEvent learn that a recommendation changed.
                EventBusUtils.post(event);
            }
        }
    };

    private StringCallback removeCallback = new ActionCallback() {
        @Override
        public void onResponse(String response, int id) {
            if (isSuccess(response)) {
                ToastUtils.showSafeToast(R.string.shareview_done);
                ChannelEvent event = new ChannelEvent();
                event.setDeleteSuccess(true);
                // Posts the event with the delete flag set instead of the recommend flag.
                EventBusUtils.post(event);
            }
        }
    };
}
