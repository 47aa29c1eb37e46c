/*
 * An image toggle that shows whether the current user follows another user, and changes that
 * state. Callers bind it through one of the set overloads, which store the user id and the follow
 * state and pick the icon. A tap disables the view, then either asks for confirmation when already
 * followed or sends PhotoProtocol.followUser at once; both paths send the same request. The shared
 * followCallback turns clicking back on and, on a success code, flips the stored state, the icon,
 * the optional count text and the bound JSON item.
 */
package com.lornerex.dosnap.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class FollowViewNew extends ImageView implements View.OnClickListener {
	private int uid = 0;
	/**
	 * 0 means not followed and 1 means followed; set and onClick act only on these two values.
	 */
	private int followed = 0;
	/**
	 * The bound JSON row, kept so that a successful toggle writes the new "follow" value back into
	 * it; it stays null when only the int overloads are used.
	 */
	private JSONObject item;
	/**
	 * An optional follower-count label that is moved by one on success; null skips that update.
	 */
	private TextView countView;
	/**
	 * The external listener runs before the follow logic on each tap.
	 */
	private View.OnClickListener onclickListener;
	
	public FollowViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}
	public void set(int id,int follow,TextView mcountView,OnClickListener mlistener) {
		onclickListener = mlistener;
		uid = id;
		countView = mcountView;
		followed = follow;
		if (followed == 1) {
			setImageResource(R.drawable.icon_yiguanzhu);
		}else if (followed == 0) {
			setImageResource(R.drawable.icon_guanzhu);
		}
	}
	public void set(int id,int follow,TextView mcountView) {
		set(id,follow,mcountView,null);
	}
	public void set(JSONObject mitem) {
	    try {
	        item = mitem;
	        uid = item.getInt("userid");
	        // "follow" goes through toString before parsing, so both 1 and "1" are accepted;
	        // non-numeric input throws and is only logged, and uid has already been changed by
	        // then.
	        followed = Integer.parseInt(item.get("follow").toString());
	    	// No button is shown for the id that matches DosnapApp.userid.
	    	if (uid == DosnapApp.userid) {
	    		setVisibility(View.GONE);
	    	}else{
	    		setVisibility(View.VISIBLE);
	    		set(uid,followed,null);
	    	}
	    } catch (Exception e) {
	       e.printStackTrace();
	    }
	}
	private void showAlert(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    	builder.setMessage(getResources().getString(R.string.iscancel_attention))
    	       .setCancelable(false)
    	       .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
    	        	   PhotoProtocol.followUser(followCallback, uid+"");
    	               dialog.dismiss();
    	           }
    	       })
    	       .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
    	                dialog.cancel();
    	                setClickable(true);
    	                dialog.dismiss();
    	           }
    	       });
    	AlertDialog alert = builder.create();
    	alert.show();
    }
	@Override
	public void onClick(View v) {
		// Clicking stays off until followCallback or the dialog's cancel button turns it back on,
		// so repeated taps cannot send a second request while one is pending.
		v.setClickable(false);
		if (onclickListener != null) {
			onclickListener.onClick(v);
		}
		if (followed == 1) {
			showAlert();
		}else if (followed == 0) {
	        PhotoProtocol.followUser(followCallback, uid+"");
		}
	}
    public void setOnclickListener(OnClickListener listener){
    	this.onclickListener = listener;
    }
    private Callback followCallback = new StringCallback() {
		@Override
		public void onError(Call call, Exception e, int notice) {
			e.printStackTrace();
			setClickable(true);
		}
		@Override
		public void onResponse(String response, int notice) {
			ProcedureTask(response);
			setClickable(true);
		}
	};
    private void ProcedureTask(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// Only a "code" that begins with "S00" counts as success; any other code leaves the
			// state, icon and count unchanged.
			if (jsonObject.getString("code").startsWith("S00")) {
				if (followed == 0) {
					followed = 1;
					// item is null when the view was bound only through the int overloads, and
					// this inner catch keeps that case from skipping the icon and count update.
					try {
				        item.put("follow", 1);
					}catch (Exception e) {
						e.printStackTrace();
					}
					setImageResource(R.drawable.icon_yiguanzhu);
					if (countView != null) {
						// The count text must parse as an integer, e.g. "12" becomes "13";
						// non-numeric text throws into the outer catch after followed and the icon
						// have already changed.
						countView.setText(""+ (Integer.parseInt(countView.getText().toString())+1));
					}
	       		}else{
	       			followed = 0;
				    try {
			           item.put("follow", 0);
				    }catch (Exception e) {
				    	e.printStackTrace();
				    }
					setImageResource(R.drawable.icon_guanzhu);
					if (countView != null) {
						countView.setText(""+ (Integer.parseInt(countView.getText().toString())-1));
					}
				}
				// This flag is raised after a change in either direction.
				DosnapApp.needRefresh = true;
			} 
		} catch (Exception e) {
		   e.printStackTrace();
		}
	}
}
