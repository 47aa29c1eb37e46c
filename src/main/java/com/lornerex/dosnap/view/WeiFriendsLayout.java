/*
 * Shows one user row with an avatar, a name and a follow control, all filled from a JSON object by
 * set. The child views are inflated once at construction, and set may be called again to rebind
 * the row to another user.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;

import org.json.JSONObject;

public class WeiFriendsLayout extends FrameLayout {
	AvatarView avatarView;
	TextView usernameView;
	FollowViewNew attentionView;
	

	public WeiFriendsLayout(Context context) {
		this(context, null);
	}

	public WeiFriendsLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WeiFriendsLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.item_user, this);
		avatarView = (AvatarView) findViewById(R.id.avatarview);
		usernameView = (TextView) findViewById(R.id.username);
		attentionView=(FollowViewNew)findViewById(R.id.attention);
	}

	public void set(JSONObject item){
		try{
			// userid is required; if it is missing or not an int, the outer catch logs the error
			// and the row is left unchanged.
			int userid  = item.getInt("userid");
			int isdaren=0;
			try{
			  // isdaren falls back to 0 when the field is absent or not numeric, and the rest of
			  // the row is still filled.
			  isdaren = Integer.parseInt(item.get("isdaren").toString());
			}catch(Exception e){
			    e.printStackTrace();
			}
			setTag(userid);
			String username=item.get("username").toString();
			usernameView.setText(username);
	        avatarView.set(userid,isdaren,true);
	        // Throws when follow is missing or non-numeric, which jumps to the catch before the
	        // follow control is shown, hidden or bound.
	        Integer.parseInt(item.get("follow").toString());
	        // The follow control is hidden on the row whose id equals DosnapApp.userid and bound
	        // to the item on every other row.
	        if(userid==DosnapApp.userid){
	        	attentionView.setVisibility(View.GONE);
	        }else{
	        	attentionView.setVisibility(View.VISIBLE);
	        	attentionView.set(item);
	        }
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
