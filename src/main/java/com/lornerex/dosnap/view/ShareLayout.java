/*
 * Builds an off-screen share card showing a photo, a username and a QR code that links to the
 * user's space page, renders it to a bitmap and sends that bitmap as an image message through the
 * WeChat SDK. Either setData fills the bound views and then loads the photo asynchronously. The
 * photo callback calls the matching sharePhoto, which forces measure and layout, draws the view
 * into a bitmap with getBitmap and hands it to sharewechat. The longer setData also shows a
 * progress dialog, waits for the round avatar request to finish before loading the photo, and
 * dismisses the dialog after sending. The shareType argument reaches the request unchanged as its
 * scene.
 */
package com.lornerex.dosnap.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.TagsHRAdapter;
import com.lornerex.dosnap.utils.AESTools;
import com.lornerex.dosnap.utils.CircleTransform;
import com.lornerex.dosnap.utils.CustomProgress;
import com.lornerex.dosnap.utils.ImageUtils;
import com.lornerex.dosnap.utils.QRCode;
import com.lornerex.dosnap.utils.UIUtils;
import com.lornerex.dosnap.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Random;

public class ShareLayout extends RelativeLayout {

    /**
     * These fields are filled by ButterKnife.bind in the constructor, through
     * ShareLayout_ViewBinding, and are null until then.
     */
    @BindView(R.id.avatarView)
    ImageView mAvatarView;
    @BindView(R.id.tv_username)
    TextView mTvUsername;
    @BindView(R.id.photo)
    ImageView mPhoto;
    @BindView(R.id.iv_qrcode)
    ImageView mIvQrcode;
    @BindView(R.id.tv_sharemsg)
    TextView mMessage;
    @BindView(R.id.tv_like)
    TextView mLikeNum;
    @BindView(R.id.tv_content)
    TextView mContent;
    @BindView(R.id.tagsRecycleView)
    RecyclerView tagRecyclerView;

    /**
     * Created lazily by the longer setData and reused on later calls. It is shown before loading
     * starts and dismissed in the photo callback.
     */
    private CustomProgress dialog;

    public ShareLayout(Context context) {
        this(context, null);
    }


