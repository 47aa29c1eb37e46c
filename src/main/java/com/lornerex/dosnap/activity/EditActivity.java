/*
 * Edits one user text value. The value is chosen by the int extra "type", a string resource id
 * that serves both as the screen title and to pick the flow. For R.string.user the input must have
 * at least two non-blank characters; it is checked through AsyncUtility.check and saved as
 * "username" only after a code starting with S00. Any other type is saved directly as "usertext".
 * A successful save returns the type as the result code and the text as the intent action.
 */
package com.lornerex.dosnap.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lornerex.dosnap.R;

import org.json.JSONObject;

public class EditActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.text)
    EditText mText;

    /**
     * String resource id taken from the intent. If the extra is missing it is 0, which matches
     * neither R.string.user nor R.string.usertext, so it follows the "usertext" path.
     */
    private int type = 0;
    /**
     * Captured in submitClick and reused by CheckResult and setedit. The value saved and returned
     * is therefore the one the user submitted.
     */
    private String text = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        String content = intent.getStringExtra("content");

        mTitle.setText(type);
        // For the multi-line profile text, this widens the field and allows line breaks. Other
        // types keep the settings from the layout.
        if (type == R.string.usertext) {
            mText.setEms(200);
            mText.setSingleLine(false);
        }
        mText.setText(content);
    }

    // button click event
    public void backBtnClick(View v) {
        finish();
    }

    // button click event
    public void submitClick(View v) {
        // Only the trimmed length is checked, so "a " counts as 1 and is rejected. The text
        // actually sent is not trimmed.
        if (mText.getText().toString().trim().length() < 2 && type == R.string.user) {
            Toast.makeText(EditActivity.this, R.string.suggestzero, Toast.LENGTH_LONG).show();
        } else {
            text = mText.getText().toString();
            if (type == R.string.user) {
                new CheckUser().execute(text);
            } else {
                new EditSend().execute("usertext", text);
            }
        }
    }

    private void setedit(String userinfo) {
        String error = "";
        try {
            JSONObject resobj = new JSONObject(userinfo);
            if (resobj.getString("code").startsWith("S00")) {
                // The result code is the resource id in type, not RESULT_OK. The caller tells from
                // it which field changed and reads the new value from the action.
                setResult(type, new Intent().setAction(text));
                finish();
            } else {
                error = resobj.getString("ErrorMsg");
            }
        } catch (Exception e) {
            error = e.getMessage();
        }

        if (!error.equals("")) {
            Toast.makeText(EditActivity.this, error, Toast.LENGTH_LONG).show();
        }
    }

    private void CheckResult(String jsonStr) {

        String error = "";
        try {
            JSONObject response = new JSONObject(jsonStr);
            if (response.getString("code").startsWith("S00")) {
                new EditSend().execute("username", text);
            } else {
                error = response.getString("ErrorMsg");
            }
        } catch (Exception e) {
            error = e.getMessage();
        }

        if (!error.equals("")) {
            // A failed name check is shown as an error on the input field rather than as a toast,
            // so the user can correct the name in place.
            mText.setError(error);
        }

    }

    private class CheckUser extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                result = AsyncUtility.check("1", params[0]);
            } catch (Exception e) {
                // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so a request
                // that throws gives the user no feedback.
                cancel(true);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            CheckResult(jsonStr);
        }
    }

    /**
     * params[0] is the field key ("username" or "usertext") and params[1] is the new value.
     */
    private class EditSend extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                result = AsyncUtility.editsave(params[0], params[1]);
            } catch (Exception e) {
                cancel(true);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String userinfo) {
            setedit(userinfo);
        }
    }

}
