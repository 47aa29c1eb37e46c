/*
 * Feeds a ListView from a JSONArray with two row kinds: object entries with a toplist key render
 * as SearchMatchLayout, and everything else renders as ThreeLayout, bound from a nested JSONArray.
 * getView reuses a recycled view when its class fits and, for ThreeLayout, when its tag matches
 * the row's id; otherwise it rebinds the view or builds a fresh one. refresh replaces the array
 * and redraws.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lornerex.dosnap.utils.Utility;
import com.lornerex.dosnap.view.MatchLayout;
import com.lornerex.dosnap.view.SearchMatchLayout;
import com.lornerex.dosnap.view.ThreeLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchListAdapter extends BaseAdapter {

	private final static int TYPE_THREE = 0;
	private final static int TYPE_MATCH = 1;

	private Context ctx;
	private JSONArray list;

	public SearchListAdapter(Context context, JSONArray list) {
		super();
		ctx = context;
		this.list = list;
	}

	/**
	 * 刷新列表
	 */
	public void refresh(JSONArray list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.length();
	}

	public Object getItem(int position) {
		JSONObject jo = new JSONObject();
		try {
			jo = list.getJSONObject(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Array entries make getJSONObject throw, which leaves BaseAdapter's default of 0, equal
		// to TYPE_THREE. That is how nested arrays get the three-item layout.
		int rt = super.getItemViewType(position);
		try {
			JSONObject jo = list.getJSONObject(position);
			if (jo.has("toplist")) {
				rt = TYPE_MATCH;
			} else {
				rt = TYPE_THREE;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rt;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows are not clickable through the list; any interaction comes from the row views
		// themselves.
		return false;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);

		if (convertView != null) {
			try {
				if (type == TYPE_THREE) {
					if (convertView instanceof ThreeLayout) {
						try {
							// When the recycled ThreeLayout's tag equals the id that
							// Utility.getIds derives from the row's array, the view is returned
							// without rebinding. Any parse failure falls through to rebinding.
							int id = Utility.getIds(list.getJSONArray(position));
							int tag = Integer.parseInt(convertView.getTag().toString());
							if (tag == id) {
								return convertView;
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					// A recycled view of another class fails this cast, and the outer catch then
					// returns it unchanged.
					ThreeLayout tl = (ThreeLayout) convertView;
					tl.set(list.getJSONArray(position));
					convertView = tl;
				} else if (type == TYPE_MATCH) {
					// A recycled MatchLayout is returned without binding the new entry; other
					// views are cast to SearchMatchLayout and bound.
					if (convertView instanceof MatchLayout) {
						return convertView;
					}
					SearchMatchLayout ml = (SearchMatchLayout) convertView;
					ml.set(list.getJSONObject(position));
					convertView = ml;
				}
			} catch (Exception e) {
				// on failure the recycled view is returned as it is
			}
		}
		// This branch is reached only when there was no recycled view, since every failure above
		// keeps convertView non-null.
		if (convertView == null) {
			if (type == TYPE_MATCH) {
				SearchMatchLayout ml = new SearchMatchLayout(ctx);
				try {
					ml.set(list.getJSONObject(position));
				} catch (Exception e) {
					e.printStackTrace();
				}
				convertView = ml;
			} else if (type == TYPE_THREE) {
				ThreeLayout tl = new ThreeLayout(ctx);
				try {
					tl.set(list.getJSONArray(position));
				} catch (Exception e) {
					e.printStackTrace();
				}
				convertView = tl;
			}
		}
		return convertView;
	}
}