    public ShareLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates layout_share into this view itself and then binds the fields. The other two
     * constructors delegate here, so every instance is bound before setData can run.
     */
    public ShareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.layout_share, this);
        ButterKnife.bind(this);
    }

    /**
     * 分享给好友或朋友圈
     */
    public void setData(int aid, int userid, String username, String imgurl, final int shareType) {
        mTvUsername.setText(username);

        String[] msg = getResources().getStringArray(R.array.sharemsg);
        // Picks one entry of the sharemsg array uniformly; with 5 entries, nextInt(5) gives an
        // index from 0 to 4.
        mMessage.setText(msg[new Random().nextInt(msg.length)]);

        // The user id is encrypted with AESTools and put into the space page URL. That URL is
        // encoded as a QR code with the launcher icon as its logo.
        String code = AESTools.encryptMachPhp(userid + "", "YOUR_AES_KEY");
        String url = DosnapApp.apiHost + "space/user/index/?id=" + code + "&source=qrcode";
        Bitmap qrbm = QRCode.createQRCodeWithLogo(url, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        mIvQrcode.setImageBitmap(qrbm);

        final String s;
        // Switches the photo to its 640-wide variant. For a URL on apiHost, the width_N/ segment
        // is replaced, so apiHost+"p/width_320/a.jpg" becomes apiHost+"p/width_640/a.jpg". For any
        // other path, width_N/ is removed and apiHost+"width_640/" is prepended, so
        // "p/width_320/a.jpg" becomes apiHost+"width_640/p/a.jpg".
        if (imgurl.startsWith(DosnapApp.apiHost)) {
            s = imgurl.replaceAll("width_\\d+/", "width_640/");
        } else {
            s = DosnapApp.apiHost + "width_640/" + imgurl.replaceAll("width_\\d+/", "");
        }

        ImageUtils.asyncLoadImage(getContext(), Uri.parse(s), new ImageUtils.LoadImageCallback() {
            @Override
            public void callback(Bitmap result) {
                // sharePhoto draws the snapshot synchronously, so the photo is already captured
                // when result is recycled after it.
                mPhoto.setImageBitmap(result);
                sharePhoto(shareType);
                result.recycle();
            }
        });
    }

    private void sharePhoto(int shareType) {
        this.setDrawingCacheEnabled(true);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;

        // The top of the visible display frame is taken as the status bar height. This cast
        // requires the context to be an Activity and throws otherwise.
        Rect frame = new Rect();
        ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        int statusBarHeight = frame.top;
        // The view was never attached to a window, so measure and layout are forced here before
        // it can be drawn.
        measure(View.MeasureSpec.makeMeasureSpec(w_screen, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(h_screen-statusBarHeight, View.MeasureSpec.UNSPECIFIED));

        // With UNSPECIFIED specs the screen sizes are only hints, so the measured size follows the
        // content. Laying out at the origin with that size gives draw() its bounds.
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());

        // The bitmap goes to sharewechat, which recycles it once the thumbnail is made.
        Bitmap bitmap = getBitmap(getMeasuredWidth(), getMeasuredHeight());

        sharewechat(shareType, bitmap);
    }

    /**
     * Builds the full card, which also includes the avatar, like count, content and tags. The
     * height argument is the photo's height on a 640-pixel-wide basis; it sizes the photo view
     * here and the snapshot height in sharePhoto.
     */
    public void setData(int userid, String username, String imgurl, final int height, final int shareType, int laud, String content, List<String> tagsList) {

        if (dialog == null) {
            dialog = new CustomProgress(getContext(), 0, getResources().getString(R.string.photo_share), false, null);
        }
        dialog.show();
        mTvUsername.setText(username);
        mLikeNum.setText(String.format(getResources().getString(R.string.laudNumFormat), Integer.valueOf(laud)));
        mContent.setText(content);
        // A null or empty tag list hides the tag strip. Otherwise a horizontal list is filled with
        // a new adapter.
        if (tagsList == null || tagsList.size() < 1) {
            tagRecyclerView.setVisibility(GONE);
        } else {
            tagRecyclerView.setVisibility(VISIBLE);
            TagsHRAdapter hlistAdapter = new TagsHRAdapter(getContext(), tagsList);
            LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            tagRecyclerView.setLayoutManager(llm);
            tagRecyclerView.setAdapter(hlistAdapter);
        }

        String code = AESTools.encryptMachPhp(userid + "", "YOUR_AES_KEY");
        String url = DosnapApp.apiHost + "space/user/index/?id=" + code + "&source=qrcode";
        Bitmap qrbm = QRCode.createQRCodeWithLogo(url, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        mIvQrcode.setImageBitmap(qrbm);

        final String s;
        if (imgurl.startsWith(DosnapApp.apiHost)) {
            // Same URL rewrite as the other setData, but it targets the 720-wide variant.
            s = imgurl.replaceAll("width_\\d+/", "width_720/");
        } else {
            s = DosnapApp.apiHost + "width_720/" + imgurl.replaceAll("width_\\d+/", "");
        }
        ViewGroup.LayoutParams para = mPhoto.getLayoutParams();
        // Scales the height from the 640-wide basis to the device width; with devicewidth 1080 and
        // height 480, this gives 1080*480/640 = 810 px. This edits the existing params object, so
        // the new height is used by the forced measure in sharePhoto.
        para.height = DosnapApp.devicewidth * height / 640;

        // Avatars are stored in buckets of a thousand ids. For userid 12345, integer division
        // gives 12, so the path is upload/12/12345/<md5 of "12345">_small.jpg.
        String avatarurl = DosnapApp.apiHost + "upload/" + (int) Math.floor(userid / 1000)
                + "/" + userid + "/" + Utility.md5(userid + "") + "_small.jpg";

        // The photo starts loading only once the avatar request completes, in both onSuccess and
        // onError. This puts the avatar or the error drawable in place before the card is drawn.
        Picasso.with(getContext()).load(avatarurl).transform(new CircleTransform()).error(R.drawable.camerasdk_pic_loading).into(mAvatarView, new Callback() {
            @Override
            public void onSuccess() {
                ImageUtils.asyncLoadImage(getContext(), Uri.parse(s), new ImageUtils.LoadImageCallback() {
                    @Override
                    public void callback(Bitmap result) {
                        mPhoto.setImageBitmap(result);
                        // The card is drawn and sent before result is recycled and the dialog is
                        // dismissed.
                        sharePhoto(shareType, height);
                        result.recycle();
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onError() {
                ImageUtils.asyncLoadImage(getContext(), Uri.parse(s), new ImageUtils.LoadImageCallback() {
                    @Override
                    public void callback(Bitmap result) {
                        mPhoto.setImageBitmap(result);
                        sharePhoto(shareType, height);
                        result.recycle();
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Measures at exactly the screen width and at a height hint of 340dp of fixed content plus the
     * photo height, then lays out and snapshots. The isRecycled check matters because sharewechat
     * recycles the bitmap itself, except when WeChat is not installed.
     */
    private void sharePhoto(int shareType, int height) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;

        measure(View.MeasureSpec.makeMeasureSpec(w_screen, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(UIUtils.dip2px(340.0F) + height, View.MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());

        Bitmap bitmap = getBitmap(getMeasuredWidth(), getMeasuredHeight());
        sharewechat(shareType, bitmap);

        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Draws the whole view hierarchy into a new ARGB_8888 bitmap of the given size. Measure and
     * layout must run first, or the children have no bounds. The caller owns the returned bitmap.
     */
    private Bitmap getBitmap(int w_screen, int height) {
        Bitmap bitmap = Bitmap.createBitmap(w_screen, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        draw(c);
        return bitmap;
    }

    private void sharewechat(int flag, Bitmap bitmap) {
        // When WeChat is not installed, only a toast is shown and the bitmap is left for the
        // caller to recycle.
        if (!DosnapApp.mWeixinAPI.isWXAppInstalled()) {
            Toast.makeText(getContext(), R.string.nowechat, Toast.LENGTH_LONG).show();
        } else {
            WXImageObject imgObj = new WXImageObject(bitmap);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            int THUMB_SIZE = 100;
            // Computes an integer downscale factor that brings the shorter side near 100 px. For a
            // 1080x1500 bitmap, min(10.8, 15.0) = 10, which gives a 108x150 thumbnail; it is then
            // JPEG-compressed at quality 85 into thumbData.
            int inSampleSize = (int) Math.min(bitmap.getWidth() / (float) THUMB_SIZE, bitmap.getHeight() / (float) THUMB_SIZE);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / inSampleSize, bitmap.getHeight() / inSampleSize, true);
            // The full bitmap is recycled as soon as the thumbnail exists, so callers must not
            // draw or send it afterwards.
            bitmap.recycle();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            thumbBmp.compress(Bitmap.CompressFormat.JPEG, 85, stream);
            msg.thumbData = stream.toByteArray();

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction is "img" plus the current milliseconds, which marks this request.
            // The scene is the caller's shareType.
            req.transaction = "img" + String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = flag;

            DosnapApp.mWeixinAPI.sendReq(req);
        }
    }
}
