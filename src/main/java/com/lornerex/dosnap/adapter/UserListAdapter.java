/*
 * Feeds a ListView from a JSONArray whose entries come in four shapes: a nested array shown as a
 * ThreeLayout, an object with fanscount shown as a UserLayout, an object with imgurl shown as a
 * PhotoLayout, and any other object shown as a WarningLayout. getItemViewType classifies each
 * entry. getView first tries to reuse the recycled view of that type, skipping rebinding when its
 * tag already matches the entry's id, and builds a fresh view when reuse fails. The header mode,
 * the user identity and the button listeners are shared state set only through refresh, which also
 * swaps the array and redraws.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lornerex.dosnap.utils.Utility;
import com.lornerex.dosnap.view.PhotoLayout;
import com.lornerex.dosnap.view.ThreeLayout;
import com.lornerex.dosnap.view.UserLayout;
import com.lornerex.dosnap.view.WarningLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserListAdapter extends BaseAdapter {

    /**
     * Values 0 to 3 match getViewTypeCount of 4, since the framework requires view types within
     * that range.
     */
    private static final int TYPE_MAIN = 0;
    private static final int TYPE_THREE = 1;
    private static final int TYPE_INFO = 2;
    private static final int TYPE_WARNING = 3;

    private Context ctx;
    private JSONArray list;
    /**
     * Passed to UserLayout for its buttons; it stays 0 until refresh.
     */
    private int cur = 0;
    private String username;
    private String sdata;

    /**
     * These listeners and sdata reach a UserLayout only when it is first built. A recycled one
     * keeps whatever it had.
     */
    private View.OnClickListener gridBtnListener;
    private View.OnClickListener listBtnListener;
    private View.OnClickListener laudBtnListener;
    private int userid = 0;

    public UserListAdapter(Context ctx, JSONArray list) {
        this.ctx = ctx;
        this.list = list;
    }

    /**
     * Replaces the array and every piece of row state at once, then redraws. Before the first call
     * the listeners are null and cur and userid are 0.
     */
    public void refresh(JSONArray list, int cur, int userid, String username,
                        String sdata, View.OnClickListener gridBtnListener,
                        View.OnClickListener listBtnListener, View.OnClickListener laudBtnListener) {
        this.list = list;

        this.cur = cur;

        this.userid = userid;
        this.username = username;
        this.sdata = sdata;
        this.gridBtnListener = gridBtnListener;
        this.listBtnListener = listBtnListener;
        this.laudBtnListener = laudBtnListener;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return list.length();
    }

    public boolean isEnabled(int position) {
        // No row is ever enabled, so the list itself gives rows no click or selection. Taps are
        // left to the row views.
        return false;
    }

    public Object getItem(int position) {
        // Returns an empty object, not null, when the position is out of range or holds an array.
        JSONObject object = new JSONObject();
        try {
            object = list.getJSONObject(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Starts from BaseAdapter's default of 0, which is TYPE_MAIN, and keeps it if reading the
        // entry throws.
        int rettype = super.getItemViewType(position);
        try {
            Object obj = list.get(position);
            // The checks run in order, so an object with both fanscount and imgurl becomes a user
            // row.
            if (obj instanceof JSONArray) {
                rettype = TYPE_THREE;
            } else {
                JSONObject myobj = list.getJSONObject(position);
                if (myobj.has("fanscount")) {
                    rettype = TYPE_INFO;
                } else if (myobj.has("imgurl")) {
                    rettype = TYPE_MAIN;
                } else {
                    rettype = TYPE_WARNING;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rettype;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        int rettype = getItemViewType(position);
        if (convertView != null) {
            // Reuse the recycled view; on any failure fall back to building a new one below
            switch (rettype) {
                case TYPE_MAIN:
                    try {
                        if (convertView instanceof PhotoLayout) {
                            try {
                                int id = list.getJSONObject(position).getInt("id");
                                // If the tag parses to the entry's id, for example id 42 and tag
                                // "42", the view is returned without rebinding. A missing or
                                // non-numeric tag falls through to rebinding.
                                int prid = Integer.parseInt(convertView.getTag().toString());
                                if (id == prid) return convertView;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        PhotoLayout photov = (PhotoLayout) convertView;
                        photov.setnopin(list.getJSONObject(position), userid, username);
                        return photov;
                    } catch (Exception e) {
                        convertView = null;
                    }
                    break;
                case TYPE_THREE:
                    try {
                        if (convertView instanceof ThreeLayout) {
                            try {
                                // For a nested array, the key compared with the tag is one int
                                // that Utility.getIds derives from the whole group.
                                int ids = Utility.getIds(list.getJSONArray(position));
                                int prid = Integer.parseInt(convertView.getTag().toString());
                                if (prid == ids) return convertView;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ThreeLayout tl = (ThreeLayout) convertView;
                        tl.set(list.getJSONArray(position), userid, username);
                        return tl;
                    } catch (Exception e) {
                        convertView = null;
                    }
                    break;
                case TYPE_INFO:
                    try {
                        if (convertView instanceof UserLayout) {
                            // Only the info and cur are reapplied here. A recycled view that is
                            // not a UserLayout is returned unchanged.
                            UserLayout ul = (UserLayout) convertView;
                            ul.updateinfo(list.getJSONObject(position));
                            ul.setbutton(cur);
                        }
                        return convertView;
                    } catch (Exception e) {
                        convertView = null;
                    }
                    break;
                case TYPE_WARNING:
                    try {
                        // Read before the reuse check, so an entry without an int warning field
                        // throws and the row is rebuilt.
                        int id = list.getJSONObject(position).getInt("warning");
                        if (convertView instanceof WarningLayout) {
                            try {
                                int prid = Integer.parseInt(convertView.getTag().toString());
                                if (id == prid) return convertView;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        WarningLayout wl = (WarningLayout) convertView;
                        wl.set(id);
                        return convertView;
                    } catch (Exception e) {
                        convertView = null;
                    }
                    break;
            }
        }
        if (convertView == null) {
            // Binding errors here are only logged, so a fresh view is returned even if it could
            // not be filled.
            switch (rettype) {
                case TYPE_MAIN: {
                    PhotoLayout photov = new PhotoLayout(ctx);
                    try {
                        photov.setnopin(list.getJSONObject(position), userid, username);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return photov;
                }
                case TYPE_THREE: {
                    ThreeLayout tl = new ThreeLayout(ctx);
                    try {
                        tl.set(list.getJSONArray(position), userid, username);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return tl;
                }
                case TYPE_INFO: {
                    UserLayout ul = new UserLayout(ctx);
                    try {
                        ul.set(list.getJSONObject(position), cur, sdata, gridBtnListener, listBtnListener, laudBtnListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return ul;
                }
                case TYPE_WARNING: {
                    WarningLayout wl = new WarningLayout(ctx);
                    try {
                        wl.set(list.getJSONObject(position).getInt("warning"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return wl;
                }
            }
        }
        // Reached only if rettype matches none of the four cases.
        return convertView;
    }
}
