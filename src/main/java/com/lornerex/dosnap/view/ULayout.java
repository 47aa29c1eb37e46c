/*
 * Shows one user row: avatar, name, follow control and up to three square article thumbnails,
 * filled by set from a JSON object. set passes each of the first three articles to setImage, which
 * sizes the view, stores the article id and image URL as view tags, and loads the image. The
 * shared photoListener later reads those tags back to open PhotoShowActivity.
 */
package com.lornerex.dosnap.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.PhotoShowActivity;
import com.lornerex.dosnap.configs.ConfigConstants;

import org.json.JSONArray;
import org.json.JSONObject;

public class ULayout extends FrameLayout {

	private int userid = 0;
	private int isdaren = 0;
	private String username = "";
	private int following;
	private JSONObject item;

	private TextView usernameView;
	private AvatarView avatarView;
	private FollowViewNew attentionView;
	public LinearLayout pinView;
	private SimpleDraweeView photoView1;
	private SimpleDraweeView photoView2;
	private SimpleDraweeView photoView3;
	
	public ULayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public ULayout(Context context) {
		this(context, null);
	}

	public ULayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.layout_u, this);
		
		avatarView = (AvatarView)findViewById(R.id.avatarview);
		usernameView = (TextView)findViewById(R.id.username);
		attentionView = (FollowViewNew)findViewById(R.id.attention);
		pinView = (LinearLayout)findViewById(R.id.pin);
		photoView1 = (SimpleDraweeView)findViewById(R.id.photo1);
		photoView2 = (SimpleDraweeView)findViewById(R.id.photo2);
		photoView3 = (SimpleDraweeView)findViewById(R.id.photo3);
	}
	
	/**
	 * userid, isdaren and following must be numeric once turned into strings. Otherwise the catch
	 * block ends the method early and leaves the remaining views unchanged.
	 */
	public void set(final JSONObject mitem){
		this.item = mitem;
		try{
			userid = Integer.parseInt(this.item.get("userid").toString());
			isdaren = Integer.parseInt(this.item.get("isdaren").toString());
			JSONArray juserinfo = new JSONArray();
			JSONArray articles = mitem.getJSONArray("article");
			avatarView.set(userid, isdaren, true);
			username = this.item.get("username").toString();
			usernameView.setText(username);
			
			following = Integer.parseInt(this.item.get("following").toString());
			attentionView.set(userid, following, null);
			
			// Each thumbnail is a third of the device width, so a 1080 px screen gives 360 by 360
			// squares.
			int width = DosnapApp.devicewidth/3;

			// Only indexes 0 to 2 have a case. Articles past the third are read but not shown, and
			// with fewer than three articles the unused views keep whatever they showed before.
			for(int i=0; i<articles.length(); i++){
				JSONObject item = articles.getJSONObject(i);
				int id  = item.getInt("id");
				// Any existing crop size segment is removed and the 240 square one is forced, so
				// "crop_480x480/a.jpg" becomes apiHost + "crop_240x240/a.jpg".
				String imgurl = DosnapApp.apiHost + "crop_240x240/" + item.getString("imgurl").replaceAll("crop_\\d+x\\d+/", "");
				switch(i){
				case 0:
					setImage(photoView1, id, imgurl, width);
					break;
				case 1:
					setImage(photoView2, id, imgurl, width);
					break;
				case 2:
					setImage(photoView3, id, imgurl, width);
					break;						
				}
			}
			// Tags the row with the user id so code holding the view can read it back with getTag.
			setTag(userid);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Changes the view's existing layout params, so the view must already have params from the
	 * inflated layout.
	 */
	private void setImage(SimpleDraweeView photoView, int id, String imgurl, int width){
		android.view.ViewGroup.LayoutParams para = photoView.getLayoutParams();
		para.width = width;
		para.height = width;
		photoView.setLayoutParams(para);
		
		photoView.setTag(R.id.tag_aid, id);
		photoView.setTag(R.id.tag_imgurl, imgurl);
		
		DraweeController controller = ConfigConstants.getDraweeController(ConfigConstants.getImageRequest(photoView, imgurl), photoView);
		photoView.setController(controller);
		photoView.setOnClickListener(photoListener);
	}
	
	/**
	 * Rewrites the stored thumbnail URL from its crop segment to "width_800/", so
	 * "crop_240x240/a.jpg" becomes "width_800/a.jpg". The URL and the article id go to
	 * PhotoShowActivity, started for a result with request code 25. The view's context must be an
	 * Activity for the cast to succeed, and any failure is only printed.
	 */
	private OnClickListener photoListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				Intent intent = new Intent(v.getContext(), PhotoShowActivity.class);
				Bundle b = new Bundle();
				String imgurl = v.getTag(R.id.tag_imgurl).toString().replaceAll("crop_\\d+x\\d+/", "width_800/");
				b.putString("imgurl", imgurl);
				b.putInt("id", Integer.parseInt(v.getTag(R.id.tag_aid).toString()));
				intent.putExtras(b);
				((Activity)v.getContext()).startActivityForResult(intent, 25);					
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
}
