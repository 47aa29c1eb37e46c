/*
 * Shows a topic's date range, HTML details and cover image, taken from a JSON object passed to
 * set. Every constructor ends in the three-argument one, which inflates the layout and looks up
 * the child views, so the views exist before set runs.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.configs.ConfigConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class TopicInfoLayout extends FrameLayout{

	private TextView timeView;
	private SimpleDraweeView photoView;
	private TextView infoView;	
	private String stime;
	private String etime;
	private int line;
	
	/**
	 * Toggles the info text between a two-line limit and the line field. It decides by comparing
	 * the clicked TextView's current label with the expand string resource, then swaps the label.
	 */
	private View.OnClickListener expandListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String text = ((TextView)v).getText().toString();
			if(text.equals(getResources().getString(R.string.expand))){
				infoView.setMaxLines(line);
				((TextView)v).setText(R.string.unexpand);
			}else{
				infoView.setMaxLines(2);
				((TextView)v).setText(R.string.expand);				
			}
		}
	};
	
	public TopicInfoLayout(Context context) {
		this(context, null);
	}	
	
	public TopicInfoLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public TopicInfoLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initView(context);
	}
	
	private void initView(Context context){
		LayoutInflater.from(context).inflate(R.layout.layout_topicinfo, this);
		timeView = (TextView)findViewById(R.id.time);	
		timeView = (TextView)findViewById(R.id.time);
		infoView = (TextView)findViewById(R.id.info);	
		photoView = (SimpleDraweeView)findViewById(R.id.photo);	
	}
	
	/**
	 * Reads stime and etime as seconds and multiplies them by 1000 for milliseconds, so
	 * "1500000000" becomes 1500000000000. Both ends are formatted with the dateformat resource
	 * pattern under Locale.CHINA and joined with " - ". Any exception, such as a missing key or a
	 * non-numeric time, is printed and ends the method. Views set before the failure keep their
	 * new values, and later ones keep their old values.
	 */
	public void set(JSONObject matchobj){
		try{
			String dateformat = getResources().getString(R.string.dateformat);
			stime = matchobj.get("stime").toString();
			etime = matchobj.get("etime").toString();
			long sstime = Long.parseLong(stime)*1000;
			long eetime = Long.parseLong(etime)*1000;
			String time = new SimpleDateFormat(dateformat, Locale.CHINA).format(new Date(sstime))
					+" - "+new SimpleDateFormat(dateformat, Locale.CHINA).format(eetime);
			timeView.setText(time);
			
			infoView.setText(Html.fromHtml(matchobj.getString("details").trim()));
			
			
			// The JSON imgurl is a relative path appended to DosnapApp.apiHost.
			String imgurl = DosnapApp.apiHost + matchobj.getString("imgurl");
			DraweeController controller = ConfigConstants.getDraweeController(ConfigConstants.getImageRequest(photoView, imgurl), photoView);
			photoView.setController(controller);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
