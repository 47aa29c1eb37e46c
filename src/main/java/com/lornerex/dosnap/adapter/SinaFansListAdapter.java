/*
 * Backs a list view with a JSONArray of user objects, drawing each row as a SinaFansLayout.
 * refresh swaps in a whole new array and redraws. getView first tries to return a recycled view
 * untouched when its tag equals the row's name. If that fails, it tries to rebind the recycled
 * view, and it builds a new layout only when neither works. Rows are not clickable, because
 * isEnabled returns false for every position.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lornerex.dosnap.view.SinaFansLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class SinaFansListAdapter extends BaseAdapter {
    
    private Context ctx;
    private JSONArray list;
    
    public SinaFansListAdapter(Context context, JSONArray jarr)
    {
        this.ctx = context;
        this.list = jarr;
    }
    
    public void refresh(JSONArray jarr)
    {
        this.list = jarr;
        notifyDataSetChanged();
    }
    

    @Override
    public int getCount() {
        // list must not be null; the constructor and refresh store whatever array they are given.
        return list.length();
    }
    
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public Object getItem(int position) {
        // An empty object is returned instead of null when the index is out of range or the entry
        // is not an object.
        JSONObject item = new JSONObject();
        try {
            item = list.getJSONObject(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        if(convertView!=null)
        {
            try
            {
                String str = list.getJSONObject(position).getString("name");
                String tagstr = convertView.getTag().toString();
                // == compares String references, not contents; when it does not match, the view
                // falls through to being rebound below. A null tag throws here, and the catch also
                // sends the view on to the rebind.
                if(tagstr == str)
                    return convertView;
            }catch(Exception e){
                e.printStackTrace();
            }
            try
            {
                // A failed cast or bind is caught, and execution falls through to building a fresh
                // layout.
                SinaFansLayout sfl = (SinaFansLayout)convertView;
                sfl.set(list.getJSONObject(position));
                v = sfl;
                return v;
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // No reusable view could be bound, so build a new one
        SinaFansLayout sfl = new SinaFansLayout(ctx);
        try {
            sfl.set(list.getJSONObject(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        v = sfl;
        return v;
    }

}
