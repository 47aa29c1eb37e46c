/*
 * Backs a ListView with a JSONArray of fan records, drawing each record as a FansLayout. refresh
 * swaps in a new array and redraws the list.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lornerex.dosnap.view.FansLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class FansListAdapter extends BaseAdapter {

	private Context ctx = null;
	private JSONArray list = null;

	public void refresh(JSONArray l) {
		list = l;
		notifyDataSetChanged();
	}

	public FansListAdapter(Context c, JSONArray l) {
		this.ctx = c;
		this.list = l;
	}

	@Override
	public int getCount() {
		return list.length();
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows cannot be selected or clicked through the list itself.
		return false;
	}

	@Override
	public Object getItem(int position) {
		// An empty JSONObject is returned when the index can't be read, so callers never receive
		// null.
		JSONObject obj = new JSONObject();
		try {
			obj = list.getJSONObject(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, final ViewGroup parent) {
		// A recycled view is returned untouched when its tag, parsed as an int, equals the row's
		// "userid". A missing or non-numeric tag throws, is caught and falls through to rebinding.
		if (contentView != null) {
			try {
				int userid = list.getJSONObject(position).getInt("userid");
				int tagUserid = Integer.parseInt(contentView.getTag().toString());
				if (userid == tagUserid) {
					return contentView;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Otherwise the recycled view is reused by rebinding it with this row's JSON.
				FansLayout v = (FansLayout) contentView;
				v.set(list.getJSONObject(position));
				return v;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A new FansLayout is built only when there is no view to reuse or the reuse attempt
		// failed.
		FansLayout v = new FansLayout(ctx);
		try {
			v.set(list.getJSONObject(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;

	}
}
