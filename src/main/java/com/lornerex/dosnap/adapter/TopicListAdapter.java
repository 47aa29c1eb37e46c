/*
 * Backs a list view from a JSONArray of topic entries with two row kinds: an entry that has a
 * photolist key becomes a TopicInfoLayout, and any other becomes a PhotoLayout. getView builds a
 * fresh layout when no recycled view is given. Otherwise it returns the recycled view untouched
 * when the view's tag holds the same id as the entry, or rebinds it. Recycled views are cast
 * straight to the layout for the row's type, relying on getViewTypeCount and getItemViewType to
 * hand back matching views. When that cast or rebind throws, getView returns null.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lornerex.dosnap.view.PhotoLayout;
import com.lornerex.dosnap.view.TopicInfoLayout;
import com.lornerex.dosnap.view.ULayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicListAdapter extends BaseAdapter {
    
    /**
     * Type ids must stay within 0 to getViewTypeCount()-1, as BaseAdapter requires.
     */
    private static final int TYPE_INFO = 0;
    private static final int TYPE_MAIN = 1;
    
    private Context ctx;
    private JSONArray list;
    
    public TopicListAdapter(Context context, JSONArray jarr)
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
    public Object getItem(int position) {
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
    public int getViewTypeCount() {
        return 2;
    }
    
    @Override
    public int getItemViewType(int position) {
        // The parent's value is kept only when reading the entry throws.
        int type = super.getItemViewType(position);
        try {
            // Only the presence of photolist decides the type; its value is not inspected.
            if(list.getJSONObject(position).has("photolist"))
                type = TYPE_INFO;
            else
                type = TYPE_MAIN;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        int type = this.getItemViewType(position);
        if(convertView == null)
        {
            switch(type)
            {
                case TYPE_INFO:
                    TopicInfoLayout til = new TopicInfoLayout(ctx);
                    try {
                        til.set(list.getJSONObject(position));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return til;
                    
                case TYPE_MAIN:
                    PhotoLayout pl = new PhotoLayout(ctx);
                    v = pl;
                    try {
                        // Fresh photo rows are bound with true as the second argument, and
                        // recycled ones below with false.
                        pl.set(list.getJSONObject(position), true, false, null, position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return v;
            }
        }
        if(convertView!=null)
        {
            switch(type)
            {
                case TYPE_INFO:
                    try
                    {
                        // The tag shortcut is tried only when the view is a ULayout. The tag is
                        // parsed as an int id, and a missing or non-numeric tag leaves taguid at
                        // 0.
                        if(convertView instanceof ULayout)
                        {
                            int uid = list.getJSONObject(position).getInt("id");
							int taguid = 0;
							try {
							    taguid = Integer.parseInt(convertView.getTag().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A match returns the view without rebinding; with taguid at 0, an
                            // entry whose id is 0 also matches.
                            if(uid == taguid)
                            {
                                return convertView;
                            }
                        }
                        // If this cast fails, the outer catch swallows it and the method ends by
                        // returning null.
                        TopicInfoLayout til = (TopicInfoLayout)convertView;
                        try {
                            til.set(list.getJSONObject(position));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return til;
                    }catch(Exception e){
                        // unusable convertView: no view is returned
                    }
                    break;
                    
                case TYPE_MAIN:
                    try
                    {
                        if(convertView instanceof PhotoLayout) {
                            try {
                                int id = list.getJSONObject(position).getInt("id");
                                // A null or non-numeric tag throws and is caught here, so the row
                                // is rebound instead.
                                int tagid = Integer.parseInt(convertView.getTag().toString());
                                if(id == tagid)
                                {
                                    return convertView;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        
                        PhotoLayout rl = (PhotoLayout)convertView;
                        rl.set(list.getJSONObject(position), false, false, null, position);
                        v = rl;
                        return v;
                    }catch(Exception e){
                        // unusable convertView: no view is returned
                    }
                    break;
            }
        }
        // Reached only when rebinding a recycled view threw, since every fresh-view case returns
        // earlier.
        return null;
    }
}
