/*
 * Renders an activity header from JSON: title, time range, cover image, a join button, a details
 * text that collapses to two lines, and three tabs. A tab is marked by swapping its ImageView
 * between a normal icon and a pressed icon. After construction, set fills the views and wires the
 * tab and join listeners, then setTab highlights the requested tab. A task posted from set
 * measures the details text and stores its line count in line, which the expand listener later
 * uses as the expanded height. cur remembers the highlighted tab for the next setTab call.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class ActivityLayout extends FrameLayout {

	private SimpleDraweeView photoView; //图
    private TextView title2View; //标题
	private TextView timeView; //时间
	private TextView infoView; //活动信息
	private TextView expandView; //展开更多
	private TextView joinView; //参加
	private ImageView hotView; //最热
	private ImageView newView; //最新
	private ImageView dayView; //日最热
	private String stime; //开始时间
	private String etime; //结束时间
	private int line; //活动信息的总行数

	/**
	 * Tab index: 0 newest, 1 hottest, 2 day. At start, setTab treats tab 0 as already shown.
	 */
	private int cur=0;

	public ActivityLayout(Context context) {
		this(context,null);
	}

	public ActivityLayout(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public ActivityLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initView(context);
	}

	private void initView(Context context){
		LayoutInflater.from(context).inflate(R.layout.layout_activity,this);
		timeView = (TextView) findViewById(R.id.time); //时间
        this.title2View = (TextView) findViewById(R.id.title2);
        this.timeView = (TextView) findViewById(R.id.time);
        this.infoView = (TextView) findViewById(R.id.info);
        this.expandView = (TextView) findViewById(R.id.expand);
        this.joinView = (TextView) findViewById(R.id.join);
        photoView = (SimpleDraweeView) findViewById(R.id.photo);
        this.hotView = (ImageView) findViewById(R.id.hotest);
        this.newView = (ImageView) findViewById(R.id.newest);
        this.dayView = (ImageView) findViewById(R.id.daytop);

		this.expandView.setOnClickListener(expandListener);
	}

	/**
	 * The toggle state lives in the button label: if it reads R.string.expand, the details open to
	 * line lines; otherwise they close to 2.
	 */
	private OnClickListener expandListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String str = ((TextView)v).getText().toString();
			if(str.equals(getResources().getString(R.string.expand))){
				infoView.setMaxLines(line);
				((TextView)v).setText(R.string.unexpand);
			}else{
				infoView.setMaxLines(2);
				((TextView)v).setText(R.string.expand);
			}
		}
	};

	/**
	 * Errors from missing keys or bad numbers are caught and logged, leaving the later steps of
	 * this method undone, listeners and tab included.
	 */
	public void set(JSONObject matchobj, int mcur, OnClickListener newestListener, OnClickListener hotestListener, OnClickListener daytopListener, OnClickListener joinListener) {
		try {
            String title = matchobj.getString("title");
            this.title2View.setText(title);
            String dateformat = this.getResources().getString(R.string.dateformat);
            stime = matchobj.get("stime").toString();
            etime = matchobj.get("etime").toString();
            // Converts seconds to milliseconds, e.g. 1000 becomes 1000000.
            long sstime = 1000 * Long.parseLong(stime);
            long eetime = 1000 * Long.parseLong(etime);
            // Current time in milliseconds; it shadows the cur field only inside this method.
            final long cur = (new Date()).getTime();
            if (cur < eetime && cur > sstime) {
                this.joinView.setVisibility(View.VISIBLE);
            }
            // The second format call receives a long, which DateFormat formats as milliseconds
            // just like the Date on the left.
            String time = (new SimpleDateFormat(dateformat, Locale.CHINA)).format(new Date(sstime)) + " - " + (new SimpleDateFormat(dateformat, Locale.CHINA)).format(eetime);
            this.timeView.setText(time);
            this.infoView.setText(Html.fromHtml(matchobj.getString("details").trim()));
            // Runs after the pending layout, so getLineCount reflects the text just set. For
            // example, 4 lines collapse to 2 and show expand, while 2 or fewer hide the toggle.
            this.infoView.post(new Runnable(){

                @Override
                public void run() {
                    line = infoView.getLineCount();
                    if (line > 2) {
                        infoView.setMaxLines(2);
                        expandView.setText(R.string.expand);
                    } else {
                        expandView.setVisibility(View.GONE);
            		}
                }
            });

            String imgurl = DosnapApp.apiHost + matchobj.getString("imgurl");
            this.photoView.setImageURI(Uri.parse(imgurl));
            this.hotView.setOnClickListener(hotestListener);
            this.newView.setOnClickListener(newestListener);
            this.dayView.setOnClickListener(daytopListener);
            this.joinView.setOnClickListener(joinListener);
            this.setTab(mcur);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * The old icon is reset before cur changes and the new one set afterwards; repeating the same
     * index changes nothing.
     */
    public void setTab(int mcur){
        if(mcur != cur){
            this.setTabHide();
            cur = mcur;
            this.setTabShow();
        }
    }

    /**
     * Values other than 0 to 2 match no branch here or in setTabShow.
     */
    private void setTabHide(){
        // 去掉原来选择的
        if (cur == 0) {
            this.newView.setImageResource(R.drawable.user_icon_nor_photo);
        } else if (cur == 1) {
            this.hotView.setImageResource(R.drawable.user_icon_nor_release);
        } else if (cur == 2) {
            this.dayView.setImageResource(R.drawable.user_icon_nor_activity);
        }
    }

    private void setTabShow(){
        // 选中新的
        if (cur == 0) {
            this.newView.setImageResource(R.drawable.user_icon_pressed_photo);
        } else if (cur == 1) {
            this.hotView.setImageResource(R.drawable.user_icon_pressed_menu);
        } else if (cur == 2) {
            this.dayView.setImageResource(R.drawable.user_icon_pressed_activity);
        }
    }
}
