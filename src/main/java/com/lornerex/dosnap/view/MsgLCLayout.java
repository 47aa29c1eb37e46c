/*
 * Binds one notification JSON item into a row with the actor's avatar, a relative time, a photo
 * thumbnail and a clickable subject line. The item's type is "laud", "at", "reply" or anything
 * else, and any other type is treated as a comment. set() is the only entry point: it picks the
 * actor according to the yourself flag, stores the photo object in pinfo and formats a subject
 * from string-resource templates chosen by the type. The two click listeners read pinfo and
 * userid2/username2 when tapped. So they act on whatever the latest set() call on this row stored,
 * not on the item shown when the listener was attached.
 */
package com.lornerex.dosnap.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.PhotoActivity;
import com.lornerex.dosnap.activity.UserIndexActivity;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.lornerex.dosnap.utils.Utility;

import org.json.JSONObject;

public class MsgLCLayout extends FrameLayout {
    private Context context;
    private AvatarView avatarView;
    private TextView timeView;
    TextView subjectView;
    TextView contentView;
    LinearLayout subjectLayout;
    SimpleDraweeView photoView;
    /**
     * Photo object of the last bound item; photoListener serialises it on tap, so a tap before any
     * set() that reached the "pinfo" read hits a null field.
     */
    JSONObject pinfo;
    /**
     * Templates loaded once in init(); each plain variant formats only the actor, while its "2"
     * variant also takes the photo owner's name, matching the argument counts used in set().
     */
    private String laudformat;
    private String laudformat2;
    private String channelformat;
    private String channelformat2;
    private String commentformat;
    private String commentformat2;
    private String atformat;
    private String replyformat;
    /**
     * Actor of the item: read from userid/username when yourself is true, otherwise from
     * cuserid/cusername.
     */
    private int userid;
    /**
     * Photo owner, read from pinfo only in the non-yourself laud and default branches; other
     * branches leave the previous row's values in place.
     */
    private int userid2;
    private String username;
    private String username2;

    public MsgLCLayout(Context context) {
        this(context, null);
    }

