/*
 * Shows a list of ChannelPicBean photos in a RecyclerView in one of two modes, chosen for the
 * whole adapter by TYPE_LAYOUT: a full feed card built from item_main_list, or a plain grid tile
 * built from item_activity_photo. Both delegates test that one field instead of the item, so every
 * row switches layout together. refreshdata replaces the data, the mode and the recommend-page
 * flag, and setIds supplies the channel and owner ids that each bind passes to the share view. The
 * feed card sets up laud toggling, tag and comment text, and a single-tap versus double-tap
 * detector on the photo frame; a single tap opens the full-screen viewer through floatView. A grid
 * tile opens PhotoActivity when tapped.
 */
package com.lornerex.dosnap.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.LaudUserActivity;
import com.lornerex.dosnap.activity.MultiPhotoActivity;
import com.lornerex.dosnap.activity.PhotoActivity;
import com.lornerex.dosnap.activity.PhotoShowActivity;
import com.lornerex.dosnap.bean.ChannelPicBean;
import com.lornerex.dosnap.bean.CommentEntity;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.lornerex.dosnap.utils.EventBusUtils;
import com.lornerex.dosnap.utils.Utility;
import com.lornerex.dosnap.view.AvatarView;
import com.lornerex.dosnap.view.CommentView;
import com.lornerex.dosnap.view.LaudView;
import com.lornerex.dosnap.view.ShareView;
import com.lornerex.dosnap.view.WechatShareView;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelPicListAdapter extends MultiItemTypeAdapter<ChannelPicBean> {

    private int LINEAR_LAYOUT = 1;
    private int GRID_LAYOUT = 2;
    /**
     * Mode read by both isForViewType checks; it starts at LINEAR_LAYOUT, so the feed card is used
     * until refreshdata passes GRID_LAYOUT.
     */
    private int TYPE_LAYOUT = LINEAR_LAYOUT;//默认列表布局
    /**
     * Both stay 0 until setIds is called; userid is compared with DosnapApp.userid on every bind
     * to tell the share view whether the current user owns the channel.
     */
    private int cid, userid;
    private boolean isRecommendPage;

    public ChannelPicListAdapter(final Context context, final List<ChannelPicBean> datas) {
        super(context, datas);


        addItemViewDelegate(new ItemViewDelegate<ChannelPicBean>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_main_list;
            }

            @Override
            public boolean isForViewType(ChannelPicBean item, int position) {
                // Ignores the item and position, so while the mode is linear this delegate claims
                // every row.
                return TYPE_LAYOUT == LINEAR_LAYOUT;
            }


            @Override
            public void convert(ViewHolder holder, final ChannelPicBean item, int position) {
                holder.setText(R.id.tv_username, item.getUsername());
                holder.getView(R.id.tv_location).setVisibility(View.GONE);
                holder.getView(R.id.tagsRecycleView).setVisibility(View.GONE);
                holder.setText(R.id.tv_laudnum, "" + item.getLauded());
                holder.setText(R.id.tv_addtime, item.getAtime());
                holder.getView(R.id.span).setVisibility(View.GONE);
                ((AvatarView) holder.getView(R.id.avatarview)).set(item.getUserid(), item.getIsdaren(), true);
                SimpleDraweeView photoView = holder.getView(R.id.photo);
                ViewGroup.LayoutParams para = photoView.getLayoutParams();
                // The stored height is relative to a 640-pixel-wide picture and is scaled to the
                // screen width, for example devicewidth 1080 and height 480 give 1080 * 480 / 640
                // = 810 px; multiplying before dividing keeps integer precision.
                para.height = DosnapApp.devicewidth * item.getHeight() / 640;
                photoView.setLayoutParams(para);

                // Removes any "crop_WxH/" segment and asks for the "width_720/" version instead,
                // so "crop_250x250/a.jpg" becomes apiHost + "width_720/a.jpg"; this same URL goes
                // to the share views and the full-screen viewer.
                String imgurl = DosnapApp.apiHost + "width_720/" + item.getImgurl().replaceAll("crop_\\d+x\\d+/", "");


                DraweeController controller = ConfigConstants.getDraweeController(ConfigConstants.getImageRequest(photoView, imgurl), photoView);
                photoView.setController(controller);
                holder.getView(R.id.picsRecycleView).setVisibility(View.GONE);
                final ImageView imgGood = (ImageView) holder.getView(R.id.iv_big_good);
                // A new animation is loaded on each bind; its listener shows the big thumb when it
                // starts and hides it again 200 ms after it ends.
                final Animation animation = AnimationUtils.loadAnimation(DosnapApp.getApplication(), R.anim.lauded_anim); // 加载要使用的动画
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        imgGood.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // 动画结束后延迟200毫秒隐藏
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                imgGood.clearAnimation();
                                imgGood.setVisibility(View.GONE);
                            }
                        }, 200);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // Both are hidden first because the holder may be recycled; the content and
                // comment steps below show them again when there is something to display.
                holder.getView(R.id.comlayout).setVisibility(View.GONE);
                holder.getView(R.id.tv_content).setVisibility(View.GONE);
                final CommentView commentView = holder.getView(R.id.commentView);
                commentView.set(item.getId(), 0);

                final LaudView laudView = holder.getView(R.id.laudView);
                TextView tvLaudnum = holder.getView(R.id.tv_laudnum);

                // The callback mirrors the laud toggle onto the bean, flipping lauded between 0
                // and 1 and moving the laud count up or down by one; the animation plays only when
                // a laud is added.
                laudView.setlistener(item.getId(), item.getLaud(), item.getLauded(), tvLaudnum, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getLauded() == 0) {
                            item.setLauded(1);
                            item.setLaud(item.getLaud() + 1);
                            imgGood.startAnimation(animation);
                        } else {
                            item.setLauded(0);
                            item.setLaud(item.getLaud() - 1);
                        }
                    }
                });
                holder.getView(R.id.iv_follow).setVisibility(View.GONE);

                ShareView sv = holder.getView(R.id.img_share);
                // The last three arguments are the ownership test, the item's recommend value and
                // the page flag set by refreshdata.
                sv.channelShare(cid, item.getId(), item.getUserid(), item.getUsername(), imgurl, 1, userid == DosnapApp.userid, item.getRecommend(), isRecommendPage);
                holder.getView(R.id.ll_laud).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), LaudUserActivity.class);
                        Bundle b = new Bundle();
                        b.putInt("photoid", item.getId());
                        intent.putExtras(b);
                        v.getContext().startActivity(intent);
                    }
                });


                final TextView tvContent = holder.getView(R.id.tv_content);
                RecyclerView tagsRecycleView = holder.getView(R.id.tagsRecycleView);
                //首先设置横向布局，忽略此句代码则默认是竖直方向排列
                LinearLayoutManager llm = new LinearLayoutManager(tagsRecycleView.getContext(), LinearLayoutManager.HORIZONTAL, false);
                //设置布局管理器
                tagsRecycleView.setLayoutManager(llm);
                // The tag adapter starts with an empty list and is filled with appendData only
                // when the content holds text tags.
                List<String> tagsData = new ArrayList<>();
                TagsHRAdapter hlistAdapter = new TagsHRAdapter(tagsRecycleView.getContext(), tagsData);
                String content = item.getContent();
                tagsRecycleView.setAdapter(hlistAdapter);
                List<String> textTags = new ArrayList<String>();
                // Empty content hides both the text and the tag strip, and textTags stays an empty
                // list for the WeChat share view.
                if (item.getContent().length() < 1) {
                    tvContent.setVisibility(View.GONE);
                    tagsRecycleView.setVisibility(View.GONE);
                } else {
                    // The map holds a "replace" list and a "text" list; the replace entries are
                    // removed from the shown text only when there is at least one text tag.
                    HashMap<String, List<String>> map = Utility.text2TagMap(item.getContent());
                    List<String> replaceTags = map.get("replace");
                    textTags = map.get("text");
                    if (textTags.size() > 0) {
                        tagsRecycleView.setVisibility(View.VISIBLE);
                        hlistAdapter.appendData(textTags);
                        for (int i = 0; i < replaceTags.size(); i++) {
                            content = content.replace(replaceTags.get(i), "");
                        }
                    } else {
                        tagsRecycleView.setVisibility(View.GONE);
                    }
                    // If removing the tags leaves no text, the text view is hidden and only the
                    // tag strip remains.
                    if (content.length() < 1) {
                        tvContent.setVisibility(View.GONE);
                    } else {
                        tvContent.setVisibility(View.VISIBLE);
                        tvContent.setText(Utility.text2Span(content));
                        // Needed so that the spans built by text2Span respond to taps.
                        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

                    }

                }

                WechatShareView wechatShareView = (WechatShareView) holder.getView(R.id.wechat_share);
                // Receives both the raw content and the text with its tags removed, together with
                // the tag list.
                wechatShareView.set(item.getUserid(), item.getUsername(), imgurl, item.getHeight(), item.getIsmulti(), item.getId(), item.getContent(), item.getLaud(), content, textTags);

                LinearLayout com_layout = (LinearLayout) holder.getView(R.id.comlayout);
                TextView com_textView = (TextView) holder.getView(R.id.comtext);

                LinearLayout morelayout = (LinearLayout) holder.getView(R.id.morelayout);
                TextView morebtn = (TextView) holder.getView(R.id.moretext);

                // Reset first because the holder may still show the comments of the row it last
                // displayed.
                com_layout.setVisibility(View.GONE);//初始化
                List<CommentEntity> commentList = item.getComments();
                // Every comment becomes one line that starts with "~username". Comments starting
                // with "回复" are joined with a space and the others with " : ", and each "回复 "
                // inside becomes "回复 ~" so the replied-to name gets the marker too. Lines are
                // separated by CRLF with no break after the last one, and a comment that throws is
                // logged and skipped.
                if (commentList.size() > 0) {
                    com_layout.setVisibility(View.VISIBLE);
                    String comtext = "";
                    for (int i = 0; i < commentList.size(); i++) {
                        try {
                            CommentEntity comment = commentList.get(i);
                            if (comment.getContent().startsWith("回复")) {
                                comtext += "~" + comment.getUsername() + " " + comment.getContent().replaceAll("回复 ", "回复 ~");
                            } else {
                                comtext += "~" + comment.getUsername() + " : " + comment.getContent().replaceAll("回复 ", "回复 ~");
                            }

                            if (i < commentList.size() - 1) {
                                comtext += "\r\n";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }


                    // The "~" markers are left for comment2Span to turn into spans; the movement
                    // method set next makes them tappable.
                    com_textView.setText(Utility.comment2Span(comtext));

                    com_textView.setMovementMethod(LinkMovementMethod.getInstance());
                    // All comments are still listed above; with more than three, a row showing the
                    // total count is added, and tapping it runs the same action as the comment
                    // button.
                    if (item.getComments().size() > 3) {
                        String moreString = com_layout.getContext().getResources().getString(R.string.morecom);
                        morebtn.setText(String.format(moreString, item.getComments().size() + ""));
                        morebtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                commentView.onClick(commentView);
                            }
                        });
                        morelayout.setVisibility(View.VISIBLE);
                    } else {
                        morelayout.setVisibility(View.GONE);
                    }
                } else {
                    com_layout.setVisibility(View.GONE);
                }
                FrameLayout fram = (FrameLayout) holder.getView(R.id.frame);
                // Tells a single tap from a double tap. waitDouble is true while no tap is
                // pending. The first tap clears it and starts a thread that sleeps 350 ms; a
                // second tap inside that window sets it back, so the sleeping thread finds it true
                // and does nothing.
                fram.setOnClickListener(new View.OnClickListener() {
                    boolean waitDouble = true;
                    int DOUBLE_CLICK_TIME = 350;
                    // Created without a looper argument, so it is bound to the thread that builds
                    // the listener during bind. It reads item.getLauded() when the message is
                    // delivered, not the msg.obj value, and plays the animation only on a 0 to 1
                    // change.
                    private Handler handler = new Handler() {

                        @Override
                        public void handleMessage(Message msg) {
                            if (item.getLauded() == 0) {
                                imgGood.startAnimation(animation);
                                item.setLauded(1);
                            } else if (item.getLauded() == 1) {
                                item.setLauded(0);
                            }
                        }
                    };

                    @Override
                    public void onClick(final View v) {
                        try {
                            if (waitDouble) {
                                waitDouble = false;
                                Thread thread = new Thread() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(DOUBLE_CLICK_TIME);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        // Still false after the wait means no second tap came, so
                                        // this is treated as a single tap; the full-screen viewer
                                        // opens only when DosnapApp.inphotoshow is not set.
                                        if (!waitDouble) {
                                            waitDouble = true;
                                            // 处理单击事件
                                            if (!DosnapApp.inphotoshow) {
                                                floatView(v.getContext(), imgurl, item, false);
                                            }
                                        }
                                    }
                                };
                                thread.start();
                            } else {//双击事件
                                waitDouble = true;
                                // The message is only queued here, so laudView.onClick and the
                                // flip below run before handleMessage sees the item.
                                Message msg = handler.obtainMessage();
                                msg.obj = item.getLauded();
                                handler.sendMessage(msg);
                                laudView.onClick(null);
                                // Math.abs(lauded - 1) maps 0 to 1 and 1 to 0.
                                item.setLauded(Math.abs(item.getLauded() - 1));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        });


        addItemViewDelegate(new ItemViewDelegate<ChannelPicBean>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_activity_photo;
            }

            @Override
            public boolean isForViewType(ChannelPicBean item, int position) {
                // Matches every row while the mode is GRID_LAYOUT, so the two delegates never both
                // claim a row for mode 1 or 2.
                return TYPE_LAYOUT == GRID_LAYOUT;
            }


            @Override
            public void convert(ViewHolder holder, final ChannelPicBean channelPicBean, int position) {
                SimpleDraweeView photoView = holder.getView(R.id.photo);
                // Unlike the feed card, the stored image path is used unchanged, with no width
                // rewrite.
                String imgurl = DosnapApp.apiHost + channelPicBean.getImgurl();
                DraweeController controller = ConfigConstants.getDraweeController(ConfigConstants.getImageRequest(photoView, imgurl), photoView);
                photoView.setController(controller);
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PhotoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", channelPicBean.getId());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });

            }
        });
    }

    /**
     * The context must be an Activity because it is cast in order to start for a result. With
     * isMulti the bean is posted as a sticky EventBus event, which is kept for MultiPhotoActivity
     * to read after it starts, and request code 46 is used. Otherwise inphotoshow is set before
     * PhotoShowActivity starts with request code 25 and the url, id and height extras. The only
     * call here passes false.
     */
    private void floatView(Context context, String imgurl, ChannelPicBean photoInfoBean, boolean isMulti) {
        if (isMulti) {
            EventBusUtils.postSticky(photoInfoBean);
            Intent intent = new Intent(context, MultiPhotoActivity.class);
            ((Activity) context).startActivityForResult(intent, 46);

        } else {


            DosnapApp.inphotoshow = true;
            Intent intent = new Intent(context, PhotoShowActivity.class);

            Bundle b = new Bundle();
            b.putString("imgurl", imgurl);
            b.putInt("id", photoInfoBean.getId());
            b.putInt("height", photoInfoBean.getHeight());
            intent.putExtras(b);

            ((Activity) context).startActivityForResult(intent, 25);

        }
    }

    /**
     * Replaces the data reference and the mode together; type should be LINEAR_LAYOUT (1) or
     * GRID_LAYOUT (2), because no delegate matches any other value.
     */
    public void refreshdata(List<ChannelPicBean> newData, int type, boolean isRecommendPage) {
        mDatas = newData;
        TYPE_LAYOUT = type;
        this.isRecommendPage = isRecommendPage;

    }

    /**
     * Call before rows are bound; the share view reads both values during each convert.
     */
    public void setIds(int cid, int userid) {
        this.userid = userid;
        this.cid = cid;
    }
}
