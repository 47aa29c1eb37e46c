/*
 * Builds one chat message row from a JSON item. Messages whose sender equals DosnapApp.userid use
 * the right-hand layout, and all others use the left-hand one. It then fills the avatar, the text
 * and the formatted time. Any missing field or parse error is swallowed, which leaves the row
 * partly filled or empty.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ChatLayout extends FrameLayout{
	public ChatLayout(Context context, JSONObject item){
		super(context);
		try {
			int userid = item.getInt("sender");
			
			if(userid==DosnapApp.userid){
				LayoutInflater.from(context).inflate(R.layout.item_chatright,this);
			}else{
				LayoutInflater.from(context).inflate(R.layout.item_chatleft,this);
			}
			
        	((AvatarView) findViewById(R.id.avatarview)).set(userid,true);
			
			TextView contentView = (TextView) findViewById(R.id.msg);
			TextView datelineView = (TextView) findViewById(R.id.time);
			
			String content = item.getString("content");
			contentView.setText(content);
			
			String dateformat = context.getString(R.string.dateformat);
			// "time" is in seconds and is multiplied by 1000 for Date, so 60 becomes 60000 ms; the
			// pattern comes from R.string.dateformat.
			String addtime = new SimpleDateFormat(dateformat).format(new Date(Long.parseLong(item.get("time").toString())*1000));
			datelineView.setText(addtime);
		} catch (Exception e) {
		}
	}
	
	public ChatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
