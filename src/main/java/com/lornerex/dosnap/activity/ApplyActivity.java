package com.lornerex.dosnap.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.view.AvatarView;

import org.json.JSONObject;

/**
 * Lets the current user apply for daren status and shows the server's answer.
 */
public class ApplyActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.tv_username)
    TextView mName;
    @BindView(R.id.avatarview)
    AvatarView mAvatarview;
    @BindView(R.id.appb)
    TextView mAppb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
        ButterKnife.bind(this);
        mTitle.setText(R.string.darenapply);
        mName.setText(DosnapApp.username);
        mAvatarview.set(DosnapApp.userid, 0, true);
    }

    /**返回按鈕：关闭Activity*/
    public void backBtnClick(View v) {
        finish();
    }

    /**申请达人*/
    public void applyClick(View v) {
        try {
            mAppb.setText(R.string.applywait);
            // The button stays disabled once the server has answered; a request that fails
            // without an answer enables it again, so the user can retry.
            mAppb.setEnabled(false);
            new ApplyDaren().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**申请达人异步任务*/
    private class ApplyDaren extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String retSrc;
            try {
                retSrc = AsyncUtility.applydaren();
            } catch (Exception e) {
                // An exception's message is passed on as the response; it will not parse as JSON,
                // so updateInfo logs it and the button shows the failure text.
                retSrc = e.getMessage();
            }
            return retSrc;
        }

        @Override
        protected void onPostExecute(String retSrc) {
            updateInfo(retSrc);
        }
    }

    /**处理申请结果*/
    private void updateInfo(String retSrc) {
        try {
            JSONObject resobj = new JSONObject(retSrc);
            // A code starting with S00 is success: the server message is shown and the screen
            // closes.
            if (resobj.getString("code").startsWith("S00")) {
                String msg = resobj.getString("msg");
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                finish();
            } else {
                String error = resobj.getString("ErrorMsg");
                mAppb.setText(R.string.applyfail);
                Toast.makeText(this, error, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mAppb.setText(R.string.applyfail);
            mAppb.setEnabled(true);
        }
    }
}
