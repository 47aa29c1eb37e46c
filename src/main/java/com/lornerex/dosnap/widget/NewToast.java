/*
 * Builds toasts from a custom layout whose text spans the screen width and sits at the top, with a
 * fixed background colour. A static field keeps the latest toast, and each factory call cancels it
 * before building the next one, so a newer message replaces an older one. Callers must call show
 * on the returned toast.
 */
package com.lornerex.dosnap.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornerex.dosnap.R;

@SuppressLint("ShowToast")
public class NewToast extends Toast{
	
	/**
	 * Shared by all calls; holds the last toast built, or null before the first call.
	 */
	private static NewToast result=null;
	
	public NewToast(Context context)
	{
		super(context);
		
	}

	public static Toast makeText(Context context, String text)
	{
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//获取lmlp
		LinearLayout.LayoutParams lmlp=new LinearLayout.LayoutParams(calcScreenSize(context), LinearLayout.LayoutParams.WRAP_CONTENT);
		// Inflated without a parent; the text view's width is set below from the screen width
		// instead.
		View v=inflater.inflate(R.layout.layout_newtoast, null);
		//获取textview
		TextView tv_toast=(TextView) v.findViewById(R.id.tv_toast);
		tv_toast.setText(text);
		tv_toast.setBackgroundColor(context.getResources().getColor(R.color.toastcolor));
		tv_toast.setLayoutParams(lmlp);
		// Cancels the earlier toast so it leaves the screen before the new one is shown.
		if(result!=null)
		{
			result.cancel();
		}
		result=new NewToast(context);
		result.setView(v);
		result.setGravity(Gravity.TOP, 0, 0);
		// The default duration is LENGTH_SHORT; the three-argument overload takes any duration.
		result.setDuration(Toast.LENGTH_SHORT);
		return result;
		
	}
	public static Toast makeText(Context context, String text,int duration)
	{
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//获取lmlp
		LinearLayout.LayoutParams lmlp=new LinearLayout.LayoutParams(calcScreenSize(context), LinearLayout.LayoutParams.WRAP_CONTENT);
		View v=inflater.inflate(R.layout.layout_newtoast, null);
		//获取textview
		TextView tv_toast=(TextView) v.findViewById(R.id.tv_toast);
		tv_toast.setText(text);
		tv_toast.setBackgroundColor(context.getResources().getColor(R.color.toastcolor));
		tv_toast.setLayoutParams(lmlp);
		if(result!=null)
		{
			result.cancel();
		}
		result=new NewToast(context);
		result.setView(v);
		result.setGravity(Gravity.TOP, 0, 0);
		result.setDuration(duration);
		return result;
		
	}
	/**
	 * Resolves the string resource, then uses the short-duration overload.
	 */
	public static Toast makeText(Context context, int id)
	{
		return makeText(context, context.getResources().getString(id));
	}
	
	/**
	 * Precondition: context must be an Activity, or the cast throws ClassCastException. Returns
	 * the default display's width in pixels.
	 */
	private static int calcScreenSize(Context context)
	{
        //现将toast裁剪成屏幕宽,先获得屏幕的宽高信息
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
	}

}
