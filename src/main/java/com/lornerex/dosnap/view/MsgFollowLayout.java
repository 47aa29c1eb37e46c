/*
 * A feed row for a follow event, showing an avatar, a relative time and a sentence built from a
 * format string. set reads two user id and name pairs (the s-prefixed and e-prefixed keys) and
 * formats followformat2 with both names; when yourself is true it reads one pair, copies it into
 * the second and formats followformat with one name. Any parse failure is only logged.
 */
package com.lornerex.dosnap.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.UserIndexActivity;
import com.lornerex.dosnap.utils.Utility;

import org.json.JSONObject;

public class MsgFollowLayout extends FrameLayout {
	private AvatarView avatarView;
	LinearLayout subjectLayout;
    TextView subjectView;
    TextView timeView;

    private int userid;
    private int userid2;
    private String username;
    private String username2;
    String followformat;
    String followformat2;
    
    public MsgFollowLayout(Context context) {
        this(context,null);
    }
    public MsgFollowLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }
    private void init(Context context) {
    	followformat = getContext().getResources().getString(R.string.followformat);
    	followformat2 = getContext().getResources().getString(R.string.followformat2);
        LayoutInflater.from(context).inflate(R.layout.item_feed_follow, this);
        avatarView = (AvatarView) findViewById(R.id.avatarview);
        timeView = (TextView) findViewById(R.id.time);
        subjectView = (TextView) findViewById(R.id.subject);
        subjectLayout = (LinearLayout) findViewById(R.id.subjectlayout);
    }
    public void set(JSONObject item,boolean yourself){
    	try{
		    if (!yourself) {
		    	userid = item.getInt("suserid");
		    	username = item.get("susername").toString();
		    	userid2 = item.getInt("euserid");
		    	username2 = item.get("eusername").toString();
			    // The tag is the sum of both ids, e.g. 12 and 30 give 42, so different pairs can
			    // share a tag.
			    setTag(userid+userid2);
		    }else{
		    	userid = item.getInt("userid");
		    	username = item.get("username").toString();
		    	userid2 = userid;
		    	username2 = username;
		    	setTag(userid);
		    }
	    	// The avatar always shows the first user's id.
	    	avatarView.set(userid, 0, true);
	    	// "ftime" is in seconds, so it is scaled to milliseconds to compare with the system
	    	// clock.
	    	long ftime = Long.parseLong(item.get("ftime").toString())*1000;
	    	long curTime = System.currentTimeMillis();
	    	// Events less than two minutes old, e.g. 90 seconds, read "刚刚"; older ones get the
	    	// platform's relative time text.
	    	if ((curTime-ftime)<2*60*1000) {
	    		timeView.setText("刚刚");
	    	}else{
	    		String addtime = DateUtils.getRelativeTimeSpanString(ftime).toString();
	    		timeView.setText(addtime);
	    	}
	    	
	    	String subject;
		    if (!yourself) {
		    	subject = String.format(followformat2,username,username2);
		    }else{
		    	subject = String.format(followformat,username);
		    }
	    	
	    	// Html.fromHtml(...).toString() removes any markup in the formatted text before it is
	    	// passed to Utility.comment2Span.
	    	subjectView.setText(Utility.comment2Span(Html.fromHtml(subject).toString()));
	    	// LinkMovementMethod lets clickable spans in the text respond to taps.
	    	subjectView.setMovementMethod(LinkMovementMethod.getInstance());
	    	
    	} catch (Exception e) {
			e.printStackTrace();
		}
    }
    private OnClickListener userListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
    		Intent intent = new Intent(v.getContext(),UserIndexActivity.class);
    		Bundle b = new Bundle();
    		b.putInt("userid",userid2);
    		b.putString("username", username2);
    		intent.putExtras(b);
    		((Activity) v.getContext()).startActivityForResult(intent, 15);
        }
    };
}
