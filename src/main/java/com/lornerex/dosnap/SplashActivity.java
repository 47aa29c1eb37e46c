/*
 * Splash screen that waits two seconds, then opens MainActivity and closes itself. A remote splash
 * image, cached and falling back to the bundled drawable, is shown when isWifi() returns 1 and a
 * splash URL is set.
 */
package com.lornerex.dosnap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.androidquery.AQuery;
import com.google.analytics.tracking.android.EasyTracker;
import com.tencent.stat.StatService;

public class SplashActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			int flag = getIntent().getFlags();  
			// When the launch only brought an existing task forward, the splash closes at once
			// instead of starting MainActivity a second time.
			if (0 != (flag & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)) {  
				finish();  
				return;  
			}   
		}catch(Exception ex){
			
		}
		setContentView(R.layout.activity_splash);
		
		if(DosnapApp.getInstance().isWifi()==1 && !DosnapApp.splashurl.equals("")){
			((AQuery)DosnapApp.aq.id(R.id.splash)).image(DosnapApp.splashurl,DosnapApp.mCache,true,0,R.drawable.splash);
		}
		
		Handler x = new Handler();		       
        // After 2000 ms, splashhandler starts MainActivity and finishes this activity.
        x.postDelayed(new splashhandler(), 2000);
		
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

	class splashhandler implements Runnable {
	    @Override
	    public void run() {
	        startActivity(new Intent(getApplication(), MainActivity.class)); // 启动MainActivity

	        SplashActivity.this.finish(); // 结束掉这个SplashActivity
	    }

	}
}
