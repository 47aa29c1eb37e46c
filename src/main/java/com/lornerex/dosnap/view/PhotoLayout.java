/*
 * A FrameLayout card that shows one photo post. It inflates layout_main, binds its child views and
 * fills them from a post's JSON. Both JSON entry points, set and setnopin, copy fields into
 * instance state and then call the long set overload. That overload lays out the header, the
 * scaled image, the group-image strip, tags, the comment preview, the share views and a one-time
 * double-tap hint. The click listeners read the same fields (aid, lauded, imgurl, subpics) at
 * click time, so each new set call changes what later taps do.
 */
package com.lornerex.dosnap.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.ChannelDetailActivity;
import com.lornerex.dosnap.activity.LaudUserActivity;
import com.lornerex.dosnap.activity.MultiPhotoActivity;
import com.lornerex.dosnap.activity.PhotoShowActivity;
import com.lornerex.dosnap.adapter.SubpicsAdapter;
import com.lornerex.dosnap.adapter.TagsHRAdapter;
import com.lornerex.dosnap.bean.PhotoInfoBean;
import com.lornerex.dosnap.bean.Subpics;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.lornerex.dosnap.utils.EventBusUtils;
import com.lornerex.dosnap.utils.Utility;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are shared between the set methods and the click listeners, and each set call
 * overwrites them in place for the next post shown by this card.
 */
public class PhotoLayout extends FrameLayout {
    @BindView(R.id.photo)
    SimpleDraweeView photoView;
    @BindView(R.id.frame)
    FrameLayout frame;
    @BindView(R.id.span)
    View spanView;
    @BindView(R.id.time)
    TextView timeView;
    @BindView(R.id.address)
    TextView addressView;
    @BindView(R.id.pin)
    LinearLayout pinView;
    @BindView(R.id.content)
    TextView contentView;
    @BindView(R.id.share)
    ShareView shareView;
    @BindView(R.id.commentView)
    CommentView commentView;
    @BindView(R.id.wechatshare)
    WechatShareView mWechatShareView;
    @BindView(R.id.laudView)
    LaudView laudView;
    @BindView(R.id.attention)
    FollowViewNew attentionView;
    @BindView(R.id.avatarview)
    AvatarView avatarView;
    @BindView(R.id.username)
    TextView usernameView;
    @BindView(R.id.location)
    LinearLayout locationView;
    @BindView(R.id.laudnum)
    TextView laudnumView;
    @BindView(R.id.lauduser)
    LinearLayout llLaudLayout;
    @BindView(R.id.iv_big_good)
    ImageView biggoodView;
    @BindView(R.id.comlayout)
    LinearLayout comLayout;
    @BindView(R.id.comtext)
    TextView comtextView;
    @BindView(R.id.morelayout)
    LinearLayout moreLayout;
    @BindView(R.id.moretext)
    TextView moreView;
    @BindView(R.id.channel_name)
    TextView channelName;
    @BindView(R.id.channel_bar)
    LinearLayout channelBar;
    @BindView(R.id.channel_line)
    View channelLine;
    @BindView(R.id.picsRecycleView)
    RecyclerView picsRecyclerView;
    @BindView(R.id.tagsRecycleView)
    RecyclerView tagsView;

    /**
     * Gson copy of the whole post JSON; the channel bar reads it, and floatView posts it as a
     * sticky event for the multi-photo screen.
     */
    private PhotoInfoBean photoInfoBean;
    private TagsHRAdapter hlistAdapter;
    private String address;
    private String addtime;
    private int following;
    private String content;
    private String imgurl;
    /**
     * Image height in a 640-wide reference frame, later scaled to the device width.
     */
    private int height;
    /**
     * Post id; it is also stored as this view's tag and read by the laud-user and viewer intents.
     */
    private int aid = 0;
    private int userid = 0;
    /**
     * Only the JSON set assigns this; setnopin leaves the previous value in place.
     */
    private int isdaren = 0;
    private String username = "";
    private int comment;
    private int laud;
    /**
     * 1 if the current user has lauded the post, else 0; the laud callback and the double-tap
     * handler flip it locally.
     */
    private int lauded;
    private List<String> tagsData;
    /**
     * Group images; stays null unless the JSON had a subpics array, and more than one entry
     * switches on the strip and the multi-photo viewer.
     */
    private JSONArray subpics;
    private int ismulti;

