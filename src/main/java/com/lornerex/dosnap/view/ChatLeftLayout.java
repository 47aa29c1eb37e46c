/*
 * Renders one chat message row from a JSON object by inflating item_chatleft into this frame and
 * filling an avatar, either a text bubble or an image thumbnail, and an optional timestamp. The
 * constructors all chain to init, which has to run before set because set uses the child views it
 * looks up and the date pattern it caches. set reads sender, send_time, content, type and
 * showtime, and any missing or malformed field is caught and printed.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.PhotoShowActivity;
import com.lornerex.dosnap.configs.ConfigConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class ChatLeftLayout extends FrameLayout {
	
	private AvatarView avatarView;
	private TextView contentView;
	private SimpleDraweeView photoView;
	private TextView datelineView;
	/**
	 * Date pattern is read once from resources in init and reused for every timestamp that set
	 * formats.
	 */
	private String dateformat;
	
	public ChatLeftLayout(Context context) {
		this(context, null);
	}
	
	public ChatLeftLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChatLeftLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.item_chatleft,this);
		avatarView = (AvatarView) findViewById(R.id.avatarview);
		contentView = (TextView) findViewById(R.id.msg);
		datelineView = (TextView) findViewById(R.id.time);
		photoView = (SimpleDraweeView) findViewById(R.id.photo);
		dateformat = getContext().getString(R.string.dateformat2);
	}
	
	/**
	 * Each branch sets the visibility of both the text and the photo view, so a row that is reused
	 * never keeps the other message type's view showing.
	 */
	public void set(JSONObject item) {
		try {
			int userid = item.getInt("sender");
			// Going through toString lets send_time parse whether the JSON holds it as a number or
			// a string; the value is treated as seconds.
			final long time = Long.parseLong(item.get("send_time").toString());
			// The row's tag holds the send time, so it can be read back from the view.
			setTag(time);
			avatarView.set(userid, 0, true);
			final String content = item.getString("content");
            int type = item.getInt("type");
            // Type 1 is shown as text, and every other type value is treated as an image path held
            // in content.
            if(type == 1){
            	photoView.setVisibility(View.GONE);
            	contentView.setVisibility(View.VISIBLE);
            	contentView.setText(content);
            }else{
            	photoView.setVisibility(View.VISIBLE);
            	contentView.setVisibility(View.GONE);
            	// The thumbnail inserts width_250/ between host and path, while the click opens
            	// the bare path; for example, content a.jpg loads apiHost + width_250/a.jpg here
            	// and apiHost + a.jpg in PhotoShowActivity.
            	String imgurl = DosnapApp.apiHost + "width_250/" + content;
            	DraweeController controller =ConfigConstants.getDraweeController(ConfigConstants.getImageRequest(photoView, imgurl),photoView);
        		photoView.setController(controller);
            	photoView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getContext(),PhotoShowActivity.class);
						intent.putExtra("imgurl", DosnapApp.apiHost + content);
						getContext().startActivity(intent);
					}
				});
            }
			int showtime = item.getInt("showtime");
			if (showtime == 1) {
				SimpleDateFormat sdf = new SimpleDateFormat(dateformat,Locale.CHINA);
				// Date takes milliseconds, so the seconds are multiplied by 1000 in long
				// arithmetic, for example 1500000000 becomes 1500000000000.
				String addtime = sdf.format(new Date(time * 1000));
				datelineView.setText(addtime);
				datelineView.setVisibility(View.VISIBLE);
			}else {
				datelineView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
