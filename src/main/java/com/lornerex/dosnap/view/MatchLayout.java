/*
 * A header block with a match slideshow and an optional history button, both filled by set from
 * one JSON object. The slideshow is hidden when "matchlist" is empty or missing, and the history
 * button is shown only when "matchhis" is 1 and opens HistoryActivity.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.HistoryActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchLayout extends FrameLayout {
	private SlideShowView slideView;
	private LinearLayout hisView;
	
    public MatchLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_match, this);
        slideView   = (SlideShowView) findViewById(R.id.slide);
        hisView   = (LinearLayout) findViewById(R.id.hisBtn);
    }

	public void set(JSONObject item){
		try {
	    	// The array starts empty, so a missing or non-array "matchlist" (caught just below)
	    	// leads to a hidden slideshow rather than an error.
	    	JSONArray responsemat  = new JSONArray();
	    	try {
		    	responsemat = item.getJSONArray("matchlist");
	    	}catch (Exception e) {
				e.printStackTrace();
			} 
	    	if (responsemat.length() == 0) {
        		slideView.setVisibility(View.GONE);
        	}else{
        		slideView.setVisibility(View.VISIBLE);
        		slideView.set(getContext(), responsemat);
        	}
	    	try {
	    		// A missing or non-integer "matchhis" is caught here and leaves the button's
	    		// visibility as it was.
	    		if (item.getInt("matchhis") == 1) {
	    			hisView.setVisibility(View.VISIBLE);
		    		hisView.setOnClickListener(hisListener);
	    		}else{
	    			hisView.setVisibility(View.GONE);
	    		}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
 
    private OnClickListener hisListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(),HistoryActivity.class);
            getContext().startActivity(intent);
        }
    };
}
