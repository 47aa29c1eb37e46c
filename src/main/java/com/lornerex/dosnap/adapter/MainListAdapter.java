/*
 * Feeds a ListView from a JSONArray and shows each object with one of four custom layouts, chosen
 * by which keys the object carries. getItemViewType picks the kind. getView either builds a new
 * layout of that kind or rebinds a recycled one, and refresh swaps in a new array and redraws.
 * Each array lookup is wrapped, so a bad element is logged and the row falls back instead of
 * throwing.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lornerex.dosnap.view.LbsLayout;
import com.lornerex.dosnap.view.MatchLayout;
import com.lornerex.dosnap.view.PhotoLayout;
import com.lornerex.dosnap.view.ULayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainListAdapter extends BaseAdapter {
	/**
	 * The type values run from 0 to 3 because ListView expects every view type to be below
	 * getViewTypeCount, which returns 4.
	 */
	private static final int TYPE_MAIN = 0;
	private static final int TYPE_MATCH = 1;
	private static final int TYPE_U = 2;
	private static final int TYPE_LBS = 3;
	protected Context ctx;
	/**
	 * Replaced wholesale by refresh; getCount, getItemViewType and getView all read it by
	 * position.
	 */
	protected JSONArray list;

	public MainListAdapter(Context context, JSONArray list) {
		ctx = context;
		this.list = list;
	}

	public void refresh(JSONArray list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.length();
	}

	/**
	 * getJSONObject throws when the position is out of range or the element is not an object, so
	 * this returns an empty JSONObject in those cases.
	 */
	public Object getItem(int position) {
		JSONObject item = new JSONObject();
		try {
			item = list.getJSONObject(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// BaseAdapter's default is 0, so an item with none of the checked keys is drawn as
		// TYPE_MAIN.
		int type = super.getItemViewType(position);
		JSONObject item;
		try {
			item = list.getJSONObject(position);
			// The keys are tested in this order and only the first match counts, so an object with
			// both "matchhis" and "imgurl" becomes a match row.
			if (item.has("matchhis")) {
				type = TYPE_MATCH;
			} else if (item.has("article")) {
				type = TYPE_U;
			} else if (item.has("imgurl")) {
				type = TYPE_MAIN;
			} else if (item.has("km")) {
				type = TYPE_LBS;
			}
		} catch (Exception e) {
			type = TYPE_MAIN;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// A new view is bound and returned at once, so the branch below only handles views the
		// ListView hands back for reuse.
		if (convertView == null) {
			switch (type) {
			case TYPE_MAIN:
				PhotoLayout pl = new PhotoLayout(ctx);
				try {
					pl.set(list.getJSONObject(position), true, false, null,
							position);
				} catch (Exception e) {
					e.printStackTrace();
				}
				convertView = pl;
				return convertView;
			case TYPE_MATCH:
				MatchLayout ml = new MatchLayout(ctx);
				try {
					ml.set(list.getJSONObject(position));
				} catch (Exception e) {
					e.printStackTrace();
				}
				convertView = ml;
				return convertView;
			case TYPE_U:
				ULayout ul = new ULayout(ctx);
				try {
					ul.set(list.getJSONObject(position));
				} catch (Exception e) {
					e.printStackTrace();
				}
				convertView = ul;
				return convertView;
			case TYPE_LBS:
				LbsLayout lbsl = new LbsLayout(ctx);
				try {
					lbsl.set(list.getJSONObject(position));
				} catch (Exception e) {
					e.printStackTrace();
				}
				convertView = lbsl;
				return convertView;
			default:
				break;
			}
		}
		if (convertView != null) {
			switch (type) {
			case TYPE_MAIN:
				try {
					if (convertView instanceof PhotoLayout) {
						// Rebinding is skipped when the item's "id" equals the view's tag read as
						// a number. For example, id 57 with tag "57" breaks out of the whole
						// switch and keeps the view. A missing or non-numeric tag leaves tagid at
						// 0, so the view is rebound unless the id is 0.
						int id = list.getJSONObject(position).getInt("id");
						int tagid = 0;
						try {
							tagid = Integer.parseInt(convertView.getTag()
									.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (id == tagid) {
							break;
						}
					}
					PhotoLayout pl = (PhotoLayout) convertView;
					try {
						pl.set(list.getJSONObject(position), true, false, null,
								position);
					} catch (Exception e) {
						e.printStackTrace();
					}
					convertView = pl;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case TYPE_MATCH:
				try {
					// The rebind runs only for a recycled MatchLayout; a view of another
					// class is returned unbound.
					if (convertView instanceof MatchLayout) {
						MatchLayout ml = (MatchLayout) convertView;
						try {
							ml.set(list.getJSONObject(position));
						} catch (Exception e) {
							e.printStackTrace();
						}
						convertView = ml;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case TYPE_U:
				try {
					if (convertView instanceof ULayout) {
						// Recycled user rows are matched by "userid" against the tag, the same way
						// photo rows are matched by "id".
						int uid = list.getJSONObject(position).getInt("userid");
						int taguid = 0;
						try {
							taguid = Integer.parseInt(convertView.getTag()
									.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (uid == taguid) {
							break;
						}
					}
					ULayout ul = (ULayout) convertView;
					try {
						ul.set(list.getJSONObject(position));
					} catch (Exception e) {
						e.printStackTrace();
					}
					convertView = ul;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case TYPE_LBS:
				try {
					if (convertView instanceof LbsLayout) {
						// Uses the same "userid" check as the U rows, so a location row is rebound
						// only when the recycled view shows a different user.
						int uid = list.getJSONObject(position).getInt("userid");
						int taguid = 0;
						try {
							taguid = Integer.parseInt(convertView.getTag()
									.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (uid == taguid) {
							break;
						}
					}
					LbsLayout lbsl = (LbsLayout) convertView;
					try {
						lbsl.set(list.getJSONObject(position));
					} catch (Exception e) {
						e.printStackTrace();
					}
					convertView = lbsl;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
		return convertView;
	}
}
