/*
 * Renders a user's profile header: avatar, badge, gender icon, photo/fans/follow counts, bio, and
 * the follow and message buttons, all filled from a JSON object. set() does the first full bind:
 * it attaches the caller's three tab listeners and the avatar listener and shows one-time hints.
 * updateinfo() later refreshes only the displayed data. Comparing userid with DosnapApp.userid
 * decides whether the profile is the signed-in user's own. That choice sets which buttons show,
 * where an avatar tap goes and which hint sequence runs. The sdata stored by set() is what later
 * lets msgto() open a chat.
 */
package com.lornerex.dosnap.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.AccountManageActivity;
import com.lornerex.dosnap.activity.ChatActivity;
import com.lornerex.dosnap.activity.FansActivity;
import com.lornerex.dosnap.activity.PhotoShowActivity;
import com.lornerex.dosnap.utils.UIUtils;
import com.lornerex.dosnap.utils.Utility;

import org.json.JSONObject;

public class UserLayout extends FrameLayout {
    private int userid = 0;
    private int gender = 0;
    private String username = "";
    private String sdata = "";
    private SimpleDraweeView avatarView;
    private ImageView darenView;
    private ImageView msgtoView;
    private TextView usernameView;
    private FollowView attentionView;
    private TextView imgcountView;
    private TextView fanscountView;
    private TextView followcountView;
    private TextView usertextView;
    private ImageView gridBtnView;
    private ImageView listBtnView;
    private ImageView laudBtnView;
    private ImageView genderView;
    private Context context;
    /**
     * Cache-busting time used by updateinfo for the avatar URL. It is 0 until the first refresh.
     */
    private long  lasttime = 0;
    /**
     * The hint currently on screen. When the first hint is dismissed, the follow-up hint replaces
     * it.
     */
    private HintPopupWindow pop;
    /**
     * Shared buffer filled by getLocationOnScreen, with x at index 0 and y at index 1.
     */
    private int[] location = new int[2];
    private DosnapPopupWindow menuWindow;

    public UserLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public UserLayout(Context context) {
        this(context, null);
    }