    /**
     * Rebuilt on every long set call and played on biggoodView.
     */
    private AnimationSet mSet;//大拇指的动画效果
    private HintPopupWindow pop;

    private Context mContext;

    /**
     * The two shorter constructors delegate here, so init runs once per instance; mContext must be
     * assigned first because init inflates with it.
     */
    public PhotoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public PhotoLayout(Context context) {
        this(context, null);
    }

    public PhotoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // Inflating into this must come before ButterKnife.bind, or the bound fields would be
        // looked up in an empty view and stay null.
        LayoutInflater.from(mContext).inflate(R.layout.layout_main, this);
        ButterKnife.bind(this);
        tagsData = new ArrayList<>();
        tagsView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // The tag adapter is created once; later set calls clear and refill its data instead of
        // replacing it.
        hlistAdapter = new TagsHRAdapter(mContext, tagsData);
        tagsView.setAdapter(hlistAdapter);
    }

    /**
     * Parses a feed item. Any missing required key or non-numeric count throws, and the outer
     * catch only logs it, so the long set is never reached for that item and the card keeps its
     * previous content.
     */
    public void set(JSONObject item, boolean allowfollow, boolean span, View.OnClickListener comnumBtnListener, int position) {
        try {
            photoInfoBean = new Gson().fromJson(item.toString(), PhotoInfoBean.class);
            aid = item.getInt("id");
            setTag(aid);
            username = item.get("username").toString();
            content = item.get("content").toString();
            // Any width_N/ segment is removed and a width_720/ prefix is added, e.g.
            // "width_320/a/b.jpg" becomes apiHost + "width_720/a/b.jpg".
            imgurl = DosnapApp.apiHost + "width_720/" + item.getString("imgurl").replaceAll("width_\\d+/", "");
            // Parsing through toString accepts counts sent as JSON numbers or as numeric strings.
            comment = Integer.parseInt(item.get("comment").toString());
            laud = Integer.parseInt(item.get("laud").toString());
            lauded = Integer.parseInt(item.get("haslaud").toString());
            height = Integer.parseInt(item.get("height").toString());
            userid = Integer.parseInt(item.get("userid").toString());
            // isdaren is optional; when absent it falls back to 0.
            try {
                isdaren = Integer.parseInt(item.get("isdaren").toString());
            } catch (Exception e) {
                isdaren = 0;
                e.printStackTrace();
            }

            // The channel bar appears only with a non-zero channelid and a non-empty name; the
            // click listener reads photoInfoBean when tapped, so it follows the latest post bound.
            if (photoInfoBean.channelid == 0 || TextUtils.isEmpty(photoInfoBean.channel_name)) {
                channelBar.setVisibility(GONE);
                channelLine.setVisibility(GONE);
            } else {
                channelBar.setVisibility(VISIBLE);
                channelLine.setVisibility(VISIBLE);
                channelName.setText(photoInfoBean.channel_name);
                channelName.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(channelName.getContext(), ChannelDetailActivity.class);
                        intent.putExtra("cid", photoInfoBean.channelid);
                        intent.putExtra("name", photoInfoBean.channel_name);
                        channelName.getContext().startActivity(intent);
                    }
                });
            }

            address = item.get("address").toString();
            addtime = item.get("addtime").toString();
            // Starts as an empty array, so a post without comments just hides the comment block.
            JSONArray coms = new JSONArray();
            try {
                coms = item.getJSONArray("comments");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The following key is read only when allowfollow is true; otherwise forcing 1 sends
            // the long set down the timestamp branch instead of showing the follow button.
            if (allowfollow)
                following = Integer.parseInt(item.get("following").toString());//是否已关注
            else
                following = 1;

            // ismulti and subpics are optional; subpics is cleared first so a post without them
            // does not show the prior item's group strip.
            subpics = null;
            try {
                // ismulti is read first, so a post without ismulti never reaches the subpics read
                // and keeps subpics null.
                ismulti = item.getInt("ismulti");
                subpics = item.getJSONArray("subpics");
            } catch (Exception e) {
                e.printStackTrace();
            }

            set(aid, userid, username, address, addtime, content, imgurl, height, comment, laud, lauded, following, true, true, comnumBtnListener, coms, span, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Variant for a known author: the caller's userid and username override the bean's. address,
     * addtime and following are not read here; the cached values are passed on, and the long set
     * ignores them because pin is false. comments is required here, so a missing array aborts the
     * whole call.
     */
    public void setnopin(JSONObject item, int userid, String username) {
        try {
            photoInfoBean = new Gson().fromJson(item.toString(), PhotoInfoBean.class);
            photoInfoBean.userid = userid;
            photoInfoBean.username = username;

            aid = item.getInt("id");
            setTag(aid);
            if (photoInfoBean.channelid == 0 || TextUtils.isEmpty(photoInfoBean.channel_name)) {
                channelBar.setVisibility(GONE);
                channelLine.setVisibility(GONE);
            } else {
                channelBar.setVisibility(VISIBLE);
                channelLine.setVisibility(VISIBLE);
                channelName.setText(photoInfoBean.channel_name);
                channelName.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(channelName.getContext(), ChannelDetailActivity.class);
                        intent.putExtra("cid", photoInfoBean.channelid);
                        intent.putExtra("name", photoInfoBean.channel_name);
                        channelName.getContext().startActivity(intent);
                    }
                });
            }
            content = item.get("content").toString();
            imgurl = DosnapApp.apiHost + "width_720/" + item.getString("imgurl").replaceAll("width_\\d+/", "");
            comment = Integer.parseInt(item.get("comment").toString());
            laud = Integer.parseInt(item.get("laud").toString());
            lauded = Integer.parseInt(item.get("haslaud").toString());
            height = Integer.parseInt(item.get("height").toString());

            JSONArray coms = item.getJSONArray("comments");

            subpics = null;
            try {
                // Order is reversed from the JSON set: subpics is kept even when ismulti is
                // missing.
                subpics = item.getJSONArray("subpics");
                ismulti = item.getInt("ismulti");
            } catch (Exception e) {
                e.printStackTrace();
            }

            set(aid, userid, username, address, addtime, content, imgurl, height, comment, laud, lauded, following, false, false, null, coms, false, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Renders cached and passed values. The order matters: tag stripping rewrites content before
     * it goes to the text view and both share views, and the pin flag decides whether the header
     * fields are touched at all.
     */
    public void set(int mAid, int mUserid, String mUsername, String mAddress, String mAddtime, String mContent, String mImgurl, int mHeight, int mComment, int mLaud, int mLauded, int mFollowing, boolean pin, boolean allowfollow, View.OnClickListener comnumBtnListener, JSONArray coms, boolean span, int position) {
        aid = mAid;
        userid = mUserid;
        username = mUsername;
        content = mContent;
        imgurl = mImgurl;
        height = mHeight;
        comment = mComment;
        laud = mLaud;
        lauded = mLauded;
        // Without pin the whole header is hidden, and address, addtime, following, the avatar and
        // the username are left as they were.
        if (!pin) {
            pinView.setVisibility(GONE);
        } else {
            address = mAddress;
            // The literal "null" is what JSONObject.get(...).toString() returns for a JSON null
            // address.
            if (!TextUtils.isEmpty(address) && !address.equals("null")) {
                addressView.setText(address);
                locationView.setVisibility(VISIBLE);
            } else {
                locationView.setVisibility(GONE);
            }
            addtime = mAddtime;
            following = mFollowing;
            // Another user's post that is not followed (following 0 or less) shows the follow
            // button in place of the time; own posts and followed authors show the time.
            if ((userid != DosnapApp.userid) && (following <= 0)) {
                timeView.setVisibility(GONE);
                attentionView.setVisibility(View.VISIBLE);
                attentionView.set(userid, following, null);
            } else {
                // addtime holds epoch seconds; a non-numeric value throws NumberFormatException
                // out of this method.
                long ftime = Long.parseLong(addtime) * 1000;
                if (allowfollow) {
                    // Anything newer than 120000 ms (two minutes) gets a fixed label; older posts
                    // get a relative span such as "3 hours ago" when allowfollow is true, or a
                    // yyyy-MM-dd date otherwise.
                    if (System.currentTimeMillis() - ftime < (60 * 2 * 1000))
                        timeView.setText("刚刚");
                    else {
                        String addtime = DateUtils.getRelativeTimeSpanString(ftime).toString();
                        timeView.setText(addtime);
                    }
                } else {
                    if (System.currentTimeMillis() - ftime < (60 * 2 * 1000))
                        timeView.setText("刚刚");
                    else {
                        String time = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(addtime) * 1000));
                        timeView.setText(time);
                    }
                }
                timeView.setVisibility(View.VISIBLE);
                attentionView.setVisibility(GONE);

            }
            avatarView.set(userid, isdaren, true);
            usernameView.setText(username);
        }

        // Grows from 0.2x to 1.5x about the view centre while fading in; with fillAfter set, the
        // last frame stays until the listener calls clearAnimation.
        ScaleAnimation sAnimation = new ScaleAnimation(0.2f, 1.5f, 0.2f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation aAnimation = new AlphaAnimation(0.2f, 1.2f);

        mSet = new AnimationSet(true);
        mSet.addAnimation(sAnimation);
        mSet.addAnimation(aAnimation);
        mSet.setDuration(200);
        mSet.setRepeatMode(Animation.REVERSE);
        mSet.setFillAfter(true);
        mSet.setAnimationListener(biggoodAnimationListener);

        ViewGroup.LayoutParams para = photoView.getLayoutParams();
        // The height scales to the screen width, e.g. height 480 on a 1080-pixel-wide device gives
        // 1080 * 480 / 640 = 810.
        para.height = DosnapApp.devicewidth * height / 640;
        //若有组图、则加载Subpics View, 以ImageView排列
        if (subpics != null && subpics.length() > 1) {
            picsRecyclerView.setVisibility(VISIBLE);
            // A new layout manager and adapter are built on every call, so the strip always
            // reflects the current subpics.
            LinearLayoutManager llm = new LinearLayoutManager(picsRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            picsRecyclerView.setLayoutManager(llm);
            final ArrayList<Subpics> picsList = jsonArray2List(subpics);
            SubpicsAdapter adapter = new SubpicsAdapter(picsRecyclerView.getContext(), picsList);
            picsRecyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                    // Tapping a thumbnail loads the width_800 version of that picture into the
                    // main view; the imgurl field is left unchanged.
                    String imgurl = DosnapApp.apiHost + "width_800/" + picsList.get(position).getImgurl().replaceAll("width_\\d+/", "");
                    DraweeController controller = ConfigConstants.getDraweeController(ConfigConstants.getImageRequest(photoView, imgurl), photoView);
                    photoView.setController(controller);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                    return false;
                }
            });
        } else {
            picsRecyclerView.setVisibility(GONE);
        }

        // The same params object, now with the scaled height, is applied back so the view re-lays
        // out.
        photoView.setLayoutParams(para);
        DraweeController controller = ConfigConstants.getDraweeController(ConfigConstants.getImageRequest(photoView, imgurl), photoView);
        photoView.setController(controller);
        // One frame listener handles both single and double taps.
        frame.setOnClickListener(photoDoubleListener);

        TextView numView = (TextView) findViewById(R.id.laudnum);
        // The callback toggles the local lauded flag, and it plays the thumb animation only on a
        // change from 0 to 1.
        laudView.setlistener(aid, laud, lauded, numView, new OnClickListener() {
            //点击之后会执行
            @Override
            public void onClick(View v) {
                if (lauded == 0) {
                    lauded = 1;
                    biggoodView.startAnimation(mSet);
                } else
                    lauded = 0;
            }
        });

        // With no caller listener, commentView gets the post id and count; otherwise the caller's
        // listener takes over its clicks.
        if (comnumBtnListener == null)
            commentView.set(aid, comment);
        else
            commentView.setOnClickListener(comnumBtnListener);
        if (span) {
            ViewGroup.LayoutParams spanpara = spanView.getLayoutParams();
            // Changes the spacer's existing layout params to 1 px.
            spanpara.height = 1;
        }
        // Stays empty when content is empty or has no tags, so the share view then gets an empty
        // tag list.
        List<String> textTags = new ArrayList<>();
        if (content.length() < 1) {
            contentView.setVisibility(GONE);
            tagsView.setVisibility(GONE);
        } else {
            // Utility.text2TagMap splits the text into "replace" substrings that are cut from the
            // body and "text" tags shown in the tag strip.
            HashMap<String, List<String>> map = Utility.text2TagMap(content);
            final List<String> replaceTags = map.get("replace");
            textTags = map.get("text");
            if (textTags.size() > 0) {
                tagsView.setVisibility(VISIBLE);
                tagsData = textTags;
                // The adapter's earlier tags are dropped first so reused cards do not keep them.
                hlistAdapter.getDatas().clear();
                hlistAdapter.appendData(tagsData);
                // 在这里移除tag
                for (int i = 0; i < replaceTags.size(); i++) {
                    // String.replace removes every occurrence of each token; removal runs only
                    // when at least one tag was found.
                    content = content.replace(replaceTags.get(i), "");
                }
            } else {
                tagsView.setVisibility(GONE);
            }
            // A body made only of tags ends up empty after removal, so the text view is hidden.
            if (content.length() < 1) {
                contentView.setVisibility(GONE);
            } else {
                contentView.setVisibility(VISIBLE);
                contentView.setText(Utility.text2Span(content));
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        // content here is the tag-stripped text.
        mWechatShareView.set(userid, username, imgurl, height, ismulti, aid, content, laud, content, tagsData);
        shareView.sharePhoto(aid, userid, username, imgurl, ismulti, textTags);
        llLaudLayout.setOnClickListener(lauduserListener);

        // Hidden first so a reused card does not keep a preview when this post has no comments.
        comLayout.setVisibility(GONE);
        if (coms.length() > 0) {
            comLayout.setVisibility(VISIBLE);
            String comtext = "";
            for (int i = 0; i < coms.length(); i++) {
                try {
                    JSONObject item = coms.getJSONObject(i);
                    // Each line is "~" + username + " : " + content, with a "~" inserted after
                    // each reply prefix; lines are joined with \r\n and there is none after the
                    // last, and a malformed entry is skipped.
                    comtext = comtext + "~" + item.getString("username") + " : " + item.getString("content").replaceAll("回复 ", "回复 ~");
                    if (i < coms.length() - 1) {
                        comtext = comtext + "\r\n";
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            comtextView.setText(Utility.comment2Span(comtext));
            comtextView.setMovementMethod(LinkMovementMethod.getInstance());
            // The more link appears only when the total count exceeds 3; e.g. comment 12 formats
            // morecom with "12".
            if (comment > 3) {
                String moreString = getContext().getResources().getString(R.string.morecom);
                moreView.setText(String.format(moreString, "" + comment));
                moreView.setOnClickListener(moreListener);
                moreLayout.setVisibility(VISIBLE);
            } else {
                moreLayout.setVisibility(GONE);
            }
        } else {
            comLayout.setVisibility(GONE);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        // A new popup is made on every call; its dismiss listener clears the reference.
        pop = new HintPopupWindow(mContext, R.string.double_tap);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pop = null;
            }
        });

        // The hint shows only for list position 1 and only while the DOUBLE_TAP preference is
        // still true; writing false right away means it shows once until that preference is reset.
        if (position == 1 && prefs.getBoolean(DosnapApp.DOUBLE_TAP, true)) {
            pop.showAtLocation(photoView, Gravity.CENTER, 0, 0);

            prefs.edit().putBoolean(DosnapApp.DOUBLE_TAP, false).apply();
        } else {
            // Otherwise the newly created popup is dismissed at once.
            pop.dismiss();
        }

    }

    /**
     * Converts each element with Gson; a non-object element is logged and skipped, so the list can
     * be shorter than the array.
     */
    private ArrayList<Subpics> jsonArray2List(JSONArray subpics) {
        ArrayList<Subpics> list = new ArrayList<>();
        for (int i = 0; i < subpics.length(); i++) {
            try {
                JSONObject item = subpics.getJSONObject(i);
                Subpics pics = new Gson().fromJson(item.toString(), Subpics.class);
                list.add(pics);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Shows the thumb when the animation starts, then hides it 200 ms after the animation ends;
     * clearAnimation drops the fill-after frame left by fillAfter.
     */
    Animation.AnimationListener biggoodAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            biggoodView.setVisibility(View.VISIBLE);
        }


        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    biggoodView.clearAnimation();
                    biggoodView.setVisibility(View.GONE);
                }
            }, 200);
        }
    };

    /**
     * A first tap sets waitDouble to false and starts a thread that sleeps 350 ms. A second tap
     * within that window sets it back to true and handles the double tap, so the sleeping thread
     * finds it true and does nothing. If no second tap comes, the thread resets the flag and opens
     * the viewer.
     */
    private View.OnClickListener photoDoubleListener = new View.OnClickListener() {

        boolean waitDouble = true;
        int DOUBLE_CLICK_TIME = 350;
        // The Handler binds to the looper of the thread that builds this view, so handleMessage
        // runs on that thread and not on the sleeper thread.
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Mirrors the laud callback: the thumb animation plays only when the state goes
                // from not lauded to lauded.
                if (lauded == 0) {
                    biggoodView.startAnimation(mSet);//双击播放动画

                    lauded = 1;
                } else if (lauded == 1) {
                    lauded = 0;
                }
            }
        };

        @Override
        public void onClick(View v) {
            try {
                if (waitDouble) {
                    waitDouble = false;
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(DOUBLE_CLICK_TIME);//线程暂停
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (!waitDouble) {
                                waitDouble = true;
                                // The viewer opens only if DosnapApp.inphotoshow is not already
                                // set.
                                if (!DosnapApp.inphotoshow)
                                    floatView();
                            }
                        }
                    };
                    thread.start();
                } else {
                    waitDouble = true;
                    Message msg = handler.obtainMessage();
                    msg.obj = laud;
                    handler.sendMessage(msg);

                    // Forwards the double tap to the laud view as if it had been clicked, passing
                    // a null view.
                    laudView.onClick(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Group posts go to MultiPhotoActivity (request code 46) with the bean posted as a sticky
     * event. Single posts set inphotoshow and open PhotoShowActivity (request code 25) with
     * imgurl, id and height. The context must be an Activity, or the cast throws
     * ClassCastException.
     */
    private void floatView() {
        if (subpics != null && subpics.length() > 1) {
            EventBusUtils.postSticky(photoInfoBean);
            Intent intent = new Intent(mContext, MultiPhotoActivity.class);
            ((Activity) mContext).startActivityForResult(intent, 46);
        } else {
            DosnapApp.inphotoshow = true;
            Intent intent = new Intent(getContext(), PhotoShowActivity.class);
            Bundle b = new Bundle();
            b.putString("imgurl", imgurl);
            b.putInt("id", aid);
            b.putInt("height", height);
            intent.putExtras(b);
            ((Activity) getContext()).startActivityForResult(intent, 25);
        }
    }

    /**
     * Opens the list of users who lauded the post, keyed by the aid current at click time.
     */
    private OnClickListener lauduserListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(), LaudUserActivity.class);
            Bundle b = new Bundle();
            b.putInt("photoid", aid);
            intent.putExtras(b);
            v.getContext().startActivity(intent);
        }
    };

    /**
     * Makes the more link act exactly like tapping the comment view, by passing commentView itself
     * as the clicked view.
     */
    private OnClickListener moreListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            commentView.onClick(commentView);
        }
    };
}
