/*
 * Lets a channel owner edit a channel's intro. The screen is prefilled from the launching intent's
 * cid and intro extras. Save sends the trimmed text through PhotoProtocol.editChannelIntro, and
 * introCallback then either closes with RESULT_OK or keeps the screen open with a toast so the
 * user can try again.
 */
package com.lornerex.dosnap.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.lornerex.dosnap.utils.ToastUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import okhttp3.Call;

/**
 * 频道主修改频道简介（extras cid、intro）；保存成功后 RESULT_OK 返回频道详情。
 */
public class ChannelInfoEditActivity extends BaseActivity {
    private EditText mIntroView;
    private int cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_info_edit);
        ((TextView) findViewById(R.id.title)).setText(R.string.modify_channel_intro);
        // A missing cid extra becomes 0, and the save request would then carry that 0.
        cid = getIntent().getIntExtra("cid", 0);
        mIntroView = (EditText) findViewById(R.id.et_intro);
        String intro = getIntent().getStringExtra("intro");
        // A null intro extra shows an empty box rather than the text "null".
        mIntroView.setText(intro == null ? "" : intro);

        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap sends a new request; trimming means leading and trailing spaces are
                // never saved.
                PhotoProtocol.editChannelIntro(introCallback, cid, mIntroView.getText().toString().trim());
            }
        });
    }

    private StringCallback introCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            ToastUtils.showSafeToast(R.string.save_failed);
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject object = new JSONObject(response);
                // Any code beginning with "S" counts as success; otherwise the server's ErrorMsg
                // text is shown and the screen stays open.
                if (object.getString("code").startsWith("S")) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.showSafeToast(object.optString("ErrorMsg"));
                }
            } catch (Exception e) {
                // A body that is not JSON, or has no "code" field, ends up here and is reported as
                // a failed save.
                ToastUtils.showSafeToast(R.string.save_failed);
            }
        }
    };

    public void backBtnClick(View v) {
        finish();
    }
}
