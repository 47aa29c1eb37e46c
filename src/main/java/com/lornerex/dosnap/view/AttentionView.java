/*
 * Shows and changes whether the current user follows a photo's author. set stores the
 * PhotoInfoBean and picks the followed or unfollowed icon from its following flag. A click either
 * asks for confirmation, when following is 1, or sends the request at once, when it is 0. Both
 * paths call PhotoProtocol.followUser with the author id. followCallback hands the reply to
 * ProcedureTask, which reads its code and lets refreshImg update both the icon and the bean's
 * flag. set must be called before any click, since onClick reads the bean.
 */
package com.lornerex.dosnap.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.bean.PhotoInfoBean;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Follow toggle for a photo's author. It disables itself on click and re-enables only after a
 * response, an error or a cancel.
 */
public class AttentionView extends ImageView implements View.OnClickListener {

    /**
     * Held by reference, so the following value that refreshImg writes back is visible to whoever
     * passed the bean in.
     */
    private PhotoInfoBean photoInfoBean;
    /**
     * On error the view becomes clickable again.
     */
    private Callback followCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            Log.e("error", String.valueOf(e.getMessage()));
            setClickable(true);
        }

        @Override
        public void onResponse(String response, int id) {
            // Clickability returns after parsing, whatever code the reply held.
            ProcedureTask(response);
            setClickable(true);
        }
    };


    public AttentionView(Context context) {
        this(context, null);
    }

    public AttentionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttentionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    public void set(PhotoInfoBean photoInfoBean) {
        this.photoInfoBean = photoInfoBean;
        // A following value other than 0 or 1 leaves the current icon.
        if (photoInfoBean.following == 1) {
            setImageResource(R.drawable.icon_yiguanzhu);
        } else if (photoInfoBean.following == 0) {
            setImageResource(R.drawable.icon_guanzhu);
        }
    }

    @Override
    public void onClick(View v) {
        // Disabled first, so a second tap cannot send another request while one is pending or the
        // dialog is open.
        v.setClickable(false);
        if (photoInfoBean.following == 1) {
            showAlert();
        } else if (photoInfoBean.following == 0) {
            // The same request is used to follow and to unfollow; the new state comes only from
            // the response code.
            PhotoProtocol.followUser(followCallback, photoInfoBean.userid + "");
        }
    }

    private void showAlert() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
        // Not cancelable, so the dialog closes only through a button. OK sends the request and
        // leaves the view disabled until followCallback answers; Cancel makes it clickable again.
        alertBuilder.setMessage(this.getResources().getString(R.string.iscancel_attention)).setCancelable(false).setPositiveButton(this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        PhotoProtocol.followUser(followCallback, photoInfoBean.userid + "");
                        dialog.dismiss();
                    }
                }).setNegativeButton(this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        dialog.dismiss();
                        setClickable(true);
                    }
                });
        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    /**
     * Invalid JSON or a missing code is only logged, leaving the icon and flag unchanged.
     */
    private void ProcedureTask(String jsonStr) {
        try {
            Log.e("ProcedureTask", jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            String code = jsonObject.getString("code");
            refreshImg(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * S001 marks the author as followed and S002 as not followed; any other code changes nothing.
     */
    private void refreshImg(String code) {
        if (code.equals("S001")) {
            setImageResource(R.drawable.icon_yiguanzhu);
            photoInfoBean.following = 1;
        } else if (code.equals("S002")) {
            setImageResource(R.drawable.icon_guanzhu);
            photoInfoBean.following = 0;
        }
    }
}
