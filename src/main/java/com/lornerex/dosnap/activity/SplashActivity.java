/*
 * Shows a splash screen that fades in, asks the server for an advertisement image and closes
 * itself after five seconds unless the user skips first. onCreate starts the ad request and posts
 * a Splashhandler on the shared Handler with a 5000 ms delay. Both the timed run and the skip
 * button end in startMainActivity, and skipping first removes the pending runnable. When the ad
 * response carries an image path, the image is shown and a tap on the frame opens the screen
 * chosen by the ad's type. onDestroy cancels the OkHttp request tagged "getSplashAdvertise".
 */
package com.lornerex.dosnap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.bean.SplashAdEntity;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.lornerex.dosnap.protocol.UserInfoProtocol;
import com.lornerex.dosnap.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SplashActivity extends BaseActivity{
    @BindView(R.id.advertise)
    SimpleDraweeView mAdImage;
    @BindView(R.id.frame_view)
    View framView;
    /**
     * Kept in a field so skipClick can remove this same instance from handler before it runs.
     */
    private Splashhandler splashHandler;
    /**
     * Delay in milliseconds before the splash closes on its own; 5000 is five seconds.
     */
    private static final int AD_show = 5000;
    private boolean CLOSE_TIMER = true;
    /**
     * Created while the activity is constructed on the main thread, so the posted runnable runs on
     * the main thread.
     */
    private Handler handler = new Handler();
    private String savedImgurl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate so the fade animations apply to this activity's entrance.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        // Empty string when no ad URL has been saved by an earlier launch.
        savedImgurl = SPUtils.getString(this, "splashimgurl", "");
        // The request runs asynchronously and its result arrives in advertiseCallback, possibly
        // after the timer or a skip has already closed the screen.
        UserInfoProtocol.getSplashAdvertise(advertiseCallback);
        splashHandler = new Splashhandler();
        handler.postDelayed(splashHandler, AD_show);
    }

    /**
     * Handles the ad response; on a network error it only logs, leaving the timer to close the
     * screen.
     */
    private StringCallback advertiseCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                final SplashAdEntity adEntity = new Gson().fromJson(response, SplashAdEntity.class);
                // The ad is shown only when img is non-empty; otherwise the screen stays blank and
                // the timer closes it as usual.
                if(!TextUtils.isEmpty(adEntity.getImg())) {
                    // img is a path relative to the API host, and the two strings are joined as
                    // they are, with no separator added.
                    String imgurl = DosnapApp.apiHost + adEntity.getImg();
                    // Saved under the same key that onCreate reads on the next launch.
                    SPUtils.saveString(SplashActivity.this, "splashimgurl", imgurl);
                    DraweeController controller = ConfigConstants.getDraweeController(ConfigConstants.getImageRequest(mAdImage, imgurl), mAdImage);
                    mAdImage.setController(controller);
                    // The click target is the whole frame, not only the image; a tap opens the
                    // ad's target and closes the splash.
                    framView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityOfType(adEntity.getAtype(), adEntity.getAid());
                            finish();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse failure skips the rest of the wait, including an empty body, for which
                // Gson returns null so getImg throws.
                skipClick();
            }
        }
    };

    /**
     * Wired to the counter view by the view binding. The pending auto-close is removed first, so
     * the timer does not call finish a second time.
     */
    @OnClick(R.id.counter)
    public void skipClick() {
        handler.removeCallbacks(splashHandler);
        startMainActivity();
    }

    /**
     * Maps the ad's atype to a screen and passes aid as an extra: "userid" for type 2, "cid" for
     * types 6 and 8, "id" for the rest. A type outside 1–9 starts nothing, but the frame click
     * still finishes the splash.
     */
    private void startActivityOfType(int type, int id) {
        switch (type){
            case 1:
                Intent photoIntent = new Intent(this, PhotoActivity.class);
                photoIntent.putExtra("id", id);
                startActivity(photoIntent);
                break;
            case 2:
                Intent userIntent = new Intent(this, UserIndexActivity.class);
                userIntent.putExtra("userid", id);
                startActivity(userIntent);
                break;
            case 3:
                Intent underwayIntent = new Intent(this, UnderwayActivity.class);
                underwayIntent.putExtra("id", id);
                startActivity(underwayIntent);
                break;
            case 4:
                Intent voteIntent = new Intent(this,VoteActivity.class);
                voteIntent.putExtra("id", id);
                startActivity(voteIntent);
                break;
            case 5:
                Intent endIntent = new Intent(this, EndingActivity.class);
                endIntent.putExtra("id", id);
                startActivity(endIntent);
                break;
            case 6:
                Intent categoryIntent = new Intent(this, CategoryDetailActivity.class);
                categoryIntent.putExtra("cid", id);
                // The ad carries only the category id, so the name is passed empty.
                categoryIntent.putExtra("cname", "");
                startActivity(categoryIntent);
                break;
            case 7:
                Intent labelIntent = new Intent(this, ThemeLabelActivity.class);
                labelIntent.putExtra("id", id);
                startActivity(labelIntent);
                break;
            case 8:
                Intent channelIntent = new Intent(this, ChannelDetailActivity.class);
                channelIntent.putExtra("cid", id);
                startActivity(channelIntent);
                break;
            case 9:
                Intent articleIntent = new Intent(this, NewsInfoActivity.class);
                articleIntent.putExtra("id", id);
                startActivity(articleIntent);
                break;
        }
    }

    /**
     * Closes the splash through the overridden finish; no other activity is started here.
     */
    private void startMainActivity() {
        finish();
    }

    private void showAD() {
        MyCountDownTimer mc = new MyCountDownTimer(5000000, 1000);
        mc.start();
    }

    private class MyCountDownTimer extends CountDownTimer {

        MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (CLOSE_TIMER) {

            }
        }
    }

    /**
     * Posted with the AD_show delay; when it runs, the splash closes on its own.
     */
    private class Splashhandler implements Runnable{

        @Override
        public void run() {
            startMainActivity();
        }
    }

    /**
     * Overridden so every exit path (timer, skip or ad tap) plays the fade transition once the
     * activity finishes.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cancel only reaches a request made under this exact tag.
        OkHttpUtils.getInstance().cancelTag("getSplashAdvertise");
    }
}
