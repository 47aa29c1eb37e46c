/*
 * Binds a featured photo into a RecyclerView row. The row shows the user name, avatar, a main
 * image sized to the screen width, an optional horizontal strip of sub-pictures that swaps the
 * main image when tapped, and comment, laud, follow and share controls. A tap on the image frame
 * is held for 350 ms: a second tap inside that window lauds the photo and plays a thumb animation,
 * otherwise the photo opens in a detail screen through floatView. The item's haslaud and following
 * fields are changed in place, so a later bind of the same bean shows the toggled state.
 */
package com.lornerex.dosnap.adapter.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.MultiPhotoActivity;
import com.lornerex.dosnap.activity.PhotoActivity;
import com.lornerex.dosnap.adapter.SubpicsAdapter;
import com.lornerex.dosnap.bean.PhotoInfoBean;
import com.lornerex.dosnap.bean.Subpics;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.lornerex.dosnap.utils.EventBusUtils;
import com.lornerex.dosnap.view.AttentionView;
import com.lornerex.dosnap.view.AvatarView;
import com.lornerex.dosnap.view.CommentView;
import com.lornerex.dosnap.view.LaudView;
import com.lornerex.dosnap.view.ShareView;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class FeaturedDelegate implements ItemViewDelegate<PhotoInfoBean>{
    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_featured_list;
    }

    @Override
    public boolean isForViewType(PhotoInfoBean item, int position) {
        return true;
    }

    @Override
    public void convert(ViewHolder holder, final PhotoInfoBean featuredPhoto, int position) {
        TextView tvName = (TextView) holder.getView(R.id.tv_username);
        tvName.setText(featuredPhoto.username);

        final ImageView imgGood = (ImageView) holder.getView(R.id.iv_big_good);
        // The animation is loaded on each bind and is shared by the double-tap handler below. Its
        // listener shows the thumb when it starts and hides it 200 ms after it ends.
        final Animation animation = AnimationUtils.loadAnimation(DosnapApp.getApplication(), R.anim.lauded_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                imgGood.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // new Handler() binds to the calling thread's Looper. View animation callbacks run
                // on the UI thread, so the delayed hide runs there too.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imgGood.clearAnimation();
                        imgGood.setVisibility(View.GONE);
                    }
                }, 200);
            }
        });

        final ArrayList<Subpics> picsList = featuredPhoto.subpics;
        final SimpleDraweeView photoView = (SimpleDraweeView) holder.getView(R.id.photo);
        final ViewGroup.LayoutParams para = photoView.getLayoutParams();
        // With sub-pictures the image is square at the device width. Otherwise the height scales
        // from a 640-wide base in integer math, multiplying first: a device width of 1080 and a
        // height of 480 give 1080*480/640 = 810.
        if(picsList != null && picsList.size() > 0) {
            para.height = DosnapApp.devicewidth;
        }else{
            para.height = DosnapApp.devicewidth*featuredPhoto.height/640;
        }
        photoView.setLayoutParams(para);
        // Strips any width_<digits>/ segment and prefixes width_800/, so width_320/a.jpg becomes
        // width_800/a.jpg after the API host.
        String imgurl = DosnapApp.apiHost + "width_800/"+ featuredPhoto.imgurl.replaceAll("width_\\d+/", "");
        DraweeController controller = ConfigConstants.getDraweeController(ConfigConstants.getImageRequest(photoView, imgurl), photoView);
        photoView.setController(controller);
        RecyclerView picRecycleView = (RecyclerView) holder.getView(R.id.picsRecycleView);
        // Visibility is set in both branches because rows are recycled. A non-empty list gets a
        // fresh layout manager and adapter on every bind.
        if (picsList != null && picsList.size() > 0) {
            picRecycleView.setVisibility(View.VISIBLE);
            final LinearLayoutManager llm = new LinearLayoutManager(picRecycleView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            picRecycleView.setLayoutManager(llm);
            SubpicsAdapter adapter = new SubpicsAdapter(picRecycleView.getContext(), picsList);
            picRecycleView.setAdapter(adapter);
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                    // Rewrites the sub-picture URL the same way and loads it into the shared main
                    // photo view. featuredPhoto itself is not changed, so a rebind shows the main
                    // image again.
                    String imgurl = DosnapApp.apiHost + "width_800/"+ picsList.get(position).getImgurl().replaceAll("width_\\d+/","");
                    DraweeController controller = ConfigConstants.getDraweeController(ConfigConstants.getImageRequest(photoView, imgurl), photoView);
                    photoView.setController(controller);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                    return false;
                }
            });
        } else {
            picRecycleView.setVisibility(View.GONE);
        }

        AvatarView avatarView = (AvatarView) holder.getView(R.id.avatarview);
        avatarView.set(featuredPhoto.userid, featuredPhoto.isdaren, true);
        CommentView commentView = (CommentView) holder.getView(R.id.commentView);
        commentView.set(featuredPhoto.id, featuredPhoto.comment);

        final TextView tvLaudNum = (TextView) holder.getView(R.id.tv_laudnum);
        final TextView view1 = (TextView) holder.getView(R.id.tv_laud);
        final LaudView laudView = (LaudView) holder.getView(R.id.laudView);
        laudView.setlistener(featuredPhoto.id, featuredPhoto.laud, featuredPhoto.haslaud,
                tvLaudNum, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Math.abs(haslaud - 1) flips 0 to 1 and 1 to 0, keeping the bean in step
                        // with the laud view's state.
                        featuredPhoto.haslaud = Math.abs(featuredPhoto.haslaud - 1);
                    }
                });

        final AttentionView followImg = (AttentionView) holder.getView(R.id.img_follow);
        // following == 1 hides the follow button. Any other value shows it.
        if (featuredPhoto.following == 1) {
            followImg.setVisibility(View.GONE);
        } else {
            followImg.setVisibility(View.VISIBLE);
        }
        followImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bean is marked and the button hidden right after the request is issued,
                // without waiting for its result.
                PhotoProtocol.followUser(null, "" + featuredPhoto.userid);
                featuredPhoto.following = 1;
                followImg.setVisibility(View.GONE);
            }
        });

        ShareView shareView = (ShareView) holder.getView(R.id.shareView);
        shareView.set(featuredPhoto.id, featuredPhoto.userid,
                featuredPhoto.username,featuredPhoto.imgurl,
                "",
                "http://app.picshare.example/api/Share/shareimg?arcid=" + featuredPhoto.id);


        //记录双击
        FrameLayout fram = (FrameLayout) holder.getView(R.id.frame);

        fram.setOnClickListener(new View.OnClickListener() {

            // true means no tap is pending. The first tap clears it, and a second tap within
            // DOUBLE_CLICK_TIME sets it back.
            boolean waitDouble = true;

            int DOUBLE_CLICK_TIME = 350;

            // Created while convert runs, so its messages are handled on that thread's Looper.
            // handleMessage reads featuredPhoto.haslaud when the message is processed, not
            // msg.obj, so it sees the value left after onClick has finished its own toggles.
            private Handler handler = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {

                    // A value of 0 plays the thumb animation and sets 1. A value of 1 resets it to
                    // 0. Any other value is left alone.
                    if (featuredPhoto.haslaud == 0)
                    {
                        imgGood.startAnimation(animation);
                        featuredPhoto.haslaud = 1;
                    }else if(featuredPhoto.haslaud == 1)
                    {
                        featuredPhoto.haslaud = 0;
                    }

                }

            };

            public void onClick(final View v) {
                try {
                    if (waitDouble) {
                        waitDouble = false;

                        // The sleeper thread decides whether this was a single tap. If waitDouble
                        // is still false after 350 ms, no second tap came, so it resets the flag
                        // and opens the detail screen.
                        Thread thread = new Thread() {
                            public void run() {
                                try {
                                    Thread.sleep(DOUBLE_CLICK_TIME);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                                if (!waitDouble) {
                                    waitDouble = true;
                                    floatView(v.getContext(), featuredPhoto);
                                }
                            }
                        };

                        thread.start();
                    } else {
                        // Setting the flag back here makes the sleeping thread skip floatView when
                        // it wakes.
                        waitDouble = true;

                        Message msg = handler.obtainMessage();

                        msg.obj = featuredPhoto.haslaud;

                        handler.sendMessage(msg);

                        // Forwards the double tap to the laud view as if it had been clicked,
                        // passing null as the view.
                        laudView.onClick(null);

                        // Flips haslaud once more after the laud view has been triggered. The
                        // handler's message is processed only after this click callback returns.
                        featuredPhoto.haslaud = Math.abs(featuredPhoto.haslaud - 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

    }

    /**
     * Opens the detail screen for a photo. Photos with more than one sub-picture go to the
     * multi-photo screen, and all others go to the single-photo screen.
     */
    private void floatView(Context context,final PhotoInfoBean photoInfoBean) {
        // The threshold here is greater than 1, while binding uses greater than 0. A photo with
        // exactly one sub-picture therefore shows the strip but opens the single-photo screen.
        if(photoInfoBean.subpics != null && photoInfoBean.subpics.size() > 1){
            // The whole bean is handed over as a sticky EventBus event instead of an Intent extra,
            // so the started activity can pick it up after it is created.
            EventBusUtils.postSticky(photoInfoBean);
            Intent intent = new Intent(context, MultiPhotoActivity.class);
            context.startActivity(intent);
        }else {
            // Only the id is passed. The cast further down needs context to be an Activity, or it
            // throws ClassCastException, and request code 25 tags the returned result.
            Intent intent = new Intent(context, PhotoActivity.class);
            Bundle b = new Bundle();
            b.putInt("id", photoInfoBean.id);
            intent.putExtras(b);
            ((Activity)context).startActivityForResult(intent, 25);
        }
    }
}
