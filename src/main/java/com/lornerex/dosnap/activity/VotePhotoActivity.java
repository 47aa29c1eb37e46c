/*
 * Shows one photo entered in an event vote and lets the user vote for it. onCreate reads the
 * photoid and id extras and requests the photo's details. voteCallback then fills the username,
 * avatar, image, laud view and vote button from the reply. Clicking the vote button sends
 * votePhoto for the stored photoid and disables the button at once, while votePhotoCallback only
 * reports success or failure in a toast.
 */
package com.lornerex.dosnap.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.bean.VotePhotoBean;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.lornerex.dosnap.protocol.EventAboutProtocol;
import com.lornerex.dosnap.utils.ToastUtils;
import com.lornerex.dosnap.view.AvatarView;
import com.lornerex.dosnap.view.CommentView;
import com.lornerex.dosnap.view.LaudView;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class VotePhotoActivity extends BaseActivity {
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.avatarView)
    AvatarView mAvatarView;
    @BindView(R.id.tv_username)
    TextView mTvUsername;
    @BindView(R.id.photo)
    SimpleDraweeView mPhoto;
    @BindView(R.id.iv_share)
    ImageView mIvShare;
    @BindView(R.id.btn_vote)
    Button mBtnVote;
    @BindView(R.id.laudView)
    LaudView mLaudView;
    @BindView(R.id.commentView)
    CommentView mCommentView;
    /**
     * Set in onCreate from the intent and reused by votePhoto. It is 0 when the extra is absent.
     */
    private int photoid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_photo);
        ButterKnife.bind(this);
        mTitle.setText(R.string.event_vote);
        photoid = getIntent().getIntExtra("photoid",0);
        // Like photoid, this defaults to 0 when the extra is missing. The reply to the request
        // below arrives in voteCallback, which fills the views.
        int id = getIntent().getIntExtra("id", 0);
        EventAboutProtocol.getVoteList(voteCallback,id,photoid,"present");
    }

    private StringCallback votePhotoCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject object = new JSONObject(response);
                // Only the exact code S001 counts as success; any other code shows the failure
                // toast. A reply without a code field throws JSONException, which is only logged.
                if(object.getString("code").equals("S001")){
                    ToastUtils.showSafeToast(getResources().getString(R.string.vote_success));
                }else{
                    ToastUtils.showSafeToast(getResources().getString(R.string.vote_failed));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private StringCallback voteCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
        }
        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject object = new JSONObject(response);
                // On any code other than S001 nothing is updated, so the views keep whatever the
                // layout shows.
                if(object.getString("code").equals("S001")){
                    Gson gson = new Gson();
                    VotePhotoBean votePhotoBean = gson.fromJson(object.get("data").toString(),VotePhotoBean.class);
                    mTvUsername.setText(votePhotoBean.username);
                    mAvatarView.set(votePhotoBean.userid,0,true);
                    // The reply's imgurl is appended directly to DosnapApp.apiHost, with no
                    // separator added, to form the address the image request loads.
                    String imgurl = DosnapApp.apiHost+votePhotoBean.imgurl;
                    DraweeController controller = ConfigConstants.getDraweeController(ConfigConstants.getImageRequest(mPhoto,imgurl),mPhoto);
                    mPhoto.setController(controller);
                    mLaudView.set(votePhotoBean.id,0,votePhotoBean.haslaud,null);
                    // An ispoll of 0 leaves the button enabled with the vote label. Any other
                    // value shows the has-voted label and disables the button, matching what
                    // votePhoto does after a click.
                    if(votePhotoBean.ispoll == 0){
                        mBtnVote.setText(R.string.event_vote);
                        mBtnVote.setEnabled(true);
                    }else{
                        mBtnVote.setText(R.string.has_vote);
                        mBtnVote.setEnabled(false);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private StringCallback followCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject object = new JSONObject(response);
                // Shows whatever msg the server sends, without looking at the code.
                String msg = object.getString("msg");
                ToastUtils.showSafeToast(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    @OnClick(R.id.btn_vote)
    void votePhoto(){
        // The button is disabled before the reply arrives and stays disabled whatever
        // votePhotoCallback reports, so a second vote needs the screen to be loaded again.
        EventAboutProtocol.votePhoto(votePhotoCallback,photoid);
        mBtnVote.setEnabled(false);
        mBtnVote.setText(R.string.has_vote);
    }

    public void backBtnClick(View view) {
        finish();
    }
}
