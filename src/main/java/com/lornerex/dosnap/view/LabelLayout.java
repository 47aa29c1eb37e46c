/*
 * A card that shows a tag's name and its formatted count, and opens ThemeLabelActivity for that
 * tag when tapped. set fills the text from a JSON row and stores id and labelname, which the
 * shared click listener later reads into the intent extras.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.ThemeLabelActivity;

import org.json.JSONObject;

public class LabelLayout extends FrameLayout {
    private TextView subjectView;
    private TextView countView;
    private int id;//标签ID
    private String labelformat;
    private String labelname;
    
    public LabelLayout(Context context) {
        this(context,null);
    }
    public LabelLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }
    private void init(Context context){
    	// labelnum is a format string with one placeholder, which receives the raw "count" string.
    	labelformat = getContext().getResources().getString(R.string.labelnum);
        LayoutInflater.from(context).inflate(R.layout.item_label, this);
        subjectView = (TextView) findViewById(R.id.labelname);
        countView = (TextView) findViewById(R.id.count);
    }
    public void set(JSONObject item) {
        try {
        	id = item.getInt("id");
            // The view's tag holds the label id as an Integer.
            setTag(id);
            labelname = item.get("labelname").toString();
            subjectView.setText(labelname);
            countView.setText(String.format(labelformat, item.getString("count")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is attached even when parsing throws, so a click then carries whatever id
        // and labelname were stored last (0 and null on a fresh view).
        setOnClickListener(labelListener);
    }
    private OnClickListener labelListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(), ThemeLabelActivity.class);
            Bundle b = new Bundle();
            b.putInt("id",id);
            b.putString("labelname", labelname);
            intent.putExtras(b);
            v.getContext().startActivity(intent);
        }
    };
}
