package com.lornerex.dosnap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.google.analytics.tracking.android.EasyTracker;
import com.tencent.stat.StatService;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * Crops the image whose path comes in the "photourl" extra and uploads it as the user's avatar.
 * The crop frame is locked square, and each rotate tap turns the image 270 degrees. Pressing next
 * rejects crops narrower than 240 pixels. Otherwise the crop is scaled to 240 wide and kept in
 * DosnapApp.croppedImage. It is then written to a cache file, and AvatarSend uploads that file off
 * the main thread. On a reply code starting with "S00", the screen returns RESULT_OK with action
 * "ok" and closes.
 */
public class CropActivity extends Activity 
{
	private CropImageView cropImageView;
	
	private String photourl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_crop);
		
		photourl = this.getIntent().getStringExtra("photourl");
       
		cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		cropImageView.setImageBitmap(Utility.decodeFile(photourl,640*1000));
        
        // The fixed 1:1 ratio makes every crop square, so a 240-wide result is also 240 high.
        cropImageView.setFixedAspectRatio(true);
		cropImageView.setAspectRatio(1, 1);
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
	
	public void backBtnClick(View v)
	{
		finish();
	}
	
	public void rotateBtnClick(View v)
	{
		cropImageView.rotateImage(270);
	}
	
	public void nextBtnClick(View v)
	{
		try{
			Bitmap bm = cropImageView.getCroppedImage();
			// A crop of exactly 240 passes this check, and getResizedBitmap then hands it back
			// unscaled.
			if(bm.getWidth()<240)
				Toast.makeText(this, R.string.croplimit, Toast.LENGTH_LONG).show();
			else{
				DosnapApp.croppedImage = getResizedBitmap(cropImageView.getCroppedImage(),240);
				saveAvatar(DosnapApp.croppedImage);
			}
		}catch(Exception e){
			
		}
	}
	
    /**
     * Scales down to newwidth while keeping the aspect ratio. For example, 480x600 becomes 240
     * wide and round(600*240/480)=300 high. The source is recycled, so callers must not use scr
     * afterwards. Bitmaps no wider than newwidth come back as the same object, not recycled.
     */
    public Bitmap getResizedBitmap(Bitmap scr, int newwidth) {
    		final int width = scr.getWidth();
    		final int height = scr.getHeight();
            if (width > newwidth) {
            		int newHeight = Math.round((float) height * newwidth / width);   
            		Bitmap dest = Bitmap.createScaledBitmap(scr, newwidth, newHeight, false);

                    scr.recycle();
                    return dest;
            } else { 
            		return scr;
            }
        }	
    
    private void saveAvatar(Bitmap bmp) {
    	// The same cache file name is reused, so each save overwrites the previous avatar file.
    	File f = new File(this.getExternalCacheDir(),"dosnap_avatar.jpg");
    	FileOutputStream out;
		try {
			out = new FileOutputStream(f);
	    	bmp.compress(Bitmap.CompressFormat.PNG, 100, out); 
	    	out.close();
	    	
	    	// The upload starts only after the stream is closed; any exception before this point
	    	// silently skips the upload.
	    	new AvatarSend().execute(f.getAbsolutePath());
		} catch (Exception e) {
		}
    }
    
	private class AvatarSend extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... dt) {
			String data = null;
			try {
				data = AsyncUtility.editAvatar(dt[0]);
			} catch (Exception e) {
				// Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so a
				// failed upload leaves the screen open without a message.
				cancel(true);
			}
			return data;
		}

		@Override
		protected void onPostExecute(String data) {
			try{
				JSONObject resobj = new JSONObject(data);
				String code = resobj.getString("code");
				// A code that does not start with "S00", or a reply that cannot be parsed, keeps
				// the crop screen open.
				if(code.startsWith("S00")){
					setResult(RESULT_OK, new Intent().setAction("ok"));
					finish();
				}
			}catch(Exception e){}
		}
	}
}
