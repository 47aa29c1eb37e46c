/*
 * Shows one news article whose id comes from the "id" extra. onCreate looks up the views and asks
 * PhotoProtocol.getNewsInfo for the article. newsCallback fills in the title, date, HTML body and
 * header image. If the reply is not a success, it instead shows the server's message and closes.
 * onDestroy cancels any request tagged "getNewsInfo".
 */
package com.lornerex.dosnap.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.lornerex.dosnap.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;

/**
 * 一条资讯（extra id）：标题、时间、题图和正文（HTML）。
 */
public class NewsInfoActivity extends BaseActivity {
    private TextView mTvTitle, mTvTime, mTvContent;
    private SimpleDraweeView mPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_info);
        ((TextView) findViewById(R.id.title)).setText(R.string.news);
        mTvTitle = (TextView) findViewById(R.id.tv_news_title);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mPhoto = (SimpleDraweeView) findViewById(R.id.photo);
        // A missing id extra sends 0.
        PhotoProtocol.getNewsInfo(newsCallback, getIntent().getIntExtra("id", 0));
    }

    private StringCallback newsCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("code").startsWith("S")) {
                    JSONObject info = object.getJSONObject("info");
                    mTvTitle.setText(info.getString("title"));
                    // addtime is in seconds and Date takes milliseconds, hence the factor of 1000;
                    // for example, addtime 60 gives Date(60000). The pattern comes from the
                    // dateformat string resource and is formatted with the China locale.
                    mTvTime.setText(new SimpleDateFormat(getString(R.string.dateformat), Locale.CHINA)
                            .format(new Date(info.getLong("addtime") * 1000)));
                    // Html.fromHtml turns the HTML content into styled text the TextView can show.
                    mTvContent.setText(Html.fromHtml(info.getString("content")));
                    // The image address is the API host, then "width_720/", then the article's
                    // imgurl field.
                    String imgurl = DosnapApp.apiHost + "width_720/" + info.getString("imgurl");
                    mPhoto.setController(ConfigConstants.getDraweeController(ConfigConstants.getImageRequest(mPhoto, imgurl), mPhoto));
                } else {
                    // 资讯已删除
                    ToastUtils.showSafeToast(object.optString("ErrorMsg"));
                    // Closing here means an article the server refuses never leaves an empty page
                    // open.
                    finish();
                }
            } catch (Exception e) {
                // A malformed reply leaves the screen as it is, with no message.
                e.printStackTrace();
            }
        }
    };

    public void backBtnClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag("getNewsInfo");
    }
}