    public MsgLCLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MsgLCLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept for building intents in the click listeners.
        this.context = context;
        init(context);
    }

    /**
     * Resolves every template before inflating item_feed_lc into this FrameLayout and caching its
     * children, so set() only formats and never touches resources.
     */
    private void init(Context context) {
        laudformat = getContext().getResources().getString(R.string.laudformat);
        laudformat2 = getContext().getResources().getString(R.string.laudformat2);
        channelformat = getContext().getResources().getString(R.string.channellaudformat);
        channelformat2 = getContext().getResources().getString(R.string.channellaudformat2);
        commentformat = getContext().getResources().getString(R.string.commentformat);
        commentformat2 = getContext().getResources().getString(R.string.commentformat2);
        atformat = getContext().getResources().getString(R.string.atformat);
        replyformat = getContext().getResources().getString(R.string.replyformat2);
        LayoutInflater.from(context).inflate(R.layout.item_feed_lc, this);
        avatarView = (AvatarView) findViewById(R.id.avatarview);
        timeView = (TextView) findViewById(R.id.time);
        subjectView = (TextView) findViewById(R.id.subject);
        contentView = (TextView) findViewById(R.id.content);
        subjectLayout = (LinearLayout) findViewById(R.id.subjectlayout);
        photoView = (SimpleDraweeView) findViewById(R.id.photo);
    }

    /**
     * Rebinds the row from item, with yourself choosing the actor's keys and, for laud and default
     * items, whether the owner's name joins the subject. A missing key or bad number throws, is
     * printed and stops binding midway, leaving later views showing the row's earlier item.
     */
    public void set(JSONObject item, boolean yourself) {
        try {
            // The tag holds ftime boxed as an Integer for anyone reading this view's tag.
            setTag(Integer.valueOf(item.getInt("ftime")));
            if (yourself) {
                userid = item.getInt("userid");
                username = item.get("username").toString();
            } else {
                userid = item.getInt("cuserid");
                username = item.get("cusername").toString();
            }
            avatarView.set(userid, 0, true);
            // ftime is in seconds, so it is scaled to milliseconds. An item posted 90 s ago gives
            // 90000 < 120000 and shows the fixed literal; one posted 5 minutes ago gives 300000
            // and falls through to DateUtils' relative span.
            long ftime = Long.parseLong(item.get("ftime").toString()) * 1000;
            if (System.currentTimeMillis() - ftime < 120000) {
                timeView.setText("刚刚");
            } else {
                String addtime = DateUtils.getRelativeTimeSpanString(ftime).toString();
                timeView.setText(addtime);
            }
            pinfo = item.getJSONObject("pinfo");
            // Every crop_WxH/ segment is removed before the 240x240 crop is prefixed, e.g.
            // "crop_600x600/a.jpg" becomes apiHost + "crop_240x240/a.jpg".
            String imgurl = DosnapApp.apiHost + "crop_240x240/" + pinfo.getString("imgurl").replaceAll("crop_\\d+x\\d+/", "");
            DraweeController controller = ConfigConstants.getDraweeController(ConfigConstants.getScaledImageRequest(photoView, imgurl, 50, 50), photoView);
            photoView.setController(controller);
            // The thumbnail and, for your own laud items without a channel, the subject area both
            // open PhotoActivity with pinfo.
            photoView.setOnClickListener(photoListener);
            String type = item.get("type").toString();
            switch (type) {
                case "laud": {
                    // This branch and "reply" hide the content view; the "at" and default branches only
                    // ever show it, so a reused row can keep an earlier visibility when content is
                    // blank.
                    contentView.setVisibility(View.GONE);
                    int channelid = item.getInt("channelid");
                    String subject;
                    if (yourself) {
                        // A non-zero channelid makes the subject name the channel and switches the
                        // span builder to channellaud2Span below.
                        if (channelid != 0) {
                            subject = String.format(channelformat, username, item.getString("channelname"));
                        } else {
                            subject = String.format(laudformat, username);
                            subjectLayout.setOnClickListener(photoListener);
                        }
                    } else {
                        userid2 = pinfo.getInt("userid");
                        username2 = pinfo.get("username").toString();
                        if (channelid != 0) {
                            subject = String.format(channelformat2, username, username2, item.getString("channelname"));
                        } else {
                            subject = String.format(laudformat2, username, username2);
                        }
                    }
                    if (channelid != 0) {
                        // Html.fromHtml(...).toString() turns the template's markup into plain
                        // text before Utility builds clickable spans, which receive taps only
                        // through the LinkMovementMethod set next.
                        subjectView.setText(Utility.channellaud2Span(Html.fromHtml(subject).toString(), channelid));
                    } else {
                        subjectView.setText(Utility.comment2Span(Html.fromHtml(subject).toString()));
                    }
                    subjectView.setMovementMethod(LinkMovementMethod.getInstance());
                    break;
                }
                case "at": {
                    String content = item.getString("content");
                    if (!content.trim().equals("")) {
                        contentView.setVisibility(View.VISIBLE);
                        contentView.setText(content);
                    }
                    String subject = String.format(atformat, username);
                    subjectView.setText(Utility.comment2Span(Html.fromHtml(subject).toString()));
                    subjectView.setMovementMethod(LinkMovementMethod.getInstance());
                    break;
                }
                case "reply": {
                    contentView.setVisibility(View.GONE);
                    // The greedy capture runs to the last space it can still match, e.g. "回复 Ann
                    // ok" becomes "回复 ~<font color=black>Ann</font>ok" before the content is
                    // placed into replyformat.
                    String content = item.getString("content").replaceAll("回复 (.+) ", "回复 ~<font color=black>$1</font>");
                    String subject = String.format(replyformat, username, content);
                    subjectView.setText(Utility.comment2Span(Html.fromHtml(subject).toString()));
                    subjectView.setMovementMethod(LinkMovementMethod.getInstance());
                    break;
                }
                default: {
                    // Any type other than laud, at and reply lands here; its content is shown only
                    // when non-blank after trimming.
                    String content = item.getString("content");
                    if (!content.trim().equals("")) {
                        contentView.setVisibility(View.VISIBLE);
                        contentView.setText(content);
                    }
                    String subject;
                    if (yourself) {
                        subject = String.format(commentformat, username);
                    } else {
                        userid2 = pinfo.getInt("userid");
                        username2 = pinfo.get("username").toString();
                        subject = String.format(commentformat2, username, username2);
                    }
                    subjectView.setText(Utility.comment2Span(Html.fromHtml(subject).toString()));
                    subjectView.setMovementMethod(LinkMovementMethod.getInstance());

                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private OnClickListener photoListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The view's context must be an Activity, because the result is requested from it with
            // code 17; the photo travels as pinfo's JSON text under "json".
            Intent intent = new Intent(context, PhotoActivity.class);
            Bundle b = new Bundle();
            b.putString("json", pinfo.toString());
            intent.putExtras(b);
            ((Activity) v.getContext()).startActivityForResult(intent, 17);
        }
    };

    private OnClickListener userListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the photo owner's page with request code 15, using userid2/username2 as last
            // stored by a non-yourself laud or default bind.
            Intent intent = new Intent(context, UserIndexActivity.class);
            Bundle b = new Bundle();
            b.putInt("userid", userid2);
            b.putString("username", username2);
            intent.putExtras(b);
            ((Activity) v.getContext()).startActivityForResult(intent, 15);
        }
    };

}
