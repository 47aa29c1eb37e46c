/*
 * A like toggle that mirrors aid, laud and lauded into its label, color, selected state and an
 * optional count view. A click flips the state locally, updates the display, sends the new state
 * through PhotoProtocol.laudPhoto, and then calls the optional afterToggle listener. The server
 * reply only decides whether an error toast appears.
 */
package com.lornerex.dosnap.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.LoginActivity;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.lornerex.dosnap.utils.ToastUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import okhttp3.Call;

/**
 * 点赞按钮：显示“赞”或“已赞”，点一下在服务器上切换点赞，并更新旁边的赞数。
 * 双击照片时调用方直接调用 onClick(null)。
 */
public class LaudView extends TextView implements View.OnClickListener {
    private int aid;
    private int laud;
    private int lauded;
    private TextView numView;
    /**
     * Cleared by set, so a reused view never calls a previous caller's listener.
     */
    private OnClickListener afterToggle;

    public LaudView(Context context) {
        this(context, null);
    }

    public LaudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
        // With the fields at their defaults, the button starts in the not-liked state.
        refresh();
    }

    /**
     * @param aid     照片 id
     * @param laud    赞数
     * @param lauded  1 为自己已赞
     * @param numView 显示赞数的控件，可为 null
     */
    public void set(int aid, int laud, int lauded, TextView numView) {
        this.aid = aid;
        this.laud = laud;
        this.lauded = lauded;
        this.numView = numView;
        this.afterToggle = null;
        refresh();
    }

    /**
     * 同 set，另外在每次切换后调用 listener（调用方据此同步自己的数据或播放动画）。
     */
    public void setlistener(int aid, int laud, int lauded, TextView numView, OnClickListener listener) {
        set(aid, laud, lauded, numView);
        this.afterToggle = listener;
    }

    private void refresh() {
        setText(lauded == 1 ? R.string.laudview_lauded : R.string.laudview_laud);
        setTextColor(getResources().getColor(lauded == 1 ? R.color.laudview_on : R.color.laudview_off));
        setSelected(lauded == 1);
        if (numView != null)
            numView.setText(String.valueOf(laud));
    }

    @Override
    public void onClick(View v) {
        if (DosnapApp.identifier.equals("")) {
            // Without an identifier the click opens login, and only from an Activity context; the
            // like state is not changed.
            if (getContext() instanceof Activity)
                ((Activity) getContext()).startActivityForResult(new Intent(getContext(), LoginActivity.class), 1);
            return;
        }
        if (lauded == 1) {
            lauded = 0;
            // Clamped so a count of 0 stays 0 when unliking.
            laud = Math.max(0, laud - 1);
        } else {
            lauded = 1;
            laud++;
            // Scales to 1.3 around the center over 150 ms, then plays once in reverse, about 300
            // ms in total.
            ScaleAnimation anim = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(150);
            anim.setRepeatCount(1);
            anim.setRepeatMode(ScaleAnimation.REVERSE);
            startAnimation(anim);
        }
        refresh();
        // Sends the state after the toggle: true when the photo is now liked.
        PhotoProtocol.laudPhoto(laudCallback, aid, lauded == 1);
        // Runs right after the request is sent, not after the reply arrives.
        if (afterToggle != null)
            afterToggle.onClick(this);
    }

    private StringCallback laudCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtils.showSafeToast(R.string.laudview_failed);
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject json = new JSONObject(response);
                // Any code not starting with S00 counts as a failure and shows ErrorMsg; an
                // unparsable reply shows the generic failure text.
                if (!json.optString("code").startsWith("S00")) {
                    ToastUtils.showSafeToast(json.optString("ErrorMsg"));
                }
            } catch (Exception e) {
                ToastUtils.showSafeToast(R.string.laudview_failed);
            }
        }
    };
}
