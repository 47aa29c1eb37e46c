/*
 * A ListView adapter that draws chat messages held in a JSONArray. Each message goes on the right
 * when its "sender" equals DosnapApp.userid and on the left otherwise. getView reuses a recycled
 * view of the matching class, and when that view's tag equals the message's send_time it returns
 * it without binding again. refresh swaps in a new array and notifies the list.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.view.ChatLeftLayout;
import com.lornerex.dosnap.view.ChatRightLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatListAdapter extends BaseAdapter {
    private JSONArray list;
    private Context ctx;
    private static final int TYPE_LEFT = 0;
    private static final int TYPE_RIGHT = 1;

    public ChatListAdapter(Context context, JSONArray list) {
        this.ctx = context;
        this.list = list;
    }

    public void refresh(JSONArray list) {
        this.list = list;
        notifyDataSetChanged();
    }
    /**
     * Rows can't be selected or clicked.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }
    @Override
    public int getCount() {
        return list.length();
    }

    @Override
    public Object getItem(int position) {
        // A failed lookup returns an empty JSONObject instead of throwing.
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
    public int getItemViewType(int position) {
        // BaseAdapter's default of 0 is kept when the lookup fails, so a message without a
        // readable sender is drawn on the left.
        int type = super.getItemViewType(position);
        try {
            int userid = list.getJSONObject(position).getInt("sender");
            if (userid == DosnapApp.userid) {
                type = TYPE_RIGHT;
            } else {
                type = TYPE_LEFT;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (convertView != null) {
            try {
                switch (type) {
                    case TYPE_LEFT:
                        if (convertView instanceof ChatLeftLayout) {
                            // The tag is parsed as a long and compared with send_time; a match
                            // means the view already shows this message.
                            long time = list.getJSONObject(position).getLong("send_time");
                            // A null or non-numeric tag throws here; the catch below then drops
                            // the view and a new one is built.
                            long timetag = Long.parseLong(convertView.getTag().toString());
                            if (time == timetag) return convertView;
                        }
                        // 复用视图并刷新内容，类型不符时转换失败则新建
                        ChatLeftLayout reusedLeft = (ChatLeftLayout) convertView;
                        reusedLeft.set(list.getJSONObject(position));
                        return reusedLeft;
                    case TYPE_RIGHT:
                        if (convertView instanceof ChatRightLayout) {
                            long time = list.getJSONObject(position).getLong("send_time");
                            long timetag = Long.parseLong(convertView.getTag().toString());
                            if (time == timetag) return convertView;
                        }
                        ChatRightLayout reusedRight = (ChatRightLayout) convertView;
                        reusedRight.set(list.getJSONObject(position));
                        return reusedRight;
                }
            } catch (Exception e) {
                // Any failure while reusing, including the wrong class in the cast, drops the
                // recycled view, so the block below builds a fresh layout.
                convertView = null;
            }
        }
        if (convertView == null) {
            switch (type) {
                case TYPE_LEFT:
                    // A bind failure on a new layout is logged, and the view is still returned.
                    ChatLeftLayout cll = new ChatLeftLayout(ctx);
                    try {
                        cll.set(list.getJSONObject(position));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return cll;
                case TYPE_RIGHT:
                    ChatRightLayout crl = new ChatRightLayout(ctx);
                    try {
                        crl.set(list.getJSONObject(position));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return crl;
            }
        }
        return convertView;
    }
}