    public UserLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_info, this);

        avatarView = (SimpleDraweeView) findViewById(R.id.avatar);
        darenView = (ImageView) findViewById(R.id.daren);
        usernameView = (TextView) findViewById(R.id.username);
        attentionView = (FollowView)findViewById(R.id.attention);
        imgcountView = (TextView) findViewById(R.id.imgcount);
        fanscountView = (TextView) findViewById(R.id.fanscount);
        followcountView = (TextView) findViewById(R.id.followcount);
        usertextView = (TextView) findViewById(R.id.usertext);
        fanscountView.setOnClickListener(fansListener);
        followcountView.setOnClickListener(followListener);
        gridBtnView = (ImageView) findViewById(R.id.gridBtn);
        listBtnView = (ImageView) findViewById(R.id.listBtn);
        laudBtnView = (ImageView) findViewById(R.id.actlistBtn);
        msgtoView = (ImageView)findViewById(R.id.msgto);
        genderView = (ImageView) findViewById(R.id.gender);
    }

    /**
     * type picks which of the three tab icons looks pressed (see setbutton). If a required key
     * such as userid, username, imgcount, usertext or following fails to parse, the outer catch
     * skips every later step, including the listeners and hints. isdaren and gender have their own
     * catches, so when they are missing only their icons are left untouched.
     */
    public void set(JSONObject item, int type, String msdata, OnClickListener gridBtnListener, OnClickListener listBtnListener, OnClickListener laudBtnListener){
        try {
            userid = Integer.parseInt(item.get("userid").toString());
            // msdata is stored only for another user's profile. On one's own profile sdata keeps
            // its earlier value (empty on a fresh view), so msgto() does nothing.
            if (userid != DosnapApp.userid) {
                msgtoView.setVisibility(VISIBLE);
                sdata = msdata;
            }
            username = item.get("username").toString();
            usernameView.setText(username);

            // Avatars sit in folders named by userid / 1000. That is integer division, so
            // Math.floor changes nothing. For example, userid 12345 gives upload/12/12345/<md5 of
            // "12345">_small.jpg. The current-time parameter gives each bind a different URL, so
            // an earlier cached image is not reused.
            String avatarurl = DosnapApp.apiHost + "upload/"+ (int) Math.floor(userid / 1000) +"/" + userid + "/"+ Utility.md5(""+userid)+"_small.jpg?t=" +System.currentTimeMillis();
            avatarView.setImageURI(avatarurl);

            try {
                if (Integer.parseInt(item.get("isdaren").toString()) == 1) {
                    darenView.setVisibility(View.VISIBLE);
                } else {
                    darenView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            int imgcount = item.getInt("imgcount");
            int fanscount = item.getInt("fanscount");
            int followcount = item.getInt("followcount");
            try {
                gender = item.getInt("gender");
                if (gender == 1) {
                    genderView.setImageResource(R.drawable.user_icon_men);
                    genderView.setVisibility(View.VISIBLE);
                }  else if (gender == 2) {
                    genderView.setImageResource(R.drawable.user_icon_women);
                    genderView.setVisibility(View.VISIBLE);
                } else {
                    genderView.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (userid == DosnapApp.userid) {
                // The drawables are only ever cleared here, never restored, so binding another
                // user's profile later does not bring them back.
                fanscountView.setCompoundDrawables(null, null, null, null);
                followcountView.setCompoundDrawables(null, null, null, null);
                imgcountView.setCompoundDrawables(null, null, null, null);
            }

            fanscountView.setText("粉丝 "+String.valueOf(fanscount));
            followcountView.setText("关注 "+String.valueOf(followcount));
            imgcountView.setText("照片 "+String.valueOf(imgcount));

            String usertext = item.getString("usertext");
            usertextView.setText(usertext);
            
            // following is required. If it is missing, the method stops here before the buttons,
            // tab listeners and hints are set up.
            int follow = Integer.parseInt(item.get("following").toString());
            if (userid == DosnapApp.userid) {
                //隐藏关注按钮
                attentionView.setVisibility(View.INVISIBLE);                
                msgtoView.setVisibility(View.INVISIBLE);
            } else {
                attentionView.setVisibility(VISIBLE);
                // The follow state and userid are handed to FollowView, which renders the button.
                attentionView.set(userid, follow, null);
                msgtoView.setVisibility(VISIBLE);
                msgtoView.setOnClickListener(msgListener);
            }
            gridBtnView.setOnClickListener(gridBtnListener);
            listBtnView.setOnClickListener(listBtnListener);
            laudBtnView.setOnClickListener(laudBtnListener);
            avatarView.setOnClickListener(avatarListener);

            setbutton(type);

            // This must come last, because popHintWin reads the visibility just given to the
            // follow and message buttons to tell one's own profile from another user's.
            popHintWin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each branch shows a hint below the avatar only while its preference flag is still true (the
     * default). It then clears the flag, so the hint appears once unless the preference is reset.
     * Dismissing that hint chains a second hint placed 30dp above the laud button.
     */
    private void popHintWin() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        
        // In set(), both buttons become INVISIBLE only on the signed-in user's own profile.
        if (msgtoView.getVisibility() == INVISIBLE && attentionView.getVisibility() == INVISIBLE) {
            //自己的信息，提示小图标
            if (prefs.getBoolean(DosnapApp.EDIT_USERINFO, true)) {
                pop = new HintPopupWindow(context, R.string.edit_userinfo);
                avatarView.getLocationOnScreen(location);
                // Gravity 0 with absolute coordinates: x is fixed 30dp from the screen's left
                // edge, and y is 100dp below the avatar's top.
                pop.showAtLocation(avatarView, 0, UIUtils.dip2px(30), location[1] +UIUtils.dip2px(100));
    
                // The flag is cleared as soon as the hint is shown, not when it is dismissed.
                prefs.edit().putBoolean(DosnapApp.EDIT_USERINFO, false).apply();
                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // pop is reused for the follow-up hint. That hint gets no dismiss
                        // listener, so the chain stops after two hints.
                        pop = null;
                        laudBtnView.getLocationOnScreen(location);
                        pop = new HintPopupWindow(context, R.string.lauded_photos);
                        pop.showAtLocation(laudBtnView, 0, location[0], location[1] -UIUtils.dip2px(30));
                    }
                });
            }
        } else {
            //普通账号提示
            if (prefs.getBoolean(DosnapApp.VIEW_BIGAVATAR, true)) {
                pop = new HintPopupWindow(context, R.string.view_bigavatar);
                avatarView.getLocationOnScreen(location);
                pop.showAtLocation(avatarView, 0, UIUtils.dip2px(30), location[1] +UIUtils.dip2px(100));

                prefs.edit().putBoolean(DosnapApp.VIEW_BIGAVATAR, false).apply();
                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        pop = null;
                        laudBtnView.getLocationOnScreen(location);
                        pop = new HintPopupWindow(context, R.string.user_lauded_photos);
                        pop.showAtLocation(laudBtnView, 0, location[0], location[1] -UIUtils.dip2px(30));
                    }
                });
            }
        }
    }

    /**
     * Unlike set(), this leaves the listeners, button visibility, sdata and tab icons alone and
     * never shows hints. A missing userid, username, usertext or count aborts the remaining
     * updates in the same way.
     */
    public void updateinfo(JSONObject item){
        try {
            userid = Integer.parseInt(item.get("userid").toString());
            username = item.get("username").toString();
            usernameView.setText(username);

            long currentime = System.currentTimeMillis();
            // The cache-busting time moves forward at most once a minute. For example, with
            // lasttime at T, a refresh at T+30s reuses T and so the same avatar URL, while a
            // refresh at T+60s switches to the new time. The first call always moves it forward,
            // because lasttime starts at 0.
            if (currentime - lasttime >= 60000) {
                lasttime = currentime;
            }
            String avatarurl = DosnapApp.apiHost + "upload/"+ (int) Math.floor(userid / 1000) +"/" + userid + "/"+ Utility.md5(""+userid)+"_small.jpg?t=" +lasttime;
            avatarView.setImageURI(avatarurl);

            String usertext = item.getString("usertext");
            usertextView.setText(usertext);

            int imgcount = item.getInt("imgcount");
            int fanscount = item.getInt("fanscount");
            int followcount = item.getInt("followcount");

            try {
                gender = item.getInt("gender");
                if (gender == 1) {
                    genderView.setImageResource(R.drawable.user_icon_men);
                    genderView.setVisibility(VISIBLE);
                }  else if (gender == 2) {
                    genderView.setImageResource(R.drawable.user_icon_women);
                    genderView.setVisibility(VISIBLE);
                } else {
                    genderView.setVisibility(INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (Integer.parseInt(item.get("isdaren").toString()) == 1) {
                    darenView.setVisibility(View.VISIBLE);
                } else {
                    darenView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (userid == DosnapApp.userid) {
                fanscountView.setCompoundDrawables(null, null, null, null);
                followcountView.setCompoundDrawables(null, null, null, null);
                imgcountView.setCompoundDrawables(null, null, null, null);
            }

            fanscountView.setText("粉丝 "+fanscount);
            followcountView.setText("关注 "+followcount);
            imgcountView.setText("照片 "+imgcount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any value other than 0, 1 or 2 leaves all three icons as they were.
     */
    public void setbutton(int type) {
        switch (type) {
            case 0:
                gridBtnView.setImageResource(R.drawable.user_icon_pressed_photo);
                listBtnView.setImageResource(R.drawable.user_icon_nor_release);
                laudBtnView.setImageResource(R.drawable.user_icon_nor_like);
                break;
            case 1:
                gridBtnView.setImageResource(R.drawable.user_icon_nor_photo);
                listBtnView.setImageResource(R.drawable.user_icon_pressed_menu);
                laudBtnView.setImageResource(R.drawable.user_icon_nor_like);
                break;
            case 2:
                gridBtnView.setImageResource(R.drawable.user_icon_nor_photo);
                listBtnView.setImageResource(R.drawable.user_icon_nor_release);
                laudBtnView.setImageResource(R.drawable.user_icon_pressed_like);
                break;
        }
    }

    private OnClickListener fansListener = new View.OnClickListener() {
        public void onClick(View view) {
            showFans("fans");
        }
    };

    private OnClickListener followListener = new View.OnClickListener() {
        public void onClick(View view) {
            showFans("follow");
        }
    };

    public OnClickListener avatarListener = new View.OnClickListener() {
        public void onClick(View view) {
            setavatar();
        }
    };

    public OnClickListener msgListener = new View.OnClickListener() {
        public void onClick(View view) {
            msgto();
        }
    };

    /**
     * The two listeners pass op as "fans" or "follow". Request code 18 marks the result in the
     * hosting Activity, and the cast requires this view's context to be that Activity.
     */
    private void showFans(String op) {
        Intent intent = new Intent(getContext(), FansActivity.class);
        Bundle b = new Bundle();
        b.putInt("userid", userid);
        b.putString("username", username);
        b.putString("op", op);
        intent.putExtras(b);
        ((Activity) getContext()).startActivityForResult(intent, 18);
    }

    /**
     * Tapping one's own avatar opens account management without waiting for a result. Tapping
     * another user's avatar opens the full-size image with request code 25; its path matches the
     * thumbnail but has no _small suffix and no time parameter.
     */
    private void setavatar() {
        if (userid == DosnapApp.userid) {            
            Intent intent = new Intent(getContext(), AccountManageActivity.class);
            getContext().startActivity(intent);
        } else {
            // A global flag set before the viewer launches; nothing in this class resets it.
            DosnapApp.inphotoshow = true;
            String avatarurl = DosnapApp.apiHost + "upload/"+ (int) Math.floor(userid / 1000) +"/" + userid + "/"+ Utility.md5(""+userid)+".jpg";
            Intent intent = new Intent(getContext(), PhotoShowActivity.class);
            Bundle b = new Bundle();
            b.putString("imgurl", avatarurl.replace("_small",""));
            intent.putExtras(b);
            ((Activity) getContext()).startActivityForResult(intent, 25);
        }
    }

    /**
     * Does nothing until set() has stored a non-empty sdata for another user's profile.
     */
    public void msgto() {
        if(!sdata.equals("")){
            Intent intent = new Intent(this.getContext(), ChatActivity.class);
            Bundle b = new Bundle();
            b.putString("sdata", sdata);
            b.putString("username", username);
            intent.putExtras(b); 
            getContext().startActivity(intent);
        }
    }

    private View.OnClickListener msgtoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.ok) {
                msgto();
                menuWindow.dismiss();
            }
        }
    };

}
