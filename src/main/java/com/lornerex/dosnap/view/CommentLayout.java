/*
 * Fills one comment row from a JSON object. set reads the id, user and content, loads the avatar,
 * formats the time, and hands the reply and delete listeners the data they need through view tags.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;

import org.json.JSONObject;

/**
 * 照片详情里的一条评论：头像、用户名、时间、内容，以及“回复”和“删除”按钮。
 * 自己的评论或自己照片下的评论才显示删除。
 */
public class CommentLayout extends FrameLayout {

    private AvatarView avatarView;
    private TextView usernameView;
    private TextView timeView;
    private TextView contentView;
    private TextView replyView;
    private TextView delView;

    public CommentLayout(Context context) {
        this(context, null);
    }

    public CommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_comment, this);
        avatarView = (AvatarView) findViewById(R.id.avatarview);
        usernameView = (TextView) findViewById(R.id.username);
        timeView = (TextView) findViewById(R.id.time);
        contentView = (TextView) findViewById(R.id.content);
        replyView = (TextView) findViewById(R.id.reply);
        delView = (TextView) findViewById(R.id.del);
    }

    /**
     * @param isPhotoOwner 当前用户是照片作者时可以删除任何评论
     */
    public void set(JSONObject comment, View.OnClickListener reply, View.OnClickListener del, boolean isPhotoOwner) throws Exception {
        // get().toString() accepts the id as either a number or a string. A missing id, userid,
        // username or content makes set throw.
        String id = comment.get("id").toString();
        int userid = comment.getInt("userid");
        String username = comment.getString("username");
        // The row itself is tagged with the comment id.
        setTag(id);

        avatarView.set(userid, comment.optInt("isdaren"), true);
        usernameView.setText(username);
        contentView.setText(comment.getString("content"));
        // addtime is in seconds; a missing value or 0 yields no time text.
        long addtime = comment.optLong("addtime") * 1000;
        timeView.setText(addtime > 0 ? DateUtils.getRelativeTimeSpanString(addtime).toString() : "");

        // Reply and delete listeners can be shared across rows, so each reads its comment's data
        // from these tags. Delete reads the id; reply also reads the user id and name.
        replyView.setTag(R.id.tag_id, id);
        replyView.setTag(R.id.tag_userid, userid);
        replyView.setTag(R.id.tag_username, username);
        replyView.setOnClickListener(reply);

        delView.setTag(R.id.tag_id, id);
        delView.setOnClickListener(del);
        delView.setVisibility((isPhotoOwner || userid == DosnapApp.userid) ? VISIBLE : GONE);
    }
}
