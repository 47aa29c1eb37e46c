/*
 * set stores the photo id, updates the label and registers the view as its own click listener.
 * onClick sends that id to PhotoActivity as "photoid".
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.PhotoActivity;

/**
 * 评论按钮：显示评论数，点击打开这张照片的评论页（PhotoActivity 的 photoid 模式）。
 * 调用方另设 OnClickListener 时由调用方处理点击。
 */
public class CommentView extends TextView implements View.OnClickListener {
    private int aid;

    public CommentView(Context context) {
        this(context, null);
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(R.string.commentview_comment);
    }

    /**
     * @param aid     照片 id
     * @param comment 评论数
     */
    public void set(int aid, int comment) {
        this.aid = aid;
        // A count of 0 or less shows the plain label without a number.
        if (comment > 0)
            setText(getResources().getString(R.string.commentview_comment_num, comment));
        else
            setText(R.string.commentview_comment);
        // This replaces any listener set earlier, so a caller's own listener must be set after
        // set.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), PhotoActivity.class);
        intent.putExtra("photoid", aid);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an Activity.
        if (!(getContext() instanceof android.app.Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
