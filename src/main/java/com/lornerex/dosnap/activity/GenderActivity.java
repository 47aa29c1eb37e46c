/*
 * Lets the user pick a gender, shows the choice by swapping drawables, and on submit saves it to
 * the server in a background task. Code 1 means man, 2 means woman, and any other value shows
 * neither as selected. The app-wide DosnapApp.gender changes only after the server answers with
 * success.
 */
package com.lornerex.dosnap.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;

import org.json.JSONObject;

public class GenderActivity extends BaseActivity {

    ImageView manView, womanView;
    /**
     * Starts from DosnapApp.gender and changes locally through the two click handlers until
     * submit.
     */
    int gender=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gender);
        gender = DosnapApp.gender;
        manView = (ImageView)findViewById(R.id.man);
        womanView = (ImageView)findViewById(R.id.woman);
        setGenderShow();

    }

    // 返回按钮
    public void backBtnClick(View v) {
        finish();
    }

    // 完成按钮
    public void submitClick(View v) {
        // Sends the field name and the code as text, for example "gender" and "2".
        new EditSend().execute("gender",""+gender);
    }

    public void manClick(View v){
        // A click on the option already chosen does nothing, so reselecting never clears the
        // choice.
        if(gender != 1){
            gender = 1;
            setGenderShow();
        }
    }

    public void womanClick(View v){
        if(gender != 2){
            gender = 2;
            setGenderShow();
        }
    }

    private void setGenderShow(){
        if(gender==1){
            manView.setImageResource(R.drawable.user_icon_men);
            womanView.setImageResource(R.drawable.woman_normal);
        }else if(gender==2){
            manView.setImageResource(R.drawable.man_normal);
            womanView.setImageResource(R.drawable.woman);
        }else {
            manView.setImageResource(R.drawable.man_normal);
            womanView.setImageResource(R.drawable.woman_normal);
        }
    }

    // 异步编辑提交
    private class EditSend extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String data = null;
            try {
                data = AsyncUtility.editsave(params[0],params[1]);
            }catch (Exception e){
                // Cancelling means onPostExecute is skipped, so a failed save shows no message and
                // the screen stays open.
                cancel(true);
            }
            return data;
        }
        // 提交完成后
        @Override
        protected void onPostExecute(String userinfo) {
            setedit(userinfo);
        }
    }

    private void setedit(String userinfo){
        String error = "";
        try {
            JSONObject resobj = new JSONObject(userinfo);
            if (resobj.getString("code").startsWith("S00")) {
                // RESULT_OK tells the caller the save succeeded before this screen closes.
                setResult(RESULT_OK);
                DosnapApp.gender = gender;
                finish();
            } else {
                error = resobj.getString("ErrorMsg");
            }
        }catch (Exception e){
            error = e.getMessage();
        }
        if(!error.equals("")){
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        }
    }
}
