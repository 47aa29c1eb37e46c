/*
 * An image that opens a WeChat share popup when clicked, using the photo and post details stored
 * by set. Both the friend and moments options share the single photo through ShareLayout, after
 * logging a StatService event, when ismulti is 1 or less. For larger ismulti they share a web page
 * card with a thumbnail through WxShareManager. Type 0 targets a friend and 1 the moments feed.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.tencent.wxop.stat.StatService;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.utils.ImageUtils;
import com.lornerex.dosnap.utils.WxShareManager;

import java.util.List;
import java.util.Properties;

public class WechatShareView extends ImageView implements View.OnClickListener {

    private WechatShareWindow mpopwindow;
    private String imgurl;
    private int userid;
    private String username;
    /**
     * ismulti of 1 or less selects single-photo sharing; aid builds the web page link for
     * multi-photo posts.
     */
    private int height, ismulti, aid;
    private String mContent, newContent;
    private int laud;
    private List<String> tagsList;

    public WechatShareView(Context context) {
        this(context, null);
    }

    public WechatShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WechatShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    public void set(int userid, String username, String imgurl, int height, int ismulti, int aid, String mContent, int laud,String newContent,List<String> tagsList) {
        this.userid = userid;
        this.username = username;
        this.imgurl = imgurl;
        this.height = height;
        this.ismulti = ismulti;
        this.aid = aid;
        this.mContent = mContent;
        this.laud = laud;
        this.newContent = newContent;
        this.tagsList = tagsList;
    }

    @Override
    public void onClick(View v) {
        // A new popup is made on each click, and the field keeps the latest one so the option
        // listener can dismiss it.
        mpopwindow = new WechatShareWindow(getContext(), onClickListener);
        mpopwindow.showAtLocation((View) v.getParent(),
                Gravity.CENTER, 0, 0);
        mpopwindow.setphoto(imgurl);

    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // username and imgurl must be non-null here, since Properties, a Hashtable, rejects
            // null values.
            Properties properties = new Properties();
            properties.put("id",userid);
            properties.put("name",username);
            properties.put("picture",imgurl);
            switch (v.getId()) {
                case R.id.tv_friend:
                    if (ismulti <= 1) {
                        properties.put("type","微信好友");
                        StatService.trackCustomKVEvent(getContext(), "WechatShare", properties);
                        sharePhoto(0);
                        mpopwindow.dismiss();
                    } else {
                        shareWechat(0);
                    }
                    break;
                case R.id.tv_pyq:
                    if (ismulti <= 1) {
                        properties.put("type","朋友圈");
                        StatService.trackCustomKVEvent(getContext(), "WechatShare", properties);
                        sharePhoto(1);
                        mpopwindow.dismiss();
                    } else {
                        shareWechat(1);
                    }
                    break;

                default:
                    break;
            }

        }

    };

    /**
     * Builds a ShareLayout and hands it the photo data and target type; any further sharing
     * happens inside ShareLayout.
     */
    private void sharePhoto(int type) {
            ShareLayout view = new ShareLayout(getContext());
            view.setData(userid, username, imgurl, height, type,laud,newContent,tagsList);
    }

    /**
     * Builds the card title, text and link from resource formats. With an image it loads a smaller
     * thumbnail asynchronously and shares from the callback; without one it shares with the app
     * icon. Any exception is printed and the popup stays open.
     */
    private void shareWechat(final int type){
        try {
            final String title = String.format(getResources().getString(R.string.share_multi_title), username);
            final String content = String.format(getResources().getString(R.string.share_multi_content),username,mContent);
            final String url = DosnapApp.apiHost + "h5/share/index?arcid=" + aid;
            final WxShareManager wsm = WxShareManager.getInstance(getContext());
            if(!imgurl.equals("")) {
                // load a small thumbnail for the share card
                String newimgurl = imgurl.replaceAll("width_\\d+/", "width_150/");
                ImageUtils.asyncLoadImage(getContext(), Uri.parse(newimgurl), new ImageUtils.LoadImageCallback() {
                    @Override
                    public void callback(Bitmap result) {
                        wsm.shareByWeixin(wsm.new ShareContentWebpage(title, content, url, result), type);
                        mpopwindow.dismiss();
                    }
                });
            }else{
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_rect);
                wsm.shareByWeixin(wsm.new ShareContentWebpage(title,content,url,thumb),type);
                mpopwindow.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private String getWeiboTags(List<String> textTags) {
        StringBuilder sb = new StringBuilder();
        String s = "";
        if (textTags != null && textTags.size() > 0) {
            for (String tag : textTags) {
                sb.append("#" + tag + "# ");
            }
            s = sb.toString();
        }
        return s;
    }
}
