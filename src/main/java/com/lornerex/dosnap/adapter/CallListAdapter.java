/*
 * Shows a JSONArray of users as CallLayout rows. A recycled row is reused unchanged when its
 * integer tag equals the item's userid and is refilled otherwise. The click listener from
 * refresh() is attached to recycled rows before any check and to new rows after they are filled.
 * List-level clicks are disabled.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lornerex.dosnap.view.CallLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallListAdapter extends BaseAdapter{
	private Context ctx;
	private JSONArray list;
	private View.OnClickListener callListener;

	public CallListAdapter(Context _ctx,JSONArray _list){
		ctx=_ctx;
		list=_list;
	}

	public void refresh(JSONArray _list, View.OnClickListener _callListener){
		list=_list;
		callListener=_callListener;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.length();
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	public Object getItem(int position) {
		JSONObject obj=new JSONObject();
		try{
			obj=list.getJSONObject(position);
		}catch(Exception e){e.printStackTrace();}
		return obj;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView!=null) {
			// Set before the tag check, so even a row returned unchanged picks up the listener
			// from the latest refresh().
			convertView.setOnClickListener(callListener);
			try{
				int id=list.getJSONObject(position).getInt("userid");
				int tagid=Integer.parseInt(convertView.getTag().toString());
				if(tagid==id)return convertView;
			}catch(Exception e){e.printStackTrace();}
			try{
				// A recycled view was given the current click listener above; only its content is updated here.
				CallLayout layout = (CallLayout) convertView;
				layout.set(list.getJSONObject(position),false);
				return layout;
			}catch(Exception e){e.printStackTrace();}
		}

		CallLayout layout = new CallLayout(ctx);
		try {
			layout.set(list.getJSONObject(position),false);
			// This sits inside the try, so a row whose item cannot be read is returned without a
			// listener.
			layout.setOnClickListener(callListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return layout;
	}
}
