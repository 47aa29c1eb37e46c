/*
 * Shows a loading dialog with a spinner image and an optional message. The constructor runs init,
 * which installs the layout, hides the message view when the text is empty, and centers and
 * lightly dims the window. The spinner view is only looked up once the window focus changes, and
 * then the id kept from the constructor is applied; an id of 0 picks a default image with an
 * animation.
 */
package com.lornerex.dosnap.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornerex.dosnap.R;

public class CustomProgress extends Dialog {

	/**
	 * Null until the first focus change, so setImgResource does nothing before then.
	 */
	private ImageView imageView;
	private int imgResourceid; 
	private Context mContext;
	private Animation am;

	public CustomProgress(Context context,int rid, CharSequence message,
			boolean cancelable, OnCancelListener cancelListener) {
		super(context, R.style.Custom_Progress);
		mContext = context.getApplicationContext();
		imgResourceid = rid;
		init(message, cancelable, cancelListener);

	}


	/**
	 * 当窗口焦点改变时调用
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on both gaining and losing focus, so with the default image the animation is
		// reloaded and restarted each time.
		imageView = (ImageView) findViewById(R.id.spinnerImageView);
		setImgResource(imgResourceid);
	}

	private void setImgResource(int rid) {
		if (imageView != null) {
			if (rid == 0) {
				imageView.setImageResource(R.drawable.ami);
				am = AnimationUtils.loadAnimation(mContext,R.anim.loading_ainimation);  
				imageView.startAnimation(am);
			} else {
				// Called from onWindowFocusChanged, rid equals the stored id, so only the image is
				// set.
				if (rid != this.imgResourceid) {
					if (am != null) {
						imageView.clearAnimation();
					}
					
					this.imgResourceid = rid;
				}
				imageView.setImageResource(rid);
			}
		}
	}

	/**
	 * 设置加载提示文字
	 * 
	 * @param strMessage
	 */
	public void setMessage(CharSequence strMessage) {
		// Null or empty text changes nothing; otherwise the view is made visible, undoing the GONE
		// that init sets for an empty message.
		if (strMessage != null && strMessage.length() > 0) {
			findViewById(R.id.message).setVisibility(View.VISIBLE);
			TextView txt = (TextView) findViewById(R.id.message);
			txt.setText(strMessage);
			txt.invalidate();
		}
	}

	/**
	 * 初始化
	 * 
	 * @param strMessage
	 * @param cancelable
	 * @param cancelListener
	 */
	public void init(CharSequence strMessage, boolean cancelable,
			OnCancelListener cancelListener) {
		setTitle("");
		setContentView(R.layout.layout_loading_dialog);
		if (strMessage == null || strMessage.length() == 0) {
			findViewById(R.id.message).setVisibility(View.GONE);
		} else {
			TextView txt = (TextView) findViewById(R.id.message);
			txt.setText(strMessage);
		}
		setCancelable(cancelable);
		setOnCancelListener(cancelListener);
		Window window = getWindow();
		if (window != null) {
			int gravity = Gravity.CENTER;
			WindowManager.LayoutParams wlp = window.getAttributes();
			wlp.gravity = gravity;
		}
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// A value of 0.2 dims the screen behind the dialog only lightly; setAttributes applies the
		// change.
		lp.dimAmount = 0.2f;
		getWindow().setAttributes(lp);
	}

	/**
	 * Acts on the dialog passed in, not on this one; a null or hidden dialog returns without
	 * dismissing.
	 */
	public void dismissDialog(CustomProgress mProgressDialog) {
		// 在关闭Dialog前判断该Dialog是否正常显示
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			return;
		}
		mProgressDialog.dismiss();
	}
}
