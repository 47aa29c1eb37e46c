/*
 * Header above a photo that shows the uploader's avatar, name, location, relative upload time and
 * a share control. ButterKnife binds the views right after inflation, and setData fills them.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.bean.PhotoInfoBean;
import com.lornerex.dosnap.utils.Utility;

import java.util.List;

/**
 * 描述：图片头部信息布局
 */

public class UserHeaderView extends RelativeLayout {


    @BindView(R.id.avatarview)
    AvatarView mAvatarview;

    @BindView(R.id.tv_location)
    TextView mTvLocation;

    @BindView(R.id.tv_addtime)
    TextView mTvAddtime;

    @BindView(R.id.tv_username)
    TextView mTvUsername;
    @BindView(R.id.img_share)
    ShareView mImgShare;

    public UserHeaderView(Context context) {
        this(context, null);
    }

    public UserHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_user_header, this);
        ButterKnife.bind(this);
    }

    /**
     * Does nothing for null data. address must be non-null because equals is called on it, and an
     * empty address hides the location line.
     */
    public void setData(PhotoInfoBean data) {
        if (data != null) {
            mAvatarview.set(data.userid, data.isdaren, true);
            mTvUsername.setText(data.username);
            mTvLocation.setText(data.address + " · ");
            mTvLocation.setVisibility(data.address.equals("") ? GONE : VISIBLE);

            // addtime is a string of seconds, converted to milliseconds. Uploads less than 120000
            // ms (two minutes) old show a fixed just-now label, and older ones get DateUtils'
            // relative wording, such as "5 minutes ago".
            long ftime = Long.parseLong(data.addtime) * 1000;
            if ((System.currentTimeMillis() - ftime) < 120000) {
                mTvAddtime.setText("刚刚");
            } else {
                String addtime = DateUtils.getRelativeTimeSpanString(ftime).toString();
                mTvAddtime.setText(addtime);
            }
            // The "text" entry of the map built by Utility.text2TagMap is cast unchecked to a list
            // of strings and passed to the share control with the photo fields.
            List<String> textTags = (List) Utility.text2TagMap(data.content).get("text");
            mImgShare.sharePhoto(data.id, data.userid, data.username, data.imgurl, data.ismulti, textTags);
        }
    }
}
