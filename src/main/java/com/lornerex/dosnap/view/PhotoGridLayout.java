/*
 * Arranges photo thumbnails in rows of three. Each add call puts one item into the last horizontal
 * row, or starts a new row when count is a multiple of three. Each cell is a square a third of the
 * device width, and its image URL is rewritten to that crop size. Its tag holds the item's JSON so
 * that a tap can pass it to PhotoActivity. clear empties the rows and resets count so the next add
 * opens a fresh row.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.activity.PhotoActivity;
import com.lornerex.dosnap.R;

import org.json.JSONObject;

public class PhotoGridLayout  extends LinearLayout {
	private Context ctx;
	/**
	 * Number of items added since the last clear; count%3 decides whether add opens a new row.
	 */
	private int count=0;
	private OnClickListener photoListener = new OnClickListener(){
		@Override
	    public void onClick(View v) {
			try{
				Intent intent = new Intent(DosnapApp.getInstance(), PhotoActivity.class);
				Bundle b = new Bundle();
				// The tag is the item JSON string stored by add; any failure here, such as a
				// context that is not an Activity, is swallowed.
				b.putString("photojson",v.getTag().toString());
				intent.putExtras(b);
				((Activity)v.getContext()).startActivityForResult(intent,17);
			}catch(Exception ex){
				
			}
	    }
	};
	
	public PhotoGridLayout(Context context) {
		super(context);
		ctx = context;
		this.setOrientation(LinearLayout.VERTICAL);
	}
	
	public PhotoGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		this.setOrientation(LinearLayout.VERTICAL);
	}
	
	public void add(JSONObject item){
		try{
			int width = DosnapApp.devicewidth/3;
			// Every "crop_WxH/" segment is stripped and replaced by the cell size; with
			// devicewidth 720, width is 240 and "crop_100x100/a.jpg" becomes
			// apiHost+"crop_240x240/a.jpg".
			String imgurl = DosnapApp.apiHost+"crop_"+width+"x"+width+"/"+item.getString("imgurl").replaceAll("crop_\\d+x\\d+/", "");
			LinearLayout lineLayout=null;
			// Counts 0, 3 and 6 open new rows; counts 1, 2, 4 and 5 append to the last child,
			// which is always a row because only rows are added to this layout.
			if(count%3==0){
				lineLayout = new LinearLayout(ctx);
				lineLayout.setOrientation(LinearLayout.HORIZONTAL);
				this.addView(lineLayout);
			}else{
				lineLayout = (LinearLayout)this.getChildAt(this.getChildCount()-1);
			}
			
			LayoutInflater li =(LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			View tmpView = li.inflate(R.layout.item_grid, null);
			
			ImageView photoView = (ImageView)tmpView.findViewById(R.id.photo);
			
			tmpView.setTag(item.toString());
			
			ViewGroup.LayoutParams para; 
			para = photoView.getLayoutParams(); 
			
			para.width = width; 
			para.height = width;
			
			AQuery aqTmp = DosnapApp.aq.id(photoView);
			aqTmp.image(imgurl,DosnapApp.mCache,true,0,R.drawable.loadno);
			
			tmpView.setOnClickListener(photoListener);
			
			lineLayout.addView(tmpView);
			// count rises only after the view is added, so an exception earlier in add leaves the
			// slot free for the next item.
			count++;
		}catch(Exception ex){
			
		}
	}
	
	public void clear(){
		this.removeAllViews();
		count = 0;
	}
}
