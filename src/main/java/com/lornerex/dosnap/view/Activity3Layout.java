/*
 * Shows one activity's header: title, start–end time, cover image, a collapsible details text and
 * four ranking tabs whose selection is shown by text color. Callers construct it, then call set
 * with a JSON object and the tab and join listeners. set fills the views, posts a line-count check
 * that decides whether the expand toggle appears, and ends by calling setTab. The line count
 * stored by that posted check is later read by the expand listener. The cur field records which
 * tab is highlighted, so setTab can gray the old tab before coloring the new one.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class Activity3Layout extends FrameLayout {

    private SimpleDraweeView photoView; // 图
    private TextView title2View; // 标题
    private TextView timeView; // 时间
    private TextView infoView; // 活动信息
    private TextView expandView; // 展开更多
    private TextView joinView; // 参加
    private TextView hotView; // 最热
    private TextView newView; // 最新
    private TextView dayView; // 日最热
    private TextView weekView; // 周最热
    /**
     * Both keep the raw JSON values, which set parses as seconds.
     */
    private String stime; // 开始时间
    private String etime; // 结束时间
    /**
     * Written only by the task posted in set, after the details text is laid out; until then it is
     * 0.
     */
    private int line; // 活动信息的总行数

    /**
     * Highlighted tab index: 0 newest, 1 hottest, 2 day, 3 week, matching the branches of
     * setTabHide and setTabShow.
     */
    private int cur = 0;

    public Activity3Layout(Context context) {
        this(context, null);
    }

    public Activity3Layout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Activity3Layout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_activity3, this);
        timeView = (TextView) findViewById(R.id.time); // 时间
        this.title2View = (TextView) findViewById(R.id.title2);
        this.timeView = (TextView) findViewById(R.id.time);
        this.infoView = (TextView) findViewById(R.id.info);
        this.expandView = (TextView) findViewById(R.id.expand);
        this.joinView = (TextView) findViewById(R.id.join);
        photoView = (SimpleDraweeView) findViewById(R.id.photo);
        this.hotView = (TextView) findViewById(R.id.hotest);
        this.newView = (TextView) findViewById(R.id.newest);
        this.dayView = (TextView) findViewById(R.id.daytop);
        this.weekView = (TextView) findViewById(R.id.weektop);

        this.expandView.setOnClickListener(expandListener);
    }

    private View.OnClickListener expandListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String str = ((TextView) v).getText().toString();
            if (str.equals(getResources().getString(R.string.expand))) {
                infoView.setMaxLines(line);
                ((TextView) v).setText(R.string.unexpand);
            } else {
                infoView.setMaxLines(2);
                ((TextView) v).setText(R.string.expand);
            }
        }
    };

    /**
     * A missing key or an unparsable time throws into the catch below, which only logs it. Every
     * step after the failing one is skipped, including wiring the click listeners and calling
     * setTab.
     */
    public void set(JSONObject matchobj, int mcur, View.OnClickListener newestListener, View.OnClickListener hotestListener, View.OnClickListener daytopListener, View.OnClickListener weektopListener, View.OnClickListener joinListener) {
        try {
            String title = matchobj.getString("title");
            this.title2View.setText(title);
            String dateformat = this.getResources().getString(R.string.dateformat);
            stime = matchobj.get("stime").toString();
            etime = matchobj.get("etime").toString();
            // The JSON times are seconds; multiplying by 1000 gives the milliseconds Date uses,
            // e.g. 100 becomes 100000.
            long sstime = 1000 * Long.parseLong(stime);
            long eetime = 1000 * Long.parseLong(etime);
            // This local cur is the current time in milliseconds and hides the tab index field of
            // the same name inside set.
            final long cur = (new Date()).getTime();
            // The join button is shown only when now lies strictly between start and end;
            // otherwise its visibility stays as the layout defined it.
            if (cur < eetime && cur > sstime) {
                this.joinView.setVisibility(View.VISIBLE);
            }
            // The end time is passed as a long, which DateFormat.format accepts as a Number of
            // milliseconds, so both halves use the same pattern.
            String time = (new SimpleDateFormat(dateformat, Locale.CHINA)).format(new Date(sstime)) + " - " + (new SimpleDateFormat(dateformat, Locale.CHINA)).format(eetime);
            this.timeView.setText(time);
            this.infoView.setText(Html.fromHtml(matchobj.getString("details").trim()));
            // getLineCount reflects the new text only after layout, so the check is posted to run
            // later on the view's thread. Text longer than 2 lines is cut to 2 and the expand
            // label is shown; 2 lines or fewer hide the toggle.
            this.infoView.post(new Runnable() {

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

            // The JSON imgurl is a path appended to the app's API host prefix.
            String imgurl = DosnapApp.apiHost + matchobj.getString("imgurl");
            this.photoView.setImageURI(Uri.parse(imgurl));
            this.hotView.setOnClickListener(hotestListener);
            this.newView.setOnClickListener(newestListener);
            this.dayView.setOnClickListener(daytopListener);
            this.weekView.setOnClickListener(weektopListener);
            this.joinView.setOnClickListener(joinListener);
            this.setTab(mcur);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing happens when mcur already equals cur, so a first call with 0 keeps the layout's
     * initial colors. setTabHide must run before cur changes, because it grays the tab that cur
     * still names.
     */
    public void setTab(int mcur) {
        if (mcur != cur) {
            this.setTabHide();
            cur = mcur;
            this.setTabShow();
        }
    }

    private void setTabHide() {
        // 去掉原来选择的
        if (cur == 0) {
            this.newView.setTextColor(getResources().getColor(R.color.text_recommend_gray));
        } else if (cur == 1) {
            this.hotView.setTextColor(getResources().getColor(R.color.text_recommend_gray));
        } else if (cur == 2) {
            this.dayView.setTextColor(getResources().getColor(R.color.text_recommend_gray));
        } else if (cur == 3) {
            this.weekView.setTextColor(getResources().getColor(R.color.text_recommend_gray));
        }
    }

    /**
     * An index outside 0 to 3 matches no branch, so no tab is colored while cur still stores that
     * index.
     */
    private void setTabShow() {

        if (cur == 0) {
            this.newView.setTextColor(getResources().getColor(R.color.text_gray2));
        } else if (cur == 1) {
            this.hotView.setTextColor(getResources().getColor(R.color.text_gray2));
        } else if (cur == 2) {
            this.dayView.setTextColor(getResources().getColor(R.color.text_gray2));
        } else if (cur == 3) {
            this.weekView.setTextColor(getResources().getColor(R.color.text_gray2));
        }
    }
}
