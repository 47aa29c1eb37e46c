/*
 * Shows a circular avatar with an optional corner badge and, when clickable, opens the user's home
 * page. set stores the user id, loads the image from avatarUrl through the shared drawee helpers
 * and toggles the badge. onClick reads that stored id and sends users without an identifier to
 * login first. setphi clears the id, so a resource image never opens a page.
 */
package com.lornerex.dosnap.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.LoginActivity;
import com.lornerex.dosnap.activity.UserIndexActivity;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.lornerex.dosnap.utils.Utility;

/**
 * 圆形头像：按用户 id 拼出头像地址，达人右下角加标记；可点击时打开该用户的主页（未登录先去登录）。
 */
public class AvatarView extends FrameLayout implements View.OnClickListener {
    private SimpleDraweeView mAvatar;
    private ImageView mDaren;
    private int userid;
    /**
     * Context used to start pages: the constructor's context unless the four-argument set replaces
     * it.
     */
    private Context mContext;

    public AvatarView(Context context) {
        this(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setRoundingParams(RoundingParams.asCircle())
                .setPlaceholderImage(new ColorDrawable(Color.LTGRAY))
                .setFailureImage(new ColorDrawable(Color.LTGRAY))
                .build();
        mAvatar = new SimpleDraweeView(context, hierarchy);
        addView(mAvatar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mDaren = new ImageView(context);
        mDaren.setImageResource(R.drawable.avatar_daren);
        // 12dp rounded to pixels: density 3 gives 36.5, truncated to 36.
        int size = (int) (12 * getResources().getDisplayMetrics().density + 0.5f);
        addView(mDaren, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.RIGHT));
        mDaren.setVisibility(GONE);
    }

    /**
     * 头像地址：upload/(uid/1000)/uid/md5(uid)_small.jpg；自己换过头像时用新地址。
     */
    private String avatarUrl(int uid) {
        // The signed-in user's replaced avatar, when non-empty, takes precedence over the computed
        // path.
        if (uid == DosnapApp.userid && DosnapApp.newAvatar != null && !DosnapApp.newAvatar.equals(""))
            return DosnapApp.newAvatar;
        // Integer division buckets ids by thousands: uid 12345 gives apiHost + upload/12/12345/ +
        // the md5 of "12345" + _small.jpg.
        return DosnapApp.apiHost + "upload/" + (uid / 1000) + "/" + uid + "/" + Utility.md5("" + uid) + "_small.jpg";
    }

    /**
     * @param uid       用户 id
     * @param isdaren   1 为达人
     * @param clickable 点击是否打开用户主页
     */
    public void set(int uid, int isdaren, boolean clickable) {
        userid = uid;
        mAvatar.setController(ConfigConstants.getDraweeController(
                ConfigConstants.getImageRequest(mAvatar, avatarUrl(uid)), mAvatar));
        mDaren.setVisibility(isdaren == 1 ? VISIBLE : GONE);
        if (clickable) {
            setOnClickListener(this);
        } else {
            // setOnClickListener makes the view clickable even with a null listener, so
            // setClickable(false) is needed to let touches reach the parent.
            setOnClickListener(null);
            setClickable(false);
        }
    }

    public void set(int uid, boolean clickable) {
        set(uid, 0, clickable);
    }

    /**
     * 点击时用 context 打开页面（列表的 context 不是 Activity 时用）。
     */
    public void set(Context context, int uid, int isdaren, boolean clickable) {
        mContext = context;
        set(uid, isdaren, clickable);
    }

    /**
     * 显示一张本地图片代替头像（如“添加头像”）。
     */
    public void setphi(int resId) {
        userid = 0;
        mDaren.setVisibility(GONE);
        mAvatar.setImageURI("res:///" + resId);
    }

    @Override
    public void onClick(View v) {
        // An id of 0 or below, as set by setphi, ignores the click.
        if (userid <= 0)
            return;
        Context context = mContext != null ? mContext : getContext();
        if (DosnapApp.identifier.equals("")) {
            Intent login = new Intent(context, LoginActivity.class);
            // From an Activity the page starts for a result; any other context needs
            // FLAG_ACTIVITY_NEW_TASK to start an Activity.
            if (context instanceof Activity)
                ((Activity) context).startActivityForResult(login, 1);
            else
                context.startActivity(login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        Intent intent = new Intent(context, UserIndexActivity.class);
        Bundle b = new Bundle();
        // The home page receives only the id, with an empty username.
        b.putInt("userid", userid);
        b.putString("username", "");
        intent.putExtras(b);
        if (context instanceof Activity)
            ((Activity) context).startActivityForResult(intent, 15);
        else
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
