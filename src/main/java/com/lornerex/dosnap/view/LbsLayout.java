/*
 * A nearby-user row with an avatar, a name, a distance, a follow toggle and three square photo
 * thumbnails, all filled from one JSON row by set. The row content is shown only when the user has
 * more than two photos. Each thumbnail carries its photo id and its thumbnail URL as view tags,
 * and the shared photoListener reads them back to open PhotoShowActivity with a larger image.
 */
package com.lornerex.dosnap.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.PhotoShowActivity;
import com.lornerex.dosnap.configs.ConfigConstants;

import org.json.JSONArray;
import org.json.JSONObject;

public class LbsLayout extends FrameLayout {
	private RelativeLayout rl;
	private AvatarView avatarView;//头像
	private TextView usernameView; //用户昵称
	public LinearLayout pinView;//PIN值,达人标识
	private TextView lbsView;  //lbs地理位置
	/**
	 * This is rebuilt on each setImage call, so only the last built controller stays here.
	 */
	private DraweeController controller;
	
	private SimpleDraweeView photoView1;
	private SimpleDraweeView photoView2;
	private SimpleDraweeView photoView3;
	
	private FollowViewNew attentionView;
	private JSONObject item;
    private int userid = 0;
    private int isdaren;
    private String username="";
    private int following;
    
    
    public LbsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    public LbsLayout(Context context) {
        this(context,null);
    }
    public LbsLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }
    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_lbs, this);
        rl   = (RelativeLayout) findViewById(R.id.rl);
        avatarView   = (AvatarView) findViewById(R.id.avatarview);
        usernameView = (TextView) findViewById(R.id.username);
        lbsView      = (TextView) findViewById(R.id.address);
        attentionView = (FollowViewNew) findViewById(R.id.attention);
        pinView      = (LinearLayout) findViewById(R.id.pin);
        photoView1    = (SimpleDraweeView) findViewById(R.id.photo1);
        photoView2    = (SimpleDraweeView) findViewById(R.id.photo2);
        photoView3    = (SimpleDraweeView) findViewById(R.id.photo3);
    }
    public void set(JSONObject mitem){
    	item = mitem;
    	try {
			userid = Integer.parseInt(item.get("userid").toString());
			isdaren = Integer.parseInt(item.get("isdaren").toString());
			
	    	JSONArray articles = new JSONArray();
			articles = mitem.getJSONArray("photos");
	    	
	    	// With two or fewer photos the row content is hidden, and the other fields, including
	    	// the view's tag, keep their earlier values.
	    	if (articles.length()>2) {
		    	rl.setVisibility(View.VISIBLE);
		    	avatarView.set(userid, isdaren, true);
		    	username = item.get("username").toString();
		    	usernameView.setText(username);
		    	double mi = Double.parseDouble(item.get("mi").toString());
		    	double km = Double.parseDouble(item.get("km").toString());
		    	// Below 1 km the whole meters from "mi" are shown, e.g. mi 350.7 gives "350米";
		    	// otherwise kilometres with two decimals are shown, e.g. km 2.456 gives "2.46公里".
		    	if (km < 1) {
		    		lbsView.setText((int)mi+"米");
		    	}else{
		    		lbsView.setText(String.format("%.2f",km)+"公里");
		    	}
		    	following = Integer.parseInt(item.get("follow").toString());
		    	attentionView.set(userid, following, null);
		    	
		    	// Each thumbnail is a square one third of DosnapApp.devicewidth wide.
		    	int width = DosnapApp.devicewidth/3;
		    	String imgurl;
		    	int id;
		    	// Only indices 0 to 2 reach a view; the switch skips any further photos.
		    	for (int i=0;i<articles.length();i++) {
		    		// This local item hides the field only inside the loop body.
		    		JSONObject item = articles.getJSONObject(i);
		    		id = item.getInt("id");
		    		// Any crop_WxH/ segment is removed and a crop_240x240/ prefix is added after
		    		// apiHost, e.g. "crop_600x600/a.jpg" becomes apiHost + "crop_240x240/a.jpg".
		    		imgurl = DosnapApp.apiHost+"crop_240x240/"+item.getString("imgurl").replaceAll("crop_\\d+x\\d+/","");
		    		
		    		switch(i){
		    			case 0:
		    				setImage(photoView1,id,imgurl,width);
		    				break;
		    			case 1:
		    				setImage(photoView2,id,imgurl,width);
		    				break;
		    			case 2:
		    				setImage(photoView3,id,imgurl,width);
		    				break;
		    		}
		    	}
		        setTag(userid);
	    	}else{
	    		rl.setVisibility(View.GONE);
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    private void setImage(SimpleDraweeView photoView,int id,String imgurl,int width){
        ViewGroup.LayoutParams para  = photoView.getLayoutParams();
        para.width  = width;
        para.height = width;
        photoView.setLayoutParams(para);
        photoView.setTag(R.id.tag_aid,id);
        photoView.setTag(R.id.tag_imgurl,imgurl);
    	// Passing the view's old controller lets Fresco reuse it when the view is bound again.
    	controller = Fresco.newDraweeControllerBuilder()
    			.setControllerListener(ConfigConstants.listener)
                .setOldController(photoView.getController())
                .setUri(Uri.parse(imgurl))
                .build();
        photoView.setController(controller);	
        photoView.setOnClickListener(photoListener);
    }
    private OnClickListener photoListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        	// The cast to Activity needs an Activity context; any exception here, including a
        	// failed cast, is only logged. Request code 25 marks the result.
        	try{
        		Intent intent = new Intent(v.getContext(),PhotoShowActivity.class);
        		Bundle b = new Bundle();
        		// The crop segment in the thumbnail URL is swapped for width_800/, e.g. apiHost +
        		// "crop_240x240/a.jpg" becomes apiHost + "width_800/a.jpg".
        		String imageurl = v.getTag(R.id.tag_imgurl).toString().replaceAll("crop_\\d+x\\d+/","width_800/");
        		b.putString("imgurl", imageurl);
        		b.putInt("id", Integer.parseInt(v.getTag(R.id.tag_aid).toString()));
        		intent.putExtras(b);
        		((Activity) v.getContext()).startActivityForResult(intent, 25);
        	}catch (Exception e) {
        		e.printStackTrace();
        	}
        }
    };
}
