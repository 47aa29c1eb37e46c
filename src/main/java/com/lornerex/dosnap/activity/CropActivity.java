/*
 * Shows the photo at the path passed in the intent inside a square crop frame and lets the user
 * rotate it. On confirm it crops the photo, scales it down to 240 pixels wide, keeps it in
 * DosnapApp.croppedImage and writes it to a file in the external cache, which is then uploaded as
 * the avatar. The upload reply decides the outcome: a code starting with S00 closes the screen
 * with RESULT_OK, while any other code or a parse failure shows a toast and keeps the user on the
 * crop screen.
 */
package com.lornerex.dosnap.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.protocol.UserInfoProtocol;
import com.lornerex.dosnap.utils.Utility;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.Call;

import org.json.JSONObject;

public class CropActivity extends BaseActivity {

    private CropImageView cropImageView;

    /**
     * Handles the reply to the upload started in saveAvatar. On a network error it only logs, so
     * the screen stays open with no message to the user.
     */
    private StringCallback editAvatarCallback = new StringCallback() {

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject resobj = new JSONObject(response);
                if (resobj.getString("code").startsWith("S00")) {
                    setResult(RESULT_OK, new Intent().setAction("ok"));
                    finish();
                } else {
                    Toast.makeText(CropActivity.this, resobj.getString("ErrorMsg"), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(CropActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this call comes ahead
        // of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crop);

        Intent intent = getIntent();
        String photourl = intent.getStringExtra("photourl");

        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        cropImageView.setImageBitmap(Utility.decodeFile(photourl, 400 * 1024));

        // Square crop frame
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setAspectRatio(1, 1);

    }

    // button click event
    public void backBtnClick(View v) {
        finish();
    }

    public void rotateBtnClick(View v) {
        // Each tap adds 270 degrees of rotation, so four taps bring the image back to where it
        // started.
        cropImageView.rotateImage(270);
    }

    // button click event
    public void nextBtnClick(View v) {
        try {
            Bitmap cropBitmap = cropImageView.getCroppedImage();
            // Crops narrower than 240 pixels are refused with a toast. This means getResizedBitmap
            // below only ever shrinks the image or leaves it at exactly 240 pixels wide.
            if (cropBitmap.getWidth() < 240) {
                Toast.makeText(this, R.string.croplimit, Toast.LENGTH_LONG).show();
            } else {
                DosnapApp.croppedImage = getResizedBitmap(cropImageView.getCroppedImage(), 240);
                saveAvatar(DosnapApp.croppedImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales bm to newwidth, keeping its proportions, but only when bm is wider. For example,
     * 600x400 with newwidth 240 gives a height of round(400*240/600) = 160. When it scales, the
     * input bitmap is recycled, so callers must not use bm afterwards. A bitmap that is not wider
     * is returned as it is.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newwidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        if (width > newwidth) {
            int newHeight = Math.round(((float) height * newwidth) / width);
            Bitmap tempbt = Bitmap.createScaledBitmap(bm, newwidth, newHeight, false);
            bm.recycle();
            return tempbt;
        } else {
            return bm;
        }
    }

    private void saveAvatar(Bitmap bmp) {
        // The file name is fixed, so each save overwrites the last avatar file in the external
        // cache directory.
        File file = new File(getExternalCacheDir(), "dosnap_avatar.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            // The upload starts right after compress has written the bitmap to the stream. Only
            // the file path is passed, and the reply comes back in editAvatarCallback.
            UserInfoProtocol.editAvatar(editAvatarCallback, file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
