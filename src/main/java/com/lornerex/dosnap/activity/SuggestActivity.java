/*
 * Lets the user type a suggestion and submit it. submitClick checks the trimmed length and, if it
 * is at least six characters, hands the text to a SuggestSend task. The task sends it off the main
 * thread. If the reply code starts with "S00", it shows a success toast and closes the screen.
 */
package com.lornerex.dosnap.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lornerex.dosnap.R;

import org.json.JSONObject;

/*
 * 投稿建议详情界面
 */
public class SuggestActivity extends BaseActivity {

	EditText suggestView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
		((TextView)findViewById(R.id.title)).setText(R.string.suggest);
		suggestView = (EditText)findViewById(R.id.suggest);
		
	}

	public void backBtnClick(View v){
		finish();
	}
	
	public void submitClick(View v){
		// For example, "  abcde  " trims to 5 characters and is rejected with a toast, while
		// "abcdef" passes.
		if(suggestView.getText().toString().trim().length() < 6){
			Toast.makeText(SuggestActivity.this, R.string.suggestzero, Toast.LENGTH_LONG).show();
		}else{
			// The text is sent as typed, surrounding spaces included; trimming is used only for
			// the length check.
			new SuggestSend().execute(suggestView.getText().toString());
		}
	}
	
	/**
	 * 处理提交投稿建议结果
	 *
	 */
	private class SuggestSend extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			String str = null;
			try{
				str = AsyncUtility.suggestSend(params[0]);
			}catch(Exception e){
				// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a failed
				// send shows nothing to the user.
				cancel(true);
			}
			return str;
		}

		@Override
		protected void onPostExecute(String userinfo) {
			try {
				JSONObject jo = new JSONObject(userinfo);
				// Any other code, a missing field or an unparsable reply is only logged, and the
				// screen stays open for another try.
				if(jo.getString("code").startsWith("S00")){
					Toast.makeText(SuggestActivity.this, R.string.suggestsuc, Toast.LENGTH_LONG).show();
					SuggestActivity.this.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
}
