/*
 * A tip view whose single text shows either a string resource or a formatted date-time, and which
 * stores the shown value as its tag: an Integer for a resource id, a Long for a time.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lornerex.dosnap.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WarningLayout extends FrameLayout {

    private TextView tipView;

    public WarningLayout(Context context) {
        this(context, null);
    }

    public WarningLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WarningLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_warning, this);
        tipView = (TextView) findViewById(R.id.tip);
    }

    public void set(int tipid) {
        setTag(Integer.valueOf(tipid));
        tipView.setText(tipid);

    }

    /**
     * curtime is in seconds and is multiplied in long arithmetic, so 60 becomes 60000 ms; the
     * output uses the "yyyy-MM-dd HH:mm" pattern in the default time zone.
     */
    public void settime(long curtime) {
        setTag(Long.valueOf(curtime));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String time = sdf.format(new Date(curtime * 1000));
        tipView.setText(time);
    }
}
