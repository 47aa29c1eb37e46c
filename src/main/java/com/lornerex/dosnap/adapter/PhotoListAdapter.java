/*
 * Feeds a ListView from a JSONArray whose entries become one of three row views: a PhotoLayout for
 * entries with an imgurl key, a WarningLayout for entries with a warning key, and a CommentLayout
 * for all others. getItemViewType picks the kind, and getView either reuses the recycled view or
 * builds and binds a new one. refresh swaps in a new array together with the click listeners and
 * the isself flag that CommentLayout and PhotoLayout receive at bind time. Until refresh runs,
 * rows bind with null listeners and isself false.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.view.CommentLayout;
import com.lornerex.dosnap.view.PhotoLayout;
import com.lornerex.dosnap.view.WarningLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoListAdapter extends BaseAdapter {

	/**
	 * These values double as view-type ids for ListView recycling, so they must stay within 0 to
	 * getViewTypeCount() minus 1.
	 */
	private final static int TYPE_MAIN = 0;
	private final static int TYPE_COM = 1;
	private final static int TYPE_WARNING = 2;

	private View.OnClickListener frontBtnListener;
	private View.OnClickListener backBtnListener;
	private Context ctx;
	private View.OnClickListener comnumBtnListener;
	private JSONArray list;
	private boolean isself;

	public PhotoListAdapter(Context context, JSONArray list) {
		super();
		ctx = context;
		this.list = list;
	}

	/**
	 * 刷新列表
	 */
	public void refresh(JSONArray list, View.OnClickListener frontBtnListener, View.OnClickListener backBtnListener, View.OnClickListener comnumBtnListener, boolean isSelf) {
		this.list = list;
		this.frontBtnListener = frontBtnListener;
		this.backBtnListener = backBtnListener;
		this.comnumBtnListener = comnumBtnListener;
		this.isself = isSelf;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return list.length();
	}

	public Object getItem(int position) {
		// An empty object is returned when the position is out of range or the entry is not an
		// object.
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

	public int getItemViewType(int position) {
		// BaseAdapter's default of 0 equals TYPE_MAIN, and the row keeps that type if reading the
		// entry throws. Key order matters: an entry with both imgurl and warning counts as a
		// photo.
		int rt = super.getItemViewType(position);
		try {
			JSONObject jo = list.getJSONObject(position);
			if (jo.has("imgurl")) {
				rt = TYPE_MAIN;
			} else if (jo.has("warning")) {
				rt = TYPE_WARNING;
			} else {
				rt = TYPE_COM;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rt;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public boolean isEnabled(int position) {
		// No row is clickable or selectable through the list itself; interaction comes only from
		// the listeners bound inside each row view.
		return false;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (convertView != null) {
			try {
				// a warning row whose recycled view is not a WarningLayout goes through the comment path
				if (type == TYPE_COM || type == TYPE_WARNING && !(convertView instanceof WarningLayout)) {
					if (convertView instanceof CommentLayout) {
						// If the entry's id equals the tag on a recycled CommentLayout, the view
						// is returned unchanged and the rebind is skipped. A missing or
						// non-numeric tag throws into the catch below.
						int comid = list.getJSONObject(position).getInt("id");
						int tag = Integer.parseInt(convertView.getTag().toString());
						if (comid == tag) {
							return convertView;
						}
					}
					// A recycled view of another class fails this cast, and the catch then nulls
					// convertView so a fresh view is built further down.
					CommentLayout ml = (CommentLayout) convertView;
					ml.set(list.getJSONObject(position), frontBtnListener, backBtnListener, isself);
					return ml;
				} else if (type == TYPE_MAIN) {
					if (convertView instanceof PhotoLayout) {
						// A recycled PhotoLayout is returned after only its visibility and height
						// are set from the hide key. Hidden rows collapse to 1 pixel tall and
						// GONE.
						if (list.getJSONObject(position).has("hide")) {
							convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
							convertView.setVisibility(View.GONE);
						} else {
							convertView.setVisibility(View.VISIBLE);
							convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
						}
						return convertView;
					}
					PhotoLayout ml = (PhotoLayout) convertView;
					ml.set(list.getJSONObject(position), true, true, comnumBtnListener, position);
					return ml;
				} else if (type == TYPE_WARNING) {
					if (convertView instanceof WarningLayout) {
						return convertView;
					}
				}
			} catch (Exception e) {
				// Dropping the recycled view sends control to the fresh-view branch below.
				convertView = null;
			}
		}
		if (convertView == null) {
			if (type == TYPE_COM) {
				CommentLayout ml = new CommentLayout(ctx);
				try {
					ml.set(list.getJSONObject(position), frontBtnListener, backBtnListener, isself);
				} catch (Exception e) {
					e.printStackTrace();
				}
				convertView = ml;
			} else if (type == TYPE_MAIN) {
				PhotoLayout ml = new PhotoLayout(ctx);
				try {
					ml.set(list.getJSONObject(position), true, true, comnumBtnListener, position);
				} catch (Exception e) {
					e.printStackTrace();
				}
				convertView = ml;
			} else if (type == TYPE_WARNING) {
				WarningLayout wl = new WarningLayout(ctx);
				try {
					// Warning rows always show the commentno string; the entry's own content is
					// not read.
					wl.set(R.string.commentno);
				} catch (Exception e) {
					e.printStackTrace();
				}
				convertView = wl;
			}
		}
		return convertView;
	}
}
