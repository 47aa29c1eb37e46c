/*
 * Backs a ListView whose JSONArray mixes users and labels. Any entry with a "labelname" key is a
 * label shown as a LabelLayout, and all other entries are users shown as a UserItemLayout. Two
 * view types let the ListView recycle each kind separately, and getView first tries to reuse a
 * recycled view whose tag matches the entry's id.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lornerex.dosnap.view.LabelLayout;
import com.lornerex.dosnap.view.UserItemLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class LabelListAdapter extends BaseAdapter {

	private Context ctx = null;
	private JSONArray list = null;
	private static final int TYPE_USER = 0;
	private static final int TYPE_LABEL = 1;

	public void refresh(JSONArray l) {
		list = l;
		notifyDataSetChanged();
	}

	public LabelListAdapter(Context c, JSONArray l) {
		this.ctx = c;
		this.list = l;
	}

	@Override
	public int getCount() {
		return list.length();
	}

	@Override
	public Object getItem(int position) {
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
	public boolean isEnabled(int position) {
		return false;
	}


	@Override
	public int getItemViewType(int position) {
		// The super default, which BaseAdapter sets to 0 (TYPE_USER), is kept only if reading the
		// entry throws.
		int type = super.getItemViewType(position);
		try {
			if (list.getJSONObject(position).has("labelname")) {
				type = TYPE_LABEL;
			} else {
				type = TYPE_USER;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns, 0 and 1, for ListView
		// recycling to work.
		return 2;
	}

	@Override
	public View getView(int position, View contentView, final ViewGroup parent) {

		int TYPE = getItemViewType(position);
		
		// Because recycling is per type, contentView is expected to match TYPE. A view whose tag,
		// parsed as an int, equals the entry's key ("userid" for users, "id" for labels) is
		// returned without rebinding.
		if (contentView != null) {
			try {
				switch (TYPE) {
				case TYPE_USER:
					if (contentView instanceof UserItemLayout) {
						int userid = list.getJSONObject(position).getInt("userid");
						int tagUserid = Integer.parseInt(contentView.getTag().toString());
						if (userid == tagUserid) {
							return contentView;
						}
					}
					// A tag mismatch, or a tag check that throws and is caught, leads here to
					// rebinding the recycled view with this entry.
					UserItemLayout ll = (UserItemLayout) contentView;
					ll.set(list.getJSONObject(position));
					contentView = ll;
					return contentView;
				case TYPE_LABEL:
					if (contentView instanceof LabelLayout) {
						int id = list.getJSONObject(position).getInt("id");
						int tagId = Integer.parseInt(contentView.getTag().toString());
						if (id == tagId) {
							return contentView;
						}
					}
					LabelLayout lbl = (LabelLayout) contentView;
					lbl.set(list.getJSONObject(position));
					contentView = lbl;
					return contentView;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// New views are created only when the ListView supplied no view to reuse.
		if (contentView == null) {
			switch (TYPE) {
			case TYPE_USER:
				UserItemLayout userItem = new UserItemLayout(ctx);
				try {
					userItem.set(list.getJSONObject(position));
				} catch (Exception e) {
					e.printStackTrace();
				}
				contentView = userItem;
				break;
			case TYPE_LABEL:
				LabelLayout label = new LabelLayout(ctx);
				try {
					label.set(list.getJSONObject(position));
				} catch (Exception e) {
					e.printStackTrace();
				}
				contentView = label;
				break;
			}
		}

		return contentView;
	}

}
