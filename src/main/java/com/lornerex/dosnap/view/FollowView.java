/*
 * A follow/unfollow toggle drawn as an image that tracks a target user id and whether the current
 * user follows them. set stores that state and picks the icon. A click disables the view, runs an
 * optional extra listener, and then either sends a follow request at once or, when already
 * following, asks for confirmation first. The shared callback passes the reply to ProcedureTask,
 * which on a code starting with S00 flips the state, the icon, the item's follow key and an
 * optional count label, and then clicks are enabled again.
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

public class FollowView extends ImageView implements View.OnClickListener {
	private int uid = 0;
	/**
	 * 1 means following and 0 means not following; any other value leaves the icon unchanged and
	 * makes a click send nothing.
	 */
	private int followed = 0;
	/**
	 * Optional label holding a number that goes up or down by one after each success; when it is
	 * null the count step is skipped.
	 */
	private TextView countView;
	/**
	 * Only set(JSONObject) assigns this; if it is null, the put in ProcedureTask throws and the
	 * inner catch handles it.
	 */
	JSONObject item;
	private OnClickListener onclickListener;

	/**
	 * The view becomes clickable again after a response or a network error.
	 */
	private Callback followCallback = new StringCallback() {
		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
			setClickable(true);
		}

		@Override
		public void onResponse(String response, int id) {
			ProcedureTask(response);
			setClickable(true);
		}

	};

	public FollowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void set(int id, int follow, TextView textView,OnClickListener listener) {
		onclickListener = listener;
		uid = id;
		countView = textView;
		followed = follow;
		if (follow == 1) {
			setImageResource(R.drawable.icon_yes);
		} else if (follow == 0) {
			setImageResource(R.drawable.icon_attention);
		}
	}
	public void set(int id, int follow, TextView textView) {
		set(id,follow,textView,null);
	}
	public void set(JSONObject item) {
		try {
			this.item = item;
			uid = item.getInt("userid");
			followed = Integer.parseInt(item.get("follow").toString());
			// The signed-in user's own entry hides the toggle instead of drawing an icon.
			if (uid == DosnapApp.userid) {
				setVisibility(View.GONE);
			} else {
				set(uid, followed, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	private void showAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(
				getResources().getString(R.string.iscancel_attention))
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {
								// Unfollowing uses the same followUser call, and ProcedureTask
								// picks the new state from the local followed value, not from the
								// reply.
								PhotoProtocol.followUser(followCallback,
										"" + uid);
								dialog.dismiss();

							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel)
,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {
								dialog.cancel();
								// Cancelling has to restore clicks, because onClick disabled the
								// view and no request will be sent to enable it again.
								setClickable(true);
								dialog.dismiss();
							}
						});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onClick(View v) {
		// Clicks are disabled until a response or an error arrives or the dialog is cancelled,
		// which blocks duplicate requests.
		v.setClickable(false);
		// The extra listener runs on every click, before the follow logic.
		if(onclickListener!=null){
			onclickListener.onClick(v);
		}
		if (followed == 1) {// 取关用户
			showAlert();
		} else if (followed == 0) {// 关注用户
			PhotoProtocol.followUser(followCallback, "" + uid);
		}
	}

	private void ProcedureTask(String jsonStr) {
		try {
			JSONObject jsonobj = new JSONObject(jsonStr);
			String code = jsonobj.getString("code");
			// Only codes starting with S00 count as success; any other code leaves the state and
			// the icon unchanged.
			if (code.startsWith("S00")) {
				if (followed == 0) {
					followed = 1;
					try {
						item.put("follow", 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					setImageResource(R.drawable.icon_yes);
					if (countView != null) {
						// The label has to hold an integer, for example 12 becomes 13; non-numeric
						// text throws to the outer catch after the icon has already changed.
						countView.setText(""+ (Integer.parseInt(countView.getText().toString()) + 1));
					}
				} else {
					followed = 0;
					try {
						item.put("follow", 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					setImageResource(R.drawable.icon_attention);
					if (countView != null) {
						countView.setText(""+ (Integer.parseInt(countView.getText().toString()) - 1));
					}
				}
				// The app-wide needRefresh flag is raised after each successful toggle.
				DosnapApp.needRefresh = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
