/*
 * Feedback form: text of at least six characters after trimming is sent to the server through
 * SuggestSend. On success, a confirmation toast is shown and the screen closes.
 */
package com.lornerex.dosnap;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.tencent.stat.StatService;

import org.json.JSONObject;

public class SuggestActivity extends Activity {

	EditText suggestView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
		
		suggestView = (EditText)findViewById(R.id.suggest);
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this)
				.activityStart(this);
		StatService.onResume(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		StatService.onPause(this);
	}

	public void backBtnClick(View v){
		finish();
	}
	
	public void submitClick(View v){

		// Length is checked after trimming; for example, "  abc  " counts as 3 and is rejected,
		// but the untrimmed text is what gets sent.
		if (suggestView.getText().toString().trim().length() < 6){
			Toast.makeText(DosnapApp.getInstance(), R.string.suggestzero,Toast.LENGTH_LONG).show();
		}else{
			new SuggestSend().execute(new String[]{suggestView.getText().toString()});
		}
	}
	

	
	private class SuggestSend extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				String resjson = AsyncUtility.suggestSend(params[0]);
				return resjson;
			} catch (Exception e) {
				cancel(true);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String userinfo) {
			try {
				JSONObject resobj = new JSONObject(userinfo);
				// Only a code starting with S00 counts as success; other replies, unparsable text
				// or a cancelled request leave the form open with no message.
				if (resobj.getString("code").startsWith("S00")) {
					Toast.makeText(DosnapApp.getInstance(), R.string.suggestsuc,Toast.LENGTH_LONG).show();
					finish();
				}
			} catch (Exception e) {
			}

		}

	}
}
