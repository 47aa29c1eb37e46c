package com.lornerex.dosnap;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.tencent.stat.StatService;

import org.json.JSONObject;

/**
 * Edits one text value, chosen by the "type" extra: a string resource id that serves as both the
 * title and the mode. For R.string.user, a name needs two non-blank characters. It is first
 * checked with AsyncUtility.check and then saved as "username", so two requests run in a row. Any
 * other type saves the text directly as "usertext". On success, the result code is the type itself
 * and the new text travels as the Intent's action. A saved username is also written to
 * DosnapApp.username and the "user_info" preferences.
 */
public class EditActivity extends Activity {
	
	private int type = 0;
	
	private String text = "";
	
	EditText editView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		
        type = this.getIntent().getIntExtra("type",0);
		TextView titleView = (TextView) this.findViewById(R.id.title);
		// setText(int) treats type as a string resource id, so the title is the text of that
		// resource.
		titleView.setText(type);
		
		editView = (EditText) this.findViewById(R.id.text);
		// The user text mode allows multi-line input; the username mode keeps the layout's
		// default.
		if(type==R.string.usertext){
			editView.setEms(200);
			editView.setSingleLine(false);
		}
	}
	
    @Override
    public void onStart() {
      super.onStart();
      EasyTracker.getInstance(this).activityStart(this);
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
		// The two-character minimum applies only to usernames; user text can be submitted empty.
		if(editView.getText().toString().trim().length()<2 && type==R.string.user)
			Toast.makeText(DosnapApp.getInstance(), R.string.suggestzero, Toast.LENGTH_LONG).show();
		else{
			// Stored in the field because setedit and CheckResult read it after the request
			// returns.
			text = editView.getText().toString();
			if(type==R.string.user){
				new CheckUser().execute(new String[]{text});
			}else{
				new EditSend().execute(new String[]{"usertext",text});
			}

		}
	}
	
	private class EditSend extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... dt) {
			String data = null;
			try {
				data = AsyncUtility.editsave(dt[0],dt[1]);
			} catch (Exception e) {
				cancel(true);
			}
			return data;
		}

		@Override
		protected void onPostExecute(String data) {
			setedit(data);
		}
	}
	
	private class CheckUser extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... dt) {
			String data = null;
			try {
				data = AsyncUtility.check("1",dt[0]);
			} catch (Exception e) {
				cancel(true);
			}
			return data;
		}

		@Override
		protected void onPostExecute(String data) {
			CheckResult(data);
		}
	}
	
	private void setedit(String data) {
		String err = "";
		try {
			JSONObject resobj = new JSONObject(data);
			String code = resobj.getString("code");
			if(code.startsWith("S00")){
				// Callers get the type resource id as the result code rather than RESULT_OK; the
				// edited text is the Intent's action.
				setResult(type,new Intent().setAction(text));
				if(type==R.string.user){
					SharedPreferences userInfo = this.getSharedPreferences("user_info", 0);
					DosnapApp.username = text;
					userInfo.edit().putString("username", DosnapApp.username).commit();
				}
				
				finish();
			}else
				err = resobj.getString("ErrorMsg");
		}catch(Exception e){
			err = e.getMessage();
		}
		// Save failures appear as a toast, whereas CheckResult shows its errors on the input field
		// itself.
		if(!err.equals(""))
			Toast.makeText(this, err, Toast.LENGTH_LONG).show();
	}
	
	
	private void CheckResult(String data) {
		String err = "";
		try {
			JSONObject resobj = new JSONObject(data);

			String code = resobj.getString("code");
			// Only an accepted name goes on to EditSend, so a rejected name is never saved.
			if(code.startsWith("S00"))
				new EditSend().execute(new String[]{"username",text});
			else
				err = resobj.getString("ErrorMsg");
		}catch(Exception e){
			err = e.getMessage();
		}
		if(!err.equals(""))
			editView.setError(err);
	}
}
