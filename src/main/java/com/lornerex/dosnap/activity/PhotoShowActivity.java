/*
 * Shows one photo full screen with pinch zoom and an optional panel of camera (EXIF/TIFF) details.
 * onCreate resolves the image location and loads it with AQuery. Once the image arrives, it
 * attaches a PhotoViewAttacher whose tap listener either toggles the panel or closes the screen.
 * When the intent carries a positive id, it also requests EXIF data. That response reaches
 * exifBind through exifCallback, which fills the text views and reveals only the rows with usable
 * values. exifBind is the only place in this class that shows buttonView, so the panel toggle has
 * nothing to hit until EXIF data has arrived.
 */
package com.lornerex.dosnap.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoShowActivity extends Activity  {

	@BindView(R.id.photo) SimpleDraweeView photoView;
	@BindView(R.id.picinfo) ImageView buttonView;
	@BindView(R.id.layout_info) LinearLayout infoLayout;

	/**
	 * Each of these eleven TextViews pairs with a LinearLayout row below it; exifBind sets the
	 * text first and then makes the row visible.
	 */
	@BindView(R.id.make) TextView makeView;
	@BindView(R.id.model) TextView modelView;
	@BindView(R.id.exposuretime)  TextView exposuretimeView;
	@BindView(R.id.flash) TextView flashView;
	@BindView(R.id.focallength) TextView focallengthView;
	@BindView(R.id.aperture) TextView apertureView;
	@BindView(R.id.isospeedratings) TextView isospeedratingsView;
	@BindView(R.id.shutterspeed)  TextView shutterspeedView;
	@BindView(R.id.software) TextView softwareView;
	@BindView(R.id.lensmodel)  TextView lensmodelView;
	@BindView(R.id.exposurebiasvalue) TextView exposurebiasvalueView;

	@BindView(R.id.layout_make) LinearLayout makeLayout;
	@BindView(R.id.layout_model) LinearLayout modelLayout;
	@BindView(R.id.layout_exposuretime)  LinearLayout exposuretimeLayout;
	@BindView(R.id.layout_flash) LinearLayout flashLayout;
	@BindView(R.id.layout_focallength) LinearLayout focallengthLayout;
	@BindView(R.id.layout_aperture) LinearLayout apertureLayout;
	@BindView(R.id.layout_isospeedratings) LinearLayout isospeedratingsLayout;
	@BindView(R.id.layout_shutterspeed)  LinearLayout shutterspeedLayout;
	@BindView(R.id.layout_software) LinearLayout softwareLayout;
	@BindView(R.id.layout_lensmodel)  LinearLayout lensmodelLayout;
	@BindView(R.id.layout_exposurebiasvalue) LinearLayout exposurebiasvalueLayout;

	/**
	 * Taken from the intent's "id" extra; 0 means no EXIF request is made.
	 */
	private int id;
	/**
	 * Hold the last values exifBind read; they stay empty strings until a response is parsed.
	 */
	private String make="",model="",exposuretime="",flash="",focallength="";
	private String aperture="",isospeedratings="",shutterspeed="",software="";
	private String lensmodel="",exposurebiasvalue="";


	/**
	 * Checks the button before the panel, and any tap outside both closes the screen. Because
	 * inside() returns false for hidden views, a tap on the hidden panel counts as outside.
	 */
	private PhotoViewAttacher.OnViewTapListener tapListener = new PhotoViewAttacher.OnViewTapListener() {
		@Override
		public void onViewTap(View view, float x,float y) {
			if(inside(buttonView,x,y)) {
				if(infoLayout.isShown()) {
					infoLayout.setVisibility(View.GONE);
				} else {
					infoLayout.setVisibility(View.VISIBLE);
				}
			} else if(inside(infoLayout,x,y)) {
				infoLayout.setVisibility(View.GONE);
			} else {
				finish();
			}
		}
	};

	/**
	 * A failed request is only printed, so the panel and info button keep whatever visibility they
	 * had; a successful one passes the raw body to exifBind.
	 */
	private StringCallback exifCallback = new StringCallback() {

		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
		}

		@Override
		public void onResponse(String response, int id) {
			exifBind(response);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets the fade animation for entering this screen; finish() applies the same pair when
		// leaving.
		overridePendingTransition(R.anim.alpha_in,R.anim.alpha_out);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoshow);
		ButterKnife.bind(this);
		try {
			Intent intent = getIntent();
			String imgurl = intent.getStringExtra("imgurl");
			// The path of a file on the device (a photo picked to share) is read from that file; other
			// paths are made absolute on the picture host (the app's server, DosnapApp.apiHost),
			// without a doubled slash; a missing "imgurl" extra throws here and ends in the toast below.
			File local = new File(imgurl);
			if(!imgurl.startsWith("http") && !local.isFile()) {
				if(imgurl.startsWith("/")) {
					imgurl = DosnapApp.apiHost + imgurl.substring(1);
				} else {
					imgurl = DosnapApp.apiHost + imgurl;
				}
			}
			// A missing "id" extra gives 0, which skips the EXIF request below.
			this.id  = intent.getIntExtra("id",0);
			String type = intent.getStringExtra("type");
			AQuery aq = new AQuery(this);
			// AQuery loads the image with memory and file caching on, no target width (0), a
			// progress view, and R.drawable.loadno as the fallback image.
			aq.id(photoView).progress(R.id.progress).image(imgurl, true, true, 0, R.drawable.loadno, new BitmapAjaxCallback() {
				@Override
				public void callback(String url, ImageView iv, Bitmap bm,
									 AjaxStatus status) {
					// Zoom and tap handling exist only after this callback runs, so taps before
					// the image loads neither close the screen nor toggle the panel.
					iv.setImageBitmap(bm);
					PhotoViewAttacher mAttacher = new PhotoViewAttacher(iv);
					mAttacher.setOnViewTapListener(tapListener);
				}
			}.file(local));
			if(id>0) {
				PhotoProtocol.getExif(exifCallback,id,type);
			}
		} catch (Exception e) {
			// Any failure above, such as a null "imgurl", is shown as a long toast, and the
			// activity stays open.
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Overridden so every close, including the one from the tap listener, fades out.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.alpha_in,R.anim.alpha_out);
	}

	/**
	 * Compares the tap against the view's left/top/right/bottom with strict bounds, so edges are
	 * excluded. For a view spanning 0..100 by 0..50, the tap (50,25) is inside but (100,25) is
	 * not. A view that is not shown always gives false.
	 */
	private Boolean inside(View the_view,float x,float y) {
		if (the_view.isShown()) {
			int top, bottom, left, right;
			top = the_view.getTop();
			bottom= the_view.getBottom();
			left = the_view.getLeft();
			right = the_view.getRight();
			int[] xy=new int[2];
			the_view.getLocationInWindow(xy);
			if(x>left && x<right && y>top && y<bottom) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Expects "{Exif}" and "{TIFF}" objects in the response. If either is missing, or TIFF lacks
	 * Make or Model, the outer catch ends the method before any row appears. Each later key has
	 * its own try, so a missing key hides only its own row. Any value containing "nul", such as
	 * "null", leaves its row hidden.
	 */
	private void exifBind(String jsonStr) {
		try {
			JSONObject resobj = new JSONObject(jsonStr);
			JSONObject exifobj = resobj.getJSONObject("{Exif}");
			JSONObject tiffobj = resobj.getJSONObject("{TIFF}");
			make = tiffobj.getString("Make");
			// The text is set even when the check below then rejects it. For example, Make "Apple"
			// with Model "null" fills both views but keeps the button and both rows hidden.
			makeView.setText(make);
			model = tiffobj.getString("Model");
			modelView.setText(model);
			// The info button appears only when make and model are both non-blank and contain
			// "nul" nowhere.
			if(make.trim().length()>0 && model.trim().length()>0  &&  make.indexOf("nul")<0 && model.indexOf("nul")<0) {
				buttonView.setVisibility(View.VISIBLE);
				makeLayout.setVisibility(View.VISIBLE);
				modelLayout.setVisibility(View.VISIBLE);
			}

			try {
				shutterspeed = exifobj.getString("ShutterSpeedValue");
				if(shutterspeed.indexOf("nul")<0) {
					shutterspeedView.setText(shutterspeed);
					shutterspeedLayout.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Software comes from the TIFF object; every other optional value comes from Exif.
				software = tiffobj.getString("Software");
				if(software.indexOf("nul")<0) {
					softwareView.setText(software);
					softwareLayout.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				lensmodel = exifobj.getString("LensModel");
				if(lensmodel.indexOf("nul")<0) {
					lensmodelView.setText(lensmodel);
					lensmodelLayout.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				exposuretime = exifobj.getString("ExposureTime");
				if(exposuretime.indexOf("nul")<0) {
					exposuretimeView.setText(exposuretime);
					exposuretimeLayout.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				flash = exifobj.getString("Flash");
				if(flash.indexOf("nul")<0) {
					flashView.setText(flash);
					flashLayout.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				focallength = exifobj.getString("FocalLength");
				if(focallength.indexOf("nul")<0) {
					focallengthView.setText(focallength);
					focallengthLayout.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				aperture = exifobj.getString("ApertureValue");
				if(aperture.indexOf("nul")<0) {
					apertureView.setText(aperture);
					apertureLayout.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				exposurebiasvalue = exifobj.getString("ExposureBiasValue");
				if(exposurebiasvalue.indexOf("nul")<0) {
					exposurebiasvalueView.setText(exposurebiasvalue);
					exposurebiasvalueLayout.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				isospeedratings = exifobj.getString("ISOSpeedRatings");
				if(isospeedratings.indexOf("nul")<0) {
					isospeedratingsView.setText(isospeedratings);
					isospeedratingsLayout.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any OkHttp request carrying the tag "getExif", then resets the app-wide
		// inphotoshow flag.
		OkHttpUtils.getInstance().cancelTag("getExif");
		DosnapApp.inphotoshow = false;
		setContentView(R.layout.layout_null);
	}
}
