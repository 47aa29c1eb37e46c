/*
 * Hosts a SearchSlideView and feeds it the toplist array from a search result object, showing the
 * slider only when that array has entries.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lornerex.dosnap.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchMatchLayout extends FrameLayout {


    private SearchSlideView slideView;

    public SearchMatchLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_searchmatch, this);
        slideView = (SearchSlideView) findViewById(R.id.slide);
    }

    /**
     * A null item, or a missing or non-array toplist, throws inside the inner try and is printed,
     * so nothing is shown. This method only ever makes the slider visible; it never hides it when
     * a later item has no entries.
     */
    public void set(JSONObject item) {
        JSONArray responsemat;
        try {
            // Starts empty so the length check below still works when the lookup fails.
            responsemat = new JSONArray();
            try {
                responsemat = item.getJSONArray("toplist");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (responsemat.length() != 0) {
                slideView.setVisibility(VISIBLE);
                slideView.set(getContext(), responsemat);
            }

        } catch (Exception e) {
            // Catches failures raised by the slider's own setup.
            e.printStackTrace();
        }

    }

}
