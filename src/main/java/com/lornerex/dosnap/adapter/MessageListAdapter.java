/*
 * Feeds a ListView of messages held in a JSONArray and picks one of four layouts per element:
 * warning, chat, follow, or the default layout for everything else. getView first tries to reuse
 * and rebind a recycled view, and builds a new one only when none was passed in. The two button
 * listeners are stored by refresh and passed into every chat row, so they stay null until refresh
 * runs.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.view.MsgFollowLayout;
import com.lornerex.dosnap.view.MsgLCLayout;
import com.lornerex.dosnap.view.MsgLayout;
import com.lornerex.dosnap.view.WarningLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageListAdapter extends BaseAdapter {
	private static final int TYPE_LC = 0;
	private static final int TYPE_FOLLOW = 1;
	private static final int TYPE_CHAT = 2;
	private static final int TYPE_WARNING = 3;
	private View.OnClickListener frontBtnListener;
	private View.OnClickListener backBtnListener;
	private Context ctx;
	private JSONArray list;

	public MessageListAdapter(Context context, JSONArray list) {
		ctx = context;
		this.list = list;
	}

	public void refresh(JSONArray list,
			View.OnClickListener frontBtnListener,
			View.OnClickListener backBtnListener) {
		this.list = list;
		this.frontBtnListener = frontBtnListener;
		this.backBtnListener = backBtnListener;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.length();
	}

	/**
	 * Returning false for every position makes ListView treat all rows as disabled, so they take
	 * no item clicks or selection.
	 */
	public boolean isEnabled(int position) {
		return false;
	}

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
		int type = super.getItemViewType(position);
		JSONObject item;
		try {
			item = list.getJSONObject(position);
			// The checks run in this order: "warning", then "sdata", then a "type" of "follow". An
			// element with no "type" key throws, and type keeps BaseAdapter's default 0, which is
			// TYPE_LC, the same as the else branch.
			if (item.has("warning")) {
				type = TYPE_WARNING;
			} else if (item.has("sdata")) {
				type = TYPE_CHAT;
			} else if (item.getString("type").equals("follow")) {
				// follow
				type = TYPE_FOLLOW;
			} else {
				type = TYPE_LC;
			}
		} catch (Exception e) {
			e.printStackTrace();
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
		if (convertView != null) {
			try {
				JSONObject item = list.getJSONObject(position);
				// Every element must carry an int "curtab". Without it the catch skips the whole
				// block and returns the recycled view unchanged. curtab 0 is passed to set as
				// true.
				int curtab = item.getInt("curtab");
				switch (type) {
				case TYPE_LC:
					if (convertView instanceof MsgLCLayout) {
						// This tag parse has no inner try, so a missing or non-numeric tag throws
						// to the outer catch and the view is not rebound.
						int id = item.getInt("ftime");
						int tagid = Integer.parseInt(convertView.getTag()
								.toString());
						if (id == tagid) {
							break;
						}
					}
					MsgLCLayout pl = (MsgLCLayout) convertView;
					pl.set(item, curtab == 0);
					convertView = pl;
					break;
				case TYPE_FOLLOW:
					if (convertView instanceof MsgFollowLayout) {
						int uids = 0;
						// On tab 0 the row is keyed by "userid". On other tabs it is keyed by the
						// sum of "suserid" and "euserid", e.g. 12 + 30 gives 42, which is then
						// compared with the tag.
						if (curtab == 0) {
							uids = item.getInt("userid");
						} else {
							uids = item.getInt("suserid")
									+ item.getInt("euserid");
						}
						int taguids = Integer.parseInt(convertView.getTag()
								.toString());
						if (uids == taguids) {
							break;
						}
					}
					MsgFollowLayout mfl = (MsgFollowLayout) convertView;
					mfl.set(item, curtab == 0);
					convertView = mfl;
					break;
				case TYPE_CHAT:
					// Chat rows are rebound every time, with no tag check.
					MsgLayout ml = (MsgLayout) convertView;
					try {
						ml.set(item, frontBtnListener, backBtnListener);
					} catch (Exception e) {
						e.printStackTrace();
					}
					convertView = ml;
					break;
				// A recycled warning row is kept as it is, whatever its class.
				case TYPE_WARNING:
					if (convertView instanceof WarningLayout) {
						break;
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (convertView == null) {
			try {
				JSONObject item = list.getJSONObject(position);
				int curtab = item.getInt("curtab");
				switch (type) {
				case TYPE_LC:
					MsgLCLayout lcl = new MsgLCLayout(ctx);
					try {
						lcl.set(item, curtab == 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					convertView = lcl;
					break;
				case TYPE_FOLLOW:
					MsgFollowLayout mfl = new MsgFollowLayout(ctx);
					try {
						mfl.set(item, curtab == 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					convertView = mfl;
					break;
				case TYPE_CHAT:
					MsgLayout ml = new MsgLayout(ctx);
					try {
						ml.set(item, frontBtnListener, backBtnListener);
					} catch (Exception e) {
						e.printStackTrace();
					}
					convertView = ml;
					break;
				case TYPE_WARNING:
					WarningLayout wl = new WarningLayout(ctx);
					try {
						// The warning row shows the "nomessage" string regardless of the element's
						// contents.
						wl.set(R.string.nomessage);
					} catch (Exception e) {
						e.printStackTrace();
					}
					convertView = wl;
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return convertView;
	}
}
