/*
 * Binds one conversation-list JSON entry into a row showing the other user's avatar, name,
 * relative send time, a preview line and an unread badge. The row is a HorizontalScrollView
 * holding a front panel and a back panel. set() scrolls the row back to its start and gives both
 * panels click listeners supplied by the caller. It tags the panels with the entry's sdata, and
 * the front also with the name and badge view, so the listeners can act without the JSON.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;

import org.json.JSONObject;

public class MsgLayout extends FrameLayout {

    private AvatarView avatarView;
    private TextView timeView;
    private TextView subjectView;
    private TextView usernameView;
    private TextView newsView;
    private HorizontalScrollView scrollView;
    private LinearLayout frontView;
    private LinearLayout backView;

    public MsgLayout(Context context) {
        this(context, null);
    }

    public MsgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_msg, this);
        avatarView = (AvatarView) findViewById(R.id.avatarview);
        timeView = (TextView) findViewById(R.id.time);
        subjectView = (TextView) findViewById(R.id.subject);
        usernameView = (TextView) findViewById(R.id.username);
        newsView = (TextView) findViewById(R.id.news);
        scrollView = (HorizontalScrollView) findViewById(R.id.scroll);
        frontView = (LinearLayout) findViewById(R.id.front);
        // The front panel is widened to DosnapApp.devicewidth, so the back panel sits beyond that
        // width inside the scroll and appears only when the row is scrolled.
        ViewGroup.LayoutParams para = frontView.getLayoutParams();
        para.width = DosnapApp.devicewidth;
        backView = (LinearLayout) findViewById(R.id.back);
    }

    public void set(JSONObject item, OnClickListener frontBtnListener, OnClickListener backBtnListener) {
        try {
            int userid = item.getInt("showuserid");
            avatarView.set(userid, 0, false);
            // send_time is in seconds; entries less than 120000 ms (two minutes) old show the
            // fixed literal, older ones DateUtils' relative span.
            long time = Long.parseLong(item.get("send_time").toString()) * 1000;
            long currenttime = System.currentTimeMillis();
            if (currenttime - time < 120000) {
                timeView.setText("刚刚");
            } else {
                String addtime = DateUtils.getRelativeTimeSpanString(time).toString();
                timeView.setText(addtime);
            }
            String username = item.get("showusername").toString();
            usernameView.setText(username);
            String content = item.get("content").toString();
            // Only type 1 shows its content text; every other type shows the photo placeholder
            // string resource.
            if (item.getInt("type") == 1) {
                subjectView.setText(content);
            } else {
                subjectView.setText(R.string.msg_photo_placeholder);
            }
            // Zero hides the badge with INVISIBLE, which keeps its space so the row does not
            // shift; any other value, negatives included, is shown as text.
            int news = Integer.parseInt(item.get("news").toString());
            if (news == 0) {
                newsView.setVisibility(View.INVISIBLE);
            } else {
                newsView.setVisibility(View.VISIBLE);
                newsView.setText("" + news);
            }
            // Posted so it runs after layout; the scroll view clamps the negative x to 0, bringing
            // a reused row back to its front panel.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(-20, 0);
                }
            });
            String sdata = item.get("sdata").toString();
            // The badge view itself is stored under R.id.news so the front listener can reach it
            // directly.
            frontView.setTag(R.id.tag_sdata, sdata);
            frontView.setTag(R.id.tag_username, username);
            frontView.setTag(R.id.news, newsView);
            frontView.setOnClickListener(frontBtnListener);
            backView.setTag(R.id.tag_sdata, sdata);
            backView.setOnClickListener(backBtnListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
